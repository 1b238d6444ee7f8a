/*
 * Pairs a numeric province code with its name, as Util.procesarRecurso builds it from server text.
 */
package com.lorverio.paradainteligente.clases;

public class Provincia {
	
	int _codigo;
	String _nombreProvincia;
	
	public Provincia(int codigo, String nombre){
		this._codigo = codigo;
		this._nombreProvincia = nombre;
	}

	/**
	 * Returns only the name and drops the code, so printing the object shows the bare province
	 * name.
	 */
	@Override
	public String toString() {
		
		return _nombreProvincia;
	}
	
	public int get_codigo() {
		return _codigo;
	}

	public void set_codigo(int _codigo) {
		this._codigo = _codigo;
	}

	public String get_nombreProvincia() {
		return _nombreProvincia;
	}

	public void set_nombreProvincia(String _nombreProvincia) {
		this._nombreProvincia = _nombreProvincia;
	}
	
	
}
