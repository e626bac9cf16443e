/*
 * File filter accepting visible regular files whose lowercased name ends in .png, .jpg, .gif or
 * .bmp, so "Photo.JPG" passes and a directory never does.
 */
package com.raltetix.news.cixirb.common;

import java.io.File;
import java.io.FileFilter;

public class ImageFilter implements FileFilter{
	private final static String[] IMAGE = { ".png", ".jpg", ".gif", ".bmp" }; 
	
	  public boolean accept(File file) {
	    if (file.isHidden() || file.isDirectory() || !file.isFile()) return false;
	    for(String type: IMAGE) {
	      if (file.getName().toLowerCase().endsWith(type)) return true;
	    }
	 
	    return false;
	  }
}
