/*
 * Result hook for async work: one success value or an error number and message.
 */
package com.cyrano.fhfx.commen;

public interface Callback<T> {
	void onSuccess(T info);
	void onFailture(int errorNo , String errorMsg );
}
