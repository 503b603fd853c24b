// Stand-in for the kSOAP2 client library (no registry serves it): writes bodyOut as a SOAP request
// and reads a reply body into bodyIn.
package org.ksoap2.serialization;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** The reply's first property, or null when there is none. */
	public Object getResponse() {
		SoapObject in = (SoapObject) bodyIn;
		return in == null || in.values.isEmpty() ? null : in.getProperty(0);
	}

	public String write() {
		SoapObject out = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Body>");
		sb.append("<n0:").append(out.name).append(" xmlns:n0=\"").append(escape(out.namespace)).append("\">");
		for (int i = 0; i < out.names.size(); i++) {
			String key = out.names.get(i);
			sb.append('<').append(key).append('>').append(escape(String.valueOf(out.values.get(i))))
					.append("</").append(key).append('>');
		}
		sb.append("</n0:").append(out.name).append("></v:Body></v:Envelope>");
		return sb.toString();
	}

	/** Parses a reply envelope; a SOAP fault throws. */
	public void parse(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element envelope = factory.newDocumentBuilder().parse(in).getDocumentElement();
		Element body = firstChild(envelope);
		Element reply = body == null ? null : firstChild(body);
		if (reply == null) {
			throw new java.io.IOException("empty SOAP body");
		}
		if ("Fault".equals(reply.getLocalName())) {
			throw new java.io.IOException("SOAP fault: " + reply.getTextContent());
		}
		SoapObject result = new SoapObject(reply.getNamespaceURI(), reply.getLocalName());
		// Each child element's text content becomes a plain String property here, with deeper
		// elements flattened, whereas kSOAP2 builds SoapPrimitive or nested SoapObject values.
		for (Element e = firstChild(reply); e != null; e = next(e)) {
			result.addProperty(e.getLocalName(), e.getTextContent());
		}
		bodyIn = result;
	}

	private static Element firstChild(Node node) {
		Node n = node.getFirstChild();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private static Element next(Node node) {
		Node n = node.getNextSibling();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
