/*
 * Runs as an Android service that registers a telephony listener and records the phone's identity,
 * network, signal, data and service state in public static fields, so other code can read them
 * without binding to it. Each listener callback overwrites its fields when a radio event arrives.
 * The static helpers checkInternetConnection and isConectedWifi query the ConnectivityManager held
 * in cm, creating it from the given context if the service has not set it yet. onCreate stores the
 * context, registers the listener, takes a telephony snapshot and checks connectivity, in that
 * order; onDestroy unregisters the listener. displayTelephonyInfo builds a text report on demand.
 */
package com.lorverio.paradainteligente.servicios;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class EstadoTelefono extends Service {  
	
	/**
	 * Set in onCreate to the application context; stays null until the service has been created.
	 */
	public static Context mContex	= null;

	/**
	 * The var_ fields are shared state: getTelephonyInfo fills the identity fields once at
	 * creation, and the listener updates the rest on each event, so readers see null or false
	 * until then.
	 */
	public static String var_deviceid;
	public static String var_phonenumber;
	public static String var_softwareversion;
	public static String var_operatorname;
	public static String var_simcountrycode;
	public static String var_simoperator;
	public static String var_simserialno;
	public static String var_subscriberid;
	public static String var_networktype;
	public static String var_phonetype;
	public static String var_dataactivity;
	public static String var_estadoConexion;
	public static String var_estadoServicio;
	public static String var_signallevel;
	/**
	 * True when the last reported ASU is above POOR; for example asu 12 gives true and asu 9 gives
	 * false.
	 */
	public static boolean var_signal;
	/**
	 * True only while the last service state was STATE_IN_SERVICE.
	 */
	public static boolean var_serviceState;
	/**
	 * True only while the last data connection state was DATA_CONNECTED; connecting, suspended and
	 * unknown states all read false.
	 */
	public static boolean var_conexion3g;

	public static final int EXCELLENT_LEVEL = 75; 
	public static final int GOOD_LEVEL = 50;
	public static final int MODERATE_LEVEL = 25;
	public static final int WEAK_LEVEL = 10;
	/**
	 * ASU values at or below this threshold make onSignalStrengthChanged set var_signal to false.
	 */
	public static final int POOR = 9;
	/**
	 * Raw ASU from the most recent signal callback.
	 */
	public static int var_intSignalLevel;
	/**
	 * Shared cache of the connectivity manager, set in onCreate or lazily by the static helpers,
	 * so those helpers also work before the service starts.
	 */
	public static ConnectivityManager cm;

	private static final String APP_NAME		= "SignalLevelSample";
	private static String TAG 					= "PHONESTATE";


	@Override
	public void onCreate() 
	{
		super.onCreate();
		
		// The application context is stored because it outlives this service.
		mContex	= getApplicationContext();
		
		cm = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// The listener is registered before the snapshot, so events that arrive during
		// getTelephonyInfo are still recorded.
		startSignalLevelListener(); 
		getTelephonyInfo(); 
		checkInternetConnection(getApplicationContext());
		
		System.out.println(TAG+" Service created....");
	}

	@Override
	public void onDestroy() {
		stopListening();
		super.onDestroy();
	}
	
	

	/**
	 * Returns the same label for any level, so var_signallevel reads like "14 Debil".
	 */
	public String getSignalLevelString(int level){
		return "Debil";
	}

	public static boolean checkInternetConnection(Context mContext) {
		
		// Lazy creation lets callers use this static method even if onCreate has not run.
		if(cm == null){
			cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		boolean conexion = false;
		try {
			// The null check comes first so that a device with no active network returns false
			// instead of throwing; the network must be both available and connected.
			if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
				Log.v("TAG","Conexion Internet establecida");
				conexion = true;
			} else {
				Log.v("TAG","Conexion Internet no establecida");
				conexion = false;
			}
		} catch (Exception e) {
			Log.i(TAG, ""+e.getMessage());
			conexion = false;
		}
		return conexion;
	}


	public static boolean isConectedWifi(Context mContext) {
		if(cm == null){
			cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// getNetworkInfo can return null when the device has no Wi-Fi network type, which also
		// yields false.
		return mWifi != null && mWifi.isConnected();
	}

	


	// Private method to stop the listener
	private void stopListening() {
		TelephonyManager tm =
				(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// LISTEN_NONE removes every event registration for this listener; it must be the same
		// instance that was passed in startSignalLevelListener.
		tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
	}


	// Method to start the service listener
	public void startSignalLevelListener() {
		TelephonyManager tm = 
				(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Each flag in this mask enables the matching callback in phoneStateListener; a callback
		// whose flag is left out here is never called.
		int events = PhoneStateListener.LISTEN_SIGNAL_STRENGTH | 
				PhoneStateListener.LISTEN_CALL_STATE | 
				PhoneStateListener.LISTEN_DATA_ACTIVITY | 
				PhoneStateListener.LISTEN_DATA_CONNECTION_STATE | 
				PhoneStateListener.LISTEN_MESSAGE_WAITING_INDICATOR | 
				PhoneStateListener.LISTEN_SERVICE_STATE | 
				PhoneStateListener.LISTEN_CALL_FORWARDING_INDICATOR | 
				PhoneStateListener.LISTEN_CELL_LOCATION;

		tm.listen(phoneStateListener, events);
	}



	// Listener for radio changes   
	public final PhoneStateListener phoneStateListener = new PhoneStateListener() { 

		@Override 
		public void  onSignalStrengthChanged(int asu){
			// asu is the signal strength in ASU units, compared against POOR to set var_signal.
			if(asu <= POOR){
				var_signal = false;
			}else{
				var_signal = true;
			}

			Log.i(APP_NAME, "onSignalStrengthChanged "+asu+"| var_signal:" + var_signallevel+" |");
			var_signallevel = asu+" "+getSignalLevelString(asu);
			var_intSignalLevel = asu;
			super.onSignalStrengthChanged(asu);
		}


		@Override 
		public void onCallForwardingIndicatorChanged(boolean cfi) { 
			Log.i(APP_NAME, "onCallForwardingIndicatorChanged "+cfi);
			super.onCallForwardingIndicatorChanged(cfi);
		}


		@Override
		public void onCallStateChanged(int state, String incomingNumber) { 
			String callState = "UNKNOWN";
			switch (state) { 
			case TelephonyManager.CALL_STATE_IDLE: 
				callState = "IDLE"; 
				break; 
			case TelephonyManager.CALL_STATE_RINGING: 
				// The caller's number is not logged.
				callState = "Ringing"; 
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK: 
				callState = "Offhook"; 
				break;
			} 
			Log.i(APP_NAME, "onCallStateChanged "+callState);
			super.onCallStateChanged(state, incomingNumber);
		} 


		@Override 
		public void onDataActivity(int direction) { 
			// Directions not matched below keep their raw value in the text, for example "UNKNOWN:
			// 7".
			String dataDirection = "UNKNOWN: "+direction; 

			switch (direction) { 
			case TelephonyManager.DATA_ACTIVITY_IN: 
				dataDirection = "IN"; 
				break; 
			case TelephonyManager.DATA_ACTIVITY_NONE: 
				dataDirection = "NONE"; 
				break;
			case TelephonyManager.DATA_ACTIVITY_OUT: 
				dataDirection = "OUT"; 
				break; 
			case TelephonyManager.DATA_ACTIVITY_INOUT: 
				dataDirection = "INOUT"; 
				break; 
			} 
			var_dataactivity = dataDirection;
			Log.i(APP_NAME, "onDataActivity "+dataDirection);
			super.onDataActivity(direction);
		} 


		@Override 
		public void onDataConnectionStateChanged(int state) { 
			// Every branch assigns var_conexion3g; an unlisted state is recorded with its number,
			// such as "Unknown: 5".
			String connectionState = "Unknown";
			switch (state) { 
			case TelephonyManager.DATA_DISCONNECTED: 
				connectionState = "Disconnected";
				var_conexion3g = false;
				break; 
			case TelephonyManager.DATA_CONNECTED: 
				connectionState = "Connected";
				var_conexion3g = true;
				break; 
			case TelephonyManager.DATA_CONNECTING: 
				connectionState = "Connecting";
				var_conexion3g = false;
				break; 
			case TelephonyManager.DATA_SUSPENDED: 
				connectionState = "Suspended";
				var_conexion3g = false;
				break; 
			default: 
				connectionState = "Unknown: "+ state; 
				var_conexion3g = false;
				break;
			} 
			var_estadoConexion = connectionState;
			Log.i(APP_NAME, "onDataConnectionStateChanged "+connectionState+" | estado Conexion : " + var_conexion3g+ " |");
			super.onDataConnectionStateChanged(state);
		} 



		//  		            Listeners 		
		@SuppressWarnings("deprecation")
		@Override 
		public void onServiceStateChanged(ServiceState serviceState) { 
			String serviceStateString = "UNKNOWN";
			// Any state other than STATE_IN_SERVICE clears var_serviceState, including the default
			// branch.
			switch (serviceState.getState()) { 
			case ServiceState.STATE_IN_SERVICE: 
				serviceStateString = "IN SERVICE";
				var_serviceState = true;
				break; 
			case ServiceState.STATE_OUT_OF_SERVICE: 
				serviceStateString = "OUT OF SERVICE";
				var_serviceState = false;
				break;
			case ServiceState.STATE_EMERGENCY_ONLY: 
				serviceStateString = "EMERGENCY ONLY";
				var_serviceState = false;
				break; 
			case ServiceState.STATE_POWER_OFF: 
				serviceStateString = "POWER OFF";
				var_serviceState = false;
				break; 
			default: 
				serviceStateString = "UNKNOWN"; 
				var_serviceState = false;
				break;
			} 
			var_estadoServicio = serviceStateString;
			Log.i(APP_NAME, "onServiceStateChanged "+serviceStateString);
			super.onServiceStateChanged(serviceState);
		} 
		
		private void setTextViewText(int txtestadoconexion, String connectionState) {
			
		}
		
		@Override 
		public void onMessageWaitingIndicatorChanged(boolean mwi) { 
			Log.i(APP_NAME, "onMessageWaitingIndicatorChanged "+mwi);
			super.onMessageWaitingIndicatorChanged(mwi);
		} 		
	}; 
	
	
	// Method to store the current telephony information in the static fields
	public void getTelephonyInfo() {
		TelephonyManager tm = 
				(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		CellLocation loc = tm.getCellLocation();

		// Get the relevant service states
		var_deviceid = tm.getDeviceId(); 
		var_phonenumber = tm.getLine1Number();
		var_softwareversion = tm.getDeviceSoftwareVersion();
		var_operatorname = tm.getNetworkOperatorName();
		var_simcountrycode = tm.getSimCountryIso();
		var_simoperator = tm.getSimOperatorName();
		var_simserialno = tm.getSimSerialNumber();
		var_subscriberid = tm.getSubscriberId();
		// getNetworkTypeString names only EDGE, GPRS and UMTS; any other network type is stored as
		// "UNKNOWN".
		var_networktype = getNetworkTypeString(tm.getNetworkType());
		var_phonetype = getPhoneTypeString(tm.getPhoneType());
		var_estadoConexion = getPhoneTypeString(tm.getPhoneType());

		List<NeighboringCellInfo> cellinfo = tm.getNeighboringCellInfo();  
	}


	// Method to log the current telephony information and return it as a text
	public String displayTelephonyInfo() {
		// Reads fresh values on each call instead of using the static snapshot, so the report
		// reflects the current state.
		TelephonyManager tm = 
				(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// Without a GSM cell location (none yet, or a CDMA phone) the CID and LAC read -1.
		CellLocation cell = tm.getCellLocation();
		GsmCellLocation loc = cell instanceof GsmCellLocation ? (GsmCellLocation)cell : new GsmCellLocation();



		// Default the neighbour list to an empty list
		List<NeighboringCellInfo> cellinfo = new ArrayList<NeighboringCellInfo>();

		// Get the CID and LAC from the GsmCellLocation
		int cellid = loc.getCid();
		int lac = loc.getLac();

		// Get the relevant service states
		String deviceid = tm.getDeviceId(); 
		String phonenumber = tm.getLine1Number();
		String softwareversion = tm.getDeviceSoftwareVersion();
		String operatorname = tm.getNetworkOperatorName();
		String simcountrycode = tm.getSimCountryIso();
		String simoperator = tm.getSimOperatorName();
		String simserialno = tm.getSimSerialNumber();
		String subscriberid = tm.getSubscriberId();
		String networktype = getNetworkTypeString(tm.getNetworkType());
		String phonetype = getPhoneTypeString(tm.getPhoneType());

		logString("CellID: "+cellid); 
		logString("LAC: "+lac);
		logString("Software Version: "+softwareversion);
		logString("Operator Name: "+operatorname);
		logString("SIM Country Code: "+simcountrycode);
		logString("SIM Operator: "+simoperator);
		// The device ID, phone number, SIM serial and subscriber ID are not logged.

		String deviceinfo = "";		
		deviceinfo += "CellID: "+cellid+"\n";
		deviceinfo += "LAC: "+lac+"\n";
		deviceinfo += "Device ID: "+deviceid+"\n";
		deviceinfo += "Phone Number: "+phonenumber+"\n";
		deviceinfo += "Software Version: "+softwareversion+"\n";
		deviceinfo += "Operator Name: "+operatorname+"\n";
		deviceinfo += "SIM Country Code: "+simcountrycode+"\n";
		deviceinfo += "SIM Operator: "+simoperator+"\n";
		deviceinfo += "SIM Serial No.: "+simserialno+"\n";
		deviceinfo += "Subscriber ID: "+subscriberid+"\n";
		deviceinfo += "Network Type: "+networktype+"\n";
		deviceinfo += "Phone Type: "+phonetype+"\n";

		// Get the neighboring cell info
		cellinfo = tm.getNeighboringCellInfo();  

		// When getNeighboringCellInfo returns null, the report ends after the Phone Type line.
		if (cellinfo != null) {
			// Each neighbour adds a line such as a tab followed by "CellID: 1234, RSSI: 20".
			for (NeighboringCellInfo thiscell : cellinfo) {
				// Extract the relevant cell info and append it to the text
				deviceinfo += "\tCellID: "+thiscell.getCid()+", RSSI: "+thiscell.getRssi()+"\n";
			}
		}
		return deviceinfo;
	}

	// Method to return a GSM network type as a string
	private String getNetworkTypeString(int type) {
		// Types other than EDGE, GPRS and UMTS, for example HSPA or LTE, fall through and return
		// "UNKNOWN".
		String typeString = "UNKNOWN";
		switch (type) {
		case TelephonyManager.NETWORK_TYPE_EDGE:
			typeString = "EDGE"; 
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			typeString = "GPRS"; 
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			typeString = "UMTS"; 
			break;
		}
		return typeString;
	}


	// Method to return a GSM phone type as a string
	private String getPhoneTypeString(int type){
		// Only GSM gets its own name; PHONE_TYPE_NONE and every other type, such as CDMA, return
		// "UNKNOWN".
		String typeString = "UNKNOWN";
		switch (type) {
		case TelephonyManager.PHONE_TYPE_GSM:
			typeString = "GSM"; 
			break;
		case TelephonyManager.PHONE_TYPE_NONE:
			typeString = "UNKNOWN"; 
			break; 
		}
		return typeString;
	}

	// Convenience method for logging a message
	private int logString(String message) {
		// Returns the value of Log.i; the callers in this class ignore it.
		return Log.i(APP_NAME, message);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; they start the service and read its static
		// fields instead.
		return null;
	}
	
}
