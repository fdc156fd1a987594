/*
 * A button that counts down in whole seconds. initTimer starts a java.util.Timer that ticks every
 * second on a background thread, and each tick posts to a Handler so the text and enabled state
 * change on the thread that built the button. After the last tick the button is re-enabled, its
 * original label comes back, the timer is cleared and the listener is notified.
 */
package com.lordavik.schoolbus.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import java.util.Timer;
import java.util.TimerTask;

public class TimerButton extends AppCompatButton {
    private String mText;

    /**
     * Receives seconds as a long, so its conversion must accept a long, such as %d.
     */
    private String mFormat = "%d";
    /**
     * Length in milliseconds; the default is 60 seconds.
     */
    private long mTotal = 60 * 1000;
    private long mTime;

    private Timer mTimer;
    private TimerTask mTimerTask;
    private OnTimerListener mListener;

    public TimerButton(Context context) {
        this(context, null);
    }

    public TimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps the label from construction so it can be restored when the countdown ends.
        mText = getText().toString();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String text = String.format(mFormat, mTime / 1000);
            setText(text);
            // Formatted text longer than five characters shrinks the text size, and nothing here
            // sets it back.
            if(text.length() > 5) {
                setTextSize(14f);
            }
            // With 60000 ms, the first tick (no delay) shows 60, the later ticks show 59 down to
            // 0, and the tick after 0 makes mTime negative, so it ends after about 60 seconds.
            mTime -= 1000;
            if (mTime < 0) {
                setEnabled(true);
                setText(mText);
                clearTimer();
                if (mListener != null) mListener.onTimer();
            }
        }
    };

    public void setTimeLength(long millisInFuture) {
        mTotal = millisInFuture;
    }

    public void setTextFormat(String format) {
        mFormat = format;
    }

    public void initTimer(boolean enabled) {
        // Cancels any earlier countdown so a second call never leaves two timers ticking.
        clearTimer();
        mTime = mTotal;
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        String text = String.format(mFormat, mTime / 1000);
        setText(text);
        // The caller chooses whether the button stays clickable during the countdown; at the end
        // it is always enabled.
        setEnabled(enabled);
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * The null checks let this run before any timer exists or twice in a row.
     */
    public void clearTimer() {
        if (mTimerTask != null) mTimerTask.cancel();
        if (mTimer != null) mTimer.cancel();

        mTimerTask = null;
        mTimer = null;
    }

    public void setOnTimerListener(OnTimerListener listener) {
        mListener = listener;
    }

    public interface OnTimerListener {
        void onTimer();
    }

}
