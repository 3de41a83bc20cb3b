/*
 * Fixed set of font format constants, created once in the static initializer, each holding the
 * name string sent as a font request's "type" parameter.
 */
package com.symerio.lib.android;

final class FontFormat {

	static final FontFormat WOFF_BY_TTF;
	static final FontFormat WOF_BY_OTF ;
	static final FontFormat WOFF;
	static final FontFormat EOT;
	static final FontFormat TTF;
	static final FontFormat OTF;

	static {
		WOFF_BY_TTF = new FontFormat("WOFF_BY_TTF");
		WOF_BY_OTF = new FontFormat("WOF_BY_OTF");
		WOFF = new FontFormat("WOFF") ;
		EOT = new FontFormat("EOT") ;
		TTF = new FontFormat("TTF") ;
		OTF = new FontFormat("OTF") ;
	}


	/**
	 * Sent verbatim by DynamicFontRequest, so these strings must match what the service accepts.
	 */
	final String formatName;

	FontFormat(String format) {
		this.formatName = format;
	}
}
