// Stand-in for ExoPlayer 2, which the registries here do not serve: it reads an HLS playlist's renditions, variants and duration.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public final class HlsMediaSource extends BaseMediaSource {
    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(\"([^\"]*)\"|[^,]*)");
    /** CODECS prefixes and the MIME types they give. */
    private static final String[][] CODECS = {{"mp4a", "audio/mp4a-latm"}, {"ac-3", "audio/ac3"}, {"avc1", "video/avc"}};
    private final DefaultHlsDataSourceFactory dataSourceFactory;
    private final Uri uri;

    private HlsMediaSource(DefaultHlsDataSourceFactory dataSourceFactory, Uri uri) {
        this.dataSourceFactory = dataSourceFactory;
        this.uri = uri;
    }

    public static final class Factory {
        private final DefaultHlsDataSourceFactory dataSourceFactory;

        public Factory(DefaultHlsDataSourceFactory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public HlsMediaSource createMediaSource(Uri uri) {
            return new HlsMediaSource(dataSourceFactory, uri);
        }
    }

    /**
     * The variants form one video group, and each audio or subtitle rendition a group of its own. The
     * duration is that of the media playlist: the first variant's, for a master playlist.
     */
    @Override
    public TrackGroupArray load() throws IOException {
        List<String> playlist = read(uri);
        List<Map<String, String>> renditions = new ArrayList<>();
        List<String> codecs = new ArrayList<>();
        List<String> variants = new ArrayList<>();
        for (String line : playlist) {
            if (line.startsWith("#EXT-X-MEDIA:")) {
                renditions.add(attributes(line));
            } else if (line.startsWith("#EXT-X-STREAM-INF:")) {
                codecs.add(attributes(line).getOrDefault("CODECS", ""));
            } else if (!line.isEmpty() && !line.startsWith("#") && variants.size() < codecs.size()) {
                variants.add(line);
            }
        }
        durationMs = durationMs(variants.isEmpty() ? playlist
                : read(Uri.parse(new URL(new URL(uri.toString()), variants.get(0)).toString())));
        String codecsOfFirst = codecs.isEmpty() ? "" : codecs.get(0);
        List<TrackGroup> groups = new ArrayList<>();
        if (!variants.isEmpty()) {
            Format[] formats = new Format[variants.size()];
            // Every variant takes the video MIME type of the first variant's CODECS in this stub,
            // with no bitrate or resolution; ExoPlayer's parser gives each variant its own CODECS,
            // BANDWIDTH and RESOLUTION.
            String videoMime = mime(codecsOfFirst, "video/");
            for (int i = 0; i < formats.length; i++) {
                formats[i] = new Format(String.valueOf(i), videoMime, null);
            }
            groups.add(new TrackGroup(formats));
        }
        for (Map<String, String> rendition : renditions) {
            String type = rendition.get("TYPE");
            if ("AUDIO".equals(type) || "SUBTITLES".equals(type)) {
                // In this stub the audio MIME type comes from the first variant's CODECS, whatever
                // the rendition's GROUP-ID; ExoPlayer takes it from a variant that names that
                // audio group.
                String mime = "AUDIO".equals(type) ? mime(codecsOfFirst, "audio/") : "text/vtt";
                groups.add(new TrackGroup(new Format(rendition.get("NAME"), mime, rendition.get("LANGUAGE"))));
            }
        }
        return new TrackGroupArray(groups.toArray(new TrackGroup[0]));
    }

    private List<String> read(Uri playlistUri) throws IOException {
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(dataSourceFactory.open(playlistUri), StandardCharsets.UTF_8))) {
            List<String> lines = reader.lines().map(String::trim).collect(Collectors.toList());
            if (lines.isEmpty() || !lines.get(0).startsWith("#EXTM3U")) {
                throw new IOException("Not an HLS playlist: " + playlistUri);
            }
            return lines;
        }
    }

    private static Map<String, String> attributes(String line) {
        Map<String, String> attributes = new HashMap<>();
        Matcher matcher = ATTRIBUTE.matcher(line.substring(line.indexOf(':') + 1));
        while (matcher.find()) {
            attributes.put(matcher.group(1), matcher.group(3) != null ? matcher.group(3) : matcher.group(2));
        }
        return attributes;
    }

    /** The MIME type of the first codec of the type, or null when CODECS names none. */
    private static String mime(String codecs, String type) {
        for (String codec : codecs.split(",")) {
            for (String[] known : CODECS) {
                if (codec.trim().startsWith(known[0]) && known[1].startsWith(type)) {
                    return known[1];
                }
            }
        }
        return null;
    }

    /** The sum of the segments' durations, or C.TIME_UNSET for a live playlist (no #EXT-X-ENDLIST). */
    private static long durationMs(List<String> mediaPlaylist) {
        double seconds = 0;
        for (String line : mediaPlaylist) {
            if (line.startsWith("#EXTINF:")) {
                seconds += Double.parseDouble(line.substring(8).split(",")[0]);
            }
        }
        return mediaPlaylist.contains("#EXT-X-ENDLIST") ? (long) (seconds * 1000) : C.TIME_UNSET;
    }
}
