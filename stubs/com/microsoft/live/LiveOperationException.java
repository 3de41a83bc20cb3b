/*
 * Stand-in for LiveOperationException of the Live SDK for Android, which the Maven registry does
 * not serve.
 */
package com.microsoft.live;

public class LiveOperationException extends Exception {
	public LiveOperationException(String message) {
		super(message);
	}
}
