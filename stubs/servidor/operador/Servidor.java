/*
 * Stand-in for the operator's two servers, which can't be had here: the form server
 * (/Receiver.aspx) and the SOAP 1.1 service of next arrivals (/ServicioWebHorariosProximos.asmx).
 * Written from this project's callers (Comunicacion, ConfigurarUbicacion, Util, ServicioWebSoap).
 * Countries, provinces, cities, stops and lines come from datos.txt beside it; each arrival is
 * computed from its line's frequency and the current time.
 * Alone: java stubs/servidor/operador/Servidor.java [port [data file]]   (port 80 by default)
 */
package operador;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Loads non-blank lines not starting with # from a data file as pipe-split rows: kind in column 0,
 * code in column 1, parent in column 2. It serves two contexts on the loopback address. Form posts
 * to /Receiver.aspx are answered as pipe-separated text followed by an empty HTML page. SOAP
 * bodies get an envelope holding the same arrival text, or a client fault when the operation
 * element is missing. User ids handed out by ConfiguracionUsuario are kept only in memory, and the
 * arrival queries require one of them.
 */
public class Servidor {

	static final String PAGINA = "<!DOCTYPE html><html><body></body></html>";
	static final String NS = "http://servicios.example/";
	static final String OPERACION = "RecuperarHorarioParadaInteligenteAndroi";

	private static Servidor compartido;

	private final List<String[]> datos = new ArrayList<String[]>();
	/** The user ids given out by ConfiguracionUsuario, each with its city. */
	private final Map<String, String> usuarios = new ConcurrentHashMap<String, String>();
	private final AtomicInteger ultimoUsuario = new AtomicInteger(5000);
	private HttpServer http;

	public Servidor(Path archivo) throws IOException {
		for (String linea : Files.readAllLines(archivo, StandardCharsets.UTF_8)) {
			if (!linea.isBlank() && !linea.startsWith("#")) {
				datos.add(linea.split("\\|"));
			}
		}
	}

	public static void main(String[] args) throws IOException {
		int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		new Servidor(Paths.get(args.length > 1 ? args[1] : "stubs/servidor/datos.txt")).iniciar(puerto);
		System.out.println("Servidor del operador en el puerto " + puerto);
	}

	/** The one of this JVM on port 80, started on first use; one started alone is used as it is. */
	public static synchronized Servidor compartido() throws IOException {
		if (compartido == null) {
			compartido = new Servidor(Paths.get("stubs/servidor/datos.txt"));
			try {
				compartido.iniciar(80);
			} catch (BindException e) {
				System.out.println("Puerto 80 ocupado: se usa el servidor que ya corre ahí");
			}
		}
		return compartido;
	}

