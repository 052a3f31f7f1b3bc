// Stand-in for the Streams helper of the Gson copy inside the JPush jar, as com/google/gson/jpush/internal/a/m.java names it.
package com.google.gson.jpush.internal;

import com.google.gson.jpush.b.d;
import com.google.gson.jpush.w;

import java.io.IOException;

public final class ag {
	/** Writes an element tree; not rebuilt. */
	public static void a(w element, d writer) throws IOException {
		throw new UnsupportedOperationException();
	}
}
