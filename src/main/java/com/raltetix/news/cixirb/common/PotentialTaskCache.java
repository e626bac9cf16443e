/*
 * Maps an image URL to its ImageLoaderTask through a single static HashMap shared by every
 * instance. Tasks are held by WeakReference, so an entry does not keep a task alive. A lookup
 * returns null both for unknown URLs and for tasks that have been collected.
 */
package com.raltetix.news.cixirb.common;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/*******************************************
 * 文件描述：异步任务缓存
 */
public class PotentialTaskCache {
    //保存图片加载任务的实例
    private static final HashMap<String,WeakReference<ImageLoaderTask>> hasTask=new HashMap<String,WeakReference<ImageLoaderTask>>();

    /**
     * Putting the same URL again replaces the earlier reference, and entries are never removed.
     */
    public void addImageLoaderTask(String url,ImageLoaderTask imageLoaderTask){
        WeakReference<ImageLoaderTask> imageLoaderTaskReference=new WeakReference<ImageLoaderTask>(imageLoaderTask);
        hasTask.put(url, imageLoaderTaskReference);
    }
    public ImageLoaderTask getImageLoaderTask(String url){
        WeakReference<ImageLoaderTask> imageLoaderTaskReference=hasTask.get(url);
        // The outer check covers URLs never added; get() on the reference returns null once the
        // task is collected.
        return imageLoaderTaskReference == null ? null : imageLoaderTaskReference.get();
    }
}
