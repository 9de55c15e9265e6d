/*
 * Drives DialogHelper's dialogs inside a Robolectric activity by clicking their views and sending
 * keys. Every button callback goes into one list, so the click order across dialogs can be
 * checked. The tests cover tip, confirm-with-close, positive-only and input dialogs, plain and
 * back-key progress dialogs, and ToastUtils' custom toast. They also cover the shared progress
 * dialog, which later calls reuse until it is dismissed or closed with back. tearDown dismisses
 * the shared dialog, so no test starts with one left open.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.dinus.com.spinkit.SpinKitView;
import cn.com.dk.common.R;

@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {
    private Activity activity;
    /**
     * JUnit makes a new instance for each test method, so this list starts empty in every test.
     */
    private final List<Integer> clicks = new ArrayList<>();
    /**
     * One listener serves every button and records only which, so the final list shows the order
     * of clicks across all dialogs.
     */
    private final DialogInterface.OnClickListener record = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            clicks.add(which);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        DialogHelper.dismissProgressDialog();
    }

    /**
     * Goes through the view's own click, so the dialog's button wiring runs instead of the
     * listener being called directly.
     */
    private static void click(CommonDialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    @Test
    public void tipConfirmAndCloseButtonsCallTheirListenersAndClose() {
        CommonDialog tip = DialogHelper.showTipDialog(activity, "t", "content", record, record);
        tip.show();
        assertEquals("content", ((TextView) tip.findViewById(R.id.common_dialog_tv_content)).getText().toString());
        assertEquals("t", ((TextView) tip.findViewById(R.id.common_dialog_tv_title)).getText().toString());
        // The window width is 85% of the screen width, truncated to an int. For example, 480 px
        // gives 408.
        assertEquals((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.85),
                tip.getWindow().getAttributes().width);
        // The positive click reports BUTTON_POSITIVE and closes the dialog.
        click(tip, R.id.common_dialog_btn_positive);
        assertFalse(tip.isShowing());

        CommonDialog confirm = DialogHelper.showConfirmDialogWithClose(activity, "t", "c", "no", record, "yes", record, record);
        confirm.show();
        click(confirm, R.id.common_dialog_btn_negative);
        assertFalse(confirm.isShowing());
        // Shown again so the close button can be tested on the same dialog; it reports
        // CommonDialog.BUTTON_CLOSE.
        confirm.show();
        click(confirm, R.id.btn_close);

        // A null title hides the title view, and a dialog with one button has no negative button.
        CommonDialog positive = DialogHelper.showPositiveDialog(activity, null, "c", "ok", record);
        positive.show();
        assertEquals(View.GONE, positive.findViewById(R.id.common_dialog_btn_negative).getVisibility());
        assertEquals(View.GONE, positive.findViewById(R.id.common_dialog_tv_title).getVisibility());
        click(positive, R.id.common_dialog_btn_positive);

        // Tip positive, then confirm negative, then confirm close, then the positive dialog's
        // positive.
        assertEquals(java.util.Arrays.asList(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
                CommonDialog.BUTTON_CLOSE, DialogInterface.BUTTON_POSITIVE), clicks);
    }

    @Test
    public void inputDialogHandsTheTextToItsListenerAndWorksWithoutOne() {
        final List<String> inputs = new ArrayList<>();
        // The listener's return value decides whether the dialog closes. The first click returns
        // false (size 1) and keeps it open; the second returns true.
        CommonDialog input = DialogHelper.showInputDialog(activity, "name", null, "no", record, "ok",
                new CommonDialog.InputDialogBuilder.OnInputClickListener() {
                    @Override
                    public boolean onInputClick(DialogInterface dialog, EditText inputView, CharSequence inputText) {
                        inputs.add(inputText.toString());
                        return inputs.size() > 1;
                    }
                });
        input.show();
        ((EditText) input.findViewById(R.id.common_dialog_et_input)).setText("abc");
        click(input, R.id.common_dialog_btn_positive);
        // Still showing because the first call returned false.
        assertTrue(input.isShowing());
        click(input, R.id.common_dialog_btn_positive);
        assertFalse(input.isShowing());
        assertEquals(java.util.Arrays.asList("abc", "abc"), inputs);

        // With a null listener, the positive button just closes the dialog.
        CommonDialog noListener = DialogHelper.showInputDialog(activity, "name", null, "no", record, "ok", null);
        noListener.show();
        click(noListener, R.id.common_dialog_btn_positive);
        assertFalse(noListener.isShowing());
    }

    @Test
    public void progressDialogsShowAndTheSharedOneIsReused() {
        ProgressDialog plain = DialogHelper.showProgressDialog(activity);
        assertTrue(plain.isShowing());
        plain.dismiss();

        final int[] backs = {0};
        ProgressDialog withCallback = DialogHelper.showProgressDialogWithCallback(activity, R.string.common_dialog_title_tip,
                new Runnable() {
                    @Override
                    public void run() {
                        backs[0]++;
                    }
                });
        // A full back press is a down event and an up event. The callback must run once for the
        // pair, and the dialog stays open, leaving it to the caller to close.
        withCallback.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        withCallback.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, backs[0]);
        assertTrue(withCallback.isShowing());
        withCallback.dismiss();

        // The spinner variant must set a SpinnerDrawable as the SpinKitView's indeterminate
        // drawable.
        ProgressDialog shared = DialogHelper.showSharedSpinnerProgressDialog(activity, false, "loading");
        SpinKitView spin = (SpinKitView) shared.findViewById(R.id.spin_kit);
        assertTrue(spin.getIndeterminateDrawable() instanceof SpinnerDrawable);
        // Asking again while the shared dialog is open returns the same object and replaces its
        // message with the new string resource.
        assertSame(shared, DialogHelper.showSharedProgressDialog(activity, true, R.string.common_dialog_title_tip));
        assertEquals(activity.getString(R.string.common_dialog_title_tip),
                ((TextView) shared.findViewById(R.id.progress_message)).getText().toString());
        // Closes the shared dialog without needing a reference to it.
        DialogHelper.dismissProgressDialog();
        assertFalse(shared.isShowing());
    }

    @Test
    public void aSharedDialogClosedWithTheBackKeyIsNotReusedLater() {
        ProgressDialog first = DialogHelper.showSharedProgressDialog(activity, true, R.string.common_dialog_title_tip);
        // The back-key dismissal is posted to the main looper; idling runs it before the check.
        first.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isShowing());

        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressDialog second = DialogHelper.showSharedProgressDialog(other, true, R.string.common_dialog_title_tip);
        // After a back-key close the shared dialog is dropped, so another activity gets a new
        // dialog instead of the closed one built for the first.
        assertNotSame(first, second);
        assertTrue(second.isShowing());
    }

    @Test
    public void toastShowsItsTextAndEmptyTextShowsNothing() {
        // Empty text must show no toast. Idling first drains posted work, so a deferred toast
        // would still be counted.
        ToastUtils.showToast(activity, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        // Markup in the text is rendered, so the TextView holds only "saved". The duration passes
        // through unchanged.
        ToastUtils.showToastWithDuration(activity, "<b>saved</b>", Toast.LENGTH_LONG);
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull(toast);
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
        // The toast uses a custom view, found by the library's cus_toast_text id.
        TextView text = (TextView) toast.getView().findViewById(cn.com.dk.lib.R.id.cus_toast_text);
        assertEquals("saved", text.getText().toString());
    }
}
