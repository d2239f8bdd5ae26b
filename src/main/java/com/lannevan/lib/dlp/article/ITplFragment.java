package com.lannevan.lib.dlp.article;

import android.view.LayoutInflater;
import android.view.View;

import com.lannevan.lib.http.HttpWorker;
import com.lannevan.lib.image.ImageWorker;

/**
 * In the shown fragments, onCreateView calls setLayoutInflater and then loadData, so the setters
 * for host, workers and helpers must run before the view is created.
 */
public interface ITplFragment {

	/**
	 * 设置布局填充器.这个函数必须在onCreateView中运行
	 * @param inflater
	 */
	void setLayoutInflater(LayoutInflater inflater);
	
	/**
	 * 设置数据HTTP路径
	 * @param url
	 */
	void setDataUrl(String url);
	
	/**
	 * 设置主机
	 * @param host
	 */
	void setHost(String host);
	
	/**
	 * 设置标题栏接口
	 * @param helper
	 */
	void setNavigationTitleHelper(INavigationTitleHelper helper);

	/**
	 * 启动数据加载
	 */
	void loadData();
	
	/**
	 * 数据响应
	 * @param response
	 */
	boolean dataResponse(String response);
	
	/**
	 * 设置HTTP工作对象
	 * @param httpWorker
	 */
	void setHttpWorker(HttpWorker httpWorker);
	
	/**
	 * 设置图片工作对象
	 * @param imageWorker
	 */
	void setImageWorker(ImageWorker imageWorker);
	
	/**
	 * 设置图片加载等待时显示的图片
	 * @param resId
	 */
	void setLoadingImageRes(int resId);
	
	/**
	 * 设置OnClick响应接口
	 * @param onclickListener
	 */
	void setOnclickListener(View.OnClickListener onclickListener);
}
