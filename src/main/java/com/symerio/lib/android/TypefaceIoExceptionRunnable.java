/*
 * Runnable that hands an I/O exception caught on the typeface thread to that thread's callback,
 * skipping the call when no callback was given.
 */
package com.symerio.lib.android;

import java.io.IOException;

class TypefaceIoExceptionRunnable implements Runnable {
	final TypefaceThread parent;
	final IOException exception;

	TypefaceIoExceptionRunnable(TypefaceThread parent, IOException exception) {
		this.parent = parent;
		this.exception = exception;
	}

	@Override
	public void run() {
		if (parent.callback != null) {
			parent.callback.onIoException(exception);
		}
	}
}
