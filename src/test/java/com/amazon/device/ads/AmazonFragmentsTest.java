/*
 * Checks several small ad-library helpers. Each test builds its objects fresh, then reads them
 * back through public getters or the JSON they produce: JSON conversion of position, expand and
 * close-button properties, the endpoint a metrics request is built with, config text parsing, and
 * the reading of a response body. Robolectric runs the tests so that Android logging is captured
 * by ShadowLog for the last check.
 */
package com.amazon.device.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AmazonFragmentsTest {

    @Test
    public void adPositionOverridesTheOriginCoordinates() throws Exception {
        // The origin passed in is (5, 6), but the explicit 7 and 8 are what the JSON must carry as
        // x and y.
        JSONObject json = new AdPosition(new Coordinates(5, 6), 7, 8).toJson();
        assertEquals(7, json.getInt("x"));
        assertEquals(8, json.getInt("y"));
    }

    @Test
    public void expandPropertiesToJson() throws Exception {
        ExpandProperties props = new ExpandProperties();
        props.setWidth(320);
        props.setHeight(50);
        props.setUseCustomClose(true);
        JSONObject json = props.toJson();
        assertEquals(320, json.getInt("width"));
        assertEquals(50, json.getInt("height"));
        assertTrue(json.getBoolean("useCustomClose"));
        // isModal is never set in this test, so true is the value toJson writes by itself.
        assertTrue(json.getBoolean("isModal"));
    }

    @Test
    public void closeButtonPropertiesReadAndWriteTheirJson() throws Exception {
        CloseButtonProperties props = new CloseButtonProperties();
        JSONObject json = props.toJson();
        assertEquals("top-right", json.getString("customClosePosition"));
        assertFalse(json.has("width"));
        // The JSON returned by toJson stays connected to the properties: a width put into it is
        // read back by getWidth, and setOffsetX shows up in that same object.
        json.put("width", 50);
        // Setting allowOffscreen to null still reads back as true from getAllowOffscreen.
        props.setAllowOffscreen(null);
        props.setOffsetX(4);
        assertEquals(50, props.getWidth());
        assertEquals(4, json.getInt("offsetX"));
        assertTrue(props.getAllowOffscreen());
    }

    @Test
    public void metricsRequestCarriesTheMetricsAndConsumesThem() throws Exception {
        Metrics.MetricKey key = Metrics.MetricKey.SIS_LATENCY_REGISTER;
        Metrics.AppConfig app = new Metrics.AppConfig("metrics?d=");
        app.getMetricsConfig().getMetrics().add(new MetricsEvent.TimerStart(key, 50));
        app.getMetricsConfig().getMetrics().add(new MetricsEvent.TimerEnd(key, 80));
        MetricsEvent extra = new MetricsEvent("ad");
        extra.getMetrics().add(new MetricsEvent.TimerStart(key, 100));
        extra.getMetrics().add(new MetricsEvent.TimerEnd(key, 170));
        MetricsRequestFactory factory = new MetricsRequestFactory(app);
        factory.setMetricsConfig(extra);

        // The two timings are 80 - 50 = 30 and 170 - 100 = 70. The expected body holds one entry
        // for the key with 30 + 70 = 100, so both sources' durations are summed under it, after
        // the c and v fields.
        String body = "\"c\":\"msdk\",\"v\":\"" + SdkInfo.getSdkVersion() + "\",\"" + key.getName() + "\":100";
        assertEquals("metrics?d=" + URLEncoder.encode(body, "UTF-8"), factory.createRequest().getEndpoint());
        // Building the request drains the app config's metric list, leaving it empty.
        assertTrue(app.getMetricsConfig().getMetrics().isEmpty());
    }

    @Test
    public void integerConfigFallsBackToItsDefault() {
        IntegerConfig.Builder config = new IntegerConfig.Builder().setDefaultValue(7).setName("n").setErrorMessage("bad");
        assertEquals(12, config.parse("12"));
        // A whole number parses to itself, while trailing letters or an empty string fail to parse
        // and give the default 7.
        assertEquals(7, config.parse("12a"));
        assertEquals(7, config.parse(""));
    }

    @Test
    public void responseReaderParsesAndLogsTheBodyWhenVerbose() throws Exception {
        ResponseReader reader = new ResponseReader(new ByteArrayInputStream("{\"adId\":\"x1\"}".getBytes("UTF-8")));
        reader.setVerbose(true);
        assertEquals("x1", reader.readJson().getString("adId"));
        // With verbose on, reading logs the raw body under the ResponseReader tag as its first
        // entry, prefixed with "Response Body: ".
        assertEquals("Response Body: {\"adId\":\"x1\"}", ShadowLog.getLogsForTag("ResponseReader").get(0).msg);
    }
}
