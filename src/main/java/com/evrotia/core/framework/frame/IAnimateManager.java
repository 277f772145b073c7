/*
 * Registers and unregisters animations; AnimateManager implements it with listener notification.
 */
package com.evrotia.core.framework.frame;

/**
 * 注册动画管理接口定义
 */
public interface IAnimateManager {
    boolean registAnimate(AnimateBean animateBean);

    boolean unRegistAnimate(AnimateBean animateBean);
}
