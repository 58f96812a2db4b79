package com.amazon.device.ads;

// Stand-in for the Amazon Mobile Ads SDK type the in-tree fragments miss (the SDK cannot be had here): the application metrics to submit (AppConfig) and the metric names (MetricKey).
class Metrics {
    private Metrics() {
    }

    static class AppConfig {
        private final String endpointPrefix;
        private MetricsEvent metricsConfig = new MetricsEvent(null);

        AppConfig(String endpointPrefix) {
            this.endpointPrefix = endpointPrefix;
        }

        String getEndpointPrefix() {
            return endpointPrefix;
        }

        MetricsEvent getMetricsConfig() {
            return metricsConfig;
        }

        /** Drops the collected metrics once they are submitted. */
        void reset() {
            metricsConfig = new MetricsEvent(null);
        }
    }

    enum MetricKey {
        SIS_LATENCY_REGISTER("sis_latency_register", false);

        private final String name;
        private final boolean prefixed;

        MetricKey(String name, boolean prefixed) {
            this.name = name;
            this.prefixed = prefixed;
        }

        String getName() {
            return name;
        }

        boolean isPrefixed() {
            return prefixed;
        }
    }
}
