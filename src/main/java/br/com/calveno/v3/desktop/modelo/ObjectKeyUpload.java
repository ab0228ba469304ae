/*
 * Delegates object key handling to a DAO from its factory. cadastrar records a key, upload handles
 * one key, and getToUplad returns the DAO's list of keys, each returning the DAO's result
 * unchanged.
 */
package br.com.calveno.v3.desktop.modelo;

import br.com.calveno.v3.desktop.modelo.dao.ObjectKeyUploadDAO;
import br.com.calveno.v3.desktop.modelo.dao.ObjectKeyUploadDAOFactory;

import java.util.ArrayList;

public class ObjectKeyUpload {

	private ObjectKeyUploadDAO dao;
	
	public ObjectKeyUpload() {
		this.dao = ObjectKeyUploadDAOFactory.getObjectKeyUploadDAO();
	}
	
	public String cadastrar(String objectKey) {
		return this.dao.cadastrar(objectKey);
	}
	
	public String upload(String objectKey) {
		return this.dao.upload(objectKey);
	}
	
	public ArrayList<String> getToUplad() {
		return this.dao.getToUplad();
	}
	
}
