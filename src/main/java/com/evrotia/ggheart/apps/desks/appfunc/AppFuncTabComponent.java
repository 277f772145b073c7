/*
 * Hosts a three-tab strip (all apps, recent apps, app management) together with the content panel
 * of the selected tab, and lays a folder overlay over that panel when a folder is opened. The
 * three tab widgets are added first, so component positions 0 to 2 double as tab indexes, and the
 * selected tab's panel follows them. Touch and key input go to an entered folder first, then to
 * the tab strip, and otherwise to the current panel. Messages sent to handler id 5 create, open
 * and remove folders, move key focus, reload lists and toggle the loading state. The selection
 * state (currentIndex, previousIndex), the key focus (focusedIndex) and currentFolder are shared
 * by the input paths, the message handler and the folder helpers.
 */
package com.evrotia.ggheart.apps.desks.appfunc;

import com.gau.go.launcher.R;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.Toast;

import com.evrotia.core.framework.mars.listener.IComponentEventListener;
import com.evrotia.core.framework.mars.ui.XComponent;
import com.evrotia.core.framework.mars.ui.XPanel;
import com.evrotia.core.graphics.MImage;
import com.evrotia.ggheart.apps.appfunc.component.AppFuncFolder;
import com.evrotia.ggheart.apps.appfunc.component.AppFuncFolder.STATUS;
import com.evrotia.ggheart.apps.appfunc.component.AppMoveToDesk;
import com.evrotia.ggheart.apps.appfunc.timer.Scheduler;
import com.evrotia.ggheart.apps.desks.appfunc.handler.FuncAppDataHandler;
import com.evrotia.ggheart.apps.desks.appfunc.help.AppFuncUtils;
import com.evrotia.ggheart.apps.desks.appfunc.model.DeliverMsgManager;
import com.evrotia.ggheart.apps.desks.appfunc.model.IMsgHandler;
import com.evrotia.ggheart.apps.desks.core.AppCore;
import com.evrotia.ggheart.apps.desks.diy.OutOfMemoryHandler;
import com.evrotia.ggheart.apps.desks.diy.PreferencesManager;
import com.evrotia.ggheart.apps.desks.model.fun.FunAppItemInfo;
import com.evrotia.ggheart.apps.desks.model.fun.FunFolderItemInfo;
import com.evrotia.ggheart.apps.desks.settings.moresetting.FunAppUISetting;
import com.evrotia.ggheart.apps.desks.statistics.StatisticsFuncId;
import com.evrotia.ggheart.apps.desks.statistics.StatisticsRule;

public class AppFuncTabComponent extends XPanel implements IComponentEventListener, IMsgHandler {

	/**
	 * Set to true just before the settings or lock-list activity is started from the options menu;
	 * nothing in this class sets it back to false.
	 */
	public static boolean sOpenFuncSetting = false;

	/**
	 * Tab indexes equal the positions of the tab widgets in mComponents, because the constructor
	 * adds them first and in this order.
	 */
	private final int TAB_ALL = 0;
	private final int TAB_RECENT = 1;
	private final int TAB_PRO_MANAGE = 2;

	private Activity activity;
	/**
	 * Tab whose panel was showing before the last switch; switchTabPanel removes that panel.
	 */
	private int previousIndex;
	private int currentIndex;
	/**
	 * Last folder opened; it can still be set after the folder has been removed, which is why
	 * callers also check indexOfComponent before treating it as shown.
	 */
	AppFuncFolder currentFolder;
	/**
	 * Set when ACTION_DOWN lands on a tab, so the matching UP is handled by the tab strip and MOVE
	 * events are not passed to the panel.
	 */
	private boolean touchDown;
	/**
	 * True when the pressed tab was already selected, so the UP event does not swap panels.
	 */
	private boolean sameTabTouched;
	/**
	 * One-shot flag set whenever a folder is removed or an icon is dropped out of it;
	 * consumeFolderClosed reads it and clears it.
	 */
	private boolean folderClosed;
	private int initialIndex;

	private MImage allAppIcon;
	private MImage allAppIconPressed;
	private MImage recentAppIcon;
	private MImage recentAppIconPressed;
	private MImage proManageIcon;
	private MImage proManageIconPressed;
	// tab index with key focus; -1 means the grid has the focus, -2 means nothing is focused
	private int focusedIndex;

