// Stand-in for the JsonSyntaxException of the Gson copy inside the JPush jar, as com/google/gson/jpush/internal/a/m.java names it.
package com.google.gson.jpush;

public final class af extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public af(String message) {
		super(message);
	}
}
