/*
 * Wraps another Retrofit client. Each request goes to the delegate, and when the response declares
 * gzip content encoding, the whole body is inflated into memory. It is then returned as a new
 * response with the same URL, status, reason, headers and MIME type. Responses without that header
 * come back unchanged.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import retrofit.client.Client;
import retrofit.client.Header;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class GzipDecompressingClient implements Client {
    private Client delegate;

    public GzipDecompressingClient(Client client) {
        this.delegate = client;
    }

    @Override
    public Response execute(Request request) throws IOException {
        Response response = null;
        response = delegate.execute(request);

        boolean isGzip = false;
        // Header name and value are compared after lowercasing, so "Content-Encoding: GZIP" also
        // matches; the first match ends the search.
        for (Header header : response.getHeaders()) {
            if (header.getName() != null && header.getName().toLowerCase().equals("content-encoding") &&
                    header.getValue() != null && header.getValue().toLowerCase().equals("gzip")) {
                isGzip = true;
                break;
            }
        }

        if (isGzip) {
            InputStream in = null;
            ByteArrayOutputStream out = null;

            try {
                in = new BufferedInputStream(new GZIPInputStream(response.getBody().in()));
                out = new ByteArrayOutputStream();

                int b;
                // Copies one byte at a time; the buffered wrapper keeps this from calling the
                // inflater once per byte.
                while ((b = in.read()) != -1) {
                    out.write(b);
                }

                TypedByteArray typedBytes = new TypedByteArray(response.getBody().mimeType(), out.toByteArray());

                response = new Response(response.getUrl(), response.getStatus(), response.getReason(),
                        response.getHeaders(), typedBytes);

            } finally {
                // Closing the buffered stream also closes the gzip stream and the body stream
                // beneath it; an IOException from inflating still propagates after this.
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }

            }
        }
        return response;
    }
}
