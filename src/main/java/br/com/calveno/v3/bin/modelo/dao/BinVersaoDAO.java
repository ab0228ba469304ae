/*
 * Contract for reading version data: the current version, the changes for a given version, the
 * download server and a comment, where each call may fail with ErrorDAOException.
 */
package br.com.calveno.v3.bin.modelo.dao;

import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.bin.modelo.to.BinComentarioTO;
import br.com.calveno.v3.bin.modelo.to.BinVersaoMudancaTO;
import br.com.calveno.v3.bin.modelo.to.BinVersaoTO;

import java.util.ArrayList;

public interface BinVersaoDAO {

	public BinVersaoTO getVersao() throws ErrorDAOException;

	public ArrayList<BinVersaoMudancaTO> getMudancas(BinVersaoTO versao) throws ErrorDAOException;

	public String getServerDownload() throws ErrorDAOException;

	public BinComentarioTO getComentario() throws ErrorDAOException;
	
}
