/*
 * The grid's "add app" cell: an AppData with only a localized name and an icon set, so packageName
 * stays null and userId stays 0.
 */
package io.virtualapp.home.models;

import android.content.Context;

import kl.dk.com.cn.skaimodule.R;

public class AddAppButton extends AppData {

    public AddAppButton(Context context) {
        name = context.getString(R.string.va_add_app);
        icon = context.getResources().getDrawable(R.drawable.va_app_icon_add);
    }
}
