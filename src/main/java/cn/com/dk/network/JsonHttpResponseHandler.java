/*
 * Adapts the async HTTP library's success and failure callbacks to typed onData and onResult
 * calls. On success the body is wrapped in RspData, and its header status decides whether the
 * subclass's parseData runs at all. checkData turns a null parse into an exception, which the
 * catch block converts to onResult with rspCode -1. On failure the body is never parsed; its text,
 * or null, becomes the message. Code 800 is used locally for a null body or a header that could
 * not be read.
 */
package cn.com.dk.network;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import app.util.FileLogger;

/**
 * Turns a raw response body into exactly one of onData or onResult. Only status 0 reaches onData.
 * Parsing runs on the calling thread in synchronous or pool-thread mode and on a new thread
 * otherwise. Every callback is handed to postRunnable instead of being called directly; the
 * library itself calls onFinish right after onSuccess/onFailure, so in asynchronous mode the parsed
 * result can reach the callback after onFinish.
 */
public abstract class JsonHttpResponseHandler<JsonData> extends AsyncHttpResponseHandler {

    /**
     * Receives every outcome except status 0. httpCode is the HTTP status and rspCode is the
     * header status, 800 or -1. data is null unless the status is in the parseable list below.
     */
    public abstract void onResult(int httpCode, int rspCode, String msg, JsonData data);

    /**
     * Gets only status-0 responses whose parsed data passed checkData, so with the default check
     * data is never null; rspCode here is always 0.
     */
    public abstract void onData(int rspCode, JsonData data);

    public abstract void onFinish();

    /**
     * Header statuses for which the data field is still parsed and handed to onResult; 2033 is
     * checked inline alongside them.
     */
    public static final  int STATUS_PARSEABLE_A = 2030;

    public static final int STATUS_PARSEABLE_B = 2021;

    public static final int STATUS_PARSEABLE_C = 2037;

    public static final int STATUS_PARSEABLE_D = 2038;

    public static final int STATUS_PARSEABLE_E = 2039;

