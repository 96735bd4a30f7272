// Stand-in for ExoPlayer 2, which the registries here do not serve: it reads a Matroska or WebM stream's headers up to the first Cluster.
package com.google.android.exoplayer2.extractor.mkv;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Unlike ExoPlayer's MatroskaExtractor, which is fed through an ExtractorInput and outputs
 * samples, this reads an InputStream up to the first Cluster and outputs none.
 */
public final class MatroskaExtractor {
    private static final long EBML = 0x1A45DFA3L;
    private static final long SEGMENT = 0x18538067L;
    private static final long INFO = 0x1549A966L;
    private static final long TRACKS = 0x1654AE6BL;
    private static final long CLUSTER = 0x1F43B675L;
    private static final long TIMECODE_SCALE = 0x2AD7B1L;
    private static final long DURATION = 0x4489L;
    private static final long TRACK_ENTRY = 0xAEL;
    /** The TrackEntry children that are read, in the order of a track's fields below. */
    private static final List<Long> TRACK_FIELDS = List.of(0xD7L, 0x83L, 0x86L, 0x22B59CL);
    private static final Map<String, String> CODECS = Map.of(
            "V_MPEG4/ISO/AVC", "video/avc",
            "A_AAC", "audio/mp4a-latm",
            "A_AC3", "audio/ac3",
            "A_MPEG/L3", "audio/mpeg",
            "A_OPUS", "audio/opus",
            "S_TEXT/UTF8", "application/x-subrip");

    /** The duration that read() found, or C.TIME_UNSET when the stream gives none. */
    public long durationMs = C.TIME_UNSET;

    /** Reads the headers and returns one group a TrackEntry. */
    public TrackGroupArray read(InputStream input) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(input));
        if (readVint(in, true) != EBML) {
            throw new IOException("Unrecognised input format: not EBML");
        }
        in.skipNBytes(readVint(in, false));
        long timecodeScale = 1000000;
        double duration = -1;
        // A track's fields: TrackNumber, TrackType, CodecID and Language ("eng" when absent).
        List<String[]> tracks = new ArrayList<>();
        try {
            for (long id = readVint(in, true); id != CLUSTER; id = readVint(in, true)) {
                long size = readVint(in, false);
                if (id == SEGMENT || id == INFO || id == TRACKS) {
                    continue; // their children follow
                }
                if (id == TRACK_ENTRY) {
                    tracks.add(new String[] {"", "", "", "eng"});
                    continue;
                }
                int field = TRACK_FIELDS.indexOf(id);
                if (field < 0 && id != TIMECODE_SCALE && id != DURATION) {
                    in.skipNBytes(size);
                    continue;
                }
                byte[] data = new byte[(int) size];
                in.readFully(data);
                if (id == DURATION) {
                    duration = size == 4 ? Float.intBitsToFloat((int) uint(data)) : Double.longBitsToDouble(uint(data));
                } else if (id == TIMECODE_SCALE) {
                    timecodeScale = uint(data);
                } else {
                    tracks.get(tracks.size() - 1)[field] = field < 2 ? String.valueOf(uint(data))
                            : new String(data, StandardCharsets.US_ASCII).replace("\0", "");
                }
            }
        } catch (EOFException e) {
            // The stream ends before a Cluster: its headers are all there is.
        }
        if (duration >= 0) {
            durationMs = (long) (duration * timecodeScale / 1000000);
        }
        TrackGroup[] groups = new TrackGroup[tracks.size()];
        for (int i = 0; i < groups.length; i++) {
            String[] track = tracks.get(i);
            String type = "1".equals(track[1]) ? "video" : "2".equals(track[1]) ? "audio" : "text";
            // A track with an unlisted CodecID still gets a group, typed x-unknown; ExoPlayer's
            // extractor leaves such tracks out.
            groups[i] = new TrackGroup(new Format(track[0], CODECS.getOrDefault(track[2], type + "/x-unknown"), track[3]));
        }
        return new TrackGroupArray(groups);
    }

    /** Reads a variable-length integer: an element id keeps its length marker, a size does not. */
    private static long readVint(DataInputStream in, boolean keepMarker) throws IOException {
        int first = in.readUnsignedByte();
        int length = Integer.numberOfLeadingZeros(first) - 23;
        if (length > 8) {
            throw new IOException("Invalid EBML variable-length integer");
        }
        long value = keepMarker ? first : first & (0xFF >> length);
        for (int i = 1; i < length; i++) {
            value = (value << 8) | in.readUnsignedByte();
        }
        return value;
    }

    private static long uint(byte[] data) {
        long value = 0;
        for (byte b : data) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }
}
