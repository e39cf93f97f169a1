/*
 * Cycles through the adapter's items with two child views that take turns. One shows the current
 * item while the other waits below, and on each switch both slide up by the view's height and swap
 * roles. setAdapter builds the views, start schedules a runnable that reposts itself, and stop or
 * detaching from the window cancels it.
 */
package com.galratro.ui.vb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows the adapter's items one at a time; every few seconds the next one moves up into place.
 */
public class VerticalBannerView extends FrameLayout {

    /**
     * Milliseconds between switches; DURATION is the length of each slide.
     */
    private static final long INTERVAL = 3000;
    private static final long DURATION = 500;

    private BaseBannerAdapter mAdapter;
    private View mFirstView;
    private View mSecondView;
    private int mPosition;

    private final Runnable mSwitchRunnable = new Runnable() {
        @Override
        public void run() {
            showNext();
            // Reposting itself keeps the cycle running until stop removes it.
            postDelayed(this, INTERVAL);
        }
    };

    public VerticalBannerView(Context context) {
        super(context);
    }

    public VerticalBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BaseBannerAdapter adapter) {
        mAdapter = adapter;
        mAdapter.attach(this);
        refresh();
    }

    /**
     * Rebuilds the views from the first item.
     */
    void refresh() {
        removeAllViews();
        mPosition = 0;
        if (mAdapter.getCount() == 0) {
            return;
        }
        mFirstView = mAdapter.getView(this);
        mSecondView = mAdapter.getView(this);
        mAdapter.setItem(mFirstView, mAdapter.getItem(0));
        // The second view waits out of sight until the first move.
        mSecondView.setVisibility(INVISIBLE);
        addView(mSecondView);
        // Added last, so the first view is drawn on top.
        addView(mFirstView);
    }

    private void showNext() {
        // With fewer than two items there is nothing to switch to, so the first view stays put.
        if (mAdapter == null || mAdapter.getCount() < 2) {
            return;
        }
        // Wraps around to the start: with 3 items the position goes 0, 1, 2, 0.
        mPosition = (mPosition + 1) % mAdapter.getCount();
        mAdapter.setItem(mSecondView, mAdapter.getItem(mPosition));
        int height = getHeight();
        // The incoming view starts one full height below, then both views move up together.
        mSecondView.setTranslationY(height);
        mSecondView.setVisibility(VISIBLE);
        mFirstView.animate().translationY(-height).setDuration(DURATION).start();
        mSecondView.animate().translationY(0).setDuration(DURATION).start();
        View shown = mSecondView;
        mSecondView = mFirstView;
        mFirstView = shown;
    }

    public void start() {
        stop();
        postDelayed(mSwitchRunnable, INTERVAL);
    }

    public void stop() {
        removeCallbacks(mSwitchRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
