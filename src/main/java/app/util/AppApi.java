/*
 * Wraps the app's HTTP endpoints as static calls that each build a RequestParams holding the
 * shared token, let RequestUtils.fillParams add its fields under a per-endpoint number, and pass
 * the request to the ApiClient singleton, which parses the reply into the given bean type and
 * reports through a JsonCallback. setToken must run before these calls, because every request
 * reads the static token when it is built and an unset token goes out as an empty string.
 * checkVersion is the one chained flow: when getLatest() is 1 it follows the returned link through
 * requestApkUrl. That raw request runs on a private shared client, and ResponseHandler unwraps its
 * redirect reply.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import cn.com.dk.lib.http.HttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import cn.com.dk.network.ApiClient;
import cn.com.dk.network.JsonCallback;
import cn.com.dk.network.RequestUtils;
import cn.com.dk.vapp.protocol.bean.RspAppMarketCfgBean;
import cn.com.dk.vapp.protocol.bean.RspCfgBean;
import cn.com.dk.vapp.protocol.bean.RspGetLocationCntBean;
import cn.com.dk.vapp.protocol.bean.RspVersionUpdateBean;
import cn.com.dk.vapp.protocol.bean.RspVipTimeBean;

import org.apache.http.Header;

/**
 * 网络请求工具
 */
public final class AppApi {

    /**
     * Public and mutable, and read by every request here and by VipApi, so a new value applies
     * only to requests built after it is set.
     */
    public static String token = "";        //保存临时Token

    /**
     * 配置token
     *
     */
    public static void setToken(String token) {
        AppApi.token = token;
    }

    /**
     * Shared by every requestApkUrl call; after each reply ResponseHandler.onFinish calls
     * cancelAllRequests on this same instance.
     */
    private static HttpClient httpClient = new HttpClient();

    /**
     * 检查最新版本
     *
     * @param cb 网络回调
     */
    public static void checkVersion( final Context context, final JsonCallback<RspVersionUpdateBean> cb) {
        // The result is resolved in two stages. The ApiClient reply must carry info with a
        // non-empty url, or cb gets onError(200, 500, ""). If getLatest() is anything but 1, the
        // bean goes to cb unchanged. If it is 1, the url is first resolved through requestApkUrl
        // and replaced by the redirect target before cb sees it.
        String url = "https://www.api-host.example/api/app/version/check";
        RequestParams rp = new RequestParams();
        rp.put("token", token);
        RequestUtils.fillParams(context, rp, 3000);

        ApiClient.getInstance().request(context, url, rp, RspVersionUpdateBean.class, new JsonCallback<RspVersionUpdateBean>() {
            @Override
            public void onSuccess(int statusCode, final RspVersionUpdateBean rsp) {
                // Example: info present, url non-empty and latest 0 gives cb.onSuccess with the
                // bean as received; info null or url empty gives the fixed error whatever the HTTP
                // status was.
                if (null != rsp
                    && null != rsp.getInfo()
                    && !TextUtils.isEmpty(rsp.getInfo().getUrl())) {

                    if (1 != rsp.getInfo().getLatest()) {
                        if (null != cb) cb.onSuccess(statusCode, rsp);

                    } else {
                        requestApkUrl(context, rsp.getInfo().getUrl(), new JsonCallback<String>() {

                            @Override
                            public void onSuccess(int statusCode, String s) {
                                // Overwrites url in place on the captured bean, so cb receives the
                                // redirect target instead of the url the server first returned.
                                rsp.getInfo().setUrl(s);    //返回最新的URL

                                if (null != cb)
                                    cb.onSuccess(statusCode, rsp);
                            }

                            @Override
                            public void onError(int httpCode, int statusCode, String msg) {
                                if (null != cb) {
                                    // The lookup's own status and message are dropped, so cb sees
                                    // the same fixed triple as for a malformed reply and cannot
                                    // tell the two apart.
                                    cb.onError(200, 500, "");
                                }
                            }
                        });
                    }
                } else {
                    if (null != cb) {
                        cb.onError(200, 500, "");
                    }
                }
            }

            @Override
            public void onError(int httpCode, int statusCode, String msg) {
                // Transport or parse errors from ApiClient pass on with their original codes,
                // unlike the two fixed-code failures above.
                if (null != cb)
                    cb.onError(httpCode, statusCode, msg);
            }
        });
    }

