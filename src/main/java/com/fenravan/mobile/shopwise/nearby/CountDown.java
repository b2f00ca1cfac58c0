/*
 * Shows a countdown to a fixed expiration time inside a parent ViewGroup. Either addTo inflates
 * the countdown layout, adds it, and starts ticking. Each tick redraws HH:MM:SS and reschedules
 * itself one second later until the time passes. At that point the listener fires and the handler
 * is dropped. detach cancels the pending tick and empties the parent.
 */
package com.fenravan.mobile.shopwise.nearby;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

public class CountDown {
    private DateTime expiration;
    private ViewGroup parent;
    private ViewGroup counterContainer;
    private TextView countdown;
    private Handler handler;
    private Runnable ticker;
    private OnExpiredListener listener;
    private boolean useDefaultTexts;
    private String prefixText;
    private String suffixText;

    public CountDown(DateTime expiration) {
        this.expiration = expiration;
    }

    public void addTo(ViewGroup parent) {
        this.parent = parent;

        counterContainer = (ViewGroup) LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.part_countdown, null, false);

        this.countdown = ButterKnife.findById(counterContainer, R.id.countdown);
        parent.addView(counterContainer);
        // Handler() binds to the calling thread's looper, so addTo must run on a looper thread,
        // normally the UI thread.
        handler = new Handler();
        // In default mode the prefix is the event_starts_in string followed by a space.
        useDefaultTexts = true;
        tick();
    }

    public void addTo(ViewGroup parent, String prefixText, String suffixText) {
        this.parent = parent;

        this.prefixText = prefixText;
        this.suffixText = suffixText;
        this.useDefaultTexts = false;

        counterContainer = (ViewGroup) LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.part_countdown, null, false);

        this.countdown = ButterKnife.findById(counterContainer, R.id.countdown);
        parent.addView(counterContainer);
        handler = new Handler();
        tick();
    }

    /**
     * If the expiration has already passed, addTo fires the listener at once, so a listener set
     * after addTo misses that call.
     */
    public void setListener(OnExpiredListener listener) {
        this.listener = listener;
    }

    public void detach() {
        handler.removeCallbacks(ticker);
        // removeAllViews clears every child of the parent, not only the countdown view.
        parent.removeAllViews();
        parent = null;
    }

    private void tick() {
        DateTime now = new DateTime();
        long diffInMillis = expiration.getMillis() - now.getMillis();

        // On expiry no further tick is posted and the handler is released, so the display keeps
        // its last value.
        if (diffInMillis <= 0) {
            if (listener != null) {
                listener.onExpired();
            }

            handler.removeCallbacks(ticker);
            handler = null;
        } else {
            // 90061000 ms normalizes to 1 day 1 h 1 min 1 s; days are folded as 1*24+1, giving
            // "25:01:01".
            Period period = new Period(diffInMillis);
            period = period.normalizedStandard(PeriodType.dayTime());

            // Days are folded into the hours field: HH:MM:SS
            PeriodFormatter formatter = new PeriodFormatterBuilder()
                    .appendLiteral(
                            useDefaultTexts ?
                                    parent.getResources().getString(R.string.event_starts_in) + " ":
                                    prefixText)
                    .appendLiteral(String.format("%02d:", period.getDays() != 0 ? period.getDays() * 24 + period.getHours() : period.getHours()))
                    .toFormatter();

            // The formatter holds only literals, so print yields the prefix and the hours; minutes
            // and seconds are appended separately.
            String rez = formatter.print(period) + String.format("%02d:%02d", period.getMinutes(), period.getSeconds());
            countdown.setText(rez);

            // A fresh Runnable is kept in ticker each time, so detach can cancel the one still
            // pending.
            ticker = new Runnable() {
                @Override
                public void run() {
                    tick();
                }
            };
            handler.postDelayed(ticker, 1000);
        }
    }

    public interface OnExpiredListener {
        void onExpired();
    }
}
