/*
 * Public mutable record describing one image: file path, id, display name, icon and related
 * values, with no behaviour of its own.
 */
package com.elrimex.elrimex.loadlocalimage.util;

import android.graphics.Bitmap;

import java.util.List;

public class ImageInfo {
    public String path;  
    public int id;  
    public String displayName;  
    public int iconId;  
    
    public Bitmap icon;  
    
    public List tag;

    public String picturecount;
    
    public String pagePicPath;

	
}
