/*
 * Holds what is shown for one app or folder entry: its icon, component picture, name, package and
 * launch intent. The constructor always makes a non-folder entry; a caller turns it into a folder
 * with setIsFolder and attaches the folder's contents with setAppList, and the list stays null
 * until then.
 */
package com.evrotia.ggheart.apps.desks.appfunc.model;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * <br>
 * 类描述: 应用和文件基本信息
 * <br>功能详细描述:
 * 
 */
public class AppBasicInfo {

	/**
	 * 图标
	 */
	private BitmapDrawable image;

	/**
	 * 组件图片
	 */
	private Drawable pic;
	/**
	 * 对象名字
	 */
	private String name;

	/**
	 * 包名
	 */
	private String pkg;

	/**
	 * 意图
	 */
	private Intent intent;

	/**
	 * 文件夹的app包括的应用信息。
	 */
	private List appList;

	/**
	 * 是否是文件夹
	 */
	private boolean folder;

	/**
	 * <br>功能简述:构造函数
	 * <br>功能详细描述:
	 * <br>注意:
	 */
	public AppBasicInfo(BitmapDrawable image, Drawable pic, String name,
			String pkg, Intent intent) {
		super();
		this.image = image;
		this.pic = pic;
		this.name = name;
		this.pkg = pkg;
		this.intent = intent;
		// No method clears the flag once setIsFolder has set it.
		folder = false;
	}

	public Drawable getPic() {
		return pic;
	}

	public String getName() {
		return name;
	}

	public BitmapDrawable getMImage() {
		return image;
	}

	/**
	 * <br>功能简述:获取包名
	 * <br>功能详细描述:
	 * <br>注意:
	 * @return
	 */
	public String getPkg() {
		return pkg;
	}

	public boolean isFolder() {
		return folder;
	}

	public void setAppList(List appList) {
		this.appList = appList;
	}

	public void setIsFolder() {
		this.folder = true;
	}

	public List getAppList() {
		return appList;
	}

	public Intent getIntent() {
		return intent;
	}

}
