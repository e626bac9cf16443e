/*
 * Runs on a background thread to find the non-hidden subfolders of one directory that contain
 * files accepted by ImageFilter, and hands each folder to a list adapter on the UI thread.
 * onPreExecute empties the adapter first. doInBackground then publishes one FileItem for each
 * qualifying folder, and onProgressUpdate attaches an icon and adds the item. Both icons are
 * decoded once in the constructor, and every item shares the same Bitmap objects.
 */
package com.raltetix.news.cixirb.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.raltetix.news.cixirb.R;

import java.io.File;
import java.util.Arrays;

public class FileLoadTask extends AsyncTask<String, FileItem, Void> {
    private static final String TAG = "TAg";
    private static final FolderFilter folderFilter = new FolderFilter();
    private static final ImageFilter imageFilter = new ImageFilter();
    private FileListAdapter adapter;
    private Context context;
    private Bitmap folderIcon;
    private Bitmap fileIcon;

    public FileLoadTask(Context context, FileListAdapter adapter) {
        Log.i(TAG, "FileLoadTask()");
        this.context = context;
        this.adapter = adapter;
        folderIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.folder);
        fileIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.file);
    }

    @Override
    protected void onPreExecute() {
        Log.i(TAG, "onPreExecute()");
        adapter.clear();
    }

    @Override
    protected Void doInBackground(String... path) {
        Log.i(TAG, "doInBackground()");
        File f = new File(path[0]);
        if (f.isDirectory()) {
            // listFiles returns null when the directory cannot be read; nothing is listed then.
            File[] files = f.listFiles(folderFilter);
            if (files == null) {
                return null;
            }
            // Sorting by File's natural order, which compares paths, fixes the order in which
            // items reach the list.
            Arrays.sort(files);
            // The cancel check lets a cancelled scan stop between folders.
            for (int i = 0; i < files.length && !isCancelled(); i++) {
                f = files[i];
                File[] imgFiles = f.listFiles(imageFilter);
                File[] filesfile = f.listFiles(folderFilter);
                // A folder whose image or subfolder listing returns null counts as holding no
                // images and is skipped, so only folders with at least one image are published.
                int num = imgFiles == null || filesfile == null ? 0 : imgFiles.length;
                if (num > 0) {
                    FileItem item = new FileItem();
                    item.setFileNumbs(filesfile.length);
                    item.setName(f.getName());
                    item.setPath(f.getAbsolutePath());
                    item.setImageNumbs(num);
                    item.setParentPath(path[0]);
                    Log.e("setParentPath", path[0] + "");
                    Log.e("setFileNumbs", filesfile.length + "");
                    Log.e("setImageNumbs", num + "");
                    Log.e("setName", f.getName());
                    Log.e("setPath", f.getAbsolutePath());

                    // Type 1 makes onProgressUpdate give the item the folder icon.
                    item.setFileType(1);
                    item.setDeleteFlag(false);
                    publishProgress(item);
                }
            }
        }
        return null;
    }

    @Override
    public void onProgressUpdate(FileItem... filePath) {
        Log.i(TAG, "onProgressUpdate()");
        // The cancel check is repeated here because a cancel can arrive after publishProgress has
        // queued the item.
        if (!isCancelled()) {
            FileItem i = filePath[0];
            if (i.getFileType() == 0) {
                i.setImage(fileIcon);
            } else {
                i.setImage(folderIcon);
            }
            adapter.add(i);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPostExecute(Void result) {
    }
}
