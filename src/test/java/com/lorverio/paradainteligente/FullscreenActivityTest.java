/*
 * Robolectric tests of FullscreenActivity: the order in which launching it hands over to
 * activation and location setup, which broadcasts start it, and how stored preferences for order,
 * colours and background change what it draws. The tests share state through static fields of
 * FullscreenActivity and through preferences written with Util.SavePreferences. Tests that change
 * the screen set datosNuevos and then advance the main looper, so that the activity's scheduled
 * refresh runs.
 */
package com.lorverio.paradainteligente;

import static com.lorverio.paradainteligente.Anfitrion.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.TextView;

import com.lorverio.paradainteligente.controlador.Util;
import com.lorverio.runAlIniciar.LocationLoggerServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FullscreenActivityTest {

	/**
	 * Returns the class name of the next activity started from the application context, or null
	 * when none is pending; each call consumes that entry, so consecutive asserts see successive
	 * starts.
	 */
	private String siguiente() {
		Intent i = shadowOf(contexto()).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	@Test
	public void arranqueSigueLaActivacionYLaConfiguracion() throws Exception {
		// Before activation the activity finishes at once and starts Activar. After activar() it
		// keeps sending to ConfigurarUbicacion until configurar() has stored a city and parada.
		assertTrue(abrir(FullscreenActivity.class).isFinishing());
		assertEquals(Activar.class.getName(), siguiente());
		activar();
		assertEquals(ConfigurarUbicacion.class.getName(), siguiente());
		assertTrue(abrir(FullscreenActivity.class).isFinishing());
		assertEquals(ConfigurarUbicacion.class.getName(), siguiente());
		configurar("111", "1001");
		// Only with both steps done does the activity stay open and set both isRunning and
		// isFullscreenActivity.
		FullscreenActivity f = abrir(FullscreenActivity.class);
		assertFalse(f.isFinishing());
		assertTrue(FullscreenActivity.isRunning && FullscreenActivity.isFullscreenActivity);
		assertEquals("El número de parada es 1001", ((TextView) f.findViewById(R.id.textViewParada)).getText().toString());
		f.findViewById(R.id.botonConfiguracion).performClick();
		assertEquals(PrimerMenuPpal.class.getName(), siguiente());
	}

	@Test
	public void soloElArranqueDelEquipoAbreLaPantalla() {
		// The boot broadcast reaches its receiver only when the main looper idles. The same
		// receiver, given a power-connected intent directly, starts nothing.
		contexto().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(FullscreenActivity.class.getName(), siguiente());
		new LocationLoggerServiceManager().onReceive(contexto(), new Intent(Intent.ACTION_POWER_CONNECTED));
		assertNull(siguiente());
	}

	@Test
	public void ordenYColoresDeLasPreferencias() throws Exception {
		activar();
		configurar("111", "1001");
		Util.SavePreferences("ORDEN", "1", contexto());
		Util.SavePreferences("ENCABEZADO", String.valueOf(R.color.rojo), contexto());
		Util.SavePreferences("DATOS", String.valueOf(R.color.azul), contexto());
		FullscreenActivity f = abrir(FullscreenActivity.class);
		// ENCABEZADO and DATOS hold colour resource ids as strings: rojo must show as opaque red
		// on the heading and azul as opaque blue on the first data cell.
		assertEquals(0xFFFF0000, ((TextView) f.findViewById(R.id.textViewLinea)).getCurrentTextColor());
		assertEquals(0xFF0000FF, ((TextView) f.findViewById(R.id.textViewFila1Column1)).getCurrentTextColor());
		// arrayProxArribo is a flat array read three values per row. ORDEN 1 sorts rows by the
		// first value (A, K, Q) and ORDEN 2 by the second (Alfa, Beta, Zeta).
		String[] arribos = { "K", "Zeta", "3 min", "A", "Beta", "ARRIBANDO", "Q", "Alfa", "9 min" };
		FullscreenActivity.cantidadPantallasTotales = 1;
		FullscreenActivity.arrayProxArribo = arribos;
		// datosNuevos asks for a redraw; one second on the looper lets the activity redraw and
		// clear the flag again.
		FullscreenActivity.datosNuevos = true;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(FullscreenActivity.datosNuevos);
		assertEquals("A K Q", columna(f, 1));
		Util.SavePreferences("ORDEN", "2", contexto());
		FullscreenActivity.datosNuevos = true;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("Alfa Beta Zeta", columna(f, 2));
		assertTrue(((TextView) f.findViewById(R.id.textViewHora)).getText().toString().startsWith("Última actualización:"));

		// With TIPOFONDO "archivo", FONDO is a file path, so the background is a bitmap decoded
		// from that file, not a resource (id -1), and it is as wide as the 64-pixel test image.
		String imagen = new java.io.File("src/main/res/drawable/fondo_pantalla.png").getAbsolutePath();
		Util.SavePreferences("FONDO", imagen, contexto());
		Util.SavePreferences("TIPOFONDO", "archivo", contexto());
		FullscreenActivity.datosNuevos = true;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		BitmapDrawable fondo = (BitmapDrawable) f.findViewById(R.id.frameLayoutPpal).getBackground();
		assertEquals(-1, shadowOf(fondo).getCreatedFromResId());
		assertEquals(64, fondo.getBitmap().getWidth());
	}
}
