/*
 * Replacement for TakePhoto's compression settings (outside code that no registry serves): the
 * largest size in bytes that a picked photo is compressed to, and whether JPEG quality may be
 * lowered to get there.
 */
package com.jph.takephoto.compress;

public class CompressConfig {
    private int maxSize = 100 * 1024;
    private boolean enableQualityCompress = true;

    public int getMaxSize() {
        return maxSize;
    }

    public boolean isEnableQualityCompress() {
        return enableQualityCompress;
    }

    public static class Builder {
        private final CompressConfig config = new CompressConfig();

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public Builder enableQualityCompress(boolean enable) {
            config.enableQualityCompress = enable;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
