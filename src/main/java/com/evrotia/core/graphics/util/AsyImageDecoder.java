/*
 * Pairs a listener, whose callbacks take one image or an array of images, with a running flag that
 * stop and cancel clear and restart sets again.
 */
package com.evrotia.core.graphics.util;

import android.content.res.Resources;

import com.evrotia.core.graphics.MImage;

import java.io.InputStream;

public class AsyImageDecoder {
	public interface AsyImageDecoderListener {
		void onDecodingFinish(MImage image);
		void onDecodingFinish(MImage[] images);
	}

	/**
	 * Starts true, so a new decoder counts as running.
	 */
	boolean running = true;
	AsyImageDecoderListener listener;
	
	/**
	 * Rejects a null listener at once, so later callbacks need no null check.
	 */
	public AsyImageDecoder(AsyImageDecoderListener listener) {
		if (listener == null) {
			throw new NullPointerException();
		}
		this.listener = listener;
	}
	
	public void decode(InputStream is) {
		
	}
	
	public void decode(Resources res, int id) {
		
	}
	
	public void decode(String[] paths) {
		
	}
	
	public void decode(Resources res, int[] ids) {
		
	}
	
	public void decode(String path) {
		
	}
	
	public void stop() {
		running = false;
	}
	
	public void restart() {
		running = true;
	}
	
	public void cancel() {
		running = false;
	}
}
