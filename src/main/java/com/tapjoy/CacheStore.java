/*
 * A size-bounded map of string keys to CacheEntry values that mirrors each entry's data in the
 * "tapjoyCacheData" SharedPreferences, keyed by the entry's file path. The map's own put and
 * remove are routed to putEntry and removeEntry, which keep the preferences, the file on disk and
 * the map in step, while clear and both replace forms throw. When the map is full, putEntry first
 * evicts the entry with the smallest timestamp.
 */
package com.tapjoy;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CacheStore extends ConcurrentHashMap
{
	private int maxSize = -1;
	private Context context;
	
	public CacheStore(Context passedContext, int maxSize)
	{
		context = passedContext;
		this.maxSize = maxSize;
	}
	
	/**
	 * Linear scan for the smallest timestamp; on ties the first entry seen wins, and an empty map
	 * yields "".
	 */
	private String findOldestKey()
	{
		long oldest = -1;
		String oldestKey = "";
		for (Entry<String, CacheEntry> entry : (Set<Entry<String, CacheEntry>>) entrySet())
		{
			long entryTimestamp = entry.getValue().getTimestamp();
			if (oldest == -1 || entryTimestamp < oldest)
			{
				oldestKey = entry.getKey();
				oldest = entryTimestamp;
			}
		}
		
		return oldestKey;
	}
	
	public boolean replaceEntry(String key, CacheEntry oldValue, CacheEntry newValue)
	{
		throw new UnsupportedOperationException();
	}
	
	public CacheEntry replaceValue(String key, CacheEntry value)
	{
		throw new UnsupportedOperationException();
	}
	
	@Override
	public void clear()
	{
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Removes the preference, then deletes the file if the path is non-empty, and only then drops
	 * the map entry; an absent key returns null and changes nothing.
	 */
	public CacheEntry removeEntry(Object key)
	{
		CacheEntry removedValue = null;
		if(this.containsKey(key)){
			SharedPreferences sharedPrefs = context.getSharedPreferences("tapjoyCacheData", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPrefs.edit();
			editor.remove(((CacheEntry) get(key)).getFilePath());
			editor.commit();
			String filePath = ((CacheEntry) get(key)).getFilePath();
			if ( filePath != null && filePath.length() > 0 ) {
				StateLoaded.delete(new File(filePath));
			}
			removedValue = (CacheEntry) super.remove(key);
		}
		return removedValue;
	}
	
	public CacheEntry putEntry(String key, CacheEntry entry)
	{
		// Expiry is compared in seconds, so an entry expiring at or before the current second is
		// refused and nothing is stored.
		if (entry == null || entry.getExpiry() <= System.currentTimeMillis() / 1000)
			return null;
		
		// Evicts only when size equals maxSize exactly, so a negative maxSize never evicts; a put
		// that replaces a key evicts nothing.
		if (this.size() == maxSize && !containsKey(key))
			removeEntry(findOldestKey());
		
		SharedPreferences sharedPrefs = context.getSharedPreferences("tapjoyCacheData", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		// Preference keys are file paths, not map keys, so two entries sharing a path overwrite
		// each other's stored data.
		editor.putString(entry.getFilePath(), entry.getData());
		editor.commit();
		
		return (CacheEntry) super.put(key, entry);
	}
	
	@Override
	public Object put(Object key, Object value)
	{
		return putEntry((String)key, (CacheEntry)value);
	}
	
	@Override
	public Object remove(Object key)
	{
		return removeEntry(key);
	}
	
	@Override
	public Object replace(Object key, Object value)
	{
		return replaceValue((String)key, (CacheEntry)value);
	}
	
	@Override
	public boolean replace(Object key, Object oldValue, Object newValue)
	{
		return replaceEntry((String)key, (CacheEntry) oldValue, (CacheEntry)newValue);
	}
}
