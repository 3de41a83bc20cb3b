/*
 * Stand-in for OverwriteOption of the Live SDK for Android, which the Maven registry does not
 * serve.
 */
package com.microsoft.live;

public enum OverwriteOption {
	Overwrite
}
