/*
 * Logs a user in with account name and password, and acts as the LoginView that LoginPresenter
 * reports back to. After local checks, the login button shows a shared progress dialog and hands
 * the credentials to loginHelper.loginWithPassword. The presenter's answer arrives through
 * onSuccess, onOError, onAError, onACancel and the two status callbacks, and every result callback
 * except the status ones closes the progress dialog. A successful login opens the main screen, or
 * the e-mail binding screen when the account has no e-mail. Errors show a toast and are written to
 * the file log.
 */
package kl.dk.com.cn.minemod.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.dk.activity.DKBaseActivity;
import cn.com.dk.module.login.bean.RspLoginInfo;
import cn.com.dk.module.login.view.LoginView;

import kl.dk.com.cn.minemod.R;

import app.util.DialogHelper;
import app.util.FileLogger;
import app.util.ToastUtils;
import app.util.IntentFactory;
import app.util.LoginPresenter;
import app.util.ErrorMessages;
import app.util.ThemeHelper;
import app.util.AppMarketManager;
import app.util.ThirAuthConfig;

public class LoginAccountActivity extends DKBaseActivity implements LoginView {
    private boolean active;
    private Context context;
    EditText accountEdit;
    EditText passwdEdit;
    View passwdLine;
    View accountLine;
    Button loginButton;

    /**
     * Created and attached to this view at the end of initViews; the login button reads it only
     * when clicked, by which time it is set.
     */
    private LoginPresenter loginHelper;

    @Override
    public boolean isShowToolBar() {
        return true;
    }

    @Override
    public String obtainToolBarTitle() {
        return "账号密码登录";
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

        accountEdit = (EditText) findViewById(R.id.login_account_edit);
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
        if (!TextUtils.isEmpty(account)) {
            accountEdit.setText(account);
        }
        accountLine = findViewById(R.id.login_account_line);

        passwdEdit = (EditText) findViewById(R.id.login_passwd_edit);
        passwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    passwdLine.setBackgroundColor(getResources().getColor(R.color.edit_line_focus_col));
                }else {
                    passwdLine.setBackgroundColor(getResources().getColor(R.color.edit_line_normal_col));
                }
            }
        });

        passwdLine = findViewById(R.id.login_passwd_line);

        // Opens password recovery without finishing, so back returns to this login form.
        findViewById(R.id.logintype_acount_find_pw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AccountFindPasswdActivity.class);
                startActivity(intent);
            }
        });

        loginButton = (Button) findViewById(R.id.logintype_acount_btn);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    final String account = accountEdit.getText().toString();
                    final String passwd = passwdEdit.getText().toString();
                    // The progress text comes from the login module's resources, and the dialog
                    // stays until one of the result callbacks below dismisses it.
                    DialogHelper.showSharedProgressDialog(context, false, cn.com.dk.module.login.R.string.logining);
                    loginHelper.loginWithPassword(LoginAccountActivity.this, account, passwd);
                }
            }
        });

        loginHelper = new LoginPresenter();
        loginHelper.attachView(this);
    }

    /**
     * Stops at the first failing rule with a toast: account empty, account under 5 characters,
     * password empty, password under 6 characters. For example, "abcde" with "12345" passes the
     * account rules but fails on password length, while "abcde" with "123456" passes.
     */
    private boolean validateInput() {
        boolean goLogin = false;
        final String account = accountEdit.getText().toString();
        final String passwd = passwdEdit.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showToast(context, "请输入账号");
        } else if (account.length() < 5) {
            ToastUtils.showToast(context, "账号长度不得小于5位");
        } else if (TextUtils.isEmpty(passwd)) {
            ToastUtils.showToast(context, "请输入密码");
        } else if (passwd.length() < 6) {
            ToastUtils.showToast(context, "密码长度不得小于6位");
        } else {
            goLogin = true;
        }
        return goLogin;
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
        return R.layout.activity_login_account;
    }

    /**
     * The presenter's result is cast to RspLoginInfo, so any other type passed here would throw
     * ClassCastException.
     */
    @Override
    public void onSuccess(Object o) {
        handleLoginInfo((RspLoginInfo) o);
    }

    /**
     * Applies the same cast to the login info as onSuccess does, then hands everything to
     * handleLoginError.
     */
    @Override
    public void onOError(int httpCode, int statusCode, Object loginInfo, String errorMessage) {
        handleLoginError(httpCode, statusCode, (RspLoginInfo) loginInfo, errorMessage);
    }

    public void handleLoginInfo(RspLoginInfo loginInfo) {
        DialogHelper.dismissProgressDialog();
        // Accounts without an e-mail address are asked to bind one first
        if (TextUtils.isEmpty(loginInfo.getInfo().getEmail())) {
            // This activity is not finished on this branch, so it stays on the back stack under
            // the binding screen.
            Intent intent = new Intent(context, AccountBindEmailActivity.class);
            startActivity(intent);
        } else {
            startActivity(IntentFactory.createMainIntent());
            finish();
        }
    }

    /**
     * Closes the progress dialog, shows the server error as a toast, and logs only the two codes;
     * loginInfo and the message are not logged.
     */
    public void handleLoginError(int httpCode, int statusCode, RspLoginInfo loginInfo, String errorMessage) {
        DialogHelper.dismissProgressDialog();
        ErrorMessages.toastErrorForResponse(context, httpCode, statusCode, errorMessage);
        FileLogger.info(ThirAuthConfig.LOG_TAG, "DKLoginActivity -> onOError httpCode="+ httpCode
                + " statusCode=" + statusCode);
    }

    /**
     * The error is logged first, then the progress dialog is closed. Codes 2, 3 and 5 each pick a
     * message from the login module's strings, with the code appended for the first two; any other
     * code closes the dialog without a toast.
     */
    @Override
    public void onAError(int errCode, String errInfo) {
        FileLogger.info(ThirAuthConfig.LOG_TAG, "DKLoginActivity -> onAError errCode="+ errCode
                + " msg=" + errInfo);
        DialogHelper.dismissProgressDialog();
        switch (errCode) {
            case 2: {
                ToastUtils.showToast(context, context.getString(cn.com.dk.module.login.R.string.dk_thirdauth_err)
                        + "(eCode=" + errCode + ")");
                break;
            }
            case 3: {
                ToastUtils.showToast(context, context.getString(cn.com.dk.module.login.R.string.dk_thirdauth_err_user_cancel)
                        + "(eCode=" + errCode + ")");
                break;
            }
            case 5: {
                ToastUtils.showToast(context, context.getString(cn.com.dk.module.login.R.string.dk_thirdauth_err_wx_notinstalled));
                break;
            }
        }
    }

    /**
     * Status updates are only logged, and the progress dialog is left as it is.
     */
    @Override
    public void onOStatus(int statusCode) {
        FileLogger.info(ThirAuthConfig.LOG_TAG, "DKLoginActivity -> onOStatus statusCode="+ statusCode);
    }

    @Override
    public void onAStatus(int statusCode) {
        FileLogger.info(ThirAuthConfig.LOG_TAG, "DKLoginActivity -> onAStatus statusCode="+ statusCode);
    }

    /**
     * Shows the same cancel message used for code 3 in onAError, but without the code suffix.
     */
    @Override
    public void onACancel() {
        FileLogger.info(ThirAuthConfig.LOG_TAG, "DKLoginActivity -> onACancel ");
        DialogHelper.dismissProgressDialog();
        ToastUtils.showToast(context, context.getString(cn.com.dk.module.login.R.string.dk_thirdauth_err_user_cancel));
    }
}
