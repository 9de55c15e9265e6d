/*
 * Start, success and failure callbacks; results pass as untyped objects.
 */
package app.util;

public interface ResultListener {

	void onStart();

	void onSuccess(Object obj);

	void onFailure(Object obj);
}
