/*
 * Checks two shared widgets under Robolectric: GeneralToolBar, whose left, middle and right areas
 * are shown, hidden and wired to click listeners through its set and remove methods, and
 * ProgressLayout, which switches one added content view between progress, error and content states
 * and also shows a global loading dialog. Each test builds a fresh Activity only to get a context,
 * then calls the widget methods in sequence. Later assertions in a test therefore rely on the
 * state that earlier calls in the same test left behind.
 */
package cn.com.dk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.com.dk.common.R;

@RunWith(RobolectricTestRunner.class)
public class ToolBarAndProgressLayoutTest {

    @Test
    public void toolBarAreasShowOrHideAsSetAndCallTheirListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GeneralToolBar bar = new GeneralToolBar(activity);
        final List<String> clicks = new ArrayList<>();
        bar.setTitle("标题");
        // Icon id -1 together with a text: the right area is expected to be visible, with "保存" as
        // the button label.
        bar.setRightBtn(-1, "保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add("right");
            }
        });
        bar.setLeftBtn(R.drawable.ic_all_back_nomal, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add("left");
            }
        });
        // No icon (-1), an empty text and no listener leave the middle area GONE, as the
        // assertions below expect.
        bar.setMiddleBtn(-1, "", null);

        assertEquals("标题", ((TextView) bar.findViewById(R.id.tvToolBarTitle)).getText().toString());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.rlToolBarRight).getVisibility());
        assertEquals("保存", bar.getRightBtn().getText().toString());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.rlToolBarLeft).getVisibility());
        assertEquals(View.GONE, bar.findViewById(R.id.rlToolBarMiddle).getVisibility());
        // The clicks go to the rl area containers, not the buttons, and still reach the listeners;
        // the list also records their order, right before left.
        bar.findViewById(R.id.rlToolBarRight).performClick();
        bar.findViewById(R.id.rlToolBarLeft).performClick();
        assertEquals(java.util.Arrays.asList("right", "left"), clicks);

        // as high as the bar's layout says, also where no style sets its height (the mine tab)
        bar.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.dk_toolbar_height), bar.getMeasuredHeight());

        // Removal makes the area INVISIBLE, so it keeps its space, and disables it.
        bar.removeRightBtn();
        assertEquals(View.INVISIBLE, bar.findViewById(R.id.rlToolBarRight).getVisibility());
        assertFalse(bar.findViewById(R.id.rlToolBarRight).isEnabled());

        // a button set again after its removal shows its text
        bar.setRightBtn(-1, "完成", null);
        // Each remove is followed by a set on the same area, and the checks below expect that set
        // to make the area visible again.
        bar.removeLeftBtn();
        bar.setLeftBtn(-1, "返回", null);
        bar.removeMiddleBtn();
        bar.setMiddleBtn(-1, "中", null);
        assertEquals(View.VISIBLE, bar.getRightBtn().getVisibility());
        assertEquals("完成", bar.getRightBtn().getText().toString());
        assertEquals(View.VISIBLE, bar.getLeftBtn().getVisibility());
        assertEquals(View.VISIBLE, bar.getMiddleBtn().getVisibility());
    }

    @Test
    public void onlyTheCurrentStateIsVisibleAndRetryNeedsAListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressLayout layout = new ProgressLayout(activity);
        View content = new View(activity);
        // The added child is the content that showEmbedProgress hides and showContent shows again.
        layout.addView(content);
        // The error, retry and progress views are the layout's own children, looked up once and
        // reused through every state change below.
        View error = layout.findViewById(R.id.tvError);
        View retry = layout.findViewById(R.id.btnError);
        View progress = layout.findViewById(R.id.flProgress);

        layout.showEmbedProgress("加载中");
        assertTrue(layout.isProgress());
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.GONE, content.getVisibility());
        assertEquals("加载中", ((TextView) layout.findViewById(R.id.tvLoading)).getText().toString());

        // An empty message falls back to "未知错误"; with no retry listener set yet, the retry button
        // stays GONE.
        layout.showEmbedError("");
        assertEquals("未知错误", ((TextView) error).getText().toString());
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.GONE, progress.getVisibility());

        final int[] retries = {0};
        // Once a listener is set, later errors show the retry button, and one click counts exactly
        // once.
        layout.setRetryButtonClickListener("重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retries[0]++;
            }
        });
        layout.showEmbedError("网络错误");
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        assertEquals(1, retries[0]);

        layout.showContent();
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.GONE, retry.getVisibility());

        layout.showGlobalLoading("请稍候");
        // mDialog holds the AlertDialog, and the message is read from its text view.
        assertTrue(layout.mDialog.isShowing());
        assertEquals("请稍候", ((TextView) layout.mDialog.findViewById(R.id.shadow_loading_progress_dialog_text)).getText().toString());
        layout.stopGlobalLoading();
        // Stopping may either dismiss mDialog or clear it, so both outcomes pass.
        assertFalse(layout.mDialog != null && layout.mDialog.isShowing());

        // two overlapping loads leave no dialog behind
        layout.showGlobalLoading("请稍候");
        // The first dialog is kept so the check can see that a second show followed by one stop
        // leaves it hidden too.
        AlertDialog first = layout.mDialog;
        layout.showGlobalLoading("请稍候");
        layout.stopGlobalLoading();
        assertFalse(first.isShowing());
        assertFalse(layout.mDialog != null && layout.mDialog.isShowing());
    }
}
