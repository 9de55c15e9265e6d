package cn.com.dk.module.login.view;

/**
 * Login view of the main screen.
 */
public interface LoginCallback<T> extends IMwLoginView<T> {
}
