/*
 * Declares object-key tracking with plain Strings: cadastrar and upload each take a key and return
 * a String.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import java.util.ArrayList;

public interface ObjectKeyUploadDAO {
	//Cadastro/Edição
	String cadastrar(String objectKey);
	String upload(String objectKey);
	
	//Pesquisa
	ArrayList<String> getToUplad();
}
