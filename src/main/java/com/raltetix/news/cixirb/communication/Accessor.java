/*
 * Runs one request through a subclass's access method and turns any exception it throws into a
 * call to onException, so execute returns either the result or null. Subclasses share a stop flag,
 * which they check while working, and a Handler bound to the main looper, through which they post
 * UI work from whatever thread calls execute.
 */
package com.raltetix.news.cixirb.communication;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class Accessor<Param, Result> {
	public static final int METHOD_POST = 1;
	public static final int METHOD_GET = 2;
	protected boolean mStoped = false;
	protected Context mContext;
	protected int mMethod;
	protected Handler mHandler;
    
    public Accessor(Context context) {
    	mContext = context;
    	mHandler = new Handler(Looper.getMainLooper());
    }
    
    public Accessor(Context context, int method) {
    	mContext = context;
    	mMethod = method;
    	mHandler = new Handler(Looper.getMainLooper());
    }

	public final Result execute(Param param) {
		Result result = null;
		try {
			result = access(param);
		} catch (Exception e) {
			onException(e);
		}
		return result;
	}
	
	public void stop() {
		mStoped = true;
	}
    
	protected abstract Result access(Param param) throws Exception;
	
	protected abstract void onException(Exception e);
}
