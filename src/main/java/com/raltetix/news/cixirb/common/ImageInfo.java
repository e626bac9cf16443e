/*
 * Plain data holder with public fields for one image entry and no behavior.
 */
package com.raltetix.news.cixirb.common;

import android.graphics.Bitmap;

import java.util.List;

public class ImageInfo {
	public int id;
	public String displayName;
	public String path;

	public int iconId;
	public Bitmap icon;

	public String picturecount;
	public String pagePicPath;
	public List tag;

}
