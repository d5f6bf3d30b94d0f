package subscriber;

import rx.Subscriber;

/**
 * Base of the subscribers that receive server replies; ResponseObserver fills in the callbacks.
 */
public abstract class BaseSubscriber<T> extends Subscriber<T> {
}
