// Stand-in for the QQ SDK's UiError: only named by the listeners; the stand-ins never fail this way.
package com.tencent.tauth;

public class UiError {
}
