/*
 * Anything animatable exposes an id; AbstractFrame implements it.
 */
package com.evrotia.core.framework.frame;

/**
 * 实现该接口的对象可作为动画实例
 */
public interface IAnimator {
	public int getId();
}
