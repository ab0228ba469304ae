/*
 * Thin facade over a BinVersaoDAO obtained from BinVersaoDAOFactory. Each method forwards to the
 * DAO call of the same name and lets its ErrorDAOException pass through unchanged.
 */
package br.com.calveno.v3.bin.modelo;

import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.bin.modelo.dao.BinVersaoDAO;
import br.com.calveno.v3.bin.modelo.dao.BinVersaoDAOFactory;
import br.com.calveno.v3.bin.modelo.to.BinComentarioTO;
import br.com.calveno.v3.bin.modelo.to.BinVersaoMudancaTO;
import br.com.calveno.v3.bin.modelo.to.BinVersaoTO;

import java.util.ArrayList;

public class VersaoBH {
		
	private BinVersaoDAO dao;

	public VersaoBH() {
		// Each VersaoBH gets its own DAO instance, because the factory builds a new one on every
		// call.
		this.dao = BinVersaoDAOFactory.getBinVersaoDAO();
	}

	public BinVersaoTO getVersao() throws ErrorDAOException {
		return dao.getVersao();
	}
	
	public ArrayList<BinVersaoMudancaTO> getMudancas(BinVersaoTO versao) throws ErrorDAOException {
		return dao.getMudancas(versao);
	}
	
	public String getServerDownload() throws ErrorDAOException {
		return dao.getServerDownload();
	}
	
	public BinComentarioTO getComentario() throws ErrorDAOException {
		return dao.getComentario();
	}
}
