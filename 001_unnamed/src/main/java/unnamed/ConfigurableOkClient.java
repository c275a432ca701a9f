/*
 * Extends the OkHttp client so that one call sets both the read timeout and the write timeout to
 * the same value and unit.
 */
package unnamed;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

/**
 * OkHttp client whose read and write timeouts are set together.
 */
public class ConfigurableOkClient extends OkHttpClient {

    public void setReadWriteTimeout(long timeout, TimeUnit unit) {
        setReadTimeout(timeout, unit);
        setWriteTimeout(timeout, unit);
    }
}
