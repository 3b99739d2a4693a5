/*
 * Analytics event edit_photo, with the chosen option under parameter edit_option.
 */
package com.dortetec.customevents;

public class EditPhotoEvent extends BaseAnalyticsEvent {
    public EditPhotoEvent(String editOption) {
        super("edit_photo", "edit_option", editOption);
    }
}
