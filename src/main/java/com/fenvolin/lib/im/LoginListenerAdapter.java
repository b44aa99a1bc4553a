package com.fenvolin.lib.im;

/**
 * ILoginListener 的空实现，子类只覆盖需要的回调
 */
public abstract class LoginListenerAdapter implements ILoginListener {
	@Override
	public void onStartConnect() {
	}

	@Override
	public void onConnectionSuccess() {
	}

	@Override
	public void onReceivingData() {
	}

	@Override
	public void onReconnecting(int attemptNumber) {
	}

	@Override
	public void onReconnectionFailed() {
	}

	@Override
	public void onConnectionClosed() {
	}

	@Override
	public void onReceiveDataComplete() {
	}
}
