/*
 * Sets up a fresh drawer for each test: it clears the singletons the data and drawer layers keep,
 * installs fake packages, waits for the app scan, then adds the frame and runs eight frames. Tests
 * then act through touch, key and frames, and read private UI state through reflection helpers.
 * Everything runs on Robolectric's main looper, so drawer time passes only when frames is called.
 * Each message this handler receives is recorded before it is acted on, which lets sent filter the
 * record by id.
 */
package com.evrotia.ggheart.apps.desks.appfunc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.evrotia.core.framework.frame.AbstractFrame;
import com.evrotia.core.framework.frame.AnimateBean;
import com.evrotia.core.framework.frame.FrameManager;
import com.evrotia.core.framework.frame.IAnimateListener;
import com.evrotia.core.framework.frame.IAnimator;
import com.evrotia.core.framework.frame.IMessageHandler;
import com.evrotia.core.framework.frame.TimerManager;
import com.evrotia.core.framework.mars.ui.XComponent;
import com.evrotia.ggheart.apps.appfunc.timer.Scheduler;
import com.evrotia.ggheart.apps.desks.appfunc.handler.FuncAppDataHandler;
import com.evrotia.ggheart.apps.desks.appfunc.help.AppFuncUtils;
import com.evrotia.ggheart.apps.desks.appfunc.help.BitmapManager;
import com.evrotia.ggheart.apps.desks.appfunc.model.DeliverMsgManager;
import com.evrotia.ggheart.apps.appfunc.controler.FunControlerTest;
import com.evrotia.ggheart.apps.desks.core.AppCore;
import com.evrotia.ggheart.apps.desks.data.DataBaseHelper;
import com.evrotia.ggheart.apps.desks.diy.GlobalContext;
import com.evrotia.ggheart.apps.desks.diy.PreferencesManager;
import com.evrotia.ggheart.apps.desks.diy.thememanager.Theme;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the drawer on a FrameManager as FrameFactory does, in the activity's window, with installed apps, and a small
 * handler under 7000 that stands for the scheduler: it records what it gets, registers and ends
 * animation beans, removes frames on 1005 and adds the running-app popup on 1006 4001.
 */
class DrawerHarness implements IMessageHandler, IAnimateListener {
	final Activity activity;
	final FrameManager frameManager;
	/**
	 * Added under id 4000, which the tests see as the param of 1005 when the drawer closes.
	 */
	final AppFuncFrame frame;
	/** {msgId, param, obj} of each message to 7000 */
	final List<Object[]> scheduler = new ArrayList<Object[]>();
	/** "start code" / "end code result" of each animation bean */
	final List<String> animations = new ArrayList<String>();

