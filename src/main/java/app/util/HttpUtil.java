/*
 * Runs one HTTP GET or form POST per call on a new thread and reports the outcome to the caller's
 * Handler as a single Message. httpGet and httpPost fill a RequestNode and hand it to NetRunnable.
 * Its loop opens the connection, writes any POST body, reads the status and sends one message
 * whose what is RESULT_OK, RESULT_REDIRECT or RESULT_ERROR. Only an unresolved host is retried;
 * every other outcome ends the loop.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * HTTP请求类
 * 可设置重试
 *
 */
public class HttpUtil {

    /*************************************** fields ***************************************/

    public final static int RESULT_OK = 0;

    /**
     * These are the Message.what codes sent to the callback Handler. RESULT_OK (0) comes with the
     * response body in obj, and RESULT_REDIRECT comes with the Location header value. This one
     * comes with no obj set.
     */
    public final static int RESULT_ERROR = -1;

    public final static int RESULT_REDIRECT = 1; //httpcode:3xx

    public final static int METHOD_GET = 0;

    public final static int METHOD_POST = 1;

    public final static int METHOD_NONE = 2;

    private Context appContext;

    /**
     * Per-request state read by one NetRunnable. Each httpGet or httpPost call builds a fresh
     * node, so concurrent requests never share a body buffer.
     */
    private class RequestNode {
        public StringBuffer responseBody = new StringBuffer();
        public String url = null;
        public int timeoutMillis = 0;
        public Handler callbackHandler = null;
        public int method = METHOD_NONE;
        public String postData = null;
        /**
         * Total number of attempts, not extra retries. A value of 1 means a single try, and 0 or
         * less means the loop in run never starts and no message is sent.
         */
        public int retryCount = 1;
    }

    /*************************************** public ***************************************/

    public void httpGet(Context context, String url, int timeOut, Handler handler, int tryCnt) {

        // Returns at once, with a new thread per call. The result arrives only through handler, so
        // with a null handler it is dropped.
        RequestNode node = new RequestNode();
        node.url = url;
        node.timeoutMillis = timeOut;
        node.callbackHandler = handler;

        //请重置
        node.responseBody = new StringBuffer();

        node.method = METHOD_GET;
        node.retryCount = tryCnt;

        appContext = context;

        new Thread(new NetRunnable(node)).start();
    }

    /**
     * Same flow as httpGet, but postData is sent as-is in UTF-8 under a form-urlencoded content
     * type. Any encoding of keys and values is the caller's job.
     */
    public void httpPost(Context context,
                         String url,
                         String postData,
                         int timeOut,
                         Handler handler,
                         int tryCnt) {

        RequestNode node = new RequestNode();
        node.url = url;
        node.timeoutMillis = timeOut;
        node.callbackHandler = handler;

        //请重置
        node.responseBody = new StringBuffer();

        node.method = METHOD_POST;
        node.postData = postData;
        node.retryCount = tryCnt;

        appContext = context;

        new Thread(new NetRunnable(node)).start();
    }

    /*************************************** Runnable ***************************************/

    private class NetRunnable implements Runnable {

        private RequestNode request;

        NetRunnable(RequestNode node) {
            request = node;
        }

