package com.cyrano.fhfx.person.info;

/**
 * 激活结果 result.code_info：status_code 为 1 表示已激活
 */
public class CodeStatus {

	/**
	 * Java's default 0 is not the activated value.
	 */
	private int status_code;

	public int getStatus_code() {
		return status_code;
	}
}
