package com.raltetix.news.cixirb.common;

import android.os.AsyncTask;

/*******************************************
 * 文件描述：图片预读任务的基类
 */
public abstract class PreReadTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	/**
	 * Time stamp of the ImageLoader whose screen is in front (ImageLoader.setESystime).
	 */
	public static String eSystime = "";
}
