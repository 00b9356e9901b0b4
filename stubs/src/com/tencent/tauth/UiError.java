// Stand-in for the QQ SDK's com.tencent.tauth.UiError, written from this app's callers, which
// read nothing from it.
package com.tencent.tauth;

public class UiError {
}
