/*
 * Robolectric tests for drawer rules: when a scheduled task runs and finishes, how the task
 * controller keeps, shows and drops ignored apps and orders recent apps, where XText and AppText
 * place and split text, and how a dropped grid icon scales back. The tests set up state through
 * DrawerHarness and read private fields back by reflection through field().
 */
package com.evrotia.ggheart.apps.desks.appfunc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.evrotia.core.framework.mars.ui.XComponent;
import com.evrotia.ggheart.apps.appfunc.component.AppText;
import com.evrotia.ggheart.apps.appfunc.component.XText;
import com.evrotia.ggheart.apps.appfunc.controler.TaskMgrControler;
import com.evrotia.ggheart.apps.appfunc.timer.ITask;
import com.evrotia.ggheart.apps.appfunc.timer.Scheduler;
import com.evrotia.ggheart.apps.desks.core.AppCore;
import com.evrotia.ggheart.apps.desks.model.AppItemInfo;
import com.evrotia.ggheart.apps.desks.model.BroadCaster.BroadCasterObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrawerRulesTest {

	@Test
	public void aTaskRunsAtItsStartFrameAndFinishesWhenItsLifeEnds() throws Exception {
		// The static instance is set to null so this test does not pick up a Scheduler, with its
		// tasks and frame count, left by an earlier test.
		DrawerHarness.setStatic(Scheduler.class, "sInstance", null);
		Scheduler scheduler = Scheduler.getInstance();
		final List<String> runs = new ArrayList<String>();
		// Expected frames are taken relative to the clock's current frame, so the test holds
		// whatever frame the clock starts at.
		long now = scheduler.getClock().getFrame();
		// Type 101, start frame now + 3 and data "x" are the values the callbacks must report
		// back.
		scheduler.schedule(101, now + 3, 3, 4, new ITask() {
			public void execute(long type, long frame, Object data) {
				runs.add("run " + type + " " + frame + " " + data);
			}

			public void finish(long type, long frame, Object data) {
				runs.add("finish " + frame);
			}
		}, "x");
		// Six ticks cover both expected frames, now + 3 and now + 4. The log must then hold
		// exactly one run and one finish, so the task neither repeats nor finishes early.
		for (int i = 0; i < 6; i++) {
			scheduler.tick();
		}
		// For example, with now = 10 the log must read "[run 101 13 x, finish 14]".
		assertEquals("[run 101 " + (now + 3) + " x, finish " + (now + 4) + "]", runs.toString());
	}

	@Test
	public void ignoredAppsAreKeptAndLeftOutAndRecentAppsComeLatestFirst() throws Exception {
		// The two titles given here are the ones the lock list and the recent list are expected to
		// show below.
		DrawerHarness drawer = new DrawerHarness("Alpha", "Beta");
		TaskMgrControler tasks = AppCore.getInstance(drawer.activity).getTaskMgrControler();
		final List<String> heard = new ArrayList<String>();
		// Each broadcast is logged as "msgId/param", so the test can check both which notices are
		// sent and how many.
		tasks.registerObserver(new BroadCasterObserver() {
			public void onBCChange(int msgId, int param, Object obj, List list) {
				heard.add(msgId + "/" + param);
			}
		});
		Intent alpha = launch("pkg.alpha");
		tasks.addIgnoreAppItem(alpha);
		// The second add of the same intent must send no second notice: heard holds exactly one
		// 2/-1.
		tasks.addIgnoreAppItem(alpha);
		assertEquals("[2/-1]", heard.toString());
		// kept in the preferences: a new controller knows it
		assertTrue(new TaskMgrControler(drawer.activity).isIgnoreTask(alpha));
		// the lock list shows it by name, and a tap takes it off
		LockList lockList = Robolectric.buildActivity(LockList.class).setup().get();
		// Item 0 is the title "Alpha" rather than a package name, so the list maps the stored
		// intent back to the app's label.
		assertEquals("Alpha", lockList.getListAdapter().getItem(0));
		shadowOf(lockList.getListView()).performItemClick(0);
		assertFalse(tasks.isIgnoreTask(alpha));
		// The removal must show in both places: the controller no longer ignores the intent, and
		// the adapter is empty.
		assertEquals(0, lockList.getListAdapter().getCount());

		// Alpha is launched twice. The expected [Alpha, Beta] shows that each app is kept once and
		// the latest launch comes first, not Beta, Alpha, Alpha.
		for (String pkg : new String[] { "pkg.alpha", "pkg.beta", "pkg.alpha" }) {
			tasks.addRecentApp(launch(pkg));
		}
		List<String> titles = new ArrayList<String>();
		for (AppItemInfo app : tasks.getRecentApps()) {
			titles.add(app.mTitle);
		}
		assertEquals("[Alpha, Beta]", titles.toString());
		tasks.clearRecentApps();
		assertTrue(tasks.getRecentApps().isEmpty());
		// Clearing must be the last thing announced, with msgId 5 and param 2.
		assertEquals("5/2", heard.get(heard.size() - 1));
	}

	/**
	 * Builds a launcher MAIN intent whose component is pkg/pkg.Main, for example
	 * pkg.alpha/pkg.alpha.Main.
	 */
	private static Intent launch(String pkg) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(new ComponentName(pkg, pkg + ".Main"));
		return intent;
	}

	@Test
	public void textBaselinesAndLineBreaks() throws Exception {
		DrawerHarness drawer = new DrawerHarness();
		XText text = new XText(0, 0, 200, 60, 0, drawer.activity);
		text.setTextSize(20);
		text.setTextAlign(XText.LEFT | XText.TOP);
		Paint.FontMetrics metrics = new Paint(Paint.ANTI_ALIAS_FLAG) {
			{
				setTextSize(20);
			}
		}.getFontMetrics();
		// The line height is the font's full top-to-bottom extent at size 20, the same size set on
		// the text.
		int lineHeight = (int) (metrics.bottom - metrics.top);
		// a top-aligned baseline sits one line (and the descent) below the top, not at mid-height
		assertEquals((int) (lineHeight + metrics.descent), field(text, "textY"));
		// centred text is drawn about the middle
		text.setTextAlign(XText.HCENTER | XText.TOP);
		// In the 200-wide box, centred text is anchored at 200 / 2 = 100.
		assertEquals(100f, field(text, "textX"));

		Paint paint = new Paint();
		paint.setTextSize(12);
		// The width is one pixel more than "Big Red" at size 12, so "Big Red Tomato" cannot fit on
		// one line and must break after "Red".
		int width = (int) paint.measureText("Big Red") + 1;
		AppText label = new AppText(drawer.activity, 0, 0, width, 40, 0, 12, "Big Red Tomato", true);
		assertEquals("Big Red", field(label, "displayText"));
		assertEquals("Tomato", field(label, "secondLine"));
	}

	@Test
	public void aDroppedIconShrinksBackAsItMovesToItsCell() throws Exception {
		DrawerHarness drawer = new DrawerHarness("Alpha", "Beta");
		XComponent alpha = drawer.icons(drawer.grid()).get(0);
		drawer.touch(MotionEvent.ACTION_DOWN, alpha);
		// Fifteen frames with the finger down let the hold act before the move starts.
		drawer.frames(15);
		drawer.touch(MotionEvent.ACTION_MOVE, alpha.getAbsX() + 100, alpha.getAbsY() + 300);
		drawer.touch(MotionEvent.ACTION_UP, alpha.getAbsX() + 100, alpha.getAbsY() + 300);
		// Only two frames after the drop the icon should still be mid-animation: its scale lies
		// strictly between 1.0 and 1.2, not yet back at 1.0.
		drawer.frames(2);
		float scale = (Float) field(alpha, "mScale");
		assertTrue("scale " + scale, scale > 1.0f && scale < 1.2f);
	}

	/**
	 * Looks only at fields declared on the object's runtime class, so an inherited field throws
	 * NoSuchFieldException.
	 */
	private static Object field(Object target, String name) throws Exception {
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}
}
