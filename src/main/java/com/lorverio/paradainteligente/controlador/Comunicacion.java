/*
 * Sends form-encoded POST requests to one fixed endpoint and returns the response body as a
 * string, or "" on any failure. comunicacionServidor turns a map into name/value pairs, appends
 * two fixed web-credential pairs and hands the list to conectar, which runs the request. The
 * constructor stores the context in a static field that enviarComandosPS uses to broadcast, so a
 * Comunicacion must be created (Controlador does this) before a broadcast can reach anyone.
 */
package com.lorverio.paradainteligente.controlador;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class Comunicacion extends Service {

	/**
	 * Every request made by conectar is posted here.
	 */
	static final String URLEFI = "http://paradas.example/Receiver.aspx";
	private static Context myContext;
	static String TAG = "Comunicacion";
	private static IntentFilter myFilter = new IntentFilter("lorverio");
	private static Intent intentBro;

	/**
	 * Sets the shared static context, so the most recently constructed instance decides where
	 * broadcasts go.
	 */
	public Comunicacion(Context context) {
		super();
		myContext = context;
	}

	/**
	 * Each entry's key and value pass through toString, so a null key or value throws
	 * NullPointerException to the caller. HashMap gives no fixed order, so the pair order on the
	 * wire is not set.
	 */
	public static String comunicacionServidor(HashMap parameterServer) {
		
		String datos = "";
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		
		// Empaquetamos los comandos a enviar al servidor
		Set setParameterServer = parameterServer.entrySet();
		Iterator iteratorServer = setParameterServer.iterator();
		while (iteratorServer.hasNext()) {
			Map.Entry map = (Map.Entry) iteratorServer.next();
			nvps.add(new BasicNameValuePair(map.getKey().toString(), map
					.getValue().toString()));
		}
		
		// Disposicion de datos para mandar al server
		
		nvps.add(new BasicNameValuePair("uWeb", "USUARIO_WEB_PLACEHOLDER"));
		// The credential pairs are added after the caller's pairs, so they appear last in the form
		// body.
		nvps.add(new BasicNameValuePair("cWeb", "CLAVE_WEB_PLACEHOLDER"));
		datos = Comunicacion.conectar(nvps);
		return datos;
	}

	/**
	 * Se comunica con el servidor mandando los datos correspondientes
	 * */
	private static String conectar(List<NameValuePair> nvps) {

		// New HttpClient and Post Header
		String datos = "";

		DefaultHttpClient httpclient = new DefaultHttpClient();

		// Manejando el timeout

		HttpParams httpParams = httpclient.getParams();
		// Both the connect and the read timeouts are 10 seconds, so a stalled server makes the
		// call fail after at most about that long per phase.
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);

		try {
			HttpPost httpost = new HttpPost(URLEFI);

			// Establecer charset
			httpost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));

			// Ejecutamos la peticion
			HttpResponse response = httpclient.execute(httpost);
			// An error while reading the body gives up at once and returns "", and the outer
			// finally still shuts the connection manager down again.
			try {

				// Ingresamos la respuesta que nos dio el servidor al String

				datos = EntityUtils.toString(response.getEntity());
				Log.d(TAG, "doHTTPpost responseString = " + datos);

				// Cerramos la conexion con el server
				httpclient.getConnectionManager().shutdown();
			} catch (Exception e) {
				httpclient.getConnectionManager().shutdown();
				datos = "";
				enviarComandosPS(datos);
				return datos;
			}
		} catch (Exception e) {
			datos = "";
			Log.i(TAG, e.getMessage() + "");
			enviarComandosPS(datos);
		} finally {
			// Cerramos la conexion con el server
			httpclient.getConnectionManager().shutdown();
		}

		return datos;
	}

	/**
	 * Broadcasts the text under the action "lorverio" with extra key COMUNICACION, but only when
	 * it is non-empty. It needs myContext to have been set by the constructor first.
	 */
	private static void enviarComandosPS(String message) {

		try {
			if (!message.equals("")) {

				intentBro = new Intent("lorverio");
				intentBro.putExtra("COMUNICACION", message);
				myContext.sendBroadcast(intentBro);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

}
