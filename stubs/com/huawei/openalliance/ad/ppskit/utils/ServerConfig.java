// Stand-in for the Huawei ads kit's server config: the app name and routing key given to the routing service.
package com.huawei.openalliance.ad.ppskit.utils;

public class ServerConfig {
    public static String a() {
        return "ppskit";
    }

    public static String c() {
        return "countryCode";
    }
}
