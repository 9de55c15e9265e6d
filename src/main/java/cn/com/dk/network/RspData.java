/*
 * Parses a response body once, in the constructor, into a header object and a data part. The data
 * part is rewritten as a JSON string for later typed parsing, and toString returns the body
 * unchanged.
 */
package cn.com.dk.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Response envelope: {"header":{"status":0,"message":"ok","commandId":N},"data":...}. getHeader()
 * is null when the body or its header cannot be read; getResponse() is the raw JSON of "data".
 */
public class RspData {

    private RspHeader header;

    private String response;

    private final String body;

    public RspData(String body) {
        this.body = body;
        try {
            JSONObject json = JSON.parseObject(body);
            // A null parse result leaves both header and response null.
            if (json != null) {
                header = json.getObject("header", RspHeader.class);
                Object data = json.get("data");
                // Re-serialising data lets callers later parse it into any bean class; a missing
                // data key gives null.
                response = data == null ? null : JSON.toJSONString(data);
            }
        } catch (Exception e) {
            // Any parse failure ends with header null; response is assigned last, so it is null
            // too.
            header = null;
        }
    }

    public RspHeader getHeader() {
        return header;
    }

    public String getResponse() {
        return response;
    }

    @Override
    public String toString() {
        return body;
    }

    public static class RspHeader {
        private int status;
        private String message;
        private int commandId;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public int getCommandId() {
            return commandId;
        }

        public void setCommandId(int commandId) {
            this.commandId = commandId;
        }
    }
}
