/* Stand-in for the Qupai short-video SDK (no registry serves it): how many thumbnails to make. */
package com.duanqu.qupai.engine.session;

public class ThumbnailExportOptions {
    public int count;

    public static class Builder {
        private final ThumbnailExportOptions options = new ThumbnailExportOptions();

        public Builder setCount(int count) {
            options.count = count;
            return this;
        }

        public ThumbnailExportOptions get() {
            return options;
        }
    }
}
