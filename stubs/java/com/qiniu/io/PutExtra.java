// Stand-in for the Qiniu SDK's PutExtra: extra form fields ("x:..." variables) sent with an upload.
package com.qiniu.io;

import java.util.HashMap;

public class PutExtra {
	public HashMap<String, String> params;
}
