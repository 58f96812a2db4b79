package com.amazon.device.ads;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * This is responsible for generating metrics requests and encoding metrics
 * objects into URL-encoded strings.
 */
class MetricsRequestFactory {

	public static final String LOG_TAG = MetricsRequestFactory.class.getSimpleName();

	/**
	 * Each factory creates its own logger under this class's tag.
	 */
	private final MobileAdsLogger logger = new MobileAdsLoggerFactory().createLogger(LOG_TAG);

	/** The AppInfo from the SDK. */
	private final Metrics.AppConfig appInfo;

	/** Additional metrics included in the request, if any. */
	private MetricsEvent metricsConfig;

	private final MetricsRequest.MetricsRequestBuilder requestBuilder;

	public MetricsRequestFactory(final Metrics.AppConfig appInfo) {
		requestBuilder = new MetricsRequest.MetricsRequestBuilder();
		this.appInfo = appInfo;
	}

	/**
	 * Writes the metrics of the given event into the JSON object.
	 *
	 * @param json
	 *            The object the metrics are written to.
	 * @param metricsEvent
	 *            The metrics to write; nothing is written if null.
	 */
	protected static void populateJson(final JSONObject json, final MetricsEvent metricsEvent) {
		if (metricsEvent != null) {

			/*
			 * Timer starts are held until the matching timer end; the elapsed
			 * time is then added to any value already stored under that name.
			 * Counters are summed during the pass and written afterwards.
			 * String and value metrics are written directly.
			 */
			final HashMap<Metrics.MetricKey, Long> startTimes = new HashMap<Metrics.MetricKey, Long>();
			final HashMap<Metrics.MetricKey, Integer> counters = new HashMap<Metrics.MetricKey, Integer>();
			final String metricsMetricPrefix = metricsEvent.getPrefix();
			String prefix = null;
			if (metricsMetricPrefix != null) {
				// A null event prefix means no metric is prefixed. Otherwise the prefix applies
				// only to keys whose isPrefixed() is true.
				prefix = metricsMetricPrefix + "_";
			}

			// The metrics are copied into an array first, so the loop runs over a fixed snapshot
			// of the event's metrics.
			final MetricsEvent.Metric[] metrics = metricsEvent.getMetrics().toArray(new MetricsEvent.Metric[metricsEvent.getMetrics().size()]);
			for (final MetricsEvent.Metric metric : metrics) {
				String metricName = metric.metricKey.getName();

				// Prefix metric if configured
				if (prefix != null && metric.metricKey.isPrefixed()) {
					metricName = prefix + metricName;
				}

				// Handle timer start metrics
				if (metric instanceof MetricsEvent.TimerStart) {
					final MetricsEvent.TimerStart timerStart = (MetricsEvent.TimerStart) metric;
					startTimes.put(metric.metricKey, timerStart.startTime);
				}
				// Handle timer end metrics
				else if (metric instanceof MetricsEvent.TimerEnd) {
					final MetricsEvent.TimerEnd timerEnd = (MetricsEvent.TimerEnd) metric;
					// The start is removed so each TimerEnd pairs with at most one TimerStart. An
					// end with no pending start writes nothing.
					final Long startTime = startTimes.remove(metric.metricKey);
					if (startTime != null) {
						// The elapsed time adds to any value already under this name, including
						// one from an earlier populateJson call. For example, a stored 100 with
						// start 50 and end 80 becomes 130.
						JsonUtils.put(json, metricName, JsonUtils.getLong(json, metricName, 0L) + timerEnd.endTime - startTime.longValue());
					}
				}
				// Handle String metrics
				else if (metric instanceof MetricsEvent.StringMetric) {
					JsonUtils.put(json, metricName, ((MetricsEvent.StringMetric) metric).value);
				}
				// Handle counter metrics
				else if (metric instanceof MetricsEvent.Counter) {
					final MetricsEvent.Counter counter = (MetricsEvent.Counter) metric;
					Integer oldCount = counters.get(metric.metricKey);
					if (oldCount == null) {
						oldCount = counter.count;
					} else {
						// Counters with the same key are summed within this event; counts 2 and 3
						// give 5.
						oldCount += counter.count;
					}

					counters.put(metric.metricKey, oldCount);
				}
				// Handle value metrics
				else if (metric instanceof MetricsEvent.ValueMetric) {
					JsonUtils.put(json, metricName, ((MetricsEvent.ValueMetric) metric).value);
				}
			}

			// Add the aggregated counter metrics.
			for (final Map.Entry<Metrics.MetricKey, Integer> entry : counters.entrySet()) {
				String metricName = entry.getKey().getName();

				// Prefix metric if configured
				if (prefix != null && entry.getKey().isPrefixed()) {
					metricName = prefix + metricName;
				}
				JsonUtils.put(json, metricName, entry.getValue().intValue());
			}

		}
	}

	/**
	 * Builds the endpoint for the metrics request from the endpoint prefix and
	 * the URL-encoded metrics, then resets the app metrics.
	 *
	 * @return The metrics endpoint with all necessary parameters
	 */
	private String buildEndpoint() {

		final String encodedMetrics = UrlEncoder.encode(encodeMetrics());
		// The metrics must be encoded before reset(), or the request would carry cleared values.
		// Each createRequest therefore consumes the application metrics.
		final String endpoint = appInfo.getEndpointPrefix() + encodedMetrics;
		appInfo.reset();
		return endpoint;
	}

	/**
	 * Creates the request
	 *
	 * @return Request
	 */
	public MetricsRequest createRequest() {
		final MetricsRequest request = requestBuilder.build();
		// Building the endpoint resets the application metrics as a side effect.
		request.setEndpoint(buildEndpoint());
		return request;
	}

	/**
	 * Set the additional metrics used by this request.
	 *
	 * @param metricsConfig
	 *            The metrics to be used in the request.
	 */
	public void setMetricsConfig(final MetricsEvent metricsConfig) {
		this.metricsConfig = metricsConfig;
	}

	/**
	 * Whether or not a metrics submission should occur based on the existence
	 * of the endpoint and appKey.
	 *
	 * @return true if a request should be made; false otherwise.
	 */
	public boolean shouldSubmit() {
		boolean submit = false;
		final String endpoint = appInfo.getEndpointPrefix();

		// A null or empty endpoint prefix returns false without logging.
		if (endpoint != null && !endpoint.equals("")) {
			final String appKey = MobileAdsInfoStore.getInstance().getSettings().getAppKey();

			/*
			 * We do not submit metrics with the test AppKey (123).
			 */
			if (appKey != null && !appKey.equals("123")) {
				submit = true;
			} else {
				logger.d("Not submitting metrics because the AppKey is either not set or set to a test key.");
			}
		}

		return submit;
	}

	/**
	 * Encodes the metrics into a JSON object represented as a string.
	 *
	 * @return The metrics JSONObject as a string without its enclosing braces.
	 */
	protected String encodeMetrics() {
		final JSONObject json = new JSONObject();
		JsonUtils.put(json, "c", "msdk");
		JsonUtils.put(json, "v", SdkInfo.getSdkVersion());
		populateJson(json, appInfo.getMetricsConfig());
		// Application metrics go in first, then the extra event. String, value and counter metrics
		// from the extra event overwrite the same names, while timers add to them.
		populateJson(json, metricsConfig);
		String jsonString = json.toString();
		// The object always holds "c" and "v", so it is never empty. {"c":"msdk",...} becomes
		// "c":"msdk",...
		jsonString = jsonString.substring(1, jsonString.length() - 1); // Strip
																		// off
																		// the
																		// { }
																		// characters.
		return jsonString;
	}
}
