/*
 * Checks that RequestUtils.fillParams adds command, the sequence id it returns, channel, ver and
 * pt, plus an sv signature computed by DKJni's md5 over command, sequence id, "1.0" and the
 * current hour. buildUrl, given a URL that already has a query and the command -1, appends the
 * signed fields after & and leaves out command.
 */
package cn.com.dk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import cn.com.dk.jni.DKJni;
import com.loopj.android.http.RequestParams;

@RunWith(RobolectricTestRunner.class)
public class RequestUtilsTest {

    @Test
    public void fillParamsAddsCommonFieldsAndHourlySign() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The hour is read before and after the call, so the sign check still holds if the hour
        // turns over in between: 20:59:59 then 21:00:00 gives two candidate hours.
        String hourBefore = new SimpleDateFormat("yyyyMMddHH").format(new Date());
        RequestParams rp = new RequestParams();
        String seq = RequestUtils.fillParams(ctx, rp, 3000);
        String hourAfter = new SimpleDateFormat("yyyyMMddHH").format(new Date());

        Map<String, String> p = new HashMap<>();
        // RequestParams.toString gives key=value pairs joined by &, and each pair is split at its
        // first =.
        for (String kv : rp.toString().split("&")) {
            p.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        }
        assertEquals("3000", p.get("command"));
        assertEquals(seq, p.get("sequenceId"));
        assertEquals("official", p.get("channel"));
        assertEquals("1.0.0.19", p.get("ver"));
        assertEquals("100", p.get("pt"));
        String sv = p.get("sv");
        assertTrue(sv.equals(DKJni.getInstance().md5(ctx, "3000" + seq + "1.0" + hourBefore))
                || sv.equals(DKJni.getInstance().md5(ctx, "3000" + seq + "1.0" + hourAfter)));
        String url = RequestUtils.buildUrl(ctx, "http://h/p?x=1", new RequestParams(), -1);
        assertTrue(url, url.startsWith("http://h/p?x=1&") && url.contains("sv=") && !url.contains("command="));
    }
}
