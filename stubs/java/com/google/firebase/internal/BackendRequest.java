// Stands in for the Firebase SDKs' network layer: the HTTP requests the Firebase and store
// replacements send to the replacement backend named by the system property profileviewer.server.
package com.google.firebase.internal;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class BackendRequest {

    /**
     * The replacements run their requests here, off the main thread.
     */
    public static final Executor EXECUTOR = Executors.newCachedThreadPool();

    private BackendRequest() {
    }

    /**
     * GETs {base}path when body is null, else POSTs body as JSON. Returns the answer as JSON; a
     * status other than 2xx throws an IOException carrying the answer.
     */
    public static JSONObject send(String path, JSONObject body) throws IOException, JSONException {
        URL url = new URL(System.getProperty("profileviewer.server", "https://www.instagram.com/") + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                throw new IOException("HTTP " + status + " from " + url + ": " + read(connection.getErrorStream()));
            }
            return new JSONObject(read(connection.getInputStream()));
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        in.close();
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
