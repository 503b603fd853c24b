// Stand-in for the kSOAP2 client library (no registry serves it): only what WEBUtil calls.
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER10 = 100;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyIn;
	public Object bodyOut;
	public int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
