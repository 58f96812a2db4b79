/*
 * Callback that receives progress as an integer percentage.
 */
package com.tapjoy;

public interface ProgressListener {
	public void onProgress(int percentage);
}
