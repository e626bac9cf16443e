/*
 * Adds on-screen error reporting to the JSON request flow. A parsed response whose success flag is
 * false, or any exception, becomes a short Toast posted to the main looper, and the caller gets
 * null.
 */
package com.raltetix.news.cixirb.communication;

import android.content.Context;
import android.widget.Toast;

import com.raltetix.news.cixirb.R;
import com.raltetix.news.cixirb.data.IRequestData;
import com.raltetix.news.cixirb.data.IResponseData;
import com.raltetix.news.cixirb.data.JSONResponseData;

import java.net.SocketException;
import java.net.SocketTimeoutException;

public class ApiAccessor extends JSONAccessor {
	
    public ApiAccessor(Context context) {
        super(context);
    }
    
    public ApiAccessor(Context context, int method) {
        super(context, method);
    }

    @Override
    protected IResponseData access(final IRequestData request) throws Exception {
    	final JSONResponseData response = (JSONResponseData)super.access(request);
    	if (response == null) {
    		return null;
    	} else if (!response.isSuccess()) {
    		// Posting through mHandler shows the Toast on the main thread whatever thread execute
    		// runs on; a response with an empty message shows nothing.
    		mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!"".equals(response.getMessage())) {
						Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			});
    		return null;
    	} else {
        	return response;
    	}
    }
    
    @Override
    protected void onException(Exception e) {
		super.onException(e);
		// Covers the SocketException that JSONAccessor throws when no network is connected, as
		// well as timeouts from the HTTP client.
		if (e instanceof SocketException || e instanceof SocketTimeoutException) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mContext, R.string.err_network, Toast.LENGTH_SHORT).show();
				}
			});
		} else if("401".equals(e.getMessage())){
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mContext, "帐号登录授权错误或是在其它机器上已登录，请到'我的'->'设置'界面先退出再重新登录本机！", Toast.LENGTH_SHORT).show();
				}
			});
		}else {
			// Any other failure, such as another non-200 status or a JSON parse error, gets the
			// generic system error string.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mContext, R.string.err_system, Toast.LENGTH_SHORT).show();
				}
			});
		}
		e.printStackTrace();
    }

}
