/*
 * Holds one keyword record, an id and its keyword text, both strings, read and set through plain
 * accessors with no checks.
 */
package com.cyrano.fhfx.info;

public class KeywordInfo {
	
	private String keyword_id;
	private String keywords;

	public String getKeyword_id() {
	    return keyword_id;
	}

	public void setKeyword_id(String keyword_id) {
	    this.keyword_id = keyword_id;
	}

	public String getKeywords() {
	    return keywords;
	}

	public void setKeywords(String keywords) {
	    this.keywords = keywords;
	}

}
