// Stand-in for ExoPlayer 2, which the registries here do not serve: it keeps the selection parameters and selects the audio track.
package com.google.android.exoplayer2.trackselection;

import android.content.Context;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DefaultTrackSelector extends MappingTrackSelector {
    private Parameters parameters = new ParametersBuilder(null).build();

    public DefaultTrackSelector() {
    }

    /**
     * Both arguments are ignored in this stub; ExoPlayer's selector builds its default parameters
     * from the context and uses the factory for adaptive selections.
     */
    public DefaultTrackSelector(Context context, AdaptiveTrackSelection.Factory trackSelectionFactory) {
    }

    public Parameters getParameters() {
        return parameters;
    }

    public ParametersBuilder buildUponParameters() {
        return new ParametersBuilder(parameters);
    }

    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }

    public void setParameters(ParametersBuilder parametersBuilder) {
        setParameters(parametersBuilder.build());
    }

    /**
     * The selected audio format: none while the audio renderer is disabled, else the override's track,
     * else the first group in the preferred language, else the first group.
     */
    public Format getAudioFormat() {
        MappedTrackInfo info = getCurrentMappedTrackInfo();
        int renderer = 0;
        while (info != null && renderer < info.getRendererCount() && info.getRendererType(renderer) != C.TRACK_TYPE_AUDIO) {
            renderer++;
        }
        if (info == null || renderer == info.getRendererCount() || parameters.disabledRenderers.contains(renderer)) {
            return null;
        }
        TrackGroupArray groups = info.getTrackGroups(renderer);
        // In this stub the lookup matches only the same TrackGroupArray instance that the override
        // was set with, since TrackGroupArray defines no equals; ExoPlayer's TrackGroupArray
        // compares contents.
        SelectionOverride override = parameters.overrides.getOrDefault(renderer, Collections.emptyMap()).get(groups);
        if (override != null && override.groupIndex < groups.length) {
            return groups.get(override.groupIndex).getFormat(override.tracks[0]);
        }
        for (int i = 0; i < groups.length; i++) {
            // In this stub the language must equal the preference exactly; ExoPlayer normalizes
            // language codes and also scores a partial match, such as a shared primary language.
            if (groups.get(i).getFormat(0).language != null
                    && groups.get(i).getFormat(0).language.equals(parameters.preferredAudioLanguage)) {
                return groups.get(i).getFormat(0);
            }
        }
        return groups.length > 0 ? groups.get(0).getFormat(0) : null;
    }

    public static final class Parameters {
        public final String preferredAudioLanguage;
        public final String preferredTextLanguage;
        private final Set<Integer> disabledRenderers;
        private final Map<Integer, Map<TrackGroupArray, SelectionOverride>> overrides;

        private Parameters(ParametersBuilder builder) {
            preferredAudioLanguage = builder.preferredAudioLanguage;
            preferredTextLanguage = builder.preferredTextLanguage;
            disabledRenderers = new HashSet<>(builder.disabledRenderers);
            overrides = new HashMap<>(builder.overrides);
        }

        public boolean getRendererDisabled(int rendererIndex) {
            return disabledRenderers.contains(rendererIndex);
        }
    }

    public static final class ParametersBuilder {
        private String preferredAudioLanguage;
        private String preferredTextLanguage;
        private final Set<Integer> disabledRenderers = new HashSet<>();
        private final Map<Integer, Map<TrackGroupArray, SelectionOverride>> overrides = new HashMap<>();

        private ParametersBuilder(Parameters parameters) {
            if (parameters != null) {
                preferredAudioLanguage = parameters.preferredAudioLanguage;
                preferredTextLanguage = parameters.preferredTextLanguage;
                disabledRenderers.addAll(parameters.disabledRenderers);
                overrides.putAll(parameters.overrides);
            }
        }

        public ParametersBuilder setPreferredAudioLanguage(String preferredAudioLanguage) {
            this.preferredAudioLanguage = preferredAudioLanguage;
            return this;
        }

        public ParametersBuilder setPreferredTextLanguage(String preferredTextLanguage) {
            this.preferredTextLanguage = preferredTextLanguage;
            return this;
        }

        public ParametersBuilder setRendererDisabled(int rendererIndex, boolean disabled) {
            if (disabled) {
                disabledRenderers.add(rendererIndex);
            } else {
                disabledRenderers.remove(rendererIndex);
            }
            return this;
        }

        /** Selects the override's track among groups, the renderer's groups of the media it is set for. */
        public ParametersBuilder setSelectionOverride(int rendererIndex, TrackGroupArray groups, SelectionOverride override) {
            Map<TrackGroupArray, SelectionOverride> rendererOverrides =
                    new HashMap<>(overrides.getOrDefault(rendererIndex, Collections.emptyMap()));
            rendererOverrides.put(groups, override);
            overrides.put(rendererIndex, rendererOverrides);
            return this;
        }

        public Parameters build() {
            return new Parameters(this);
        }
    }

    public static final class SelectionOverride {
        public final int groupIndex;
        public final int[] tracks;

        public SelectionOverride(int groupIndex, int... tracks) {
            this.groupIndex = groupIndex;
            this.tracks = tracks;
        }
    }
}
