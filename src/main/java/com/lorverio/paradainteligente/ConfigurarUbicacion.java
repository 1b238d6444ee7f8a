/*
 * Guides the user through choosing a country, a province and a city from lists fetched from the
 * server, then a stop code, and saves each choice to preferences. onCreate and each spinner
 * selection set MODO to the next step and start a TareaSegundoPlano. Its doInBackground sends a
 * request for that step through Controlador.comunicacionConServidor and parses the reply with
 * procesarRecurso into FullscreenActivity's static lists. Its onPostExecute reads MODO again and
 * calls the matching finalizarConsulta* method, which fills the next spinner. The final step
 * checks the stop's arrivals and, on success, starts ServiceActProArr, stores the configuration
 * and opens FullscreenActivity.
 */
package com.lorverio.paradainteligente;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.lorverio.paradainteligente.clases.Ciudad;
import com.lorverio.paradainteligente.clases.Pais;
import com.lorverio.paradainteligente.clases.Provincia;
import com.lorverio.paradainteligente.controlador.Controlador;
import com.lorverio.paradainteligente.controlador.Util;
import com.lorverio.paradainteligente.servicios.ServiceActProArr;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Vector;

public class ConfigurarUbicacion extends Activity {

	
	
	public static final String PREFERENCES_FILE = "SpinnerPrefs";
	public static final String POSITION_MARKER = "Position=";
	public static final String SELECTION_MARKER = "Selection=";
	public static final String PROPERTY_DELIMITER = "=";
	public static final String KEYCODCIUDAD = "codigo_ciudad";
	/**
	 * Preference key for the user id received in the city step; it is copied to KEY_USERID only
	 * when the user accepts the successful-configuration dialog.
	 */
	private static final String KEY_USERID_NOFINAL = "CODUSERIDNOFINAL";
	private static final String KEY_USERID = "CODUSERID";
	private static final String KEY_IDPARADA = "CODIDPARADA";
	/**
	 * Sent as the "frecuencia" extra when ServiceActProArr is started after a successful
	 * configuration.
	 */
	private static final int FREC=50;
	/**
	 * Set to the string "true" once the stop has been accepted.
	 */
	private static final String ISCONFIGURADA="ISCONFIGURADA";
	
	public static final String POSITION_KEY = "Position";
	public static final String SELECTION_KEY = "Selection";
	/**
	 * Step codes held in MODO; they choose the request built in doInBackground, the handler called
	 * in onPostExecute and the kind of list procesarRecurso fills.
	 */
	public static final int PAIS=1;
	public static final int PROVINCIA=2;
	public static final int CIUDAD=3;
	public static final int UserId = 4;
	public static final int DEFAULT_POSITION = 2;
	public static final int FINALCONFIG=5;
	
	/**
	 * Name of the preferences whose whole key/value map is serialized to SHARED_PATH when the
	 * configuration succeeds.
	 */
	private static final String sharedPrefkey = "datosAplicacionMovilParada";
	
	/**
	 * Resolved once when the class loads, pointing to a file in the root of external storage.
	 */
	public static final String SHARED_PATH = Environment.getExternalStorageDirectory().getPath()+File.separator+ "shared.xml";
	/**
	 * Application context stored by onCreate; the static procesarRecurso and avisar use it, so
	 * they depend on onCreate having run first.
	 */
	public static Context myContext;
	private static String TAG = " | CONFIGURACIÓN |";
	/**
	 * Current step, shared by the listener, finalizarConfiguracion and both phases of each
	 * background task.
	 */
	public int MODO;
	/**
	 * Static so that onPostExecute can close the dialog its own onPreExecute opened; each new task
	 * overwrites it.
	 */
	public static ProgressDialog progressDialog;
	private static Spinner spPais;
	private Spinner spProvincia;
	private Spinner spCiudad;
	private static boolean primeraVez;
	private final String KEYPAIS = "usuario_pais";
	private final String KEYPROVINCIA = "usuario_provincia";
	private final String KEYCIUDAD = "usuario_ciudad";
	private final String KEY_CODPAIS = "CODPAIS";
	private final String KEY_DESPAIS = "DESPAIS";
	private final String KEY_CODPROV = "CODPROV";
	private final String KEY_DESPROV = "DESPROV";
	private final String KEY_CODCIUD = "CODCIUD";
	private final String KEY_DESCIUD = "DESCIUD";
	private static String userId ;
	EditText idParada;
	private String codPais;
	private String codProvincia;
	private String codCiudad;
	private String des_value;
	protected String mSelection;
	protected int mPos;
	private Button btnFinalizarConfiguracion ;
	protected ArrayAdapter<CharSequence> mAdapter;
	/**
	 * Static holder for the pipe-separated items from the latest procesarRecurso call.
	 */
	private static String[] aux;
	private Util util;
	private Controlador ctrlServidor;
	private ProgressDialog dialog_espere;
	public static ArrayList<Pais> arrayListPais;
	public static LinkedList<Provincia> arrayListProvincia;
	public static LinkedList<Ciudad> arrayListCiudad;
	
