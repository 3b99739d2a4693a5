package com.dortetec.Model.ar;

import java.util.List;

/** Answer of POST /similar: status code and result.results, the targets that match the image. */
public class SimilarTargetImageResponse {
    private int statusCode;
    private Result result;

    public int getStatusCode() {
        return statusCode;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<SimilarTargetImageResults> results;

        public List<SimilarTargetImageResults> getResults() {
            return results;
        }
    }
}
