/*
 * Adds the AppVersion header to every request on an adapter it is installed on, by delegating to
 * BoomApiClient.addAppVersionHeader. One shared, stateless instance serves all adapters.
 */
package unnamed;

import retrofit.RequestInterceptor;

final class AppVersionInterceptor implements RequestInterceptor {
    @Override
    public void intercept(RequestFacade request) {
        BoomApiClient.addAppVersionHeader(request);
    }
    private AppVersionInterceptor() {
        // Singleton.
    }
    private static final AppVersionInterceptor instance = new AppVersionInterceptor();
    public static RequestInterceptor getInstance() {
        return instance;
    }
}
