/*
 * Wraps a response input stream and reads it into a string, or parses that string as JSON through
 * readJson. Logging of the body is off by default and only happens after setVerbose(true).
 * setLogTag adds a suffix to the class tag so that log lines can name the caller.
 */
package com.amazon.device.ads;

import java.io.InputStream;

import org.json.JSONObject;

class ResponseReader {
    private final InputStream stream;
    private final MobileAdsLogger logger;
    private static final String TAG = ResponseReader.class.getSimpleName();

    private boolean verbose;

    ResponseReader(final InputStream stream) {
        logger = new MobileAdsLoggerFactory().createMobileAdsLogger(TAG);
        verbose = false;
        this.stream = stream;
    }

    public void setLogTag(final String suffix) {
        if (suffix == null) {
            // A null suffix restores the plain class tag.
            logger.withLogTag(TAG);
        } else {
            // The suffix follows the class name after a space, giving a tag such as
            // "ResponseReader GenerateDidRequest".
            logger.withLogTag(TAG + " " + suffix);
        }
    }

    public void setVerbose(final boolean enabled) {
        verbose = enabled;
    }

    public JSONObject readJson() {
        return JsonUtils.getJSONObjectFromString(readString());
    }

    public String readString() {
        final String respBodyString = StringUtils.readStringFromInputStream(stream);

        if (verbose) {
            logger.d("Response Body: %s", respBodyString);
        }

        return respBodyString;
    }

    public InputStream getStream() {
        return stream;
    }
}
