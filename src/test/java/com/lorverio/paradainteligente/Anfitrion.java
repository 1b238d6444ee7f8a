package com.lorverio.paradainteligente;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lorverio.paradainteligente.controlador.Controlador;
import com.lorverio.paradainteligente.controlador.Util;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Vector;
import java.util.function.BooleanSupplier;

/** Ayuda de las pruebas: hace la parte del dispositivo y del usuario. */
public class Anfitrion {

	public static Application contexto() {
		return RuntimeEnvironment.getApplication();
	}

	/** Mueve el looper principal, con el reloj a la par del tiempo real, hasta que se cumpla. */
	public static void esperar(String que, BooleanSupplier condicion) throws InterruptedException {
		long fin = System.currentTimeMillis() + 20000;
		while (!condicion.getAsBoolean() && System.currentTimeMillis() < fin) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Thread.sleep(50);
		}
		assertTrue("sin " + que, condicion.getAsBoolean());
	}

	/** Crea la activity y, si no termina en onCreate, la muestra. */
	public static <T extends Activity> T abrir(Class<T> clase) {
		ActivityController<T> c = Robolectric.buildActivity(clase).create();
		if (!c.get().isFinishing()) {
			c.start().postCreate(null).resume().visible();
		}
		return c.get();
	}

	/** Activa la app como el usuario: el codigo que Activar acepta en su pantalla. */
	public static Activar activar() {
		new File(Activar.SHARED_PATH).getParentFile().mkdirs();
		Activar a = abrir(Activar.class);
		((EditText) a.findViewById(R.id.txtActivacion)).setText("123123123123123123");
		a.findViewById(R.id.btnAceptar).performClick();
		aceptarDialogo();
		return a;
	}

	public static void aceptarDialogo() {
		pulsar(DialogInterface.BUTTON_POSITIVE);
	}

	public static void pulsar(int boton) {
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(boton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static AlertDialog dialogo() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Configura la parada con un usuario que el servidor da para su ciudad. */
	public static void configurar(String ciudad, String parada) throws Exception {
		operador.Servidor.compartido();
		Vector<String> nombre = new Vector<String>();
		Vector<String> contenido = new Vector<String>();
		nombre.add("funcion");
		contenido.add("ConfiguracionUsuario");
		nombre.add("codigoCiudad");
		contenido.add(ciudad);
		new Controlador(contexto());
		String userId = Controlador.comunicacionConServidor(nombre, contenido).split("\\||<")[1];
		Util.SavePreferences("CODUSERIDNOFINAL", userId, contexto());
		Util.SavePreferences("CODUSERID", userId, contexto());
		Util.SavePreferences("CODIDPARADA", parada, contexto());
		Util.SavePreferences("ISCONFIGURADA", "true", contexto());
	}

	/** Los textos de una columna de la pagina que se ve. */
	public static String columna(FullscreenActivity f, int columna) {
		StringBuilder s = new StringBuilder();
		for (int fila = 1; fila <= 8; fila++) {
			int id = f.getResources().getIdentifier("textViewFila" + fila + "Column" + columna, "id", f.getPackageName());
			s.append(' ').append(((TextView) f.findViewById(id)).getText());
		}
		return s.toString().trim();
	}
}
