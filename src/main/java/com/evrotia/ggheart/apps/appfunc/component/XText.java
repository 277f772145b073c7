/*
 * Draws one line of text over an optional background inside a component box and reports taps on
 * it. setText cuts the string to the box width using the current paint, and setTextSize and
 * setTextAlign place the baseline. onDraw paints at that point, and advanceFrame tells the frame
 * loop once per change that a redraw is due. Cutting and placement use the size and width at call
 * time, so set the text size before the text.
 */
package com.evrotia.ggheart.apps.appfunc.component;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.evrotia.core.framework.mars.ui.XComponent;
import com.evrotia.ggheart.apps.desks.appfunc.help.AppFuncUtils;
import com.gau.go.launcher.R;

public class XText extends XComponent {
  public final static int HCENTER = 1;
  public final static int VCENTER = 2;
  public final static int LEFT    = 4;
  public final static int RIGHT   = 8;
  public final static int TOP     = 16;
  public final static int BOTTOM  = 32;
  public final static int BASELINE = 64;
  
  private String text;
  private Paint paint;
  private int textAlign;
  private Drawable bgImage;
  private int lineHeight;
  private boolean editable;
  private float textX;
  private int textY;
  private float textSize;
  private Activity activity;
  private String displayText;
  private boolean dirty;
  private Paint.FontMetrics fontMetrics;
  public XText(int x, int y, int width, int height, int z, Activity activity) {
    super(x, y, width, height, z);
    this.activity = activity;
    paint = new Paint();
    paint.setAntiAlias(true);
    fontMetrics = paint.getFontMetrics();
    // Line height spans the font's top to bottom at the default paint size; setTextSize recomputes
    // it.
    lineHeight = (int)(fontMetrics.bottom - fontMetrics.top);
    text = "";
    displayText = "";
    editable = true;
    paint.setColor(Color.BLACK);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (bgImage != null) {
      bgImage.draw(canvas);
    }

    canvas.drawText(displayText, textX, textY, paint);
  }

  @Override
  protected boolean advanceFrame() {
    // Returns true only on the first frame after setText, clearing the flag so later frames report
    // no change.
    boolean changed = false;
    if (dirty) {
      dirty = false;
      changed = true;
    }
    
    return changed;
  }

  public float getTextSize() {
    return textSize;
  }

  /**
   * Uses height at call time, so set the size first. This resets any position from setTextXY or
   * setTextAlign.
   */
  public void setTextSize(float size) {
    textSize = size;
    paint.setTextSize(size);
    fontMetrics = paint.getFontMetrics();
    lineHeight = (int)(fontMetrics.bottom - fontMetrics.top);
    textX = 10;
    // Puts the baseline so descenders touch the bottom edge: with height 40 and descent 5, textY
    // is 35.
    textY = (int) (height - fontMetrics.descent);
  }
  
  public String getText() {
    return text;
  }

  public void setText(String t) {
    // The cut is measured against width minus 10 with this paint, so a later size change does not
    // re-cut the shown text.
    text = t;
    // automatically cut text to fit
    displayText = AppFuncUtils.getInstance(activity).cutString(
        text, width - 10, paint);
    if (displayText == null) {
      // fall back to a resource string when cutting gave nothing
      displayText = activity.getResources().getString(R.string.folder_default_name);
    }
    dirty = true;
  }
  
  public Drawable getBgImage() {
    return bgImage;
  }

  public void setBgImage(Drawable bg) {
    bgImage = bg;
  }
  
  @Override
  public void setSize(int w, int h) {
    super.setSize(w, h);
    // resize
    if (bgImage != null) {
      // Bounds follow the component size only here, so a background set after the last resize
      // keeps whatever bounds it already had.
      bgImage.setBounds(0, 0, w, h);
    }
  }

  // vertical cases fall through to set the horizontal paint alignment
  private void applyTextAlign(int align) {
    switch (align) {
    case HCENTER | TOP:
      // This simplifies to lineHeight plus descent: lineHeight 20 and descent 5 give textY 25.
      textY = (int)(height - (height - lineHeight - fontMetrics.descent));
      paint.setTextAlign(Paint.Align.CENTER);
      break;
    case HCENTER | VCENTER:
      // Centres the line: with height 40, lineHeight 20 and descent 5, textY is 20 + 5 = 25.
      textY = (int) (height / 2 + (lineHeight - fontMetrics.descent * 2) / 2);
    // Bottom alignment keeps the baseline already set by setTextSize or setTextXY and only sets
    // the paint alignment.
    case HCENTER | BOTTOM:
      paint.setTextAlign(Paint.Align.CENTER);
      break;
    case LEFT | TOP:
      textY = (int)(height - (height - lineHeight - fontMetrics.descent));
      paint.setTextAlign(Paint.Align.LEFT);
      break;
    case LEFT | VCENTER:
      textY = (int) (height / 2 + (lineHeight - fontMetrics.descent * 2) / 2);
    case LEFT | BOTTOM:
      paint.setTextAlign(Paint.Align.LEFT);
      break;
    case RIGHT | TOP:
      textY = (int)(height - (height - lineHeight - fontMetrics.descent));
      paint.setTextAlign(Paint.Align.RIGHT);
      break;
    case RIGHT | VCENTER:
      textY = (int) (height / 2 + (lineHeight - fontMetrics.descent * 2) / 2);
    case RIGHT | BOTTOM:
      paint.setTextAlign(Paint.Align.RIGHT);
      break;
    default:
      // The value must be exactly one horizontal flag or'd with TOP, VCENTER or BOTTOM. HCENTER
      // alone (1) or any value with BASELINE throws.
      throw new IllegalArgumentException();
    }
    // the x of the baseline origin: the middle, or 10 in from the side the text is aligned to
    textX = (align & HCENTER) != 0 ? width / 2 : (align & RIGHT) != 0 ? width - 10 : 10;
  }
  
  public int getTextAlign() {
    return textAlign;
  }
  
  public void setTextAlign(int align) {
    textAlign = align;
    applyTextAlign(align);
  }
  
  public boolean isEditable() {
    return editable;
  }
  
  public void setEditable(boolean e) {
    editable = e;
  }
  
  public void setTextXY(int x, int y) {
    textX = x;
    textY = y;
  }

  @Override
  public boolean onTouch(MotionEvent event) {
    boolean consumed = false;
    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
      if (XYInRange((int) event.getX(), (int) event.getY())) {
        mPressed = true;
        consumed = true;
      }
      break;
    case MotionEvent.ACTION_UP:
      // The release is consumed whenever a press began here, but the listener fires only if the
      // release is inside the component, and it receives the full uncut text.
      if (mPressed) {
        if (XYInRange((int) event.getX(), (int) event.getY()))
          mEventListener.onEventFired(this, (byte) 8, text, 0, null);
        mPressed = false;
        consumed = true;
      }
      break;
    }

    return consumed;
  }  
}
