package com.selbevan.doctor;

import android.app.Application;

import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.network.WebServiceV2;
import com.selbevan.doctor.doctorApp.BuildConfig;

import java.net.URI;

/**
 * The app's Application: at start it hands the server's base URL and the socket URL to the
 * framework.
 */
public class DoctorApplication extends Application {

    private static final String TAG = "DoctorApplication";
    /**
     * System property naming the server to use instead of BuildConfig's hosts, such as the
     * stand-in's "http://127.0.0.1:PORT/"; both URLs keep their path and query.
     */
    public static final String SERVER_PROPERTY = "connect.server";

    @Override
    public void onCreate() {
        super.onCreate();
        String server = System.getProperty(SERVER_PROPERTY);
        WebServiceV2.setBaseUrl(onServer(BuildConfig.BASE_URL, server));
        Constants.URL_SOCKET = onServer(BuildConfig.SOCKET_URL, server);
        LogUtils.LOGD(TAG, "server " + WebServiceV2.getBaseUrl() + ", socket " + Constants.URL_SOCKET);
    }

    /**
     * The URL with the scheme, host and port of the server, when one is given.
     */
    private static String onServer(String url, String server) {
        if (server == null || server.isEmpty()) {
            return url;
        }
        URI target = URI.create(url);
        URI host = URI.create(server);
        String query = target.getRawQuery() == null ? "" : "?" + target.getRawQuery();
        return host.getScheme() + "://" + host.getRawAuthority() + target.getRawPath() + query;
    }
}
