/*
 * Abstracts a closable HTTP response: success check, error text, content type and body stream.
 */
package app.network;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public interface HttpResponse extends Closeable {
    boolean isSuccessful();

    String getErrorMessage();

    String getContentType();

    InputStream openStream() throws IOException;
}
