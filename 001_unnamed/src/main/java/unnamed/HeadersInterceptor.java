/*
 * Adds two headers to every outgoing request: gzip as an accepted encoding, and the app version
 * code and name joined by "#".
 */
package unnamed;

import retrofit.RequestInterceptor;

public class HeadersInterceptor implements RequestInterceptor {

    @Override
    public void intercept(RequestFacade request) {

        request.addHeader("Accept-Encoding", "gzip");
        request.addHeader("AppVersion", String.valueOf(AppUtils.getAppVersionCode() + "#" + AppUtils.getAppVersionName()));
    }
}
