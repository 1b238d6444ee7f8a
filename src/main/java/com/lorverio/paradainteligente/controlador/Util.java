/*
 * Offers static helpers for string preferences in one private SharedPreferences file and parses
 * server text into lists of countries, provinces or cities held in shared static ArrayLists.
 * ObtenerArribos builds an arrival request through Controlador and splits the reply into rows, and
 * procesarArribos flattens such rows into triples of fields. Each parse replaces the matching
 * static list, so the last call decides what the list holds.
 */
package com.lorverio.paradainteligente.controlador;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.lorverio.paradainteligente.R;
import com.lorverio.paradainteligente.clases.Ciudad;
import com.lorverio.paradainteligente.clases.Pais;
import com.lorverio.paradainteligente.clases.Provincia;
import com.lorverio.paradainteligente.servicios.EstadoTelefono;

import java.util.ArrayList;
import java.util.Vector;

public class Util {

	/**
	 * commit writes synchronously, so the value is on disk before the method returns.
	 */
	public static void SavePreferences(String key, String value, Context c) {
		SharedPreferences settings = c.getSharedPreferences(
				sharedPrefkey, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String LoadPreferences(String key, String defaultValue,
			Context c) {
		SharedPreferences settings = c.getSharedPreferences(
				sharedPrefkey, Context.MODE_PRIVATE);
		return settings.getString(key, defaultValue);
	}

	
	/**
	 * Every preference read and write in this class goes to this one file name.
	 */
	private static final String sharedPrefkey = "datosAplicacionMovilParada";

	private static final String KEY_USERID = "CODUSERID";
	private static final String KEY_CODPARADA = "CODPARADA";
	private static final String ISACTIVADA = "ISACTIVADA";
	private static final String ISCONFIGURADA = "ISCONFIGURADA";
	private static final String ORDEN = "ORDEN";
	private static final String KEY_ORDEN = "ORDEN";
	private static final String KEY_USERID_NOFINAL = "CODUSERIDNOFINAL";

	// Valores de busqueda diccionario(pais,Provincia,Ciudad)
	
	public static final int PAIS = 1;
	public static final int PROVINCIA = 2;
	public static final int CIUDAD = 3;
	private static final int LINEA = 1;
	private static final int BANDERA = 2;
	private static final int ARRIBO = 3;

	// Elementos de configuracion del dispositivo
	
	public static ArrayList<Pais> arrayListPais;
	public static ArrayList<Provincia> arrayListProvincia;
	public static ArrayList<Ciudad> arrayListCiudad;

	
	/**
	 * Procesa el String con los resultados obtenidos de la web
	 * */
	public static String[] procesarRecurso(String aux_Lineas, int proceso) {

		// Keeps the text after the first '#'. With no '#', indexOf gives -1, so the whole string
		// is kept.
		String aux1 = aux_Lineas.substring(aux_Lineas.indexOf("#") + 1,
				aux_Lineas.length());
		String aux2;
		try {
			// Cuts at the next '#'. When there is none, substring(0, -1) throws and the whole
			// remainder is kept. Trace: "x#1;Uno|2;Dos#y" gives "1;Uno|2;Dos".
			aux2 = aux1.substring(0, aux1.indexOf("#"));
		} catch (Exception e) {
			aux2 = aux1;
		}

		String auxt = aux2.substring(aux2.indexOf("0|#") + 1, aux2.length())
				.replace("#", "");
		// Items are separated by '|', so the trace above yields ["1;Uno", "2;Dos"]. An empty input
		// yields one empty item, which then fails to parse.
		String[] aux = auxt.split("\\|");

		String[] res = new String[aux.length];

		// The list for the chosen kind is replaced before filling. An unknown proceso fills no
		// list but still returns the descriptions.
		switch (proceso) {
		case Util.PAIS:
			arrayListPais = new ArrayList<Pais>();
			break;
		case Util.PROVINCIA:
			arrayListProvincia = new ArrayList<Provincia>();
			break;
		case Util.CIUDAD:
			arrayListCiudad = new ArrayList<Ciudad>();
			break;
		}

		if (aux.length > 0) {

			for (int i = 0; i < aux.length; i++) {
				try {

					// Each item is "code;description" with an integer code, e.g. "2;Dos" gives
					// Pais(2, "Dos") and res[i] = "Dos".
					String[] auxsplit = aux[i].split(";");
					int aux_codigo = Integer.parseInt(auxsplit[0].trim());
					String aux_desc = auxsplit[1];
					res[i] = aux_desc;

					switch (proceso) {
					case Util.PAIS:
						Pais pais = new Pais(aux_codigo, aux_desc);
						arrayListPais.add(pais);
						break;
					case Util.PROVINCIA:
						Provincia prov = new Provincia(aux_codigo, aux_desc);
						arrayListProvincia.add(prov);
						break;
					case Util.CIUDAD:
						Ciudad ciud = new Ciudad(aux_codigo, aux_desc);
						arrayListCiudad.add(ciud);
						break;
					default:
						
					}

				} catch (Exception e) {
					// A bad item (non-numeric code or missing ';') returns null and leaves the
					// static list holding only the items before it.
					System.out.println(e.getMessage() + "");
					return null;
				}

			}
		}

		return res;

	}

	/**
	 * Obtiene los arribos de la parada seleccionada
	 * */
	public String[] ObtenerArribos(String identificadorParada,
			String descripcionLinea, Context contex, Boolean buscaTodos) {

		String arribo = "";
		String[] arriboParadas = null;
		// Creating a Controlador sets the static contexts that Comunicacion needs. The user id
		// comes from preferences, with "" as the default.
		new Controlador(contex);
		String userId = Util.LoadPreferences(KEY_USERID_NOFINAL,
				"", contex);
		Vector<String> nombre = new Vector<String>();
		Vector<String> contenido = new Vector<String>();
		nombre.addElement("funcion");
		// buscaTodos is unboxed outside the try, so null throws NullPointerException to the
		// caller.
		if (buscaTodos) {
			contenido.addElement("ArriboParada");
		} else {
			contenido.addElement("ArriboParadaLinea");
		}
		nombre.addElement("userId");
		contenido.addElement(userId);
		nombre.addElement("identificadorParada");
		contenido.addElement(identificadorParada);
		nombre.addElement("descripcionLinea");
		contenido.addElement(descripcionLinea);
		try {
			String resultadoArribo = Controlador
					.comunicacionConServidor(nombre, contenido);

			// The request has already been sent at this point, and the connectivity check only
			// decides whether the reply is used or a no-connection toast is shown instead.
			if ((EstadoTelefono.var_conexion3g && EstadoTelefono.var_intSignalLevel > EstadoTelefono.POOR)
					|| EstadoTelefono.checkInternetConnection(contex)) {
				if (resultadoArribo.contains("//")) {

					// Keeps the text before "<!DOCTYPE" and splits rows on "//". If that marker is
					// absent, substring throws, the exception is swallowed and null is returned.
					arribo = resultadoArribo.substring(0,
							resultadoArribo.indexOf("<!DOCTYPE")).trim();
					arriboParadas = arribo.split("//");

				}
			} else {
				Toast.makeText(contex,
						contex.getString(R.string.mensajenoexisteconexion),
						Toast.LENGTH_LONG).show();

			}
		} catch (Exception e) {
		}

		return arriboParadas;
	}

	/**
	 * Turns "10|Centro|5 min//11|Norte|8 min" into ["10","Centro","5 min","11","Norte","8 min"],
	 * three trimmed fields per row.
	 */
	public String[] procesarArribos(String arribosBruto) {

		String[] arriboParadas = null;
		String[] arriboRenglon;
		String[] arriboParadasFinal = null;

		try {
			if (arribosBruto.contains("//")) {

				arriboParadas = arribosBruto.split("//");

			}

			// Cada renglon aporta tres valores separados por "|"
			arriboParadasFinal = new String[arriboParadas.length * 3];
			int j = 0;
			for (int i = 0; i < arriboParadas.length; i++) {
				// Replacing '|' with "//" lets one split separate the fields. A row with fewer
				// than three fields throws, and the partly filled array is returned with null
				// slots.
				arriboRenglon = arriboParadas[i].replace("|", "//").split("//");
				arriboParadasFinal[j] = arriboRenglon[0].trim();
				j++;
				arriboParadasFinal[j] = arriboRenglon[1].trim();
				j++;
				arriboParadasFinal[j] = arriboRenglon[2].trim();
				j++;
			}

			// Input without "//" leaves arriboParadas null, so its length throws, the exception is
			// caught and null is returned.
			return arriboParadasFinal;
		} catch (Exception e) {
		}
		return arriboParadasFinal;
	}
}
