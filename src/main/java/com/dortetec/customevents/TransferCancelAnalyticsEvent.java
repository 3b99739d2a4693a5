package com.dortetec.customevents;

/** A printer error; error is its AppAnalyticsConstants.PrintFailError text. */
public class TransferCancelAnalyticsEvent extends BaseAnalyticsEvent {
    public TransferCancelAnalyticsEvent(String error) {
        super("transfer_cancel", "error", error);
    }
}
