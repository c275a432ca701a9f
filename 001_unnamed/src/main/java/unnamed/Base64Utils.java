/*
 * Converts UTF-8 text to Base64 and back, or Base64 to raw bytes, through Android's Base64 with
 * DEFAULT flags, so encoded output carries line breaks.
 */
package unnamed;

import android.util.Base64;

public class Base64Utils {

    public static String encodeBase64(String str) throws Exception {
        return Base64.encodeToString(str.getBytes("UTF-8"), Base64.DEFAULT);
    }

    public static String decodeBase64(String base64) throws Exception {
        final byte[] decodedBytes = Base64.decode(base64, Base64.DEFAULT);
        return new String(decodedBytes, "UTF-8");
    }

    public static byte[] decodeBase64Bytes(String base64String) throws Exception {
        return Base64.decode(base64String, Base64.DEFAULT);
    }
}
