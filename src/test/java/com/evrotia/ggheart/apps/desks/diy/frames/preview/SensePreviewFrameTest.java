package com.evrotia.ggheart.apps.desks.diy.frames.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.evrotia.core.framework.frame.FrameManager;
import com.evrotia.core.framework.frame.IMessageHandler;
import com.evrotia.core.framework.frame.MessageSender;
import com.evrotia.ggheart.apps.desks.diy.PreferencesManager;
import com.gau.go.launcher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The preview 3000 and the reorder drag 10000 on one FrameManager, on a 320 x 470 window: cards are
 * 80 x 117 with 20 and 29 px gaps, so card 0 is centred at (60, 87) and card 1 at (160, 87).
 */
@RunWith(RobolectricTestRunner.class)
public class SensePreviewFrameTest {
	private Activity activity;
	private FrameManager manager;
	private SensePreviewFrame preview;
	private final List screens = new ArrayList();
	private final List got = new ArrayList();
	private int home;
	private int current;

	/** Records every message it gets as "id:msg:param" and acts as 1000 and 7000 would. */
	private class StandIn implements IMessageHandler {
		final int id;

		StandIn(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}

		public boolean handleMessage(int who, int msgId, final int param, Object obj, List list) {
			got.add(id + ":" + msgId + ":" + param);
			switch (msgId) {
				case 2033:
					list.addAll(screens);
					((Bundle) obj).putInt("home", home);
					((Bundle) obj).putInt("current", current);
					return true;
				case 2023:
					screens.add(new View(activity));
					return true;
				case 2024:
					screens.remove(param);
					return true;
				case 2028:
					Collections.swap(screens, ((Bundle) obj).getInt("src_screen"),
							((Bundle) obj).getInt("dest_screen"));
					return true;
				case 1005:
				case 1006:
					new Handler(Looper.getMainLooper()).post(() -> {
						if (msgId == 1005) {
							manager.removeFrame(param);
						} else {
							manager.addFrame(new RelpaceDragFrame(activity, manager, param));
						}
					});
					return true;
			}
			return false;
		}
	}

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(activity);
		activity.setContentView(root);
		manager = new FrameManager(root);
		PreferencesManager.getInstance().setPreferences(activity, 0, null);
		for (int id : new int[] {1000, 7000, 9000}) {
			manager.getMessageManager().registMsgHandler(new StandIn(id));
		}
	}

	private void show(int count, int homeScreen, int currentScreen) {
		for (int i = 0; i < count; i++) {
			screens.add(new View(activity));
		}
		home = homeScreen;
		current = currentScreen;
		preview = new SensePreviewFrame(activity, manager, 3000);
		manager.addFrame(preview);
		idle(0);
	}

	private void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private CardLayout card(int screen) {
		return (CardLayout) preview.getContentView().findViewById(screen);
	}

	private int cardCount() {
		return ((RelativeLayout) preview.getContentView()).getChildCount() - 1;
	}

	private void touch(int action, int x, int y) {
		manager.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		idle(0);
	}

	private boolean send(int msgId, int param, Object obj, List list) {
		return new MessageSender(manager.getMessageManager()).sendMessage(3000, msgId, param, obj, list);
	}

	@Test
	public void showsACardForEachScreenMarkingHomeAndCurrent() {
		show(3, 1, 2);
		assertEquals(3, cardCount());
		assertTrue(card(1).isHome());
		assertFalse(card(0).isHome());
		assertTrue(card(2).isCurrent());
		assertFalse(card(1).isCurrent());
		assertEquals(CardLayout.TYPE_ADD, ((CardLayout) ((RelativeLayout) preview.getContentView())
				.getChildAt(3)).mType);
	}

	@Test
	public void tappingACardShowsThatScreenAndCloses() {
		show(3, 0, 0);
		card(2).findViewById(R.id.preview).performClick();
		assertTrue(got.contains("1000:2027:2"));
		idle(0);
		assertNull(manager.getFrame(3000));
	}

	@Test
	public void homeDeleteAndAddChangeTheScreens() {
		show(3, 0, 0);
		card(2).findViewById(R.id.card_home).performClick();
		assertTrue(got.contains("1000:2026:2"));
		assertTrue(card(2).isHome());
		assertFalse(card(0).isHome());

		View second = (View) screens.get(1);
		card(1).findViewById(R.id.card_delete).performClick();
		assertEquals(2, cardCount());
		assertFalse(screens.contains(second));

		CardLayout addCard = (CardLayout) ((RelativeLayout) preview.getContentView()).getChildAt(2);
		addCard.getChildAt(0).performClick();
		assertTrue(got.contains("1000:2023:-1"));
		assertEquals(3, cardCount());
	}

	@Test
	public void theLastScreenCannotBeDeleted() {
		show(1, 0, 0);
		assertFalse(card(0).canDelete());
		card(0).findViewById(R.id.card_delete).performClick();
		assertFalse(got.contains("1000:2024:0"));
		assertEquals(1, cardCount());
	}

	@Test
	public void longPressDragSwapsScreensAndLettingGoEndsIt() {
		show(3, 0, 0);
		View first = (View) screens.get(0);
		CardLayout dragged = card(0);
		dragged.findViewById(R.id.preview).performLongClick();
		idle(0);
		assertNotNull(manager.getFrame(10000));

		touch(MotionEvent.ACTION_MOVE, 160, 87);
		assertSame(first, screens.get(1));
		assertSame(dragged, card(1));

		touch(MotionEvent.ACTION_UP, 160, 87);
		assertNull(manager.getFrame(10000));
		assertTrue(got.contains("7000:1005:10000"));
		assertSame(first, ((CardLayout) card(1)).getPreviewView());
	}

	@Test
	public void dragAtTheEdgesPagesThePreview() {
		show(12, 0, 0);
		View first = (View) screens.get(0);
		card(0).findViewById(R.id.preview).performLongClick();
		idle(0);
		View content = preview.getContentView();

		// Right edge: one page on; card 0 of page 1 is screen 9.
		touch(MotionEvent.ACTION_MOVE, 310, 10);
		idle(600);
		assertEquals(320, content.getScrollX());
		touch(MotionEvent.ACTION_MOVE, 60, 87);
		assertSame(first, screens.get(9));

		// Leave the edge, then the left edge: back to page 0.
		touch(MotionEvent.ACTION_MOVE, 160, 10);
		touch(MotionEvent.ACTION_MOVE, 5, 10);
		idle(600);
		assertEquals(0, content.getScrollX());

		// No page before page 0: the preview stays and the drag keeps its targets.
		touch(MotionEvent.ACTION_MOVE, 160, 10);
		touch(MotionEvent.ACTION_MOVE, 5, 10);
		idle(600);
		assertEquals(0, content.getScrollX());
		touch(MotionEvent.ACTION_MOVE, 160, 87);
		assertSame(first, screens.get(1));
	}

	@Test
	public void answersThePreviewDragsQuestions() {
		show(12, 0, 10);
		// Opens at the current screen's page.
		assertEquals(320, preview.getContentView().getScrollX());
		assertTrue(send(8009, 9000, null, null));
		idle(0);
		assertTrue(got.contains("9000:8010:-1"));

		List rects = new ArrayList();
		assertTrue(send(8004, -1, null, rects));
		assertEquals(3, rects.size());
		assertEquals(new Rect(120, 29, 200, 146), rects.get(1));

		Bundle bundle = new Bundle();
		bundle.putInt("absolute_index", 2);
		send(8012, -1, bundle, null);
		assertEquals(11, bundle.getInt("absolute_index"));

		List enlarged = new ArrayList();
		assertTrue(send(8005, 1, null, enlarged));
		assertTrue(((Rect) rects.get(1)).contains(((Rect) enlarged.get(0)).centerX(),
				((Rect) enlarged.get(0)).centerY()));
		assertTrue(send(8006, 1, null, null));
		assertFalse(send(8006, 3, null, null));
		assertFalse(send(8005, -1, null, new ArrayList()));

		send(8013, 11, null, null);
		assertTrue(got.contains("1000:2027:11"));
		idle(0);
		assertNull(manager.getFrame(3000));
	}

	@Test
	public void theTipShowsAtMostFiveTimes() {
		show(2, 0, 0);
		for (int i = 0; i < 7; i++) {
			assertTrue(send(8019, -1, null, null));
		}
		assertEquals(5, ShadowToast.shownToastCount());
		assertEquals(activity.getString(R.string.screen_preview_tip), ShadowToast.getTextOfLatestToast());
	}
}
