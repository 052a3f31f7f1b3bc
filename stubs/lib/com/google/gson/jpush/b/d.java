// Stand-in for the JsonWriter of the Gson copy inside the JPush jar, as com/google/gson/jpush/internal/a/m.java names it.
package com.google.gson.jpush.b;

import java.io.IOException;

public abstract class d {
	public abstract void a(String name) throws IOException;

	public abstract void b() throws IOException;

	public abstract void c() throws IOException;

	public abstract void d() throws IOException;

	public abstract void e() throws IOException;

	public abstract void f() throws IOException;
}
