/*
 * Builds APIService proxies over one fixed base URL through RetrofitClient or RetrofitClient2,
 * passing both of them the Context saved by setContext.
 */
package app.seldetec.archibo.remote;

import android.content.Context;

public class ApiUtils {

    private ApiUtils() {
    }

    private static Context context;

    public static APIService getAPIService() {
        return RetrofitClient.getClient("https://service-host.example/api/", context).create(APIService.class);
    }

    public static APIService getAPIServiceWithoutSSL() {
        return RetrofitClient2.getClient("https://service-host.example/api/", context).create(APIService.class);
    }

    /**
     * Call this before getAPIService, because its certificate loading reads resources through this
     * Context.
     */
    public static void setContext(Context context) {
        ApiUtils.context = context;
    }
}
