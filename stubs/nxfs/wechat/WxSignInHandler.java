// Stand-in for WeChat's sign-in server (api.weixin.qq.com), which a test cannot reach: the two calls
// the app makes after the WeChat app has answered a login with an auth code.
//   GET /sns/oauth2/access_token?appid&secret&code&grant_type -> access_token, openid
//   GET /sns/userinfo?access_token&openid                     -> openid, nickname, headimgurl
// It knows no WeChat user until a test adds one with addUser; a code can be used once. Errors are
// answered as WeChat does, with errcode and errmsg. It is served under /sns/ by the backend stand-in
// (the app sends WeChat's calls to the nxfs.server setting when that is set).
package nxfs.wechat;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class WxSignInHandler implements HttpHandler {

    private static final Map<String, JSONObject> usersByCode = new HashMap<>();
    private static final Map<String, JSONObject> usersByToken = new HashMap<>();

    /** Test hook: the WeChat user whose login answer carries this auth code. */
    public static synchronized void addUser(String code, String openid, String nickname, String headimgurl) {
        JSONObject user = new JSONObject();
        user.put("openid", openid);
        user.put("nickname", nickname);
        user.put("headimgurl", headimgurl);
        usersByCode.put(code, user);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath();
        JSONObject answer;
        if (path.endsWith("/sns/oauth2/access_token")) {
            // Only the code is read here, while WeChat also checks appid, secret and grant_type;
            // the answer built below also lacks the refresh_token that WeChat sends with every
            // access token.
            answer = accessToken(query.get("code"));
        } else if (path.endsWith("/sns/userinfo")) {
            answer = userinfo(query.get("access_token"), query.get("openid"));
        } else {
            answer = error(40001, "invalid request");
        }
        byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static synchronized JSONObject accessToken(String code) {
        JSONObject user = null == code ? null : usersByCode.remove(code);
        if (null == user) {
            return error(40029, "invalid code");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        // Tokens stored here never expire, whereas WeChat rejects an access token once its
        // expires_in of 7200 seconds has passed.
        usersByToken.put(token, user);
        JSONObject answer = new JSONObject();
        answer.put("access_token", token);
        answer.put("expires_in", 7200);
        answer.put("openid", user.getString("openid"));
        answer.put("scope", "snsapi_userinfo");
        return answer;
    }

    private static synchronized JSONObject userinfo(String token, String openid) {
        JSONObject user = null == token ? null : usersByToken.get(token);
        if (null == user || !user.getString("openid").equals(openid)) {
            return error(40001, "invalid credential, access_token is invalid or not latest");
        }
        // WeChat's userinfo also gives sex, province, city, country and privilege, but this stub
        // answers with only the three fields addUser stored.
        return user;
    }

    private static JSONObject error(int code, String msg) {
        JSONObject answer = new JSONObject();
        answer.put("errcode", code);
        answer.put("errmsg", msg);
        return answer;
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (null != raw) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }
}
