package com.dortetec.Model;

/** Answer of the old_user_request call; response_code 200 means accepted. */
public class UserDetailResponse {
    private int response_code;

    public int getResponse_code() {
        return response_code;
    }
}
