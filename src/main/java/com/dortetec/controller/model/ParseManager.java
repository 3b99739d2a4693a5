package com.dortetec.controller.model;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/** Turns request models into JSON bodies and JSON answers into models, with Gson (field name = JSON key). */
public class ParseManager {
    private static final Gson GSON = new Gson();

    public static JSONObject prepareJsonRequest(Object request) throws JSONException {
        return new JSONObject(GSON.toJson(request));
    }

    /** Parses json into a new type; null for null or empty json, a JsonSyntaxException for malformed json. */
    public static <T> T prepareWebServiceResponseObject(Class<T> type, String json) {
        return GSON.fromJson(json, type);
    }
}
