/*
 * format(long) turns the number into decimal text and passes it to format(String). That method
 * shifts each ASCII digit by its distance from '0' into the digits starting at U+06F0, so 305
 * becomes three Persian digits. formatFloat instead keeps ASCII digits.
 */
package unnamed;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Shows numbers in Persian digits: every ASCII digit of a text becomes its Persian form, the rest
 * of the text stays as it is.
 */
public class NumberFormatter {

    /**
     * A minus sign passes through unchanged; only the digits change.
     */
    public static String format(long number) {
        return format(String.valueOf(number));
    }

    public static String format(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= '0' && chars[i] <= '9') chars[i] = (char) ('\u06F0' + (chars[i] - '0'));
        }
        return new String(chars);
    }

    /**
     * A price in ASCII digits without a trailing ".0" (40000, 12.5), so Float.parseFloat reads it
     * back.
     */
    public static String formatFloat(float value) {
        // Locale.US fixes the dot separator and ASCII digits on any device. The pattern has no
        // grouping, so 40000f gives 40000, and 3.0f gives 3.
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }
}
