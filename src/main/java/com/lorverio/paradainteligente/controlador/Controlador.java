/*
 * Joins two parallel vectors of names and values into a map and passes it to
 * Comunicacion.comunicacionServidor, returning the server's reply or "" on failure. The
 * constructor sets the static contexts both classes use.
 */
package com.lorverio.paradainteligente.controlador;

import android.content.Context;

import java.util.HashMap;
import java.util.Vector;

public class Controlador {

	public static Context myContext;
	static Comunicacion myCom;
	private static HashMap parametroServidor;
	private static String resultado = "";

	public Controlador(Context context) {
		myContext = context;
		myCom = new Comunicacion(context);
	}

	/**
	 * Se comunica con el servidor web enviando los pares nombre/contenido
	 * */
	public static String comunicacionConServidor(Vector nombre, Vector contenido) {
		parametroServidor = new HashMap();

		try {

			// When the sizes differ, no pairs are added, yet the request is still sent with only
			// the credential pairs. With a repeated name, the later value wins.
			if (contenido.size() == nombre.size()) {
				for (int i = 0; i < contenido.size(); i++) {
					parametroServidor.put(nombre.get(i), contenido.get(i));
				}
			}

			resultado = Comunicacion.comunicacionServidor(parametroServidor);
			
		} catch (Exception e) {
			e.printStackTrace();
			resultado = "";
		}

		return resultado;
	}
}
