// Stand-in for Google Play billing (com.android.billingclient 3.x): the store's side, kept in memory.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The store's side of the billing stand-in. SKU details come from skus.json beside this file. A
 * purchase flow answers unpaid (user cancelled) unless a test called markPaid for that sku; only
 * then is a purchase made, reported, listed by queryPurchases, consumable and acknowledgeable.
 */
public final class BillingStandIn {
    private static final Set<String> paid = new HashSet<>();
    /** Every purchase made, by purchase token. */
    private static final Map<String, Entry> purchases = new LinkedHashMap<>();

    private static final class Entry {
        final String type;
        final JSONObject json;
        boolean consumed;

        Entry(String type, JSONObject json) {
            this.type = type;
            this.json = json;
        }
    }

    private BillingStandIn() {
    }

    /** Test hook: the next purchase flow of sku is paid (one purchase per call). */
    public static synchronized void markPaid(String sku) {
        paid.add(sku);
    }

    /** Test hook: forgets paid marks and purchases. */
    public static synchronized void reset() {
        paid.clear();
        purchases.clear();
    }

    /** A purchase this store made, consumed or not, for the server's check; null if unknown. */
    public static synchronized Purchase findPurchase(String purchaseToken) {
        Entry entry = purchaseToken == null ? null : purchases.get(purchaseToken);
        return entry == null ? null : toPurchase(entry);
    }

    static synchronized Purchase pay(String packageName, SkuDetails details) {
        if (!paid.remove(details.getSku())) {
            return null;
        }
        String token = UUID.randomUUID().toString();
        try {
            JSONObject json = new JSONObject().put("orderId", "GPA.STANDIN-" + (purchases.size() + 1))
                    .put("packageName", packageName).put("productId", details.getSku())
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 1)
                    .put("purchaseToken", token).put("acknowledged", false);
            Entry entry = new Entry(details.getType(), json);
            purchases.put(token, entry);
            return toPurchase(entry);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized boolean owns(String sku) {
        for (Entry entry : purchases.values()) {
            if (!entry.consumed && sku.equals(entry.json.optString("productId"))) {
                return true;
            }
        }
        return false;
    }

    static synchronized List<Purchase> owned(String type) {
        List<Purchase> list = new ArrayList<>();
        for (Entry entry : purchases.values()) {
            if (!entry.consumed && entry.type.equals(type)) {
                list.add(toPurchase(entry));
            }
        }
        return list;
    }

    /** Only an owned in-app item is consumed; it may then be bought again. */
    static synchronized BillingResult consume(String token) {
        Entry entry = purchases.get(token);
        if (entry == null || entry.consumed || !"inapp".equals(entry.type)) {
            return new BillingResult(BillingResult.ITEM_NOT_OWNED, "Item not owned");
        }
        entry.consumed = true;
        return new BillingResult(BillingResult.OK, "");
    }

    static synchronized BillingResult acknowledge(String token) {
        Entry entry = purchases.get(token);
        if (entry == null || entry.consumed) {
            return new BillingResult(BillingResult.ITEM_NOT_OWNED, "Item not owned");
        }
        try {
            entry.json.put("acknowledged", true);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new BillingResult(BillingResult.OK, "");
    }

    /** The listed products of the type among skus, in the list's order; unknown ones are left out. */
    static List<SkuDetails> skuDetails(List<String> skus, String type) {
        List<SkuDetails> list = new ArrayList<>();
        try (InputStream in = BillingStandIn.class.getResourceAsStream("skus.json")) {
            JSONArray all = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < all.length(); i++) {
                JSONObject sku = all.getJSONObject(i);
                if (sku.getString("type").equals(type) && skus.contains(sku.getString("productId"))) {
                    list.add(new SkuDetails(sku.toString()));
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("price list unreadable", e);
        }
        return list;
    }

    private static Purchase toPurchase(Entry entry) {
        try {
            return new Purchase(entry.json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
