package cn.com.dk.vapp.bean;

/**
 * 应用市场好评领取事件；installFalg 为 true 表示未安装应用市场
 */
public class VAMarketSubmitEvent {
    public boolean installFalg;

    public VAMarketSubmitEvent(boolean installFalg) {
        this.installFalg = installFalg;
    }
}
