// Stand-in for Google Mobile Ads' MediaContent: an ad's main image.
package com.google.android.gms.ads;

import android.graphics.drawable.Drawable;

public class MediaContent {
    public final Drawable mainImage;

    public MediaContent(Drawable mainImage) {
        this.mainImage = mainImage;
    }

    public Drawable getMainImage() {
        return mainImage;
    }
}
