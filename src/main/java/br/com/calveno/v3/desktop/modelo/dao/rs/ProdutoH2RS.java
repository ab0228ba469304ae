/*
 * Builds H2 SQL fragments for reading products and computing their current stock, and copies
 * product columns from a ResultSet into a ProdutoTO. A query selects fields() and selectEstoque()
 * from table produto, appends leftJoinEstoque(data), calls setStmLeftJoin with the same date to
 * bind that join's placeholders, and reads each row with setProduto. The stock expressions use
 * columns of the derived tables ajuste, compra, venda and consumo defined by the join, so they
 * need that join in the same query.
 */
package br.com.calveno.v3.desktop.modelo.dao.rs;

import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class ProdutoH2RS {

    /**
     * Uses the prefix produto, the table name that leftJoinEstoque joins against with produto.id.
     */
    public static String fields() {
	return fields("produto");
    }

    /**
     * Prefixes each alias with the table name, e.g. table p gives p.cor as p_cor, so product
     * columns from several aliases can share one row without label clashes; setProduto must
     * receive the same prefix.
     */
    public static String fields(final String table) {
	return table + ".id as " + table + "_id," + table + ".codigo as " + table + "_codigo," + table + ".codigo_barras as " + table + "_codigo_barras," + table + ".marca as " + table + "_marca," + table + ".cor as " + table + "_cor," + table + ".composicao as " + table + "_composicao," + table + ".volume as " + table + "_volume," + table
		+ ".descricao as " + table + "_descricao," + table + ".preco_custo as " + table + "_preco_custo," + table + ".preco_venda as " + table + "_preco_venda," + table + ".comissao as " + table + "_comissao," + table + ".rentabilidade as " + table + "_rentabilidade," + table + ".estoque as " + table + "_estoque," + table + ".estoque_minimo as "
		+ table + "_estoque_minimo";
    }

    public static void setProduto(final ProdutoTO produto, final ResultSet rs) {
	// JDBC matches column labels case-insensitively, so the prefix Produto finds the aliases built
	// by fields().
	setProduto(produto, rs, "Produto");
    }

    /**
     * Any missing label or read error is rethrown as an unchecked RuntimeException wrapping the
     * SQLException. getDouble and getInt return 0 for SQL NULL, so null prices or stock become
     * zero.
     */
    public static void setProduto(final ProdutoTO produto, final ResultSet rs, final String table) {
	try {
	    produto.setId(rs.getString(table + "_id"));
	    produto.setCodigo(rs.getString(table + "_codigo"));
	    produto.setCodigoBarras(rs.getString(table + "_codigo_barras"));
	    produto.setMarca(rs.getString(table + "_marca"));
	    produto.setCor(rs.getString(table + "_cor"));
	    produto.setComposicao(rs.getString(table + "_composicao"));
	    produto.setVolume(rs.getString(table + "_volume"));
	    produto.setDescricao(rs.getString(table + "_descricao"));
	    produto.setPrecoCusto(rs.getDouble(table + "_preco_custo"));
	    produto.setPrecoVenda(rs.getDouble(table + "_preco_venda"));
	    produto.setComissao(rs.getDouble(table + "_comissao"));
	    produto.setRentabilidade(rs.getInt(table + "_rentabilidade"));

	    // The stored estoque column fills the initial stock, not the computed stock from
	    // selectEstoque.
	    produto.setEstoqueInicial(rs.getInt(table + "_estoque"));
	    produto.setEstoqueMinimo(rs.getInt(table + "_estoque_minimo"));
	} catch (SQLException e) {
	    throw new RuntimeException(e);
	}
    }

    public static String selectMedidas() {
	// With c = qtd_consumo (0 if null) and r = rentabilidade (1 if null or 0), yields what is left
	// to reach the next multiple of r: c=7, r=3 gives 3-1=2; c=6 gives 0. Mapping r of 0 to 1
	// keeps MOD from dividing by zero.
	return "CASEWHEN(MOD(CASEWHEN(qtd_consumo IS NULL, 0,qtd_consumo), CASEWHEN(rentabilidade IS NULL OR rentabilidade = 0, 1, rentabilidade)) > 0,CASEWHEN(rentabilidade IS NULL OR rentabilidade = 0, 1,rentabilidade) - MOD(CASEWHEN(qtd_consumo IS NULL, 0,qtd_consumo), CASEWHEN(rentabilidade IS NULL OR rentabilidade = 0, 1, rentabilidade)), 0)";
    }

    public static String selectEstoque() {
	// Starts from the latest adjustment's stock, or produto.estoque (0 if null) when none exists,
	// adds purchases and subtracts sales, then subtracts consumption converted to whole units,
	// rounding up any remainder. With integer columns, base 10, compra 5, venda 2, c=7, r=3:
	// 10+5-2-2-1 = 10.
	return "CASEWHEN(ajuste.estoque IS NULL,CASEWHEN(produto.estoque IS NULL, 0,produto.estoque), ajuste.estoque) + CASEWHEN(qtd_compra IS NULL, 0, qtd_compra) - CASEWHEN(qtd_venda IS NULL, 0, qtd_venda) - ABS(CASEWHEN(qtd_consumo IS NULL, 0, qtd_consumo) / CASEWHEN(rentabilidade IS NULL OR rentabilidade = 0, 1, rentabilidade)) - CASEWHEN(MOD(CASEWHEN(qtd_consumo IS NULL, 0, qtd_consumo),CASEWHEN(rentabilidade IS NULL OR rentabilidade = 0, 1, rentabilidade)) > 0, 1, 0)";
    }

    /**
     * Binds the same date to all 14 placeholders that leftJoinEstoque(data) emits for a non-null
     * date, starting at indice, which must be the position of the join's first placeholder.
     */
    public static int setStmLeftJoin(final PreparedStatement stm, int indice, final Date data) throws SQLException {

	if (data != null && stm != null) {
	    stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
	    stm.setDate(indice++, DataHoraUtils.dateToSQL(data));

	    stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
	    stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
	    stm.setDate(indice++, DataHoraUtils.dateToSQL(data));

	    stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
	    stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
	    stm.setDate(indice++, DataHoraUtils.dateToSQL(data));

	    stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
	    stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
	    stm.setDate(indice++, DataHoraUtils.dateToSQL(data));

	    stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
	    stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
	    stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
	}

	// Returns the next free index, or indice unchanged when nothing was bound, matching the
	// placeholder-free join built for a null date.
	return indice;
    }

    public static String leftJoinEstoque() {
	return leftJoinEstoque(null);
    }

    public static String leftJoinEstoque(final Date data) {
	// The self anti-join keeps, per product, the adjustment row a1 that has no later row a2, i.e.
	// the latest adjustment.
	String sql = "left join (select a1.id_produto,a1.estoque from produto_ajuste_estoque a1 LEFT JOIN produto_ajuste_estoque a2 ON (a1.id_produto = a2.id_produto AND a1.data_hora < a2.data_hora";

	if (data != null) {
	    // Filtering a2 inside the ON clause ignores adjustments after the date, so the latest one
	    // up to that date still survives the IS NULL test.
	    sql += " and CAST(a2.data_hora as DATE) <= ?";
	}

	sql += ") WHERE a2.data_hora IS NULL";

	if (data != null) {
	    sql += " and CAST(a1.data_hora as DATE) <= ?";
	}

	sql += ") ajuste ON ajuste.id_produto = produto.id ";

	// compra
	sql += "left join (select compra_produto.id_produto,sum(quantidade) as qtd_compra from compra_produto left join (select a1.id_produto,a1.data_hora from produto_ajuste_estoque a1 LEFT JOIN produto_ajuste_estoque a2 ON (a1.id_produto = a2.id_produto AND a1.data_hora < a2.data_hora";

	if (data != null) {
	    sql += " and CAST(a2.data_hora as DATE) <= ?";
	}

	sql += ") WHERE a2.data_hora IS NULL";

	if (data != null) {
	    sql += " and CAST(a1.data_hora as DATE) <= ?";
	}

	// Counts only purchases emitted after the product's latest adjustment, since that adjustment's
	// stock already includes earlier ones.
	sql += ") ajuste ON ajuste.id_produto = compra_produto.id_produto left join compra ON compra.id = compra_produto.id_compra where (compra.emissao > ajuste.data_hora";

	if (data != null) {
	    sql += " and CAST(compra.emissao as DATE) <= ?";
	}

	// Products never adjusted count all their purchases, up to the date when one is given.
	sql += ") OR (ajuste.id_produto IS NULL ";

	if (data != null) {
	    sql += " and CAST(compra.emissao as DATE) <= ?";
	}

	sql += ") group by compra_produto.id_produto) compra ON compra.id_produto = produto.id ";

	// venda

	sql += "left join (select venda_produto.id_produto,sum(quantidade) as qtd_venda from venda_produto left join (select a1.id_produto,a1.data_hora from produto_ajuste_estoque a1 LEFT JOIN produto_ajuste_estoque a2 ON (a1.id_produto = a2.id_produto AND a1.data_hora < a2.data_hora";

	if (data != null) {
	    sql += " and CAST(a2.data_hora as DATE) <= ?";
	}

	sql += ") WHERE a2.data_hora IS NULL";

	if (data != null) {
	    sql += " and CAST(a1.data_hora as DATE) <= ?";
	}

	// Sales follow the same rule as purchases: after the latest adjustment, or all when none
	// exists.
	sql += ") ajuste ON ajuste.id_produto = venda_produto.id_produto left join venda ON venda.id = venda_produto.id_venda where (venda.emissao > ajuste.data_hora";

	if (data != null) {
	    sql += " and CAST(venda.emissao as DATE) <= ?";
	}

	sql += ") OR (ajuste.id_produto IS NULL ";

	if (data != null) {
	    sql += " and CAST(venda.emissao as DATE) <= ?";
	}

	sql += ") group by venda_produto.id_produto) venda ON venda.id_produto = produto.id ";

	// consumo

	sql += "left join (select venda_servico_produto_consumo.id_produto,sum(quantidade) as qtd_consumo from venda_servico_produto_consumo left join (select a1.id_produto,a1.data_hora from produto_ajuste_estoque a1 LEFT JOIN produto_ajuste_estoque a2 ON (a1.id_produto = a2.id_produto AND a1.data_hora < a2.data_hora";

	if (data != null) {
	    sql += " and CAST(a2.data_hora as DATE) <= ?";
	}

	sql += ") WHERE a2.data_hora IS NULL";

	if (data != null) {
	    sql += " and CAST(a1.data_hora as DATE) <= ?";
	}

	// Consumption is dated by the emission of the sale it belongs to.
	sql += ") ajuste ON ajuste.id_produto = venda_servico_produto_consumo.id_produto left join venda ON venda.id = venda_servico_produto_consumo.id_venda where (venda.emissao > ajuste.data_hora";

	if (data != null) {
	    sql += " and CAST(venda.emissao as DATE) <= ?";
	}

	sql += ") OR (ajuste.id_produto IS NULL ";

	if (data != null) {
	    sql += " and CAST(venda.emissao as DATE) <= ?";
	}

	sql += ") group by venda_servico_produto_consumo.id_produto) consumo ON consumo.id_produto = produto.id ";

	// With a date the fragment holds 14 placeholders: 2 for ajuste and 4 each for compra, venda
	// and consumo, in that order.
	return sql;
    }
}
