// The stand-in for the app's server: one HTTP request as the REST handlers read it (query, form and
// multipart fields, the Authorization user) and the JSON answer.
package stubserver;

import com.google.gson.JsonElement;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

class Http {

    /** An answer with a status other than 200, thrown by a handler. */
    static class Status extends RuntimeException {
        final int code;
        final JsonElement body;

        Status(int code, JsonElement body) {
            super("HTTP " + code);
            this.code = code;
            this.body = body;
        }
    }

    final String method, path;
    final Map<String, String> query = new HashMap<>(), form = new HashMap<>(), headers = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    byte[] body = new byte[0];

    Http(String method, String path, String rawQuery) throws Exception {
        this.method = method;
        this.path = path;
        parseUrlEncoded(rawQuery, query);
    }

    void readBody(InputStream in, String contentType) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        body = out.toByteArray();
        if (contentType == null) return;
        if (contentType.startsWith("application/x-www-form-urlencoded"))
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), form);
        else if (contentType.startsWith("multipart/"))
            parseMultipart(contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""));
    }

    String q(String k) {
        return query.containsKey(k) ? query.get(k) : form.get(k);
    }

    String f(String k) {
        return form.containsKey(k) ? form.get(k) : query.get(k);
    }

    int i(String k, int def) {
        try {
            String v = f(k);
            return v == null ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return (int) Double.parseDouble(f(k).trim());
        }
    }

    double d(String k) {
        String v = f(k);
        return v == null ? 0 : Double.parseDouble(v.trim());
    }

    boolean b(String k) {
        return "true".equalsIgnoreCase(f(k) == null ? null : f(k).trim());
    }

    String s(String k, String def) {
        String v = f(k);
        return v == null ? def : v;
    }

    private static void parseUrlEncoded(String s, Map<String, String> into) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Splits a multipart body; text parts go to form, parts with a file name to files. */
    private void parseMultipart(String boundary) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, sep, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int contentEnd = next - 2; // the CRLF before the boundary
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, contentEnd));
            String name = attr(head, "name");
            if (name != null) {
                if (attr(head, "filename") != null) files.put(name, content);
                else {
                    String v = new String(content, StandardCharsets.UTF_8);
                    // Retrofit 1 writes int and boolean parts through Gson, strings as plain text.
                    if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
                    form.put(name, v);
                }
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 3;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
