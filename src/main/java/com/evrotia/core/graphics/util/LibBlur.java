/*
 * Blurs one bitmap into another through native code; the static block loads the Android bitmap
 * library and the blur library before any native call.
 */
package com.evrotia.core.graphics.util;

import android.graphics.Bitmap;

public class LibBlur {
	public static void ShaderBlur(Bitmap src,int dx,int dy,Bitmap dest){
		LibBlur.BoxBlur(src, dx, dy, dest);
	}
	
	static {
		System.loadLibrary("jnigraphics");
		System.loadLibrary("BlurEffect");
	}
	private static native void BoxBlur(Bitmap src,int dx,int dy,Bitmap dest);
	private static native void GaussBlur0(Bitmap src,int dx,int dy,Bitmap dest);
}
