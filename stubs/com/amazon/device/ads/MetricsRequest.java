package com.amazon.device.ads;

// Stand-in for the Amazon Mobile Ads SDK type the in-tree fragments miss (the SDK cannot be had here): a metrics submission to an endpoint URL (nothing is sent).
class MetricsRequest {
    private String endpoint;

    String getEndpoint() {
        return endpoint;
    }

    void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    static class MetricsRequestBuilder {
        MetricsRequest build() {
            return new MetricsRequest();
        }
    }
}
