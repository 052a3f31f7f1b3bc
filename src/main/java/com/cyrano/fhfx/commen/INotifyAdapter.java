/*
 * Applies one article's support flag and comment count to a displayed list.
 */
package com.cyrano.fhfx.commen;

public interface INotifyAdapter {
	
	void update(int articleId, boolean isSupport, int commentCount);
}
