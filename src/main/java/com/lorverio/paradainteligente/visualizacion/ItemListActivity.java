package com.lorverio.paradainteligente.visualizacion;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.lorverio.paradainteligente.FullscreenActivity;
import com.lorverio.paradainteligente.R;
import com.lorverio.paradainteligente.controlador.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * An activity representing a list of Items. This activity has different
 * presentations for handset and tablet-size devices. On handsets, the activity
 * presents a list of items, which when touched, lead to a
 * {@link ItemDetailActivity} representing item details. On tablets, the
 * activity presents the list of items and item details side-by-side using two
 * vertical panes.
 * <p>
 * The activity makes heavy use of fragments. The list of items is a
 * {@link ItemListFragment} and the item details (if present) is a
 * {@link ItemDetailFragment}.
 * <p>
 * This activity also implements the required {@link ItemListFragment.Callbacks}
 * interface to listen for item selections.
 */
public class ItemListActivity extends FragmentActivity implements
        ItemListFragment.Callbacks {

	//headers de las preferencias compartidas
	private static final String ISCONFIGURADA = "ISCONFIGURADA";
	/**
	 * These strings are the keys under which Util.SavePreferences stores each setting. Renaming
	 * one leaves values already saved under the old key unread.
	 */
	private static final String FONDO = "FONDO";
	private static final String TIPOFONDO = "TIPOFONDO";
	private static final String ENCABEZADO = "ENCABEZADO";
	private static final String DATOS = "DATOS";
	private static final String SINDATOS = "SINDATOS";
	private static final String TIPOSINDATOS = "TIPOSINDATOS";
	private static final String KEY_ORDEN = "ORDEN";
	private static final String KEY_SEGPANTALLA = "SEGPANTALLA";
	private static final String KEY_SEGPANTALLAARRIBO = "SEGPANTALLAARRIBO";
	private static final String KEY_MINPETICION = "MINPETICION";
	//Key para el nombre del shered preferences
	private static final String sharedPrefkey = "datosAplicacionMovilParada";

	//Directorio de las preferencias compartidas para hacer backups en memoria externa
	public static final String SHARED_PATH = Environment
	        .getExternalStorageDirectory().getPath() + File.separator
	        + "shared.xml";
	
	/**
	 * Whether or not the activity is in two-pane mode, i.e. running on a tablet
	 * device.
	 */
	private boolean mTwoPane;
	
	/**
	 * Contexto de la activity para usarlo en el resto de variables.
	 */
	Context myContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_item_list);
		
		// The application context is used for the saves because the listener still runs them after
		// this activity calls finish().
		myContext=this.getApplicationContext();

		if (findViewById(R.id.item_detail_container) != null) {
			// The detail container view will be present only in the
			// large-screen layouts. If this view is present, then the
			// activity should be in two-pane mode.
			mTwoPane = true;

			// In two-pane mode, list items should be given the
			// 'activated' state when touched.
			((ItemListFragment) getSupportFragmentManager().findFragmentById(
					R.id.item_list)).setActivateOnItemClick(true);
		}
	}

	/**
	 * Callback method from {@link ItemListFragment.Callbacks} indicating that
	 * the item with the given ID was selected.
	 */
	@Override
	public void onItemSelected(String id) {
		if (mTwoPane) {
			// In two-pane mode, show the detail view in this activity by
			// adding or replacing the detail fragment using a
			// fragment transaction.
			Bundle arguments = new Bundle();
			arguments.putString(ItemDetailFragment.ARG_ITEM_ID, id);
			ItemDetailFragment fragment = new ItemDetailFragment();
			fragment.setArguments(arguments);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.item_detail_container, fragment).commit();

		} else {
			// In single-pane mode, simply start the detail activity
			// for the selected item ID.
			Intent detailIntent = new Intent(this, ItemDetailActivity.class);
			detailIntent.putExtra(ItemDetailFragment.ARG_ITEM_ID, id);
			startActivity(detailIntent);
		}
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// A true result consumes the key. Back therefore never closes this screen directly: it
    	// saves and shows the dialog, and only "Aceptar" finishes the activity.
    	boolean respuesta=true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //Al volver atras se guardan los valores configurados
        	guardarCambios();
        }else{
        	respuesta=super.onKeyDown(keyCode, event);
        }
        return respuesta;
    }
    

	private void guardarCambios() {
		// This is the same file name and mode that saveSharedPreferencesToFile reads, so the
		// backup holds exactly these entries.
		SharedPreferences initPreference=getApplicationContext().getSharedPreferences(sharedPrefkey, Context.MODE_PRIVATE);
		
		//Se toma de traves del SharedPreferences los valores configurados y
		//se guardan los mismos en los archivos de configuracion.
		Util.SavePreferences(FONDO,
				initPreference.getString("prefondo",String.valueOf(R.drawable.fondo_pantalla)),myContext);
		Util.SavePreferences(TIPOFONDO,
				initPreference.getString("pretipoFondo", "recurso"),myContext);
		Util.SavePreferences(DATOS,
				initPreference.getString("predatos",String.valueOf(R.color.black)),myContext);
		Util.SavePreferences(ENCABEZADO,
				initPreference.getString("preencabezado",String.valueOf(R.color.black)),myContext);
		Util.SavePreferences(SINDATOS,
				initPreference.getString("prefondoSinDatos",String.valueOf(R.drawable.fondo_pantalla_sin_datos)),myContext);
		Util.SavePreferences(TIPOSINDATOS,
				initPreference.getString("pretipoFondoSinDatos", "recurso"),myContext);
		// Numeric settings are kept as strings, e.g. order defaults to "2" and the screen counts
		// to "20" and "30".
		Util.SavePreferences(KEY_ORDEN,
				initPreference.getString("preorden", "2"),myContext);
		Util.SavePreferences(KEY_SEGPANTALLA,
				initPreference.getString("presegnormales", "20"),myContext);
		Util.SavePreferences(KEY_SEGPANTALLAARRIBO,
				initPreference.getString("presegarribos", "30"),myContext);
		Util.SavePreferences(KEY_MINPETICION,
				initPreference.getString("preminpeticiones", "1"),myContext);
		
	
		// The dialog needs the activity context, not myContext, because a dialog must attach to an
		// activity window.
		AlertDialog.Builder altD = new AlertDialog.Builder(this);
		altD.setTitle(getResources().getString(R.string.app_name));
		altD.setMessage(
						"Felicitaciones, ha configurado la visualización de la Parada "
								+ "inteligente de manera exitosa !!!")
				.setPositiveButton("Aceptar",new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								FullscreenActivity.datosNuevos=false;
								// ISCONFIGURADA is written only on "Aceptar". If the dialog is
								// dismissed another way, the settings above stay saved but this
								// flag is not set.
								Util.SavePreferences(ISCONFIGURADA, "true",myContext);
								//Realiza un backup de las propiedades compartidas
								//para que estas tambien persistan.
						        File dts = new File(SHARED_PATH);
						        // The backup result is ignored, so the display screen starts even
						        // if the write failed.
						        saveSharedPreferencesToFile(dts);
								//Una vez que se realizo la configruacion de las Preferencias 
								//del usuario, se lanza la activity con la visualizacion de 
								//los datos de la Parada.
								Intent intent = new Intent(ItemListActivity.this,
										FullscreenActivity.class);
								startActivity(intent);
								// This screen is finished so that back from the display screen
								// does not return to it.
								finish();
							}
							// Java-serializes the whole preferences map into dst, replacing any
							// existing file. Returns true only once writeObject has completed.
							private boolean saveSharedPreferencesToFile(File dst) {
							    boolean res = false;
							    ObjectOutputStream output = null;
							    try {
							        output = new ObjectOutputStream(new FileOutputStream(dst));
							        SharedPreferences pref = getSharedPreferences(sharedPrefkey, MODE_PRIVATE);
							        output.writeObject(pref.getAll());
							        res = true;   
							    } catch (FileNotFoundException e) {
							        e.printStackTrace();
							    } catch (IOException e) {
							        e.printStackTrace();
							    } finally {
							        try {
							            // Errors while closing are only logged and do not change
							            // the returned result.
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
		altD.show();
	}
    
}
