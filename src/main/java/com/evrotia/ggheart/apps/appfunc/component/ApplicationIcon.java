/*
 * Draws and drives one drawer icon that stands for either an app (item type 0) or a folder (item
 * type 1), and casts the item to the matching subclass on each branch. The constructor and
 * setAppInfo register the observer that matches the type and call refreshIconContent, which for
 * folders paints a composite of up to four mini icons onto iconImage's own bitmap. Touch input
 * flows through handlePressDown (dimming), handleClickEvent (launch, open folder, or delete) and
 * handleDragPress (enlarge and fade). After a drag, onLongClickUp builds an XALinear motion that
 * updateAnimation steps each frame, moving the icon and easing scale and alpha back to normal.
 */
package com.evrotia.ggheart.apps.appfunc.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MotionEvent;

import com.evrotia.core.appmanage.AppManager;
import com.evrotia.core.framework.mars.effect.XMotion;
import com.evrotia.core.framework.mars.listener.IAnimateListener;
import com.evrotia.core.framework.mars.motion.XALinear;
import com.evrotia.core.framework.mars.motion.XMElastic;
import com.evrotia.core.graphics.MImage;
import com.evrotia.ggheart.apps.desks.appfunc.AppFuncFrame;
import com.evrotia.ggheart.apps.desks.appfunc.help.BitmapManager;
import com.evrotia.ggheart.apps.desks.appfunc.model.DeliverMsgManager;
import com.evrotia.ggheart.apps.desks.core.AppCore;
import com.evrotia.ggheart.apps.desks.diy.IDiyMsgIds;
import com.evrotia.ggheart.apps.desks.diy.OutOfMemoryHandler;
import com.evrotia.ggheart.apps.desks.model.BroadCaster;
import com.evrotia.ggheart.apps.desks.model.fun.FunAppItemInfo;
import com.evrotia.ggheart.apps.desks.model.fun.FunFolderItemInfo;
import com.evrotia.ggheart.apps.desks.model.fun.FunItemInfo;
import com.evrotia.ggheart.apps.desks.statistics.StatisticsFuncId;
import com.evrotia.ggheart.apps.desks.statistics.StatisticsRule;
import com.gau.go.launcher.R;

import java.util.ArrayList;

public class ApplicationIcon extends BaseAppIcon {

	/**
	 * Static, so one value is shared by every instance; the delete button sets it when an
	 * uninstall is started, and each constructor resets it to false.
	 */
	public static boolean sIsUninstall;
	
	/**
	 * Type 0 means app and is cast to FunAppItemInfo; type 1 means folder and is cast to
	 * FunFolderItemInfo; other code treats any non-1 type as an app.
	 */
	FunItemInfo mItemInfo;
	private boolean mIsScaled;
	/**
	 * Drag-release motion stepped by updateAnimation; null when no motion is running.
	 */
	private XMotion mMotion;
	/**
	 * When true the running motion only restores scale and alpha, and updateAnimation leaves mX
	 * and mY where they are.
	 */
	private boolean mAtTarget;
	private BroadCaster.BroadCasterObserver mAppObserver;
	private BroadCaster.BroadCasterObserver mFolderObserver;
	private float mDensity;
	/**
	 * Four AppItemIconObserver slots used for the folder preview; null while the item is an app.
	 */
	private ArrayList mMiniIcons;
	private BitmapDrawable mFolderBackground;
	private BitmapDrawable mFolderHighlight;
	private BitmapDrawable mFolderHighlightNormal;
	private static MImage sSelectImage;
	/**
	 * Canvas over iconImage's bitmap, so folder drawing changes the image the icon shows.
	 */
	private Canvas mFolderCanvas;
	/**
	 * When true, drawIcon enlarges by 1.4 and refreshIconContent uses the ready overlay instead of
	 * the normal one.
	 */
	private boolean mIsFolderReady;
	private float mScale;
	private Paint mPaint;
	/**
	 * Keeps updateAnimation reporting activity for one more frame after setIsFolderReady.
	 */
	boolean mNeedRefresh;
	/**
	 * Forces every occupied mini-icon slot to rebind on the next refresh, even when its item is
	 * unchanged.
	 */
	boolean mIconsDirty;

