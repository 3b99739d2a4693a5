/*
 * Analytics event error_report, with the given text under parameter error.
 */
package com.dortetec.customevents;

public class ErrorReportAnalyticsEvent extends BaseAnalyticsEvent {
    public ErrorReportAnalyticsEvent(String error) {
        super("error_report", "error", error);
    }
}
