/*
 * Tests of the settings list. Each item opens a detail screen whose choices are checked in
 * preferences after the list is left with the back key. On a large screen the detail opens beside
 * the list instead. detalle follows the intent the list starts by building that ItemDetailActivity
 * itself, because Robolectric only records started activities.
 */
package com.lorverio.paradainteligente.visualizacion;

import static com.lorverio.paradainteligente.Anfitrion.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.RadioButton;

import com.lorverio.paradainteligente.FullscreenActivity;
import com.lorverio.paradainteligente.R;
import com.lorverio.paradainteligente.controlador.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ItemListActivityTest {

	private static ListView lista(ItemListActivity a) {
		return ((ItemListFragment) a.getSupportFragmentManager().findFragmentById(R.id.item_list)).getListView();
	}

	/** Toca el item en la lista y abre el detalle que la lista pide. */
	private static ItemDetailActivity detalle(ItemListActivity a, int item) {
		lista(a).performItemClick(null, item, item);
		Intent pedido = shadowOf(a).getNextStartedActivity();
		assertEquals(ItemDetailActivity.class.getName(), pedido.getComponent().getClassName());
		// The recorded intent carries the item chosen, so the detail built from it is the one the
		// list asked for.
		return Robolectric.buildActivity(ItemDetailActivity.class, pedido).setup().get();
	}

	private static String preferencia(String clave) {
		return Util.LoadPreferences(clave, "", contexto());
	}

	@Test
	public void losAjustesElegidosQuedanParaLaPantalla() {
		activar();
		ItemListActivity a = abrir(ItemListActivity.class);
		ItemDetailActivity d = detalle(a, 4);
		// Item 4 holds the order radio buttons and the three timing fields, and reopening it shows
		// the choices just made.
		d.findViewById(R.id.RadioButtonArribo).performClick();
		((EditText) d.findViewById(R.id.editTextSegNormales)).setText("12");
		((EditText) d.findViewById(R.id.editTextSegArribos)).setText("15");
		((EditText) d.findViewById(R.id.editTextMinPeticion)).setText("2");
		d = detalle(a, 4);
		assertTrue(((RadioButton) d.findViewById(R.id.RadioButtonArribo)).isChecked());
		assertEquals("12", ((EditText) d.findViewById(R.id.editTextSegNormales)).getText().toString());

		// Position 5 in item 2's colour gallery ends up as ENCABEZADO rojo with DATOS black.
		// Position 1 in item 0's background gallery becomes FONDO fondo_pantalla_sin_datos with
		// TIPOFONDO "recurso".
		Gallery colores = (Gallery) detalle(a, 2).findViewById(R.id.gallery1);
		colores.performItemClick(null, 5, 5);
		Gallery fondos = (Gallery) detalle(a, 0).findViewById(R.id.gallery1);
		fondos.performItemClick(null, 1, 1);
		d = detalle(a, 1);
		// Item 1 picks its no-data image through ACTION_PICK: the returned file URI is stored as a
		// path in SINDATOS, with TIPOSINDATOS "archivo".
		d.findViewById(R.id.btnGallery).performClick();
		Intent galeria = shadowOf(d).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, galeria.getAction());
		shadowOf(d).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/parada.png")));

		// Back leaves ISCONFIGURADA empty until the dialog is accepted. Accepting sets it to
		// "true", starts FullscreenActivity and finishes the list.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("3", preferencia("ORDEN"));
		assertEquals("12", preferencia("SEGPANTALLA"));
		assertEquals("15", preferencia("SEGPANTALLAARRIBO"));
		assertEquals("2", preferencia("MINPETICION"));
		assertEquals(String.valueOf(R.color.rojo), preferencia("ENCABEZADO"));
		assertEquals(String.valueOf(R.color.black), preferencia("DATOS"));
		assertEquals(String.valueOf(R.drawable.fondo_pantalla_sin_datos), preferencia("FONDO"));
		assertEquals("recurso", preferencia("TIPOFONDO"));
		assertEquals("/sdcard/parada.png", preferencia("SINDATOS"));
		assertEquals("archivo", preferencia("TIPOSINDATOS"));
		assertEquals("", preferencia("ISCONFIGURADA"));
		aceptarDialogo();
		assertEquals("true", preferencia("ISCONFIGURADA"));
		assertEquals(FullscreenActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	@Config(qualifiers = "large")
	public void enPantallaGrandeElDetalleVaAlLado() {
		ItemListActivity a = abrir(ItemListActivity.class);
		lista(a).performItemClick(null, 3, 3);
		// The fragment transaction only runs once the main looper idles.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.item_detail_container) instanceof ItemDetailFragment);
		assertNotNull(a.findViewById(R.id.gallery1));
		assertEquals(3, lista(a).getCheckedItemPosition());
	}
}
