/*
 * Builds a progress dialog entirely in code. onCreate lays out the message and a track of spots
 * and creates one repeating animator per spot. onStart starts every animator and onStop cancels
 * them. The animator list is filled in onCreate, so starting relies on onCreate having run first,
 * which Dialog does when it is shown.
 */
package priberio.media.custom;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import priberio.media.utility.Priberio_Utility;

/**
 * Progress dialog: the message above a row of spots that run across it, each a little behind the
 * one before, with Priberio_HesitateInterpolator's pause in the middle.
 */
public class Priberio_SpotsDialog extends AlertDialog {
    private static final int SPOT_COUNT = 5;
    private static final int SPOT_DP = 8;
    private static final int TRACK_DP = 160;
    private static final long DURATION = 1500;
    private final String message;
    /**
     * Filled once in onCreate, one entry per spot, and walked by onStart and onStop. Later shows
     * of the same dialog reuse these animators.
     */
    private final ArrayList<ValueAnimator> animators = new ArrayList<>();

    public Priberio_SpotsDialog(Context context, String message) {
        super(context);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int spotSize = Priberio_Utility.convertDpToPixel(SPOT_DP, context);
        int trackWidth = Priberio_Utility.convertDpToPixel(TRACK_DP, context);
        int padding = Priberio_Utility.convertDpToPixel(16, context);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView txtMessage = new TextView(context);
        txtMessage.setText(message);
        txtMessage.setTextColor(Color.BLACK);
        layout.addView(txtMessage);

        FrameLayout track = new FrameLayout(context);
        track.setPadding(0, padding, 0, 0);
        for (int i = 0; i < SPOT_COUNT; i++) {
            View spot = new View(context);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.parseColor("#075E54"));
            spot.setBackground(dot);
            // Every spot sits at the same spot in the FrameLayout; only its animated translationX
            // moves it along the track.
            track.addView(spot, new FrameLayout.LayoutParams(spotSize, spotSize));
            // A spot slides from the left edge to trackWidth - spotSize, so its right edge stops
            // at the track's end. With 160dp and 8dp that is 152dp of travel.
            ObjectAnimator animator = ObjectAnimator.ofFloat(spot, "translationX", 0, trackWidth - spotSize);
            animator.setDuration(DURATION);
            // i * DURATION is long arithmetic, and the product is divided by 15: i * 1500 / 15 = i
            // * 100 ms. Spot 0 starts at once and spot 4 starts at 400 ms.
            animator.setStartDelay(i * DURATION / (SPOT_COUNT * 3));
            animator.setInterpolator(new Priberio_HesitateInterpolator());
            // Repeats until onStop cancels it. The start delay applies before the first run only,
            // and all spots share one duration, so the offsets between them hold on every lap.
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animators.add(animator);
        }
        // The track's width is fixed at trackWidth, so the spots' travel matches the visible
        // track.
        layout.addView(track, new LinearLayout.LayoutParams(trackWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (ValueAnimator animator : animators) {
            animator.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (ValueAnimator animator : animators) {
            // Stops the infinite repeats once the dialog is no longer shown. A later onStart
            // starts them again, each with its start delay.
            animator.cancel();
        }
    }
}
