/* Stand-in for the Qupai short-video SDK (no registry serves it): one recording session's settings. */
package com.duanqu.qupai.engine.session;

public class VideoSessionCreateInfo {
    public int cameraFacing;
    public boolean beautySkinOn;
    public MovieExportOptions movieExportOptions;
    public ThumbnailExportOptions thumbnailExportOptions;

    public static class Builder {
        private final VideoSessionCreateInfo info = new VideoSessionCreateInfo();

        public Builder setCameraFacing(int facing) {
            info.cameraFacing = facing;
            return this;
        }

        public Builder setBeautySkinOn(boolean on) {
            info.beautySkinOn = on;
            return this;
        }

        public Builder setMovieExportOptions(MovieExportOptions options) {
            info.movieExportOptions = options;
            return this;
        }

        public Builder setThumbnailExportOptions(ThumbnailExportOptions options) {
            info.thumbnailExportOptions = options;
            return this;
        }

        public VideoSessionCreateInfo build() {
            return info;
        }
    }
}
