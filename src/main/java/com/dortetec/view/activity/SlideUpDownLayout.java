/*
 * Plays a one-off slide animation: after a one-second background wait, the full-screen view is
 * given new constraints and TransitionManager animates the layout to them. Two ConstraintSets are
 * cloned from the layout in onCreate. The apply set is changed by the task, while the reset set
 * keeps the starting constraints so that onResetClick can animate back. The clones have to be
 * taken after setContentView and before the task edits the apply set.
 */
package com.dortetec.view.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.TransitionManager;

import com.dortetec.R;

public class SlideUpDownLayout extends AppCompatActivity {

    private ConstraintLayout constraintLayout;
    private Button button2, buttonReset, buttonApply;
    private ConstraintSet applyConstraintSet = new ConstraintSet();
    private ConstraintSet resetConstraintSet = new ConstraintSet();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slide_up_down_layout);
        constraintLayout = (ConstraintLayout) findViewById(R.id.constraint_upword);
        applyConstraintSet.clone(constraintLayout);
        resetConstraintSet.clone(constraintLayout);
        // The task sleeps off the main thread, so the UI stays responsive during the wait. Its
        // onPostExecute then runs on the main thread, where changing views is allowed.
        new BackgroundSplashTask().execute();
    }

    public void onApplyClick() {
        // beginDelayedTransition must come before applyTo, so that the constraint change is
        // captured and animated rather than applied instantly.
        TransitionManager.beginDelayedTransition(constraintLayout);
        applyConstraintSet.applyTo(constraintLayout);
    }

    public void onResetClick() {
        TransitionManager.beginDelayedTransition(constraintLayout);
        resetConstraintSet.applyTo(constraintLayout);
    }

    private class BackgroundSplashTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            TransitionManager.beginDelayedTransition(constraintLayout);
            // clear removes every constraint of the full-screen view from the apply set, so only
            // the four connections below define its position.
            applyConstraintSet.clear(R.id.ll_splash_full_screen_view);
            applyConstraintSet.connect(R.id.ll_splash_full_screen_view, ConstraintSet.LEFT, R.id.constraint_upword, ConstraintSet.LEFT, 0);
            applyConstraintSet.connect(R.id.ll_splash_full_screen_view, ConstraintSet.RIGHT, R.id.constraint_upword, ConstraintSet.RIGHT, 0);
            applyConstraintSet.connect(R.id.ll_splash_full_screen_view, ConstraintSet.TOP, R.id.constraint_upword, ConstraintSet.TOP, -40000);
            applyConstraintSet.connect(R.id.ll_splash_full_screen_view, ConstraintSet.BOTTOM, R.id.constraint_upword, ConstraintSet.BOTTOM, 0);
            // The bottom view's top is pinned 400 pixels below the parent's top, since
            // ConstraintSet margins are in pixels. Its other constraints keep their cloned values.
            applyConstraintSet.connect(R.id.ll_splash_bottom_view, ConstraintSet.TOP, R.id.constraint_upword, ConstraintSet.TOP, 400);
            applyConstraintSet.applyTo(constraintLayout);
        }
    }

}
