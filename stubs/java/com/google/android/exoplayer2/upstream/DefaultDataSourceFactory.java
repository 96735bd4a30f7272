// Stand-in for ExoPlayer 2, which the registries here do not serve: it opens a Uri through java.net.URL.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public final class DefaultDataSourceFactory {
    private final String userAgent;

    /**
     * The meter is ignored; ExoPlayer's factory reports transfers to it.
     */
    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter bandwidthMeter) {
        this.userAgent = userAgent;
    }

    /** Opens an http(s) or file Uri; an HTTP request carries the user agent. */
    public InputStream open(Uri uri) throws IOException {
        URLConnection connection = new URL(uri.toString()).openConnection();
        connection.setRequestProperty("User-Agent", userAgent);
        return connection.getInputStream();
    }
}
