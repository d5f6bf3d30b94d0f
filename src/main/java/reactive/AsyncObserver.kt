package reactive

import rx.Observer

/**
 * An rx Observer that hands each result to showData.
 */
abstract class AsyncObserver<T> : Observer<T> {
    abstract fun showData(t: T?)

    /**
     * onError and onCompleted are left for subclasses to implement.
     */
    override fun onNext(t: T) = showData(t)
}
