package com.fenvolin.lib.im;

/**
 * IM内部错误
 */
public class IMException extends Exception {

	public IMException(String message) {
		super(message);
	}
}
