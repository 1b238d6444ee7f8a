/*
 * Stand-in for ksoap2-android (see org.ksoap2.SoapEnvelope): POSTs the envelope with its
 * SOAPAction and reads the answer; an HTTP error, a fault or no connection throws.
 */
package org.ksoap2.transport;

import org.ksoap2.serialization.SoapSerializationEnvelope;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the envelope as a UTF-8 HTTP POST with a quoted SOAPAction header and reads the reply into
 * it; a non-200 reply is still read, then throws.
 */
public class HttpTransportSE {

	private final String url;
	private final int timeout;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
		byte[] body = envelope.write().getBytes("UTF-8");
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			int code = connection.getResponseCode();
			InputStream in = code == 200 ? connection.getInputStream() : connection.getErrorStream();
			if (in == null) {
				throw new IOException("HTTP " + code);
			}
			try {
				envelope.read(in);
			} finally {
				in.close();
			}
			if (code != 200) {
				throw new IOException("HTTP " + code);
			}
		} finally {
			connection.disconnect();
		}
	}
}
