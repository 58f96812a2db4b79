package com.tapjoy;

// Stand-in for the Tapjoy SDK type the in-tree fragments miss (the SDK cannot be had here): one cached item, its data saved at a file path, stored at a time (ms) and valid until an expiry (seconds).
public class CacheEntry {
    private final String filePath;
    private final String data;
    private final long timestamp;
    private final long expiry;

    public CacheEntry(String filePath, String data, long timestamp, long expiry) {
        this.filePath = filePath;
        this.data = data;
        this.timestamp = timestamp;
        this.expiry = expiry;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getData() {
        return data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /** Seconds since the epoch. */
    public long getExpiry() {
        return expiry;
    }
}
