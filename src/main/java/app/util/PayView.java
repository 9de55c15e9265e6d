/*
 * Empty interface; PayPresenter accepts and stores an instance of it.
 */
package app.util;

public interface PayView {
}
