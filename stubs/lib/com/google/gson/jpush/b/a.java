// Stand-in for the JsonReader of the Gson copy inside the JPush jar, as com/google/gson/jpush/internal/a/m.java names it.
package com.google.gson.jpush.b;

public abstract class a {
	public abstract void a();

	public abstract void b();

	public abstract void c();

	public abstract void d();

	public abstract boolean e();

	public abstract c f();

	public abstract void j();
}
