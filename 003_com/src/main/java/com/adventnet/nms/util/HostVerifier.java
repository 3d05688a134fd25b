/*
 * Defers host-name checks to the default verifier captured at class load.
 */
package com.adventnet.nms.util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class HostVerifier implements HostnameVerifier {

	private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
	
	public boolean verify (String strHostName, SSLSession sslSession) {
		// With no default, or one that is itself a HostVerifier (delegating would loop), every
		// host is rejected.
		if (PLATFORM_VERIFIER == null || PLATFORM_VERIFIER instanceof HostVerifier) {
			return false;
		}
		return PLATFORM_VERIFIER.verify(strHostName, sslSession);
	}

	
}
