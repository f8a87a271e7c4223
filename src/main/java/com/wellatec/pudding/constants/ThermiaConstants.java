/*
 * Holds a service endpoint, an int request code, an action string and extra keys as compile-time
 * constants, inlined wherever they are read.
 */
package com.wellatec.pudding.constants;

public class ThermiaConstants {
	public static final String THERMIA_API_URL = "http://thermia.io/thermiaAPI.php";
	public static final int THERMIA_REQUEST_CODE = 395254;
	public static final String SEND_EMAIL_ACTION = "thermia_send_email";
	public static final String INFO_EXTRA_KEY = "info_thermia";
	public static final String RESULT_EXTRA_KEY = "result_thermia";
	//春雨内容的key
	public static final String CHUNYU_CONTENT_EXTRA_KEY = "chunyu_url_content";


}
