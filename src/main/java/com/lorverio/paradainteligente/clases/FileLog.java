package com.lorverio.paradainteligente.clases;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLog {

	private String path;
	private int isEnviado;
	public static String lastPathLog = "";

	public FileLog(String _path, int _isEnviado) {
		this.path = _path;
		this.isEnviado = _isEnviado;
	}

	
	/**
	 * Permite definir que proceso se mostrara en el log, lo cual se almacena en el archivo de log
	 * */
	public static void info(String tag, String mensaje, Context contextoAsignado) {
		new TareaLogInfo(tag, mensaje).execute();
		Log.i(tag, mensaje);
	}

	/**
	 * Permite definir que proceso se mostrara en el log, lo cual se almacena en el archivo de log
	 * */
	public static void info(String tag, String mensaje) {
		new TareaLogInfo(tag, mensaje).execute();		
		Log.i(tag, mensaje);
	}

	/**
	 * Registra errores en el archivo de log y en el LogCat de android.
	 * 
	 * */
	public static void error(String tag, String mensaje, Exception e) {
		new TareaLogError(tag, mensaje, e).execute();
		Log.i(tag, mensaje);
	}

	/**
	 * Nos devuelve la fecha en formato especial
	 * 
	 * */
	public static String getDate() {
		DateFormat dateFormatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		dateFormatter.setLenient(false);
		Date today = new Date();
		return dateFormatter.format(today);
	}

	/**
	 * Genera nombre del archivo
	 * 
	 * */
	public static String nameFile() {
		DateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd");
		dateFormatter.setLenient(false);
		Date today = new Date();

		return "/LOG_WEB_CAM " + dateFormatter.format(today) + ".txt";
	}

	/**
	 * Obtiene la ruta del log
	 * 
	 * */
	public String getPath() {
		return path;
	}

	/**
	 * Establece la ruta del log
	 * 
	 * */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Devuelve la ultima ruta de log guardada
	 * */
	public static String getLastPathLog() {
		return FileLog.lastPathLog;
	}

	/**
	 * Guarda la ultima ruta de log
	 * */
	public static void setLastPathLog(String _lastPathLog) {
		FileLog.lastPathLog = _lastPathLog;
	}

	/**
	 * Permite saber si el archivo fue enviado al server
	 * 
	 */
	public int isEnviado() {
		return isEnviado;
	}

	/**
	 * Cambia el estado del log si esta fue enviado al server
	 * */
	public void setEnviado(int isEnviado) {
		this.isEnviado = isEnviado;
	}

	/**
	 * Permite registrar los eventos q ejecuta la app en un archivo de log en
	 * background
	 * */
	private static class TareaLogInfo extends
			AsyncTask<Void, Void, Void> {

		private String tag, mensaje;

		public TareaLogInfo(String _tag, String _mensaje) {
			this.tag = _tag;
			this.mensaje = _mensaje;
		}

		 @Override
		 protected Void doInBackground(Void... arg0) {
			 File f = new File(Environment.getExternalStorageDirectory().getPath()+"/" +
			 		"ParadaInteligenteLogs/Logs");
			 if(!f.isFile())
				 f.mkdirs();
			 try {
				 File ftxt = new File(f.getPath() + nameFile());
				 FileWriter fwriter = new FileWriter(ftxt, true);
				 BufferedWriter writer = new BufferedWriter(fwriter);
				 try {
					 writer.write(getDate() + " " + tag + ": " + mensaje + "\n");
					 writer.flush();
				 } finally {
					 writer.close();
				 }
			 }catch (IOException e) {
				 Log.i("Log",e.getMessage());
			 }catch (Exception e) {
				Log.i("Log",e.getMessage());
			 }
			 return null;
		 } 
	}

	/**
	 * Permite registrar los errores que ejecuta la app en un archivo de log en
	 * background
	 * */
	private static class TareaLogError extends AsyncTask<Void, Void, Void> {

		private String tag, mensaje;
		private Exception e;

		public TareaLogError(String _tag, String _mensaje, Exception e) {
			this.tag = _tag;
			this.mensaje = _mensaje;
			this.e = e;
		}

		@Override
		protected Void doInBackground(Void... params) {
		
			try {
				File f = new File(Environment.getExternalStorageDirectory()
						.getPath() + "/ParadaInteligenteLogs/Logs");

				if (!f.isFile()) {
					f.mkdirs();
				}

				FileWriter fwriter = new FileWriter(f + nameFile(), true);
				BufferedWriter writer = new BufferedWriter(fwriter);
				try {
					writer.write(getDate() + " " + tag + " " + mensaje
							+ " EXCEPTION: " + e.toString() + "\n");
					writer.flush();
				} finally {
					writer.close();
				}
			} catch (Exception e) {
				Log.i("Log", e.getMessage());
			}
			return null;
		}
	}
}
