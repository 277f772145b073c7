package com.evrotia.ggheart.apps.desks.diy.frames.screen;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

/**
 * A closed folder on a screen, tagged with its folder info. A click opens it; while an item is
 * dragged its bounds are a drop target (2060), lit while the item is over it (2061).
 */
public class FolderIcon extends TextView {
	private static final int FOLDER_COLOR = 0xFFE0A030;
	private static final int HIGHLIGHT_COLOR = 0x8033B5E5;

	public FolderIcon(Context context, CharSequence title) {
		super(context);
		ScreenFrame.setupItemView(this, title, new ColorDrawable(FOLDER_COLOR));
	}

	void setHighlight(boolean highlight) {
		setBackgroundColor(highlight ? HIGHLIGHT_COLOR : Color.TRANSPARENT);
	}
}
