/*
 * Tests of EstadoTelefono, whose static fields record the signal, data connection and service
 * state reported to its phoneStateListener; Util.ObtenerArribos fetches arrivals only when these
 * allow it. Each test starts with READ_PHONE_STATE granted and the ConnectivityManager's active
 * network removed, so connectivity has to come from the listener's state or from Wi-Fi looked up
 * by type. EstadoTelefono.cm is cleared before and after each test, so no test starts with a
 * manager left by another.
 */
package com.lorverio.paradainteligente.servicios;

import static com.lorverio.paradainteligente.Anfitrion.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;

import com.lorverio.paradainteligente.R;
import com.lorverio.paradainteligente.controlador.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EstadoTelefonoTest {

	private ConnectivityManager cm;

	@Before
	public void sinRedActiva() {
		shadowOf(contexto()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		EstadoTelefono.cm = null;
		cm = (ConnectivityManager) contexto().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The check passes while Robolectric's default active network is still in place; the next
		// line then removes it.
		assertTrue(EstadoTelefono.checkInternetConnection(contexto()));
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	@After
	public void olvidarLaRed() {
		EstadoTelefono.cm = null;
	}

	@Test
	public void senalYDatosMovilesSustituyenLaRed() throws Exception {
		configurar("111", "1001");
		EstadoTelefono servicio = Robolectric.buildService(EstadoTelefono.class).create().get();
		assertFalse(EstadoTelefono.checkInternetConnection(contexto()));
		// A strength of 12 counts as signal and DATA_CONNECTED as mobile data, so arrivals load
		// with no active network. A strength of 9 clears var_signal, and ObtenerArribos then
		// returns null and shows the no-connection toast.
		servicio.phoneStateListener.onSignalStrengthChanged(12);
		servicio.phoneStateListener.onDataConnectionStateChanged(TelephonyManager.DATA_CONNECTED);
		assertTrue(EstadoTelefono.var_signal && EstadoTelefono.var_conexion3g);
		assertEquals("Connected", EstadoTelefono.var_estadoConexion);
		ServiceState enServicio = new ServiceState();
		enServicio.setState(ServiceState.STATE_IN_SERVICE);
		servicio.phoneStateListener.onServiceStateChanged(enServicio);
		assertTrue(EstadoTelefono.var_serviceState);
		assertEquals("IN SERVICE", EstadoTelefono.var_estadoServicio);
		assertEquals(12, EstadoTelefono.var_intSignalLevel);
		assertEquals("101", new Util().ObtenerArribos("1001", "TODOS", contexto(), true)[0].split("\\|")[0]);

		servicio.phoneStateListener.onSignalStrengthChanged(9);
		assertFalse(EstadoTelefono.var_signal);
		assertNull(new Util().ObtenerArribos("1001", "TODOS", contexto(), true));
		assertEquals(contexto().getString(R.string.mensajenoexisteconexion), ShadowToast.getTextOfLatestToast());

		servicio.phoneStateListener.onSignalStrengthChanged(12);
		// Signal alone is not enough: with data suspended, var_conexion3g turns false and no
		// arrivals are fetched.
		servicio.phoneStateListener.onDataConnectionStateChanged(TelephonyManager.DATA_SUSPENDED);
		assertFalse(EstadoTelefono.var_conexion3g);
		assertEquals("Suspended", EstadoTelefono.var_estadoConexion);
		assertNull(new Util().ObtenerArribos("1001", "TODOS", contexto(), true));
	}

	@Test
	public void telefonoCdmaSinIdentificadoresEnElRegistroYSinEscuchaAlDestruir() {
		TelephonyManager tm = (TelephonyManager) contexto().getSystemService(Context.TELEPHONY_SERVICE);
		// An empty CdmaCellLocation leaves CellID and LAC to be shown as -1, while the device id
		// set here appears in the text.
		shadowOf(tm).setCellLocation(new CdmaCellLocation());
		shadowOf(tm).setDeviceId("356938035643809");
		ServiceController<EstadoTelefono> c = Robolectric.buildService(EstadoTelefono.class).create();
		assertTrue(c.get().displayTelephonyInfo().startsWith("CellID: -1\nLAC: -1\nDevice ID: 356938035643809\n"));
		c.get().phoneStateListener.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "3415550000");
		// The device id and the caller number may appear in displayTelephonyInfo's text, but must
		// not appear in any log message.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains("356938035643809") || item.msg.contains("3415550000"));
		}
		// Destroying the service must unregister the listener, which leaves the TelephonyManager
		// listening for LISTEN_NONE.
		c.destroy();
		assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(tm).getEventFlags());
	}

	@Test
	public void wifiSeMiraAunqueNoSeaLaRedActiva() {
		// Wi-Fi is looked up by network type, so a connected Wi-Fi entry counts although the
		// active network was cleared, and a disconnected one does not.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(EstadoTelefono.isConectedWifi(contexto()));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(EstadoTelefono.isConectedWifi(contexto()));
	}
}
