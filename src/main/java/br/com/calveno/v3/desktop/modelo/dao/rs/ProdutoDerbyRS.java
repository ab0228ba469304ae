/*
 * Produces SQL fragments for product queries and fills a ProdutoTO from a result row.
 * fields(table) and setProduto share the table_col aliases. leftJoinEstoque adds four derived
 * tables: ajuste holds each product's latest stock adjustment, and compra, venda and consumo hold
 * the quantities bought, sold and consumed since that adjustment. selectEstoque and selectMedidas
 * combine those columns into current stock and leftover units, so the query must name the product
 * table produto. With a date, leftJoinEstoque emits fourteen ? placeholders and setStmLeftJoin
 * binds that date fourteen times in the same order, so both must get the same date, null or not.
 */
package br.com.calveno.v3.desktop.modelo.dao.rs;

import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class ProdutoDerbyRS {
	public static String fields(){
		return fields("produto");
	}
	
	public static String fields(String table){
		StringBuilder fields = new StringBuilder();
		fields.append(table).append(".id as ").append(table).append("_id,");
		fields.append(table).append(".codigo as ").append(table).append("_codigo,");
		fields.append(table).append(".codigo_barras as ").append(table).append("_codigo_barras,");
		fields.append(table).append(".marca as ").append(table).append("_marca,");
		fields.append(table).append(".cor as ").append(table).append("_cor,");
		fields.append(table).append(".composicao as ").append(table).append("_composicao,");
		fields.append(table).append(".volume as ").append(table).append("_volume,");
		fields.append(table).append(".descricao as ").append(table).append("_descricao,");
		fields.append(table).append(".preco_custo as ").append(table).append("_preco_custo,");
		fields.append(table).append(".preco_venda as ").append(table).append("_preco_venda,");
		fields.append(table).append(".comissao as ").append(table).append("_comissao,");
		fields.append(table).append(".rentabilidade as ").append(table).append("_rentabilidade,");
		fields.append(table).append(".estoque as ").append(table).append("_estoque,");
		fields.append(table).append(".estoque_minimo as ").append(table).append("_estoque_minimo");
		return fields.toString();
	}
	
	/**
	 * JDBC column-label lookup is case-insensitive, so the "Produto" prefix matches the produto_…
	 * aliases built by fields().
	 */
	public static void setProduto(ProdutoTO produto, ResultSet rs){
		setProduto(produto, rs, "Produto");
	}
	
	public static void setProduto(ProdutoTO produto, ResultSet rs, String table){
		try {
			produto.setId(rs.getString(table+"_id"));
			produto.setCodigo(rs.getString(table+"_codigo"));
			produto.setCodigoBarras(rs.getString(table+"_codigo_barras"));
			produto.setMarca(rs.getString(table+"_marca"));
			produto.setCor(rs.getString(table+"_cor"));
			produto.setComposicao(rs.getString(table+"_composicao"));
			produto.setVolume(rs.getString(table+"_volume"));
			produto.setDescricao(rs.getString(table+"_descricao"));
			produto.setPrecoCusto(rs.getDouble(table+"_preco_custo"));
			produto.setPrecoVenda(rs.getDouble(table+"_preco_venda"));
			produto.setComissao(rs.getDouble(table+"_comissao"));
			produto.setRentabilidade(rs.getInt(table+"_rentabilidade"));
			// The stored estoque column fills estoqueInicial. The derived current stock from
			// selectEstoque is not read here.
			produto.setEstoqueInicial(rs.getInt(table+"_estoque"));
			produto.setEstoqueMinimo(rs.getInt(table+"_estoque_minimo"));
		} catch (SQLException e) {
			// Setters that ran before the failing column keep their values.
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * qtd_consumo defaults to 0, and a null or 0 rentabilidade is treated as 1. The result is
	 * rentabilidade minus the remainder of qtd_consumo divided by rentabilidade when that remainder
	 * is nonzero, else 0. For example,
	 * consumo 2 with rentabilidade 5 gives 3, and consumo 10 with rentabilidade 5 gives 0.
	 */
	public static String selectMedidas(){
		// qtd_consumo and rentabilidade are unqualified, so they resolve only when the consumo
		// join from leftJoinEstoque and the product's rentabilidade column are in scope.
		return "CASE WHEN MOD(CASE WHEN qtd_consumo IS NULL THEN 0 ELSE qtd_consumo END,CASE WHEN rentabilidade IS NULL OR rentabilidade = 0 THEN 1 ELSE rentabilidade END) > 0 THEN CASE WHEN rentabilidade IS NULL OR rentabilidade = 0 THEN 1 ELSE rentabilidade END - MOD(CASE WHEN qtd_consumo IS NULL THEN 0 ELSE qtd_consumo END,CASE WHEN rentabilidade IS NULL OR rentabilidade = 0 THEN 1 ELSE rentabilidade END) ELSE 0 END";
	}
	
	/**
	 * Start stock is the latest adjustment's estoque, else produto.estoque, else 0. Then
	 * qtd_compra is added, qtd_venda is subtracted, the whole units consumed (qtd_consumo /
	 * rentabilidade) are subtracted, and one more unit is taken when a remainder exists. Example
	 * with integer columns: no adjustment, produto.estoque 10, compra 5, venda 3, consumo 7 and
	 * rentabilidade 5 gives 10+5-3-1-1 = 10, and selectMedidas reports 5-2 = 3 units left in the
	 * opened one.
	 */
	public static String selectEstoque(){
		return "CASE WHEN ajuste.estoque IS NULL THEN CASE WHEN produto.estoque IS NULL THEN 0 ELSE produto.estoque END ELSE ajuste.estoque END + CASE WHEN qtd_compra IS NULL THEN 0 ELSE qtd_compra END - CASE WHEN qtd_venda IS NULL THEN 0 ELSE qtd_venda END - ABS(CASE WHEN qtd_consumo IS NULL THEN 0 ELSE qtd_consumo END / CASE WHEN rentabilidade IS NULL OR rentabilidade = 0 THEN 1 ELSE rentabilidade END) - CASE WHEN MOD(CASE WHEN qtd_consumo IS NULL THEN 0 ELSE qtd_consumo END,CASE WHEN rentabilidade IS NULL OR rentabilidade = 0 THEN 1 ELSE rentabilidade END) > 0 THEN 1 ELSE 0 END";
	}
	
	/**
	 * Binds from position indice and returns the next free position, so more parameters can
	 * follow. When data or stm is null, nothing is bound and indice comes back unchanged, which
	 * matches leftJoinEstoque(null) emitting no placeholders. Example: indice 3 with a date
	 * returns 17.
	 */
	public static int setStmLeftJoin(PreparedStatement stm,int indice,Date data) throws SQLException{
		if( data == null || stm == null ){
			return indice;
		}
		
		// Two values for the ajuste subquery: its a2 filter, then its a1 filter.
		stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
		stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
		
		// Four values for the compra subquery: two for its latest-adjustment lookup, then one for
		// each side of its OR.
		stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
		stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
		stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
		stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
		
		// Four values for the venda subquery, in the same order as for compra.
		stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
		stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
		stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
		stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
		
		// Four values for the consumo subquery, in the same order as for compra.
		stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
		stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
		stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
		stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
		
		return indice;
	}
	
	
	public static String leftJoinEstoque(){
		return leftJoinEstoque(null);
	}
	
	/**
	 * The SQL is assembled in a fixed order, and the order of the ? placeholders must stay the
	 * same as the binding order in setStmLeftJoin.
	 */
	public static String leftJoinEstoque(Date data){
		String sql = "";
		
		// Latest adjustment per product: a row a1 is kept only when no a2 of the same product has
		// a later data_hora. In that case the left join finds no match, so a2.data_hora IS NULL.
		// With a date, both a1 and a2 are limited to that day or earlier, which picks the latest
		// adjustment up to the date.
		sql = "left join (select a1.id_produto,a1.estoque from produto_ajuste_estoque a1 LEFT JOIN produto_ajuste_estoque a2 ON (a1.id_produto = a2.id_produto AND a1.data_hora < a2.data_hora";
		if( data != null ){
			sql += (" and CAST(a2.data_hora as DATE) <= ?");
		}
		sql += (") WHERE a2.data_hora IS NULL");
		
		if( data != null ){
			sql += (" and CAST(a1.data_hora as DATE) <= ?");
		}
		
		sql += (") ajuste ON ajuste.id_produto = produto.id ");
		
		// Sums purchase quantities per product, counting only purchases issued after that
		// product's latest adjustment, or every purchase when the product has no adjustment.
		sql += "left join (select compra_produto.id_produto,sum(quantidade) as qtd_compra from compra_produto left join (select a1.id_produto,a1.data_hora from produto_ajuste_estoque a1 LEFT JOIN produto_ajuste_estoque a2 ON (a1.id_produto = a2.id_produto AND a1.data_hora < a2.data_hora";
		
		if( data != null ){
			sql += (" and CAST(a2.data_hora as DATE) <= ?");
		}
		
		sql += (") WHERE a2.data_hora IS NULL");
		
		if( data != null ){
			sql += (" and CAST(a1.data_hora as DATE) <= ?");
		}
		
		sql += (") ajuste ON ajuste.id_produto = compra_produto.id_produto left join compra ON compra.id = compra_produto.id_compra where (compra.emissao > ajuste.data_hora");
		
		if( data != null ){
			sql += (" and CAST(compra.emissao as DATE) <= ?");
		}
		
		// The date filter is added inside each parenthesised branch of the OR, so it limits both
		// the after-adjustment case and the no-adjustment case.
		sql += (") OR (ajuste.id_produto IS NULL ");
		
		if( data != null ){
			sql += (" and CAST(compra.emissao as DATE) <= ?");
		}
		
		sql += (") group by compra_produto.id_produto) compra ON compra.id_produto = produto.id ");
		
		// Same shape as the purchase join, summing sold quantities against venda.emissao.
		sql += "left join (select venda_produto.id_produto,sum(quantidade) as qtd_venda from venda_produto left join (select a1.id_produto,a1.data_hora from produto_ajuste_estoque a1 LEFT JOIN produto_ajuste_estoque a2 ON (a1.id_produto = a2.id_produto AND a1.data_hora < a2.data_hora";
		
		if( data != null ){
			sql += (" and CAST(a2.data_hora as DATE) <= ?");
		}
		
		sql += (") WHERE a2.data_hora IS NULL");
		
		if( data != null ){
			sql += (" and CAST(a1.data_hora as DATE) <= ?");
		}
		
		sql += (") ajuste ON ajuste.id_produto = venda_produto.id_produto left join venda ON venda.id = venda_produto.id_venda where (venda.emissao > ajuste.data_hora");
		
		if( data != null ){
			sql += (" and CAST(venda.emissao as DATE) <= ?");
		}
		
		sql += (") OR (ajuste.id_produto IS NULL ");
		
		if( data != null ){
			sql += (" and CAST(venda.emissao as DATE) <= ?");
		}
		
		sql += (") group by venda_produto.id_produto) venda ON venda.id_produto = produto.id ");
		
		// Consumption rows are dated by the emissao of the sale they belong to, found through
		// id_venda.
		sql += "left join (select venda_servico_produto_consumo.id_produto,sum(quantidade) as qtd_consumo from venda_servico_produto_consumo left join (select a1.id_produto,a1.data_hora from produto_ajuste_estoque a1 LEFT JOIN produto_ajuste_estoque a2 ON (a1.id_produto = a2.id_produto AND a1.data_hora < a2.data_hora";
		
		if( data != null ){
			sql += (" and CAST(a2.data_hora as DATE) <= ?");
		}
		
		sql += (") WHERE a2.data_hora IS NULL");
		
		if( data != null ){
			sql += (" and CAST(a1.data_hora as DATE) <= ?");
		}
		
		sql += (") ajuste ON ajuste.id_produto = venda_servico_produto_consumo.id_produto left join venda ON venda.id = venda_servico_produto_consumo.id_venda where (venda.emissao > ajuste.data_hora");
		
		if( data != null ){
			sql += (" and CAST(venda.emissao as DATE) <= ?");
		}
		
		sql += (") OR (ajuste.id_produto IS NULL ");
		
		if( data != null ){
			sql += (" and CAST(venda.emissao as DATE) <= ?");
		}
		
		sql += (") group by venda_servico_produto_consumo.id_produto) consumo ON consumo.id_produto = produto.id ");
		
		// The fragment begins with "left join" and ends with a space, so it can follow a FROM
		// clause that names produto. After it, ajuste.estoque, qtd_compra, qtd_venda and
		// qtd_consumo are available to selectEstoque and selectMedidas.
		return sql;
	}
}
