/*
 * Pairs a numeric city code with its name, and toString returns only the name, so printing the
 * object shows the bare city name.
 */
package com.lorverio.paradainteligente.clases;

public class Ciudad {
	
	int _codigo;
	String _nombreCiudad;
	
	public Ciudad(int codigo, String nombre){
		this._codigo = codigo;
		this._nombreCiudad = nombre;
	}

	@Override
	public String toString() {
		return _nombreCiudad;
	}
	
	public int get_codigo() {
		return _codigo;
	}

	public void set_codigo(int _codigo) {
		this._codigo = _codigo;
	}

	public String get_nombreCiudad() {
		return _nombreCiudad;
	}

	public void set_nombreCiudad(String _nombreCiudad) {
		this._nombreCiudad = _nombreCiudad;
	}
	
	
}