    /**
     * 汇报数据
     *
     * @param cb 网络回调
     */
    public static void reportStat(final Context context, String jsonArr, final JsonCallback<Boolean> cb) {
        // jsonArr is sent as one string parameter exactly as given; nothing here serialises or
        // checks it, and the reply is parsed as a Boolean.
        final String url = "https://www.report-host.example/stat/report/main_report";
        RequestParams rp = new RequestParams();
        rp.put("token", token);
        rp.put("jsonArr", jsonArr);
        RequestUtils.fillParams(context, rp, 220);

        ApiClient.getInstance().request(context, url, rp, Boolean.class, cb);
    }

    private static void requestApkUrl(Context context, String url, final JsonCallback<String> cb) {
        // The client is configured on every call because it is shared. Redirects stay off so that
        // a 3xx answer reaches onFailure with its headers instead of being followed, which is how
        // the Location target is captured.
        httpClient.setEnableRedirects(false);
        httpClient.addHeader("Client", "android");
        httpClient.addHeader("Version", "HTTP/1.1");
        httpClient.addHeader("Connection", "close");
        httpClient.setMaxConnections(3);
        httpClient.setTimeout(10000);
        httpClient.setMaxRetriesAndTimeout(3, 500);

        RequestParams rp = new RequestParams();
        rp.put("token", token);
        RequestUtils.fillParams(context, rp, 217);

        // ResponseHandler rewrites failures and triggers the client-wide cancel before this text
        // handler receives the reply as a String.
        httpClient.get(context, url, rp, new ResponseHandler(new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (null != headers) {
                    FileLogger.info("dk_http", "requestApkUrl :  headerSize= "+headers.length+" statusCode= "+statusCode);
                } else {
                    FileLogger.info("dk_http", "requestApkUrl: header is NULL!! statusCode= "+statusCode);
                }

                // Only a 3xx status is the expected outcome here. Any other failure status, such
                // as 404 or the 408 set by ResponseHandler for a timeout, goes to cb.onError with
                // statusCode as httpCode and -1 as status.
                if (statusCode < 300 || statusCode >= 400) {
                    if (null != cb) {
                        cb.onError(statusCode, -1, responseString);
                    }
                } else {
                    String reUrl = null;
                    if (null != headers) {
                        // Header names are matched case-insensitively. The first Location header
                        // with a non-empty value wins and ends the loop; one with an empty value
                        // is skipped in favour of a later one.
                        for (Header he : headers) {
                            String key = he.getName();
                            FileLogger.info("dk_http", "requestApkUrl : key= "+key+" value= "+he.getValue());

                            if (TextUtils.isEmpty(key)) {
                                continue;
                            }

                            if (key.equalsIgnoreCase("location")) {
                                reUrl = he.getValue();

                                if (TextUtils.isEmpty(reUrl)) {
                                    continue;
                                }

                                // Removes both spellings wherever they occur in the value,
                                // covering a value that repeats the header name.
                                reUrl = reUrl.replace("Location:", "").replace("location:", "");
                                break;
                            }

                        }
                    }

                    // A 3xx without a usable Location header fails with a null message, so callers
                    // must not assume msg is non-null.
                    if (TextUtils.isEmpty(reUrl)) {
                        if (null != cb) {
                            cb.onError(statusCode, -1, null);
                        }
                    } else {
                        FileLogger.info("dk_http", "requestApkUrl : reUrl= " + reUrl);
                        if (null != cb) {
                            cb.onSuccess(statusCode, reUrl);
                        }
                    }
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A 2xx answer means no redirect happened, so the link cannot be resolved; it is
                // reported as an error carrying the body text.
                if (null != cb) {
                    cb.onError(statusCode, -1, responseString);
                }
            }
        }));
    }

    /**
     * Forwards the raw byte callbacks to a wrapped handler. It first rewrites failures that have
     * no status or body, or a 404 or 500 status, into readable messages, and calls the delegate's
     * onFinish before its result method.
     */
    static private class ResponseHandler extends AsyncHttpResponseHandler  {
        public AsyncHttpResponseHandler delegate;

        ResponseHandler(AsyncHttpResponseHandler cb) {
            delegate = cb;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            if (null != delegate) {
                // The delegate's onFinish runs before its onSuccess or onFailure, so anything it
                // does happens before the result is handled.
                delegate.onFinish();
                delegate.onSuccess(statusCode, headers, responseBody);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            if (null != delegate) {
                // Example: a timeout arriving with status 0 and no body becomes status 408 with
                // the retry text. A non-zero status with an empty body, such as a bodyless 302,
                // keeps its status but gets the network-error text, so the redirect path above
                // still runs. The timeout test depends on error.toString() containing "timed out".
                if (statusCode == 0 || null == responseBody || 0 == responseBody.length) {
                    String excpString = "网络异常,请检查网络";
                    if (error.toString().contains("timed out")) {
                        excpString = "请求超时,请重试.";
                        statusCode = 408;
                    }
                    responseBody = excpString.getBytes();
                    // error is cleared once the body carries the message, so the delegate gets
                    // readable text rather than the exception.
                    error = null;
                } else if (statusCode == 404) {
                    responseBody = "404 not found".getBytes();
                    error = null;
                } else if (statusCode == 500) {
                    responseBody = "500 sever error".getBytes();
                    error = null;
                }

                // Any other status passes through with its original body and error.
                delegate.onFinish();
                delegate.onFailure(statusCode, headers, responseBody, error);
            }
        }

        @Override
        public void onFinish() {
            // Runs when the library finishes this request and cancels every request on the shared
            // httpClient, not only this one.
            if (null != httpClient)
                httpClient.cancelAllRequests();
        }
    }

    /**
     * 读取配置
     *
     * @param cb 网络回调
     */
    public static void getConfig(Context context,JsonCallback<RspCfgBean> cb) {
        String url = "https://www.api-host.example/api/app/common/config";
        RequestParams rp = new RequestParams();
        rp.put("token", token);
        RequestUtils.fillParams(context, rp, 10000);

        ApiClient.getInstance().request(context, url, rp, RspCfgBean.class, cb);

    }

    /**
     * 查询VIP时长和剩余时长
     *
     * @param accountId 当前账号ID
     * @param tryVip    试用VIP标识
     */
    public static void checkVipTime(Context context, final int accountId, final int tryVip, final JsonCallback<RspVipTimeBean> cb) {
        // The stored VIP flags are set here before cb runs. vip counts as active only when vip is
        // 1, both times are non-empty and expireAt is not before currentTime. The try flag uses
        // the same time check but is gated by the tryVip argument instead of the reply.
        final String url = "https://www.api-host.example/api/app/goods/vip/vip_time";

        JsonCallback<RspVipTimeBean> callBack = new JsonCallback<RspVipTimeBean>() {
            @Override
            public void onSuccess(int statusCode, RspVipTimeBean _rp) {
                if(null != _rp) {
                    if (1 == _rp.vip &&
                        !TextUtils.isEmpty(_rp.expireAt) &&
                        !TextUtils.isEmpty(_rp.currentTime)) {
                        // String.compareTo orders character by character, which follows time order
                        // when both strings share one fixed-width digit layout, e.g. "0930" sorts
                        // before "1015". Equal strings still count as active.
                        if (_rp.expireAt.compareTo(_rp.currentTime) >= 0) {
                            AppMarketManager.setVip(accountId, true);
                        } else {
                            AppMarketManager.setVip(accountId, false);
                        }
                    } else {
                        AppMarketManager.setVip(accountId, false);
                    }

                    // tryVip comes from the caller, not the reply, so the try flag is set to true
                    // only when the caller passed 1.
                    if (1 == tryVip &&
                        !TextUtils.isEmpty(_rp.expireAt) &&
                        !TextUtils.isEmpty(_rp.currentTime)) {
                        if (1 == tryVip) {
                            if (_rp.expireAt.compareTo(_rp.currentTime) >= 0) {
                                AppMarketManager.setVipTry(accountId, true);
                            } else {
                                AppMarketManager.setVipTry(accountId, false);
                            }
                        }
                    } else {
                        AppMarketManager.setVipTry(accountId, false);
                    }
                }

                // A null reply leaves both stored flags unchanged and is still forwarded to
                // cb.onSuccess, so cb must handle a null bean.
                if (null != cb) {
                    cb.onSuccess(statusCode, _rp);
                }
            }

            @Override
            public void onError(int httpCode, int statusCode, String msg) {
                // Any request failure clears both flags for this account, so a network error
                // lowers the stored VIP state until the next successful check.
                AppMarketManager.setVip(accountId, false);
                AppMarketManager.setVipTry(accountId, false);

                if (null != cb) {
                    cb.onError(httpCode, statusCode, msg);
                }
            }
        };


        RequestParams rp = new RequestParams();
        rp.put("token", token);
        RequestUtils.fillParams(context, rp, 2005);

        ApiClient.getInstance().request(context, url, rp, RspVipTimeBean.class, callBack);
    }

    /**
     * 领取新的VIP时长
     */
    public static void receiveVipTime(Context context, JsonCallback<Object> cb) {
        final String url = "https://www.api-host.example/api/app/goods/vip/receive_time";

        RequestParams rp = new RequestParams();
        rp.put("token", token);
        RequestUtils.fillParams(context, rp, 2006);

        ApiClient.getInstance().request(context, url, rp, Object.class, cb);
    }

    /**
     * 提交手定位次数
     *
     * @param pagName   软件名字
     * @param cnt       定位次数
     */
    public static void submitLocationCount(Context context, String pagName, int cnt, JsonCallback<Object> cb) {
        final String url = "https://www.api-host.example/api/app/double_app/submit_location_count";

        RequestParams rp = new RequestParams();
        rp.put("token", token);
        rp.put("mark", pagName);
        rp.put("locationCount", cnt);
        RequestUtils.fillParams(context, rp, 2051);

        ApiClient.getInstance().request(context, url, rp, Object.class, cb);
    }

    /**
     * 获取手定位次数
     *
     * @param pagName   软件名字
     */
    public static void getLocationCounts(Context context, String pagName, JsonCallback<RspGetLocationCntBean> cb) {
        final String url = "https://www.api-host.example/api/app/double_app/location_counts";

        RequestParams rp = new RequestParams();
        rp.put("token", token);
        rp.put("mark", pagName);
        RequestUtils.fillParams(context, rp, 2050);

        ApiClient.getInstance().request(context, url, rp, RspGetLocationCntBean.class, cb);
    }

    /**
     * 获取广告配置信息
     */
    public static void getAdsConfig(Context context, JsonCallback<cn.com.dk.vapp.protocol.bean.RspAdsCfgBean> cb) {
        final String url = "https://www.api-host.example/api/app/ads/ads_switches";

        RequestParams rp = new RequestParams();
        rp.put("token", token);
        RequestUtils.fillParams(context, rp, 2090);

        ApiClient.getInstance().request(context, url, rp, cn.com.dk.vapp.protocol.bean.RspAdsCfgBean.class, cb);
    }

    /**
     * 获取渠道配置信息
     */
    public static void getChannelConfig(Context context, JsonCallback<RspAppMarketCfgBean> cb) {
        final String url = "https://www.api-host.example/api/app/channel/config";

        RequestParams rp = new RequestParams();
        rp.put("token", token);
        RequestUtils.fillParams(context, rp, 3050);

        ApiClient.getInstance().request(context, url, rp, RspAppMarketCfgBean.class, cb);
    }

    /**
     * 提交渠道评论
     *
     * @param channel   渠道名字
     */
    public static void submitChannelComment(Context context, String channel, JsonCallback<Object> cb) {
        final String url = "https://www.api-host.example/api/app/channel/submit_comment";

        RequestParams rp = new RequestParams();
        rp.put("channelName",channel);
        rp.put("token", token);
        RequestUtils.fillParams(context, rp, 3051);

        ApiClient.getInstance().request(context, url, rp, Object.class, cb);
    }
}
