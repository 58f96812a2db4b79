/*
 * Callback reporting whether an award succeeded and its amount.
 */
package com.jalmelia.ads;

public interface IMXNotify
{
	public void onAwardResult(boolean success, int amount);
}