	private AppFuncUtils appFuncUtils;
	private float density;
	/**
	 * True while a dragged folder icon is outside the folder and not over the home icon.
	 */
	private boolean dragOutside;
	/**
	 * Last touch position, recorded on folder UP events and while dragging; isIconNearTouchStart
	 * compares against it.
	 */
	int touchX;
	int touchY;
	/**
	 * True between messages 28 and 29; new folders are created with this flag so they can start in
	 * the loading state.
	 */
	private boolean loading;

	public AppFuncTabComponent(Activity activity, int tickCount, int x, int y, int width,
			int height) {
		// The panel starts with zero size; reLayout gives it its real size.
		super(tickCount, x, y, 0, 0);

		this.activity = activity;
		initialIndex = -1;

		appFuncUtils = AppFuncUtils.getInstance(activity);
		density = AppFuncUtils.getInstance(activity).getDensity();

		int iconWidth;
		int iconHeight;
		// Screens whose smaller bound is at most 320 dp get icons scaled to two thirds. Example:
		// density 2.0 with bound 640 takes the first branch, giving 320*2*97/480 = 129 by
		// 320*2*79/480 = 105; a larger screen would get 194 by 158.
		if (AppFuncUtils.getInstance(activity).getSmallerBound() <= 320 * density) {
			iconWidth = (int) (320 * density * 97 / 480);
			iconHeight = (int) (320 * density * 79 / 480);
		} else {
			iconWidth = (int) (97 * density);
			iconHeight = (int) (79 * density);

		}

		// If memory runs out, the icons not yet converted stay null and are passed unchanged to
		// their tab widgets below.
		try {
			allAppIcon = AppFuncUtils.getInstance(activity).convertImage(
					(BitmapDrawable) activity.getResources().getDrawable(R.drawable.all_app_normal),
					iconWidth, iconHeight);

			allAppIconPressed = AppFuncUtils.getInstance(activity).convertImage(
					(BitmapDrawable) activity.getResources()
							.getDrawable(R.drawable.all_app_pressed), iconWidth, iconHeight);

			proManageIcon = AppFuncUtils.getInstance(activity).convertImage(
					(BitmapDrawable) activity.getResources().getDrawable(
							R.drawable.application_manage_normal), iconWidth, iconHeight);

			proManageIconPressed = AppFuncUtils.getInstance(activity).convertImage(
					(BitmapDrawable) activity.getResources().getDrawable(
							R.drawable.application_manage_pressed), iconWidth, iconHeight);

			recentAppIconPressed = AppFuncUtils.getInstance(activity).convertImage(
					(BitmapDrawable) activity.getResources().getDrawable(
							R.drawable.recent_app_pressed), iconWidth, iconHeight);

			recentAppIcon = AppFuncUtils.getInstance(activity).convertImage(
					(BitmapDrawable) activity.getResources().getDrawable(
							R.drawable.recent_app_normal), iconWidth, iconHeight);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			OutOfMemoryHandler.handle();
		}

		// The tab widgets are created at zero size; reLayout positions and sizes them.
		AllAppTabWidget allTabWidget = new AllAppTabWidget(activity, tickCount, 0, 0, 0, 0,
				allAppIcon, allAppIconPressed, this.activity.getResources().getString(
						R.string.funapp_tab_allapps), TAB_ALL);
		addComponent(allTabWidget);

		AppFuncTabWidget recentTabWidget = new RecentAppTabWidget(activity, tickCount, 0, 0, 0,
				0, recentAppIcon, recentAppIconPressed, this.activity.getResources()
						.getString(R.string.recent_app_title), TAB_RECENT);
		addComponent(recentTabWidget);

		AppFuncTabWidget proManageTabWidget = new ProManageTabWidget(activity, tickCount, 0, 0, 0,
				0, proManageIcon, proManageIconPressed,
				this.activity.getResources().getString(R.string.application_manage),
				TAB_PRO_MANAGE);
		addComponent(proManageTabWidget);

		currentIndex = TAB_ALL;
		previousIndex = currentIndex;

		focusedIndex = -2;

		((AppFuncTabWidget) mComponents.get(currentIndex)).setSelected(true);
		addComponent(((AppFuncTabWidget) mComponents.get(currentIndex)).getPanel());

		// optionsItemSelected sends message 13 to id 5, which reaches notify on this object.
		DeliverMsgManager.getInstance().registerMsgHandler(5L, this);
	}

