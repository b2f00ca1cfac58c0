/*
 * Moves a card between two pixel positions by running one 0-to-1 float animator and, on each
 * frame, linearly interpolating x and y from the stored start toward the stored target, then
 * passing the point to the listener's moveTo. The animator's start, end and cancel events go to
 * the same listener. The bare start() reuses whatever positions were stored last, which are all
 * zero until a positioned start overload has run.
 */
package eltarix.converse.animations;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.util.Log;

public class CardMover implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
    private ICardMoveListener _listener;
    private ValueAnimator _animator;

    private int _originalX = 0;
    private int _originalY = 0;
    private int _targetX = 0;
    private int _targetY = 0;

    public CardMover(int duration, ICardMoveListener listener) {
        _listener = listener;

        createAnimator(duration);
    }

    private void createAnimator(int duration) {
        // The animator runs over a plain fraction rather than coordinates, so the one instance
        // serves every start and target pair set later.
        _animator = ValueAnimator.ofFloat(0f, 1f);
        _animator = _animator.setDuration(duration);
        _animator.addUpdateListener(this);
        _animator.addListener(this);
    }

    public void start() {
        _animator.start();
    }

    public void start(int originalX, int originalY, int targetX, int targetY) {
        _originalX = originalX;
        _originalY = originalY;
        _targetX = targetX;
        _targetY = targetY;

        log("start original[" + originalX + "," + originalY + "] target[" + targetX + "," + targetY + "]");

        start();
    }

    public void start (int originalX, int originalY, int targetX, int targetY, int duration) {
        // The new duration stays on the shared animator, so later starts without a duration use it
        // too.
        _animator.setDuration(duration);
        start(originalX, originalY, targetX, targetY);
    }


    // ANIMATOR LISTENERS
//#===============================================================

    @Override
    public void onAnimationStart(Animator animator) {
        _listener.started();
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        _listener.ended();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        _listener.cancelled();
    }

    @Override
    public void onAnimationRepeat(Animator animator) {}

    @Override
    public void onAnimationUpdate(ValueAnimator anim) {
        float fraction = anim.getAnimatedFraction();

        // Example: original x 100, target x 300, fraction 0.25 gives (300 - 100) * 0.25 + 100 =
        // 150.
        int x = getIntValue(_targetX, _originalX, fraction);
        int y = getIntValue(_targetY, _originalY, fraction);

        _listener.moveTo(x, y);
    }

//#===============================================================

    private int getIntValue(int target, int original, float fraction) {
        // The int cast truncates toward zero, so moving from 0 to -11 at fraction 0.5 yields -5,
        // not -6.
        return (int)((target - original) * fraction + original);
    }

    private float getFloatValue(float target, float original, float fraction) {
        return ((target - original) * fraction + original);
    }

    private void log(String message) {
        Log.i("CardMover", message);
    }
}
