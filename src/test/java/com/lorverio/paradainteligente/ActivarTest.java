/*
 * Robolectric tests of the activation screen, driven through its views and the Anfitrion helpers.
 * One test checks that a short code and a wrong code each show their own error, leave ISACTIVADA
 * empty and start no activity. Another activates with the helper's accepted code and checks the
 * preference, the map serialized at Activar.SHARED_PATH and the move on to ConfigurarUbicacion.
 * The last checks that cancel finishes the screen.
 */
package com.lorverio.paradainteligente;

import static com.lorverio.paradainteligente.Anfitrion.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.lorverio.paradainteligente.controlador.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ActivarTest {

	@Test
	public void codigoCortoOIncorrectoNoActiva() {
		Activar a = abrir(Activar.class);
		TextView error = (TextView) a.findViewById(R.id.lblError);
		((EditText) a.findViewById(R.id.txtActivacion)).setText("12312312");
		a.findViewById(R.id.btnAceptar).performClick();
		// The first code has eight digits and fails the length check; the second has eighteen
		// digits and is rejected as wrong.
		assertEquals(a.getString(R.string.mensajedigitosfaltantesactivacion), error.getText().toString());
		((EditText) a.findViewById(R.id.txtActivacion)).setText("999999999999999999");
		a.findViewById(R.id.btnAceptar).performClick();
		assertEquals(a.getString(R.string.mensajecodigoincorrecto), error.getText().toString());
		assertEquals("", Util.LoadPreferences("ISACTIVADA", "", a));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void codigoAceptadoActivaRespaldaYAbreLaConfiguracion() throws Exception {
		Activar a = activar();
		assertEquals("true", Util.LoadPreferences("ISACTIVADA", "", a));
		// The backup is read as one serialized Map, and try-with-resources closes the stream even
		// if the assertion fails.
		try (ObjectInputStream respaldo = new ObjectInputStream(new FileInputStream(Activar.SHARED_PATH))) {
			assertEquals("true", ((Map<?, ?>) respaldo.readObject()).get("ISACTIVADA"));
		}
		assertEquals(ConfigurarUbicacion.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void cancelarCierra() {
		Activar a = abrir(Activar.class);
		a.findViewById(R.id.btnCancelar).performClick();
		assertTrue(a.isFinishing());
	}
}
