/*
 * Fetches a status JSON on a background thread and yields true only when every entry of its
 * "components" array has status "operational". onPostExecute then sets the indicator's image and
 * content description from that result. Any I/O, JSON or URI error is logged and counts as not
 * operational. The static server, set through setServer, is shared by all tasks and replaces the
 * request's scheme and authority while keeping its path. Only urls[0] is read.
 */
package com.prineVio.ichframework.Utills;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.prineVio.ichframework.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * Reads the services' status page (a JSON list of "components", each with a "status") off the
 * main thread and shows on the indicator whether every component is operational.
 */
public class GetStatusResponse extends AsyncTask<String, Void, Boolean> {

    private static final String TAG = "GetStatusResponse";
    /** The server that answers in place of the status host (scheme, host, port); null for none. */
    private static String server;

    private final Context context;
    private final ImageView statusView;

    public GetStatusResponse(Context context, ImageView statusView) {
        this.context = context;
        this.statusView = statusView;
    }

    /** Points status requests at another server, keeping the path; the application sets it. */
    public static void setServer(String url) {
        server = url;
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            // A malformed URL throws MalformedURLException, which is an IOException. A bad URI in
            // onServer throws IllegalArgumentException. Both fall into the catch below.
            connection = (HttpURLConnection) new URL(onServer(urls[0])).openConnection();
            // Connect and read each have their own 15000 ms limit, so a stalled server ends in
            // false and not in a hang.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // A body without a "components" array throws JSONException and gives false. An empty
            // array skips the loop and gives true.
            JSONArray components = new JSONObject(read(connection.getInputStream())).getJSONArray("components");
            for (int i = 0; i < components.length(); i++) {
                // optString yields an empty string when "status" is missing, so such a component
                // counts as not operational.
                if (!"operational".equals(components.getJSONObject(i).optString("status"))) {
                    return false;
                }
            }
            return true;
        } catch (IOException | JSONException | IllegalArgumentException e) {
            LogUtils.LOGE(TAG, "status not read: " + e);
            return false;
        } finally {
            // The connection is released on every path, including the early returns inside the
            // loop.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean operational) {
        // A null view is allowed; the result is then dropped.
        if (statusView == null) {
            return;
        }
        statusView.setImageResource(operational ? R.drawable.live_help_status_ok : R.drawable.live_help_status_not_ok);
        statusView.setContentDescription(context.getString(operational ? R.string.status_connected : R.string.status_not_connected));
    }

    private static String onServer(String url) {
        if (server == null || server.isEmpty()) {
            return url;
        }
        URI target = URI.create(url);
        URI host = URI.create(server);
        // Take a server with scheme http and authority localhost:8080, and a target path
        // /v2/summary. The result keeps /v2/summary on that authority and drops the target's
        // query, its fragment and any path of the server.
        return host.getScheme() + "://" + host.getRawAuthority() + target.getRawPath();
    }

    private static String read(InputStream in) throws IOException {
        // Try-with-resources closes the stream even when a read fails.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // The body is decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        }
    }
}
