/*
 * Main menu with two image buttons, each of which starts another screen and finishes this one so
 * the menu leaves the back stack. The location button first stores ISCONFIGURADA as "false"
 * through Util, then opens ConfigurarUbicacion. The display button opens ItemListActivity
 * directly. The back key is consumed, so it does nothing on this screen.
 */
package com.lorverio.paradainteligente;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.lorverio.paradainteligente.controlador.Util;
import com.lorverio.paradainteligente.visualizacion.ItemListActivity;

public class PrimerMenuPpal extends Activity {

	/**
	 * Static application context, reassigned on every onCreate and passed to Util when saving
	 * preferences.
	 */
	public static Context myContext;

	private static String TAG = " | PRIMERMENUPPAL |";
	public static ImageButton btnConfigVisualizacion;
	public static ImageButton btnConfigUbicacion;
	private static final String ISCONFIGURADA = "ISCONFIGURADA";

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.primermenuprincipal);
		myContext = getApplicationContext();
		btnConfigVisualizacion = (ImageButton) findViewById(R.id.btnConfigVisualizacion);
		btnConfigUbicacion = (ImageButton) findViewById(R.id.btnConfigUbicacion);

		btnConfigVisualizacion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(PrimerMenuPpal.this,
						ItemListActivity.class));
				PrimerMenuPpal.this.finish();
			}

		});

		btnConfigUbicacion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Resets the configured flag before the location screen opens.
				Util.SavePreferences(ISCONFIGURADA, "false", myContext);
				startActivity(new Intent(PrimerMenuPpal.this,
						ConfigurarUbicacion.class));
				PrimerMenuPpal.this.finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// swallow the back key
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Returning true marks the event as handled, so the default back behaviour never runs;
			// every other key goes to the superclass.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
