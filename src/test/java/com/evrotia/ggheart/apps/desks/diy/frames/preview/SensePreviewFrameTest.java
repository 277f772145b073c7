package com.evrotia.ggheart.apps.desks.diy.frames.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.evrotia.core.framework.frame.FrameManager;
import com.evrotia.core.framework.frame.IMessageHandler;
import com.evrotia.core.framework.frame.MessageSender;
import com.evrotia.ggheart.apps.desks.data.DataBaseHelper;
import com.evrotia.ggheart.apps.desks.data.DesktopSettingInfo;
import com.evrotia.ggheart.apps.desks.data.ScreenDataModel;
import com.evrotia.ggheart.apps.desks.diy.GlobalContext;
import com.evrotia.ggheart.apps.desks.diy.PreferencesManager;
import com.evrotia.ggheart.apps.desks.diy.frames.screen.ScreenFrame;
import com.evrotia.ggheart.apps.desks.diy.mode.ShortCutInfo;
import com.evrotia.ggheart.apps.desks.diy.thememanager.Theme;
import com.gau.go.launcher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The preview 3000, the screen frame 1000 and the reorder drag 10000 on one FrameManager, on a
 * 320 x 414 root: cards are 80 x 103 with 20 and 26 px gaps, so (60, 87) is on card 0 and
 * (160, 87) on card 1.
 */
@RunWith(RobolectricTestRunner.class)
public class SensePreviewFrameTest {
	private Activity activity;
	private FrameManager manager;
	private ScreenDataModel dataModel;
	private SensePreviewFrame preview;
	private final List got = new ArrayList();

	/** Records what it gets as "id:msg:param"; as 7000 it shows and removes frames later. */
	private class StandIn implements IMessageHandler {
		final int id;

		StandIn(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}

