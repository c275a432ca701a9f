/*
 * Converts a string to gzip-compressed UTF-8 bytes and back, and decompressString reverses
 * compressString; both close their streams before returning.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

    public static byte[] compressString(String s) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(s.length());
        GZIPOutputStream gos = new GZIPOutputStream(baos);
        // Encodes as UTF-8 explicitly so the bytes do not depend on the platform charset and match
        // the UTF-8 decode in decompressString.
        byte[] payload = s.getBytes("UTF-8");
        gos.write(payload);
        // Closing the gzip stream writes the remaining compressed data and trailer; reading baos
        // before this would give truncated output.
        gos.close();

        byte[] compressed = baos.toByteArray();
        baos.close();
        return compressed;
    }

    /**
     * Reads in 32-byte chunks and collects the bytes, then decodes them as UTF-8 in one pass so
     * multibyte characters spanning chunks decode correctly.
     */
    public static String decompressString(byte[] compressed) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(compressed);
        // The second argument sets the inflater's input buffer size, here 32 bytes.
        GZIPInputStream gis = new GZIPInputStream(bais, 32);

        StringBuilder string = new StringBuilder();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] data = new byte[32];
        int bytesRead;
        while ((bytesRead = gis.read(data)) != -1) {
            bytes.write(data, 0, bytesRead);
        }
        string.append(new String(bytes.toByteArray(), "UTF-8"));
        gis.close();
        bais.close();
        return string.toString();
    }

}
