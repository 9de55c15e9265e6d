package cn.com.dk.module.login;

import cn.com.dk.module.login.view.IMwLoginView;

/**
 * Results of a login as LoginModelImpl reports them: the same six callbacks as the login view,
 * which LoginPresenter passes on one to one.
 */
public interface LoginCallback<T> extends IMwLoginView<T> {
}
