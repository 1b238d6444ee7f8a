/*
 * Decides at start-up which screen the device shows and, once the app is activated and configured,
 * runs the arrivals board. onCreate sends the user on to Activar or ConfigurarUbicacion and
 * finishes whenever a preference is not exactly "true"; otherwise it starts both services, applies
 * the saved colours and background, and caches the 8x3 grid of cells. While the screen is resumed,
 * a one-second poll on the main-thread handler takes arrayProxArribo each time datosNuevos is
 * raised, regroups it into rows of three, sorts them by the saved order and shows eight rows per
 * page. A second runnable turns the page after a delay read from preferences, and onPause removes
 * both runnables.
 */
package com.lorverio.paradainteligente;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.lorverio.paradainteligente.clases.Ciudad;
import com.lorverio.paradainteligente.clases.Pais;
import com.lorverio.paradainteligente.clases.Provincia;
import com.lorverio.paradainteligente.controlador.Util;
import com.lorverio.paradainteligente.servicios.EstadoTelefono;
import com.lorverio.paradainteligente.servicios.ServiceActProArr;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

/**
 * Pantalla de inicio. Sin activar abre Activar; sin configurar, ConfigurarUbicacion; si no,
 * muestra los proximos arribos que ServiceActProArr deja en los campos estaticos, pagina por
 * pagina.
 */
public class FullscreenActivity extends Activity {

	public static Context myContext;
	public static boolean isFullscreenActivity;
	public static boolean isRunning;
	/**
	 * Cleared by revisarDatos once a batch is drawn; nothing in this class sets it.
	 */
	public static boolean datosNuevos;
	/**
	 * Flat array in which each arrival takes three consecutive entries: line, destination,
	 * arrival. A null second entry means the first entry is a message.
	 */
	public static String[] arrayProxArribo;
	public static final int CANTARRIBOSPORPANTALLA = 8;
	/**
	 * Read here but never assigned in this class; the page index wraps modulo this value.
	 */
	public static int cantidadPantallasTotales;
	public static int cantidadPantallasConArribando;
	public static int ciclos;
	public static int duracionCicloTotal;
	public static ArrayList<Pais> arrayListPais;
	public static ArrayList<Provincia> arrayListProvincia;
	public static ArrayList<Ciudad> arrayListCiudad;

	private static final String ISACTIVADA = "ISACTIVADA";
	private static final String ISCONFIGURADA = "ISCONFIGURADA";
	private static final String KEY_IDPARADA = "CODIDPARADA";
	private static final String KEY_ORDEN = "ORDEN";
	private static final String KEY_SEGPANTALLA = "SEGPANTALLA";
	private static final String KEY_SEGPANTALLAARRIBO = "SEGPANTALLAARRIBO";
	private static final String FONDO = "FONDO";
	private static final String TIPOFONDO = "TIPOFONDO";
	private static final String ENCABEZADO = "ENCABEZADO";
	private static final String DATOS = "DATOS";
	private static final String SINDATOS = "SINDATOS";
	private static final String TIPOSINDATOS = "TIPOSINDATOS";
	private static final String ARRIBANDO = "ARRIBANDO";

	/**
	 * Resource ids by row and column, in the same column order as each three-string row in filas.
	 */
	private static final int[][] CELDAS = {
			{ R.id.textViewFila1Column1, R.id.textViewFila1Column2, R.id.textViewFila1Column3 },
			{ R.id.textViewFila2Column1, R.id.textViewFila2Column2, R.id.textViewFila2Column3 },
			{ R.id.textViewFila3Column1, R.id.textViewFila3Column2, R.id.textViewFila3Column3 },
			{ R.id.textViewFila4Column1, R.id.textViewFila4Column2, R.id.textViewFila4Column3 },
			{ R.id.textViewFila5Column1, R.id.textViewFila5Column2, R.id.textViewFila5Column3 },
			{ R.id.textViewFila6Column1, R.id.textViewFila6Column2, R.id.textViewFila6Column3 },
			{ R.id.textViewFila7Column1, R.id.textViewFila7Column2, R.id.textViewFila7Column3 },
			{ R.id.textViewFila8Column1, R.id.textViewFila8Column2, R.id.textViewFila8Column3 } };

