package link.enjoy.global;

import link.enjoy.global.track.SkuDetails;

class ClassHelper {

    /**
     * Copies the billing sku into the tracking sku one field at a time. A field added to either
     * type must be copied here, or purchase tracking will not carry it.
     */
    protected static SkuDetails getTrackSku(link.enjoy.global.base.SkuDetails skuDetails) {
        SkuDetails sku = new SkuDetails();
        sku.setSku(skuDetails.getSku());
        sku.setTitle(skuDetails.getTitle());
        sku.setDescription(skuDetails.getDescription());
        sku.setOriginalPrice(skuDetails.getOriginalPrice());
        sku.setOriginalPriceAmountMicros(skuDetails.getOriginalPriceAmountMicros());
        sku.setPriceAmountMicros(skuDetails.getPriceAmountMicros());
        sku.setPrice(skuDetails.getPrice());
        sku.setType(skuDetails.getType());
        sku.setPriceCurrencyCode(skuDetails.getPriceCurrencyCode());
        return sku;
    }
}
