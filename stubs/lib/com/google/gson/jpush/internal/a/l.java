// Stand-in for the MapTypeAdapterFactory of the Gson copy inside the JPush jar, as com/google/gson/jpush/internal/a/m.java names it.
package com.google.gson.jpush.internal.a;

final class l {
	boolean b_3;
}
