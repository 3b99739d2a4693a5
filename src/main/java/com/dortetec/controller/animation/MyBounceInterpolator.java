/*
 * Maps progress t to 1 − e^(−t/amplitude)·cos(frequency·t). At t = 0 this gives 0, then it
 * oscillates with shrinking swings and settles toward 1.
 */
package com.dortetec.controller.animation;

import android.view.animation.Interpolator;

public class MyBounceInterpolator implements Interpolator {
    double mAmplitude = 1;
    double mFrequency = 10;

    public MyBounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    public float getInterpolation(float time) {
        return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) *
                Math.cos(mFrequency * time) + 1);
    }
}
