// Stand-in for the Qiniu SDK's QiniuException: a failed upload.
package com.qiniu.utils;

public class QiniuException extends Exception {
	public QiniuException(String message, Throwable cause) {
		super(message, cause);
	}
}