	public void iniciar(int puerto) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/Receiver.aspx", new HttpHandler() {
			public void handle(HttpExchange e) throws IOException {
				Map<String, String> campos = new HashMap<String, String>();
				for (String par : new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
					String[] kv = par.split("=", 2);
					if (kv.length == 2) {
						campos.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
					}
				}
				responder(e, 200, "text/html", formulario(campos) + PAGINA);
			}
		});
		http.createContext("/ServicioWebHorariosProximos.asmx", new HttpHandler() {
			public void handle(HttpExchange e) throws IOException {
				soap(e);
			}
		});
		http.start();
	}

	public void detener() {
		http.stop(0);
	}

	String formulario(Map<String, String> f) {
		try {
			String funcion = campo(f, "funcion");
			switch (funcion) {
			case "Paises":
				return lista("P", null);
			case "Provincias":
				return lista("R", campo(f, "codigoPais"));
			case "Ciudades":
				return lista("C", campo(f, "codigoProvincia"));
			case "ConfiguracionUsuario":
				String ciudad = campo(f, "codigoCiudad");
				if (buscar("C", ciudad) == null) {
					return "1|Ciudad inexistente";
				}
				String id = String.valueOf(ultimoUsuario.incrementAndGet());
				usuarios.put(id, ciudad);
				return "0|" + id;
			case "ArriboParada":
				return arribos(campo(f, "userId"), campo(f, "identificadorParada"), null);
			case "ArriboParadaLinea":
				return arribos(campo(f, "userId"), campo(f, "identificadorParada"), campo(f, "descripcionLinea"));
			default:
				return "1|Funcion desconocida: " + funcion;
			}
		} catch (IllegalArgumentException e) {
			return e.getMessage();
		}
	}

	private static String campo(Map<String, String> f, String nombre) {
		String valor = f.get(nombre);
		if (valor == null || valor.isEmpty()) {
			throw new IllegalArgumentException("1|Falta el campo " + nombre);
		}
		return valor;
	}

	/** Rows of one kind whose parent is the given code, as 0|code;name|...; none is 0|0. */
	private String lista(String tipo, String padre) {
		StringBuilder res = new StringBuilder("0");
		for (String[] d : datos) {
			if (d[0].equals(tipo) && (padre == null || d[2].equals(padre))) {
				res.append('|').append(d[1]).append(';').append(d[d.length - 1]);
			}
		}
		return res.length() == 1 ? "0|0" : res.toString();
	}

	private String[] buscar(String tipo, String codigo) {
		for (String[] d : datos) {
			if (d[0].equals(tipo) && d[1].equals(codigo)) {
				return d;
			}
		}
		return null;
	}

	/** The stop's next arrivals, soonest first, as line|destination|arrival// rows. */
	String arribos(String userId, String parada, String linea) {
		String ciudad = usuarios.get(userId);
		if (ciudad == null) {
			return "1|Usuario inexistente";
		}
		String[] s = buscar("S", parada);
		if (s == null || !s[2].equals(ciudad)) {
			return "Parada inexistente//";
		}
		int ahora = LocalTime.now().toSecondOfDay();
		List<String[]> filas = new ArrayList<String[]>();
		for (String[] d : datos) {
			if (d[0].equals("L") && d[1].equals(parada) && (linea == null || d[2].equals(linea))) {
				int periodo = Integer.parseInt(d[4]) * 60;
				int faltan = (periodo - (ahora + Integer.parseInt(d[5]) * 60) % periodo) % periodo;
				filas.add(new String[] { d[2], d[3], String.valueOf(faltan) });
			}
		}
		if (filas.isEmpty()) {
			return linea == null ? "Sin datos disponibles para esta parada//" : "Linea inexistente en esta parada//";
		}
		filas.sort(Comparator.comparingInt((String[] f) -> Integer.parseInt(f[2])));
		StringBuilder res = new StringBuilder();
		for (String[] f : filas) {
			int faltan = Integer.parseInt(f[2]);
			res.append(f[0]).append('|').append(f[1]).append('|')
					.append(faltan < 60 ? "ARRIBANDO" : faltan / 60 + " min").append("//");
		}
		return res.toString();
	}

	private void soap(HttpExchange e) throws IOException {
		Map<String, String> campos = new HashMap<String, String>();
		Element operacion = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element raiz = factory.newDocumentBuilder()
					.parse(new ByteArrayInputStream(e.getRequestBody().readAllBytes())).getDocumentElement();
			operacion = hijo(hijo(raiz, "Body"), OPERACION);
			for (Node n = operacion.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					campos.put(n.getLocalName(), n.getTextContent());
				}
			}
		} catch (Exception ex) {
			operacion = null;
		}
		String sobre = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap="
				+ "\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>";
		if (operacion == null) {
			responder(e, 500, "text/xml", sobre + "<soap:Fault><faultcode>soap:Client</faultcode>"
					+ "<faultstring>Se esperaba " + OPERACION + "</faultstring></soap:Fault></soap:Body></soap:Envelope>");
			return;
		}
		String resultado;
		try {
			resultado = arribos(campo(campos, "userId"), campo(campos, "identificadorParada"), null);
		} catch (IllegalArgumentException ex) {
			resultado = ex.getMessage();
		}
		responder(e, 200, "text/xml", sobre + "<" + OPERACION + "Response xmlns=\"" + NS + "\"><" + OPERACION
				+ "Result>" + resultado.replace("&", "&amp;").replace("<", "&lt;") + "</" + OPERACION
				+ "Result></" + OPERACION + "Response></soap:Body></soap:Envelope>");
	}

	private static Element hijo(Element padre, String nombre) {
		for (Node n = padre.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && nombre.equals(n.getLocalName())) {
				return (Element) n;
			}
		}
		throw new IllegalArgumentException("Falta " + nombre);
	}

	private static void responder(HttpExchange e, int codigo, String tipo, String cuerpo) throws IOException {
		byte[] bytes = cuerpo.getBytes(StandardCharsets.UTF_8);
		e.getResponseHeaders().set("Content-Type", tipo + "; charset=utf-8");
		e.sendResponseHeaders(codigo, bytes.length);
		OutputStream out = e.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
