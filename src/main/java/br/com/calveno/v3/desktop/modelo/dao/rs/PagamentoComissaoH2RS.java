/*
 * Builds SQL select-list fragments for a commission payment and its service, package and product
 * lines, and fills transfer objects from the rows such a query returns. Each fields(table) emits
 * "table.col as table_col" entries joined by commas. The matching set method reads back exactly
 * those aliases, so both must get the same table string and must change together when a column is
 * added or renamed. The no-argument overloads use a fixed default table name. The three nested
 * classes share the same six line columns and differ only in default name and target type.
 */
package br.com.calveno.v3.desktop.modelo.dao.rs;

import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoPacoteTO;
import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoServicoTO;
import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoTO;

import java.sql.ResultSet;
import java.sql.SQLException;

public class PagamentoComissaoH2RS {
	public static String fields(){
		return fields("pagamento_comissao");
	}
	
	/**
	 * table is pasted into the SQL as written, both as the column qualifier and as the alias
	 * prefix, so it must be the name or alias the query gives that table. Example: fields("pc")
	 * starts "pc.id as pc_id,pc.data as pc_data," and ends "pc.total_financeiro as
	 * pc_total_financeiro".
	 */
	public static String fields(String table){
		StringBuilder fields = new StringBuilder();
		fields.append(table).append(".id as ").append(table).append("_id,");
		fields.append(table).append(".data as ").append(table).append("_data,");
		fields.append(table).append(".servicos_de as ").append(table).append("_servicos_de,");
		fields.append(table).append(".servicos_ate as ").append(table).append("_servicos_ate,");
		fields.append(table).append(".total_comissao as ").append(table).append("_total_comissao,");
		fields.append(table).append(".total_desconto as ").append(table).append("_total_desconto,");
		fields.append(table).append(".total_desconto_vale as ").append(table).append("_total_desconto_vale,");
		fields.append(table).append(".total_repasse_gorjeta as ").append(table).append("_total_repasse_gorjeta,");
		// The last entry has no trailing comma, so a caller combining this with other select
		// fragments supplies the separating comma itself.
		fields.append(table).append(".total_financeiro as ").append(table).append("_total_financeiro");
		return fields.toString();
	}
	
	public static void setPagamentoComissao(PagamentoComissaoTO pagamentoComissao,ResultSet rs){
		setPagamentoComissao(pagamentoComissao, rs,"pagamento_comissao");
	}
	
