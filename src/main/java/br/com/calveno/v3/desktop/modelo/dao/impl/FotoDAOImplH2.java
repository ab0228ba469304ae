/*
 * Stores photo records in H2. cadastrar gives the photo a new GUUID id, inserts its name, main
 * object key and four sized key variants, and returns the id. After printing any SQLException it
 * returns null.
 */
package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.dao.FotoDAO;
import br.com.calveno.v3.desktop.modelo.to.FotoTO;
import br.com.calveno.v3.desktop.utils.GUUID;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class FotoDAOImplH2 implements FotoDAO {
	
	@Override
	public String cadastrar(FotoTO foto) {
		Connection conn = null;
		PreparedStatement stm = null;
		
		// The id is written into the caller's FotoTO before the insert, so it stays set even when
		// the insert fails.
		foto.setId(GUUID.newUUID());
		
		String sql = "INSERT INTO foto (id,nome,object_key," 
				+ "object_key50x50,object_key100x100,"
				+ "object_key200x150,object_key250x110) VALUES (?,?,?,?,?,?,?)";
		
		try {
			conn = CalveNoH2Conn.getConn();
			
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			stm.setString(indice++, foto.getId());
			stm.setString(indice++, foto.getNome());
			stm.setString(indice++, foto.getObjectKey());
			stm.setString(indice++, foto.getObjectKey50x50());
			stm.setString(indice++, foto.getObjectKey100x100());
			stm.setString(indice++, foto.getObjectKey200x150());
			stm.setString(indice++, foto.getObjectKey250x110());
			
			stm.executeUpdate();
			
			return foto.getId();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return null;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
	}

}
