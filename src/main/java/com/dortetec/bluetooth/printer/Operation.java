/*
 * Mutable holder for one operation's id, numeric code, status and string parameter, each with a
 * getter and setter and no validation.
 */
package com.dortetec.bluetooth.printer;

public class Operation {
    private int OperationCode;
    private int OperationStatus;
    private String OperationParameter;
    private int OperationId;

    /**
     * Arguments run id, code, status, parameter, which differs from the field declaration order,
     * so positional calls must follow this signature.
     */
    public Operation(int operationId, int operationCode, int operationStatus, String operationParameter) {
        OperationId = operationId;
        OperationCode = operationCode;
        OperationStatus = operationStatus;
        OperationParameter = operationParameter;
    }

    public int getOperationCode() {
        return OperationCode;
    }

    public void setOperationCode(int operationCode) {
        OperationCode = operationCode;
    }

    public int getOperationStatus() {
        return OperationStatus;
    }

    public void setOperationStatus(int operationStatus) {
        OperationStatus = operationStatus;
    }

    public String getOperationParameter() {
        return OperationParameter;
    }

    public void setOperationParameter(String operationParameter) {
        OperationParameter = operationParameter;
    }

    public int getOperationId() {
        return OperationId;
    }

    public void setOperationId(int operationId) {
        OperationId = operationId;
    }
}
