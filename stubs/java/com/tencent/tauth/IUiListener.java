// Stand-in for the QQ SDK's IUiListener: the answer to a login, user-info or share call.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
