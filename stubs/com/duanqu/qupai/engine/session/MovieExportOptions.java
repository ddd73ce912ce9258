/* Stand-in for the Qupai short-video SDK (no registry serves it): the movie export settings. */
package com.duanqu.qupai.engine.session;

import java.util.LinkedHashMap;
import java.util.Map;

public class MovieExportOptions {
    public int videoBitrate;
    public final Map<String, String> muxer = new LinkedHashMap<>();

    public static class Builder {
        private final MovieExportOptions options = new MovieExportOptions();

        public Builder setVideoBitrate(int bitrate) {
            options.videoBitrate = bitrate;
            return this;
        }

        public Builder configureMuxer(String key, String value) {
            options.muxer.put(key, value);
            return this;
        }

        public MovieExportOptions build() {
            return options;
        }
    }
}
