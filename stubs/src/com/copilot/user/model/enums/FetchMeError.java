// Stand-in for the Copilot SDK (com.copilot): error codes of one SDK call.
package com.copilot.user.model.enums;

public enum FetchMeError {
    ConnectivityError, GeneralError
}
