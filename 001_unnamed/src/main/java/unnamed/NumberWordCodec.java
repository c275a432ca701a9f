package unnamed;

import android.text.TextUtils;

public class NumberWordCodec {

    /**
     * Each index stands for that decimal digit, so the order must stay fixed.
     */
    private static String[] digitWords = {"Gwle", "wFyP", "DSfq", "cPDM",
            "Aerh", "jFgA", "nsBS", "oWEa", "lDin", "ZKgR"};


    public static String getZeroWord() {
        return digitWords[0];
    }

    /**
     * encode the specified phrase into a encoded template
     *
     * @param phrase     the phrase which must be encoded
     * @param wittySound text placed, after the sign, between the two halves of the phrase
     * @param positive   whether "+" or "-" is used as the sign
     * @return encoded phrase
     */
    public static String encodeText(String phrase, String wittySound,
                                    boolean positive) throws Exception {
        // The layout is oddChars, a space, the sign with wittySound, a space, then evenChars, all
        // base64-encoded.
        String sign = (positive) ? "+" : "-";
        String encoded = Base64Utils.encodeBase64(extractOddChars(phrase) + " "
                + sign + wittySound + " " + extractEvenChars(phrase));

        return encoded;
    }

    /**
     * encode the specified phrase and number into a encoded template
     *
     * @param phrase     the phrase which must be encoded
     * @param wittySound text placed, after the sign, between the two halves of the phrase
     * @param positive   whether "+" or "-" is used as the sign
     * @return encoded phrase
     */

    public static String encodeNumbered(String phrase, int number,
                                        String wittySound, boolean positive) throws Exception {
        String sign = (positive) ? "+" : "-";
        String encoded = Base64Utils.encodeBase64(encodeNumber(number) + " "
                + extractOddChars(phrase)
                + " " + sign + wittySound + " " + extractEvenChars(phrase));

        return encoded;
    }

    /**
     * Negative numbers encode as zero. For example, 305 becomes words 3, 0 and 5 joined by "#".
     */
    public static String encodeNumber(int number) {
        String numberString;
        if (number >= 0)
            numberString = String.valueOf(number);
        else
            numberString = "0";
        StringBuilder encodedNumberBuilder = new StringBuilder();
        for (int i = 0; i < numberString.length(); i++) {
            int index = Integer.valueOf(numberString.substring(i, i + 1));
            encodedNumberBuilder.append(digitWords[index]).append("#");
        }
        // Removes the trailing "#". A number always has at least one digit, so this never runs on
        // an empty builder.
        encodedNumberBuilder.deleteCharAt(encodedNumberBuilder.length() - 1);

        return encodedNumberBuilder.toString();
    }

    /**
     * A null or empty input gives 0. Unknown words decode as digit 0, so bad input gives a wrong
     * number, not an error.
     */
    public static int decodeNumber(String encodedNumber) {
        int number = 0;
        if (!TextUtils.isEmpty(encodedNumber)) {
            if (encodedNumber.contains("#")) {
                String[] words = encodedNumber.split("#");
                StringBuilder numberBuilder = new StringBuilder();

                for (String word : words) {
                    numberBuilder.append(String.valueOf(lookupDigit(word)));
                }

                number = Integer.valueOf(numberBuilder.toString());
            } else {
                number = lookupDigit(encodedNumber);
            }

        }
        return number;
    }

    private static int lookupDigit(String word) {
        int digit = 0;
        for (int i = 0; i < digitWords.length; i++) {
            if (word.equals(digitWords[i])) {
                return i;
            }
        }
        AppLogger
                .error("cant find string in map !!!! , String  is : "
                        + word);
        return digit;
    }


    private static String extractEvenChars(String phrase) {

        StringBuilder sb = new StringBuilder();

        // These are the characters at indexes 0, 2, 4 and so on. For "abcde" this gives "ace".
        for (int i = 0; i < phrase.length(); i = i + 2) {
            sb.append(phrase.charAt(i));
        }

        return sb.toString();
    }

    private static String extractOddChars(String phrase) {

        StringBuilder sb = new StringBuilder();

        // These are the characters at indexes 1, 3 and so on. For "abcde" this gives "bd".
        for (int i = 1; i < phrase.length(); i = i + 2) {
            sb.append(phrase.charAt(i));
        }

        return sb.toString();
    }


}
