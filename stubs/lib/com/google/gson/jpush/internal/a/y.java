// Stand-in for the TypeAdapterRuntimeTypeWrapper of the Gson copy inside the JPush jar, as com/google/gson/jpush/internal/a/m.java names it.
package com.google.gson.jpush.internal.a;

import com.google.gson.jpush.al;
import com.google.gson.jpush.b.a;
import com.google.gson.jpush.b.d;
import com.google.gson.jpush.k;

import java.io.IOException;
import java.lang.reflect.Type;

final class y<T> extends al<T> {
	private final al<T> delegate;

	/**
	 * Ignores context and type: always the delegate, never Gson's runtime-type pick.
	 */
	y(k context, al<T> delegate, Type type) {
		this.delegate = delegate;
	}

	@Override
	public T a(a reader) {
		return delegate.a(reader);
	}

	@Override
	public void a(d writer, T value) throws IOException {
		delegate.a(writer, value);
	}
}
