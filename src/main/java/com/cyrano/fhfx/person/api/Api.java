/*
 * Holds the service endpoint string and a request timeout of 15000 milliseconds.
 */
package com.cyrano.fhfx.person.api;

/**
 * api接口
 */
public interface Api {
	
	String SERVER_URL = "https://api.reader-service.example/open_api/rest2.php";
	
	/** 超时时间：15秒 */
	int TIME_OUT = 15000;
}
