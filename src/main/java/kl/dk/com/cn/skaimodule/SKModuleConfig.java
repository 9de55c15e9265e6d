/*
 * Shared, mutable static configuration of the picker.
 */
package kl.dk.com.cn.skaimodule;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

public class SKModuleConfig {
    /** apps listed first in the app picker */
    public static Collection<String> HOT_PACKAGES = new HashSet<>(Arrays.asList(
            "com.tencent.mm", "com.tencent.mobileqq", "com.sina.weibo", "com.eg.android.AlipayGphone",
            "com.ss.android.ugc.aweme", "com.taobao.taobao"));
}
