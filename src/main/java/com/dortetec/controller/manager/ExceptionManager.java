package com.dortetec.controller.manager;

import com.dortetec.controller.exception.DorteTecException;

/**
 * This manager class contains methods which perform exception handling related operations.
 */
public class ExceptionManager {

    public static ExceptionManager exceptionManager;
    private boolean isTaskCompleted = true;



    private ExceptionManager() {
    }

    public static ExceptionManager getInstance() {

        if (exceptionManager == null) {
            exceptionManager = new ExceptionManager();
        }
        return exceptionManager;
    }


    public static void logException(int exceptionCode, String message, Exception exception) {

        LogManager logManager = LogManager.getInstance();
        logManager.addLog(exceptionCode, message, exception);
    }



    /**
     * This method is used to append message in exception log if exception caught in app
     * @param exceptionCode - code of exception(eg. Database Layer, Network Layer etc
     * @param message - message to show
     * @param exception -  exception class
     * */

    public static void dispatchExceptionDetails(int exceptionCode, String message, Exception exception) throws DorteTecException {

        // An exception that is already a DorteTecException is rethrown as is and not logged
        // again, so a failure passed up through nested calls is logged once.
        if (exception instanceof DorteTecException) {
            throw (DorteTecException) exception;
        } else {
            // Every other exception is logged and then replaced by a DorteTecException with
            // the same code and message, so callers only ever see that type.
            logException(exceptionCode, message, exception);
            DorteTecException dorteTecException = new DorteTecException(exceptionCode, message);
            throw dorteTecException;
        }
    }

}
