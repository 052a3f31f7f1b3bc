// Stand-in for the Gson object of the Gson copy inside the JPush jar, as com/google/gson/jpush/internal/a/m.java names it.
package com.google.gson.jpush;

public final class k {
}
