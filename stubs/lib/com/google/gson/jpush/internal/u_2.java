// Stand-in for the JsonReaderInternalAccess of the Gson copy inside the JPush jar, as com/google/gson/jpush/internal/a/m.java names it.
package com.google.gson.jpush.internal;

public abstract class u_2 {
	public static u_2 a_3;

	public abstract void a(com.google.gson.jpush.b.a reader);
}
