package com.dortetec.Model;

/** Answer of POST /targets: status code and the new target's id (result.targetId). */
public class UploadTargetResponse {
    private int statusCode;
    private Result result;

    public int getStatusCode() {
        return statusCode;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        private String targetId;

        public String getTargetId() {
            return targetId;
        }
    }
}
