package com.amazon.device.ads;

import java.io.File;

// Stand-in for the Amazon Mobile Ads SDK type the in-tree fragments miss (the SDK cannot be had here): cached content kept in a file, or under a log tag only; here it only records where.
class ContentCache {
    private File file;
    private String logTag;

    void initialize(File fileSystemPath, String storageFileName) {
        file = new File(fileSystemPath, storageFileName);
    }

    void initialize(String logTag) {
        this.logTag = logTag;
    }
}
