/*
 * Exposes the base order-retrieval listener in this package, adding no members.
 */
package link.enjoy.global;

import link.enjoy.global.base.RetrieveOrderListenerBase;

public interface RetrieveOrderListener extends RetrieveOrderListenerBase {

}
