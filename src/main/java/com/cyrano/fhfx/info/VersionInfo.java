/*
 * Holds one version record: version number, compel flag, download address and description, all
 * strings with plain accessors, plus a debug string of all four.
 */
package com.cyrano.fhfx.info;

public class VersionInfo {
	
	private String version_num;
	/**
	 * A String, not a boolean, so callers compare its text, and it is null until set.
	 */
	private String is_compel;
	private String download_address;
	private String description;

	public String getVersion_num() {
	    return version_num;
	}

	public void setVersion_num(String version_num) {
	    this.version_num = version_num;
	}

	public String getIs_compel() {
	    return is_compel;
	}

	public void setIs_compel(String is_compel) {
	    this.is_compel = is_compel;
	}

	public String getDownload_address() {
	    return download_address;
	}

	public void setDownload_address(String download_address) {
	    this.download_address = download_address;
	}

	public String getDescription() {
	    return description;
	}

	public void setDescription(String description) {
	    this.description = description;
	}

	@Override
	public String toString() {
	    // Joins all four fields into one debug line; null fields print as "null".
	    return "VersionInfo [version_num=" + version_num + ", is_compel="
		    + is_compel + ", download_address=" + download_address
		    + ", description=" + description + "]";
	}

}