	/**
	 * Sizes the panel, then places the tabs in equal thirds and moves any folder to its resting
	 * position.
	 */
	public void reLayout(int width, int height, int itemWidth, int itemHeight, int gridType,
			int pageHeight) {
		setSize(width, height);

		int offset = 0;
		for (XComponent component : mComponents) {
			if (component instanceof AppFuncTabWidget) {
				AppFuncTabWidget widget = (AppFuncTabWidget) component;
				// In portrait the tabs sit side by side, each width/3 wide; for example, width 720
				// gives tabs at x 0, 240 and 480. In landscape they are stacked, each height/3
				// tall.
				if (AppFuncUtils.getInstance(activity).isVertical()) {
					widget.reLayout(offset, 0, width / 3, appFuncUtils.getSmallerBound() * 90 / 480,
							itemWidth, itemHeight, gridType, pageHeight);
					offset += width / 3;
				} else {
					widget.reLayout(0, offset, appFuncUtils.getSmallerBound() * 100 / 480, height
							/ 3, itemWidth, itemHeight, gridType, pageHeight);
					offset += height / 3;
				}
			} else if (component instanceof AppFuncFolder) {
				// Any folder motion is stopped and the folder is placed at x 0 or 10, the same x
				// that openFolder uses.
				AppFuncFolder folder = (AppFuncFolder) component;
				folder.stopMotion();
				if (appFuncUtils.isVertical()) { 
					folder.setXY(0, 0);
				} else {
					folder.setXY(10, 0);
				}
				folder.layout();
			}
		}
	}

