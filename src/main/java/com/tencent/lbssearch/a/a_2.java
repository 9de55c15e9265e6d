package com.tencent.lbssearch.a;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import util.ErrorLogger;

public class a_2 {

    // Builds the category filter, e.g. "category=a,b"
    public static String a(String... categories) {
        // A null array gives "", while an empty array gives just "category=".
        String category = "";
        if (categories != null) {
            category = "category=";

            // Names are joined with commas and not escaped, e.g. ("a", "b") gives "category=a,b".
            for (int i = 0; i < categories.length; i++) {
                if (i == 0) {
                    category += categories[i];
                } else {
                    category += "," + categories[i];
                }
            }
        }

        return category;
    }

    // Reads the map key from the application's meta-data
    public static String a(Context context) {
        // Stays "" when the package lookup fails or the app has no meta-data; a missing meta-data
        // key makes getString return null.
        String key = "";
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle != null) {
                key = bundle.getString("TencentMapSDK");
            }
        } catch (PackageManager.NameNotFoundException e) {
            ErrorLogger.log(e);
        }
        return key;
    }

}
