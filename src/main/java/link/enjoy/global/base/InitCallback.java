/*
 * Generic result callback: a value of type T, otherwise a message.
 */
package link.enjoy.global.base;

public interface InitCallback<T> {
    void initSuccess(T t);
    void initFailed(String message);
}