        @Override
        public void run() {
            // Worked example: tryCnt 3 with a host that never resolves. The steps 3→2 and 2→1 each
            // sleep 500 ms and continue, and 1→0 sends RESULT_ERROR. That gives three attempts,
            // two pauses and one message.
            int tryCnt = request.retryCount;
            // One Message serves the whole run. Each path that sends it then sets tryCnt to 0, so
            // at most one message per request reaches the handler.
            Message msg = Message.obtain();

            while (tryCnt > 0) {

                HttpURLConnection urlConn = null;
                try {
                    Log.i(ThirAuthConfig.LOG_TAG,
                            "HttpUtil -> NetRunnable : tryCnt=" + tryCnt
                                    + " url=" + request.url);

                    URL url = new URL(request.url);
                    if (null == url) {
                        msg.what = RESULT_ERROR;

                        if (null != request.callbackHandler) {
                            request.callbackHandler.sendMessage(msg);
                        }

                        tryCnt = 0;
                        Log.i(ThirAuthConfig.LOG_TAG,
                                "HttpUtil -> NetRunnable : ERR!! (NULL == url)");
                        continue;
                    }

                    urlConn = (HttpURLConnection) url.openConnection();

                    // Both timeouts must be set before getOutputStream or getResponseCode, since
                    // those calls connect and HttpURLConnection rejects setup changes after
                    // connecting.
                    urlConn.setConnectTimeout(request.timeoutMillis);//请先设置
                    urlConn.setReadTimeout(request.timeoutMillis);
                    // Redirects are not followed, so a 3xx reaches the caller as RESULT_REDIRECT
                    // with its target instead of being fetched here.
                    urlConn.setInstanceFollowRedirects(false);
                    switch (request.method) {
                        case METHOD_GET:

                            urlConn.setRequestMethod("GET");

                            break;
                        case METHOD_POST:

                            //这里需要设置
                            urlConn.setDoInput(true);
                            // setDoOutput and the request properties below must all be set before
                            // getOutputStream, which connects and sends the headers.
                            urlConn.setDoOutput(true);

                            urlConn.setRequestMethod("POST");
                            urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                            urlConn.setRequestProperty("Charset", "utf-8");

                            DataOutputStream dop = new DataOutputStream(urlConn.getOutputStream());
                            dop.write(request.postData.getBytes("UTF-8"));
                            dop.flush();
                            dop.close();

                            break;
                    }

                    int responseCode = urlConn.getResponseCode();
                    if (HttpURLConnection.HTTP_OK == responseCode) {

                        InputStreamReader isr = new InputStreamReader(urlConn.getInputStream());
                        BufferedReader br = new BufferedReader(isr);

                        String str = null;
                        // readLine strips line terminators, so a body of "a\nb" reaches the caller
                        // as "ab".
                        while (null != (str = br.readLine())) {
                            request.responseBody.append(str);
                        }
                        br.close();

                        msg.what = RESULT_OK;
                        msg.obj = request.responseBody.toString();
                        Log.i(ThirAuthConfig.LOG_TAG,
                                "HttpUtil -> NetRunnable : rspCode=200 data=" + msg.obj);

                    } else if (300 <= responseCode && 400 > responseCode) {

                        String reUrl = urlConn.getHeaderField("location");

                        msg.what = RESULT_REDIRECT;
                        msg.obj = reUrl;
                        Log.i(ThirAuthConfig.LOG_TAG,
                                "HttpUtil -> NetRunnable : rspCode=300 data=" + reUrl);

                    } else {
                        msg.what = RESULT_ERROR;
                        Log.i(ThirAuthConfig.LOG_TAG,
                                "HttpUtil -> NetRunnable : ERR!! rspCode=" + responseCode);
                    }

                    //记得关闭连接
                    urlConn.disconnect();

                    if (null != request.callbackHandler) {
                        request.callbackHandler.sendMessage(msg);
                    }

                    tryCnt = 0;

                } catch (UnknownHostException uhe) {

                    // Only a failed host lookup is retried, with a 500 ms wait before the next
                    // attempt.
                    --tryCnt;
                    if (0 < tryCnt) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException ex) {
                            ErrorLogger.log(ex);
                        }

                        continue;
                    }

                    msg.what = RESULT_ERROR;
                    if (null != request.callbackHandler) {
                        request.callbackHandler.sendMessage(msg);
                    }

                    tryCnt = 0;
                    Log.i(ThirAuthConfig.LOG_TAG,
                            "HttpUtil -> NetRunnable : ERR!! "
                                    + "UnknownHostException info=" + uhe.toString());

                } catch (MalformedURLException mue) {
                    // Caught before IOException, its superclass, as Java requires. A malformed URL
                    // string cannot succeed on retry, so it ends the run at once.
                    msg.what = RESULT_ERROR;
                    if (null != request.callbackHandler) {
                        request.callbackHandler.sendMessage(msg);
                    }

                    tryCnt = 0;
                    Log.i(ThirAuthConfig.LOG_TAG,
                            "HttpUtil -> NetRunnable : ERR!! "
                                    + "MalformedURLException info=" + mue.toString());

                } catch (IOException ioe) {
                    msg.what = RESULT_ERROR;
                    if (null != request.callbackHandler) {
                        request.callbackHandler.sendMessage(msg);
                    }

                    tryCnt = 0;
                    Log.i(ThirAuthConfig.LOG_TAG,
                            "HttpUtil -> NetRunnable : ERR!! "
                                    + "IOException info=" + ioe.toString());

                } finally {
                    // Runs on every exit, including the continue after an UnknownHostException.
                    // Each attempt's connection is released before the next one opens.
                    if (null != urlConn) {
                        urlConn.disconnect();
                    }
                }
            }
        }
    }
}
