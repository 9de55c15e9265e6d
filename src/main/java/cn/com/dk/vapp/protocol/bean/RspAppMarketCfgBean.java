/*
 * Plain holder of a reward amount and a nested list of markets, each entry named three ways.
 */
package cn.com.dk.vapp.protocol.bean;

import java.util.List;

/**
 * "data" of the channel/config answer: the reward for a market review and the supported markets.
 */
public class RspAppMarketCfgBean {
    public long giveTimes;
    public List<Market> list;

    public static class Market {
        public String channelName;
        public String pkgName;
        public String appName;
    }
}