    /**
     * Fired when a request returns successfully
     *
     * @param httpStatusCode HTTP status line returned by server
     * @param headers        Response headers, if any
     * @param responseBytes            Raw response body
     */
    @Override
    public void onSuccess(final int httpStatusCode, final Header[] headers, final byte[] responseBytes) {
        // Everything runs inside one Runnable so the same code can run inline or on a new thread.
        // Any Throwable, including one thrown by parseData or checkData, becomes
        // onResult(httpStatusCode, -1, t.toString(), null).
        Runnable runnable = new Runnable() {//定义要执行的任务
            @Override
            public void run() {
                try {
                    if (responseBytes == null) {
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                onResult(httpStatusCode, 800, "responseBytes is null", null);
                            }
                        });
                    } else {
                        // new String(bytes) decodes with the platform default charset. A header
                        // that RspData cannot produce comes back null and is reported as a parse
                        // failure below.
                        RspData rspData = new RspData(new String(responseBytes));
                        FileLogger.info("MagicWifi","rspData->" + rspData);
                        if (null == rspData.getHeader()) {
                            postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    onResult(httpStatusCode, 800, "json parse fail", null);
                                }
                            });

                        } else {
                            if (rspData.getHeader().getStatus() == 0) {
                                //状态为0，表示成功，解析 data 字段
                                final JsonData data = parseData(rspData.getResponse(), false);
                                // checkData throws on null data, so a failed parse reaches the
                                // catch block instead of delivering null to onData.
                                checkData(rspData.getHeader().getCommandId() ,data);
                                postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        onData(0, data);
                                    }
                                });
                            } else {
                                //server 端有错误字段返回， 需要根据错误码 判断，是不是要获得data
                                RspData.RspHeader responseHeader = rspData.getHeader();
                                String msg = "An unknown error";
                                int statusCode = -1;
                                if (responseHeader != null) {
                                    msg = responseHeader.getMessage();
                                    statusCode = responseHeader.getStatus();

                                    // 以下状态码可以解析 data 字段，其他不可以解析
                                    if (statusCode == STATUS_PARSEABLE_B
                                            || statusCode == STATUS_PARSEABLE_C
                                            || statusCode == STATUS_PARSEABLE_D
                                            || statusCode == STATUS_PARSEABLE_E
                                            || statusCode == 2033
                                            || statusCode == STATUS_PARSEABLE_A) {

                                        // Data for these statuses skips checkData, so a null parse
                                        // result is passed to onResult unchanged.
                                        final JsonData data = parseData(rspData.getResponse(), false);
                                        // Copied into finals so the anonymous Runnable can capture
                                        // them.
                                        final int finalStatusCode = statusCode;
                                        final String finalMsg = msg;
                                        postRunnable(new Runnable() {
                                            @Override
                                            public void run() {
                                                onResult(httpStatusCode, finalStatusCode, finalMsg, data);
                                            }
                                        });

                                    } else {
                                        final int finalStatusCode = statusCode;
                                        final String finalMsg = msg;
                                        postRunnable(new Runnable() {
                                            @Override
                                            public void run() {
                                                onResult(httpStatusCode, finalStatusCode, finalMsg, null);
                                            }
                                        });

                                    }
                                } else {

                                    final int finalStatusCode = statusCode;
                                    final String finalMsg = msg;
                                    postRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            onResult(httpStatusCode, finalStatusCode, finalMsg, null);
                                        }
                                    });

                                }
                            }
                        }
                    }
                } catch (final Throwable t) {
                    Log.d("MgaicWifiHttp", "parseResponse thrown an problem", t);
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            onResult(httpStatusCode, -1, t.toString(), null);
                        }
                    });
                }
            }
        };

        // 非同步模式下新建线程执行，否则直接执行
        if(getUseSynchronousMode() || getUsePoolThread()){
            // In synchronous or pool-thread mode, parsing stays on the thread that called
            // onSuccess; otherwise each response gets its own new, unpooled thread.
            runnable.run() ;
        }else{
            new Thread(runnable).start() ;
        }
    }

    /**
     * Runs only for status-0 data. By default it throws DKDataParseException on null; subclasses
     * can override it to check by commandId.
     */
    protected void checkData(int commandId, JsonData data) {
        if (data == null) {
            throw new DKDataParseException();
        }
    }

    /**
     * Fired when a request fails
     *
     * @param statusCode     HTTP status line returned by server
     * @param headers        Response headers, if any
     * @param responseBytes  Raw response body, if any
     * @param throwable      Failure cause
     */
    @Override
    public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBytes, final Throwable throwable) {
        // rspCode is always -1 here, and the message is the body text decoded with the default
        // charset, or null when there is no body.
        Runnable runnable = null;
        // The catch covers only creating the Runnable, not running it, because run is called after
        // the try has ended.
        try{
            runnable = new Runnable() {
                @Override
                public void run() {
                    // postRunnable is called from inside the worker Runnable, so in asynchronous
                    // mode dispatch waits until the new thread starts.
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (responseBytes == null) {
                                FileLogger.info("MagicWifi","result:" + null);
                                onResult(statusCode, -1, null, null);
                            } else {
                                final String responseString = new String(responseBytes);
                                FileLogger.info("MagicWifi","result:" + responseString);
                                onResult(statusCode, -1, responseString, null);
                            }

                        }
                    });
                }
            };
        }catch (final Throwable e1){
             runnable = new Runnable() {
                @Override
                public void run() {
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            onResult(statusCode, -1, e1.toString(), null);
                        }
                    });
                }
            };
        }

        // Uses the same threading choice as onSuccess.
        if(getUseSynchronousMode() || getUsePoolThread()){
            runnable.run() ;
        }else{
            new Thread(runnable).start() ;
        }


    }

    /**
     * Returns data instance from raw JSON response
     *
     * @param rawJsonData response string
     */
    protected abstract JsonData parseData(String rawJsonData, boolean isCache) throws Throwable;

}
