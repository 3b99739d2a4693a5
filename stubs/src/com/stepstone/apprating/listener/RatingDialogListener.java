// Stand-in for AppRating (com.stepstone.apprating): the host activity's answers of the rating
// dialog.
package com.stepstone.apprating.listener;

public interface RatingDialogListener {

    void onPositiveButtonClicked(int rate, String comment);

    void onNegativeButtonClicked();

    void onNeutralButtonClicked();
}
