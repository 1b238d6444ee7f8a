package com.lorverio.paradainteligente.servicios;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorverio.paradainteligente.FullscreenActivity;
import com.lorverio.paradainteligente.controlador.ServicioWebSoap;
import com.lorverio.paradainteligente.controlador.Util;

/**
 * A single onHandleIntent call loops until FullscreenActivity.isRunning is false. Because
 * IntentService runs intents one at a time, later start intents wait in the queue until this loop
 * ends.
 */
public class ServiceActProArr extends IntentService {	
	
	public ServiceActProArr(){
		super("ServiceActProArr");
	}
	
	private static final String KEY_SEGPANTALLA 		= "SEGPANTALLA";
	private static final String KEY_SEGPANTALLAARRIBO 	= "SEGPANTALLAARRIBO";
	private static final String KEY_MINPETICION			= "MINPETICION";
	private final String KEY_USERID						= "CODUSERID";
	private final String KEY_IDPARADA					= "CODIDPARADA";
	private final String KEY_ORDEN						= "ORDEN";
	public static final String TAG						= "MyServiceTag";
	public static final String TAGE						= "Log seguimiento pantalla";


	@Override
	protected void onHandleIntent(Intent intent) {

		Util utilman = new Util();
		// En caso de no conexion a internet, se establecera hasta segundos con esta variable
		int frecuenciaRelativa = 1;
		
		Context myContext = FullscreenActivity.myContext;
		// Instancio el Servicio Web que se va a utilizar
		ServicioWebSoap servicioSoap = new ServicioWebSoap(this);
		// cuenta de usuario web que autoriza a consultar el servicio web 
		String usuarioWeb 	= "<WEB_SERVICE_USER>";
		// clave del usuario web que autoriza a consultar el servicio	
		String claveWeb 	= "<WEB_SERVICE_PASSWORD>";
		
		while(true){

			// Pregunto si la pantalla esta activa para comenzar a realizar la peticion de datos 
			if(FullscreenActivity.isFullscreenActivity){

				// Comienza la recuperacion de los datos
				Log.i(TAGE, "Comienza recuperaci\u00f3n de datos");
				
				// Recupero las preferencias para saber el ID de Usuario y el id de la Parada seleccionado
				// y el tiempo de espera entre ciclo y ciclo de consultas
				String CodUserID 	= Util.LoadPreferences(KEY_USERID, "", myContext);
				String CodIDParada 	= Util.LoadPreferences(KEY_IDPARADA, "", myContext);
				String orden		= Util.LoadPreferences(KEY_ORDEN, "2", myContext);
				// The preference is in minutes and is turned into seconds. A non-numeric value
				// throws NumberFormatException and ends the handler.
				int frecuenciaPeticion 	= Integer.valueOf(Util.LoadPreferences(KEY_MINPETICION, "1", myContext)) * 60 ; // 1 min x 60seg = 60 seg
				int segundosParaPantallasNormales = Integer.valueOf(Util.LoadPreferences(KEY_SEGPANTALLA, "20", myContext));
				Log.i(TAGE, "Segundos para pantallas normales: "+ segundosParaPantallasNormales);

				String datosArribosEnBruto 	= servicioSoap.RecuperarHorarioParadaInteligente(usuarioWeb, claveWeb, CodIDParada, CodUserID);


				// The result holds triples. Index 2 of each triple is the status text counted
				// below.
				String[] datosArribos = utilman.procesarArribos(datosArribosEnBruto);

				if (datosArribos != null){									
					// Proceso de saber los Tiempos de espera Ideal para la consulta de la información
					FullscreenActivity.cantidadPantallasTotales = ((datosArribos.length / 3) / FullscreenActivity.CANTARRIBOSPORPANTALLA );
					if (((datosArribos.length / 3) % FullscreenActivity.CANTARRIBOSPORPANTALLA ) != 0)
						FullscreenActivity.cantidadPantallasTotales++;
					Log.i(TAGE, "Cantidad de pantalla totales: "+ FullscreenActivity.cantidadPantallasTotales);
							
					if (orden.equals("3")){
						int segundosParaPantallasConArribos = Integer.valueOf(Util.LoadPreferences(KEY_SEGPANTALLAARRIBO, "30", myContext));
						Log.i(TAGE, "Segundos para pantallas con ARRIBANDO: "+ segundosParaPantallasConArribos);
						int cantArribosConArribando = 0;

						for (int i = 2; i < datosArribos.length; i+=3){										
							if ("ARRIBANDO".equals(datosArribos[i]))
								cantArribosConArribando++;
						}
								
						FullscreenActivity.cantidadPantallasConArribando = cantArribosConArribando / FullscreenActivity.CANTARRIBOSPORPANTALLA;
								
						if ((cantArribosConArribando % FullscreenActivity.CANTARRIBOSPORPANTALLA) != 0 )
							FullscreenActivity.cantidadPantallasConArribando++;
								
						Log.i(TAGE, "Cantidad de pantalla con Arribando: "+ FullscreenActivity.cantidadPantallasConArribando);
								
						// Example: 3 screens, 1 of them arriving, 20 s normal and 30 s arriving
						// gives 2*20 + 30 = 70 s.
						int duracionUnCiclo = ((FullscreenActivity.cantidadPantallasTotales - FullscreenActivity.cantidadPantallasConArribando) * segundosParaPantallasNormales) + 
								(FullscreenActivity.cantidadPantallasConArribando * segundosParaPantallasConArribos);

								
						// The request interval is rounded up to a whole number of display cycles.
						// Cycle 70 s and interval 60 s give 1 cycle of 70 s. Cycle 25 s and
						// interval 60 s give 60/25 = 2, 50 % 60 != 0, so 3 cycles and 75 s. Cycle
						// 20 s gives exactly 3 cycles and 60 s.
						if (duracionUnCiclo > frecuenciaPeticion){
							FullscreenActivity.ciclos = 1;
							frecuenciaPeticion = duracionUnCiclo;
						} else {
							FullscreenActivity.ciclos = frecuenciaPeticion / duracionUnCiclo;
							
							if ((duracionUnCiclo * FullscreenActivity.ciclos) % frecuenciaPeticion != 0)
								FullscreenActivity.ciclos++;									
								
							frecuenciaPeticion = duracionUnCiclo * FullscreenActivity.ciclos;
						}				
								
						Log.i(TAGE, "Cantidad de ciclos: "+ FullscreenActivity.ciclos);
						Log.i(TAGE, "Cantidad de segundos para peticionar: "+ frecuenciaPeticion);
		
					} 								
					else {
							
						FullscreenActivity.cantidadPantallasConArribando = 0;
						Log.i(TAGE, "Cantidad de pantalla con Arribando: "+ FullscreenActivity.cantidadPantallasConArribando);
								
						int duracionUnCiclo = FullscreenActivity.cantidadPantallasTotales * segundosParaPantallasNormales;
								
						if (duracionUnCiclo > frecuenciaPeticion){
							FullscreenActivity.ciclos = 1;
							frecuenciaPeticion = duracionUnCiclo;								
						} else {					
							FullscreenActivity.ciclos = frecuenciaPeticion / duracionUnCiclo;
							
							if ((duracionUnCiclo * FullscreenActivity.ciclos) % frecuenciaPeticion != 0)
								FullscreenActivity.ciclos++;
									
							frecuenciaPeticion = duracionUnCiclo * FullscreenActivity.ciclos;
						}
								
						Log.i(TAGE, "Cantidad de ciclos: "+ FullscreenActivity.ciclos);
						Log.i(TAGE, "Cantidad de segundos para peticionar: "+ frecuenciaPeticion);
					}
					FullscreenActivity.duracionCicloTotal = frecuenciaPeticion;
					FullscreenActivity.arrayProxArribo = datosArribos;
				
					// The activity clears datosNuevos once it has taken the new arrays. That ends
					// the wait loop below early.
					FullscreenActivity.datosNuevos = true;
					
					// Checks once a second for at most 86400 s. frecuenciaRelativa takes the
					// computed interval only while the screen is active.
					for (int segundos = 0; segundos < 86400 ; segundos++){
						Log.i(TAGE, "En espera a mostrar lo datos para comenzar la esperera correcta");
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Si se sale de la pantalla, cancelo la espera para volver tomar los nuevos valores
						if (!FullscreenActivity.isFullscreenActivity)
							frecuenciaPeticion = 1;
						else
							frecuenciaRelativa = frecuenciaPeticion;
						// si aparecen la pantalla con nuevos datos
						if (!FullscreenActivity.datosNuevos)
							if (FullscreenActivity.isFullscreenActivity)
								break;
					}
					
				} else {
					// With no parsed data, the next request is made after about one second.
					frecuenciaRelativa = 1;
				}
				esperaParaConsulta(frecuenciaRelativa);
				// si la aplicacion se cerro, se detiene el servicio
				if (!FullscreenActivity.isRunning)
					break;
			}
			else {		

				// si aun esta ejecutandose pero la pantalla no esta activa espero a que comienze 
				Log.i(TAGE,"En espera a que termine de confirar para consultar datos");
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// si la aplicacion se cerro, se detiene el servicio
				if (!FullscreenActivity.isRunning)
					break;
			}
		}
		
	}
	
	/**
	 * Sleeps the given seconds minus 10 s, so the next request starts before the display cycle
	 * ends. A value of 1 is slept in full. For example, 70 becomes 60000 ms. An interruption just
	 * ends the wait.
	 */
	private void esperaParaConsulta(int frecuenciaPeticion) {
		
		int milis = 0;
		if (frecuenciaPeticion != 1){
			milis	= 10000;
		}
		
		try {
	        Thread.sleep(frecuenciaPeticion*1000 - milis);
	    } catch (InterruptedException ex) {
	        
	    }
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}
}
