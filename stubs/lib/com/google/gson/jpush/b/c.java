// Stand-in for the JsonToken of the Gson copy inside the JPush jar, as com/google/gson/jpush/internal/a/m.java names it.
package com.google.gson.jpush.b;

public enum c {
	/**
	 * Two constants only; Gson's JsonToken has ten.
	 */
	a, i
}
