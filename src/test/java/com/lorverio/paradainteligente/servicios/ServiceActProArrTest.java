/*
 * Runs ServiceActProArr's work on a plain thread beside an open FullscreenActivity and checks how
 * it pages arrivals onto the screen. pantalla stores the configuration and the display preferences
 * (ORDEN 3, SEGPANTALLA 5, SEGPANTALLAARRIBO 7), opens the activity and starts the thread. After
 * each test, detener clears FullscreenActivity.isRunning, then interrupts and joins the thread
 * until it ends.
 */
package com.lorverio.paradainteligente.servicios;

import static com.lorverio.paradainteligente.Anfitrion.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lorverio.paradainteligente.FullscreenActivity;
import com.lorverio.paradainteligente.R;
import com.lorverio.paradainteligente.controlador.Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ServiceActProArrTest {

	private Thread servicio;

	/** Abre la pantalla de la parada y corre el trabajo del servicio en su hilo. */
	private FullscreenActivity pantalla(String ciudad, String parada) throws Exception {
		activar();
		configurar(ciudad, parada);
		Util.SavePreferences("ORDEN", "3", contexto());
		Util.SavePreferences("SEGPANTALLA", "5", contexto());
		Util.SavePreferences("SEGPANTALLAARRIBO", "7", contexto());
		FullscreenActivity f = abrir(FullscreenActivity.class);
		// onHandleIntent is called directly rather than through an intent service, on its own
		// thread, because it keeps working while the screen is running.
		servicio = new Thread(() -> new ServiceActProArr().onHandleIntent(new Intent()));
		servicio.start();
		return f;
	}

	@After
	public void detener() throws InterruptedException {
		FullscreenActivity.isRunning = false;
		// Up to 100 rounds of interrupt and a 100 ms join bound the wait at about ten seconds.
		for (int i = 0; i < 100 && servicio.isAlive(); i++) {
			servicio.interrupt();
			servicio.join(100);
		}
	}

	@Test
	public void llenaLaPantallaPorPaginasConLosArribandoPrimero() throws Exception {
		FullscreenActivity f = pantalla("111", "1001");
		// Ten arrivals are split into two pages. With ORDEN 3 the first page holds 8 rows with the
		// two ARRIBANDO entries on top, and the second page holds the remaining 2.
		esperar("arribos", () -> !columna(f, 1).isEmpty());
		assertEquals(2, FullscreenActivity.cantidadPantallasTotales);
		assertEquals(1, FullscreenActivity.cantidadPantallasConArribando);
		String[] primera = columna(f, 3).split(" ");
		assertEquals("ARRIBANDO", primera[0]);
		assertEquals("ARRIBANDO", primera[1]);
		assertEquals(8, columna(f, 1).split(" ").length);
		// The page with arrivals stays for SEGPANTALLAARRIBO (7 s), so it is still shown after 6 s
		// and replaced after 7. The second page then lasts SEGPANTALLA (5 s) before the first
		// returns.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(8, columna(f, 1).split(" ").length);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(2, columna(f, 1).split(" ").length);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(8, columna(f, 1).split(" ").length);
		assertTrue(columna(f, 1).contains("101") && columna(f, 2).contains("Centro"));
	}

	@Test
	public void sinLaPantallaAbiertaElServicioTermina() throws Exception {
		// With both flags false the service finds no screen and returns. The daemon flag and the
		// 5-second join keep a thread that stays alive from blocking the run.
		FullscreenActivity.isRunning = false;
		FullscreenActivity.isFullscreenActivity = false;
		servicio = new Thread(() -> new ServiceActProArr().onHandleIntent(new Intent()));
		servicio.setDaemon(true);
		servicio.start();
		servicio.join(5000);
		assertFalse(servicio.isAlive());
	}

	@Test
	public void paradaSinDatosMuestraSuFondo() throws Exception {
		// For parada 1003 the screen shows the no-data text and the fondo_pantalla_sin_datos
		// background, and leaves the first column empty.
		FullscreenActivity f = pantalla("111", "1003");
		TextView mensaje = (TextView) f.findViewById(R.id.fullscreen_content);
		esperar("mensaje", () -> mensaje.getText().toString().equals("Sin datos disponibles para esta parada"));
		assertEquals(R.drawable.fondo_pantalla_sin_datos,
				shadowOf(f.findViewById(R.id.frameLayoutPpal).getBackground()).getCreatedFromResId());
		assertEquals("", columna(f, 1));
	}
}
