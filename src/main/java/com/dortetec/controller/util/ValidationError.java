package com.dortetec.controller.util;

/**
 * Result of a failed form check: an error code and the message shown to the user.
 */
public class ValidationError {
    private final int validationCode;
    private final String validationMessage;

    public ValidationError(int validationCode, String validationMessage) {
        this.validationCode = validationCode;
        this.validationMessage = validationMessage;
    }

    public String getValidationMessage() {
        return validationMessage;
    }

    @Override
    public String toString() {
        return validationCode + ": " + validationMessage;
    }
}
