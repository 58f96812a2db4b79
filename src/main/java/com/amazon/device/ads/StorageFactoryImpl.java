package com.amazon.device.ads;

import java.io.File;

/**
 * Factory that creates ContentStore and ContentCache objects.
 */
class StorageFactoryImpl implements StorageFactory {
	
	/**
	 * Return a new ContentStore object initialized with a file path.
	 */
	@Override
	public ContentStore createStoreFromFile(File fileSystemPath, String storageFileName) {
		// Each call returns a new store, initialized from the file before it is returned.
		ContentStore store = new ContentStore();
		store.initialize(fileSystemPath, storageFileName);
		return store;
	}
	
	/**
	 * Return a new ContentStore object.
	 */
	@Override
	public ContentStore createStore(String logTag) {
		// Initialized with only a log tag, with no backing file.
		ContentStore store = new ContentStore();
		store.initialize(logTag);
		return store;
	}
	
	/**
	 * Return a new ContentCache object initialized with a file path.
	 */
	@Override
	public ContentCache createCacheFromFile(File fileSystemPath, String storageFileName) {
		// Each call returns a new cache, initialized before any caller can use it.
		ContentCache cache = new ContentCache();
		cache.initialize(fileSystemPath, storageFileName);
		return cache;
	}
	
	/**
	 * Return a new ContentCache object.
	 */
	@Override
	public ContentCache createCache(String logTag) {
		ContentCache cache = new ContentCache();
		cache.initialize(logTag);
		return cache;
	}
}
