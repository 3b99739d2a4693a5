package com.dortetec.controller.exception;

/**
 * The app's own checked exception: an error code (database layer, network layer, ...) and a message.
 */
public class DorteTecException extends Exception {
    private final int code;

    public DorteTecException(int code, String message) {
        super(message);
        this.code = code;
    }

    @Override
    public String toString() {
        return "DorteTecException(" + code + "): " + getMessage();
    }
}
