/* Stand-in for the Qupai short-video SDK (no registry serves it): the recording size, rate and length. */
package com.duanqu.qupai.engine.session;

public class ProjectOptions {
    public int width, height, frameRate;
    public float minDuration, maxDuration;

    public static class Builder {
        private final ProjectOptions options = new ProjectOptions();

        public Builder setVideoSize(int width, int height) {
            options.width = width;
            options.height = height;
            return this;
        }

        public Builder setVideoFrameRate(int frameRate) {
            options.frameRate = frameRate;
            return this;
        }

        public Builder setDurationRange(float min, float max) {
            options.minDuration = min;
            options.maxDuration = max;
            return this;
        }

        public ProjectOptions get() {
            return options;
        }
    }
}
