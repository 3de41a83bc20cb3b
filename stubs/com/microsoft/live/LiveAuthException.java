/*
 * Stand-in for LiveAuthException of the Live SDK for Android, which the Maven registry does not
 * serve.
 */
package com.microsoft.live;

public class LiveAuthException extends RuntimeException {
	public LiveAuthException(String errorMessage) {
		super(errorMessage);
	}
}
