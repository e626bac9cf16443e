/*
 * Reports download failures as a Toast on the main looper. Socket errors and interrupted-I/O
 * errors, which include read timeouts, show the network error, and anything else shows the system
 * error.
 */
package com.raltetix.news.cixirb.communication;

import android.content.Context;
import android.widget.Toast;

import com.raltetix.news.cixirb.R;

import java.io.InterruptedIOException;
import java.net.SocketException;

public class ApkAccessor extends DownloadAccessor {
	
    public ApkAccessor(Context context) {
        super(context);
    }

    @Override
    protected void onException(Exception e) {
		super.onException(e);
		// The value is final so the anonymous Runnable below can capture it.
		final int messageId;
		if (e instanceof SocketException || e instanceof InterruptedIOException) {
			messageId = R.string.err_network;
		} else {
			messageId = R.string.err_system;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext, messageId, Toast.LENGTH_SHORT).show();
			}
		});
		e.printStackTrace();
    }

}
