/*
 * Generic result hook: onSuccess gets the typed result, and onFailture gets an error code and
 * message.
 */
package com.cyrano.fhfx.person.api;

public interface Callback <T> {
	public void onSuccess(T result);
	public void onFailture(int errorCode, String errorMessage);
}
