/*
 * Analytics event print_count, taking the count already as text under count.
 */
package com.dortetec.customevents;

public class PrintCountAnalyticsEvent extends BaseAnalyticsEvent {
    public PrintCountAnalyticsEvent(String count) {
        super("print_count", "count", count);
    }
}
