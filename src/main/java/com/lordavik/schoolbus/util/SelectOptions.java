/*
 * Image-selection settings produced by Builder: how many images, whether the camera is offered,
 * the crop size, and the callback that receives the chosen images as strings. The private
 * constructor means instances come only from build, which copies the builder's current values, so
 * later builder changes do not affect an instance already built.
 */
package com.lordavik.schoolbus.util;

/**
 * 图片选择参数
 */
public class SelectOptions {
    private int selectCount;
    private boolean hasCam;
    private int cropWidth;
    private int cropHeight;
    /**
     * Null unless setCallback was called on the builder.
     */
    private Callback callback;

    private SelectOptions() {
    }

    public boolean isHasCam() {
        return hasCam;
    }

    //只有单选时才裁剪
    public boolean isCrop() {
        // Cropping needs both sizes positive and exactly one image. setCrop(200, 200) combined
        // with setSelectCount(3) gives no crop.
        return cropWidth > 0 && cropHeight > 0 && selectCount == 1;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public int getCropHeight() {
        return cropHeight;
    }

    public Callback getCallback() {
        return callback;
    }

    public static class Builder {
        /**
         * Defaults to a single image, so a crop size alone is enough to enable cropping.
         */
        private int selectCount = 1;
        private boolean hasCam;
        private int cropWidth;
        private int cropHeight;
        private Callback callback;

        public Builder setSelectCount(int selectCount) {
            // Counts below 1, including 0 and negatives, become 1.
            this.selectCount = selectCount < 1 ? 1 : selectCount;
            return this;
        }

        public Builder setHasCam(boolean hasCam) {
            this.hasCam = hasCam;
            return this;
        }

        public Builder setCrop(int width, int height) {
            this.cropWidth = width;
            this.cropHeight = height;
            return this;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public SelectOptions build() {
            SelectOptions options = new SelectOptions();
            options.selectCount = selectCount;
            options.hasCam = hasCam;
            options.cropWidth = cropWidth;
            options.cropHeight = cropHeight;
            options.callback = callback;
            return options;
        }
    }

    public interface Callback {
        void doSelected(String[] images);
    }
}
