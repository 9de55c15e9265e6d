/*
 * Drives a button through a countdown: while it runs, the button is disabled and shows the
 * remaining seconds, and when it ends or is stopped, the button is re-enabled with a finish text.
 * Each start stores the button, context and finish text in fields that the timer callbacks and
 * stopCountdown read. A counting flag records whether a countdown is live.
 */
package app.util;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.Button;

import cn.com.dk.common.R;

public class AuthCodeTimer {
    private static final long DEFAULT_MILLIS_IN_FUTURE = 20000; //默认20s
    private static final long DEFAULT_INTERVAL = 1000; //默认间隔1s

    private Button button;
    private Context context;
    private CountDownTimer timer;
    private String finishText;
    private boolean counting = false;

    /**
     * start it
     * @param context
     * @param button
     * @param onFinishStr
     */
    public void startCountdown(Context context, Button button, String onFinishStr) {
        startCountdown(context, button, DEFAULT_MILLIS_IN_FUTURE, DEFAULT_INTERVAL, onFinishStr);
    }

    /**
     * start it
     * @param context
     * @param button
     * @param millisInFuture
     * @param countDownInterval
     * @param onFinishStr
     */
    public void startCountdown(Context context, Button button, long millisInFuture, long countDownInterval, String onFinishStr) {
        // The callbacks read these fields through the outer instance, so they use the values from
        // the most recent start.
        this.button = button;
        this.context = context;
        this.finishText = onFinishStr;
        // A running countdown is cancelled first, so only one timer drives the button.
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (AuthCodeTimer.this.button != null) {
                    // Integer division truncates, so 19999 ms left shows as 19 and 999 ms as 0.
                    AuthCodeTimer.this.button.setText(AuthCodeTimer.this.context.getString(R.string.getauthcode_wait_time,
                            String.valueOf(millisUntilFinished / 1000)));
                    AuthCodeTimer.this.button.setEnabled(false);
                    AuthCodeTimer.this.button.setTextColor(Color.parseColor("#ffffff"));
                }
            }

            @Override
            public void onFinish() {
                AuthCodeTimer.this.counting = false;
                if (AuthCodeTimer.this.button != null) {
                    AuthCodeTimer.this.button.setText(AuthCodeTimer.this.finishText);
                    AuthCodeTimer.this.button.setEnabled(true);
                    AuthCodeTimer.this.button.setTextColor(Color.parseColor("#ffffff"));
                }
            }
        };
        timer.start();
        counting = true;
    }

    /**
     * stop it
     */
    public void stopCountdown() {
        // Cancels the timer before its onFinish can run, then restores the button the way onFinish
        // would. Called before any start, it only clears the flag, because timer and button are
        // still null.
        counting = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (button != null) {
            button.setText(finishText);
            button.setEnabled(true);
            button.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Set by startCountdown; cleared by stopCountdown or when the countdown finishes.
     */
    public boolean isCounting() {
        return counting;
    }
}
