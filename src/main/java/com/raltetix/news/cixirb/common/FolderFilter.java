/*
 * Accepts only directories that are not hidden, for use with File.listFiles.
 */
package com.raltetix.news.cixirb.common;

import java.io.File;
import java.io.FileFilter;

public class FolderFilter implements FileFilter {
    public boolean accept(File file) {
        return !file.isHidden() && file.isDirectory();
    }
}
