/*
 * Turns horizontal drags on a preference row into a new rating for its PreferenceItem and shows
 * the value live in the row's preferenceFactor text. A touch down records the start point and the
 * item's current rating. Each move maps horizontal travel, as a share of the row width, onto a
 * span of 20 rating points and shows a preview. Lifting the finger stores the clamped value
 * through fixTo, and drags that are mostly vertical are left to the parent so it can still scroll.
 */
package eltarix.converse.preferences;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eltarix.converse.principal.R;

public class PreferenceAdjuster implements View.OnTouchListener
{
    private RelativeLayout _view;
    private int _downX = 0;
    private int _downY = 0;
    private PreferenceItem _item;
    private double _initialValue = 0;

    /**
     * Registers this object as the row's touch listener, and touchDown reads the item, so an item
     * must be set before the first touch.
     */
    public PreferenceAdjuster(RelativeLayout view)
    {
        _view = view;
        _view.setOnTouchListener(this);
    }

    public PreferenceAdjuster(RelativeLayout view, PreferenceItem item)
    {
        this(view);
        _item = item;
    }

    public void setItem(PreferenceItem item)
    {
        _item = item;
    }

    public RelativeLayout getView()
    {
        return _view;
    }

    public PreferenceItem getItem()
    {
        return _item;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        int pointerIndex = event.getActionIndex();
        int pointerId = event.getPointerId(pointerIndex);
        int maskedAction = event.getActionMasked();
        int x = (int)event.getX(pointerIndex);
        int y = (int)event.getY(pointerIndex);

        switch (maskedAction) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                touchDown(x, y);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (touchMove(x, y, false))
                {
                    // When the drag is mostly horizontal, the parent is told not to intercept the
                    // rest of the gesture, so a scrolling list does not take it over.
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP: {
                touchEnd(x,y);
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // A cancelled gesture never reaches fixTo, so the text is reset to the item's
                // stored rating and the preview is dropped.
                updateValue();
                break;
            }
            default:
                break;
        }


        // Returns true for every event, which keeps this listener receiving the whole gesture.
        return true;
    }

    private void touchDown(int x, int y)
    {
        _downX = x;
        _downY = y;

        _initialValue = _item.getRating();

        touchMove(x, y, false);
    }


    private boolean touchMove(int x, int y, boolean up)
    {
        int dX = x-_downX;
        int dY = y-_downY;
        int absdX = Math.abs(dX);
        int absdY = Math.abs(dY);

        if (absdX > absdY)
        {
            // Horizontal travel under 20 px is ignored as jitter. For example, a width of 400 and
            // a dX of 100 give pct 0.25 and a change of 5, so a start rating of 2 previews 7.
            if (absdX > 20)
            {
                int width = _view.getWidth();
                double pct = dX/(double)width;
                double change = 20f*pct; // convert to a rating

                double value = (_initialValue+(change));
                // The value is clamped to -10..10 and stored only on release, while during moves
                // the unclamped value is just displayed.
                if (up)
                {
                    value = _item.fixTo(value);
                }

                updateValue(value);
            }
        }

        return absdX > absdY;
    }

    private void touchEnd(int x, int y)
    {
        touchMove(x, y, true);
    }

    private void updateValue()
    {
        try
        {

            TextView factor = (TextView) _view.findViewById(R.id.preferenceFactor);
            factor.setText(""+_item.getRating());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void updateValue(double val)
    {
        // Rounds to two decimals for display, so 3.14159 becomes 3.14.
        double rounded = Math.round(val*100)/100.0;

        try
        {

            TextView factor = (TextView) _view.findViewById(R.id.preferenceFactor);
            factor.setText(""+rounded);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