	/**
	 * Columns are looked up by label, which resolves to the aliases built by fields(table) for the
	 * same table. The ResultSet must already be on a row; this method never moves the cursor.
	 */
	public static void setPagamentoComissao(PagamentoComissaoTO pagamentoComissao,ResultSet rs,String table){
		try {
			// The id is read as a string, so a NULL id stays null rather than becoming 0.
			pagamentoComissao.setId(rs.getString(table+"_id"));
			// data keeps its time of day as a timestamp, while servicos_de and servicos_ate are
			// read as plain dates.
			pagamentoComissao.setData(rs.getTimestamp(table+"_data"));
			pagamentoComissao.setServicosDe(rs.getDate(table+"_servicos_de"));
			pagamentoComissao.setServicosAte(rs.getDate(table+"_servicos_ate"));
			// getDouble turns SQL NULL into 0, so an absent total is read as 0 and cannot be told
			// apart from a real zero.
			pagamentoComissao.setTotalComissao(rs.getDouble(table+"_total_comissao"));
			pagamentoComissao.setTotalDesconto(rs.getDouble(table+"_total_desconto"));
			pagamentoComissao.setTotalDescontoVale(rs.getDouble(table+"_total_desconto_vale"));
			pagamentoComissao.setTotalRepasseGorjeta(rs.getDouble(table+"_total_repasse_gorjeta"));
			pagamentoComissao.setTotalFinanceiro(rs.getDouble(table+"_total_financeiro"));
		} catch (SQLException e) {
			// A failure is rethrown unchecked. Fields set before the failing column keep their new
			// values and the rest stay as they were.
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Reads one line of a commission payment. No id or key column is listed, so these six columns
	 * are everything that setPagamentoComissaoServico fills.
	 */
	public static class PagamentoComissaoServicoRS{
		public static String fields(){
			return fields("pagamento_comissao_servico");
		}
		
		/**
		 * Example: fields("s") gives "s.quantidade as s_quantidade,…,s.desconto_forma_pagamento as
		 * s_desconto_forma_pagamento", with no trailing comma.
		 */
		public static String fields(String table){
			StringBuilder fields = new StringBuilder();
			fields.append(table).append(".quantidade as ").append(table).append("_quantidade,");
			fields.append(table).append(".valor as ").append(table).append("_valor,");
			fields.append(table).append(".comissao as ").append(table).append("_comissao,");
			fields.append(table).append(".desconto_imposto as ").append(table).append("_desconto_imposto,");
			fields.append(table).append(".desconto_produto as ").append(table).append("_desconto_produto,");
			fields.append(table).append(".desconto_forma_pagamento as ").append(table).append("_desconto_forma_pagamento");
			return fields.toString();
		}
		
		public static void setPagamentoComissaoServico(PagamentoComissaoServicoTO pagamentoComissaoServico,ResultSet rs){
			setPagamentoComissaoServico(pagamentoComissaoServico, rs,"pagamento_comissao_servico");
		}
		
		/**
		 * getInt and getDouble turn SQL NULL into 0, so a null quantidade or amount cannot be told
		 * apart from zero. As in setPagamentoComissao, an exception is rethrown unchecked and may
		 * leave the object partly filled.
		 */
		public static void setPagamentoComissaoServico(PagamentoComissaoServicoTO pagamentoComissaoServico,ResultSet rs,String table){
			try {
				pagamentoComissaoServico.setQuantidade(rs.getInt(table+"_quantidade"));
				pagamentoComissaoServico.setValor(rs.getDouble(table+"_valor"));
				pagamentoComissaoServico.setComissao(rs.getDouble(table+"_comissao"));
				pagamentoComissaoServico.setDescontoImposto(rs.getDouble(table+"_desconto_imposto"));
				pagamentoComissaoServico.setDescontoProduto(rs.getDouble(table+"_desconto_produto"));
				pagamentoComissaoServico.setDescontoFormaPagamento(rs.getDouble(table+"_desconto_forma_pagamento"));
			} catch (SQLException e) {
				throw new IllegalStateException(e);
			}
		}
	}
	
	/**
	 * Same six columns and reading rules as the service variant, with its own default table name
	 * and target type.
	 */
	public static class PagamentoComissaoPacoteRS{
		public static String fields(){
			return fields("pagamento_comissao_pacote");
		}
		
		public static String fields(String table){
			StringBuilder fields = new StringBuilder();
			fields.append(table).append(".quantidade as ").append(table).append("_quantidade,");
			fields.append(table).append(".valor as ").append(table).append("_valor,");
			fields.append(table).append(".comissao as ").append(table).append("_comissao,");
			fields.append(table).append(".desconto_imposto as ").append(table).append("_desconto_imposto,");
			fields.append(table).append(".desconto_produto as ").append(table).append("_desconto_produto,");
			fields.append(table).append(".desconto_forma_pagamento as ").append(table).append("_desconto_forma_pagamento");
			return fields.toString();
		}
		
		public static void setPagamentoComissaoPacote(PagamentoComissaoPacoteTO pagamentoComissaoPacote,ResultSet rs){
			setPagamentoComissaoPacote(pagamentoComissaoPacote, rs,"pagamento_comissao_pacote");
		}
		
		/**
		 * quantidade is read with getInt and the amounts with getDouble, so a NULL in any of them
		 * is read as 0. A SQLException becomes an IllegalStateException, and setters that ran
		 * before the failing column keep their values.
		 */
		public static void setPagamentoComissaoPacote(PagamentoComissaoPacoteTO pagamentoComissaoPacote,ResultSet rs,String table){
			try {
				pagamentoComissaoPacote.setQuantidade(rs.getInt(table+"_quantidade"));
				pagamentoComissaoPacote.setValor(rs.getDouble(table+"_valor"));
				pagamentoComissaoPacote.setComissao(rs.getDouble(table+"_comissao"));
				pagamentoComissaoPacote.setDescontoImposto(rs.getDouble(table+"_desconto_imposto"));
				pagamentoComissaoPacote.setDescontoProduto(rs.getDouble(table+"_desconto_produto"));
				pagamentoComissaoPacote.setDescontoFormaPagamento(rs.getDouble(table+"_desconto_forma_pagamento"));
			} catch (SQLException e) {
				throw new IllegalStateException(e);
			}
		}
	}
	
	/**
	 * Same six columns and reading rules as the service and package variants, with its own default
	 * table name and target type.
	 */
	public static class PagamentoComissaoProdutoRS{
		public static String fields(){
			return fields("pagamento_comissao_produto");
		}
		
		public static String fields(String table){
			StringBuilder fields = new StringBuilder();
			fields.append(table).append(".quantidade as ").append(table).append("_quantidade,");
			fields.append(table).append(".valor as ").append(table).append("_valor,");
			fields.append(table).append(".comissao as ").append(table).append("_comissao,");
			fields.append(table).append(".desconto_imposto as ").append(table).append("_desconto_imposto,");
			fields.append(table).append(".desconto_produto as ").append(table).append("_desconto_produto,");
			fields.append(table).append(".desconto_forma_pagamento as ").append(table).append("_desconto_forma_pagamento");
			return fields.toString();
		}
		
		public static void setPagamentoComissaoProduto(PagamentoComissaoProdutoTO pagamentoComissaoProduto,ResultSet rs){
			setPagamentoComissaoProduto(pagamentoComissaoProduto, rs,"pagamento_comissao_produto");
		}
		
		/**
		 * Reads the aliases built by fields(table) for the same table. NULL numbers are read as 0,
		 * and a failure part-way leaves the earlier setters applied.
		 */
		public static void setPagamentoComissaoProduto(PagamentoComissaoProdutoTO pagamentoComissaoProduto,ResultSet rs,String table){
			try {
				pagamentoComissaoProduto.setQuantidade(rs.getInt(table+"_quantidade"));
				pagamentoComissaoProduto.setValor(rs.getDouble(table+"_valor"));
				pagamentoComissaoProduto.setComissao(rs.getDouble(table+"_comissao"));
				pagamentoComissaoProduto.setDescontoImposto(rs.getDouble(table+"_desconto_imposto"));
				pagamentoComissaoProduto.setDescontoProduto(rs.getDouble(table+"_desconto_produto"));
				pagamentoComissaoProduto.setDescontoFormaPagamento(rs.getDouble(table+"_desconto_forma_pagamento"));
			} catch (SQLException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
