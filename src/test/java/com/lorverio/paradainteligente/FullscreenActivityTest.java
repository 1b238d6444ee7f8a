package com.lorverio.paradainteligente;

import static com.lorverio.paradainteligente.Anfitrion.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorverio.paradainteligente.controlador.Util;
import com.lorverio.runAlIniciar.LocationLoggerServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FullscreenActivityTest {

	private String siguiente() {
		Intent i = shadowOf(contexto()).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	@Test
	public void arranqueSigueLaActivacionYLaConfiguracion() throws Exception {
		assertTrue(abrir(FullscreenActivity.class).isFinishing());
		assertEquals(Activar.class.getName(), siguiente());
		activar();
		assertEquals(ConfigurarUbicacion.class.getName(), siguiente());
		assertTrue(abrir(FullscreenActivity.class).isFinishing());
		assertEquals(ConfigurarUbicacion.class.getName(), siguiente());
		configurar("111", "1001");
		FullscreenActivity f = abrir(FullscreenActivity.class);
		assertFalse(f.isFinishing());
		assertTrue(FullscreenActivity.isRunning);
	}
}
