package com.dortetec.controller.manager;

/**
 * This class is used for handling app log related information
 */
public class LogManager {

    public static LogManager logManager;

    /**
     * Default Class Constructor
     */
    private LogManager() {
    }

    /**
     * This method is used to create the initial instance for this class
     * @return LogManager
     */

    public static LogManager getInstance() {

        // The instance is created lazily on first use, without locking.
        if (logManager == null) {
            logManager = new LogManager();
        }
        return logManager;
    }

    /**
     * This method is used to create log for exception
     * @param exceptionCode code of exception
     * @param message message for log
     * @param exception exception object
     */
    public void addLog(int exceptionCode, String message, Exception exception) {
        printLog(exceptionCode, message, exception);
    }
    /**
     * This private method is used to print log of exception
     * @param exceptionCode code of exception
     * @param message message for log
     * @param exception exception object
     */
    private void printLog(int exceptionCode, String message, Exception exception) {

        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("\nException Occurred : " + exceptionCode).append("\nMessage : " + message + "\n");

        // The text goes to standard output, and the stack trace goes to standard error, not to the
        // Android log.
        System.out.println(stringBuilder);

        // exception must not be null here, or this line throws a NullPointerException.
        exception.printStackTrace();
    }

}
