/*
 * Builds an Apache HttpClient GET or POST from the fields of an HttpRequestData subclass, sends
 * it, and parses the JSON reply into the matching ResponseData class, which it finds by name. The
 * request fields are read by reflection and sent as query or form parameters. The body is wrapped
 * or patched so it has an object root and a Success key before DataParser fills the response.
 * mHttpRequest is kept so stop can abort the call in flight, and a stop seen at any checkpoint
 * makes access return null.
 */
package com.raltetix.news.cixirb.communication;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.raltetix.news.cixirb.activity.BaseFragmentActivity;
import com.raltetix.news.cixirb.common.DataParser;
import com.raltetix.news.cixirb.common.LogUtil;
import com.raltetix.news.cixirb.data.HttpRequestData;
import com.raltetix.news.cixirb.data.IRequestData;
import com.raltetix.news.cixirb.data.IResponseData;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.SocketException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONObject;

public class JSONAccessor extends Accessor<IRequestData, IResponseData> {
	/**
	 * Assigned at the start of each access call and read by stop to abort the request in progress.
	 */
	private HttpRequestBase mHttpRequest;
	private String LOG_TAG="JSONAccessor";
    public JSONAccessor(Context context) {
        super(context);
    }
    
    public JSONAccessor(Context context, int method) {
        super(context, method);
    }

