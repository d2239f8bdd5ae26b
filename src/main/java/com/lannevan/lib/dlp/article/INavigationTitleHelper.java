package com.lannevan.lib.dlp.article;

/**
 * 在导航栏显示文章标题接口
 */
public interface INavigationTitleHelper {

	/**
	 * Fragment通过这个接口设置Activity的导航标题
	 * @param title
	 */
	public void setNavigationTitle(String title);
}
