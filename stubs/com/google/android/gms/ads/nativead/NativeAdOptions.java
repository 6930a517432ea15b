// Stand-in for Google Mobile Ads' NativeAdOptions.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {
    public final int adChoicesPlacement;
    public final VideoOptions videoOptions;

    NativeAdOptions(Builder builder) {
        adChoicesPlacement = builder.adChoicesPlacement;
        videoOptions = builder.videoOptions;
    }

    /**
     * Unlike the library's builder, this has no media aspect ratio, multiple-image or image-URL
     * option.
     */
    public static class Builder {
        public int adChoicesPlacement = 1;
        public VideoOptions videoOptions;

        public Builder setAdChoicesPlacement(int placement) {
            adChoicesPlacement = placement;
            return this;
        }

        public Builder setVideoOptions(VideoOptions options) {
            videoOptions = options;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}
