package com.dortetec.controller.model;

/** Answer of the social register call: response_code (200 = ok), message and data.insert_id (the user id). */
public class SocialLoginResponse {
    private int response_code;
    private String message;
    private Data data;

    public int getResponse_code() {
        return response_code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String insert_id;

        public String getInsert_id() {
            return insert_id;
        }
    }
}
