/*
 * Stand-in for ksoap2-android (see org.ksoap2.SoapEnvelope): writes the request as a SOAP 1.1
 * envelope and reads the operation's result out of the answer.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** .NET services want the parameters in the operation's namespace. */
	public boolean dotNet;

	private SoapObject request;
	private Object response;

	/**
	 * The version is ignored and every envelope is SOAP 1.1, whereas ksoap2 picks the envelope
	 * namespace from it.
	 */
	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(SoapObject request) {
		this.request = request;
	}

	public Object getResponse() {
		return response;
	}

	public String write() {
		String tag = dotNet ? request.name : "n0:" + request.name;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body><" + tag
				+ (dotNet ? " xmlns=\"" : " xmlns:n0=\"") + escape(request.namespace) + "\">");
		for (Map.Entry<String, Object> p : request.properties.entrySet()) {
			xml.append('<').append(p.getKey()).append('>').append(escape(String.valueOf(p.getValue())))
					.append("</").append(p.getKey()).append('>');
		}
		return xml.append("</").append(tag).append("></soap:Body></soap:Envelope>").toString();
	}

	/** The first element inside the operation's answer is its result; a Fault throws. */
	public void read(InputStream in) throws IOException {
		Element root;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			root = factory.newDocumentBuilder().parse(in).getDocumentElement();
		} catch (Exception e) {
			throw new IOException("Answer is not a SOAP envelope: " + e.getMessage());
		}
		Element answer = firstChild(firstChild(root));
		if (answer == null) {
			throw new IOException("SOAP answer without a body");
		}
		// A fault throws IOException while reading, whereas ksoap2 keeps it and throws SoapFault
		// from getResponse.
		if ("Fault".equals(answer.getLocalName())) {
			throw new IOException("SOAP fault: " + answer.getTextContent().trim());
		}
		Element result = firstChild(answer);
		// Results are only ever SoapPrimitive text; ksoap2 gives a SoapObject for a structured
		// result.
		response = result == null ? null : new SoapPrimitive(result.getTextContent());
	}

	private static Element firstChild(Element parent) {
		if (parent != null) {
			for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					return (Element) n;
				}
			}
		}
		return null;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