	public ApplicationIcon(Activity activity, int x, int y, int w,
			int h, int layer, FunItemInfo info, MImage icon, MImage prompt,
			String text, boolean isThemeIcon) {
		super(activity, x, y, w, h, layer, icon, prompt, text,
				isThemeIcon);
		mItemInfo = info;
		registerAppObserver();
		registerFolderObserver();
		mDensity = activity.getResources().getDisplayMetrics().density;

		// A folder is always deletable and renders its composite here; an app is deletable unless
		// it is a system app.
		if (1 == mItemInfo.getType()) {
			this.deletable = true;
			refreshIconContent();
		} else {
			this.deletable = !((FunAppItemInfo) mItemInfo).getIsSysApp();
		}
		sIsUninstall = false;
		mIsFolderReady = false;
		mPaint = new Paint();
		mPaint.setFilterBitmap(true);
		mPaint.setAntiAlias(true);
	}

	/**
	 * The observer is created once and reused, so setAppInfo can register it again after switching
	 * items; it is registered only for app items.
	 */
	private void registerAppObserver() {
		if (mAppObserver == null) {
			mAppObserver = new IconBroadcastObserver(this);
		}

		if (mItemInfo.getType() == 0) {
			mItemInfo.registerObserver(mAppObserver);
		}
	}

	/**
	 * Same pattern as registerAppObserver, but registered only for folder items.
	 */
	private void registerFolderObserver() {
		if (mFolderObserver == null) {
			mFolderObserver = new FolderItemObserver(this);
		}

		if (mItemInfo.getType() == 1) {
			mItemInfo.registerObserver(mFolderObserver);
		}
	}

	/**
	 * obj carries the vertical offset as an Integer; when event is null no hit test runs, so
	 * folders always open and apps launch unless in edit mode.
	 */
	@Override
	protected boolean handleClickEvent(Object event, int leftMargin, Object obj) {
		if (event != null) {
			int topOffset = (Integer) obj;
			MotionEvent e = (MotionEvent) event;
			if (editMode) {
				// In edit mode a system app ignores the click entirely, including its delete
				// button.
				if (mItemInfo.getType() == 0 && ((FunAppItemInfo)mItemInfo).getIsSysApp()) {
					return false;
				}
				// Delete button sits at the icon's top-right; e.g. absX 100, iconWidth 80, both
				// side margins 5 and button width 20 give x = 150, so a hit is 150 to 170.
				int x = getAbsX() + iconWidth - this.leftMargin
						- this.rightMargin - deleteButton.getWidth();
				int y = getAbsY() + this.topMargin + this.iconPadding;
				if (e.getX() + leftMargin >= x
						&& e.getX() + leftMargin <= x + deleteButton.getWidth()
						&& e.getY() + topOffset >= y
						&& e.getY() + topOffset <= y + deleteButton.getHeight()) {

					// Uninstall counts a statistic, sets the shared flag and hands the item's URI
					// to AppManager; any exception is swallowed and the click still reports
					// handled.
					if (mItemInfo.getType() == 0) {
						try {
							AppCore.getInstance(this.activity.getApplicationContext()).getStatistics().statistics(
									StatisticsFuncId.STATISTICSKEY_MENUUNINSTALLCOUNT, StatisticsRule.STATISTICSRULE_INCREMENT, null);
							sIsUninstall = true;
							Uri uri = ((FunAppItemInfo) mItemInfo)
									.getAppItemInfo().mUri;
							AppManager.uninstallApp(activity, uri);
							return true;
						} catch (ActivityNotFoundException ex) {

						} catch (Throwable t) {

						}
					} else {
						// For a folder the user confirms in a dialog; only the positive button,
						// via FolderRemoveListener, acts, and "keep" just closes it.
						AlertDialog.Builder builder = new AlertDialog.Builder(
								activity);
						builder.setTitle(activity
								.getString(R.string.folder_remove_title));
						builder.setMessage(activity
								.getString(R.string.folder_remove_message));
						builder.setPositiveButton(activity
								.getString(R.string.ok), new FolderRemoveListener(this));
						builder.setNegativeButton(activity
								.getString(R.string.folder_remove_keep), null);
						builder.show();
						return true;
					}
					return true;
				}
				// Outside the delete button in edit mode, only folders respond; tapping an app
				// body returns false.
				if (isHit((int) e.getX(), (int) e.getY(), leftMargin, topOffset)) {
					if (1 == mItemInfo.getType()) {
						// 打开FolderView
						DeliverMsgManager.getInstance().onChange(5L,
								15, mItemInfo);
						return true;
					}
				}
			} else {
				if (isHit((int) e.getX(), (int) e.getY(), leftMargin, topOffset)) {
					int type = mItemInfo.getType();
					if (type == 0) // 启动应用程序
					{
						DeliverMsgManager.getInstance().onChange(5L,
								18, null);
						// The app starts by posting START_ACTIVITY with its intent to AppFuncFrame
						// rather than calling startActivity here.
						AppFuncFrame.getInstance().sendMessage(
								7000,
								IDiyMsgIds.START_ACTIVITY,
								-1,
								((FunAppItemInfo) mItemInfo).getAppItemInfo().mIntent,
								null);
						return true;
					} else // 打开FolderView
					{
						DeliverMsgManager.getInstance().onChange(5L,
								15, mItemInfo);
						return true;
					}
				}
			}
		} else {
			if (mItemInfo.getType() != 0) {
				// 打开FolderView
				DeliverMsgManager.getInstance().onChange(5L,
						15, mItemInfo);
				return true;
			} else {
				if (!editMode) {
					// 启动应用程序
					DeliverMsgManager.getInstance().onChange(5L,
							18, null);
					AppFuncFrame.getInstance().sendMessage(
							7000,
							IDiyMsgIds.START_ACTIVITY,
							-1,
							((FunAppItemInfo) mItemInfo).getAppItemInfo().mIntent,
							null);
					return true;
				}
			}

		}

		return false;
	}

