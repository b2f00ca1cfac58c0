/*
 * Lets the user drag a finger over a flyer to mark a rectangular area, then hands that area to the
 * enclosing viewer fragment as a snapshot region and plays a short flash-and-fade effect. The
 * fragment stacks a drawing view and a hidden white flash view in one frame. The drawing view
 * feeds every touch point into a bounding box. As the finger moves, it redraws a dashed frame, a
 * finger circle and grey shading outside the frame. On lift it reports the box through a listener
 * if the box is large enough. The fragment must be a child of a FlyerViewerFragment, because the
 * listener casts the parent fragment to that type.
 */
package com.fenravan.mobile.shopwise.flyers.viewer.snapshot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.flyers.viewer.FlyerViewerFragment;

public class CropDrawingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both children fill the frame; the flash view is added second, so it draws above the
        // drawing view.
        final FrameLayout layout = new FrameLayout(getActivity());

        final DrawingView drawingView = new DrawingView(getActivity());
        final View flashView = new View(getActivity());
        flashView.setBackgroundResource(R.color.white_95);
        flashView.setVisibility(View.GONE);

        layout.addView(drawingView);
        layout.addView(flashView);

        // On a large-enough crop, the listener locks further touches, requests the snapshot and
        // flashes the cropped area for 800 ms. It then hides the flash, fades the drawing view for
        // 200 ms and finally tells the parent the animation is done. Each step starts from the
        // previous animation's end callback, so this order holds.
        drawingView.setOnCroppingDoneListener(new DrawingView.OnCroppingDoneListener() {
            @Override
            public void onCroppingDone(Rect rect) {
                // Reachable because DrawingView is nested here; onTouchEvent still returns true,
                // so touches stay consumed but no longer change the box or the paths.
                drawingView.croppingEnabled = false;

                final AlphaAnimation drawingViewFade = new AlphaAnimation(1.f, 0.f);
                drawingViewFade.setDuration(200);

                final AlphaAnimation flashAnim = new AlphaAnimation(1.f, 0.f);
                flashAnim.setDuration(800);

                ((FlyerViewerFragment) getParentFragment()).takeSnapshot(rect);

                drawingViewFade.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ((FlyerViewerFragment) getParentFragment()).animationDone();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                flashAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        flashView.setVisibility(View.GONE);
                        drawingView.startAnimation(drawingViewFade);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                // The frame layout gives its children FrameLayout params, which extend
                // MarginLayoutParams, so the cast holds. The margins shrink the flash to the crop:
                // in a 1080x1920 frame, rect (100, 200, 500, 800) gives margins 100, 200, 580 and
                // 1120.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) flashView.getLayoutParams();
                lp.setMargins(rect.left, rect.top, layout.getWidth() - rect.right, layout.getHeight() - rect.bottom);

                // Darkens the shading from black_40 to black_80 while the flash plays.
                drawingView.setContourBoxColor(R.color.black_80);

                flashView.setVisibility(View.VISIBLE);
                flashView.startAnimation(flashAnim);
            }
        });

        return layout;
    }

    public static class DrawingView extends View {

        public int width;
        public int height;

        private Path circlePath;
        private Paint circlePaint;
        private Path boxPath;
        private Paint boxPaint;
        private Paint paint;

        private Path contourLeftPath;
        private Paint contourLeftPaint;
        private Path contourRightPath;
        private Paint contourRightPaint;
        private Path contourTopPath;
        private Paint contourTopPaint;
        private Path contourBottomPath;
        private Paint contourBottomPaint;

        /**
         * Grows with every touch event and is never cleared, so a stroke rejected as too small
         * leaves its points in the box for the next stroke.
         */
        private BoundingBox boundingBox;

        /**
         * Last point that triggered a rebuild; a move must differ by at least TOUCH_TOLERANCE
         * pixels on either axis before the paths change.
         */
        private float mX, mY;
        private static final float TOUCH_TOLERANCE = 4;

        private boolean croppingEnabled = true;
        /**
         * True until the first move event; while it is set, onDraw shows the frame and shading
         * over the whole view instead of around a crop.
         */
        private boolean init = true;
        private PathEffect effect;

        private OnCroppingDoneListener onCroppingDoneListener;

        public void setOnCroppingDoneListener(OnCroppingDoneListener onCroppingDoneListener) {this.onCroppingDoneListener = onCroppingDoneListener;}

        /**
         * Half the stroke width, used to pull the grey strips back from the focus rect so they
         * meet the outer edge of the dashed stroke instead of covering it; a 6 px stroke gives 3.
         */
        private int greyBoxOffset;

        public DrawingView(Context c) {
            super(c);

            greyBoxOffset = c.getResources().getDimensionPixelSize(R.dimen.flyer_lasso_crop_stroke_width) / 2;
            paint = new Paint();

            boundingBox = new BoundingBox();

            circlePaint = new Paint();
            contourRightPaint = new Paint();
            contourRightPath = new Path();
            contourLeftPaint = new Paint();
            contourLeftPath = new Path();
            contourBottomPaint = new Paint();
            contourBottomPath = new Path();
            contourTopPaint = new Paint();
            contourTopPath = new Path();

            contourRightPaint.setStyle(Paint.Style.FILL);
            contourLeftPaint.setStyle(Paint.Style.FILL);
            contourTopPaint.setStyle(Paint.Style.FILL);
            contourBottomPaint.setStyle(Paint.Style.FILL);

            setContourBoxColor(R.color.black_40);

            circlePath = new Path();
            circlePaint.setAntiAlias(true);
            circlePaint.setColor(getResources().getColor(R.color.ypYellow));
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setStrokeJoin(Paint.Join.MITER);
            circlePaint.setStrokeWidth(4f);

            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setColor(getResources().getColor(R.color.ypYellow));
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.flyer_lasso_crop_stroke_width));

            int dash = getResources().getDimensionPixelSize(R.dimen.flyer_lasso_crop_dash);
            int space = getResources().getDimensionPixelSize(R.dimen.flyer_lasso_crop_space);
            // Two dash-space pairs with phase 0; the same effect is shared by the line paint and
            // the box stroke.
            effect = new DashPathEffect(new float[]{dash, space, dash,
                    space}, 0);
            paint.setPathEffect(effect);

            boxPaint = new Paint();
            boxPath = new Path();
            boxPaint.setAntiAlias(true);
            boxPaint.setColor(getResources().getColor(R.color.ypYellow));
            boxPaint.setStyle(Paint.Style.STROKE);
            boxPaint.setStrokeJoin(Paint.Join.MITER);
            boxPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.flyer_lasso_crop_stroke_width));
            boxPaint.setPathEffect(effect);
        }

        /**
         * Takes a color resource id, not a color value; all four strips get the same color, and
         * the view redraws.
         */
        public void setContourBoxColor(int colorId) {
            contourRightPaint.setColor(getResources().getColor(colorId));
            contourLeftPaint.setColor(getResources().getColor(colorId));
            contourTopPaint.setColor(getResources().getColor(colorId));
            contourBottomPaint.setColor(getResources().getColor(colorId));
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Before the first move, the dashed frame and the shading cover the whole view, using
            // the current width and height.
            if (init) {
                boxPath.addRect(new RectF(0, 0, getWidth(), getHeight()), Path.Direction.CW);
                contourLeftPath.addRect(new RectF(0, 0, getWidth(), getHeight()), Path.Direction.CW);
                canvas.drawPath(boxPath, boxPaint);
                canvas.drawPath(contourLeftPath, contourLeftPaint);
            } else {
                // After the first move, the paths hold the shapes built by the last touchMove that
                // passed the tolerance.
                canvas.drawPath(circlePath, circlePaint);
                canvas.drawPath(boxPath, boxPaint);
                canvas.drawPath(contourRightPath, contourRightPaint);
                canvas.drawPath(contourLeftPath, contourLeftPaint);
                canvas.drawPath(contourTopPath, contourTopPaint);
                canvas.drawPath(contourBottomPath, contourBottomPaint);
            }
        }

        private void touchStart(float x, float y) {
            mX = x;
            mY = y;
        }

        private void touchMove(float x, float y) {
            if (init) {
                init = false;
            }
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);
            // Example: from (100,100), a move to (102,103) is ignored and mX, mY stay put, while
            // (104,101) passes because dx is 4.
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                mX = x;
                mY = y;
                // All six paths are cleared first because addRect and addCircle append; without
                // the reset, each move would stack another shape.
                reset();
                // A 30 px radius ring drawn under the finger.
                circlePath.addCircle(mX, mY, 30, Path.Direction.CW);
                boxPath.addRect(boundingBox.getRectF(), Path.Direction.CW);
                contourLeftPath.addRect(getLeftRect(), Path.Direction.CW);
                contourRightPath.addRect(getRightRect(), Path.Direction.CW);
                contourTopPath.addRect(getTopRect(), Path.Direction.CW);
                contourBottomPath.addRect(getBottomRect(), Path.Direction.CW);
            }
        }

        /**
         * The four strips tile the area outside the focus rect. Left and right run the full
         * height, while top and bottom span only between them. They are widened by greyBoxOffset,
         * so their ends meet the side strips exactly.
         */
        private RectF getLeftRect() {
            return new RectF(getLeft(), getTop(), getFocusRect().left - greyBoxOffset, getBottom());
        }

        private RectF getRightRect() {
            return new RectF(getFocusRect().right + greyBoxOffset, getTop(), getRight(), getBottom());
        }

        private RectF getTopRect() {
            return new RectF(getFocusRect().left - greyBoxOffset, getTop(), getFocusRect().right + greyBoxOffset, getFocusRect().top - greyBoxOffset);
        }

        private RectF getBottomRect() {
            return new RectF(getFocusRect().left - greyBoxOffset, getFocusRect().bottom + greyBoxOffset, getFocusRect().right + greyBoxOffset, getBottom());
        }

        /**
         * Requires a listener to be set. Both sides must be strictly greater than the minimum
         * dimension: with a limit of 50, a 50x200 box is rejected and the paths are cleared, so
         * nothing is drawn until the next qualifying move.
         */
        private void touchUp() {
            Context context = getContext();
            int minPixelLimit = context.getResources().getDimensionPixelSize(R.dimen.flyer_lasso_min_cropping_side);

            if (boundingBox.getWidth() > minPixelLimit && boundingBox.getHeight() > minPixelLimit) {
                onCroppingDoneListener.onCroppingDone(boundingBox.getRect());
            } else {
                reset();
            }
        }

        private void reset() {
            contourLeftPath.reset();
            contourRightPath.reset();
            contourTopPath.reset();
            contourBottomPath.reset();
            circlePath.reset();
            boxPath.reset();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Every event, including down, up and other actions, is added to the box before the
            // switch, so the down point and the lift point both shape the crop. Returning true in
            // all cases keeps the rest of the gesture coming here.
            if (croppingEnabled) {
                float x = event.getX();
                float y = event.getY();
                boundingBox.add(x, y);

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchStart(x, y);
                        invalidate();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchMove(x, y);
                        invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        touchUp();
                        invalidate();
                        break;
                }
            }

            return true;
        }

        /**
         * Gives the live bounding box in float coordinates; the strip helpers call it once per
         * edge, and each call builds a fresh RectF.
         */
        public RectF getFocusRect() {
            return boundingBox.getRectF();
        }

        public interface OnCroppingDoneListener {
            void onCroppingDone(Rect rect);
        }
    }

    /**
     * Custom Bounding Box
     */
    public static class BoundingBox {

        /**
         * ne holds the right x and the top y, and sw holds the left x and the bottom y, with y
         * growing downward. Both stay null until the first add, and every getter except getNe and
         * getSw dereferences them, so add must run first.
         */
        private float[] ne;
        private float[] sw;
        /**
         * Starts at the origin; the first call sets both corners to the point, and its direction
         * test against the origin leaves that zero-size box unchanged.
         */
        private float[] previous = {0, 0};

        public void add(float x, float y) {
            // The direction of this step relative to the previous point picks which edge a
            // coordinate moves. Moving up lifts the top edge, but a point still below the top sets
            // the bottom edge instead. Example: top 100, bottom 300, previous y 250, new y 200
            // gives NORTH; 200 > 100, so bottom becomes 200 and the box follows the finger back.
            d1 = y >= previous[1] ? D1.SOUTH : D1.NORTH;
            d2 = x >= previous[0] ? D2.EAST : D2.WEST;

            if (ne == null && sw == null) {
                ne = new float[2];
                sw = new float[2];
                sw[0] = ne[0] = x;
                sw[1] = ne[1] = y;
            }

            if (d1 == D1.NORTH) {
                if (y <= ne[1]) {
                    ne[1] = y;
                } else {
                    sw[1] = y;
                }
            } else {
                if (y >= sw[1]) {
                    sw[1] = y;
                } else {
                    ne[1] = y;
                }
            }

            // The same rule applies horizontally: moving right with x below the right edge sets
            // the left edge. Example: left 100, right 400, previous x 150, new x 200 gives EAST,
            // and left becomes 200.
            if (d2 == D2.EAST) {
                if (x < ne[0]) {
                    sw[0] = x;
                } else {
                    ne[0] = x;
                }
            } else {
                if (x <= sw[0]) {
                    sw[0] = x;
                } else {
                    ne[0] = x;
                }
            }

            previous[0] = x;
            previous[1] = y;
        }

        public int getWidth() {
            return getRect().width();
        }

        public int getHeight() {
            return getRect().height();
        }

        /**
         * Returns the internal array itself, so writes through it change the box.
         */
        public float[] getNe() {
            return ne;
        }

        public float[] getSw() {
            return sw;
        }

        public RectF getRectF() {
            return new RectF(getSw()[0], getNe()[1], getNe()[0], getSw()[1]);
        }

        /**
         * The casts truncate toward zero: an sw x of 10.7 and an ne x of 120.9 give left 10, right
         * 120 and width 110.
         */
        public Rect getRect() {
            return new Rect((int) getSw()[0], (int) getNe()[1], (int) getNe()[0], (int) getSw()[1]);
        }

        /**
         * All four edges are inclusive; ne and sw must already be set.
         */
        public boolean isContained(float x, float y) {
            return x <= ne[0] &&
                    x >= sw[0] &&
                    y >= ne[1] &&
                    y <= sw[1];
        }

        /**
         * Direction of the latest step; only read inside add.
         */
        private D1 d1;
        private D2 d2;

        public enum D1 {NORTH, SOUTH}

        public enum D2 {EAST, WEST}
    }
}
