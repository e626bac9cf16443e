/*
 * Downloads the URL held by a DownloadRequestData into its temp file over HttpURLConnection. It
 * returns true when the body was fully written, and false when stopped or when every attempt timed
 * out. access retries accessConnection only on socket timeouts, and other exceptions go to execute
 * and onException. Progress goes to an optional listener, throttled by mInterval milliseconds, and
 * reporting happens only if both are set before execute.
 */
package com.raltetix.news.cixirb.communication;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.raltetix.news.cixirb.data.DownloadRequestData;
import com.raltetix.news.cixirb.data.IRequestData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class DownloadAccessor extends Accessor<IRequestData, Boolean> {
	
	/**
	 * One instance is created per attempt and reused for every callback, so listeners see the same
	 * object change. total is the server's Content-Length, which is -1 when unknown.
	 */
	public class DownloadProgress {
		public long progress;
		public long total;
	}
	
	public interface OnProgressListener {
		public void onProgress(DownloadProgress progress);
	}

    private OnProgressListener mOnProgressListener;
    /**
     * Counts attempts, not extra retries: a value of 5 means at most five connections.
     */
    private int RECONNECT_COUNT = 5;
    /**
     * Milliseconds between progress callbacks. Zero or less disables reporting entirely, including
     * the first zero-progress call.
     */
    private int mInterval;
    
    public DownloadAccessor(Context context) {
    	super(context);
	}

    /**
     * Makes skip keep going until n bytes are skipped or the stream ends, because the wrapped
     * stream's skip may return 0 before the end.
     */
    public class FlushedInputStream extends FilterInputStream {
        public FlushedInputStream(InputStream inputStream) {
            super(inputStream);
        }

        @Override
        public long skip(long n) throws IOException {
            long totalBytesSkipped = 0L;
            while (totalBytesSkipped < n) {
                long bytesSkipped = in.skip(n - totalBytesSkipped);
                // When the wrapped skip makes no progress, reading one byte tells a stalled skip
                // apart from end of stream.
                if (bytesSkipped == 0L) {
                      int by_te = read();

                      if (by_te < 0) {
                        break;  // we reached EOF
                      } else {
                        bytesSkipped = 1; // we read one byte
                      }
               }
                totalBytesSkipped += bytesSkipped;
            }
            return totalBytesSkipped;
        }
    }

	@Override
	protected Boolean access(IRequestData request) throws Exception {
		// Each new attempt reopens the connection and rewrites the temp file from the start, since
		// the FileOutputStream is opened without append.
		for (int retry = 0;retry < RECONNECT_COUNT;retry++) {
			try {
				  return accessConnection(request);
			} catch (SocketTimeoutException e) {
				continue;
			}
		}
		return false;
	}
	
	private Boolean accessConnection(IRequestData request) throws Exception {
		DownloadRequestData downloadRequest = (DownloadRequestData)request;
		File tempFile = new File(downloadRequest.getTempFilePath());
		boolean result = true;

        FlushedInputStream bis = null;
        BufferedOutputStream bos = null;
        HttpURLConnection urlConnection = null;
        try {
            // Throws SocketException when a mobile network is reported and neither it nor Wi-Fi is
            // connected or connecting. If no mobile interface is reported, the check is skipped.
            ConnectivityManager connecManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            android.net.NetworkInfo mobNetInfo = connecManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            android.net.NetworkInfo wifiNetInfo = connecManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo.State mobNet = null;
            if (mobNetInfo != null) {
            	mobNet = mobNetInfo.getState();
            }
            NetworkInfo.State wifiNet = wifiNetInfo.getState();

            if (mobNet != null && !mobNet.equals(NetworkInfo.State.CONNECTED) && !mobNet.equals(NetworkInfo.State.CONNECTING) 
            && !wifiNet.equals(NetworkInfo.State.CONNECTED) && !wifiNet.equals(NetworkInfo.State.CONNECTING)) {
                throw new SocketException();
            }
            
            long currentTimeMillis = System.currentTimeMillis();
            URL url = new URL(downloadRequest.getRequestUrl());
            urlConnection = (HttpURLConnection) url.openConnection();
            // Both timeouts are one second, so a slow server quickly raises SocketTimeoutException
            // and access starts another attempt.
            urlConnection.setConnectTimeout(1*1000);
            urlConnection.setReadTimeout(1*1000);
            urlConnection.connect();
            
            DownloadProgress progress = null;
            if (mOnProgressListener != null && mInterval > 0) {
            	progress = new DownloadProgress();
            	progress.progress = 0l;
            	progress.total = urlConnection.getContentLength();
            	mOnProgressListener.onProgress(progress);
            }
            
            bis = new FlushedInputStream(new BufferedInputStream(urlConnection.getInputStream(), 2*1024));
            // Parent directories are created first so the FileOutputStream below can open the
            // path.
            tempFile.getParentFile().mkdirs();
            tempFile.createNewFile();

            bos = new BufferedOutputStream(new FileOutputStream(tempFile));
            byte[] temp = new byte[2*1024];
            while (true) {
                int size = bis.read(temp, 0, temp.length);
                // A stop ends the loop after the current read; the partial file stays on disk and
                // the method returns false.
                if (size != -1 && !mStoped) {
                	bos.write(temp, 0, size);
                    if (mOnProgressListener != null && mInterval > 0) {
                    	long tempTimeMillis = System.currentTimeMillis();
                    	progress.progress += size;
                    	progress.total = urlConnection.getContentLength();
                    	// Example: with mInterval 500, chunks arriving 200, 400 and 600 ms after
                    	// the last report trigger one callback, at 600 ms. The bytes counted after
                    	// the last report may never be reported.
                    	if (tempTimeMillis - currentTimeMillis >= mInterval) {
                        	mOnProgressListener.onProgress(progress);
                        	currentTimeMillis = tempTimeMillis;
                    	}
                    }
                } else {
                	break;
                }
            }
            bos.flush();
            bos.close();
            // Setting bos to null tells the finally block the stream is already closed.
            bos = null;

            if (mStoped) {
            	result = false;
            }
        } finally {
        	// This cleanup runs on success, on stop and on every exception, so a timed-out attempt
        	// releases its connection before access retries.
        	if (urlConnection != null) {
            	urlConnection.disconnect();
        	}
            if (bos != null) {
                try {
                	bos.close();
                } catch (IOException e) {
					e.printStackTrace();
                }
            }
            if (bis != null) {
                try {
                	bis.close();
                } catch (IOException e) {
					e.printStackTrace();
                }
            }
        }
        return result;
   }

	/**
	 * Left empty, so failures are silent at this level; ApkAccessor adds messages.
	 */
	@Override
	protected void onException(Exception e) {
	}
	
    public void setOnProgressListener(OnProgressListener listener) {
    	mOnProgressListener = listener;
    }
    
    public OnProgressListener getOnProgressListener() {
    	return mOnProgressListener;
    }
    
    public void setInterval(int interval) {
    	mInterval = interval;
    }

    public int getInterval() {
    	return mInterval;
    }
}
