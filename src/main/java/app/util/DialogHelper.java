/*
 * Creates and shows progress dialogs, and builds tip, confirm and input dialogs through the
 * CommonDialog builders. The plain progress methods return a new dialog on each call, and the
 * caller keeps it to dismiss it. The two shared methods instead go through the static fields,
 * which dismissProgressDialog clears. The builder-based methods return builder.build() without
 * showing it, so despite their names the caller must call show(). Every progress method calls
 * setContentView after show(), so the custom layout replaces the view the dialog installs when it
 * is first shown.
 */
package app.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.dinus.com.spinkit.SpinKitView;
import app.dinus.com.spinkit.Style;

import cn.com.dk.common.R;

/**
 * Factory methods for progress and tip dialogs. The shared progress dialog lives in static fields,
 * so at most one exists at a time. Every shared call reuses it until dismissProgressDialog clears
 * it, or the back key cancels a cancelable one.
 */
public class DialogHelper {
    /**
     * Null means no shared dialog exists. Both shared methods use this one field, so a dialog
     * created by one is reused by the other, keeping its first cancelable setting and view.
     */
    private static ProgressDialog sProgressDialog;
    private static View sProgressView;
    /**
     * The identity check means that only the dialog currently held in the field clears the shared
     * state when cancelled.
     */
    private static final DialogInterface.OnCancelListener sClearOnCancel = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (dialog == sProgressDialog) {
                dismissProgressDialog();
            }
        }
    };

    /**
     * Cancelable with the back key. It is not tracked in the static fields, so
     * dismissProgressDialog does not affect it.
     */
    public static ProgressDialog showProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCancelable(true);
        dialog.show();
        dialog.setContentView(R.layout.dk_progress_dialog);
        dialog.setIndeterminate(true);
        return dialog;
    }

    public static ProgressDialog showUncancelableProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        dialog.show();
        dialog.setContentView(R.layout.dk_progress_dialog);
        dialog.setIndeterminate(true);
        return dialog;
    }

    /**
     * message is a string resource id. Because the dialog is not cancelable, the back key runs
     * callback instead of closing it; the callback decides what to do.
     */
    public static ProgressDialog showProgressDialogWithCallback(Context context, int message, Runnable callback) {
        ProgressDialog dialog = new CallbackProgressDialog(context, callback);
        dialog.setCancelable(false);
        dialog.show();
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dk_progress_dialog_with_ind, null);
        TextView msgText = (TextView) v.findViewById(R.id.progress_message);
        msgText.setText(message);
        dialog.setContentView(v);
        dialog.setIndeterminate(true);
        return dialog;
    }

    /**
     * cancelable and the inflated view are applied only when the dialog is created. Later calls
     * change only the message, and setIndeterminate runs after show() here, as in the other
     * progress methods.
     */
    public static ProgressDialog showSharedProgressDialog(Context context, boolean cancelable, int message) {
        if (sProgressDialog == null) {
            sProgressDialog = new ProgressDialog(context);
            sProgressDialog.setCancelable(cancelable);
            sProgressDialog.setOnCancelListener(sClearOnCancel);
            LayoutInflater inflater = LayoutInflater.from(context);
            sProgressView = inflater.inflate(R.layout.dk_progress_dialog_with_ind, null);
        }
        sProgressDialog.show();
        TextView msgText = (TextView) sProgressView.findViewById(R.id.progress_message);
        msgText.setText(message);
        sProgressDialog.setContentView(sProgressView);
        sProgressDialog.setIndeterminate(true);
        return sProgressDialog;
    }

    /**
     * Same flow as showSharedProgressDialog, but with a String message and a spinner drawable set
     * on creation only. If the other method created the dialog first, its view is reused without
     * this drawable.
     */
    public static ProgressDialog showSharedSpinnerProgressDialog(Context context, boolean cancelable, String message) {
        if (sProgressDialog == null) {
            sProgressDialog = new ProgressDialog(context);
            sProgressDialog.setCancelable(cancelable);
            sProgressDialog.setOnCancelListener(sClearOnCancel);
            LayoutInflater inflater = LayoutInflater.from(context);
            sProgressView = inflater.inflate(R.layout.dk_progress_dialog_with_ind, null);
            SpinKitView spinKit = (SpinKitView) sProgressView.findViewById(R.id.spin_kit);
            // This drawable is installed only when a new shared dialog is created.
            SpinnerDrawable drawable = app.dinus.com.spinkit.a.a(Style.CIRCLE);
            spinKit.setIndeterminateDrawable(drawable);
        }
        sProgressDialog.show();
        TextView msgText = (TextView) sProgressView.findViewById(R.id.progress_message);
        msgText.setText(message);
        sProgressDialog.setContentView(sProgressView);
        sProgressDialog.setIndeterminate(true);
        return sProgressDialog;
    }

    /**
     * Does nothing when there is no shared dialog. Otherwise it dismisses the dialog and nulls
     * both fields so the next shared call builds a new one.
     */
    public static void dismissProgressDialog() {
        if (sProgressDialog != null) {
            sProgressDialog.dismiss();
            sProgressDialog = null;
            sProgressView = null;
        }
    }

    /**
     * Schedules nothing when no shared view exists yet. The posted runnable calls
     * dismissProgressDialog, which acts on whichever shared dialog the field holds when it runs.
     */
    public static void dismissProgressDialogDelayed(long delayMillis) {
        if (sProgressView != null) {
            sProgressView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                }
            }, delayMillis);
        }
    }

    /**
     * Both buttons use the default cancel and confirm strings. Null listeners are allowed, and the
     * buttons still close the dialog.
     */
    public static CommonDialog showTipDialog(Context context, CharSequence title, CharSequence tipContent, DialogInterface.OnClickListener negativeClickListener, DialogInterface.OnClickListener positiveClickListener) {
        CommonDialog.TipDialogBuilder builder = new CommonDialog.TipDialogBuilder(context);
        builder.setTitle(title);
        builder.setTipContent(tipContent);
        builder.setNegativeButton(context.getString(R.string.common_dialog_btn_cancel), negativeClickListener);
        builder.setPositiveButton(context.getString(R.string.common_dialog_btn_confirm), positiveClickListener);
        return builder.build();
    }

    public static CommonDialog showTipDialogWithPositive(Context context, CharSequence title, CharSequence tipContent, CharSequence positiveText, DialogInterface.OnClickListener positiveClickListener) {
        CommonDialog.TipDialogBuilder builder = new CommonDialog.TipDialogBuilder(context);
        builder.setTitle(title);
        builder.setTipContent(tipContent);
        // The empty listener is there because the button only needs to close the dialog, which the
        // base handler does after it.
        builder.setNegativeButton(context.getString(R.string.common_dialog_btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // A null or empty positiveText falls back to the default confirm string.
        builder.setPositiveButton(TextUtils.isEmpty(positiveText) ? context.getString(R.string.common_dialog_btn_confirm) : positiveText, positiveClickListener);
        return builder.build();
    }

    /**
     * A null cancelText or confirmText hides that button, because DialogBuilder checks only for
     * null.
     */
    public static CommonDialog showConfirmDialog(Context context, CharSequence title, CharSequence tipContent, CharSequence cancelText, DialogInterface.OnClickListener cancelClickListener, CharSequence confirmText, DialogInterface.OnClickListener confirmClickListener) {
        CommonDialog.TipDialogBuilder builder = new CommonDialog.TipDialogBuilder(context);
        builder.setTitle(title);
        builder.setTipContent(tipContent);
        builder.setNegativeButton(cancelText, cancelClickListener);
        builder.setPositiveButton(confirmText, confirmClickListener);
        return builder.build();
    }

    public static CommonDialog showConfirmDialogWithClose(Context context, CharSequence title, CharSequence tipContent, CharSequence cancelText, DialogInterface.OnClickListener cancelClickListener, CharSequence confirmText, DialogInterface.OnClickListener confirmClickListener, DialogInterface.OnClickListener closeClickListener) {
        CommonDialog.TipDialogBuilder builder = new CommonDialog.TipDialogBuilder(context);
        builder.setTitle(title);
        builder.setTipContent(tipContent);
        builder.setNegativeButton(cancelText, cancelClickListener);
        builder.setPositiveButton(confirmText, confirmClickListener);
        // A null closeClickListener leaves the close button hidden.
        builder.setCloseButton(closeClickListener);
        return builder.build();
    }

    public static CommonDialog showDefaultTitleTipDialog(Context context, CharSequence tipContent, CharSequence cancelText, DialogInterface.OnClickListener cancelClickListener, CharSequence confirmText, DialogInterface.OnClickListener confirmClickListener) {
        CommonDialog.TipDialogBuilder builder = new CommonDialog.TipDialogBuilder(context);
        builder.setTitle(context.getString(R.string.common_dialog_title_tip));
        builder.setTipContent(tipContent);
        builder.setNegativeButton(cancelText, cancelClickListener);
        builder.setPositiveButton(confirmText, confirmClickListener);
        return builder.build();
    }

    /**
     * negativeText is never set, so only the positive button shows, and only if positiveText is
     * non-null.
     */
    public static CommonDialog showPositiveDialog(Context context, CharSequence title, CharSequence tipContent, CharSequence positiveText, DialogInterface.OnClickListener confirmClickListener) {
        CommonDialog.TipDialogBuilder builder = new CommonDialog.TipDialogBuilder(context);
        builder.setTitle(title);
        builder.setTipContent(tipContent);
        builder.setPositiveButton(positiveText, confirmClickListener);
        return builder.build();
    }

    /**
     * No title is set, so the title and divider are hidden. The order of the two button setters
     * does not change where they appear; the layout fixes that.
     */
    public static CommonDialog showTipDialogPositiveFirst(Context context, CharSequence tipContent, CharSequence positiveText, DialogInterface.OnClickListener positiveClickListener, CharSequence negativeText, DialogInterface.OnClickListener negativeClickListener) {
        CommonDialog.TipDialogBuilder builder = new CommonDialog.TipDialogBuilder(context);
        builder.setTipContent(tipContent);
        builder.setPositiveButton(positiveText, positiveClickListener);
        builder.setNegativeButton(negativeText, negativeClickListener);
        return builder.build();
    }

    /**
     * No hint is set, so the EditText shows none. Confirm closes the dialog only when
     * confirmClickListener returns true.
     */
    public static CommonDialog showInputDialog(Context context, CharSequence title, CharSequence tipContent, CharSequence cancelText, DialogInterface.OnClickListener cancelClickListener, CharSequence confirmText, CommonDialog.InputDialogBuilder.OnInputClickListener confirmClickListener) {
        CommonDialog.InputDialogBuilder builder = new CommonDialog.InputDialogBuilder(context);
        builder.setTitle(title);
        builder.setTipContent(tipContent);
        builder.setPositiveInputButton(confirmText, confirmClickListener);
        builder.setNegativeButton(cancelText, cancelClickListener);
        return builder.build();
    }

    /**
     * A ProgressDialog that runs a callback when the back key is pressed.
     */
    private static class CallbackProgressDialog extends ProgressDialog {

        private final Runnable callback;

        public CallbackProgressDialog(Context context, Runnable callback) {
            super(context);
            this.callback = callback;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            Log.d("MyProgressDialog", "dispatchKeyEvent " + event.getKeyCode());
            // Only the down event runs callback, so one back press (down and up) runs it once.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && callback != null) {
                callback.run();
            }
            // The event is still passed on. With setCancelable(false), as
            // showProgressDialogWithCallback sets it, back does not close the dialog.
            return super.dispatchKeyEvent(event);
        }
    }
}
