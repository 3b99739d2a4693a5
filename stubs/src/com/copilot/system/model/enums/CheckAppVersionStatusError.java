// Stand-in for the Copilot SDK (com.copilot): error codes of one SDK call.
package com.copilot.system.model.enums;

public enum CheckAppVersionStatusError {
    AppNotAvailable, AppVersionNotFound, InvalidCredentials, UserNotAuthorized
}
