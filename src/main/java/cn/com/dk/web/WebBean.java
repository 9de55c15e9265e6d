/*
 * Parcelable carrier for a web page request: URL, title, page type and display flags. Each field
 * is written and read one by one so the object can travel in an Intent or Bundle.
 */
package cn.com.dk.web;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.dk.lib.http.IHttpNode;

public class WebBean implements Parcelable, IHttpNode {

    /**
     * Extras key for a WebBean.
     */
    public static final String EXTRAS_WEB_NODE = "WebBean";
    public static final int NEED_PARAM_N = 0;//不带参数加载url
    public static final int NEED_PARAM_Y = 1;//带参数加载url
    public static final int SCREEN_ORI_P = 0; //跳转后的web页面为竖屏
    public static final int SCREEN_ORI_L = 1; //跳转后的web页面为横屏

    public String url ;
    public String titleName ;
    public int webType ;//2 加载外部H5需求;
    public int showType = 0; //1 引导页-竖屏且无能标头栏;0 未引导页需将返回按钮放在标头栏(即竖屏且无title);2 横屏无title
    public int bringPara = 0; //是否在Url上带参数，有需要则置1，无则置0
    public int pingAnCode = 0; //活动二级渠道类型

    public static final class WebType{
        public static final int WEB_TYPE_1 = 1;
        public static final int WEB_TYPE_2 = 2;
        public static final int WEB_TYPE_3 = 3;
        public static final int WEB_TYPE_4 = 4;
        public static final int WEB_TYPE_5 = 5;
    }

    @Override
    public int describeContents() {
        // 0: the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that createFromParcel reads back in the same
        // sequence. Adding or reordering a field means changing both, or the later fields receive
        // the wrong values.
        dest.writeString(url);
        dest.writeString(titleName);
        dest.writeInt(webType);
        dest.writeInt(showType);
        dest.writeInt(bringPara);
        dest.writeInt(pingAnCode);

    }

    /**
     * Rebuilds a WebBean from a Parcel, reading the fields in the write order; newArray supplies
     * typed arrays for Parcel array reads.
     */
    public static final Creator<WebBean> CREATOR = new Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            WebBean node = new WebBean();
            node.url = source.readString();
            node.titleName = source.readString();
            node.webType = source.readInt();
            node.showType = source.readInt();
            node.bringPara = source.readInt();
            node.pingAnCode = source.readInt();
            return node;
        }

        @Override
        public Object[] newArray(int size) {
            return new WebBean[size];
        }
    };
}