    @Override
    protected IResponseData access(IRequestData request) throws Exception {
    	HttpRequestData jsonRequest = (HttpRequestData)request;
        IResponseData jsonResponse = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = null;
        String url = jsonRequest.getRequestUrl();

        try {
        	// Any mMethod other than METHOD_POST sends a GET, including the 0 left by the
        	// one-argument constructor.
        	if(mMethod == METHOD_POST){
        		mHttpRequest = new HttpPost();
        	}else{
        		mHttpRequest = new HttpGet();
        	}
        	ConnectivityManager connecManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            android.net.NetworkInfo mobNetInfo = connecManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            android.net.NetworkInfo wifiNetInfo = connecManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo.State mobNet = null;
            if (mobNetInfo != null) {
            	mobNet = mobNetInfo.getState();
            }
            NetworkInfo.State wifiNet = wifiNetInfo.getState();

            // The SocketException thrown here is shown as a network error by ApiAccessor.
            if (mobNet != null && !mobNet.equals(NetworkInfo.State.CONNECTED) && !mobNet.equals(NetworkInfo.State.CONNECTING) 
            && !wifiNet.equals(NetworkInfo.State.CONNECTED) && !wifiNet.equals(NetworkInfo.State.CONNECTING)) {
                throw new SocketException();
            }
            
            mHttpRequest.addHeader("User-Agent", "CS_Android_Client/2.0 (Android 4.2; ja)");
            // Gzip is requested here and undone below when the response's Content-Encoding
            // contains gzip.
            mHttpRequest.addHeader("Accept-Encoding", "gzip");
            // The token header is sent only when the stored login session is not empty.
            if(!"".equals(BaseFragmentActivity.mApplication.mAppContent.getLoginSession())){
          		mHttpRequest.addHeader("X-Token",BaseFragmentActivity.mApplication.mAppContent.getLoginSession());
            }
            
            // The fields that DataParser.getFields returns for the request class supply the
            // parameter names and values; fields with null values are skipped in every branch
            // below.
            List<Field> fields = DataParser.getFields(jsonRequest.getClass(), HttpRequestData.class);
            if (mMethod == METHOD_POST){
            	// Fields go into the query string as well as the form body
            	if(jsonRequest.isInUrl()==true){
            	   StringBuilder sbUrl = new StringBuilder();
                   for (Field field : fields) {
           			    field.setAccessible(true);
           			    if (field.get(jsonRequest) != null){
           			        sbUrl.append('&');
                            sbUrl.append(field.getName());
           				    sbUrl.append('=');
           				    sbUrl.append(URLEncoder.encode(String.valueOf(field.get(jsonRequest)).trim(), "UTF-8"));
           			    }
                   }
            	   // Each pair is prefixed with '&', so the first '&' is swapped for '?'. For
            	   // example, fields a=1 and b=x append "?a=1&b=x" to the URL, and no non-null
            	   // fields leaves the URL unchanged.
            	   if (sbUrl.length() > 0) {
                       sbUrl.replace(0, 1, "?");
                       url = url + sbUrl.toString();
                   }
            	}
            	// Form values are sent untrimmed, unlike the trimmed query-string copy built
            	// above.
            	List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
              	for (Field field : fields) {
                   field.setAccessible(true);
                   if (field.get(jsonRequest) != null){
                       postData.add(new BasicNameValuePair(field.getName(), String.valueOf(field.get(jsonRequest))));
                   }
              	}
              	UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postData, "UTF-8");
              	((HttpPost)mHttpRequest).setEntity(entity);

                
            } else {
                StringBuilder sbUrl = new StringBuilder();
                for (Field field : fields) {
        			field.setAccessible(true);
        			if (field.get(jsonRequest) != null){
        				sbUrl.append('&');
        				sbUrl.append(field.getName());
        				sbUrl.append('=');
        				// GET values are not trimmed; they are URL-encoded as UTF-8.
        				sbUrl.append(URLEncoder.encode(String.valueOf(field.get(jsonRequest)), "UTF-8"));
        			}
                }
                
                if (sbUrl.length() > 0) {
                    sbUrl.replace(0, 1, "?");
                    url = url + sbUrl.toString();
                }
            }
            LogUtil.i("url===", url);
            URI mUrl = new URI(url);
        	mHttpRequest.setURI(mUrl);
        	
        	DefaultHttpClient client = new DefaultHttpClient();
            client.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, jsonRequest.getConnectTimeout());
            client.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, jsonRequest.getReadTimeout());
            // A stop during this blocking call aborts the request, and the flag check drops any
            // response that still arrives.
            HttpResponse response = client.execute(mHttpRequest);
            if (mStoped) {
            	return null;
            }
            
            LogUtil.i("StatusCode", response.getStatusLine().getStatusCode()+"");
	        // A 200 is parsed. A 401 becomes Exception("401"), which ApiAccessor matches, and any
	        // other status throws a plain Exception.
	        if (response.getStatusLine().getStatusCode() == 200) {
	        	InputStream is = response.getEntity().getContent();
	        	if (response.getEntity().getContentEncoding() != null && 
	        			response.getEntity().getContentEncoding().getValue().contains("gzip")) {
	        		is = new GZIPInputStream(is);
	        	}
	            bis = new BufferedInputStream(is);
	            baos = new ByteArrayOutputStream();
	            byte[] temp = new byte[1024];
	            while (true) {
	                int size = bis.read(temp, 0, temp.length);
	                if (size != -1 && !mStoped) {
	                    baos.write(temp, 0, size);
	                } else {
	                	break;
	                }
	            }
	            // The body is decoded with the platform default charset.
	            String json = baos.toString();
	            // An empty body leaves jsonResponse null, so a 200 with no content returns null.
	            if (json != null && json.length() > 0) {
	            	// A body that is not an object, such as the bare array [1,2], is wrapped as
	            	// {onlyData:[1,2]} so it parses as a JSONObject. When isReturnOnlyData is set,
	            	// every body is wrapped this way.
	            	if (!json.startsWith("{") || !json.endsWith("}") || !json.contains("{") || 
	            			!json.contains("}") || jsonRequest.isReturnOnlyData()) {
	            		StringBuffer _json = new StringBuffer();
	            		_json.append("{onlyData:");
	            		_json.append(json);
	            		_json.append("}");
	            		json = _json.toString();
	            	}
	            	
	            	// Without a Success key, the closing brace is cut off and Success:true
	            	// appended. For example, {a:1} becomes {a:1,Success:true}, and {} becomes
	            	// {Success:true} because the trimmed remainder ends with '{'.
	            	if(!json.contains("Success:") && !json.contains("Success\":")){
	            		json = json.substring(0, json.length()-1);
	            		json = json.concat(json.trim().endsWith("{") ? "Success:true}" : ",Success:true}");
	            	}
	            	LogUtil.i("json===", json);
	            	// The response class comes from replacing RequestData with ResponseData in the
	            	// request class's full name, so FooRequestData maps to FooResponseData. That
	            	// class needs a public no-argument constructor.
	            	jsonResponse = (IResponseData)Class.forName(request.getClass().getName()
	            			.replace("RequestData", "ResponseData")).newInstance();
	            	if (mStoped) {
	            		return null;
	            	}
	            	DataParser.parseJSONObject(new JSONObject(json), jsonResponse);
	            	if (mStoped) {
	            		return null;
	            	}
	            }
            
	        }else if(response.getStatusLine().getStatusCode() == 401){
	        	throw new Exception("401");
	        	
	        }else {
	        	throw new Exception(); 
	        }
        } finally {
            if (bis != null) {
                try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
            if (baos != null) {
                try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
        }
        
        // A stop during reading ends the copy loop early, and this check keeps the partial result
        // from being returned.
        if (mStoped) {
        	return null;
        } else {
        	return jsonResponse;
        }
    }
    
    @Override
    protected void onException(Exception e) {
    }
    
    @Override
    public void stop() {
    	super.stop();
    	// Aborting makes a blocked execute or read fail at once instead of waiting for the
    	// timeouts. The resulting exception reaches onException through execute.
    	mHttpRequest.abort();
    }

}
