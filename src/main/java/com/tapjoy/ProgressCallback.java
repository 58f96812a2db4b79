package com.tapjoy;

/**
 * Receives progress updates.
 */
public interface ProgressCallback
{
	/**
	 * Called with the current completion percentage as work advances.
	 */
	public void onProgress(int percentage);
}
