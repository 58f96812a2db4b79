/*
 * Holds the requested size and close-button options of an expanded view and writes them out as a
 * JSON object.
 */
package com.amazon.device.ads;

import org.json.JSONObject;

/**
 * Represents properties of a desired Expand View.
 */
class ExpandProperties{
	
	private int width;
	
	private int height;
	
	private Boolean useCustomClose;
	
	private Boolean isModal;
	
	/**
	 * Width and height start at zero. Custom close starts false and modal starts true, and with no
	 * setter for isModal it is always written as true.
	 */
	public ExpandProperties(){
		useCustomClose = Boolean.FALSE;
		isModal = Boolean.TRUE;
	}
	
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public void setUseCustomClose(Boolean useCustomClose) {
		this.useCustomClose = useCustomClose;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
	
	public Boolean getUseCustomClose() {
		return useCustomClose;
	}
	
	public JSONObject toJson(){
		JSONObject obj = new JSONObject();
		JsonUtils.put(obj, "width", width);
		JsonUtils.put(obj, "height", height);
		// useCustomClose must not be null here, because booleanValue is called on it.
		JsonUtils.put(obj, "useCustomClose", useCustomClose.booleanValue());
		JsonUtils.put(obj, "isModal", isModal.booleanValue());
		return obj;
	}

}
