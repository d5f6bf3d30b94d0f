/*
 * Product listing data, with prices given both as text and as long values, and current and
 * original prices kept apart.
 */
package link.enjoy.global.base;

/**
 * 商品详情
 */
public interface SkuDetails {
    String getSku();
    String getPrice();
    long getPriceAmountMicros();
    String getPriceCurrencyCode();
    String getOriginalPrice();
    long getOriginalPriceAmountMicros();
    String getTitle();
    String getType();
    String getDescription();
}
