// Stand-in for AppRating (com.stepstone.apprating): a dialog with a title, a description, a star
// bar with a note under it, and a comment box. Its buttons call back the host activity when it
// implements RatingDialogListener.
package com.stepstone.apprating;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.stepstone.apprating.listener.RatingDialogListener;

import java.util.List;

public class AppRatingDialog {

    private final FragmentActivity activity;
    private final Builder builder;

    private AppRatingDialog(FragmentActivity activity, Builder builder) {
        this.activity = activity;
        this.builder = builder;
    }

    public void show() {
        final Builder b = builder;
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, pad);
        TextView title = addText(content, b.title, b.titleTextColor);
        title.setTextSize(20);
        addText(content, b.description, 0);
        final RatingBar stars = new RatingBar(activity);
        stars.setNumStars(5);
        stars.setStepSize(1f);
        stars.setRating(b.defaultRating);
        if (b.starColor != 0) {
            stars.setProgressTintList(ContextCompat.getColorStateList(activity, b.starColor));
        }
        content.addView(stars, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final TextView note = addText(content, noteFor(b.defaultRating), b.noteDescriptionTextColor);
        stars.setOnRatingBarChangeListener((bar, rating, fromUser) -> note.setText(noteFor((int) rating)));
        final EditText comment = new EditText(activity);
        comment.setHint(b.hint);
        if (b.commentTextColor != 0) {
            comment.setTextColor(ContextCompat.getColor(activity, b.commentTextColor));
        }
        if (b.hintTextColor != 0) {
            comment.setHintTextColor(ContextCompat.getColor(activity, b.hintTextColor));
        }
        if (b.commentBackgroundColor != 0) {
            comment.setBackground(new ColorDrawable(ContextCompat.getColor(activity, b.commentBackgroundColor)));
        }
        content.addView(comment);

        // The library's dialog can also have a neutral button, set with setNeutralButtonText. This
        // stub has neither that setter nor a neutral button, so onNeutralButtonClicked is never
        // called here.
        final RatingDialogListener listener = activity instanceof RatingDialogListener ? (RatingDialogListener) activity : null;
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(content)
                .setPositiveButton(b.positiveButtonText, (d, which) -> {
                    if (listener != null) {
                        listener.onPositiveButtonClicked((int) stars.getRating(), comment.getText().toString());
                    }
                })
                .setNegativeButton(b.negativeButtonText, (d, which) -> {
                    if (listener != null) {
                        listener.onNegativeButtonClicked();
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(b.canceledOnTouchOutside);
        if (b.windowAnimation != 0 && dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = b.windowAnimation;
        }
        // This stub shows a plain AlertDialog built in the activity. The library instead shows its
        // dialog as a DialogFragment through the activity's fragment manager.
        dialog.show();
    }

    private TextView addText(LinearLayout parent, String text, int colorRes) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? TextView.GONE : TextView.VISIBLE);
        if (colorRes != 0) {
            view.setTextColor(ContextCompat.getColor(activity, colorRes));
        }
        parent.addView(view);
        return view;
    }

    /** The note of a rating 1..5 from setNoteDescriptions, or "" when there is none. */
    private String noteFor(int rating) {
        List<String> notes = builder.noteDescriptions;
        return notes != null && rating >= 1 && rating <= notes.size() ? notes.get(rating - 1) : "";
    }

    public static class Builder {
        private String positiveButtonText;
        private String negativeButtonText;
        private int defaultRating;
        private String title;
        private String description;
        private List<String> noteDescriptions;
        private String hint;
        private int noteDescriptionTextColor;
        private int starColor;
        private int titleTextColor;
        private int commentTextColor;
        private int commentBackgroundColor;
        private int hintTextColor;
        private int windowAnimation;
        private boolean canceledOnTouchOutside = true;

        public Builder setPositiveButtonText(String text) {
            positiveButtonText = text;
            return this;
        }

        public Builder setNegativeButtonText(String text) {
            negativeButtonText = text;
            return this;
        }

        public Builder setDefaultRating(int rating) {
            defaultRating = rating;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        /** One note per star count, shown under the stars. */
        public Builder setNoteDescriptions(List<String> notes) {
            noteDescriptions = notes;
            return this;
        }

        public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        /** Colour setters take a colour resource id. */
        public Builder setNoteDescriptionTextColor(int colorRes) {
            noteDescriptionTextColor = colorRes;
            return this;
        }

        public Builder setStarColor(int colorRes) {
            starColor = colorRes;
            return this;
        }

        public Builder setTitleTextColor(int colorRes) {
            titleTextColor = colorRes;
            return this;
        }

        public Builder setCommentTextColor(int colorRes) {
            commentTextColor = colorRes;
            return this;
        }

        public Builder setCommentBackgroundColor(int colorRes) {
            commentBackgroundColor = colorRes;
            return this;
        }

        public Builder setHintTextColor(int colorRes) {
            hintTextColor = colorRes;
            return this;
        }

        /** styleRes: a window animation style. */
        public Builder setWindowAnimation(int styleRes) {
            windowAnimation = styleRes;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            canceledOnTouchOutside = cancel;
            return this;
        }

        public AppRatingDialog create(FragmentActivity activity) {
            return new AppRatingDialog(activity, this);
        }
    }
}
