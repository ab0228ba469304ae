/*
 * Declares one write for photos: cadastrar takes a FotoTO and returns a String.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.desktop.modelo.to.FotoTO;

public interface FotoDAO {
	//Cadastro/Edicao
	String cadastrar(FotoTO foto);
}
