/*
 * Pairs a numeric country code with its name, as built by Util.procesarRecurso from server text,
 * and toString returns only the name.
 */
package com.lorverio.paradainteligente.clases;

public class Pais {
	
	int _codigo;
	String _nombrePais;
	
	public Pais(int codigo, String nombre){
		this._codigo = codigo;
		this._nombrePais = nombre;
	}

	public int get_codigo() {
		return _codigo;
	}

	public void set_codigo(int _codigo) {
		this._codigo = _codigo;
	}

	public String get_nombrePais() {
		return _nombrePais;
	}

	public void set_nombrePais(String _nombrePais) {
		this._nombrePais = _nombrePais;
	}

	@Override
	public String toString() {
		return _nombrePais;
	}
	
	
}
