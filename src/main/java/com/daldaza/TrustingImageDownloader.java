/*
 * Network stream loader for Universal Image Loader. It opens the connection itself with the
 * configured connect and read timeouts, adds HOSTNAME_VERIFIER to HTTPS connections, and wraps the
 * response body in buffered and flushed streams for decoding. A malformed URI is logged and
 * rethrown.
 */
package com.daldaza;

import android.content.Context;
import android.util.Log;

import com.nostra13.universalimageloader.core.assist.FlushedInputStream;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class TrustingImageDownloader extends BaseImageDownloader {

    public static final String TAG = TrustingImageDownloader.class.getName();

    /**
     * Passes every check to the platform's default verifier, so it accepts the same hosts a plain
     * HttpsURLConnection would.
     */
    static final HostnameVerifier HOSTNAME_VERIFIER = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }

    };

    public TrustingImageDownloader(Context context) {
        super(context);
    }

    public TrustingImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        HttpURLConnection conn;
        URL url = null;
        try {
            // On a malformed URI the error is logged and passed on to the caller.
            url = new URL(imageUri);
        } catch (MalformedURLException e) {
            Log.e(TAG, e.getMessage(), e);
            throw e;
        }

        // The scheme is read from the URI string. Any scheme other than HTTPS takes the plain
        // branch, where the connection is cast to HttpURLConnection.
        if (ImageDownloader.Scheme.ofUri(imageUri) == ImageDownloader.Scheme.HTTPS) {
            HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();
            httpsConn.setHostnameVerifier(HOSTNAME_VERIFIER);
            // For HTTPS the connection opens here, so the timeouts are set on it first.
            httpsConn.setConnectTimeout(connectTimeout);
            httpsConn.setReadTimeout(readTimeout);
            httpsConn.connect();
            conn = httpsConn;
        } else {
            conn = (HttpURLConnection) url.openConnection();
        }

        // For the plain branch, these set the timeouts before getInputStream opens the connection.
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        // FlushedInputStream keeps skipping until the requested byte count is skipped or the
        // stream ends.
        return new FlushedInputStream(new BufferedInputStream(conn.getInputStream()));
    }

}