		/**
		 * Every message is recorded and accepted, so sends to 7000 and 9000 always return true.
		 */
		public boolean handleMessage(int who, int msgId, final int param, Object obj, List list) {
			got.add(id + ":" + msgId + ":" + param);
			// Only 7000 acts, and only on 1005 and 1006. Posting keeps frame changes out of the
			// message call, so they happen at the test's next idle.
			if (id == 7000 && (msgId == 1005 || msgId == 1006)) {
				new Handler(Looper.getMainLooper()).post(() -> {
					if (msgId == 1005) {
						manager.removeFrame(param);
					} else {
						// Id 3000 gets a preview frame. Any other id gets a RelpaceDragFrame,
						// which is how the reorder drag 10000 appears.
						manager.addFrame(param == 3000 ? new SensePreviewFrame(activity, manager, param)
								: new RelpaceDragFrame(activity, manager, param));
					}
				});
			}
			return true;
		}
	}

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(activity);
		activity.setContentView(root);
		manager = new FrameManager(root);
		// Preferences are set before the data model and any frame are created.
		PreferencesManager.getInstance().setPreferences(activity, 0, null);
		manager.getMessageManager().registMsgHandler(new StandIn(7000));
		manager.getMessageManager().registMsgHandler(new StandIn(9000));
		dataModel = new ScreenDataModel(activity);
		SQLiteDatabase db = DataBaseHelper.getInstance(activity).getWritableDatabase();
		// Emptying both tables keeps screens and items stored by earlier tests out of this one.
		db.delete("screenitems", null, null);
		db.delete("screensetting", null, null);
	}

	/** Stores the screens, builds the screen frame and opens the preview as the program does. */
	private void show(int count, int home, int current) {
		DesktopSettingInfo setting = dataModel.getDesktopSettingInfo();
		setting.mScreenCount = count;
		setting.mMainScreen = home;
		dataModel.updateDesktopSettingInfo(setting);
		manager.addFrame(new ScreenFrame(activity, manager, 1000, new GlobalContext(), new Theme()));
		// 2027 carries the current screen. The preview exists only after idle runs 7000's posted
		// addFrame.
		ask(1000, 2027, current);
		ask(1000, 2004, -1);
		idle(0);
		preview = (SensePreviewFrame) manager.getFrame(3000);
	}

	private void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private CardLayout card(int screen) {
		return (CardLayout) preview.getContentView().findViewById(screen);
	}

	private int cardCount() {
		// The add card is the last child, index 3 with three screens, so it is not counted.
		return ((RelativeLayout) preview.getContentView()).getChildCount() - 1;
	}

	/** The screen's place in the screen frame. */
	private int indexOf(View screen) {
		return ((ViewGroup) screen.getParent()).indexOfChild(screen);
	}

	private int currentScreen() {
		Bundle bundle = new Bundle();
		// The screen frame fills the bundle's "current" value.
		ask(1000, 2033, -1, bundle, new ArrayList());
		return bundle.getInt("current");
	}

	private void touch(int action, int x, int y) {
		// Points are root coordinates. The idle runs whatever the event posted, such as frame
		// changes.
		manager.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		idle(0);
	}

	private boolean ask(int target, int msgId, int param) {
		return ask(target, msgId, param, null, null);
	}

	private boolean ask(int target, int msgId, int param, Object obj, List list) {
		return new MessageSender(manager.getMessageManager()).sendMessage(target, msgId, param, obj, list);
	}

	private boolean send(int msgId, int param, Object obj, List list) {
		return ask(3000, msgId, param, obj, list);
	}

	@Test
	public void showsACardForEachScreenMarkingHomeAndCurrent() {
		show(3, 1, 2);
		assertEquals(3, cardCount());
		assertTrue(card(1).isHome());
		assertFalse(card(0).isHome());
		assertTrue(card(2).isCurrent());
		assertFalse(card(1).isCurrent());
		assertEquals(0, indexOf(card(0).getPreviewView()));
		// measured at the size it is given, without the spec's mode
		int spec = View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.AT_MOST);
		// With AT_MOST 80 the card measures exactly 80 and has no state bits.
		card(0).measure(spec, spec);
		assertEquals(80, card(0).getMeasuredWidthAndState());
		assertEquals(CardLayout.TYPE_ADD, ((CardLayout) ((RelativeLayout) preview.getContentView())
				.getChildAt(3)).mType);
	}

	@Test
	public void tappingACardShowsThatScreenAndCloses() {
		show(3, 0, 0);
		card(2).findViewById(R.id.preview).performClick();
		assertEquals(2, currentScreen());
		idle(0);
		assertNull(manager.getFrame(3000));
	}

	@Test
	public void homeDeleteAndAddChangeTheScreensAndAreKept() {
		show(3, 0, 0);
		card(2).findViewById(R.id.card_home).performClick();
		assertTrue(card(2).isHome());
		assertFalse(card(0).isHome());
		assertEquals(2, dataModel.getDesktopSettingInfo().mMainScreen);

		View second = card(1).getPreviewView();
		// Deleting screen 1 of 3 moves the home screen 2 down to 1 and detaches that screen's view
		// from the screen frame.
		card(1).findViewById(R.id.card_delete).performClick();
		assertEquals(2, cardCount());
		assertNull(second.getParent());
		assertTrue(card(1).isHome());
		assertEquals(2, dataModel.getDesktopSettingInfo().mScreenCount);
		assertEquals(1, dataModel.getDesktopSettingInfo().mMainScreen);

		// After the delete the add card sits at index 2, behind the two cards. Its first child
		// adds a screen.
		CardLayout addCard = (CardLayout) ((RelativeLayout) preview.getContentView()).getChildAt(2);
		addCard.getChildAt(0).performClick();
		assertEquals(3, cardCount());
		assertEquals(3, dataModel.getDesktopSettingInfo().mScreenCount);
	}

	@Test
	public void theLastScreenCannotBeDeleted() {
		show(1, 0, 0);
		assertFalse(card(0).canDelete());
		card(0).findViewById(R.id.card_delete).performClick();
		assertEquals(1, cardCount());
		assertEquals(1, dataModel.getDesktopSettingInfo().mScreenCount);
	}

	@Test
	public void longPressDragSwapsScreensAndLettingGoEndsIt() {
		ShortCutInfo item = new ShortCutInfo();
		item.mTitle = "app";
		dataModel.addScreenItem(item);
		show(3, 0, 0);
		View first = card(0).getPreviewView();
		CardLayout dragged = card(0);
		// The long press makes 7000 add the reorder drag 10000 on the next idle.
		dragged.findViewById(R.id.preview).performLongClick();
		idle(0);
		assertNotNull(manager.getFrame(10000));

		// (160,87) is on card 1, so the dragged screen 0 swaps with screen 1. The home mark and
		// the stored item's screen index follow it to 1.
		touch(MotionEvent.ACTION_MOVE, 160, 87);
		assertEquals(1, indexOf(first));
		assertSame(dragged, card(1));
		assertTrue(card(1).isHome());
		assertEquals(1, dataModel.getDesktopSettingInfo().mMainScreen);
		assertEquals(1, dataModel.getScreenItems().get(0).mScreenIndex);

		// Letting go removes 10000 and leaves the swap in place.
		touch(MotionEvent.ACTION_UP, 160, 87);
		assertNull(manager.getFrame(10000));
		assertSame(first, card(1).getPreviewView());
	}

	@Test
	public void dragAtTheEdgesPagesThePreview() {
		show(12, 0, 0);
		View first = card(0).getPreviewView();
		card(0).findViewById(R.id.preview).performLongClick();
		idle(0);
		View content = preview.getContentView();

		// Right edge: one page on; card 0 of page 1 is screen 9.
		touch(MotionEvent.ACTION_MOVE, 310, 10);
		// With 3 x 3 cards to a page, paging right once scrolls 320 px. Card 0 of page 1 is then
		// screen 9, so (60,87) moves the dragged screen to index 9.
		idle(600);
		assertEquals(320, content.getScrollX());
		touch(MotionEvent.ACTION_MOVE, 60, 87);
		assertEquals(9, indexOf(first));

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
		// After the refused page, (160,87) is card 1 of page 0, so the dragged screen lands at
		// index 1.
		touch(MotionEvent.ACTION_MOVE, 160, 87);
		assertEquals(1, indexOf(first));
		// ... and the other edge still pages.
		touch(MotionEvent.ACTION_MOVE, 310, 10);
		idle(600);
		assertEquals(320, content.getScrollX());

		// Letting go while the finger waits at an edge ends the paging too.
		touch(MotionEvent.ACTION_MOVE, 160, 10);
		touch(MotionEvent.ACTION_MOVE, 5, 10);
		// The up comes before the edge delay, so the scroll stays at 320 after 600 ms.
		touch(MotionEvent.ACTION_UP, 5, 10);
		idle(600);
		assertNull(manager.getFrame(10000));
		assertEquals(320, content.getScrollX());
	}

	@Test
	public void aFlingPagesThePreviewUpToTheAddCard() {
		show(9, 0, 0);
		for (int i = 0; i < 2; i++) {
			// Both flings go right to left, 200 px in 20 ms. Nine screens fill page 0, and the
			// second fling finds no page after the add card's page.
			manager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 200, 0));
			manager.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, 200, 0));
			manager.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 200, 0));
		}
		// The add card alone is on page 1, and there is no page 2.
		assertEquals(320, preview.getContentView().getScrollX());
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
		// Page 1 of 12 screens holds screens 9, 10 and 11. Column 1's rect is left 20 + 80 + 20 =
		// 120, top 26, bottom 26 + 103 = 129.
		assertEquals(3, rects.size());
		assertEquals(new Rect(120, 26, 200, 129), rects.get(1));

		Bundle bundle = new Bundle();
		bundle.putInt("absolute_index", 2);
		send(8012, -1, bundle, null);
		// Index 2 on page 1 becomes the absolute screen 9 + 2 = 11.
		assertEquals(11, bundle.getInt("absolute_index"));

		List enlarged = new ArrayList();
		// The enlarged rect for card 1 is centred within that card's rect.
		assertTrue(send(8005, 1, null, enlarged));
		assertTrue(((Rect) rects.get(1)).contains(((Rect) enlarged.get(0)).centerX(),
				((Rect) enlarged.get(0)).centerY()));
		assertTrue(send(8006, 1, null, null));
		// Only cards 0 to 2 exist on this page, so 3 and -1 are refused.
		assertFalse(send(8006, 3, null, null));
		assertFalse(send(8005, -1, null, new ArrayList()));

		// 8013 makes screen 11 current and closes the preview at the next idle.
		send(8013, 11, null, null);
		assertEquals(11, currentScreen());
		idle(0);
		assertNull(manager.getFrame(3000));
	}

	@Test
	public void theTipShowsAtMostFiveTimes() {
		show(2, 0, 0);
		for (int i = 0; i < 7; i++) {
			// Every 8019 is accepted, but only the first five show the tip toast.
			assertTrue(send(8019, -1, null, null));
		}
		assertEquals(5, ShadowToast.shownToastCount());
		assertEquals(activity.getString(R.string.screen_preview_tip), ShadowToast.getTextOfLatestToast());
	}
}
