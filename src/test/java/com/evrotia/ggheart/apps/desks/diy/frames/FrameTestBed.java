package com.evrotia.ggheart.apps.desks.diy.frames;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrotia.core.framework.frame.FrameManager;
import com.evrotia.core.framework.frame.IMessageHandler;
import com.evrotia.core.framework.frame.MessageSender;
import com.evrotia.ggheart.apps.desks.diy.PreferencesManager;
import com.evrotia.ggheart.apps.desks.diy.frames.drag.DragFrame;
import com.evrotia.ggheart.apps.desks.diy.frames.menu.MenuFrame;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameManager on a Robolectric activity, as the start builds it, with recording handlers that
 * stand for the desktop screens (1000) and the scheduler (7000, GUIDE §4): the scheduler shows
 * the menu (1001) and drag (9000) layers on 1006 at once and removes frames on 1005 later on the
 * main looper, as the real one does.
 */
public class FrameTestBed {
	public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	public final FrameLayout root = new FrameLayout(activity);
	public final FrameManager frameManager;
	public final MessageSender sender;
	public final Recorder screen = new Recorder(1000);
	public final Recorder scheduler = new Recorder(7000) {
		protected boolean answer(final int msgId, final int param, Object obj, List list) {
			if (msgId == 1006 && frameManager.getFrame(param) == null && (param == 1001 || param == 9000)) {
				frameManager.addFrame(param == 1001 ? new MenuFrame(activity, frameManager, param)
						: new DragFrame(activity, frameManager, param));
			} else if (msgId == 1005) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						frameManager.removeFrame(param);
					}
				});
			}
			return true;
		}
	};

	public FrameTestBed() {
		activity.setContentView(root);
		PreferencesManager.getInstance().setPreferences(activity, 0, null);
		frameManager = new FrameManager(root);
		sender = new MessageSender(frameManager.getMessageManager());
		frameManager.getMessageManager().registMsgHandler(screen);
		frameManager.getMessageManager().registMsgHandler(scheduler);
	}

	/** The first view of this type in the tree under view. */
	public static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Records every message; answer() gives the reply. */
	public static class Recorder implements IMessageHandler {
		private final int id;
		public final List<Object[]> messages = new ArrayList<Object[]>();

		public Recorder(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}

		public boolean handleMessage(int who, int msgId, int param, Object obj, List list) {
			messages.add(new Object[] { msgId, param, obj, list });
			return answer(msgId, param, obj, list);
		}

		protected boolean answer(int msgId, int param, Object obj, List list) {
			return false;
		}

		/** The last message with this id and param, or null. */
		public Object[] find(int msgId, int param) {
			for (int i = messages.size() - 1; i >= 0; i--) {
				Object[] m = messages.get(i);
				if ((Integer) m[0] == msgId && (Integer) m[1] == param) {
					return m;
				}
			}
			return null;
		}

		public boolean got(int msgId, int param) {
			return find(msgId, param) != null;
		}
	}
}
