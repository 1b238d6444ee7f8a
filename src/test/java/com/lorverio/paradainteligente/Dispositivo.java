package com.lorverio.paradainteligente;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * El arranque de la app en su anfitrion de aqui, Robolectric: hace la parte del dispositivo y nada
 * mas. Concede los permisos del manifiesto, arranca el servidor del operador (stubs/servidor),
 * entrega BOOT_COMPLETED al receptor que registra el manifiesto y luego, durante -Dsegundos (30 si
 * no se dice), abre cada activity que la app pide, corre cada servicio que inicia (el trabajo de un
 * IntentService en un hilo propio), mueve el looper principal al paso del reloj e imprime cada
 * pantalla a la que llega. Los toques del usuario llegan en orden en -Dtoques, separados por ";":
 * "id=texto" escribe en un campo o elige en una lista por su texto (o su posicion); "id" o un
 * texto toca esa vista (o ese item de una lista); "atras" es la tecla atras. Cada toque espera a que su vista aparezca y a
 * que no haya un dialogo de espera. La galeria del dispositivo devuelve la imagen que nombra -Dgaleria.
 */
@RunWith(RobolectricTestRunner.class)
public class Dispositivo {

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<ActivityController<? extends Activity>> pila = new ArrayList<ActivityController<? extends Activity>>();
	private final Set<ActivityController<?>> iniciadas = new HashSet<ActivityController<?>>();
	private final Map<Class<?>, ServiceController<? extends Service>> servicios = new HashMap<Class<?>, ServiceController<? extends Service>>();
	private final Map<Class<?>, ExecutorService> hilos = new HashMap<Class<?>, ExecutorService>();
	private ActivityController<? extends Activity> reanudada;
	private String ultimaPantalla = "";
	private int avisos;
	private final long inicio = System.currentTimeMillis();

	@Test
	public void encender() throws Exception {
		shadowOf(app).grantPermissions(app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		operador.Servidor.compartido();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ArrayDeque<String> toques = new ArrayDeque<String>();
		for (String toque : System.getProperty("toques", "").split(";")) {
			if (!toque.isBlank()) {
				toques.add(toque.trim());
			}
		}
		long fin = System.currentTimeMillis() + 1000L * Integer.getInteger("segundos", 30);
		int quieto = 0;
		while (System.currentTimeMillis() < fin) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			actividades();
			servicios();
			imprimir();
			Dialog dialogo = ShadowDialog.getLatestDialog();
			quieto = dialogo instanceof ProgressDialog && dialogo.isShowing() ? 0 : quieto + 1;
			if (!toques.isEmpty() && quieto >= 10 && tocar(toques.peek())) {
				System.out.println("(toque) " + toques.poll());
				quieto = 0;
			}
			Thread.sleep(100);
		}
		FullscreenActivity.isRunning = false;
		for (ExecutorService hilo : hilos.values()) {
			hilo.shutdownNow();
		}
		if (!toques.isEmpty()) {
			System.out.println("Toques que no se pudieron hacer: " + toques);
		}
	}

