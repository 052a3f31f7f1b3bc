// Stand-in for the ObjectConstructor of the Gson copy inside the JPush jar, as com/google/gson/jpush/internal/a/m.java names it.
package com.google.gson.jpush.internal;

public interface ae<T> {
	T a();
}
