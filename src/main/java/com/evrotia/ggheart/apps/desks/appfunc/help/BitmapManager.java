/*
 * Caches images and drawables loaded from resource ids, so repeat requests for one id return the
 * same object. One shared instance is made on the first getInstance call and keeps that call's
 * Context.
 */
package com.evrotia.ggheart.apps.desks.appfunc.help;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.evrotia.core.graphics.MImage;
import com.evrotia.ggheart.apps.desks.diy.OutOfMemoryHandler;

import java.util.HashMap;
import java.util.Iterator;

public final class BitmapManager 
{
	private Context context;
	private static BitmapManager instance;
	private final HashMap viewImages = new HashMap();
	private final HashMap drawables = new HashMap();
	
	private BitmapManager(Context context)
	{
		this.context = context;
	}
	
	public MImage getViewImage(int resId) {
		// The int key is autoboxed when stored, and equals the Integer used for lookup, so a hit
		// skips reloading.
		if (viewImages.get(new Integer(resId)) == null) {
			MImage image = new MImage(context.getResources(), resId);
			viewImages.put(resId, image);
		}

		return (MImage)viewImages.get(new Integer(resId));
    }
    
	public Drawable getViewDrawable(int resId) {
		 if( drawables.get(new Integer(resId)) == null) {
			 try {
				Drawable drawable = context.getResources().getDrawable(resId);
				drawables.put(resId, drawable);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				OutOfMemoryHandler.handle();
			}
		 }

		 return (Drawable) drawables.get(new Integer(resId));
	}
	
	public void clearImage() {
		for (Iterator iter = viewImages.values().iterator(); iter
				.hasNext();) {
			MImage image = (MImage) iter.next();
			// Cached bitmaps are recycled before being dropped, so images handed out earlier must
			// not be drawn afterward.
			image.getBitmap().recycle();
		}
		viewImages.clear();
	}

	public void clearDrawable() {
		drawables.clear();
		
	}

	public static BitmapManager getInstance(Context context) {
		// Context arguments on later calls are ignored.
		if(instance == null) {
			instance = new BitmapManager(context);
		}
		return instance;
	}
	
}
