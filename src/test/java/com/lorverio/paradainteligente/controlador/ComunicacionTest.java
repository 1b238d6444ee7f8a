/*
 * Tests of the request path to the server. pedir turns name and value pairs into the two parallel
 * vectors that Controlador.comunicacionConServidor sends, and ConfigurarUbicacion.procesarRecurso
 * fills static lists of FullscreenActivity from the answer. Arrivals go through ServicioWebSoap
 * and Util.procesarArribos. Before each test the shared operador.Servidor is obtained, a
 * Controlador is built on the test context and ConfigurarUbicacion.myContext is set.
 */
package com.lorverio.paradainteligente.controlador;

import static com.lorverio.paradainteligente.Anfitrion.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorverio.paradainteligente.ConfigurarUbicacion;
import com.lorverio.paradainteligente.FullscreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class ComunicacionTest {

	@Before
	public void servidor() throws Exception {
		operador.Servidor.compartido();
		new Controlador(contexto());
		ConfigurarUbicacion.myContext = contexto();
	}

	/**
	 * Arguments alternate name and value, so "funcion", "Paises" gives one pair. An odd count
	 * throws ArrayIndexOutOfBoundsException when reading the value of the last name.
	 */
	private static String pedir(String... pares) {
		Vector<String> nombre = new Vector<String>();
		Vector<String> contenido = new Vector<String>();
		for (int i = 0; i < pares.length; i += 2) {
			nombre.add(pares[i]);
			contenido.add(pares[i + 1]);
		}
		return Controlador.comunicacionConServidor(nombre, contenido);
	}

	@Test
	public void listasDelServidorVaciasYErrores() {
		// procesarRecurso returns 0 on success, also when the list comes back empty (codigoPais
		// 9). It returns -1 when codigoPais is missing, and its toast appears once the main looper
		// idles.
		assertEquals(0, ConfigurarUbicacion.procesarRecurso(pedir("funcion", "Paises"), ConfigurarUbicacion.PAIS));
		assertEquals("[Argentina, Uruguay]", FullscreenActivity.arrayListPais.toString());
		assertEquals(1, FullscreenActivity.arrayListPais.get(0).get_codigo());

		assertEquals(0, ConfigurarUbicacion.procesarRecurso(pedir("funcion", "Provincias", "codigoPais", "9"), ConfigurarUbicacion.PROVINCIA));
		assertTrue(FullscreenActivity.arrayListProvincia.isEmpty());

		assertEquals(-1, ConfigurarUbicacion.procesarRecurso(pedir("funcion", "Provincias"), ConfigurarUbicacion.PROVINCIA));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Error en el servidor (A)", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void arribosPorSoapEnTernas() {
		// The configuration answer is split on "|" or "<", and its second piece is passed as the
		// user to the SOAP call.
		String usuario = pedir("funcion", "ConfiguracionUsuario", "codigoCiudad", "111").split("\\||<")[1];
		String[] ternas = new Util().procesarArribos(
				ServicioWebSoap.RecuperarHorarioParadaInteligente("u", "c", "1001", usuario));
		// procesarArribos flattens the answer into triples, so 30 entries are ten arrivals. For
		// parada 2001 the first entry is the server's message.
		assertEquals(30, ternas.length);
		assertTrue(Arrays.asList(ternas).containsAll(Arrays.asList("101", "Centro", "ARRIBANDO", "Funes")));
		assertEquals("Parada inexistente", new Util().procesarArribos(
				ServicioWebSoap.RecuperarHorarioParadaInteligente("u", "c", "2001", usuario))[0]);
	}

	@Test
	public void sinServidorNoHayDatos() throws Exception {
		// With the server stopped, the SOAP call returns "-1|ERROR", procesarArribos turns that
		// into null and procesarRecurso returns -1. The finally block restarts the server with
		// iniciar(80), so later tests find it running.
		operador.Servidor.compartido().detener();
		try {
			assertEquals("-1|ERROR", ServicioWebSoap.RecuperarHorarioParadaInteligente("u", "c", "1001", "1"));
			assertNull(new Util().procesarArribos("-1|ERROR"));
			assertEquals(-1, ConfigurarUbicacion.procesarRecurso(pedir("funcion", "Paises"), ConfigurarUbicacion.PAIS));
		} finally {
			operador.Servidor.compartido().iniciar(80);
		}
	}
}
