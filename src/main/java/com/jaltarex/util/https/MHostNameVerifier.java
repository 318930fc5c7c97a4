package com.jaltarex.util.https;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class MHostNameVerifier implements HostnameVerifier {

	@Override
	public boolean verify(String hostname, SSLSession session) {
		// Check the host against the server certificate with the platform's default rules
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}

}
