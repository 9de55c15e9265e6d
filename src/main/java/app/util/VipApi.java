/*
 * Builds the two VIP listing requests, each carrying AppApi's shared token, so AppApi.setToken
 * must have run first; the ApiClient singleton delivers the results as parsed beans.
 */
package app.util;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import cn.com.dk.network.ApiClient;
import cn.com.dk.network.JsonCallback;
import cn.com.dk.network.RequestUtils;
import cn.com.va.mod.vip.bean.RspVipOrderBean;
import cn.com.va.mod.vip.bean.RspVipPriceBean;

public final class VipApi {

    /**
     * 获取用户VIP订单数据
     *
     * @param lastId   最后一条数据id
     * @param batchNum 拉取条目数量
     */
    public static void getVipOrders(Context context, int lastId, int batchNum, final JsonCallback<RspVipOrderBean> cb) {
        final String url = "https://www.api-host.example/api/app/goods/vip/order_list";

        RequestParams rp = new RequestParams();
        rp.put("lastId", lastId);
        rp.put("batchNum", batchNum);
        // The token is read when this request is built, so a token set later does not reach a
        // request already sent.
        rp.put("token",AppApi.token);
        RequestUtils.fillParams(context,rp,2001);
        ApiClient.getInstance().request(context, url, rp, RspVipOrderBean.class, cb);
    }

    /**
     * 获取VIP价格数据
     */
    public static void getVipPrices(Context context, final JsonCallback<RspVipPriceBean> cb) {
        final String url = "https://www.api-host.example/api/app/goods/vip/price_list";

        RequestParams rp = new RequestParams();
        rp.put("token",AppApi.token);
        RequestUtils.fillParams(context, rp, 2001);

        ApiClient.getInstance().request(context, url, rp, RspVipPriceBean.class, cb);
    }

}
