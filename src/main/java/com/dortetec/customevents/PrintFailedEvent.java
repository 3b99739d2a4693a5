/*
 * Analytics event print_failed with three parameters, in this order: reason, thing_id and
 * error_code.
 */
package com.dortetec.customevents;

public class PrintFailedEvent extends BaseAnalyticsEvent {
    public PrintFailedEvent(String reason, String thingId, String errorCode) {
        super("print_failed", "reason", reason, "thing_id", thingId, "error_code", errorCode);
    }
}
