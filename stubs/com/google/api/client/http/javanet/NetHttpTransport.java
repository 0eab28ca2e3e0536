// Stand-in for NetHttpTransport (google-http-client), whose requests go out over the network, which this machine
// does not have. The app builds one transport, for the backup screen's Drive client: each request it makes goes
// to LocalDrive (beside this file), which answers the Drive v3 calls from a folder on this machine.
package com.google.api.client.http.javanet;

import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.LowLevelHttpRequest;

public final class NetHttpTransport extends HttpTransport {

    @Override
    protected LowLevelHttpRequest buildRequest(String method, String url) {
        // Nothing goes over the network: every request, whatever its host, goes to LocalDrive.
        return new LocalDrive(method, url);
    }
}
