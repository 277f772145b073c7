/*
 * Draws an app name centred in its box, either on one line or over two lines broken at spaces.
 * layoutText rebuilds the drawn strings and their widths whenever the text, the box size or the
 * font size changes. The mode depends on the multiLine flag and on the standard from
 * FuncAppDataHandler, where 3 forces a single line drawn at the bottom. setTextSize and setNameTxt
 * mark the component dirty, so the next advanceFrame returns true once.
 */
package com.evrotia.ggheart.apps.appfunc.component;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.evrotia.core.framework.mars.ui.XComponent;
import com.evrotia.ggheart.apps.desks.appfunc.handler.FuncAppDataHandler;
import com.gau.go.launcher.R;

/**
 * 
 * <br>类描述: 文字本身的component
 * 
 */

public class AppText extends XComponent {
	private Activity activity;

	/* 绘画 */
	private Paint paint;

	/* app名称 */
	private String fullText;

	/* 显示得宽度 */
	private int displayWidth;

	/* 显示得宽度 */
	private int secondWidth;

	/* 第一行显示得名称 */
	private String displayText;

	/* 第二行显示得名称 */
	private String secondLine;

	private int anchor = 0;

	/* 标示是否显示两行 */
	private boolean multiLine;

	/* 是否脏 */
	private boolean dirty;

	public AppText(Activity act, int x, int y, int width, int height, int layer, int size,
			String label, boolean isMultiLine) {
		super(x, y, width, height, layer);
		activity = act;
		if (label != null) {
			// The label is trimmed here and in setNameTxt, which keeps the equality check in
			// setNameTxt consistent.
			fullText = label.trim();
		} else {
			fullText = null;
		}
		anchor = layer;
		paint = new Paint();
		paint.setColor(0xffffffff);
		paint.setTextSize(size);
		paint.setAntiAlias(true);
		multiLine = isMultiLine;
		layoutText();
	}

	/**
	 * 
	 * 描述:设置字体大小
	 * @param size
	 */
	public void setTextSize(int size) {
		if (paint != null) {
			paint.setTextSize(size);
			layoutText();
			dirty = true;
		}
	}

	/**
	 * 
	 * 说明:设置尺寸并重新排版文字
	 * @param w
	 * @param h
	 */
	@Override
	public void setSize(int w, int h) {
		super.setSize(w, h);
		layoutText();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (displayText != null) {
			// Standard 3 puts the single line's baseline at the bottom. Otherwise the first line
			// sits on the middle and the second line on the bottom, each one pixel up.
			if (FuncAppDataHandler.getInstance().getStandard() == 3) {
				canvas.drawText(displayText, (width - displayWidth) / 2, height - 1, paint);
			} else {
				canvas.drawText(displayText, (width - displayWidth) / 2, (height / 2) - 1, paint);
			}
		}
		if (secondLine != null && FuncAppDataHandler.getInstance().getStandard() != 3) {
			// 标准为3时只显示一行文字
			canvas.drawText(secondLine, (width - secondWidth) / 2, height - 1, paint);
		}
	}

	@Override
	protected boolean advanceFrame() {
		boolean changed = false;
		// Reports a change once per update and then clears the flag, so later frames report no
		// change.
		if (dirty) {
			changed = true;
			dirty = false;
		}
		return changed;
	}

	public void setNameTxt(String lable) {
		if (lable != null) {
			// An equal trimmed name returns early without relayout or dirtying. A null name clears
			// both lines, so nothing is drawn.
			if (fullText != null && fullText.compareTo(lable.trim()) == 0) {
				return;
			}
			fullText = lable.trim();
		} else {
			fullText = null;
		}

		layoutText();
		dirty = true;
	}

	private void layoutText() {
		// Both lines are reset first, so a mode switch or a shorter name leaves no stale second
		// line behind.
		displayText = null;
		secondLine = null;
		if (fullText != null) {
			if (FuncAppDataHandler.getInstance().getStandard() != 3
					&& multiLine) {
				layoutTwoLines();
			} else {
				// On overflow, the line becomes a prefix, then the marker string, then the last
				// two characters. The prefix is one character shorter than the first one that
				// overflows together with tailWidth. If no prefix overflows, displayText stays null and
				// nothing is drawn.
				if (paint.measureText(fullText) > width) {
					// 截断标记字符串
					String marker = activity.getResources().getString(R.string.text_cut_marker);
					// tailWidth covers the marker plus the last two characters. With width 100 and
					// tailWidth 30, the loop stops at the first prefix wider than 70 and keeps one
					// character less.
					int tailWidth = (int) paint.measureText(marker + fullText.substring(fullText.length() - 2));
					for (int i = 1; i < fullText.length(); i++) {
						if ((int) paint.measureText(fullText.substring(0, i)) + tailWidth > width) {
							displayText = fullText.subSequence(0, i - 1)
									+ activity.getResources().getString(R.string.text_cut_marker)
									+ fullText.substring(fullText.length() - 2);
							break;
						}
					}
				} else {
					displayText = fullText;
				}
			}
			if (displayText != null) {
				// These widths centre each line in onDraw.
				displayWidth = (int) paint.measureText(displayText);
			}
			if (secondLine != null) {
				secondWidth = (int) paint.measureText(secondLine);
			}
		}
	}

