package com.amazon.device.ads;

import java.util.ArrayList;
import java.util.Collection;

// Stand-in for the Amazon Mobile Ads SDK type the in-tree fragments miss (the SDK cannot be had here): metrics recorded under an optional name prefix.
class MetricsEvent {
    private final String prefix;
    private final Collection<Metric> metrics = new ArrayList<Metric>();

    MetricsEvent(String prefix) {
        this.prefix = prefix;
    }

    String getPrefix() {
        return prefix;
    }

    /** The live collection: metrics are recorded by adding to it. */
    Collection<Metric> getMetrics() {
        return metrics;
    }

    static class Metric {
        final Metrics.MetricKey metricKey;

        Metric(Metrics.MetricKey metricKey) {
            this.metricKey = metricKey;
        }
    }

    static class TimerStart extends Metric {
        final long startTime;

        TimerStart(Metrics.MetricKey metricKey, long startTime) {
            super(metricKey);
            this.startTime = startTime;
        }
    }

    static class TimerEnd extends Metric {
        final long endTime;

        TimerEnd(Metrics.MetricKey metricKey, long endTime) {
            super(metricKey);
            this.endTime = endTime;
        }
    }

    static class StringMetric extends Metric {
        final String value;

        StringMetric(Metrics.MetricKey metricKey, String value) {
            super(metricKey);
            this.value = value;
        }
    }

    static class Counter extends Metric {
        final int count;

        Counter(Metrics.MetricKey metricKey, int count) {
            super(metricKey);
            this.count = count;
        }
    }

    static class ValueMetric extends Metric {
        final long value;

        ValueMetric(Metrics.MetricKey metricKey, long value) {
            super(metricKey);
            this.value = value;
        }
    }
}
