/*
 * Wraps billing library product details so they also implement the platform-neutral SkuDetails
 * type that callers use.
 */
package link.enjoy.global.google;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SkuDetails extends com.android.billingclient.api.SkuDetails implements link.enjoy.global.base.SkuDetails {
    public SkuDetails(String skuDetailsJson) throws JSONException {
        super(skuDetailsJson);
    }

    /**
     * Rebuilds each entry from its original JSON and keeps the list order. A JSON error on any
     * entry aborts the whole conversion, and an empty source gives an empty list.
     */
    public static List<link.enjoy.global.base.SkuDetails> forList(List<com.android.billingclient.api.SkuDetails> source) throws JSONException {
        List<link.enjoy.global.base.SkuDetails> target = new ArrayList<>();
        for (int i = 0; i < source.size(); i++) {
            target.add(new SkuDetails(source.get(i).getOriginalJson()));
        }
        return target;
    }
}
