/*
 * Calls the SOAP operation that returns upcoming schedules for a stop on one of twenty numbered
 * hosts picked at random. It builds a SOAP 1.1 request with four string properties, posts it with
 * a 10 second timeout, reads the reply as a primitive string and records success or failure
 * through FileLog. Any exception yields the sentinel "-1|ERROR", so callers must check for it
 * rather than catch.
 */
package com.lorverio.paradainteligente.controlador;

import android.content.Context;
import android.util.Log;

import com.lorverio.paradainteligente.clases.FileLog;

import java.text.DecimalFormat;
import java.util.Random;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ServicioWebSoap {

	private static Context context;
	private static String TAG = " | SERVICIO WEB |";

	public ServicioWebSoap(Context contexto) {
		super();
		context = contexto;
	}

	public static String RecuperarHorarioParadaInteligente(String usuarioWeb, String claveWeb,
			String identificadorParada, String userId){

		// Se elige al azar uno de los sitios 01..20
		Random r = new Random();
		// nextInt(20) gives 0..19, so sitio is 1..20, and the "00" pattern pads it, e.g. 7 becomes
		// "07" and 20 stays "20".
		int sitio = r.nextInt(20)+1;
		DecimalFormat formatter = new DecimalFormat("00");
		String versionSitioFormatted = formatter.format(sitio);
		Log.i(TAG, versionSitioFormatted);

		String NAMESPACE = "http://servicios.example/";

		String URL = "http://horarios" + versionSitioFormatted
				+ ".example/ServicioWebHorariosProximos.asmx";

		String METHOD_NAME = "RecuperarHorarioParadaInteligenteAndroi";

		String SOAP_ACTION = NAMESPACE + METHOD_NAME;

		/*
		 * SOAP_ACTION + metodo_a_consumir es la operacion del servicio soap
		 * (web) que se va a consumir
		 */

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

		request.addProperty("identificadorParada",
				identificadorParada);
		request.addProperty("userId", userId);
		request.addProperty("usuario", usuarioWeb);
		request.addProperty("clave", claveWeb);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// Sets the envelope for .NET-style SOAP services, which expect namespace-qualified
		// parameters.
		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

		HttpTransportSE transporte = new HttpTransportSE(URL,10000);

		String res;

		try {

			// Obtenemos el resultado
			transporte.call(SOAP_ACTION, envelope);

			// A reply that is not a SoapPrimitive throws ClassCastException here and falls into
			// the error branch.
			SoapPrimitive resultadoXml = (SoapPrimitive) envelope.getResponse();
			res = resultadoXml.toString();

			FileLog.info("CORRECTO SERVICIO WEB 1", "RecuperarHorarioParadaInteligente()");

		} catch (Exception e) {
			FileLog.error("ERROR SERVICIO WEB 1", "RecuperarHorarioParadaInteligente()", e);
			// Returned both for network faults and for malformed replies, with no way to tell them
			// apart.
			res = "-1|ERROR";
		}

		return res;
	}

}
