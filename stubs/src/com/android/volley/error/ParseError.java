// Stand-in for VolleyPlus (com.android.volley fork): the response could not be parsed.
package com.android.volley.error;

public class ParseError extends VolleyError {

    public ParseError(Throwable cause) {
        super(String.valueOf(cause), cause);
    }
}
