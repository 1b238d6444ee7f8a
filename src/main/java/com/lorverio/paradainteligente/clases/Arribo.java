/*
 * Holds one arrival row for a stop as three plain strings (line, destination and arrival), each
 * with a getter and setter and no checks on the values.
 */
package com.lorverio.paradainteligente.clases;

public class Arribo {
	
	private String _linea;
	private String _destino;
	private String _arribo;
	
	//constructor
	
	public Arribo(String linea, String descripcion, String arribo){
		this._linea = linea;
		// The constructor's descripcion argument is stored as the destination.
		this._destino = descripcion;
		this._arribo = arribo;
	}

	public String get_arribo() {
		return _arribo;
	}

	public void set_arribo(String _arribo) {
		this._arribo = _arribo;
	}

	public void set_destino(String _descripcion) {
		this._destino = _descripcion;
	}

	public String get_linea() {
		return _linea;
	}

	public void set_linea(String _linea) {
		this._linea = _linea;
	}

	public String get_destino() {
		return _destino;
	}

	/**
	 * Writes the same destination field as set_destino.
	 */
	public void set_descripcion(String _descripcion) {
		this._destino = _descripcion;
	}
	
	
	
	
}
