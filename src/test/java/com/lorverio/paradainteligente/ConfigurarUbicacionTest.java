/*
 * Robolectric tests of the location setup screen, run against the operator server stub. Before
 * each test the shared server is started, the app is activated and the screen is opened; each test
 * then waits with esperar until CODUSERIDNOFINAL is saved, which happens once the screen has its
 * first server answer. The tests follow the country, province and city spinners, reject an empty
 * stop and an unknown stop, finish setup with a known stop, and check the retry dialog shown when
 * the server is stopped.
 */
package com.lorverio.paradainteligente;

import static com.lorverio.paradainteligente.Anfitrion.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Spinner;

import com.lorverio.paradainteligente.controlador.Util;
import com.lorverio.paradainteligente.servicios.ServiceActProArr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfigurarUbicacionTest {

	private ConfigurarUbicacion pantalla;

	@Before
	public void abrirConElServidor() throws Exception {
		// The server must be running before the screen opens, because every test waits for its
		// answer.
		operador.Servidor.compartido();
		activar();
		pantalla = abrir(ConfigurarUbicacion.class);
	}

	private String preferencia(String clave) {
		return Util.LoadPreferences(clave, "", pantalla);
	}

	private String elegido(int spinner) {
		return String.valueOf(((Spinner) pantalla.findViewById(spinner)).getSelectedItem());
	}

	/**
	 * Types the stop number and presses the configure button, the same steps a user takes.
	 */
	private void finalizar(String parada) {
		((EditText) pantalla.findViewById(R.id.editTextParada)).setText(parada);
		pantalla.findViewById(R.id.botonConfiguracion).performClick();
	}

	@Test
	public void losSpinnersSiguenPaisProvinciaYCiudad() throws Exception {
		esperar("usuario", () -> !preferencia("CODUSERIDNOFINAL").isEmpty());
		assertEquals("Rosario", elegido(R.id.spinnerSeleccioneCiudad));
		assertEquals(2, ((Spinner) pantalla.findViewById(R.id.spinnerSeleccionePais)).getCount());
		String primerUsuario = preferencia("CODUSERIDNOFINAL");
		((Spinner) pantalla.findViewById(R.id.spinnerSeleccionePais)).setSelection(1);
		// Waits for both the new city and a changed user id, so the assertions below run after the
		// second server answer rather than the first.
		esperar("ciudad de Uruguay", () -> "Montevideo".equals(elegido(R.id.spinnerSeleccioneCiudad))
				&& !preferencia("CODUSERIDNOFINAL").equals(primerUsuario));
		assertEquals("Montevideo", elegido(R.id.spinnerSeleccioneProvincia));
		assertEquals("2", preferencia("CODPAIS"));
		assertEquals("211", preferencia("CODCIUD"));
		assertTrue(pantalla.findViewById(R.id.editTextParada).isEnabled());
		// true means the screen consumes the back key.
		assertTrue(pantalla.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}

	@Test
	public void paradaVaciaODeOtraCiudadSeRechaza() throws Exception {
		esperar("usuario", () -> !preferencia("CODUSERIDNOFINAL").isEmpty());
		finalizar("");
		// The empty-stop toast appears without a server call, while "2001" needs the server's
		// answer and so is awaited.
		assertEquals(pantalla.getString(R.string.ingresarParada), ShadowToast.getTextOfLatestToast());
		finalizar("2001");
		esperar("aviso", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Parada inexistente"));
		assertEquals("", preferencia("ISCONFIGURADA"));
	}

	@Test
	public void paradaConocidaTerminaLaConfiguracion() throws Exception {
		esperar("usuario", () -> !preferencia("CODUSERIDNOFINAL").isEmpty());
		finalizar("1001");
		esperar("dialogo", () -> dialogo() != null && dialogo().isShowing()
				&& "Configuración exitosa !!!".equals(shadowOf(dialogo()).getMessage().toString()));
		// The service has already been started before the success dialog is accepted.
		assertEquals(ServiceActProArr.class.getName(), shadowOf(pantalla).getNextStartedService().getComponent().getClassName());
		aceptarDialogo();
		// Accepting the dialog copies the provisional user id into CODUSERID.
		assertEquals(preferencia("CODUSERIDNOFINAL"), preferencia("CODUSERID"));
		assertEquals("1001", preferencia("CODIDPARADA"));
		assertEquals("true", preferencia("ISCONFIGURADA"));
		assertEquals(FullscreenActivity.class.getName(), shadowOf(pantalla).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sinServidorOfreceReintentar() throws Exception {
		esperar("usuario", () -> !preferencia("CODUSERIDNOFINAL").isEmpty());
		// The server is stopped only after the first answer, so the reopened screen is the one
		// that meets the failed connection; finally restarts it on port 80 so later tests find it.
		operador.Servidor.compartido().detener();
		try {
			pantalla = abrir(ConfigurarUbicacion.class);
			esperar("dialogo de conexion", () -> dialogo() != null && dialogo().isShowing()
					&& shadowOf(dialogo()).getMessage().toString().startsWith("Error en la conexión a internet"));
		} finally {
			operador.Servidor.compartido().iniciar(80);
		}
		assertEquals("Reintentar", dialogo().getButton(android.content.DialogInterface.BUTTON_POSITIVE).getText().toString());
		// The negative button closes the screen instead of retrying.
		pulsar(android.content.DialogInterface.BUTTON_NEGATIVE);
		assertTrue(pantalla.isFinishing());
	}
}
