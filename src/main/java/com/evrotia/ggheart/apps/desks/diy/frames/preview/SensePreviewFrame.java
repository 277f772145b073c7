package com.evrotia.ggheart.apps.desks.diy.frames.preview;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evrotia.core.framework.frame.AbstractFrame;
import com.evrotia.core.framework.frame.FrameManager;
import com.evrotia.ggheart.apps.desks.diy.IDiyMsgIds;
import com.evrotia.ggheart.apps.desks.diy.IPreferencesIds;
import com.evrotia.ggheart.apps.desks.diy.PreferencesManager;
import com.gau.go.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame 3000, the screen preview. It shows one CardLayout per desktop screen, COLUMNS x ROWS cards
 * a page, and the add card after the last screen. A card's view id is its screen index. The pages
 * lie side by side in one layout that is scrolled by a page width, so a Rect given to the drag
 * frames is a card's place on the visible page.
 * <br>The screens come from frame 1000: 2033 fills the list with the screen views and the Bundle
 * with "home" and "current". Changes go back to 1000: 2023 add, 2024 remove, 2026 set home and
 * 2027 set current, param = screen index, and 2028 exchange, obj Bundle{"src_screen","dest_screen"}.
 */
public class SensePreviewFrame extends AbstractFrame implements CardLayout.ICardEventListener,
		GestureDetector.OnGestureListener {
	private static final int COLUMNS = 3;
	private static final int ROWS = 3;
	private static final int CARDS_PER_PAGE = COLUMNS * ROWS;
	private static final int MAX_TIP_SHOW = 5;

	private RelativeLayout contentLayout;
	private GestureDetector gestureDetector;
	/**
	 * The screen cards in screen order; the add card is not in the list.
	 */
	private List cards = new ArrayList();
	private CardLayout addCard;
	private int page;
	private int width;
	private int height;
	private int cardWidth;
	private int cardHeight;
	private int gapX;
	private int gapY;
	private int replaceListener = -1;

	public SensePreviewFrame(Activity activity, FrameManager frameManager, int frameId) {
		super(activity, frameManager, frameId);
		contentLayout = new RelativeLayout(activity);
		contentLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		gestureDetector = new GestureDetector(activity, this);
	}

	/**
	 * A card is a quarter of the frames' root each way (of the display before the root is laid
	 * out), so three cards and four gaps fill a row.
	 */
	private void measureCards() {
		View root = frameManager.getRootView();
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		width = root.getWidth() > 0 ? root.getWidth() : metrics.widthPixels;
		height = root.getHeight() > 0 ? root.getHeight() : metrics.heightPixels;
		cardWidth = width / (COLUMNS + 1);
		cardHeight = height / (ROWS + 1);
		gapX = (width - COLUMNS * cardWidth) / (COLUMNS + 1);
		gapY = (height - ROWS * cardHeight) / (ROWS + 1);
	}

	@Override
	public View getContentView() {
		return contentLayout;
	}

	/**
	 * FrameControl keeps this frame for reuse, so the cards are built each time it is shown.
	 */
	@Override
	public void onAdd() {
		page = -1;
		loadCards();
	}

	@Override
	public void onRemove() {
		clearCards();
	}

	@Override
	public void onForeground() {
		super.onForeground();
		frameManager.registDispatchEvent(this);
	}

	@Override
	public void onBackground() {
		super.onBackground();
		frameManager.unRegistDispatchEvent(this);
	}

	private void clearCards() {
		for (int i = 0; i < cards.size(); i++) {
			((CardLayout) cards.get(i)).recycle();
		}
		cards.clear();
		contentLayout.removeAllViews();
	}

	private void loadCards() {
		clearCards();
		measureCards();
		List screens = new ArrayList();
		Bundle bundle = new Bundle();
		sendMessage(1000, IDiyMsgIds.SCREEN_GET_CELLLAYOUT, -1, bundle, screens);
		int count = screens.size();
		int home = bundle.getInt("home");
		int current = bundle.getInt("current");
		if (count > 0) {
			setPreviewScale((View) screens.get(0));
		}
		LayoutInflater inflater = LayoutInflater.from(activity);
		for (int i = 0; i < count; i++) {
			CardLayout card = (CardLayout) inflater.inflate(R.layout.screen_preview_card,
					contentLayout, false);
			card.setId(i);
			card.setEventListener(this);
			card.setPreviewView((View) screens.get(i));
			card.setmPosition(i);
			// The last screen can't be deleted.
			card.setPreviewLayout(card, count > 1);
			card.setHome(i == home);
			card.setCurrent(i == current);
			cards.add(card);
			contentLayout.addView(card, cardParams(i));
		}
		addCard = new CardLayout(activity, null);
		ImageButton button = new ImageButton(activity);
		button.setImageResource(R.drawable.card_add);
		addCard.addView(button, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addCard.setAddView(button);
		addCard.setEventListener(this);
		contentLayout.addView(addCard, cardParams(count));
		// A new showing opens at the current screen's page; a reload keeps the page.
		showPage(page < 0 ? Math.min(current, count) / CARDS_PER_PAGE
				: Math.min(page, count / CARDS_PER_PAGE));
	}

	/**
	 * Every card draws its screen at this scale, fitted into nine tenths of the card.
	 */
	private void setPreviewScale(View screen) {
		int w = screen.getWidth() > 0 ? screen.getWidth() : width;
		int h = screen.getHeight() > 0 ? screen.getHeight() : height;
		float scale = Math.min((float) cardWidth / w, (float) cardHeight / h) * 0.9f;
		CardLayout.mScaleX = scale;
		CardLayout.mScaleY = scale;
		CardLayout.mTargetW = (int) (w * scale);
		CardLayout.mTargetH = (int) (h * scale);
	}

	/**
	 * The place of card index on its page, in window pixels.
	 */
	private Rect cardRect(int index) {
		int i = index % CARDS_PER_PAGE;
		int left = gapX + (i % COLUMNS) * (cardWidth + gapX);
		int top = gapY + (i / COLUMNS) * (cardHeight + gapY);
		return new Rect(left, top, left + cardWidth, top + cardHeight);
	}

	private RelativeLayout.LayoutParams cardParams(int index) {
		Rect rect = cardRect(index);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cardWidth, cardHeight);
		params.leftMargin = rect.left + index / CARDS_PER_PAGE * width;
		params.topMargin = rect.top;
		return params;
	}

	private void showPage(int newPage) {
		page = newPage;
		contentLayout.scrollTo(page * width, 0);
	}

	/**
	 * Fills rects with the places of the screen cards on the visible page.
	 */
	private void fillRects(List rects) {
		int start = page * CARDS_PER_PAGE;
		int end = Math.min(start + CARDS_PER_PAGE, cards.size());
		for (int i = start; i < end; i++) {
			rects.add(cardRect(i));
		}
	}

	/**
	 * Pages by step while a drag runs, only to pages that hold screen cards. The list is refilled
	 * and "start_index" set either way, so a drag at the first or last page keeps its targets.
	 */
	private boolean snap(int step, Object bundle, List rects) {
		int target = page + step;
		boolean moved = target >= 0 && target <= (cards.size() - 1) / CARDS_PER_PAGE;
		if (moved) {
			showPage(target);
		}
		rects.clear();
		fillRects(rects);
		if (bundle instanceof Bundle) {
			((Bundle) bundle).putInt("start_index", page * CARDS_PER_PAGE);
		}
		return moved;
	}

	private CardLayout pageCard(int index) {
		int screen = page * CARDS_PER_PAGE + index;
		return index >= 0 && index < CARDS_PER_PAGE && screen < cards.size()
				? (CardLayout) cards.get(screen)
				: null;
	}

	/**
	 * The card of screen src takes dest's place and id, and the other way round, so the dragged
	 * card keeps standing for its screen.
	 */
	private void swapCards(int src, int dest) {
		CardLayout srcCard = (CardLayout) cards.get(src);
		CardLayout destCard = (CardLayout) cards.get(dest);
		cards.set(src, destCard);
		cards.set(dest, srcCard);
		srcCard.setId(dest);
		srcCard.setmPosition(dest);
		srcCard.setLayoutParams(cardParams(dest));
		destCard.setId(src);
		destCard.setmPosition(src);
		destCard.setLayoutParams(cardParams(src));
	}

	private void close() {
		sendMessage(7000, IDiyMsgIds.REMOVE_FRAME, frameId, null, null);
	}

	public void onCardEvent(CardLayout card, int event) {
		int screen = card.getId();
		switch (event) {
			case ICardEvent.HOME_CLICK:
				sendMessage(1000, IDiyMsgIds.SCREEN_SET_HOME, screen, null, null);
				for (int i = 0; i < cards.size(); i++) {
					((CardLayout) cards.get(i)).setHome(i == screen);
				}
				break;
			case ICardEvent.DEL_CLICK:
				if (card.canDelete()) {
					sendMessage(1000, IDiyMsgIds.SCREEN_REMOVE, screen, null, null);
					loadCards();
				}
				break;
			case ICardEvent.PREVIEW_CLICK:
				sendMessage(1000, IDiyMsgIds.SCREEN_SET_CURRENT, screen, null, null);
				close();
				break;
			case ICardEvent.ADD_CLICK:
				sendMessage(1000, IDiyMsgIds.SCREEN_ADD, -1, null, null);
				loadCards();
				break;
			case ICardEvent.PREVIEW_LONG_CLICK:
				// The show through 7000 may be queued, so the drag start is queued after it.
				List rects = new ArrayList();
				fillRects(rects);
				sendMessage(7000, IDiyMsgIds.SHOW_FRAME, 10000, null, null);
				postMessage(10000, IDiyMsgIds.REPLACE_DRAG_INIT, page * CARDS_PER_PAGE, card, rects);
				break;
		}
	}

	@Override
	public boolean handleMessage(int who, int msgId, int param, Object object, List objects) {
		switch (msgId) {
			case IDiyMsgIds.SCREEN_PREVIEW_SNAP_NEXT:
				return snap(1, object, objects);
			case IDiyMsgIds.SCREEN_PREVIEW_SNAP_PRE:
				return snap(-1, object, objects);
			case IDiyMsgIds.SCREEN_PREVIEW_GET_CUR_CARDS_RECT:
				fillRects(objects);
				return true;
			case IDiyMsgIds.SCREEN_PREVIEW_ENLARGE_CARD: {
				CardLayout card = pageCard(param);
				Rect rect = card != null ? card.enlarge() : null;
				if (rect == null) {
					return false;
				}
				Rect place = cardRect(param);
				rect = new Rect(rect);
				rect.offset(place.left, place.top);
				objects.add(rect);
				return true;
			}
			case IDiyMsgIds.SCREEN_PREVIEW_RESUME_CARD: {
				CardLayout card = pageCard(param);
				if (card == null) {
					return false;
				}
				card.resume();
				return true;
			}
			case IDiyMsgIds.SCREEN_PREVIEW_REGISTER_LOAD_LISTENER:
				// Posted: the drag frame registers from its handler's constructor.
				postMessage(param, IDiyMsgIds.SCREEN_PREVIEW_LOAD_COMPLETE, -1, null, null);
				return true;
			case IDiyMsgIds.SCREEN_PREVIEW_UNREGISTER_LOAD_LISTENER:
				return true;
			case IDiyMsgIds.SCREEN_PREVIEW_GET_ABS_SCREEN_INDEX: {
				Bundle bundle = (Bundle) object;
				bundle.putInt("absolute_index", page * CARDS_PER_PAGE + bundle.getInt("absolute_index"));
				return true;
			}
			case IDiyMsgIds.SCREEN_PREVIEW_LEAVE_ANIMATE:
				sendMessage(1000, IDiyMsgIds.SCREEN_SET_CURRENT, param, null, null);
				close();
				return true;
			case IDiyMsgIds.SCREEN_PREVIEW_REPLACE_CARD: {
				Bundle bundle = (Bundle) object;
				if (sendMessage(1000, 2028, -1, bundle, null)) {
					swapCards(bundle.getInt("src_screen"), bundle.getInt("dest_screen"));
				}
				// Posted: the drag marks the swap pending only after this call returns.
				postMessage(replaceListener, IDiyMsgIds.SCREEN_PREVIEW_REPLACE_COMPLETE, -1, null, null);
				return true;
			}
			case IDiyMsgIds.SCREEN_PREVIEW_GET_START_SCREEN_WIDTH:
				((Bundle) object).putInt("screen_count", page * width);
				return true;
			case IDiyMsgIds.SCREEN_PREVIEW_REGISTER_REPLACE_LISTENER:
				replaceListener = param;
				return true;
			case IDiyMsgIds.SCREEN_PREVIEW_UNREGISTER_REPLACE_LISTENER:
				replaceListener = -1;
				return true;
			case IDiyMsgIds.SCREEN_PREVIEW_MAKE_TIP:
				showTip();
				return true;
			case IDiyMsgIds.REPLACE_DRAG_OVER:
				loadCards();
				return true;
			case IDiyMsgIds.BACK_TO_MAIN_SCREEN:
				close();
				return true;
		}
		return false;
	}

	/**
	 * Shows at most MAX_TIP_SHOW times in all, counted in preferences.
	 */
	private void showTip() {
		PreferencesManager prefs = PreferencesManager.getInstance();
		int count = prefs.getInt(IPreferencesIds.PREVIEW_TIP_TIME, 0);
		if (count < MAX_TIP_SHOW) {
			prefs.putInt(IPreferencesIds.PREVIEW_TIP_TIME, count + 1);
			Toast.makeText(activity, R.string.screen_preview_tip, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
			return true;
		}
		return false;
	}

	/**
	 * Sees the touches beside the cards' own handling, only to page on a fling.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		int target = velocityX < 0 ? page + 1 : page - 1;
		if (Math.abs(velocityX) > Math.abs(velocityY) && target >= 0
				&& target <= cards.size() / CARDS_PER_PAGE) {
			showPage(target);
			return true;
		}
		return false;
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}
}
