package com.dortetec.customevents;

/** A printer error; error is its AppAnalyticsConstants.PrintFailError text. */
public class WrongCustomerAnalyticsEvent extends BaseAnalyticsEvent {
    public WrongCustomerAnalyticsEvent(String error) {
        super("wrong_customer", "error", error);
    }
}
