package com.amazon.device.ads;

import java.io.File;

// Stand-in for the Amazon Mobile Ads SDK type the in-tree fragments miss (the SDK cannot be had here): makes content stores and caches.
interface StorageFactory {
    ContentStore createStoreFromFile(File fileSystemPath, String storageFileName);

    ContentStore createStore(String logTag);

    ContentCache createCacheFromFile(File fileSystemPath, String storageFileName);

    ContentCache createCache(String logTag);
}
