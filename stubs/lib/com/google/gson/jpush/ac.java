// Stand-in for the JsonPrimitive of the Gson copy inside the JPush jar, as com/google/gson/jpush/internal/a/m.java names it.
package com.google.gson.jpush;

public abstract class ac extends w {
	public abstract boolean a();

	public abstract Number b();

	public abstract String c();

	public abstract boolean g();

	public abstract boolean k();

	public abstract boolean l();
}
