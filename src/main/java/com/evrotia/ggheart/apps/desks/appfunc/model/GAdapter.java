package com.evrotia.ggheart.apps.desks.appfunc.model;

import com.evrotia.core.framework.mars.ui.XComponent;
import com.evrotia.core.framework.mars.ui.XPanel;

/**
 * <br>
 * 类描述: 数据类
 * <br>
 * 功能详细描述:
 * 
 */

public interface GAdapter {

	// 1、返回数据List和及其长度
	/**
	 * <br>
	 * 功能简述: 返回当前设置的ListDataAdapter的长度 <br>
	 * 功能详细描述: <br>
	 * 
	 * <br>
	 * 注意:
	 * 
	 * @return
	 */
	int getCount();

	/**
	 * <br>
	 * 功能简述: 返回当前ListDataAdapter list中对应index的对象 <br>
	 * 功能详细描述: <br>
	 * 
	 * <br>
	 * 注意:
	 * 
	 * @param index
	 * @return
	 */
	Object getItem(int index);

	/**
	 * <br>
	 * 功能简述:获取Item对应的唯一标识 <br>
	 * 功能详细描述: <br>
	 * 
	 * <br>
	 * 注意:
	 * 
	 * @param position
	 * @return
	 */
	long getItemId(int position);

	/**
	 * 
	 * <br>
	 * 功能简述: 返回真实生成的View <br>
	 * 功能详细描述: <br>
	 * 
	 * <br>
	 * 注意:
	 * 
	 * @param position
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 * @param convertView
	 * @param parent
	 * @return
	 */
	public XComponent getComponent(int position, int left, int top, int right,
			int bottom, XComponent convertView, XPanel parent);

	/**
	 * <br>
	 * 功能简述: 判断该ListDataAdapter的list是否为空 <br>
	 * 功能详细描述: <br>
	 * 
	 * <br>
	 * 注意:
	 * 
	 * @return
	 */
	boolean isEmpty();

	// 2、判断数据是否可用
	/**
	 * <br>
	 * 功能简述: 判断position对应的数据是否可用 <br>
	 * 功能详细描述: <br>
	 * 
	 * <br>
	 * 注意:
	 * 
	 * @param index
	 * @return
	 */
	boolean isEnabled(int index);

	/**
	 * <br>
	 * 功能简述: 判断该ListDataAdapter所有数据是否都是可用的 <br>
	 * 功能详细描述: <br>
	 * 
	 * <br>
	 * 注意:
	 * 
	 * @return
	 */
	boolean areAllItemsEnabled();

	/**
	 * <br>
	 * 功能简述: 增加一个监听ListDataAdapter的DataSetObserver <br>
	 * 功能详细描述: <br>
	 * 
	 * <br>
	 * 注意:
	 * 
	 * @param observer
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Counterpart of registerDataSetObserver, given the observer that was registered earlier.
	 * DataSetObserver's callbacks do nothing by default, so an observer reacts only to the events
	 * it overrides.
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