	public void setPaintAlpha(int alpha) {
		if (paint != null) {
			paint.setAlpha(alpha);
		}
	}

	public void setPaintColor(int color) {
		if (paint != null) {
			paint.setColor(color);
		}
	}

	/**
	 * Fills displayText greedily with space-separated words, then builds secondLine from what is
	 * left. Any word that would overflow is cut at its last fitting character, and all later text
	 * is dropped. For width 100, with "Good" 40, "Good Night" 90 and "Good Night Clock" 140 wide,
	 * line one is "Good Night", lastWordIndex is 1 and line two is "Clock".
	 */
	private void layoutTwoLines() {
		int i = 0;
		String name = fullText;
		int totalWidth = 0;
		String[] sequenceses = name.split(" ");
		int splitIndex = 0;
		// 第一行最后一个单词的下标
		int lastWordIndex = 0;
		for (i = 0; i < sequenceses.length; i++) {
			if (i == 0) {
				totalWidth = (int) paint.measureText(sequenceses[0]);
			} else {
				totalWidth = (int) paint.measureText(displayText + " " + sequenceses[i]);
			}
			if (totalWidth <= width) {
				if (i == 0) {
					displayText = sequenceses[i];
				} else {
					displayText += (" " + sequenceses[i]);
					// lastWordIndex marks the last word on line one, so line two starts right
					// after it. It stays 0 when only the first word fits.
					lastWordIndex = i;
				}
			} else {
				// A first word too wide on its own is cut to its longest fitting prefix.
				// splitIndex records where its remainder starts, and setting i past the array
				// length ends the outer loop.
				if (i == 0) {
					String prefix = "";
					for (int j = 1; j <= sequenceses[0].length(); j++) {
						if ((int) paint.measureText(sequenceses[0].substring(0, j)) > width) {
							prefix = sequenceses[0].subSequence(0, j - 1).toString();
							displayText = prefix;
							splitIndex = j - 1;
							i = sequenceses.length + 1;
							break;
						}
					}
				}
				break;
			}
		}
		if (splitIndex != 0) {// 第一个单词被截断时
			// The remainder of the first word opens line two when it fits, and the following words
			// are added until one overflows. That word adds only its fitting prefix, if any, and
			// the method returns.
			if (paint.measureText(sequenceses[0].substring(splitIndex)) <= width) {
				secondLine = sequenceses[0].substring(splitIndex);
				for (i = 1; i < sequenceses.length; i++) {
					if (paint.measureText(secondLine + " " + sequenceses[i]) <= width) {
						secondLine += (" " + sequenceses[i]);
					} else {
						String prefix = "";
						for (int j = 1; j <= sequenceses[i].length(); j++) {
							if ((int) paint.measureText(secondLine + " "
									+ sequenceses[i].subSequence(0, j)) > width) {
								if (j > 1) {
									prefix = sequenceses[i].subSequence(0, j - 1).toString();
									secondLine += (" " + prefix);
								}
								return;
							}
						}
					}
				}

			} else {// 剩余部分仍超出宽度时再次截断
				// A remainder that is still too wide is cut again to its fitting prefix, and
				// everything after it is dropped.
				String allChar = sequenceses[0].substring(splitIndex);
				for (i = 1; i <= allChar.length(); i++) {
					if ((int) paint.measureText(allChar.substring(0, i)) > width) {
						secondLine = allChar.subSequence(0, i - 1).toString();
						break;
					}
				}
			}
		} else {
			for (i = lastWordIndex + 1; i < sequenceses.length; i++) {
				if (i == lastWordIndex + 1) {
					totalWidth = (int) paint.measureText(sequenceses[i]);
				} else {
					totalWidth = (int) paint.measureText(secondLine + " " + sequenceses[i]);
				}
				if (totalWidth <= width) {
					if (i == lastWordIndex + 1) {
						secondLine = sequenceses[i];
					} else {
						secondLine += (" " + sequenceses[i]);
					}
				} else {
					String prefix = "";
					for (int j = 1; j <= sequenceses[i].length(); j++) {
						// secondLine is null when the first word of line two is itself too wide,
						// so its prefix is measured alone. An overflow at the first character (j =
						// 1) adds nothing to the line.
						if ((secondLine == null ? (int) paint.measureText(sequenceses[i]
								.substring(0, j)) : (int) paint.measureText(secondLine + " "
								+ sequenceses[i].subSequence(0, j))) > width) {
							if (j > 1) {
								prefix = sequenceses[i].subSequence(0, j - 1).toString();
								if (secondLine == null) {
									secondLine = prefix;
								} else {
									secondLine += (" " + prefix);
								}
							}
							return;
						}
					}
				}
			}
		}
	}
}
