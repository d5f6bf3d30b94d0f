/*
 * Handles each Response from a subscription by its code and routes it to the subclass's showData
 * or showError hooks. An optional view model gets showLoading in onStart and hideLoading on
 * success, on error and on completion. Code 200 passes extractData's result to showData. Code 204
 * clears stored login info before reporting an error. Any other code shows a short toast of the
 * message passed through CommonExtKt.toTraditional, then reports an error. A null response also
 * goes to onError.
 */
package com.velvera.base.net;

import com.blankj.utilcode.util.ToastUtils;
import com.velvera.base.util.CommonExtKt;
import com.velvera.base.util.Global;
import com.velvera.base.vm.BaseViewModel;

import subscriber.BaseSubscriber;

/**
 * ---------------------------------------------------------
 * desc: 统一处理responseData
 * ---------------------------------------------------------
 */
public abstract class ResponseObserver<T> extends
        BaseSubscriber<Response<T>> {

    private BaseViewModel viewModel;

    /**
     * Leaves viewModel null, so the loading show and hide calls do nothing.
     */
    public ResponseObserver() {
    }

    public ResponseObserver(BaseViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onNext(Response<T> tResponse) {
        if (tResponse == null) {
            // A null response reaches showError as an exception instead of reaching the switch and
            // throwing there.
            onError(new Exception("response is null"));
            return;
        }
        switch (tResponse.getCode()) {
            case 200:
                hideLoading();
                // Loading is hidden before data is delivered; onCompleted hides it again, so
                // hideLoading may run twice.
                showData(extractData(tResponse));
                break;
            case 204:
                // Unlike the default branch, 204 shows no toast; it only clears login state and
                // reports the message as an error.
                Global.clearLoginInfo();
                onError(new Exception(tResponse.getMsg()));
                break;
            default:
                ToastUtils.showShort(CommonExtKt.toTraditional(tResponse.getMsg()));
                onError(new Exception(tResponse.getMsg()));
                break;
        }
    }

    /**
     * Override point for subclasses that need something other than the response's data field; the
     * default returns getData unchanged.
     */
    public T extractData(Response<T> tResponse) {
        return tResponse.getData();
    }

    @Override
    public void onError(Throwable t) {
        // showError runs before the loading indicator is hidden.
        showError(t);
        hideLoading();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (viewModel != null) {
            viewModel.showLoading();
        }
    }

    public void hideLoading() {
        if (viewModel != null) {
            viewModel.hideLoading();
        }
    }

    @Override
    public void onCompleted() {
        hideLoading();
    }

    public abstract void showData(T data);

    public abstract void showError(Throwable t);

}
