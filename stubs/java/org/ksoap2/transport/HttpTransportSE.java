// Stand-in for the kSOAP2 client library (no registry serves it): POSTs the envelope over HTTP;
// an HTTP error or a SOAP fault throws.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {
	private final String url;
	/**
	 * debug is never read in this stub, whereas in kSOAP2 it makes call keep requestDump and
	 * responseDump.
	 */
	public boolean debug;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws Exception {
		byte[] request = envelope.write().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		conn.setRequestProperty("SOAPAction", soapAction == null ? "" : soapAction);
		OutputStream out = conn.getOutputStream();
		out.write(request);
		out.close();
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP request failed, HTTP status: " + conn.getResponseCode());
		}
		InputStream in = conn.getInputStream();
		try {
			envelope.parse(in);
		} finally {
			in.close();
			conn.disconnect();
		}
	}
}
