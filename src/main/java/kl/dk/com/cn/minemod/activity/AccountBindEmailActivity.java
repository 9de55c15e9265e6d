/*
 * Lets a signed-in user attach an e-mail address to their account. initViews shows the stored
 * username in a disabled field and checks the typed address with validateEmail. It then shows a
 * warning dialog, and only that dialog's confirming button calls bindEmail. bindEmail shows a
 * shared progress dialog and sends the address through AccountApi. On success it asks
 * DKUserManager to re-check the user status, and only a successful check opens the main screen and
 * finishes this activity. Every failure path dismisses the progress dialog and shows a toast,
 * leaving the user on this screen to retry.
 */
package kl.dk.com.cn.minemod.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.dk.activity.DKBaseActivity;
import cn.com.dk.module.DKUserManager;
import cn.com.dk.module.bean.UserInfo;
import cn.com.dk.module.UserStatusListener;
import cn.com.dk.module.login.bean.RspUserInfo;
import cn.com.dk.network.JsonCallback;

import kl.dk.com.cn.minemod.R;

import app.util.AccountApi;
import app.util.DialogHelper;
import app.util.ToastUtils;
import app.util.IntentFactory;
import app.util.ErrorMessages;
import app.util.ThemeHelper;

public class AccountBindEmailActivity extends DKBaseActivity {
    /**
     * Set to true in initViews and back to false in onDestroy.
     */
    private boolean active;
    /**
     * Holds the activity itself. It is assigned in initViews before any listener is registered, so
     * the anonymous listeners and network callbacks can pass it to dialogs, toasts and API calls.
     */
    private Context context;
    EditText accountEdit;
    EditText emailEdit;
    View emailLine;
    View accountLine;
    Button bindEmailButton;
    /**
     * Base-class hooks: show the toolbar with a fixed title and no embedded progress layout,
     * because progress on this screen is shown through DialogHelper.
     */
    @Override
    public boolean isShowToolBar() {
        return true;
    }

    @Override
    public String obtainToolBarTitle() {
        return "绑定邮箱";
    }

    @Override
    public boolean isEmbedProgressLayout() {
        return false;
    }

    @Override
    protected void initViews(View mainView) {
        active = true;
        this.context = this;
        ThemeHelper.applyTheme(this);

        obtainToolBar().setLeftBtn(R.mipmap.back_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        UserInfo userInfo = DKUserManager.getInstance().getUserInfo(context);

        accountEdit = (EditText) findViewById(R.id.bindemail_account_edit);
        // The account is shown only for reference: it is filled from the stored profile and
        // disabled, so the e-mail field is the only input.
        accountEdit.setEnabled(false);
        accountEdit.setText(userInfo.getUsername());

        emailEdit = (EditText) findViewById(R.id.bindemail_email_edit);
        // Switches the underline colour on focus; emailLine is looked up a few lines below, and
        // the listener reads it only when focus changes.
        emailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    emailLine.setBackgroundColor(getResources().getColor(R.color.edit_line_focus_col));
                }else {
                    emailLine.setBackgroundColor(getResources().getColor(R.color.edit_line_normal_col));
                }
            }
        });
        emailLine = findViewById(R.id.bindemail_email_line);

        bindEmailButton = (Button) findViewById(R.id.bindemail_email_btn);
        bindEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateEmail has already shown a toast when it returns false, so no else branch
                // is needed.
                if (validateEmail()) {
                    final String email = emailEdit.getText().toString();
                    // Ask the user to confirm the address before binding it
                    DialogHelper.showConfirmDialog(context,
                            "重要提示", email +"\n此邮箱地址是以后找回密码和修改密码唯一的依据。请务必确保输入的邮箱地址是本人的而且是正确的，否则后果自负。",
                            "重新输入", new DialogInterface.OnClickListener() {
                                // The re-enter button has an empty handler: nothing is sent and
                                // the typed address stays in the field for editing.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }, "确定没错", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    bindEmail();
                                }
                            }).show();
                }
            }
        });
    }

    /**
     * Sends the address in emailEdit to the server. The progress dialog opened first must be
     * dismissed in each final callback. The bind response body is not read; the outcome is decided
     * by the user-status check that follows a successful request.
     */
    private void bindEmail(){
        DialogHelper.showSharedProgressDialog(context, false, R.string.bind_email_ing);
        final String email = emailEdit.getText().toString();
        AccountApi.bindEmail(context, email, new JsonCallback<RspUserInfo>() {
            @Override
            public void onSuccess(int httpCode, RspUserInfo rsp) {
                DKUserManager.getInstance().checkUserStatus(context, new UserStatusListener() {
                    @Override
                    public void onLoginFailed() {
                        DialogHelper.dismissProgressDialog();
                        ToastUtils.showToast(context, "绑定失败,请重试!");
                    }

                    @Override
                    public void onLoginSucceeded() {
                        DialogHelper.dismissProgressDialog();
                        // Opens the main screen and finishes this one, so back does not return to
                        // the binding form.
                        startActivity(IntentFactory.createMainIntent());
                        finish();
                    }

                    @Override
                    public void onSyncStarted() {

                    }

                    @Override
                    public void onSyncFailed() {
                        DialogHelper.dismissProgressDialog();
                        ToastUtils.showToast(context, "绑定失败,请重试!");
                    }
                });
            }

            @Override
            public void onError(int httpCode, int statusCode, String msg) {
                DialogHelper.dismissProgressDialog();
                ErrorMessages.toastErrorForResponse(context, httpCode, statusCode, msg);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        active = false;
    }

    @Override
    public int getContainerView() {
        return R.layout.activity_account_bind_email;
    }

    /**
     * Returns true only for a non-empty string containing '@', and shows a toast for the first
     * check that fails. For example, "" gets the empty-address toast, "abc" gets the format toast,
     * and "a@b" passes; no other format rule is applied.
     */
    private boolean validateEmail() {
        boolean goForBind = false;
        final String email = emailEdit.getText().toString();
        if (TextUtils.isEmpty(email)) {
            ToastUtils.showToast(context, "请输入邮箱地址");
        } else if (!email.contains("@")) {
            ToastUtils.showToast(context, "请输入正确的邮箱地址");
        } else {
            goForBind = true;
        }
        return goForBind;
    }

}
