/*
 * Screen that changes the account password. The confirm button first runs validateInput, and only
 * a valid form reaches modifyPassword. That method shows a shared progress dialog and sends the
 * old and new texts through AccountApi.modifyPassword. On success the dialog closes, a toast
 * confirms and the screen finishes. On error the dialog closes, ErrorMessages toasts the response
 * and the user stays on the screen to try again.
 */
package kl.dk.com.cn.minemod.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.com.dk.activity.DKBaseActivity;
import cn.com.dk.network.JsonCallback;

import kl.dk.com.cn.minemod.R;

import app.util.AccountApi;
import app.util.DialogHelper;
import app.util.ErrorMessages;
import app.util.ThemeHelper;
import app.util.ToastUtils;

/**
 * Changes the password of the logged-in account (action cn.com.solnolia.action.mdypasswd, the
 * change-password row of the mine tab). The screen closes once the server took the new password.
 */
public class AccountModifyPasswdActivity extends DKBaseActivity {
    /**
     * Set in initViews and used by the toasts and callbacks, so it must be set before any click.
     */
    private Context context;
    EditText oldPasswdEdit;
    EditText newPasswdEdit;

    @Override
    public String obtainToolBarTitle() {
        return "修改密码";
    }

    @Override
    public int getContainerView() {
        return R.layout.activity_account_modify_passwd;
    }

    @Override
    protected void initViews(View mainView) {
        // Assigned before the listeners are attached, since they read it.
        this.context = this;
        ThemeHelper.applyTheme(this);

        obtainToolBar().setLeftBtn(R.mipmap.back_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        oldPasswdEdit = (EditText) findViewById(R.id.modifypw_old_edit);
        newPasswdEdit = (EditText) findViewById(R.id.modifypw_new_edit);
        findViewById(R.id.modifypw_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    modifyPassword();
                }
            }
        });
    }

    /**
     * Same rule as the login screen: the new password needs at least 6 characters.
     */
    private boolean validateInput() {
        boolean goModify = false;
        // Checks run in order and stop at the first failure, so only one toast shows; the old
        // password is checked only for being non-empty.
        if (TextUtils.isEmpty(oldPasswdEdit.getText().toString())) {
            ToastUtils.showToast(context, "请输入原密码");
        } else if (newPasswdEdit.getText().toString().length() < 6) {
            ToastUtils.showToast(context, "密码长度不得小于6位");
        } else {
            goModify = true;
        }
        return goModify;
    }

    private void modifyPassword() {
        // The false argument is passed unchanged to DialogHelper; both callbacks dismiss this
        // shared dialog before they do anything else.
        DialogHelper.showSharedProgressDialog(context, false, R.string.modify_passwd_ing);
        // The fields are read again at send time, so their current text is what goes to the
        // server.
        AccountApi.modifyPassword(context, oldPasswdEdit.getText().toString(), newPasswdEdit.getText().toString(),
                new JsonCallback<Object>() {
                    @Override
                    public void onSuccess(int httpCode, Object rsp) {
                        DialogHelper.dismissProgressDialog();
                        ToastUtils.showToast(context, "密码修改成功");
                        finish();
                    }

                    @Override
                    public void onError(int httpCode, int statusCode, String msg) {
                        DialogHelper.dismissProgressDialog();
                        ErrorMessages.toastErrorForResponse(context, httpCode, statusCode, msg);
                    }
                });
    }
}