	private void actividades() throws Exception {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			if (intent.getComponent() == null) {
				otraAplicacion(intent);
				continue;
			}
			ActivityController<? extends Activity> c = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).create();
			if (c.get().isFinishing()) {
				c.destroy();
			} else {
				if (reanudada != null) {
					reanudada.pause().stop();
					reanudada = null;
				}
				pila.add(c);
			}
		}
		for (ActivityController<? extends Activity> c : new ArrayList<ActivityController<? extends Activity>>(pila)) {
			if (c.get().isFinishing()) {
				if (c == reanudada) {
					c.pause().stop();
					reanudada = null;
				}
				c.destroy();
				pila.remove(c);
			}
		}
		if (!pila.isEmpty() && reanudada != pila.get(pila.size() - 1)) {
			reanudada = pila.get(pila.size() - 1);
			if (iniciadas.add(reanudada)) {
				reanudada.start().postCreate(null).resume().visible();
			} else {
				reanudada.restart().resume();
			}
		}
	}

	/**
	 * Lo que la app pide por su accion lo atiende otra aplicacion del dispositivo: aqui solo la galeria,
	 * que devuelve a la activity que la pidio la imagen que nombra -Dgaleria.
	 */
	private void otraAplicacion(Intent intent) {
		String imagen = System.getProperty("galeria");
		if (Intent.ACTION_PICK.equals(intent.getAction()) && MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(intent.getData())
				&& imagen != null && !pila.isEmpty()) {
			Uri elegida = Uri.fromFile(new File(imagen).getAbsoluteFile());
			System.out.println("(galeria) " + elegida);
			shadowOf(pila.get(pila.size() - 1).get()).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(elegida));
		} else {
			System.out.println("Ninguna aplicacion atiende " + intent);
		}
	}

	private void servicios() throws Exception {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			final Class<? extends Service> clase = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
			ServiceController<? extends Service> c = servicios.get(clase);
			if (c == null) {
				c = Robolectric.buildService(clase, intent).create();
				servicios.put(clase, c);
			}
			if (!IntentService.class.isAssignableFrom(clase)) {
				c.startCommand(0, 1);
				continue;
			}
			if (!hilos.containsKey(clase)) {
				hilos.put(clase, Executors.newSingleThreadExecutor(r -> {
					Thread t = new Thread(r, clase.getSimpleName());
					t.setDaemon(true);
					return t;
				}));
			}
			final Service servicio = c.get();
			final Intent trabajo = intent;
			hilos.get(clase).submit(() -> {
				try {
					Method m = clase.getDeclaredMethod("onHandleIntent", Intent.class);
					m.setAccessible(true);
					m.invoke(servicio, trabajo);
				} catch (Exception e) {
					System.out.println(clase.getSimpleName() + " termino con un error: " + e.getCause());
				}
			});
		}
	}

	private void imprimir() {
		StringBuilder pantalla = new StringBuilder();
		if (reanudada != null) {
			pantalla.append("== ").append(reanudada.get().getClass().getSimpleName()).append(" ==\n");
			textos(reanudada.get().getWindow().getDecorView(), pantalla);
		}
		Dialog dialogo = ShadowDialog.getLatestDialog();
		if (dialogo != null && dialogo.isShowing()) {
			pantalla.append("  -- dialogo --\n");
			textos(dialogo.getWindow().getDecorView(), pantalla);
		}
		if (!pantalla.toString().equals(ultimaPantalla)) {
			ultimaPantalla = pantalla.toString();
			System.out.print("[" + (System.currentTimeMillis() - inicio) / 1000 + " s] " + ultimaPantalla);
		}
		if (ShadowToast.shownToastCount() > avisos) {
			avisos = ShadowToast.shownToastCount();
			System.out.println("(aviso) " + ShadowToast.getTextOfLatestToast());
		}
	}

	/** Una linea por grupo de vistas, con los textos visibles de sus hijos. */
	private void textos(View vista, StringBuilder pantalla) {
		if (!(vista instanceof ViewGroup) || !vista.isShown()) {
			return;
		}
		ViewGroup grupo = (ViewGroup) vista;
		List<String> linea = new ArrayList<String>();
		for (int i = 0; i < grupo.getChildCount(); i++) {
			View hijo = grupo.getChildAt(i);
			if (hijo instanceof EditText && hijo.isShown()) {
				linea.add("[" + app.getResources().getResourceEntryName(hijo.getId()) + ": " + ((TextView) hijo).getText() + "]");
			} else if (hijo instanceof TextView && hijo.isShown() && ((TextView) hijo).getText().length() > 0) {
				linea.add(((TextView) hijo).getText().toString());
			}
		}
		if (!linea.isEmpty()) {
			pantalla.append("  ").append(String.join(" | ", linea)).append('\n');
		}
		for (int i = 0; i < grupo.getChildCount(); i++) {
			textos(grupo.getChildAt(i), pantalla);
		}
	}

	private boolean tocar(String toque) {
		if (reanudada == null) {
			return false;
		}
		Activity actividad = reanudada.get();
		if (toque.equals("atras")) {
			actividad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			actividad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			return true;
		}
		String[] partes = toque.split("=", 2);
		Dialog dialogo = ShadowDialog.getLatestDialog();
		View vista = null;
		if (dialogo != null && dialogo.isShowing()) {
			vista = buscar(dialogo.getWindow().getDecorView(), partes[0]);
		}
		if (vista == null) {
			vista = buscar(actividad.getWindow().getDecorView(), partes[0]);
		}
		if (vista == null || !vista.isShown() || !vista.isEnabled()) {
			return false;
		}
		if (partes.length == 1 && vista.getParent() instanceof AdapterView) {
			AdapterView<?> lista = (AdapterView<?>) vista.getParent();
			int posicion = lista.getPositionForView(vista);
			lista.performItemClick(vista, posicion, lista.getItemIdAtPosition(posicion));
		} else if (partes.length == 1) {
			vista.performClick();
		} else if (vista instanceof AdapterView) {
			AdapterView<?> lista = (AdapterView<?>) vista;
			int posicion = -1;
			for (int i = 0; i < lista.getCount(); i++) {
				if (String.valueOf(lista.getItemAtPosition(i)).equals(partes[1]) || String.valueOf(i).equals(partes[1])) {
					posicion = i;
				}
			}
			if (posicion < 0) {
				return false;
			}
			if (lista instanceof Spinner) {
				lista.setSelection(posicion);
			} else {
				lista.performItemClick(null, posicion, lista.getItemIdAtPosition(posicion));
			}
		} else {
			((TextView) vista).setText(partes[1]);
		}
		return true;
	}

	/** La vista con ese id, o la que muestra ese texto. */
	private View buscar(View vista, String nombre) {
		int id = app.getResources().getIdentifier(nombre, "id", app.getPackageName());
		if (id != 0 && vista.findViewById(id) != null) {
			return vista.findViewById(id);
		}
		if (vista instanceof TextView && ((TextView) vista).getText().toString().equals(nombre)) {
			return vista;
		}
		if (vista instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
				View encontrada = buscar(((ViewGroup) vista).getChildAt(i), nombre);
				if (encontrada != null) {
					return encontrada;
				}
			}
		}
		return null;
	}
}
