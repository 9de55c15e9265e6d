/*
 * Drives AuthCodeTimer on Robolectric's paused main looper. idleFor advances the virtual clock, so
 * the test does not wait in real time. After 1.5 seconds the timer is still counting, the button
 * is disabled and it shows a count. After 20 more seconds the countdown has ended, and the button
 * is enabled again and shows the label given to startCountdown.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AuthCodeTimerTest {

    @Test
    public void buttonCountsDownThenIsRestoredAndCountingEnds() {
        Button button = new Button(RuntimeEnvironment.getApplication());
        AuthCodeTimer timer = new AuthCodeTimer();

        timer.startCountdown(RuntimeEnvironment.getApplication(), button, "获取验证码");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(timer.isCounting());
        assertFalse(button.isEnabled());
        // Expects a two-digit count starting with 1, followed by a non-digit, 1.5 seconds into the
        // countdown.
        assertTrue(button.getText().toString().matches("1\\d\\D.*"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertFalse(timer.isCounting());
        assertTrue(button.isEnabled());
        // The restored text must equal the exact label passed to startCountdown.
        assertEquals("获取验证码", button.getText().toString());
    }
}
