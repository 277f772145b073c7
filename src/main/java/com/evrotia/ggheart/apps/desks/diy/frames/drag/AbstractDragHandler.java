package com.evrotia.ggheart.apps.desks.diy.frames.drag;

import android.view.GestureDetector;
import android.view.View;

import com.evrotia.core.framework.frame.FrameManager;
import com.evrotia.core.framework.frame.IDispatchEventHandler;
import com.evrotia.core.framework.frame.IKeyHandler;
import com.evrotia.core.framework.frame.IMessageHandler;
import com.evrotia.core.framework.frame.ITimerListener;

/**
 * The current handler of the drag frame 9000: the frame passes it touch, key and message events,
 * and its timers call it back. view is the floating image that follows the finger, dragView the
 * item being dragged.
 */
public abstract class AbstractDragHandler implements GestureDetector.OnGestureListener,
		IDispatchEventHandler, IKeyHandler, IMessageHandler, ITimerListener {

	protected DragFrame frame;
	protected FrameManager manager;
	protected View view;
	protected View dragView;
	/**
	 * The frame that the drop goes to.
	 */
	protected int targetId;
	protected GestureDetector gestureDetector;

	public AbstractDragHandler(DragFrame frame, FrameManager manager, View view, View dragView) {
		this.frame = frame;
		this.manager = manager;
		this.view = view;
		this.dragView = dragView;
		gestureDetector = new GestureDetector(frame.getActivity(), this);
	}

	/**
	 * Called when the frame hands the drag to another handler; subclasses stop their timers and
	 * clear their state here. The base holds no state of its own to clear.
	 */
	protected void resetState() {
	}
}
