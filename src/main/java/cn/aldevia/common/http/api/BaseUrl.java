package cn.aldevia.common.http.api;

/**
 * The one setting every Retrofit builder takes its base URL from: the system property
 * {@value #PROPERTY} when it is set (for example "http://127.0.0.1:8080/" for a local server),
 * otherwise the host the service declares.
 */
public final class BaseUrl {
    public static final String PROPERTY = "cn.aldevia.http.baseUrl";

    private BaseUrl() {
    }

    public static String of(String host) {
        String url = System.getProperty(PROPERTY);
        return url == null || url.isEmpty() ? host : url;
    }
}
