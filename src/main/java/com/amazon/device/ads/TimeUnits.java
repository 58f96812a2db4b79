package com.amazon.device.ads;

/**
 * This class aids in converting time durations between different units.
 */
class TimeUnits {
    /**
     * Converts a time duration from nanoseconds to milliseconds.
     * @param nanos nanoseconds
     * @return millisecond duration
     */
    public static final long nanosToMillis(final long nanos) {
        // Integer division truncates toward zero, so 1,999,999 ns gives 1 ms and -1,500,000 ns
        // gives -1 ms.
        return nanos / 1000000;
    }

    /**
     * Converts a time duration from seconds to milliseconds.
     * @param seconds seconds
     * @return millisecond duration
     */
    public static final long secondsToMillis(final long seconds) {
        return 1000 * seconds;
    }
}
