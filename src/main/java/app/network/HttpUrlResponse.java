/*
 * Wraps an HttpURLConnection as an HttpResponse. Success is judged from the status class, and a
 * failure is turned into text holding the URL, status code and error body. A success's body is
 * handed out as a raw stream. Each call goes straight to the connection, and close disconnects it.
 */
package app.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import com.airbnb.lottie.utils.Logger;

public class HttpUrlResponse implements HttpResponse {

    private final HttpURLConnection connection;

    public HttpUrlResponse(HttpURLConnection httpURLConnection) {
        this.connection = httpURLConnection;
    }

    // Reads the whole error body, one line per '\n'.
    private String readErrorStream(HttpURLConnection connection) throws IOException {
        InputStream errorStream = connection.getErrorStream();
        // With no error stream the body part is empty, so the message ends right after the status
        // line's newline.
        if (errorStream == null) {
            return "";
        }
        BufferedReader errorStreamReader = new BufferedReader(new InputStreamReader(errorStream));
        StringBuilder errorMsgBuilder = new StringBuilder();

        try {
            String line;
            while ((line = errorStreamReader.readLine()) != null) {
                errorMsgBuilder.append(line);
                errorMsgBuilder.append('\n');
            }
        } finally {
            try {
                // Close failures are swallowed so they cannot replace the read result.
                errorStreamReader.close();
            } catch (Exception ignored) {
            }

        }

        return errorMsgBuilder.toString();
    }

    @Override
    public String getErrorMessage() {

        try {
            // For a 404 with body "not found", the result is "Unable to fetch <url>. Failed with
            // 404\nnot found\n".
            return this.isSuccessful() ?
                    null :
                    "Unable to fetch " + this.connection.getURL() + ". Failed with " + this.connection.getResponseCode() + ("\n" + this.readErrorStream(this.connection));

        } catch (IOException e){
            // An IOException from the status or body read is logged, and its message is returned
            // in place of the built text.
            Logger.warning("get error failed ", e);
            return e.getMessage();
        }

    }

    @Override
    public boolean isSuccessful() {
        try {
            // Integer division keeps only the status class: 204/100 is 2 and succeeds, 304/100 is
            // 3 and fails.
            return connection.getResponseCode() / 100 == 2;

        } catch (IOException e) {
            // A connection that cannot produce a status counts as a failure.
            return false;

        }

    }

    @Override
    public void close() {
        this.connection.disconnect();
    }

    @Override
    public String getContentType() {
        return connection.getContentType();
    }

    @Override
    public InputStream openStream() throws IOException {
        // HttpURLConnection throws here on error statuses, so a failed response's body is reached
        // through getErrorMessage instead.
        return connection.getInputStream();
    }
}
