/*
 * Holds one compile-time string constant, which callers inline when compiled.
 */
package com.cyrano.fhfx.utils;

public class Global {
	// 个人中心栏目显示开关
	public static final String MODULE_APP_CENTRE_SHOW = "module.app.centre.show";
}
