// Stand-in for Google measurement's internal zziq: the measurement service, with its config (zze) and its app's id (zzg().zzad()).
package com.google.android.gms.measurement.internal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class zziq {
    private final Config config;
    private final String appId;

    public zziq(String appId, Config config) {
        this.appId = appId;
        this.config = config;
    }

    public Config zze() {
        return config;
    }

    public zziq zzg() {
        return this;
    }

    public String zzad() {
        return appId;
    }

    /** The config: a flag's value per app id. */
    public static class Config {
        public final Map<List<Object>, String> values = new HashMap<>();

        public String zzb(String appId, zzbi flag) {
            return values.get(List.of(appId, flag));
        }
    }
}
