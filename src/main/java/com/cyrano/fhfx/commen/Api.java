/*
 * Holds a shared server address and a timeout value of 15 * 1000, that is 15000.
 */
package com.cyrano.fhfx.commen;

public interface Api {
	String SERVER_URL = "https://api.platform.example/open_api/rest2.php";
	
	final int TIME_OUT = 15 * 1000 ; 
}
