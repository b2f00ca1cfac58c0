/*
 * Plays a two-stage transition on a GridView after a cell is picked: every other visible cell
 * slides away from the picked one while fading out, then the picked cell glides to the grid's
 * center and the whole grid fades. explodeAndFocus starts the first stage and attaches a listener
 * to one cell's animation; when that animation ends, finalizeAnimation runs the second stage. The
 * caller's OnAnimationDoneListener hears onExplodeAnimationDone and then onFocusAnimationDone, in
 * that order.
 */
package com.fenravan.mobile.shopwise.utils;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;

import com.fenravan.mobile.shopwise.R;

/**
 * helper for applying animations in GridView
 */

public class GridAnimation {
    /**
     * apply explosion animation
     */
    public  static void explodeAndFocus(final Context context, final GridView gridView, final View currentView, int position, final OnAnimationDoneListener onAnimationDoneListener) {
        // Header cells take header count times column count child slots at the start, so the loop
        // starts past them; for example, 1 header in 3 columns skips children 0 to 2.
        int headerHeight = 0;
        int numPos;
        if (gridView instanceof HeaderGridView) {
            headerHeight = ((HeaderGridView) gridView).getHeaderViewCount() * gridView.getNumColumns();
        }
        int first = gridView.getFirstVisiblePosition();
        int last = gridView.getLastVisiblePosition();
        // Children are indexed from 0 to count inclusive, one per visible position.
        int count = (last - first);
        // the selected view is not animated, so the listener goes on the last child that is
        if (position == last) {
            // Example: first 10 and last 21 give children 0 to 11; if the picked position is 21,
            // its child 11 is skipped, so the listener goes on child 10.
            numPos = count - 1;
        } else {
            numPos = count;
        }
        int i = headerHeight;

        while (i <= count) {
            final View childView = gridView.getChildAt(i);

            if (currentView != childView) {
                Animation animation = getExplodeAnimation(childView, currentView, gridView, i);

                // All explode animations last 250 ms and start in the same pass, so the end of
                // this one stands for the end of the whole stage.
                if (i == numPos) {
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            onAnimationDoneListener.onExplodeAnimationDone();

                            finalizeAnimation(context, gridView, currentView, onAnimationDoneListener);

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                    });
                }
                childView.startAnimation(animation);

            }
            i++;
        }
    }

    /**
     * Chains the move to the center, then a grid fade that starts 300 ms after the move ends and
     * runs for 300 ms, then onFocusAnimationDone.
     */
    private static void finalizeAnimation(final Context context, final GridView gridView, final View currentView, final OnAnimationDoneListener onAnimationDoneListener) {


        Animation focusAnimation = getCenterSelectedItemAnimation(gridView, currentView);

        focusAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                Animation fadeOutAnim = AnimationUtils.loadAnimation(context, R.anim.fade_out);
                fadeOutAnim.setStartOffset(300);
                fadeOutAnim.setDuration(300);

                fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        onAnimationDoneListener.onFocusAnimationDone();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                gridView.startAnimation(fadeOutAnim);

            }
        });

        currentView.startAnimation(focusAnimation);

    }

    /**
     * returns animation to move a view to be centered in GridView
     */
    public static Animation getCenterSelectedItemAnimation(GridView gridView, View currentView) {
        //find the destination coords
        int destX = (int) (gridView.getWidth() / 2f) - (int) (currentView.getWidth() / 2f); // relative to parent
        int destY = (int) (gridView.getHeight() / 2f) - (int) (currentView.getHeight() / 2f); // relative to parent

        int currentX = currentView.getLeft();
        int currentY = currentView.getTop();

        int toX = destX - currentX;
        int toY = destY - currentY;

        Animation ta = new TranslateAnimation(0, toX, 0, toY);
        ta.setInterpolator(new DecelerateInterpolator());
        // Starts 200 ms after the animation begins, and fillAfter keeps the cell at the center
        // once it is done.
        ta.setStartOffset(200);
        ta.setDuration(250);
        ta.setFillAfter(true);

        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(ta);
        animSet.setFillAfter(true);

        return animSet;
    }

    private static Animation getExplodeAnimation(View childView, View currentView, View gridView, int position) {
        float toXDelta = 0;
        float toYDelta = 0;
        int duration = 250;
        float speed = 0.05f;

        // Each axis moves only if the cell lies on that side of the picked one, so cells in the
        // same row or column keep 0 on that axis. Distance grows with the rows between them,
        // scaled by speed 0.05: a picked cell at top 400 with height 200 and a cell at top 0 give
        // rows 2 and toYDelta -400 × 2 × 0.05 = -40.
        if (childView.getTop() < currentView.getTop()) {
            int rows = Math.round((float) (currentView.getTop() - childView.getTop()) / currentView.getHeight());
            toYDelta = -currentView.getTop() * rows * speed;
        }

        if (childView.getTop() > currentView.getTop()) {
            int rows = Math.round((float) (childView.getBottom() - currentView.getBottom()) / currentView.getHeight());
            toYDelta = (gridView.getBottom() - currentView.getBottom()) * rows * speed;
        }

        if (childView.getLeft() < currentView.getLeft()) {
            int columns = Math.round((float) (currentView.getLeft() - childView.getLeft()) / currentView.getWidth());
            toXDelta = -currentView.getLeft() * columns * speed;
        }

        // Cells to the right get one extra column: right edges 600 and 400 with width 200 give 2
        // columns, and a grid right edge of 1000 gives (1000 - 400) × 2 × 0.05 = 60.
        if (childView.getLeft() > currentView.getLeft()) {
            int columns = Math.round((float) (childView.getRight() - currentView.getRight()) / currentView.getWidth()) + 1;
            toXDelta = (gridView.getRight() - currentView.getRight()) * columns * speed;
        }

        Log.d("ANIMATION", String.format("toX:%.0f toY:%.0f pos:%d", toXDelta, toYDelta, position));

        // The set shares its interpolator. The slide and the fade from 1 to 0 both run for 250 ms,
        // and fillAfter leaves the cell moved and invisible.
        AnimationSet animSet = new AnimationSet(true);
        final float START = 0.0f;

        Animation anim = new TranslateAnimation(START, toXDelta, START, toYDelta);
        Animation fade = new AlphaAnimation(1, 0);
        fade.setDuration(duration);
        anim.setDuration(duration);
        animSet.setFillAfter(true);
        animSet.addAnimation(anim);
        animSet.addAnimation(fade);

        return animSet;
    }

    /**
     * onExplodeAnimationDone fires when the scatter ends, and onFocusAnimationDone fires after the
     * grid fade.
     */
    public interface OnAnimationDoneListener {
        public void onExplodeAnimationDone();

        public void onFocusAnimationDone();
    }
}
