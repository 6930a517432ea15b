// Stand-in for Google Mobile Ads' AdRequest: neighbouring content URLs and network extras (such as "npa").
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {
    public final List<String> neighboringContentUrls;
    public final Bundle networkExtras;

    AdRequest(Builder builder) {
        neighboringContentUrls = builder.neighboringContentUrls;
        networkExtras = builder.networkExtras;
    }

    public static class Builder {
        public List<String> neighboringContentUrls = new ArrayList<>();
        public Bundle networkExtras = new Bundle();

        public Builder setNeighboringContentUrls(List<String> urls) {
            neighboringContentUrls = new ArrayList<>(urls);
            return this;
        }

        /**
         * Unlike the real method, takes no adapter class and merges every extras bundle into one.
         */
        public Builder addNetworkExtrasBundle(Bundle extras) {
            networkExtras.putAll(extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
