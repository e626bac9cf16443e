/*
 * Holds one entry of the folder list: name and paths, counts of subfolders and images, a
 * file-or-folder flag, a delete mark and a preview bitmap. Setters fill it, and FileListAdapter
 * reads the name, image count and bitmap.
 */
package com.raltetix.news.cixirb.common;

import android.graphics.Bitmap;

/**
 * 文件列表中的一项(含图片的文件夹)
 */
public class FileItem {

	private String name;
	private String path;
	private String parentPath;
	// 子文件夹数
	private int fileNumbs;
	// 图片数
	private int imageNumbs;
	// 0 文件, 1 文件夹
	private int fileType;
	private boolean deleteFlag;
	/**
	 * FileListAdapter shows this as the row icon. The item only holds the reference and never
	 * recycles it.
	 */
	private Bitmap image;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setParentPath(String parentPath) {
		this.parentPath = parentPath;
	}

	public void setFileNumbs(int fileNumbs) {
		this.fileNumbs = fileNumbs;
	}

	public int getImageNumbs() {
		return imageNumbs;
	}

	public void setImageNumbs(int imageNumbs) {
		this.imageNumbs = imageNumbs;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public void setDeleteFlag(boolean deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}
}
