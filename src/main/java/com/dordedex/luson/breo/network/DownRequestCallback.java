/*
 * Forwards loading, success and failure events to a wrapped CallBack and leaves the before and
 * after hooks empty.
 */
package com.dordedex.luson.breo.network;

import android.content.Context;

import com.dordedex.luson.breo.network.inner.IRequestCallBack;

/**
 * File is the class's own type parameter, not java.io.File, so any result type can flow through;
 * getCallBack returns the raw CallBack type.
 */
public class DownRequestCallback<File> implements IRequestCallBack<File> {
	private final CallBack<File> callBack;


	public DownRequestCallback(CallBack<File> callBack){
		this.callBack = callBack;

	}
	@Override
	public void before(Context context) {

	}



	@Override
	public CallBack getCallBack() {
		return callBack;
	}

	@Override
	public void after(Context context) {

	}

	@Override
	public void onLoading(long count, long current) {
		callBack.onLoading(count, current);
	}

	@Override
	public void onSuccess(File file, int errorCode, String errorMsg) {
		callBack.onSuccess(file, errorCode, errorMsg);
	}

	@Override
	public void onFailed(int errorCode, String errorMsg) {
		callBack.onFailed(errorCode, errorMsg);
	}
}
