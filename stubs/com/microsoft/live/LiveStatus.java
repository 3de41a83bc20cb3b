/*
 * Stand-in for LiveStatus of the Live SDK for Android, which the Maven registry does not serve.
 */
package com.microsoft.live;

public enum LiveStatus {
	UNKNOWN, CONNECTED, NOT_CONNECTED
}
