/*
 * Event object carrying one flag, set once through the constructor and read directly.
 */
package cn.com.dk.vapp.bean;

/**
 * 应用市场好评领取事件；marketMissing 为 true 表示未安装应用市场
 */
public class VAMarketSubmitEvent {
    public boolean marketMissing;

    public VAMarketSubmitEvent(boolean marketMissing) {
        this.marketMissing = marketMissing;
    }
}
