// Stand-in for the TypeAdapter of the Gson copy inside the JPush jar, as com/google/gson/jpush/internal/a/m.java names it.
package com.google.gson.jpush;

import com.google.gson.jpush.b.a;
import com.google.gson.jpush.b.d;

import java.io.IOException;

public abstract class al<T> {
	public abstract T a(a reader);

	public abstract void a(d writer, T value) throws IOException;

	/** The value as an element tree; not rebuilt. */
	public w a(T value) {
		throw new UnsupportedOperationException();
	}
}
