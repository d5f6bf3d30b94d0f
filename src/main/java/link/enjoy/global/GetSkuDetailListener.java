/*
 * Exposes the base SKU-detail listener in this package, adding no members.
 */
package link.enjoy.global;

import link.enjoy.global.base.GetSkuDetailListenerBase;

public interface GetSkuDetailListener extends GetSkuDetailListenerBase {
}
