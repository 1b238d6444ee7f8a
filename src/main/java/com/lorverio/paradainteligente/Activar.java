/*
 * Gates the app behind an activation screen. The accept button trims the typed code, rejects
 * anything not exactly 18 characters, and accepts only one fixed literal. On acceptance a
 * confirmation dialog appears. Only its positive button stores the activated flag through Util,
 * serializes the named preferences map to a file on external storage, then opens
 * ConfigurarUbicacion and finishes this activity. Any other input shows an error in lblError and
 * leaves the screen open.
 */
package com.lorverio.paradainteligente;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorverio.paradainteligente.controlador.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class Activar extends Activity {
	/**
	 * Full path of the serialized preferences file, built once from the external storage root when
	 * the class loads.
	 */
	public static final String SHARED_PATH = Environment
			.getExternalStorageDirectory().getPath() + File.separator
			+ "shared.xml";
	private static final String sharedPrefkey = "datosAplicacionMovilParada";
	private static final String ISACTIVADA = "ISACTIVADA";
	TextView lblError;

	/**
	 * Static, so the last entered code stays readable from outside this activity after it
	 * finishes.
	 */
	public static String codigoActivacion;

	EditText txtActivacion;
	Context mContext;
	public static ProgressDialog progressDialog;
	public String[] result;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activar);
		mContext = getApplicationContext();
		this.initConfig();
	}

	public void initConfig() {

		Button btnAceptar = (Button) findViewById(R.id.btnAceptar);
		Button btnCancelar = (Button) findViewById(R.id.btnCancelar);
		txtActivacion = (EditText) findViewById(R.id.txtActivacion);
		lblError = (TextView) findViewById(R.id.lblError);

		btnAceptar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Trimming first means surrounding spaces don't count toward the length, e.g. "
				// 12345 " is checked as 5 characters.
				codigoActivacion = txtActivacion.getText().toString().trim();
				// Length is checked before content, so a wrong code of another length gets the
				// missing-digits message rather than the incorrect-code one.
				if (codigoActivacion.length() != 18) {
					lblError.setText(getResources().getString(
							R.string.mensajedigitosfaltantesactivacion));
				} else if (codigoActivacion.equals("123123123123123123")) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							Activar.this);
					dialog.setTitle(getResources().getString(R.string.app_name));
					dialog.setMessage(
							"Felicitaciones, ha activado la Parada inteligente de manera exitosa !!!")
							.setPositiveButton("Aceptar",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// The flag is stored as the string "true", not as a
											// boolean.
											Util.SavePreferences(ISACTIVADA,
													"true", mContext);
											File dts = new File(SHARED_PATH);
											// The boolean result is ignored, so the flow continues
											// to the next screen even when the write fails.
											saveSharedPreferencesToFile(dts);
											Intent intent = new Intent(
													Activar.this,
													ConfigurarUbicacion.class);
											startActivity(intent);
											// Finishing removes the activation screen from the
											// back stack, so back does not return here.
											Activar.this.finish();
										}

										// Writes the whole preferences map as one serialized
										// object. Returns true only if writeObject completed. If
										// opening or writing fails, it prints the stack trace and
										// returns false.
										private boolean saveSharedPreferencesToFile(
												File dst) {
											boolean res = false;
											ObjectOutputStream output = null;
											try {
												output = new ObjectOutputStream(
														new FileOutputStream(
																dst));
												SharedPreferences pref = getSharedPreferences(
														sharedPrefkey,
														MODE_PRIVATE);
												output.writeObject(pref
														.getAll());
												res = true;
											} catch (FileNotFoundException e) {
												e.printStackTrace();
											} catch (IOException e) {
												e.printStackTrace();
											} finally {
												// Flush and close run even after an error. A failure
												// here is only printed and cannot change the
												// returned result.
												try {
													if (output != null) {
														output.flush();
														output.close();
													}
												} catch (IOException ex) {
													ex.printStackTrace();
												}
											}
											return res;
										}
									});
					dialog.show();
				} else {
					lblError.setText(getResources().getString(
							R.string.mensajecodigoincorrecto));
				}

			}
		});

		btnCancelar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel closes the screen without saving anything.
				Activar.this.finish();
			}
		});

	}
}
