/*
 * Stand-in for ksoap2-android, which no registry here serves. It holds only the members that
 * controlador/ServicioWebSoap calls, and makes a real SOAP 1.1 call over HTTP.
 */
package org.ksoap2;

public class SoapEnvelope {

	/** SOAP 1.1, the only version this stand-in speaks. */
	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
}
