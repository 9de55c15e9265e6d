package cn.com.dk.vapp.bean;

/**
 * 请求登录事件
 */
public class VAReqLogin {
}