	/**
	 * A folder that is still in the component list gets first say over keys. An entered folder
	 * receives every key. A folder that is initialized or entering swallows every key, and
	 * releasing BACK removes it at once, with no closing animation. A leaving folder handles only
	 * BACK in that way. Otherwise, BACK goes to the current grid, and other keys go to the grid
	 * when it holds focus (-1) or drive tab-strip focus.
	 */
	@Override
	public synchronized boolean onKey(KeyEvent event) {
		if (currentFolder != null && indexOfComponent(currentFolder) >= 0) {
			switch (currentFolder.getStatus()) {
			case ENTERED:
				return currentFolder.onKey(event);
			case ENTERING:
			case INITIALIZED:
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP) {
					currentFolder.clearMotion();

					XBaseGrid grid = ((AppFuncTabWidget) mComponents.get(currentIndex)).getXGrid();
					grid.setFolderClose();

					removeComponent(currentFolder);
				}
				return true;
			case LEAVING:
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						currentFolder.clearMotion();

						XBaseGrid grid = ((AppFuncTabWidget) mComponents.get(currentIndex)).getXGrid();
						grid.setFolderClose();

						removeComponent(currentFolder);
					}
					return true;
				}
				break;
			default:
				break;
			}
		}

		boolean res = false;

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			res = ((AppFuncTabWidget) mComponents.get(currentIndex)).getXGrid().onKey(event);
		} else {
			if (focusedIndex == -1) {
				res = ((AppFuncTabWidget) mComponents.get(currentIndex)).getXGrid().onKey(event);
			} else {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// The four navigation codes used below: [0] drops tab focus, [1] focuses the
					// current tab or passes focus to the grid, [2] moves focus one tab back, and
					// [3] moves it one tab forward, both wrapping around.
					int[] keyCode = AppFuncUtils.getInstance(activity).getKeyCode();

					if (event.getKeyCode() == keyCode[0]) {
						// focusedIndex may be -2 here, and a negative index must not be used to
						// fetch a widget.
						if (focusedIndex >= TAB_ALL && focusedIndex <= TAB_PRO_MANAGE) {
							((AppFuncTabWidget) mComponents.get(focusedIndex)).setFocused(false);
							focusedIndex = -2;
						}

						res = true;
					} else if (event.getKeyCode() == keyCode[1]) {
						if (focusedIndex == -2) {
							focusedIndex = currentIndex;
							((AppFuncTabWidget) mComponents.get(focusedIndex)).setFocused(true);
						} else {
							// Focus moves to the grid only when the current tab has items; with an
							// empty list it stays on the tab.
							if (((AppFuncTabWidget) mComponents.get(currentIndex)).getAdapter().getCount() > 0) {
								((AppFuncTabWidget) mComponents.get(focusedIndex)).setFocused(false);
								focusedIndex = -1;

								DeliverMsgManager.getInstance().onChange(
										((AppFuncTabWidget) mComponents.get(currentIndex)).getXGrid().mId,
										0, null);
							}
						}

						res = true;
					} else if (event.getKeyCode() == keyCode[2]) {
						// With nothing focused, the first press focuses the current tab without
						// moving. From TAB_ALL the focus wraps to TAB_PRO_MANAGE, so 0 goes to 2,
						// then 1, then 0.
						if (focusedIndex == -2) {
							focusedIndex = currentIndex;
						} else if (focusedIndex == TAB_ALL) {
							((AppFuncTabWidget) mComponents.get(focusedIndex)).setFocused(false);
							focusedIndex = TAB_PRO_MANAGE;
						} else {
							((AppFuncTabWidget) mComponents.get(focusedIndex)).setFocused(false);
							focusedIndex--;
						}

						((AppFuncTabWidget) mComponents.get(focusedIndex)).setFocused(true);

						res = true;
					} else if (event.getKeyCode() == keyCode[3]) {
						if (focusedIndex == -2) {
							focusedIndex = currentIndex;
							((AppFuncTabWidget) mComponents.get(focusedIndex)).setFocused(true);
						} else {
							// Mirror of the previous branch: from TAB_PRO_MANAGE the focus wraps
							// to TAB_ALL.
							if (focusedIndex == TAB_PRO_MANAGE) {
								((AppFuncTabWidget) mComponents.get(focusedIndex)).setFocused(false);

								focusedIndex = TAB_ALL;
							} else {
								((AppFuncTabWidget) mComponents.get(focusedIndex)).setFocused(false);

								focusedIndex++;
							}

							((AppFuncTabWidget) mComponents.get(focusedIndex)).setFocused(true);
						}

						res = true;
					}

				} else if (event.getAction() == KeyEvent.ACTION_UP) {
					// Releasing center or enter on a focused tab selects it and swaps the panels;
					// selecting the tab already shown only consumes the key.
					if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
							|| event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
							&& (focusedIndex >= TAB_ALL && focusedIndex <= TAB_PRO_MANAGE)) {
						if (currentIndex == focusedIndex) {
							res = true;
						} else {
							previousIndex = currentIndex;
							((AppFuncTabWidget) mComponents.get(previousIndex)).setSelected(false);

							currentIndex = focusedIndex;
							((AppFuncTabWidget) mComponents.get(currentIndex)).setSelected(true);

							switchTabPanel(previousIndex, currentIndex);

							res = true;
						}
					}
				}
			}
		}

		return res;
	}

	/**
	 * The help group is always hidden. The all-apps tab shows its own group and first closes an
	 * entered folder. The recent tab shows neither group. The management tab shows the recent-app
	 * group. Returns false only if currentIndex is outside the three tabs.
	 */
	public boolean prepareOptionsMenu(Menu menu) {
		menu.setGroupVisible(R.id.menugroup_funapphelp, false);
		switch (currentIndex) {
		case TAB_ALL:
			if (currentFolder != null && currentFolder.getStatus() == STATUS.ENTERED) {
				closeFolder();
			}
			menu.setGroupVisible(R.id.menugroup_allapp, true);
			menu.setGroupVisible(R.id.menugroup_recentapp, false);

			break;
		case TAB_RECENT:
			menu.setGroupVisible(R.id.menugroup_allapp, false);
			menu.setGroupVisible(R.id.menugroup_recentapp, false);

			break;
		case TAB_PRO_MANAGE:
			menu.setGroupVisible(R.id.menugroup_allapp, false);
			menu.setGroupVisible(R.id.menugroup_recentapp, true);

			break;
		default:
			return false;
		}

		return true;
	}

	/**
	 * Returns true only for the four handled items. Adding a folder goes through the message path
	 * as message 13 with argument 0, so notify shows the screen-position hint.
	 */
	public boolean optionsItemSelected(MenuItem item) {
		boolean res = false;

		switch (item.getItemId()) {
		case R.id.menuitem_sort:
			((AllAppTabWidget) mComponents.get(TAB_ALL)).showSelectSort();

			res = true;
			break;

		case R.id.menuitem_addfolder:
			DeliverMsgManager.getInstance().onChange(5L, 13, 0);

			res = true;
			break;

		case R.id.menuitem_setting:
			sOpenFuncSetting = true;

			Intent intent = new Intent(activity, FunAppUISetting.class);

			if (intent != null) {
				activity.startActivity(intent);
			}

			res = true;
			break;

		case R.id.menuitem_lock:
			sOpenFuncSetting = true;

			Intent intentLock = new Intent(activity, LockList.class);
			if (intentLock != null) {
				activity.startActivity(intentLock);
			}

			res = true;
			break;

		default:
			break;
		}

		return res;
	}

	/**
	 * A shown folder that is entered takes the event through handleFolderTouch. One that is
	 * initialized or entering swallows the event. A leaving folder lets the event fall through to
	 * the normal handling below.
	 */
	@Override
	public synchronized boolean onTouch(MotionEvent event) {
		boolean blocked = false;
		if (currentFolder != null && indexOfComponent(currentFolder) >= 0) {
			switch (currentFolder.getStatus()) {
			case ENTERED:
				return handleFolderTouch(event);

			case INITIALIZED:
			case ENTERING:
				return true;

			default:
				break;
			}
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Hit-tests the tab widgets; the instanceof check skips the content panel and any
			// folder. A hit selects the tab at once and counts recent or management tab uses in
			// the statistics, but the panel swap waits until ACTION_UP.
			for (int i = 0; i < mComponents.size() - 1; i++) {
				if (mComponents.get(i) instanceof AppFuncTabWidget) {
					AppFuncTabWidget widget = (AppFuncTabWidget) mComponents.get(i);
					if (widget.onTouch(event)) {
						widget.setIsTouchDown(true);

						if (currentIndex != i) {
							((AppFuncTabWidget) mComponents.get(currentIndex)).setSelected(false);
							((AppFuncTabWidget) mComponents.get(currentIndex)).setIsTouchDown(false);

							previousIndex = currentIndex;
							currentIndex = i;
							widget.setSelected(true);

							sameTabTouched = false;

							if (currentIndex == TAB_RECENT) {

								AppCore.getInstance(activity)
										.getStatistics()
										.statistics(StatisticsFuncId.STATISTICSKEY_USERECENTLYLAUNCHTABCOUNT,
												StatisticsRule.STATISTICSRULE_INCREMENT, null);

							} else if (currentIndex == TAB_PRO_MANAGE) {

								AppCore.getInstance(activity).getStatistics()
										.statistics(StatisticsFuncId.STATISTICSKEY_APPMANAGERTABCOUNT,
												StatisticsRule.STATISTICSRULE_INCREMENT, null);

							}
						} else {
							sameTabTouched = true;
						}

						touchDown = true;
						blocked = true;
						break;
					}
				}
			}

			// A DOWN that misses every tab goes to the current tab's panel.
			if (!blocked) {
				blocked = ((AppFuncTabWidget) mComponents.get(currentIndex)).getPanel().onTouch(event);
			}
			break;

		case MotionEvent.ACTION_UP:
			// Ends a tab press: clears the pressed and focus state, swaps panels if a different
			// tab was chosen, and drops grid focus so that no key focus remains (-2).
			if (touchDown) {
				((AppFuncTabWidget) mComponents.get(currentIndex)).setIsTouchDown(false);

				if (focusedIndex >= TAB_ALL && focusedIndex <= TAB_PRO_MANAGE) {
					((AppFuncTabWidget) mComponents.get(focusedIndex)).setFocused(false);
				}

				touchDown = false;

				if (!sameTabTouched) {
					switchTabPanel(previousIndex, currentIndex);

					previousIndex = currentIndex;
				}

				XBaseGrid grid = ((AppFuncTabWidget) mComponents.get(currentIndex)).getXGrid();
				if (grid.isFocused()) {
					grid.setRemoveFocus();
				}

				focusedIndex = -2;

				blocked = true;
			} else {
				blocked = ((AppFuncTabWidget) mComponents.get(currentIndex)).getPanel().onTouch(event);
			}
			break;

		// While a tab is pressed, moves are not forwarded to the panel and are reported as not
		// consumed.
		case MotionEvent.ACTION_MOVE:
			if (!touchDown) {
				blocked = ((AppFuncTabWidget) mComponents.get(currentIndex)).getPanel().onTouch(event);
			}
			break;

		default:
			break;
		}

		return blocked;
	}

	@Override
	protected void drawComponents(Canvas canvas) {
		// The bottom background is anchored to the bottom edge in portrait and to the right edge
		// in landscape.
		MImage bottomBg = appFuncUtils.getBottomBg();
		if (appFuncUtils.isVertical()) {
			bottomBg.draw(canvas, 0f, height - bottomBg.getHeight());
		} else {
			bottomBg.draw(canvas, width - bottomBg.getWidth(), 0f);
		}

		int size = mComponents.size();
		for (int i = 0; i < size; i++) {
			XComponent component = mComponents.get(i);
			if (component.isVisible()) {
				if (component instanceof AppFuncFolder) {
					// dim the area behind the open folder, leaving the tab bar uncovered
					canvas.save();
					// The clip stops short of the bar but reaches smallerBound*8/480 pixels into
					// it; for example, a bound of 480 gives an 8 px overlap.
					if (appFuncUtils.isVertical()) {
						canvas.clipRect(
								0,
								0,
								width,
								height - bottomBg.getHeight() + appFuncUtils.getSmallerBound() * 8
										/ 480);
					} else {
						canvas.clipRect(
								0,
								0,
								width - bottomBg.getWidth() + appFuncUtils.getSmallerBound() * 8
										/ 480, height);
					}

					canvas.drawColor(0xB31F1F1F);

					canvas.restore();
				}

				component.isShow();
				component.paintCurrentFrame(canvas, component.mX, component.mY);
			}
		}
	}

	/**
	 * Returns true once after a folder has been removed or an icon has been dropped out of it,
	 * then false until the flag is set again.
	 */
	@Override
	protected boolean consumeFolderClosed() {
		if (folderClosed) {
			folderClosed = false;
			return true;
		}

		return false;
	}

	/**
	 * Messages sent to handler id 5. 0: when no folder is shown, focus moves from the grid back to
	 * the current tab. 30: clears all key focus. 9: reloads the list only on the management tab.
	 */
	@Override
	public void notify(int msgId, Object obj) {
		if (msgId == 0) {
			if (currentFolder == null || indexOfComponent(currentFolder) < 0) {
				if (focusedIndex == -1) {
					focusedIndex = currentIndex;
					((AppFuncTabWidget) mComponents.get(focusedIndex)).setFocused(true);
				}
			}
		} else if (msgId == 30) {
			if (focusedIndex == -1) {
				XBaseGrid grid = ((AppFuncTabWidget) mComponents.get(currentIndex)).getXGrid();
				grid.setRemoveFocus();
			} else if (focusedIndex >= TAB_ALL && focusedIndex <= TAB_PRO_MANAGE) {
				((AppFuncTabWidget) mComponents.get(focusedIndex)).setFocused(false);
			}

			focusedIndex = -2;
		} else if (msgId == 9) {
			if (currentIndex == TAB_PRO_MANAGE) {
				((AppFuncTabWidget) mComponents.get(currentIndex)).getAdapter().loadApp();
			}
		} else if (msgId == 13) {
			// create a new folder in the all apps tab
			if (currentIndex == TAB_ALL) {
				XBaseGrid grid = ((AppFuncTabWidget) mComponents.get(currentIndex)).getXGrid();
				int screen = 0;
				if (((Integer) obj).intValue() == 1)
				{
					screen = grid.getFolderIndex();
				} else if (((Integer) obj).intValue() == 0)
				{
					screen = grid.getFVisibleIndex();
					PreferencesManager sPreferences = PreferencesManager.getInstance();
					int show_times = sPreferences.getInt("APP_FUNC_NEW_FOLDER", 0);
					// the hint is shown at most five times
					if (show_times < 5) {
						show_times++;
						sPreferences.putInt("APP_FUNC_NEW_FOLDER", show_times);
						Toast.makeText(activity, R.string.manualfolder_screen_position,
								Toast.LENGTH_SHORT).show();
					}
				}
				FunFolderItemInfo folder = AppCore
						.getInstance(activity)
						.getFunControler()
						.addFunFolderItemInfo(screen,
								activity.getResources().getString(R.string.fun_folder_prefix_title),
								null);

				// With no component being dragged, the grid is only redrawn. Otherwise, the new
				// folder is opened through the grid with the dragged item.
				if (grid.getDragComponentIndex() == -1) {
					grid.invalidate();
				} else {
					grid.handleFolderOpen(true, true, folder);
				}
			}
		} else if (msgId == 15) {
			// open the given folder
			if (obj != null && obj instanceof FunFolderItemInfo) {
				FunFolderItemInfo folder = (FunFolderItemInfo) obj;

				XBaseGrid grid = ((AppFuncTabWidget) mComponents.get(currentIndex)).getXGrid();

				// The grid leaves drag mode, and its previous drag state is passed on so the
				// folder can open in the same mode.
				boolean dragStatus = grid.isInDragStatus();
				if (dragStatus) {
					grid.setDragStatus(false);
				}
				grid.invalidate();

				openFolder(folder, dragStatus);
			}
		} else if (msgId == 18) {
			// remove the open folder
			if (currentFolder != null && indexOfComponent(currentFolder) >= 0) {
				removeComponent(currentFolder);
				currentFolder.UnregisterObserver();

				((AppFuncTabWidget) mComponents.get(currentIndex)).getXGrid().setSupportScroll(true);

				folderClosed = true;
			}
		} else if (msgId != 19) {
			if (msgId == 21) {
				((AppFuncTabWidget) mComponents.get(currentIndex)).getXGrid().invalidate();
			} else if (msgId == 27) {
				((AppFuncTabWidget) mComponents.get(currentIndex)).getXGrid().refreshCell(
						(Long) obj);
			} else if (msgId == 10) {
				if (currentFolder != null && indexOfComponent(currentFolder) >= 0) {
					DeliverMsgManager.getInstance().onChange(8L, msgId, null);
				} else {
					XBaseGrid grid = ((AppFuncTabWidget) mComponents.get(currentIndex)).getXGrid();
					DeliverMsgManager.getInstance().onChange(grid.mId, msgId, null);
				}
			} else if (msgId == 28) {
				loading = true;
				((AppFuncTabWidget) mComponents.get(TAB_ALL)).getXGrid().startLoading();
				if (currentFolder != null && indexOfComponent(currentFolder) >= 0) {
					currentFolder.getGrid().startLoading();
				}
			} else if (msgId == 29) {
				loading = false;
				((AppFuncTabWidget) mComponents.get(TAB_ALL)).getXGrid().endLoading();
				if (currentFolder != null) {
					currentFolder.getGrid().endLoading();
				}
			}
		}
	}

	/**
	 * Does nothing for negative or out-of-range indexes or when both indexes are equal. Grid focus
	 * is dropped from the old tab, and the new adapter is notified before its panel is attached.
	 * Leaving the all-apps tab also ends its drag mode.
	 */
	private void switchTabPanel(int previousIndex, int currentIndex) {
		if (previousIndex < 0 || previousIndex >= mComponents.size() - 1) {
			return;
		}

		if (currentIndex < 0 || currentIndex >= mComponents.size() - 1) {
			return;
		}

		if (previousIndex == currentIndex) {
			return;
		}

		AppFuncTabWidget previousWidget = (AppFuncTabWidget) mComponents.get(previousIndex);
		AppFuncTabWidget currentWidget = (AppFuncTabWidget) mComponents.get(currentIndex);

		if (focusedIndex == -1) {
			XBaseGrid grid = previousWidget.getXGrid();
			grid.setRemoveFocus();
		}

		currentWidget.getAdapter().notifyObserver();

		removeComponent(previousWidget.getPanel());
		addComponent(currentWidget.getPanel());

		if (previousIndex == TAB_ALL) {
			XBaseGrid grid = previousWidget.getXGrid();
			grid.setDragStatus(false);
		}

	}

	public int getSelectedIndex() {
		return currentIndex;
	}

	/**
	 * Only the all-apps tab supplies a move-to-desk target. The folder starts above the screen by
	 * its own height plus the status bar and animates down to y 0; for example, height 600 and
	 * status bar 38 give a start y of -638.
	 */
	private void openFolder(FunFolderItemInfo folderInfo, boolean dragStatus) {
		AppMoveToDesk moveToDesk = null;
		if (currentIndex == TAB_ALL) {
			moveToDesk = ((AllAppTabWidget) mComponents.get(currentIndex)).getMoveToDesk();
		}

		currentFolder = AppFuncFolder.getInstance(activity, 1, folderInfo,
				dragStatus, moveToDesk, loading);
		currentFolder.setEventListener(this);

		// start above the screen and slide down into place
		if (appFuncUtils.isVertical()) {
			currentFolder
					.setXY(0, -(currentFolder.getHeight() + appFuncUtils.getStatusBarHeight()));
		} else {
			currentFolder.setXY(10, -(currentFolder.getHeight() + appFuncUtils.getStatusBarHeight()));
		}
		addComponent(currentFolder);

		currentFolder.startAnimation(currentFolder.mX, 0);
	}

	/**
	 * Event 7 from a folder starts its closing animation. Event 9 copies the folder's edit mode
	 * into the grid's drag mode, re-enables scrolling, removes the folder and sets folderClosed.
	 * Always returns false.
	 */
	@Override
	public boolean onEventFired(XComponent source, byte eventType, Object target, int arg,
			Object extra) {
		if (source instanceof AppFuncFolder) {
			if (eventType == 7) {
				closeFolder();
			} else if (eventType == 9) {
				XBaseGrid grid = ((AppFuncTabWidget) mComponents.get(currentIndex)).getXGrid();
				if (grid.isInDragStatus() != currentFolder.isInEditMode()) {
					grid.setDragStatus(currentFolder.isInEditMode());
				}
				grid.setSupportScroll(true);

				removeComponent(currentFolder);
				currentFolder.UnregisterObserver();

				folderClosed = true;
			}
		}

		return false;
	}

	/**
	 * Handles input while a folder is entered and always consumes the event. A DOWN the folder
	 * ignores goes to the current tab's home icon.
	 */
	private boolean handleFolderTouch(MotionEvent event) {
		boolean cosumed = false;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			cosumed = currentFolder.onTouch(event);
			if (!cosumed) {
				AppFuncTabWidget widget = (AppFuncTabWidget) mComponents.get(currentIndex);
				widget.getHomeIcon().onTouch(event);
			}

			break;
		case MotionEvent.ACTION_UP:
			dragOutside = false;
			boolean consumed = currentFolder.onTouch(event);

			touchX = (int) event.getX();
			touchY = (int) event.getY();

			// A tap outside the folder with no drag goes to the home icon and closes the folder if
			// that icon also ignores it.
			if (!consumed) {
				if (currentFolder.getDragIcon() == null) {
					AppFuncTabWidget widget = (AppFuncTabWidget) mComponents.get(currentIndex);
					consumed = widget.getHomeIcon().onTouch(event);
					if (!consumed) {
						closeFolder();
					}
				} else {
					// an icon dropped outside the folder is moved back to the grid
					if (mComponents.get(currentIndex) instanceof AllAppTabWidget) {
						AllAppTabWidget widget = (AllAppTabWidget) mComponents.get(currentIndex);
						// Only on the all-apps tab, and only when the drop is not on the
						// move-to-desk target, is the icon taken out of the folder and placed on
						// the grid's visible screen.
						if (!widget.getMoveToDesk().XYInRange(touchX, touchY)) {
							XBaseGrid grid = widget.getXGrid();

							FunAppItemInfo iconInfo = currentFolder.removeIcon();
							if (iconInfo != null) {
								AppCore
										.getInstance(activity)
										.getFunControler()
										.moveFunAppItemFromFolder(currentFolder.getFolderInfo(),
												grid.getFVisibleIndex(), iconInfo);
							}

							currentFolder.getGrid().invalidate();
							currentFolder.layoutGrid(false);

							grid.invalidate();

							folderClosed = true;
						}
					}
				}
			}
			// Every UP clears the folder's drag icon, whichever branch ran.
			currentFolder.resetDragIcon();

			break;
		case MotionEvent.ACTION_MOVE:
			currentFolder.onTouch(event);

			if (currentFolder.getDragIcon() != null) {
				touchX = (int) event.getX();
				touchY = (int) event.getY();

				// Dragging outside the folder and away from the home icon schedules a
				// DragOutOfFolderTask with id 101, starting 12 frames after the current frame,
				// with the current position as its argument.
				if (!currentFolder.XYInRange(touchX, touchY)) {
					AppFuncTabWidget widget = (AppFuncTabWidget) mComponents.get(currentIndex);
					if (widget.getHomeIcon().XYInRange(touchX, touchY)) {
						dragOutside = false;
					} else {
						dragOutside = true;
						Scheduler scheduler = Scheduler.getInstance();
						scheduler.schedule(101,
								scheduler.getClock().getFrame() + 12L, 12, 13,
								new DragOutOfFolderTask(this), new int[] { touchX, touchY });
					}
				} else {
					dragOutside = false;
				}
			}

			break;

		default:
			break;
		}

		return true;
	}

	/**
	 * Animates the folder back to the off-screen y used by openFolder, but does not remove it;
	 * removal happens in onKey, the event-9 handler or message 18. Failure to deregister the
	 * folder's adapter is caught and printed.
	 */
	final void closeFolder() {
		currentFolder.startAnimation(currentFolder.mX,
				-(currentFolder.getHeight() + appFuncUtils.getStatusBarHeight()));

		((AppFuncTabWidget) mComponents.get(currentIndex)).getXGrid().setFolderClose();
		try {
			FuncAppDataHandler.getInstance().deRegisterBgInfoChangeObserver(
					currentFolder.getAdapter());
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	/**
	 * True only while an icon from the all-apps tab is dragged outside the folder, the last touch
	 * is not over move-to-desk, and (x, y) is within 5 px of the last touch on both axes. For
	 * example, with last touch (100, 200), the point (104, 196) passes and (106, 200) fails.
	 */
	final boolean isIconNearTouchStart(int x, int y) {
		return dragOutside
				&& currentFolder.getDragIcon() != null
				&& (mComponents.get(currentIndex) instanceof AllAppTabWidget)
				&& (!((AllAppTabWidget) mComponents.get(currentIndex)).getMoveToDesk().XYInRange(touchX,
						touchY)) && (Math.abs(x - touchX) <= 5) && (Math.abs(y - touchY) <= 5);
	}
}
