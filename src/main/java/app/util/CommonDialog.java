/*
 * Builds a framed dialog from a shared layout. DialogBuilder collects the title, content view,
 * button texts and listeners. Its build() inflates the frame, inserts the content view, wires or
 * hides each button and sizes the window. TipDialogBuilder and InputDialogBuilder inflate their
 * own content layout inside build() before delegating to DialogBuilder.build(), so any view passed
 * to setContentView on them is replaced. Button clicks run their listener and then cancel the
 * dialog, except the input builder's positive button, which cancels only when its listener returns
 * true. build() never shows the dialog, so callers must call show() themselves.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dk.common.R;

public class CommonDialog extends Dialog {

    // "which" value passed to the close button's listener
    public static final int BUTTON_CLOSE = 1;
    private Context context;

    /**
     * The context is kept in a field, and the theme falls back to the platform default in this
     * constructor.
     */
    public CommonDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * DialogBuilder.build() always uses this constructor, with either the builder's theme or
     * CommonDialogStyle.
     */
    public CommonDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Content is an inflated layout holding a tip TextView above an EditText. The positive button
     * can report the typed text to an OnInputClickListener.
     */
    public static class InputDialogBuilder extends DialogBuilder {

        public CharSequence tipContent;
        public CharSequence hintText;
        protected TextView tipView;
        protected EditText inputView;

        protected OnInputClickListener inputClickListener;


        public InputDialogBuilder(Context context, int theme) {
            super(context, theme);
        }

        public InputDialogBuilder(Context context) {
            super(context);
        }

        public InputDialogBuilder setTipContent(CharSequence tipContent) {
            this.tipContent = tipContent;
            return this;
        }

        /**
         * The first argument becomes the dialog title, not tipContent. The tip row therefore stays
         * hidden unless setTipContent is also called.
         */
        public InputDialogBuilder setTipAndHint(CharSequence tipContent, CharSequence hintContent) {
            setTitle(tipContent);
            this.hintText = hintContent;
            return this;
        }

        /**
         * Registers a null DialogInterface listener with the base class, so the base build() only
         * shows the button; build() here then replaces its click handler. The return type is
         * DialogBuilder, so chained calls after this one can no longer reach the input setters
         * without a cast.
         */
        public DialogBuilder setPositiveInputButton(CharSequence positiveText, OnInputClickListener inputClickListener) {
            this.inputClickListener = inputClickListener;
            return super.setPositiveButton(positiveText, null);
        }

        /**
         * Must run before DialogBuilder.build(), which throws when contentView is null. Each call
         * inflates a fresh layout, so calling build() again never reattaches a view that already
         * has a parent.
         */
        protected void initViews() {
            contentView = layoutInflater.inflate(R.layout.common_dialog_input, null);
            tipView = (TextView) contentView.findViewById(R.id.common_dialog_tv_content);
            inputView = (EditText) contentView.findViewById(R.id.common_dialog_et_input);
            // A null or empty tip hides the row (GONE), so the EditText sits directly under the
            // title.
            if (TextUtils.isEmpty(tipContent)) {
                tipView.setVisibility(View.GONE);
            } else {
                tipView.setText(tipContent);
            }
            inputView.setHint(hintText);
        }

        @Override
        public CommonDialog build() {
            // initViews() goes first because the base build() reads contentView and the button
            // fields it fills are used below.
            initViews();
            final CommonDialog dialog = super.build();
            // The positive button is visible only when positive text was non-null. With a listener
            // but no text, the button stays hidden and gets no handler.
            if (inputClickListener != null
                    && positiveButton.getVisibility() != View.GONE) {
                // Replaces the handler the base build() installed, so the base's unconditional
                // cancel() no longer runs for this button.
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the dialog, the EditText and its current text. Returning false
                        // keeps the dialog open, for example so the user can correct an entry.
                        if (inputClickListener.onInputClick(dialog, inputView, inputView.getText())) {
                            dialog.cancel();
                        }
                    }
                });
            }
            return dialog;
        }

        /**
         * Return true to close the dialog, false to leave it showing.
         */
        public interface OnInputClickListener {
            boolean onInputClick(DialogInterface dialog, EditText inputView, CharSequence inputText);
        }
    }

    /**
     * Content is a single TextView showing tipContent. Unlike the input builder, the view stays
     * visible even when the text is empty.
     */
    public static class TipDialogBuilder extends DialogBuilder {

        public CharSequence tipContent;
        protected TextView tipView;

        public TipDialogBuilder(Context context, int theme) {
            super(context, theme);
        }

        public TipDialogBuilder(Context context) {
            super(context);
        }

        public TipDialogBuilder setTipContent(CharSequence tipContent) {
            this.tipContent = tipContent;
            return this;
        }

        /**
         * Runs inside build(), replacing any content view set earlier, so the tip text is read at
         * build time, not at setter time.
         */
        protected void initViews() {
            contentView = layoutInflater.inflate(R.layout.common_dialog_tip, null);
            tipView = (TextView) contentView.findViewById(R.id.common_dialog_tv_content);
            tipView.setText(tipContent);
        }

        @Override
        public CommonDialog build() {
            initViews();
            return super.build();
        }
    }

    /**
     * Holds the configuration until build(). The view fields below are filled by build() and
     * overwritten on each call, so they refer to the most recently built dialog.
     */
    public static class DialogBuilder {

        /**
         * -1 is the "not set" value; build() then uses R.style.CommonDialogStyle.
         */
        protected int theme = -1;
        protected Context context;
        protected LayoutInflater layoutInflater;

        /**
         * A null or empty title hides both the title view and its divider.
         */
        protected CharSequence title = null;
        /**
         * Null button text hides that button. Only null counts, so an empty string still shows a
         * blank button.
         */
        protected CharSequence positiveText = null;
        protected CharSequence negativeText = null;

        protected DialogInterface.OnClickListener positiveClickListener;
        protected DialogInterface.OnClickListener negativeClickListener;
        protected DialogInterface.OnClickListener closeClickListener;
        /**
         * Required. build() throws a RuntimeException when this is still null.
         */
        protected View contentView;
        protected View dialogView;
        protected TextView titleView;
        protected Button positiveButton;
        protected Button negativeButton;
        protected Button closeButton;
        protected LinearLayout contentLayout;

        public DialogBuilder(Context context, int theme) {
            this.context = context;
            this.theme = theme;
            // The inflater is fetched once here, so the context must be non-null at construction.
            this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public DialogBuilder(Context context) {
            this(context, -1);
        }

        public DialogBuilder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public DialogBuilder setTitleRes(int resId) {
            // getText keeps any styling in the string resource, unlike getString.
            this.title = context.getText(resId);
            return this;
        }

        public DialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public DialogBuilder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public DialogBuilder setPositiveButton(CharSequence text,
                                               final DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveClickListener = listener;

            return this;
        }

        public DialogBuilder setNegativeButton(CharSequence text,
                                               final DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeClickListener = listener;

            return this;
        }

        /**
         * The close button is shown only for a non-null listener; passing null hides it again.
         */
        public DialogBuilder setCloseButton(final DialogInterface.OnClickListener listener) {
            this.closeClickListener = listener;

            return this;
        }

        public CommonDialog build() {

            // For example, setTheme(-1) or the one-argument constructor both lead to
            // CommonDialogStyle.
            final CommonDialog dialog = new CommonDialog(context,
                    -1 != theme ? theme : R.style.CommonDialogStyle);
            // A fresh frame per call. For a plain DialogBuilder, the same contentView would
            // already have a parent on a second build(), and addView rejects such a view.
            dialogView = layoutInflater.inflate(R.layout.common_dialog_frame, null);
            if (contentView != null) {
                titleView = (TextView) dialogView
                        .findViewById(R.id.common_dialog_tv_title);
                if (TextUtils.isEmpty(title)) {
                    titleView.setVisibility(View.GONE);
                    View common_dialog_divider = dialogView.findViewById(R.id.common_dialog_divider);
                    common_dialog_divider.setVisibility(View.GONE);
                } else {
                    titleView.setText(title);
                }

                contentLayout = (LinearLayout) dialogView.findViewById(R.id.common_dialog_ll_content);
                contentLayout.addView(contentView);
            } else {
                // Thrown before any button is wired or the window is styled.
                throw new RuntimeException("Can't be without content,content view is null.");
            }

            closeButton = (Button) dialogView.findViewById(R.id.btn_close);
            if (closeClickListener != null) {
                closeButton.setVisibility(View.VISIBLE);
                closeButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (closeClickListener != null) {
                            // BUTTON_CLOSE is 1, distinct from DialogInterface.BUTTON_POSITIVE
                            // (-1) and BUTTON_NEGATIVE (-2), so one shared listener can tell the
                            // buttons apart.
                            closeClickListener.onClick(dialog, BUTTON_CLOSE);
                        }
                        // cancel() works even though applyWindowStyle makes the dialog
                        // non-cancelable; that setting only blocks the back key and outside
                        // touches.
                        dialog.cancel();
                    }
                });
            } else {
                closeButton.setVisibility(View.GONE);
            }

            positiveButton = (Button) dialogView
                    .findViewById(R.id.common_dialog_btn_positive);
            if (positiveText != null) {
                positiveButton.setText(positiveText);
                // A button with text but no listener still closes the dialog when tapped.
                positiveButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (positiveClickListener != null) {
                            positiveClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                        dialog.cancel();
                    }
                });
            } else {
                positiveButton.setVisibility(View.GONE);
            }
            negativeButton = (Button) dialogView
                    .findViewById(R.id.common_dialog_btn_negative);
            if (negativeText != null) {
                negativeButton.setText(negativeText);
                negativeButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (negativeClickListener != null) {
                            negativeClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                        }
                        dialog.cancel();
                    }
                });
            } else {
                negativeButton.setVisibility(View.GONE);
            }
            // The content view is set before applyWindowStyle, so the width is applied to the
            // window that holds the finished layout.
            dialog.setContentView(dialogView);
            applyWindowStyle(dialog);
            return dialog;
        }

        /**
         * Public so other Dialog instances can get the same behaviour. Afterwards only button
         * handlers or code can close the dialog.
         */
        public void applyWindowStyle(Dialog dialog) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            int screenWidth = ScreenUtils.getScreenWidth(context);
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The width is 85% of the value ScreenUtils reports, truncated. For example, 1080 px
            // gives 918 and 720 px gives 612; the height is left as the window already has it.
            lp.width = (int) (screenWidth * 0.85);
            dialogWindow.setAttributes(lp);
        }
    }

}
