/*
 * Database entity keyed by a page_id string that is assigned, not auto-incremented.
 */
package com.cyrano.fhfx.newspaper.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

public class SupportResourceInfo {
	@Id
	@NoAutoIncrement
	private String page_id = null;
}
