/*
 * Stand-in for ksoap2-android (see org.ksoap2.SoapEnvelope): the request of one operation.
 */
package org.ksoap2.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

public class SoapObject {

	final String namespace;
	final String name;
	/**
	 * A second property with the same name replaces the first here, whereas ksoap2 keeps both.
	 */
	final Map<String, Object> properties = new LinkedHashMap<String, Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		properties.put(name, value);
		return this;
	}
}
