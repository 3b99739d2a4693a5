// Stand-in for the Copilot SDK (com.copilot): error codes of one SDK call.
package com.copilot.authentication.model.enums;

public enum ElevateAnonymousUserError {
    CannotElevateANonAnonymousUser, ConnectivityError, GeneralError, InvalidEmail, InvalidParameters, PasswordPolicyViolation, RequiresRelogin, UserAlreadyExists
}
