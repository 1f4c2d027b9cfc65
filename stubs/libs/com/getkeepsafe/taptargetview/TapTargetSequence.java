// Stand-in for TapTargetView's TapTargetSequence. Each target in turn is shown by an overlay added
// to the activity's decor view: the (dimmed) overlay, then a circular spot over the target, then a
// block with the title and description. Tapping the spot steps to the next target; tapping the
// overlay outside the spot and text cancels the sequence.
package com.getkeepsafe.taptargetview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.Queue;

public class TapTargetSequence {

    private final Activity activity;
    private final Queue<TapTarget> targets = new LinkedList<>();
    private Listener listener;
    private boolean active;
    private FrameLayout overlay;

    public TapTargetSequence(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("Activity is null");
        }
        this.activity = activity;
    }

    public TapTargetSequence targets(TapTarget... targets) {
        Collections.addAll(this.targets, targets);
        return this;
    }

    public TapTargetSequence listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        if (targets.isEmpty() || active) {
            return;
        }
        active = true;
        showNext();
    }

    private void showNext() {
        removeOverlay();
        TapTarget target = targets.poll();
        if (target == null) {
            active = false;
            if (listener != null) {
                listener.onSequenceFinish();
            }
            return;
        }
        // The overlay shows at once with no animation, unlike the library's expanding, pulsing
        // TapTargetView.
        overlay = buildOverlay(target);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(overlay,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void onTargetClick(TapTarget target) {
        if (listener != null) {
            listener.onSequenceStep(target, true);
        }
        showNext();
    }

    private void onCancel(TapTarget target) {
        removeOverlay();
        targets.clear();
        active = false;
        if (listener != null) {
            listener.onSequenceCanceled(target);
        }
    }

    private void removeOverlay() {
        if (overlay != null && overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
    }

    private FrameLayout buildOverlay(TapTarget target) {
        float density = activity.getResources().getDisplayMetrics().density;
        int radius = Math.round(target.targetRadius * density);
        int[] location = new int[2];
        // The position is read once, at show time, so a view not yet laid out gets its spot at the
        // window's top-left corner; the library waits for the target's layout before placing it.
        target.view.getLocationInWindow(location);
        int centerX = location[0] + target.view.getWidth() / 2;
        int centerY = location[1] + target.view.getHeight() / 2;

        FrameLayout root = new FrameLayout(activity);
        if (target.dimColorRes != 0) {
            // Dims the screen at about a third of the colour's strength.
            int dim = color(target.dimColorRes, Color.BLACK);
            root.setBackgroundColor(Color.argb(0x55, Color.red(dim), Color.green(dim), Color.blue(dim)));
        }
        // Any tap outside the spot and text cancels here; the library's sequence can instead step
        // to the next target when continueOnCancel is set.
        root.setOnClickListener(v -> onCancel(target));

        View spot = new View(activity);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color(target.targetCircleColorRes, Color.WHITE) & 0x66FFFFFF);
        spot.setBackground(circle);
        FrameLayout.LayoutParams spotParams = new FrameLayout.LayoutParams(2 * radius, 2 * radius);
        spotParams.leftMargin = centerX - radius;
        spotParams.topMargin = centerY - radius;
        spot.setOnClickListener(v -> onTargetClick(target));
        root.addView(spot, spotParams);

        LinearLayout text = new LinearLayout(activity);
        text.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(16 * density);
        text.setPadding(padding, padding, padding, padding);
        // The outer-circle colour fills a rectangular text block here, while the library draws it
        // as a large circle around the target.
        text.setBackgroundColor(color(target.outerCircleColorRes, Color.DKGRAY));
        // Taps on the text block neither step nor cancel.
        text.setClickable(true);
        text.addView(textView(target, target.title, target.titleTextSize, target.titleTextColorRes));
        if (target.description != null) {
            text.addView(textView(target, target.description, target.descriptionTextSize, target.descriptionTextColorRes));
        }
        if (target.drawShadow) {
            text.setElevation(8 * density);
        }
        // Below the target when it sits in the upper half of the screen, above it otherwise.
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        if (centerY < screenHeight / 2) {
            textParams.gravity = Gravity.TOP;
            textParams.topMargin = centerY + radius;
        } else {
            textParams.gravity = Gravity.BOTTOM;
            textParams.bottomMargin = Math.max(0, screenHeight - (centerY - radius));
        }
        root.addView(text, textParams);
        return root;
    }

    private TextView textView(TapTarget target, CharSequence value, int sizeSp, int colorRes) {
        TextView view = new TextView(activity);
        view.setText(value);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(color(colorRes, Color.WHITE));
        if (target.typeface != null) {
            view.setTypeface(target.typeface);
        }
        if (target.drawShadow) {
            view.setShadowLayer(4, 0, 2, Color.argb(0x80, 0, 0, 0));
        }
        return view;
    }

    private int color(int colorRes, int fallback) {
        return colorRes != 0 ? ContextCompat.getColor(activity, colorRes) : fallback;
    }

    public interface Listener {

        void onSequenceFinish();

        void onSequenceStep(TapTarget lastTarget, boolean targetClicked);

        void onSequenceCanceled(TapTarget lastTarget);
    }
}
