/*
 * setGifImageResource decodes a raw resource into a Movie; if decoding fails, the movie is null
 * and nothing is drawn. onDraw then loops it: it picks the frame from uptime elapsed since the
 * first draw, modulo the duration. It scales the movie uniformly to fit the view, centres it, and
 * posts the next frame with postInvalidateOnAnimation, so it keeps redrawing every frame while a
 * movie is set.
 */
package com.dortetec.controller.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays an animated GIF resource in a loop, scaled to fit the view and centred.
 */
public class GifImageViewNew extends View {
    private Movie movie;
    private long movieStart;

    public GifImageViewNew(Context context) {
        this(context, null);
    }

    public GifImageViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifImageResource(int resId) {
        try (InputStream in = getResources().openRawResource(resId)) {
            movie = Movie.decodeStream(in);
        } catch (IOException e) {
            movie = null;
        }
        // Clearing the start time makes a newly set GIF begin from its first frame at the next
        // draw.
        movieStart = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        // A zero duration, such as a single-frame image, is replaced with 1000 so the modulo below
        // never divides by zero.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        movie.setTime((int) ((now - movieStart) % duration));
        // For example, a 300x200 view and a 100x100 GIF give scale min(3, 2) = 2. The GIF is drawn
        // at 200x200 and shifted by x = (300 - 200) / 2 = 50 and y = 0.
        float scale = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        canvas.save();
        canvas.translate((getWidth() - movie.width() * scale) / 2f, (getHeight() - movie.height() * scale) / 2f);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        postInvalidateOnAnimation();
    }
}
