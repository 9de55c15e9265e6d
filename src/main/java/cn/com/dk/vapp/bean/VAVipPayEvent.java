package cn.com.dk.vapp.bean;

/**
 * VIP 支付成功事件
 */
public class VAVipPayEvent {
}
