/*
 * Offers a single operation, registering a photo record through a DAO obtained from its factory at
 * construction, and returns the DAO's string result.
 */
package br.com.calveno.v3.desktop.modelo;

import br.com.calveno.v3.desktop.modelo.dao.FotoDAO;
import br.com.calveno.v3.desktop.modelo.dao.FotoDAOFactory;
import br.com.calveno.v3.desktop.modelo.to.FotoTO;

public class Foto {

	private FotoDAO dao;

	public Foto() {
		this.dao = FotoDAOFactory.getFotoDAO();
	}

	public String cadastrar(FotoTO dados) {
		return this.dao.cadastrar(dados);
	}

}
