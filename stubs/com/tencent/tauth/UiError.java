/* Stand-in for the Tencent QQ SDK (not served by any registry): only what this app calls. */
package com.tencent.tauth;

public class UiError {

	public final int errorCode;
	public final String errorMessage;

	public UiError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}
}