	DrawerHarness(String... apps) throws Exception {
		// Nulling these static singletons makes each harness build new instances instead of
		// reusing state from an earlier test. BitmapManager's field is named "instance", the
		// others "sInstance".
		for (Class type : new Class[] { DataBaseHelper.class, AppCore.class, DeliverMsgManager.class,
				FuncAppDataHandler.class, Scheduler.class, AppFuncUtils.class, BitmapManager.class }) {
			setStatic(type, type == BitmapManager.class ? "instance" : "sInstance", null);
		}
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// All preferences go to a file named "drawer_test".
		PreferencesManager.getInstance().setPreferences(activity, 0, "drawer_test");
		for (int i = 0; i < apps.length; i++) {
			// Apps get n = 1, 2, … in argument order, which the install-time sort test depends on.
			install(apps[i], i + 1);
		}
		AppCore core = AppCore.getInstance(activity);
		core.getAppDataEngine().scanInitAllAppItems(new TimerManager());
		// The scan finishes on the main looper, so it is idled up to 500 times with 5 ms sleeps,
		// about 2.5 s at most. The constructor then goes on whether or not loading has finished.
		for (int n = 0; n < 500 && !core.getFunControler().getIsLoadFinish(); n++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		FrameLayout root = new FrameLayout(activity);
		activity.setContentView(root);
		frameManager = new FrameManager(root);
		// This handler is registered before the frame is created and added, so messages sent
		// during that step reach it.
		frameManager.getMessageManager().registMsgHandler(this);
		frame = new AppFuncFrame(activity, frameManager, 4000, new GlobalContext(), new Theme());
		frameManager.addFrame(frame);
		// Eight frames let the drawer's opening finish before a test acts.
		frames(8);
	}

	static void setStatic(Class type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	void install(String label, int n) {
		// The package is "pkg." plus the lowercased label, e.g. "Beta" gives "pkg.beta", as the
		// tests expect.
		FunControlerTest.install(activity, "pkg." + label.toLowerCase(), label, n);
	}

	/** Runs n drawer frames. */
	void frames(int n) {
		// One frame is 40 ms of looper time, so frames(15) advances 600 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40L * n));
	}

	AppFuncTabComponent tabs() throws Exception {
		Field field = AppFuncFrame.class.getDeclaredField("mTabComponent");
		field.setAccessible(true);
		return (AppFuncTabComponent) field.get(frame);
	}

	AppFuncTabWidget tab(int index) throws Exception {
		Field field = com.evrotia.core.framework.mars.ui.XPanel.class.getDeclaredField("mComponents");
		field.setAccessible(true);
		// Indexes the tab component's children: the tests use 0 for all apps, 1 for recent apps
		// and 2 for running processes.
		return (AppFuncTabWidget) ((List) field.get(tabs())).get(index);
	}

	XBaseGrid grid() throws Exception {
		return tab(tabs().getSelectedIndex()).getXGrid();
	}

	/** the grid's icons, in order */
	List<XComponent> icons(XBaseGrid grid) throws Exception {
		Field field = com.evrotia.core.framework.mars.ui.XPanel.class.getDeclaredField("mComponents");
		field.setAccessible(true);
		// Returns the grid's live child list, which follows later changes.
		return (List<XComponent>) field.get(grid);
	}

	void touch(int action, XComponent target) {
		// Touches the centre of the component in absolute coordinates.
		touch(action, target.getAbsX() + target.getWidth() / 2, target.getAbsY() + target.getHeight() / 2);
	}

	void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, so a long press can only come from the frames run
		// between calls.
		frame.getContentView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	void key(int keyCode) {
		// Key presses go through the frame manager, down then up, as a real press would.
		frameManager.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		frameManager.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	/** the messages to 7000 with this id, as {msgId, param, obj} */
	List<Object[]> sent(int msgId) {
		List<Object[]> found = new ArrayList<Object[]>();
		// Matches keep the order in which the messages arrived.
		for (Object[] message : scheduler) {
			if ((Integer) message[0] == msgId) {
				found.add(message);
			}
		}
		return found;
	}

	@Override
	public boolean handleMessage(int who, int msgId, int param, Object obj, List list) {
		// Every message is recorded, including the ones ignored below.
		scheduler.add(new Object[] { msgId, param, obj });
		// For 1015 the harness adds itself as a listener to the animation bean before registering
		// it, so each start and end lands in animations.
		if (msgId == 1015) {
			((AnimateBean) obj).mListeners.add(this);
			return frameManager.registAnimate((AnimateBean) obj);
		} else if (msgId == 1016) {
			return frameManager.unRegistAnimate((AnimateBean) obj);
		} else if (msgId == 1005) {
			return frameManager.removeFrame(param);
		} else if (msgId == 1006 && param == 4001) {
			AbstractFrame popup = new AppFuncRunningAppFrame(activity, frameManager, 4001);
			return frameManager.addFrame(popup);
		}
		// Returning false reports any other message as not handled.
		return false;
	}

	@Override
	public int getId() {
		return 7000;
	}

	@Override
	public void onAnimateStart(int animateCode, IAnimator animator) {
		animations.add("start " + animateCode);
	}

	@Override
	public void onAnimateEnd(int animateCode, int result, IAnimator animator) {
		animations.add("end " + animateCode + " " + result);
	}
}
