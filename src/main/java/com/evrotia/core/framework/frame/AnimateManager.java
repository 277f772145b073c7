/*
 * Keeps the running animations and tells each bean's listeners when one starts or ends.
 * registAnimate adds a bean unless that bean, or another with the same animate code, is present,
 * and then fires onAnimateStart. clearAll empties every bean's listeners and sets the list to
 * null, so the manager cannot be used afterwards.
 */
package com.evrotia.core.framework.frame;

import java.util.ArrayList;
import java.util.List;

public class AnimateManager implements IAnimateManager, ICleanable {
	private List beans = new ArrayList();

	public boolean registAnimate(AnimateBean bean) {
		if (bean != null && !containsAnimate(bean)) {
			if (beans.add(bean)) {
				notifyAnimateStart(bean);
				return true;
			}
		}

		return false;
	}

	/**
	 * Entries are cast to IAnimateListener and null entries are skipped. The size is read once,
	 * before the loop.
	 */
	private void notifyAnimateStart(AnimateBean bean) {
		int size = bean.mListeners.size();
		IAnimateListener l;
		for (int i = 0; i < size; i++) {
			l = (IAnimateListener) bean.mListeners.get(i);
			if (l != null) {
				l.onAnimateStart(bean.mAnimateCode, bean.mAnimator);
			}
		}
	}

	private void notifyAnimateEnd(AnimateBean bean) {
		int size = bean.mListeners.size();
		IAnimateListener l;
		for (int i = 0; i < size; i++) {
			l = (IAnimateListener) bean.mListeners.get(i);
			if (l != null) {
				l.onAnimateEnd(bean.mAnimateCode, bean.mResultCode, bean.mAnimator);
			}
		}
	}

	/**
	 * Matches by animate code as well as by identity. For example, while a bean with code 3 is
	 * registered, a different bean with code 3 is refused.
	 */
	private boolean containsAnimate(AnimateBean bean) {
		int animateCode = bean.mAnimateCode;
		int size = beans.size();
		boolean exist = false;
		AnimateBean checkBean;
		for (int i = 0; i < size; i++) {
			checkBean = (AnimateBean) beans.get(i);
			if (animateCode == checkBean.mAnimateCode || bean == checkBean) {
				exist = true;
				break;
			}
		}
		return exist;
	}

	public boolean unRegistAnimate(AnimateBean bean) {
		boolean result = false;
		// Listeners are told of the end before removal, with the bean's current mResultCode. Only
		// the registered bean itself is removed, not another bean with its animate code.
		if (beans.contains(bean)) {
			notifyAnimateEnd(bean);
			result = beans.remove(bean);
		}
		return result;
	}

	@Override
	public void clearAll() {
		int size = beans.size();
		AnimateBean bean;
		for (int i = 0; i < size; i++) {
			bean = (AnimateBean) beans.get(i);
			bean.mListeners.clear();
		}
		beans.clear();
		beans = null;
	}
}
