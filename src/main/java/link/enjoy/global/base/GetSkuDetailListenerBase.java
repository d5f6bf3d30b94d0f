/*
 * Receives the SKU details found, or a response code on failure.
 */
package link.enjoy.global.base;

import java.util.List;

public interface GetSkuDetailListenerBase {
    void onGetSkuFailed(String responseCode);
    void onGetSkuSuccess(List<SkuDetails> skuDetails);
}
