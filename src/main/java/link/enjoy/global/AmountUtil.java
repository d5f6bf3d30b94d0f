/*
 * Converts a whole count of millionths into an English-format decimal string with at most two
 * decimal places.
 */
package link.enjoy.global;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

class AmountUtil {
    public static String getPriceValue(long priceAmountMicros) {
        DecimalFormat priceFormat = new DecimalFormat();
        priceFormat.setMaximumFractionDigits(2);
        priceFormat.setGroupingSize(0);
        priceFormat.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        priceFormat.setRoundingMode(RoundingMode.FLOOR);//default is HALF_EVEN
        // For example, 1999999 becomes 1.999999 and is floored to "1.99", while 2500000 gives
        // "2.5" because trailing zeros are dropped; no grouping separators appear.
        return priceFormat.format((double) priceAmountMicros / 1000000);
    }
}
