/*
 * Narrows RxJava's Consumer to Object values, so one type can take any emitted result.
 */
package app.util;

import io.reactivex.functions.Consumer;

public interface ResultConsumer extends Consumer<Object> {
    void accept(Object o) throws Exception;
}
