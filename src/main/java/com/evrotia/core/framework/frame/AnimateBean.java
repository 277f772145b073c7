/*
 * Describes one animation for AnimateManager: its animator, a code unique among registered
 * animations, a result code (RESULT_OK by default) and its listeners.
 */
package com.evrotia.core.framework.frame;

import java.util.ArrayList;
import java.util.List;

/**
 * Animate实体对象
 */
public class AnimateBean {
	public static final int RESULT_OK = 0;
	public static final int RESULT_CANCEL = 1;

	public IAnimator mAnimator; //动画实例（可以是Frame,也可以是View）
	public int mAnimateCode;
	public int mResultCode = 0;
	public List mListeners = new ArrayList();

}
