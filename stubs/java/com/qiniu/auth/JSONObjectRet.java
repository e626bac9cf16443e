// Stand-in for the Qiniu SDK's JSONObjectRet: the answer to an upload (the server's JSON, or the
// failure).
package com.qiniu.auth;

import com.qiniu.utils.QiniuException;

import org.json.JSONObject;

public abstract class JSONObjectRet {
	public abstract void onProcess(long current, long total);

	public abstract void onSuccess(JSONObject resp);

	public abstract void onFailure(QiniuException ex);
}
