/*
 * Lets a user ask for a new password to be sent to the e-mail on their account. initViews prefills
 * the account field with the last used account from AppMarketManager, and the button runs
 * validateInput and then requestPasswordReset. The request goes through AccountApi.forgotPassword
 * under a shared progress dialog. Success shows a notice whose only button finishes the activity,
 * while an error shows a toast and keeps the form for another try.
 */
package kl.dk.com.cn.minemod.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.dk.activity.DKBaseActivity;
import cn.com.dk.network.JsonCallback;

import kl.dk.com.cn.minemod.R;

import app.util.AccountApi;
import app.util.DialogHelper;
import app.util.ToastUtils;
import app.util.ErrorMessages;
import app.util.ThemeHelper;
import app.util.AppMarketManager;

public class AccountFindPasswdActivity extends DKBaseActivity {
    private boolean active;
    /**
     * The activity itself, stored so inner listeners and callbacks can use it as a Context.
     */
    private Context context;
    EditText accountEdit;
    EditText emailEdit;
    View emailLine;
    View accountLine;
    Button findButton;

    @Override
    public boolean isShowToolBar() {
        return true;
    }

    @Override
    public String obtainToolBarTitle() {
        return "找回密码";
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

        accountEdit = (EditText) findViewById(R.id.findpw_account_edit);
        // Swaps the account underline colour on focus; accountLine is assigned a few lines below
        // and read only when focus changes.
        accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    accountLine.setBackgroundColor(getResources().getColor(R.color.edit_line_focus_col));
                }else {
                    accountLine.setBackgroundColor(getResources().getColor(R.color.edit_line_normal_col));
                }
            }
        });
        String account = AppMarketManager.getLastAccount();
        // The saved account is filled in only when it is non-empty, so without one the field stays
        // blank.
        if (!TextUtils.isEmpty(account)) {
            accountEdit.setText(account);
        }
        accountLine = findViewById(R.id.findpw_account_line);

        // This field holds the e-mail address used to recover the password
        emailEdit = (EditText) findViewById(R.id.findpw_passwd_edit);
        // Same underline colouring as the account field, using emailLine.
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
        emailLine = findViewById(R.id.findpw_passwd_line);

        findButton = (Button) findViewById(R.id.findpw_acount_btn);
        findButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a failed check validateInput has already shown the reason, so nothing is
                // sent.
                if (validateInput()) {
                    requestPasswordReset();
                }
            }
        });
    }

    /**
     * Checks in order and stops at the first failure with a toast: account empty, account shorter
     * than 5 characters, e-mail empty, e-mail without '@'. For example, account "abcd" fails on
     * length before the e-mail is looked at, while "abcde" with "x" fails only on the missing '@'.
     */
    private boolean validateInput() {
        boolean goLogin = false;
        final String account = accountEdit.getText().toString();
        final String email = emailEdit.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showToast(context, "请输入账号");
        } else if (account.length() < 5) {
            ToastUtils.showToast(context, "账号长度不得小于5位");
        } else if (TextUtils.isEmpty(email)) {
            ToastUtils.showToast(context, "请输入邮箱地址");
        } else if (!email.contains("@")) {
            ToastUtils.showToast(context, "请输入正确的邮箱地址");
        } else {
            goLogin = true;
        }
        return goLogin;
    }

    private void requestPasswordReset() {
        DialogHelper.showSharedProgressDialog(context, false, R.string.find_passwd_ing);
        final String account = accountEdit.getText().toString();
        final String email = emailEdit.getText().toString();
        // The response type is Object and its body is not read; any success callback is treated as
        // the password having been sent.
        AccountApi.forgotPassword(context, account, email, new JsonCallback<Object>() {
            @Override
            public void onSuccess(int httpCode, Object rsp) {
                DialogHelper.dismissProgressDialog();
                // The progress dialog is closed before the notice appears, and the activity
                // finishes only when the user taps the notice's button.
                DialogHelper.showPositiveDialog(context,
                        "重要提示", "密码已发到邮箱，请到邮箱查看新密码。\n如\"收件箱\"无邮件，请尝试到\"垃圾箱\"中查看。",
                        "知道了", new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).show();
            }

            @Override
            public void onError(int httpCode, int statusCode, String msg) {
                // The progress dialog is closed and ErrorMessages turns the HTTP and status codes
                // into a toast; the typed values remain in the fields.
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
        return R.layout.activity_account_find_passwd;
    }

}
