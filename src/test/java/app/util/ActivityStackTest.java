/*
 * Checks that ActivityStack keeps working after finishAll(false). An activity added after one
 * finishAll must still be finished by the next call.
 */
package app.util;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ActivityStackTest {

    @Test
    public void activitiesOpenedAfterFinishAllWithoutExitAreStillClosedByTheNextOne() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityStack.getInstance().addActivity(first);
        ActivityStack.getInstance().finishAll(false);
        assertTrue(first.isFinishing());

        // The second round fails if the first finishAll left the stack unable to take or finish
        // new activities.
        Activity later = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityStack.getInstance().addActivity(later);
        ActivityStack.getInstance().finishAll(false);
        assertTrue(later.isFinishing());
    }
}
