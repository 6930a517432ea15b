// Stand-in for Google Mobile Ads' ResponseInfo: which response and adapter served an ad.
package com.google.android.gms.ads;

public class ResponseInfo {
    public final String responseId;
    public final String mediationAdapterClassName;

    public ResponseInfo(String responseId, String mediationAdapterClassName) {
        this.responseId = responseId;
        this.mediationAdapterClassName = mediationAdapterClassName;
    }

    public String getResponseId() {
        return responseId;
    }

    public String getMediationAdapterClassName() {
        return mediationAdapterClassName;
    }
}
