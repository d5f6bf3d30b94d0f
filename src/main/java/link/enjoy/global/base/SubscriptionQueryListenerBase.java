/*
 * Receives the subscriptions found by a query, or a code and message.
 */
package link.enjoy.global.base;

import java.util.List;

public interface SubscriptionQueryListenerBase {
    void onSubscriptionQuery(List<Subscription> list);
    void onQueryError(String code,String message);

}
