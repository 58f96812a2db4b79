package com.amazon.device.ads;

import org.json.JSONObject;

// Stand-in for the Amazon Mobile Ads SDK type the in-tree fragments miss (the SDK cannot be had here): a request to an ad service path; it only keeps its settings (nothing is sent).
abstract class ServiceRequest {
    private Metrics.MetricKey latencyMetricKey;
    private String logTag;
    private String path;

    void setLatencyMetricKey(Metrics.MetricKey latencyMetricKey) {
        this.latencyMetricKey = latencyMetricKey;
    }

    void setLogTag(String logTag) {
        this.logTag = logTag;
    }

    void setPath(String path) {
        this.path = path;
    }

    public abstract void onResponseReceived(JSONObject response);

    /** The device's advertising identifier; null, as no advertising-id provider is here. */
    String getAdvertisingIdentifierInfo() {
        return null;
    }
}