	private final Handler handler = new Handler();
	private final TextView[][] celdas = new TextView[CANTARRIBOSPORPANTALLA][3];
	private View fondo;
	private TextView txtMensaje;
	private TextView txtHora;
	/**
	 * Replaced by a new array on each batch, never edited in place; empty means no rows are drawn
	 * and no page turn is scheduled.
	 */
	private String[][] filas = new String[0][];
	private String orden;
	/**
	 * Zero-based page index; page p shows rows p*8 to p*8+7.
	 */
	private int pantalla;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myContext = getApplicationContext();
		// A missing value counts as not activated, and the return comes before setContentView, so
		// no views are looked up for a screen that is about to close.
		if (!"true".equals(Util.LoadPreferences(ISACTIVADA, "", myContext))) {
			abrir(Activar.class);
			return;
		}
		if (!"true".equals(Util.LoadPreferences(ISCONFIGURADA, "", myContext))) {
			abrir(ConfigurarUbicacion.class);
			return;
		}
		setContentView(R.layout.activity_fullscreen);
		// Set only after both checks pass; onDestroy clears it.
		isRunning = true;
		startService(new Intent(this, EstadoTelefono.class));
		startService(new Intent(this, ServiceActProArr.class));

		fondo = findViewById(R.id.frameLayoutPpal);
		txtMensaje = (TextView) findViewById(R.id.fullscreen_content);
		txtHora = (TextView) findViewById(R.id.textViewHora);
		((TextView) findViewById(R.id.textViewParada)).setText(getString(R.string.el_n_mero_de_parada_es)
				+ " " + Util.LoadPreferences(KEY_IDPARADA, "", myContext));
		// Colours are read once per creation, so a colour changed in settings shows only after the
		// activity is created again.
		int colorEncabezado = color(ENCABEZADO);
		for (int id : new int[] { R.id.textViewLinea, R.id.textViewBandera, R.id.textViewArribo }) {
			((TextView) findViewById(id)).setTextColor(colorEncabezado);
		}
		int colorDatos = color(DATOS);
		for (int f = 0; f < CANTARRIBOSPORPANTALLA; f++) {
			for (int c = 0; c < 3; c++) {
				celdas[f][c] = (TextView) findViewById(CELDAS[f][c]);
				celdas[f][c].setTextColor(colorDatos);
			}
		}
		ponerFondo(FONDO, TIPOFONDO, R.drawable.fondo_pantalla);
		findViewById(R.id.botonConfiguracion).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				abrir(PrimerMenuPpal.class);
			}
		});
	}

	/**
	 * Finishing here keeps the back key from returning to this screen.
	 */
	private void abrir(Class<?> pantallaSiguiente) {
		startActivity(new Intent(this, pantallaSiguiente));
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isFullscreenActivity = true;
		handler.post(revisarDatos);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isFullscreenActivity = false;
		// revisarDatos reposts itself, so without this removal it would keep polling while the
		// screen is hidden.
		handler.removeCallbacks(revisarDatos);
		handler.removeCallbacks(pasarPantalla);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isRunning = false;
	}

	/** Toma los datos que deja ServiceActProArr cada vez que marca datosNuevos. */
	private final Runnable revisarDatos = new Runnable() {
		@Override
		public void run() {
			// If the flag is up but the array is still null, the flag stays raised and the batch
			// is drawn on a later poll.
			if (datosNuevos && arrayProxArribo != null) {
				mostrarArribos(arrayProxArribo);
				datosNuevos = false;
			}
			handler.postDelayed(this, 1000);
		}
	};

	private final Runnable pasarPantalla = new Runnable() {
		@Override
		public void run() {
			// With 3 pages the index runs 0, 1, 2, 0.
			pantalla = (pantalla + 1) % cantidadPantallasTotales;
			mostrarPantalla();
		}
	};

	private void mostrarArribos(String[] datos) {
		txtHora.setText(getString(R.string.ultima_actualizacion) + " "
				+ new SimpleDateFormat("HH:mm:ss").format(new Date()));
		// Cancelling the pending turn stops two page-turn chains from running at once after a new
		// batch, and the new batch starts at page 0.
		handler.removeCallbacks(pasarPantalla);
		pantalla = 0;
		// Un texto del servidor, como "Sin datos disponibles para esta parada", llega sin columnas
		if (datos[1] == null) {
			// Emptying filas makes mostrarPantalla blank every cell and schedule no page turn, so
			// the message stays on screen.
			filas = new String[0][];
			txtMensaje.setText(datos[0]);
			ponerFondo(SINDATOS, TIPOSINDATOS, R.drawable.fondo_pantalla_sin_datos);
			mostrarPantalla();
			return;
		}
		txtMensaje.setText("");
		ponerFondo(FONDO, TIPOFONDO, R.drawable.fondo_pantalla);
		// Integer division drops an incomplete trailing group; 7 entries give 2 rows and the
		// seventh entry is ignored.
		filas = new String[datos.length / 3][];
		for (int i = 0; i < filas.length; i++) {
			filas[i] = new String[] { datos[3 * i], datos[3 * i + 1], datos[3 * i + 2] };
		}
		// Read again on each batch, so a changed order applies to the next data.
		orden = Util.LoadPreferences(KEY_ORDEN, "2", myContext);
		// 1 por linea, 2 por destino, 3 primero los que estan arribando
		Arrays.sort(filas, new Comparator<String[]>() {
			@Override
			public int compare(String[] a, String[] b) {
				// Lines and destinations compare as text, so "10" sorts before "9". Arrays.sort on
				// objects is stable, so rows that tie keep their arrival order.
				if (orden.equals("1")) {
					return a[0].compareTo(b[0]);
				}
				if (orden.equals("2")) {
					return a[1].compareTo(b[1]);
				}
				// false sorts before true, so negating the test puts rows whose third column is
				// ARRIBANDO first.
				return Boolean.compare(!ARRIBANDO.equals(a[2]), !ARRIBANDO.equals(b[2]));
			}
		});
		mostrarPantalla();
	}

	private void mostrarPantalla() {
		for (int f = 0; f < CANTARRIBOSPORPANTALLA; f++) {
			// Global row index; row 0 of page 1 is row 8.
			int i = pantalla * CANTARRIBOSPORPANTALLA + f;
			for (int c = 0; c < 3; c++) {
				// Cells past the last row are blanked so a short last page does not keep rows from
				// the page before.
				celdas[f][c].setText(i < filas.length ? filas[i][c] : "");
			}
		}
		if (filas.length > 0) {
			// Only order "3" uses the longer arrival delay, and only on the first
			// cantidadPantallasConArribando pages.
			boolean conArribando = orden.equals("3") && pantalla < cantidadPantallasConArribando;
			// The delay is stored as text, so a non-numeric value throws NumberFormatException
			// here.
			int segundos = Integer.valueOf(conArribando ? Util.LoadPreferences(KEY_SEGPANTALLAARRIBO, "30", myContext)
					: Util.LoadPreferences(KEY_SEGPANTALLA, "20", myContext));
			// Each page schedules the next one, so the cycle continues until mostrarArribos or
			// onPause removes it.
			handler.postDelayed(pasarPantalla, segundos * 1000L);
		}
	}

	/**
	 * The preference holds a colour resource id as decimal text, black by default; it is resolved
	 * to the actual colour value.
	 */
	private int color(String clave) {
		return getResources().getColor(
				Integer.parseInt(Util.LoadPreferences(clave, String.valueOf(R.color.black), myContext)));
	}

	/** "recurso": el valor es un drawable de la app; si no, la ruta de una imagen. */
	private void ponerFondo(String clave, String claveTipo, int porDefecto) {
		// The default is the given drawable's resource id as text, which the "recurso" branch can
		// parse.
		String valor = Util.LoadPreferences(clave, String.valueOf(porDefecto), myContext);
		if ("recurso".equals(Util.LoadPreferences(claveTipo, "recurso", myContext))) {
			fondo.setBackgroundResource(Integer.parseInt(valor));
		} else {
			// createFromPath returns null for a file it cannot decode, and a null drawable removes
			// the background.
			fondo.setBackgroundDrawable(Drawable.createFromPath(valor));
		}
	}
}
