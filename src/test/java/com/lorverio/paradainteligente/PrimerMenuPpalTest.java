/*
 * Checks the first menu: back is reported as handled, one button opens ItemListActivity, and the
 * location button opens ConfigurarUbicacion, resets ISCONFIGURADA to "false" and finishes the
 * menu.
 */
package com.lorverio.paradainteligente;

import static com.lorverio.paradainteligente.Anfitrion.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import com.lorverio.paradainteligente.controlador.Util;
import com.lorverio.paradainteligente.visualizacion.ItemListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrimerMenuPpalTest {

	@Test
	public void cadaBotonAbreSuPantalla() {
		PrimerMenuPpal menu = abrir(PrimerMenuPpal.class);
		assertTrue(menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		menu.findViewById(R.id.btnConfigVisualizacion).performClick();
		assertEquals(ItemListActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		// ISCONFIGURADA is set to "true" first, so the assert below can see the location button
		// overwrite it with "false".
		Util.SavePreferences("ISCONFIGURADA", "true", menu);
		menu = abrir(PrimerMenuPpal.class);
		menu.findViewById(R.id.btnConfigUbicacion).performClick();
		assertEquals(ConfigurarUbicacion.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertEquals("false", Util.LoadPreferences("ISCONFIGURADA", "", menu));
		assertTrue(menu.isFinishing());
	}
}