	@Override
	protected boolean handlePressDown(Object event, int leftMargin, int topMargin) {
		// Only ACTION_DOWN inside the icon and ACTION_UP after a press are handled; other actions
		// return false and leave alpha as it is.
		if (event != null) {
			MotionEvent e = (MotionEvent) event;
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				if (this.isHit((int) e.getX(), (int) e.getY(), leftMargin,
						topMargin)) {
					// Press dims the icon to half alpha. Release restores it only if this icon
					// took the press.
					iconImage.setAlpha(128);
					deleteButton.setAlpha(128);
					appText.setPaintAlpha(128);
					pressed = true;
					return true;
				}
			} else if (e.getAction() == MotionEvent.ACTION_UP) {
				if (pressed) {
					iconImage.setAlpha(255);
					deleteButton.setAlpha(255);
					appText.setPaintAlpha(255);
					pressed = false;
					return true;
				}
			}
		}

		return false;
	}

	@Override
	protected boolean handleDragPress(Object event, int leftMargin, int topMargin) {
		if (event != null) {
			MotionEvent e = (MotionEvent) event;
			// Long press inside the icon sets the drag look, half alpha at 1.2 scale, which
			// updateAnimation later eases back.
			if (this.isHit((int) e.getX(), (int) e.getY(), leftMargin,
					topMargin)) {
				// 设置被长按图片的透明度为0xff /2
				this.setIconAlpha(128);
				mScale = 1.2f;
				mIsScaled = true;
				return true;
			}
		}

		return false;
	}

	@Override
	public void setDragEffect() {
		setIconAlpha(128);
		mScale = 1.2f;
		mIsScaled = true;
	}

	@Override
	public void onLongClickUp(int destx, int desty, IAnimateListener listener) {
		// Already at the destination: alpha is restored and a short two-pixel motion runs only to
		// animate scale back, since mAtTarget keeps the position fixed; no listener is attached
		// here.
		if (mX == destx && mY == desty) {
			setIconAlpha(255);
			mAtTarget = true;
			if (mMotion != null) {
				detachAnimator(mMotion);
			}
			mMotion = new XALinear(1, XALinear.XALINEAR_ECSPEED,
					mX, mY, mX + 2, mY + 2, 2, 0.0f,
					0.0f);
			attachAnimator(mMotion);
		} else {
			// Any old motion is dropped before the move so two animators never drive the icon; the
			// listener is told when this move ends.
			if (mMotion != null) {
				detachAnimator(mMotion);
				mMotion = null;
			}

			mAtTarget = false;
			mMotion = new XALinear(1, XALinear.XALINEAR_ECSPEED,
					mX, mY, destx, desty, 4,
					0.0f, 0.0f);
			attachAnimator(mMotion);

			mMotion.setAnimateListener(listener);
		}
	}

	/**
	 * Does nothing when no motion is running, so scale and alpha set by a drag press stay until a
	 * motion is built.
	 */
	public void clearMotion() {
		if (mMotion != null) {
			setIconAlpha(255);
			detachAnimator(mMotion);
			mMotion = null;
			mIsScaled = false;
		}
	}

	@Override
	protected void drawIcon(Canvas canvas) {
		// In the ready state a folder draws its composite enlarged by 1.4 around the centre, while
		// an app draws the shared folder background image instead of its own content.
		if (mIsFolderReady) {
			if (1 == mItemInfo.getType()) {
				canvas.save();
				canvas.scale(1.4f, 1.4f, iconWidth / 2, iconHeight / 2);
				canvas.drawBitmap(iconImage.getBitmap(),
						0.5f * (iconWidth - iconImage.getWidth()),
						0.5f * (iconHeight - iconImage.getHeight()), mPaint);
				canvas.restore();
			} else {
				// Static image loaded lazily once and shared by all instances.
				if (sSelectImage == null) {
					sSelectImage = BitmapManager.getInstance(activity)
							.getViewImage(R.drawable.appfunc_folder_bg);
				}
				canvas.save();
				canvas.scale(1.4f, 1.4f, iconWidth / 2, iconHeight / 2);
				sSelectImage.draw(canvas,
						(iconWidth - sSelectImage.getWidth()) / 2,
						(iconHeight - sSelectImage.getHeight()) / 2);
				canvas.restore();
			}
		} else {
			// Drag scale is applied around the icon centre and restored after drawing so it does
			// not leak to later draws.
			if (mIsScaled) {
				canvas.save();
				canvas.scale(mScale, mScale, iconWidth / 2, iconHeight / 2);
			}

			if (this.showBorder) {
				// 画边框
				borderPaint.setColor(0xff7dd200);
				canvas.drawRoundRect(borderRect, 5, 5, borderPaint);
			}
			drawContent(canvas);
			if (mIsScaled) {
				canvas.restore();
			}
		}
	}

	@Override
	protected boolean updateAnimation() {
		boolean ret = true;
		if (mMotion != null) {
			// Finishing the motion restores full alpha and normal size and releases the animator.
			if (mMotion.isFinished()) {
				setIconAlpha(255);
				detachAnimator(mMotion);
				mMotion = null;
				mIsScaled = false;
			} else {
				int curx = mMotion.GetCurX();
				int cury = mMotion.GetCurY();
				if (!mAtTarget) {
					mX = mMotion.GetCurX();
					mY = mMotion.GetCurY();
				}

				// Progress is measured on x unless x does not change, then on y; e.g. start 0, end
				// 100, current 50 gives 0.5, scale 1.1 and alpha int(191.5) = 191.
				float percentage = 0;
				if (mMotion.GetEndX() != mMotion.GetStartX()) {
					percentage = Math.abs((curx - mMotion.GetStartX())
							/ (float) (mMotion.GetEndX() - mMotion.GetStartX()));
				} else {
					percentage = Math.abs((cury - mMotion.GetStartY())
							/ (float) (mMotion.GetEndY() - mMotion.GetStartY()));
				}

				mScale = 1.2f - 0.2f * percentage;
				int converportion = (int) (128 + 127 * percentage);
				// Alpha is clamped to 255 in case progress exceeds 1.
				setIconAlpha(converportion > 255 ? 255 : converportion);
			}
		} else if (mNeedRefresh) {
			mNeedRefresh = false;
		} else {
			ret = false;
		}

		return ret;
	}

	@Override
	public void setEditMode(boolean mode) {
		// Acts only on a change: entering starts the wobble, leaving detaches it and tells the
		// editor.
		if (this.editMode != mode) {
			this.editMode = mode;
			if (this.editMode) {
				startEditAnimation();

			} else {
				if (rotateAnimator != null) {
					editor.detachAnimator(rotateAnimator);
					rotateAnimator = null;
				}
				editor.exitEditMode();
			}
		}
	}

	private void startEditAnimation() {
		rotateAnimator = new XMElastic(1, XMElastic.XMElastic_EBackForth, -4, 0, 4, 0, 16);

		rotateAnimator.SetRepeatMode(true);

		// rotateIndex staggers the start delay, then advances: 0 to 7 and back to 0, so successive
		// calls start at different offsets.
		rotateAnimator.delay(1, rotateIndex);

		if (rotateIndex > 6) {
			rotateIndex = 0;
		} else {
			rotateIndex++;
		}

		editor.setRotateAnimator(rotateAnimator);
	}

	/**
	 * Unregisters the observer that matches the old item's type before registering the one for the
	 * new type, so the icon never listens to both; folder-ready state is cleared.
	 */
	public void setAppInfo(FunItemInfo info) {
		mIsFolderReady = false;
		if (mItemInfo != null) {
			if (mItemInfo.getType() == 0) {
				if (mAppObserver != null) {
					mItemInfo.unRegisterObserver(mAppObserver);
				}
			} else if (mItemInfo.getType() == 1) {
				if (mFolderObserver != null) {
					mItemInfo.unRegisterObserver(mFolderObserver);
				}
			}
		}

		mItemInfo = info;
		if (mItemInfo.getType() == 0) {
			registerAppObserver();
		} else if (mItemInfo.getType() == 1) {
			registerFolderObserver();
		}
		refreshIconContent();
	}

	protected void refreshIconContent() {
		if (1 == mItemInfo.getType()) {
			this.deletable = true;
			this.title = ((FunFolderItemInfo) mItemInfo).getTitle();
			// Slots and a mutable ARGB_8888 copy of the folder background are built once; the copy
			// is mutable so the composite can be drawn onto it.
			if (mMiniIcons == null) {
				mMiniIcons = new ArrayList();
				for (int i = 0; i < 4; i++) {
					mMiniIcons.add(new AppItemIconObserver(this, this));
				}
				try {
					if (mFolderBackground == null) {
						mFolderBackground = (BitmapDrawable) activity
								.getResources().getDrawable(
										R.drawable.appfunc_folder_bg);
					}
					Bitmap bitMap = mFolderBackground.getBitmap().copy(
							Bitmap.Config.ARGB_8888, true);
					if (iconImage == null) {
						iconImage = new MImage((bitMap));
					} else {
						iconImage.setBitmap(bitMap);
					}
				} catch (OutOfMemoryError e) {
					if (mMiniIcons != null) {
						for (Object object: mMiniIcons) {
							if (((AppItemIconObserver)object).bitmap != null) {
								((AppItemIconObserver)object).bitmap = null;
							}
							((AppItemIconObserver)object).unbindAppItem();
						}
						mMiniIcons.clear();
						mMiniIcons = null;
						mFolderCanvas =  null;
						mFolderBackground = null;
						mFolderHighlight = null;
						mFolderHighlightNormal = null;
					}
					e.printStackTrace();
					OutOfMemoryHandler.handle();
					return;
				}
			}

			int count = 4;
			// Iterates over a shallow copy of the folder's list; count is min(4, size), e.g. a
			// folder of 2 apps fills slots 0 and 1.
			ArrayList appItems = (ArrayList) ((FunFolderItemInfo) mItemInfo)
					.getFunAppItemsInFolder().clone();
			if (appItems.size() < 4) {
				count = appItems.size();
			}
			// Mini icon side is 17 dp in pixels, e.g. density 2 gives 34.
			int iconSize = (int) (17 * mDensity);
			for (int i = 0; i < count; i++) {
				AppItemIconObserver observer = (AppItemIconObserver) (mMiniIcons
						.get(i));
				// An empty slot binds directly; an occupied slot rebinds only when its item
				// changed or mIconsDirty is set.
				if (observer.appItemInfo == null) {
					FunAppItemInfo item = (FunAppItemInfo) appItems.get(i);
					if (item != null) {
						BitmapDrawable icon = item.getAppItemInfo().mIcon;
						observer.bindAppItem(item);
						observer.bitmap = icon;
					}
				} else {
					FunAppItemInfo item = (FunAppItemInfo) appItems.get(i);
					BitmapDrawable icon = item.getAppItemInfo().getIcon();
					if (!item.equals(observer.appItemInfo) || mIconsDirty) {
						android.util.Log.d("XViewFrame", "UPDATEICON_TEMP---------" + i);
						observer.unbindAppItem();
						observer.bitmap = null;
						observer.bitmap = icon;
						observer.bindAppItem(item);						
					}
				}
			}
			mIconsDirty = false;

			// Slots past the folder's size are unbound and cleared so stale icons are skipped when
			// drawing.
			if (count < 4) {
				for (int i = count; i < 4; i++) {
					AppItemIconObserver observer = (AppItemIconObserver) mMiniIcons
							.get(i);
					observer.unbindAppItem();
					if (observer.bitmap != null) {
						observer.bitmap = null;
					}
				}
			}

			if (mFolderCanvas == null) {
				mFolderCanvas = iconImage.getCanvas();
			}
			// CLEAR mode wipes the whole bitmap to transparent regardless of the colour passed.
			mFolderCanvas.drawColor(0xffffff, PorterDuff.Mode.CLEAR);			
			try {
				if (mFolderBackground == null) {
					mFolderBackground = (BitmapDrawable) activity
							.getResources().getDrawable(
									R.drawable.appfunc_folder_bg);
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				OutOfMemoryHandler.handle();
			}
			mFolderCanvas.drawBitmap(mFolderBackground.getBitmap(), 0, 0, mPaint);
			int row = 0;
			int col = 0;
			int width = iconImage.getWidth();
			int height = iconImage.getHeight();
			// 小图标按两列排布
			for (Object object : mMiniIcons) {
				AppItemIconObserver member = (AppItemIconObserver) object;

				// Slots without an item or bitmap are skipped without advancing the grid position.
				if (member.appItemInfo == null || member.bitmap == null) {
					continue;
				}

				float w = member.bitmap.getBitmap().getWidth() + 0f;
				float h = member.bitmap.getBitmap().getHeight() + 0f;

				member.matrix.reset();
				member.matrix.postScale(iconSize / w, iconSize / h);
				// Cells start at 12% of the size with gaps of 3% of width on both axes; e.g. width
				// 100 and iconSize 34 place slot 1 at x 49 and slot 2 at y 49.
				member.matrix.postTranslate(width * 0.12f + col	*
						(iconSize + width * 0.030f), height * 0.12f + row	* (iconSize + width * 0.030f));

				mFolderCanvas.drawBitmap(member.bitmap.getBitmap(), member.matrix, mPaint);
				col++;
				if (col >= 2) {
					col = 0;
					row++;
				}
			}
			// The overlay drawn last is chosen by folder-ready state, which is why
			// setIsFolderReady re-renders on change.
			if (mIsFolderReady) {
				try {
					if (mFolderHighlight == null) {
						mFolderHighlight = (BitmapDrawable) activity
								.getResources().getDrawable(
										R.drawable.appfunc_folder_ready);
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					OutOfMemoryHandler.handle();
				}
				mFolderCanvas.drawBitmap(mFolderHighlight.getBitmap(), 0, 0,
						mPaint);
			} else {
				try {
					if (mFolderHighlightNormal == null) {
						mFolderHighlightNormal = (BitmapDrawable) activity
								.getResources().getDrawable(
										R.drawable.appfunc_folder_normal);
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					OutOfMemoryHandler.handle();
				}
				mFolderCanvas.drawBitmap(mFolderHighlightNormal.getBitmap(), 0,
						0, mPaint);
			}

		} else {
			// Switching from folder to app drops folder resources and recycles the old composite
			// bitmap before the app drawable replaces it.
			if (mMiniIcons != null) {
				for (Object object: mMiniIcons) {
					if (((AppItemIconObserver)object).bitmap != null) {
						((AppItemIconObserver)object).bitmap = null;
					}
					((AppItemIconObserver)object).unbindAppItem();
				}
				mMiniIcons.clear();
				mMiniIcons = null;
				mFolderCanvas =  null;
				iconImage.getBitmap().recycle();
				mFolderBackground = null;
				mFolderHighlight = null;
				mFolderHighlightNormal = null;
			}	
			this.deletable = !((FunAppItemInfo) mItemInfo).getIsSysApp();
			if (iconImage == null) {
				iconImage = new MImage((((FunAppItemInfo) mItemInfo)
						.getAppItemInfo().mIcon));
			} else {
				iconImage.setDrawable(((FunAppItemInfo) mItemInfo)
						.getAppItemInfo().mIcon);
			}
			this.title = ((FunAppItemInfo) mItemInfo).getAppItemInfo().mTitle;
		}
		// appText may still be null before updateTitleText first builds it.
		if (appText != null) {
			appText.setNameTxt(this.title);
		}
	}

	public FunItemInfo getInfo() {
		return mItemInfo;
	}

	public Drawable getIcon() {
		if (1 == mItemInfo.getType()) {
			// Wraps the current composite bitmap, so later folder refreshes draw into what this
			// drawable shows.
			Drawable dr = new BitmapDrawable(activity.getResources(), iconImage.getBitmap());
			return dr;
		} else {
			return ((FunAppItemInfo) mItemInfo).getAppItemInfo().mIcon;
		}
	}

	public String getTitle() {
		if (1 == mItemInfo.getType()) {
			return ((FunFolderItemInfo) mItemInfo).getTitle();
		} else {
			return ((FunAppItemInfo) mItemInfo).getAppItemInfo().mTitle;
		}
	}

	public long getID() {
		// Folders report their folder id, apps the app's mID.
		if (1 == mItemInfo.getType()) {
			return mItemInfo.getFolderId();

		} else {
			return ((FunAppItemInfo) mItemInfo).getAppItemInfo().mID;

		}
	}

	public void setInEdge(boolean flag) {
		// true tints icon and text with a translucent colour; false clears the filter and returns
		// text to opaque white.
		if (flag) {
			iconImage.setColorFilter(0x8081e8ed);
			appText.setPaintColor(0x8081e8ed);
		} else {
			iconImage.setColorFilter(0);
			appText.setPaintColor(0xffffffff);
		}
	}

	@Override
	protected void updateTitleText() {
		int dw;
		// Title width is capped at iconWidth - 4 and centred; e.g. iconWidth 80 and titleWidth 100
		// give dw 76 and textX 2.
		if (this.titleWidth > iconWidth) {
			dw = iconWidth - 4;
		} else {
			dw = titleWidth;
		}

		int textX = (this.iconWidth - dw) / 2;
		int textY = this.topMargin + this.iconPadding + this.titleMargin
				+ this.bottomMargin;

		if (appText == null) {
			appText = new AppText(activity, textX, textY, dw,
					titleHeight, 0, titleSize, title, true);
			appText.setPaintColor(textColor);
		} else {
			appText.setXY(textX, textY);
			appText.setSize(dw, titleHeight);
			appText.setTextSize(titleSize);
		}
	}

	@Override
	public boolean isFolder() {
		return 1 == mItemInfo.getType();
	}

	public Intent getIntent() {
		return 1 == mItemInfo.getType() ? mItemInfo
				.getIntent()
				: ((FunAppItemInfo) mItemInfo).getAppItemInfo().mIntent;
	}

	public int getItemType() {
		// Folders always report item type 4; apps report their stored mItemType.
		return 1 == mItemInfo.getType() ? 4
				: ((FunAppItemInfo) mItemInfo).getAppItemInfo().mItemType;
	}

	public void setIsFolderReady(boolean isReady) {
		// mNeedRefresh is set on every call, but the composite is redrawn only when the ready
		// state actually changes.
		boolean same = (mIsFolderReady == isReady);
		mIsFolderReady = isReady;
		mNeedRefresh = true;
		if (!same) {
			refreshIconContent();
		}
		android.util.Log.d("XViewFrame", "mIsFolderReady: " + mIsFolderReady);
	}

}
