// Stand-in for Google Mobile Ads' MediaView: shows an ad's main image in an ImageView child, added on the view's next turn as the SDK does.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.MediaContent;

public class MediaView extends FrameLayout {
    public final ImageView imageView;

    public MediaView(Context context) {
        this(context, null);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
    }

    public void setMediaContent(MediaContent content) {
        // Shows only the main image; the SDK's MediaView also plays the content's video.
        imageView.setImageDrawable(content.getMainImage());
        post(new Runnable() {
            @Override
            public void run() {
                if (imageView.getParent() == null) {
                    addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }
            }
        });
    }

    public void setImageScaleType(ImageView.ScaleType scaleType) {
        imageView.setScaleType(scaleType);
    }
}
