// Stand-in for ExoPlayer 2, which the registries here do not serve: playlists are read through the wrapped factory.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.IOException;
import java.io.InputStream;

public final class DefaultHlsDataSourceFactory {
    private final DefaultDataSourceFactory dataSourceFactory;

    public DefaultHlsDataSourceFactory(DefaultDataSourceFactory dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }

    public InputStream open(Uri uri) throws IOException {
        return dataSourceFactory.open(uri);
    }
}
