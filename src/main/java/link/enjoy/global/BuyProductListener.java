package link.enjoy.global;

import link.enjoy.global.base.BuyProductListenerBase;
import link.enjoy.global.base.Purchase;

/**
 * Re-declares the base purchase callbacks under this package's type. The overrides add no
 * behaviour.
 */
public interface BuyProductListener extends BuyProductListenerBase {
    /**
     * 付款失败
     *
     * @param code    Error code
     * @param message Error message
     */
    @Override
    void onBuyFailed(String code, String message);

    /**
     * 付款成功
     *
     * @param purchase Purchase information
     */
    @Override
    void onBuySuccess(Purchase purchase);

    /**
     * 用户取消支付
     */
    @Override
    void onUserCancelled();

}
