/*
 * Callback pair told when something is shown and when hidden.
 */
package com.tapjoy;

public interface VisibilityListener {
	public void onShow();
	public void onHide();
}
