/*
 * Turns fornecedor columns into a prefixed SELECT list and turns one ResultSet row back into a
 * FornecedorTO; the nested FornecedorPendenciaRS does the same for fornecedor_pendencia and
 * FornecedorPendenciaTO. Field list and setter are paired through the label pattern prefix_column,
 * so whatever prefix builds the query must be passed when reading it. The setters never call
 * next(), so the caller must first move the cursor onto a row. SQL failures, including an unknown
 * label, are rethrown unchecked.
 */
package br.com.calveno.v3.desktop.modelo.dao.rs;

import br.com.calveno.v3.desktop.modelo.to.FornecedorPendenciaTO;
import br.com.calveno.v3.desktop.modelo.to.FornecedorTO;

import java.sql.ResultSet;
import java.sql.SQLException;

public class FornecedorH2RS {

	/* ***** FORNECEDOR RS ********************************** */
	public static String fields() {
		return fields("fornecedor");
	}

	public static String fields(String table) {
		// The prefix is used twice: before the dot it must name the table or its FROM-clause
		// alias, and after "as" it forms the label, e.g. fields("s") gives s.cep as s_cep.
		return	 table + ".id as " + table + "_id," +
				 table + ".nome_fantasia as " + table + "_nome_fantasia," +
				 table + ".razao_social as " + table + "_razao_social," +
				 table + ".cpf_cnpj as " + table + "_cpf_cnpj," +
				 table + ".inscricao_estadual as " + table + "_inscricao_estadual," +
				 table + ".tipo as " + table + "_tipo," +
				 table + ".ramo_atividade as " + table + "_ramo_atividade," +
				 table + ".marcas as " + table + "_marcas," +
				 table + ".contato as " + table + "_contato," +
				 table + ".site as " + table + "_site," +
				 table + ".logradouro as " + table + "_logradouro," +
				 table + ".numero as " + table + "_numero," +
				 table + ".bairro as " + table + "_bairro," +
				 table + ".complemento as " + table + "_complemento," +
				 table + ".cidade as " + table + "_cidade," +
				 table + ".uf as " + table + "_uf," +
				 table + ".cep as " + table + "_cep," +
				 table + ".observacao as " + table + "_observacao";
	}

	public static void setFornecedor(FornecedorTO fornecedor, ResultSet rs) {
		setFornecedor(fornecedor, rs, "fornecedor");
	}

	/**
	 * Reads eighteen text columns in the order fields lists them; a NULL column leaves the
	 * matching property null.
	 */
	public static void setFornecedor(FornecedorTO fornecedor, ResultSet rs, String table) {
		try {
			fornecedor.setId(rs.getString(table + "_id"));
			fornecedor.setNomeFantasia(rs.getString(table + "_nome_fantasia"));
			fornecedor.setRazaoSocial(rs.getString(table + "_razao_social"));
			fornecedor.setCpfCnpj(rs.getString(table + "_cpf_cnpj"));
			fornecedor.setInscricaoEstadual(rs.getString(table + "_inscricao_estadual"));
			fornecedor.setTipo(rs.getString(table + "_tipo"));
			fornecedor.setRamoAtividade(rs.getString(table + "_ramo_atividade"));
			fornecedor.setMarcas(rs.getString(table + "_marcas"));
			fornecedor.setContato(rs.getString(table + "_contato"));
			fornecedor.setSite(rs.getString(table + "_site"));
			fornecedor.setLogradouro(rs.getString(table + "_logradouro"));
			fornecedor.setNumero(rs.getString(table + "_numero"));
			fornecedor.setBairro(rs.getString(table + "_bairro"));
			fornecedor.setComplemento(rs.getString(table + "_complemento"));
			fornecedor.setCidade(rs.getString(table + "_cidade"));
			fornecedor.setUf(rs.getString(table + "_uf"));
			fornecedor.setCep(rs.getString(table + "_cep"));
			fornecedor.setObservacao(rs.getString(table + "_observacao"));
		} catch (SQLException e) {
			// Wrapping keeps the signature free of checked exceptions; properties already set
			// before the failure stay set.
			throw new RuntimeException(e);
		}
	}
	
	public static class FornecedorPendenciaRS {
		/* ***** FORNECEDOR PENDENCIA RS ********************************** */
		public static String fields() {
			return fields("fornecedor_pendencia");
		}

		public static String fields(String table) {
			// Only four columns are emitted, e.g. fields("p") yields p.id as p_id,p.tipo as
			// p_tipo,p.data as p_data,p.valor as p_valor.
			return	 table + ".id as " + table + "_id," +
					 table + ".tipo as " + table + "_tipo," +
					 table + ".data as " + table + "_data," +
					 table + ".valor as " + table + "_valor";
		}

		public static void setPendencia(FornecedorPendenciaTO pendencia, ResultSet rs) {
			setPendencia(pendencia, rs, "fornecedor_pendencia");
		}

		public static void setPendencia(FornecedorPendenciaTO pendencia, ResultSet rs, String table) {
			try {
				pendencia.setId(rs.getString(table + "_id"));
				pendencia.setTipo(rs.getString(table + "_tipo"));
				// getTimestamp keeps both date and time, and getDouble turns a NULL valor into
				// 0.0.
				pendencia.setData(rs.getTimestamp(table + "_data"));
				pendencia.setValor(rs.getDouble(table + "_valor"));
				
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
	}	
}
