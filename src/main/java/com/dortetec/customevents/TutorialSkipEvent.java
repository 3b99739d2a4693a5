/*
 * Analytics event tutorial_skip, with the skipped page under parameter page.
 */
package com.dortetec.customevents;

public class TutorialSkipEvent extends BaseAnalyticsEvent {
    public TutorialSkipEvent(String page) {
        super("tutorial_skip", "page", page);
    }
}