	private Thread th_envioDatos = null;

	private String KEY = "user_settings";
	/**
	 * Filled in the background FINALCONFIG step with the upper-cased text of the stop field, and
	 * saved again when the success dialog is accepted.
	 */
	private String identificadorParada = "";
	/**
	 * Line filter sent with the stop to ObtenerArribos, so the check is made over all lines of the
	 * stop.
	 */
	private String identificadorLinea = "TODOS";
	private Util utilman = new Util();
	private String[] arribo;
	
	@SuppressLint("ResourceAsColor")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configurar_ubicacion);
		// The province, city and stop controls stay disabled until the control before them has a
		// selection; the listener enables them in order.
		primeraVez = true;
		myContext = getApplicationContext();
		ctrlServidor = new Controlador(myContext);		
		
		//Instancio spinner
		spPais = (Spinner) findViewById(R.id.spinnerSeleccionePais);
		spProvincia = (Spinner) findViewById(R.id.spinnerSeleccioneProvincia);
		spProvincia.setEnabled(false);
		spCiudad = (Spinner) findViewById(R.id.spinnerSeleccioneCiudad);
		spCiudad.setEnabled(false);
		idParada = (EditText) findViewById(R.id.editTextParada);
		idParada.setEnabled(false);
		btnFinalizarConfiguracion  = (Button) findViewById(R.id.botonConfiguracion);
		
		
		
		// One listener serves all three spinners and tells them apart by the view id of the
		// parent.
		AdapterView.OnItemSelectedListener spinnerListener = new MyOnItemSelectedListener();
		
		spPais.setOnItemSelectedListener(spinnerListener);
		spProvincia.setOnItemSelectedListener(spinnerListener);
		spCiudad.setOnItemSelectedListener(spinnerListener);
		
		// The first step loads the country list; selecting an item in each spinner then triggers
		// the next step.
		MODO=PAIS;
		new TareaSegundoPlano().execute();
	}
	
	/**
	 * Back is consumed so the configuration cannot be left that way; every other key gets the
	 * default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
	
		switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
        	return true;
        default:
        	return super.onKeyDown(keyCode, event);
		}
}
	
	
	
	/**
	 * Requires a stop code of 1 to 49 characters: an empty field and a 50-character code each show
	 * a message and stop; otherwise the step switches to FINALCONFIG and a task checks the stop on
	 * the server.
	 */
	public void finalizarConfiguracion(View view){
		
		if(idParada.getText().length() == 0){
				Toast.makeText(myContext, getResources().getString(R.string.ingresarParada), Toast.LENGTH_LONG).show();
		}else{
			if(idParada.getText().length() > 49){
				Toast.makeText(myContext, getResources().getString(R.string.la_parada_supera_los_50_caracteres_), 10000).show();
			}else{
				Util.SavePreferences(KEY_IDPARADA, identificadorParada, myContext);
				MODO = FINALCONFIG;
				new TareaSegundoPlano().execute();				
			}
		}
		
	}
	
	
	
	/**
	 * Starts the arrivals service with the given frequency in the intent; any exception while
	 * starting it is only logged.
	 */
	private void iniciarServiceActualiProxArribos(int frec,String identificadorParada){				
		try{
				Intent intent = new Intent(myContext, ServiceActProArr.class);
				intent.putExtra("frecuencia", frec);
				startService(intent); 
		}catch(Exception ex){
			Log.i(TAG, "Error iniciando servicio: ServiceActProArr |"+ex.getMessage());
		}
	}
	
	
	
	
	/**
	 * Handles the FINALCONFIG result codes: null when the server gave no usable answer, -1 for a
	 * "0|0" reply, 1 for an unknown stop, 2 for an unknown line and 0 for a valid stop.
	 */
	private void finalizacionIdParada (String result){
		if(result!=null){
			
		switch (Integer.valueOf(result)){
		case -1:
			Toast.makeText(myContext, "Error en la conexión, vuelva a intentar", Toast.LENGTH_LONG).show();
			
			
			break;
		case 0:
			
			// The service starts as soon as the stop is accepted, before the user confirms the
			// dialog.
			iniciarServiceActualiProxArribos(FREC, identificadorParada);
			
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(getResources().getString(R.string.app_name));
			dialog.setMessage("Configuración exitosa !!!")
				.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
				  public void onClick(DialogInterface dialog, int whichButton) {
					  // Copies the user id kept under the pending key to the final key, so the id
					  // only becomes final once the configuration is confirmed.
					  Util.SavePreferences(KEY_USERID, Util.LoadPreferences(KEY_USERID_NOFINAL, "", myContext), myContext);
					  Util.SavePreferences(KEY_IDPARADA, identificadorParada, myContext);
					  Util.SavePreferences(ISCONFIGURADA, "true", myContext);
					  // Resets FullscreenActivity's arrival data so that screen does not show data
					  // from the previous configuration.
					  FullscreenActivity.datosNuevos=false;
					  FullscreenActivity.arrayProxArribo=null;
					  
					  File sharedFile = new File(SHARED_PATH);
					  saveSharedPreferencesToFile(sharedFile);
					  
					  
					  Intent intent = new Intent(ConfigurarUbicacion.this, FullscreenActivity.class);
					  startActivity(intent);
					  ConfigurarUbicacion.this.finish();
				    
		        }

				// Serializes the preferences map with ObjectOutputStream and returns true only
				// when writeObject finished; the finally block flushes and closes the stream in
				// every case.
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
		    break;
		case 1:
			Toast.makeText(myContext, "Parada inexistente para la ciudad ingresada, vuelva a intentar", Toast.LENGTH_LONG).show();
			break;
		case 2:
			Toast.makeText(myContext, "Linea inexistente en esta parada, vuelva a intentar", Toast.LENGTH_LONG).show();
			break;
			
		}
		}else{
			
			// A null result gets a dialog that cannot be dismissed; Retry reopens
			// FullscreenActivity and Exit just closes this screen.
			AlertDialog dialog = new AlertDialog.Builder(this)
				.setMessage("Error en la conexión a internet. Quizas falte conectarse a una red de WiFi")
				.setCancelable(false)
				.setPositiveButton("Reintentar", new DialogInterface.OnClickListener(){
			    public void onClick(DialogInterface dialog, int whichButton) {
			    	Intent intent = new Intent(ConfigurarUbicacion.this, FullscreenActivity.class);
					startActivity(intent);
					ConfigurarUbicacion.this.finish();
			    }
			     })
			    .setNegativeButton("Salir", new DialogInterface.OnClickListener(){
			    public void onClick(DialogInterface dialog, int whichButton) {
			         ConfigurarUbicacion.this.finish();
			    }
			     })
			    .create();
			dialog.show();
			
		}
		
	}
	

	/**
	 * "2" is the success code from doInBackground and "0" the failure code. The adapter wraps
	 * FullscreenActivity.arrayListPais, so spinner positions match list indexes. Android spinners
	 * report their first selection once an adapter is set, which normally loads the provinces of
	 * the first country.
	 */
	public void finalizarConsultaPais(String resul){
		if(resul.equals("2")){

			ArrayAdapter<Pais> adapterPais  = new ArrayAdapter<Pais>(myContext, R.layout.spinner_item, FullscreenActivity.arrayListPais);
			adapterPais.setDropDownViewResource(R.layout.spinner_dropdown_item);  
			spPais.setAdapter(adapterPais);
			
			
		}else{
			
			AlertDialog dialog = new AlertDialog.Builder(this)
				.setMessage("Error en la conexión a internet. Quizas falte conectarse a una red de WiFi")
				.setCancelable(false)
				.setPositiveButton("Reintentar", new DialogInterface.OnClickListener(){
			    public void onClick(DialogInterface dialog, int whichButton) {
			    	Intent intent = new Intent(ConfigurarUbicacion.this, FullscreenActivity.class);
					startActivity(intent);
					ConfigurarUbicacion.this.finish();
			    }
			     })
			    .setNegativeButton("Salir", new DialogInterface.OnClickListener(){
			    public void onClick(DialogInterface dialog, int whichButton) {
			         ConfigurarUbicacion.this.finish();
			    }
			     })
			    .create();

			dialog.show();
			
		}
		
	}
	
	/**
	 * Same pattern as the country step, for the province list of the chosen country; on failure
	 * the user must go back to FullscreenActivity.
	 */
	public void finalizarConsultaProvincia(String resul){
		if(resul.equals("2")){
			ArrayAdapter<Provincia> adapterProvincia  = new ArrayAdapter<Provincia>(myContext, R.layout.spinner_item, FullscreenActivity.arrayListProvincia);
			adapterProvincia.setDropDownViewResource(R.layout.spinner_dropdown_item);
			spProvincia.setAdapter(adapterProvincia);

		}else{

			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(getResources().getString(R.string.app_name));
			dialog.setMessage("Error en la conexi\u00f3n a internet, deber\u00e1 ingresar nuevamente")
				.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
				  public void onClick(DialogInterface dialog, int whichButton) {
				    Intent intent = new Intent(ConfigurarUbicacion.this, FullscreenActivity.class);
					startActivity(intent);
					ConfigurarUbicacion.this.finish();
		        }
				});
			dialog.show();

		}

	}
	
	
	/**
	 * Fills the city spinner from FullscreenActivity.arrayListCiudad; its first reported selection
	 * moves on to the user id step.
	 */
	public void finalizarConsultaCiudad(String resul){
		if(resul.equals("2")){

			ArrayAdapter<Ciudad> adapterCiudad  = new ArrayAdapter<Ciudad>(myContext, R.layout.spinner_item, FullscreenActivity.arrayListCiudad);
			adapterCiudad.setDropDownViewResource(R.layout.spinner_dropdown_item);
			spCiudad.setAdapter(adapterCiudad);
			
			
		}else{
			
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(getResources().getString(R.string.app_name));
			dialog.setMessage("Error en la conexi\u00f3n a internet, deber\u00e1 ingresar nuevamente")
				.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
				  public void onClick(DialogInterface dialog, int whichButton) {
				    Intent intent = new Intent(ConfigurarUbicacion.this, FullscreenActivity.class);
					startActivity(intent);
					ConfigurarUbicacion.this.finish();
		        }
				});
			dialog.show();
			
		}
		
	}
	
	
	/**
	 * Nothing is shown on success because procesarRecurso has already stored the id under
	 * KEY_USERID_NOFINAL.
	 */
	public void finalizarConsultaUserId(String resul){
		if(resul.equals("2")){
			
		}else{

			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(getResources().getString(R.string.app_name));
			dialog.setMessage("Error en la conexi\u00f3n a internet, deber\u00e1 ingresar nuevamente")
				.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
				  public void onClick(DialogInterface dialog, int whichButton) {
				    Intent intent = new Intent(ConfigurarUbicacion.this, FullscreenActivity.class);
					startActivity(intent);
					ConfigurarUbicacion.this.finish();
		        }
				});
			dialog.show();

		}
		
	}
	
	
	/**
	 * Runs one configuration step off the main thread, with a blocking progress dialog, and hands
	 * a result string back to the UI thread.
	 */
	public class TareaSegundoPlano extends AsyncTask<Void, Void, String>{

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(ConfigurarUbicacion.this,getResources().getString(R.string.app_name), getResources().getString(R.string.espere), true);
		}

		@Override
		protected String doInBackground(Void... params) {
			// Stays null in FINALCONFIG when ObtenerArribos returns nothing or the
			// database-exception text; the other steps always set "0" or "2".
			String result = null;
			boolean procesado = true;

			switch (MODO) {
			case PAIS:

				int procesoPais=0;

				Vector<String> nombrePais = new Vector<String>();
				Vector<String> contenidoPais = new Vector<String>();

				nombrePais.addElement("funcion");
				contenidoPais.addElement("Paises");

				try {					
					// Both an exception and a -1 from procesarRecurso give result "0"; anything
					// else gives "2", even when the list was left empty.
					procesoPais = procesarRecurso(Controlador.comunicacionConServidor(nombrePais, contenidoPais),PAIS);

				} catch (Exception e) {
					procesado = false;
				}

				if(!procesado || (procesoPais==-1)) {
					result="0";
				}else {
					result="2";
				}


				
				break;
			case PROVINCIA:

				int procesoProvincia=0;

				Vector<String> nombreProvincia = new Vector<String>();
				Vector<String> contenidoProvincia = new Vector<String>();

				// Requests are built as two parallel vectors, each name at the same index as its
				// value.
				nombreProvincia.addElement("codigoPais");
				contenidoProvincia.addElement(codPais);
				nombreProvincia.addElement("funcion");
				contenidoProvincia.addElement("Provincias");

				try {					
					procesoProvincia = procesarRecurso(Controlador.comunicacionConServidor(nombreProvincia, contenidoProvincia),PROVINCIA);

				} catch (Exception e) {
					procesado = false;
				}

				if(!procesado || (procesoProvincia==-1)) {
					result="0";
				}else {
					result="2";
				}


				

				break;
			case CIUDAD:

				int procesoCiudad=0;

				Vector<String> nombreCiudad = new Vector<String>();
				Vector<String> contenidoCiudad = new Vector<String>();

				nombreCiudad.addElement("funcion");
				contenidoCiudad.addElement("Ciudades");
				nombreCiudad.addElement("codigoProvincia");
				contenidoCiudad.addElement(codProvincia);

				try {					
					procesoCiudad = procesarRecurso(Controlador.comunicacionConServidor(nombreCiudad, contenidoCiudad),CIUDAD);

				} catch (Exception e) {
					procesado = false;
				}

				if(!procesado || (procesoCiudad==-1)) {
					result="0";
				}else {
					result="2";
				}



				break;
			case UserId:

				int procesoUserId=0;

				Vector<String> nombre = new Vector<String>();
				Vector<String> contenido = new Vector<String>();

				nombre.addElement("codigoCiudad");
				contenido.addElement(codCiudad);		
				nombre.addElement("funcion");
				contenido.addElement("ConfiguracionUsuario");	
			
				try {					
					procesoUserId = procesarRecurso(Controlador.comunicacionConServidor(nombre, contenido),UserId);

				} catch (Exception e) {
					procesado = false;
				}

				if(!procesado || (procesoUserId==-1)) {
					result="0";
				}else {
					result="2";
				}



				break;
				
			case FINALCONFIG:

				int procesoParada;

				// Read inside doInBackground, so the field must keep its text until this step
				// runs.
				identificadorParada= idParada.getText().toString().toUpperCase();
				
				// The third argument is passed as true.
				arribo = utilman.ObtenerArribos(identificadorParada, identificadorLinea,myContext,true);
				 if(arribo!=null&&arribo.length>0) {
		        	// This exact server exception message leaves result null, which shows the
		        	// internet-connection dialog.
		        	if(!arribo[0].equals("1|Se produjo una excepción de tipo 'GestionDeExcepciones.ExcepcionAlRecuperarDeBaseDeDatos'.")) {

		        		
		        		if(arribo[0].equals("0|0")) {
		        			procesoParada=-1;
		        			
		        		}else {
		        			if(arribo[0].equals("Parada inexistente")) {	        						        			
		        				procesoParada=1;
		        			}else {
		        				if(arribo[0].equals("Linea inexistente en esta parada")) {
		        					procesoParada=2;
		        				}else {
		        					// An answer saying no data is available still counts as a
		        					// valid stop, as does any other arrival text, so both give 0.
		        					if(arribo[0].equals("Sin datos disponibles para esta parada")) {
		        						procesoParada = 0;
		        					}else {
		        						procesoParada = 0;
		        					}
		        				}
		        					
		        			}
		        		}
		        	
		        		result=String.valueOf(procesoParada);
		        		

		        	}	
				 }
		


				break;
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			
			// Closing is wrapped in a try block so that a dialog that is already gone does not
			// stop the result handling.
			try{
				progressDialog.cancel();
			}catch(Exception ex){}


			// Dispatch uses MODO as it stands when the task ends, not the value it had when the
			// task started.
			switch (MODO) {
			case PAIS:
				finalizarConsultaPais(result);
				break;
			case PROVINCIA:
				finalizarConsultaProvincia(result);
				break;
			case CIUDAD:
				finalizarConsultaCiudad(result);
				break;
			case UserId:
				finalizarConsultaUserId(result);
				break;

			case FINALCONFIG:
				finalizacionIdParada(result);
				break;				
			}
		}
	}
	
	
	
	
	
	/**
	 * Each selection enables the next control and disables the ones after it, saves the chosen
	 * code and name, and starts the next step.
	 */
	public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener  {

		public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
			switch (parent.getId()) {
			
			case R.id.spinnerSeleccionePais:
				spProvincia.setEnabled(true);
				spCiudad.setEnabled(false);
				idParada.setEnabled(false);
				// pos can index the static list directly because the spinner's adapter was built
				// on that same list.
				codPais = String.valueOf(FullscreenActivity.arrayListPais.get(pos).get_codigo());
				Util.SavePreferences(KEY_CODPAIS, codPais, myContext);
				Util.SavePreferences(KEY_DESPAIS, FullscreenActivity.arrayListPais.get(pos).get_nombrePais(), myContext);
				MODO = PROVINCIA;
				new TareaSegundoPlano().execute();
				break;
				
				
				
			case R.id.spinnerSeleccioneProvincia:
				spCiudad.setEnabled(true);
				idParada.setEnabled(false);
				codProvincia = String.valueOf(FullscreenActivity.arrayListProvincia.get(pos).get_codigo());
				Util.SavePreferences(KEY_CODPROV, codProvincia, myContext);
				Util.SavePreferences(KEY_DESPROV, FullscreenActivity.arrayListProvincia.get(pos).get_nombreProvincia(), myContext);
				MODO = CIUDAD;
				new TareaSegundoPlano().execute();
				break; 
				
				
				
			case R.id.spinnerSeleccioneCiudad:
				idParada.setEnabled(true);
				codCiudad = String.valueOf(FullscreenActivity.arrayListCiudad.get(pos).get_codigo());
				Util.SavePreferences(KEY_CODCIUD, codCiudad, myContext);
				Util.SavePreferences(KEY_DESCIUD, FullscreenActivity.arrayListCiudad.get(pos).get_nombreCiudad(), myContext);

				MODO = UserId;
				new TareaSegundoPlano().execute();
				break;

			} 
		}

		@Override
		public void onNothingSelected(AdapterView<?> parentView) {

		}

	}
	
	
	
	/**
	 * Parses replies shaped as "0|code;name|code;name..." into the static list for the step, or
	 * for UserId stores the first field of each item. It returns -1 after posting a message when
	 * the reply is "0|0"-like, starts with "1|" or breaks the header handling; otherwise it
	 * returns 0. Example: "0|1;Argentina|2;Chile" gives Pais(1,"Argentina") and Pais(2,"Chile").
	 */
	public static int procesarRecurso(String aux_recurso, int proceso) {
		int i = 0;
		
		//recupero el array
		try{

			String aux1 = "";
			// Replies under 5 characters that contain "0|0" in their first 3 characters, such as
			// "0|0" or "0|0|", mean no data; replies shorter than 3 characters throw here and
			// return -1 through the outer catch.
			if((aux_recurso.substring(0, 3).contains("0|0"))&&(aux_recurso.length() < 5)) {
				avisar("Error con el contenido recibido desde el servidor");
				return -1;
			}else {
				if(aux_recurso.substring(0, 2).contains("0|")) {
					try {
						// Keeps the text between the prefix and any trailing HTML document,
						// trimmed. Without "<!DOCTYPE" the index is -1, the substring throws, and
						// the catch takes everything after the prefix without trimming.
						aux1 = aux_recurso.substring(2, aux_recurso.indexOf("<!DOCTYPE")).trim();						
					} catch (StringIndexOutOfBoundsException e) {
						if(aux_recurso.length()>2) {
							aux1 = aux_recurso.substring(2);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}					
				
				}else {
					// A reply with neither prefix leaves aux1 empty; split then gives one empty
					// item, whose number parse fails, so the list ends up empty and 0 is still
					// returned.
					if(aux_recurso.substring(0, 2).contains("1|")) {
						System.out.println(TAG+" "+aux_recurso);
						avisar("Error en el servidor (A)");
						return -1;
					}
				}
			}
				aux = aux1.split("\\|");
			
		}catch(Exception ex){
			avisar("Error en el servidor (B)");
			return -1;
		}
		
		// The target list is replaced rather than cleared, so the previous choices disappear even
		// if parsing then fails; the UserId step touches no list.
		switch (proceso) {
		case PAIS:
			FullscreenActivity.arrayListPais = new ArrayList<Pais>();			
			break;
		case PROVINCIA:
			FullscreenActivity.arrayListProvincia = new ArrayList<Provincia>();			
			break;
		case CIUDAD:
			FullscreenActivity.arrayListCiudad = new ArrayList<Ciudad>();				
			break;
		case UserId:
			
			break;
		}
		if(aux.length>0){			
		
			// In the UserId step every item overwrites the same key, so the last item's first
			// field is the one kept.
			for (i = 0; i < aux.length; i++) {
				try {
					String[] auxsplit;
					int aux_codigo = 0;
					String aux_desc = "";			
			
					auxsplit = aux[i].split(";");
					// split always returns at least one element, so this test always passes; an
					// item without ";" throws on auxsplit[1] instead.
					if(auxsplit.length>=1){
						if(proceso != UserId){
							aux_codigo = Integer.parseInt(auxsplit[0].trim());
							aux_desc = auxsplit[1];
						}
					}
				
					switch (proceso) {
					case PAIS:
						Pais pais = new Pais(aux_codigo, aux_desc);
						FullscreenActivity.arrayListPais.add(pais);
						break;
					case PROVINCIA:
						Provincia provincia = new Provincia(aux_codigo, aux_desc);
						FullscreenActivity.arrayListProvincia.add(provincia);
						break;
					case CIUDAD:
						Ciudad ciudad = new Ciudad(aux_codigo, aux_desc);
						FullscreenActivity.arrayListCiudad.add(ciudad);
						break;
					case UserId:
						Util.SavePreferences(KEY_USERID_NOFINAL, auxsplit[0], myContext);
						break;
					}
				} catch (Exception e) {
					System.out.println(""+e.getMessage());
					break;					
				}
			}
		}
		
		return 0;
	}
	
	/** procesarRecurso corre en doInBackground, sin looper: el aviso se muestra en el hilo principal. */
	private static void avisar(final String mensaje) {
		// Relies on myContext having been set by onCreate before any background step runs.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(myContext, mensaje, Toast.LENGTH_LONG).show();
			}
		});
	}
	
}
