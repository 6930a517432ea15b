// Stand-in for the Huawei ads kit's log masking: keeps a URL's scheme and host and hides the rest.
package com.huawei.openalliance.ad.ppskit.utils;

public class dw {
    public static String a(String url) {
        if (url == null) {
            return null;
        }
        int start = url.indexOf("://");
        int end = url.indexOf('/', start < 0 ? 0 : start + 3);
        return end < 0 ? url : url.substring(0, end) + "/****";
    }
}
