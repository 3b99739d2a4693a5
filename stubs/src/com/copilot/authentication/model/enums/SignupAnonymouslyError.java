// Stand-in for the Copilot SDK (com.copilot): error codes of one SDK call.
package com.copilot.authentication.model.enums;

public enum SignupAnonymouslyError {
    ConnectivityError, GeneralError, InvalidApplicationId, InvalidParameters
}
