/*
 * Maps one of three size strings to a pixel width and height, stored in static fields shared by
 * every instance; each construction resets them to 640x100.
 */
package com.tapjoy;

import android.content.Context;

public class AdSizeManager{
	private static String adSize;
	private static int width;
	private static int height;
	private static ShareTimestamp sizeHelper = null;
	
	public AdSizeManager(Context currentContext){
		setAdSize("640x100");
		sizeHelper = new ShareTimestamp();
	}
	
	public void setAdSize(String desiredSize){
		adSize = desiredSize;
		
		// Unrecognised strings still set adSize but keep the width and height of the previous
		// size.
		if(desiredSize.equals("320x50")){
			width = 320;
			height = 50;
		}
		else if(desiredSize.equals("640x100")){
			width = 640;
			height = 100;
		}
		else if(desiredSize.equals("768x90")){
			width = 768;
			height = 90;
		}
	}
	
	
}
