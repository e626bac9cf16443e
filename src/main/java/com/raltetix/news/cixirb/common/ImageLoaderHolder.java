/*
 * Carries one image load request to its target view: the remote address and cache file name, the
 * ImageView with its list position, the requesting loader's time stamp, and a target size. For
 * local pictures it also holds a MediaStore id, a rotation angle and paths. It is a plain value
 * holder with no logic.
 */
package com.raltetix.news.cixirb.common;

import android.widget.ImageView;

/*******************************************
 * 文件描述：一次图片加载请求(地址、缓存文件名、目标视图、列表位置)
 */
public class ImageLoaderHolder {

	private String imageUrl;
	private String imageName;
	private ImageView imageView;
	// 列表位置, compared with the view's Integer tag before a result is shown
	private int position;
	// 发起加载的 ImageLoader 的时间戳
	private String systime;
	/**
	 * Target width and height in pixels; both stay 0 until set.
	 */
	private int width;
	private int height;
	// MediaStore 图片 id、旋转角度和本地路径(本地图片)
	private int iconId;
	/**
	 * Rotation in degrees, the same unit as the angle that ImageUtil.roundCorner takes; there, 0
	 * means no turn.
	 */
	private int angle;
	private String localPath;
	private String localBigPicPath;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setSystime(String systime) {
		this.systime = systime;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getIconId() {
		return iconId;
	}

	public int getAngle() {
		return angle;
	}

	public String getLocalPath() {
		return localPath;
	}

	public String getLocalBigPicPath() {
		return localBigPicPath;
	}
}
