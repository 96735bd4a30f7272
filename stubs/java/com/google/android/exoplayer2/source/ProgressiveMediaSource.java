// Stand-in for ExoPlayer 2, which the registries here do not serve: a single file, whose Matroska headers are read.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.mkv.MatroskaExtractor;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.IOException;
import java.io.InputStream;

public final class ProgressiveMediaSource extends BaseMediaSource {
    private final DefaultDataSourceFactory dataSourceFactory;
    private final Uri uri;

    private ProgressiveMediaSource(DefaultDataSourceFactory dataSourceFactory, Uri uri) {
        this.dataSourceFactory = dataSourceFactory;
        this.uri = uri;
    }

    public static final class Factory {
        private final DefaultDataSourceFactory dataSourceFactory;

        /**
         * The extractors factory is ignored in this stub, which reads only Matroska; ExoPlayer
         * passes it on so that each of its extractors is tried.
         */
        public Factory(DefaultDataSourceFactory dataSourceFactory, DefaultExtractorsFactory extractorsFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ProgressiveMediaSource createMediaSource(Uri uri) {
            return new ProgressiveMediaSource(dataSourceFactory, uri);
        }
    }

    @Override
    public TrackGroupArray load() throws IOException {
        try (InputStream input = dataSourceFactory.open(uri)) {
            MatroskaExtractor extractor = new MatroskaExtractor();
            TrackGroupArray trackGroups = extractor.read(input);
            durationMs = extractor.durationMs;
            return trackGroups;
        }
    }
}
