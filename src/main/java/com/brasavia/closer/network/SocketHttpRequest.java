/*
 * post opens one HttpURLConnection and writes a multipart body by hand: text fields first, then
 * each file streamed from disk, then the closing boundary. It reads the whole answer as UTF-8 text
 * into a JSONObject. Network and file errors reach the caller as IOException, while an HTTP status
 * other than 200 or a non-JSON answer comes back as a failed Resp. The connection is disconnected
 * on every path.
 */
package com.brasavia.closer.network;

import android.text.TextUtils;

import com.brasavia.closer.MSPreferenceManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Multipart/form-data uploads (avatar, party cover, post images, check-in picture).
 * <p>
 * The answer comes back as a Resp whose success means the server answered with HTTP 200 and a
 * JSON body; obj is then that whole body, whose errorCode and data the callers read themselves.
 * The URLs are /auth/ ones, so the "token" header goes along: a "token" entry of params if the
 * caller put one there, otherwise the token of the stored session.
 */
public class SocketHttpRequest {

    /**
     * Opens every part, and with "--" after it closes the body. The same text goes in the
     * Content-Type header so the server can split the parts.
     */
    private static final String BOUNDARY = "----CloserFormBoundary7MA4YWxkTrZu0gW";
    private static final String LINE_END = "\r\n";
    private static final String TOKEN = "token";

    public static Resp post(String url, Map<String, String> params, FormFile[] files) throws IOException {
        // A token in params wins. If it is absent or empty, the stored account's token is used,
        // and if that is empty too, no header is sent.
        String token = params == null ? null : params.get(TOKEN);
        if (TextUtils.isEmpty(token)) {
            token = MSPreferenceManager.loadUserAccount().getToken();
        }

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Output must be enabled before getOutputStream, or no body can be written.
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            if (!TextUtils.isEmpty(token)) {
                conn.setRequestProperty(TOKEN, token);
            }

            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Null values are skipped, and the token entry is left out of the body because
                    // it already travels as a header.
                    if (entry.getValue() == null || TOKEN.equals(entry.getKey())) {
                        continue;
                    }
                    // For key "type" and value "1" this writes the boundary line, the
                    // Content-Disposition and Content-Type lines, a blank line, then "1" and CRLF.
                    out.write(("--" + BOUNDARY + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                            + "Content-Type: text/plain; charset=UTF-8" + LINE_END
                            + LINE_END).getBytes("UTF-8"));
                    out.write(entry.getValue().getBytes("UTF-8"));
                    out.write(LINE_END.getBytes("UTF-8"));
                }
            }
            if (files != null) {
                for (FormFile formFile : files) {
                    out.write(("--" + BOUNDARY + LINE_END
                            + "Content-Disposition: form-data; name=\"" + formFile.getParameterName()
                            + "\"; filename=\"" + formFile.getFileName() + "\"" + LINE_END
                            + "Content-Type: " + formFile.getContentType() + LINE_END
                            + LINE_END).getBytes("UTF-8"));
                    // A missing file throws FileNotFoundException here, and the request is dropped
                    // with the connection disconnected.
                    InputStream in = new FileInputStream(formFile.getFile());
                    try {
                        // Files are copied in 8 KB chunks, so a large image is never held in
                        // memory whole.
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        // The file is closed even when a write to the connection fails.
                        in.close();
                    }
                    // The CRLF ends the file's bytes before the next boundary line.
                    out.write(LINE_END.getBytes("UTF-8"));
                }
            }
            out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
            out.flush();
            // The body is complete before getResponseCode, which sends the request and waits for
            // the status.
            out.close();

            Resp resp = new Resp();
            // Any status but 200 gives success false with obj null, and no body is read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                resp.setSuccess(false);
                return resp;
            }
            String body = readAll(conn.getInputStream());
            try {
                resp.setObj(new JSONObject(body));
                resp.setSuccess(true);
            } catch (JSONException e) {
                e.printStackTrace();
                resp.setSuccess(false);
            }
            return resp;
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Reads the stream to its end, decodes it as UTF-8, and closes it even on error.
     */
    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
