/*
 * Sends a service request to the "/generate_did" path, recording register latency. When the JSON
 * response has a non-empty "adId", it stores that id in the registration info together with the
 * request's advertising identifier info.
 */
package com.amazon.device.ads;

import org.json.JSONObject;

class GenerateDidRequest extends ServiceRequest {
    private static final String TAG = GenerateDidRequest.class.getSimpleName();

    private static final Metrics.MetricKey latencyType = Metrics.MetricKey.SIS_LATENCY_REGISTER;

    public GenerateDidRequest() {
        setLatencyMetricKey(latencyType);
        setLogTag(TAG);
        setPath("/generate_did");
    }

    @Override
    public void onResponseReceived(final JSONObject resp) {
        String adId = JsonUtils.getStringFromJSON(resp,"adId",  "");
        if(adId.length() > 0) {
            MobileAdsInfoStore.getInstance().getRegistrationInfo().putAdId(adId, getAdvertisingIdentifierInfo());
        }
    }
}
