/*
 * Plain event holder whose three public fields are filled and read directly.
 */
package cn.com.dk.vapp.bean;

/**
 * VIP 信息更新事件
 */
public class VAVipInfoEvent {
    public String dateAt;
    public String dateSys;
    public boolean useTry;
}
