/*
 * Runnable that relays an API failure to the owning thread's callback as a result code and
 * message, and does nothing when that thread has no callback.
 */
package com.symerio.lib.android;

class TypefaceFailureRunnable implements Runnable {
	final TypefaceThread parent;
	final ApiFailedException error;

	TypefaceFailureRunnable(TypefaceThread parent, ApiFailedException error) {
		this.parent = parent;
		this.error = error;
	}

	@Override
	public void run() {
		if (parent.callback != null) {
			parent.callback.onFailed(error.getResultCode(),
					error.getResultMessage());
		}
	}
}
