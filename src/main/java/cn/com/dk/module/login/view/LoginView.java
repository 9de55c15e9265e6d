package cn.com.dk.module.login.view;

/**
 * Login view of the account screens.
 */
public interface LoginView extends IMwLoginView<Object> {
}
