package com.dortetec.customevents;

/** A printer error; error is its AppAnalyticsConstants.PrintFailError text. */
public class PrinterIsBusyAnalyticsEvent extends BaseAnalyticsEvent {
    public PrinterIsBusyAnalyticsEvent(String error) {
        super("printer_is_busy", "error", error);
    }
}
