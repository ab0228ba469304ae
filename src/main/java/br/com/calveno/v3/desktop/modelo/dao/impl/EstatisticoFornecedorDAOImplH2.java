/*
 * Builds a statistical summary of one supplier from the H2 database. The summary records whether
 * any of its purchases has item plus product totals above the financial total, whether it supplied
 * products, whether it was paid by cheque, and the recent prices of its most frequently bought
 * products. getResumo opens one connection and hands it to the helpers. Each helper prepares its
 * own statement and closes only that statement and result set, leaving the connection to the
 * caller. SQL errors are printed and end in null results.
 */
package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.dao.EstatisticoFornecedorDAO;
import br.com.calveno.v3.desktop.modelo.dao.rs.CompraH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.ProdutoH2RS;
import br.com.calveno.v3.desktop.modelo.to.CompraTO;
import br.com.calveno.v3.desktop.modelo.to.FornecedorTO;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.modelo.tos.FornecedorProdutoPrecosTOS;
import br.com.calveno.v3.desktop.modelo.tos.FornecedorTOS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class EstatisticoFornecedorDAOImplH2 implements EstatisticoFornecedorDAO {

    @Override
    public FornecedorTOS getResumo(FornecedorTO dados) {
        Connection conn = null;
        PreparedStatement stm = null;
        ResultSet rs = null;
        // Yields one row per purchase of the supplier, with two per-purchase flags computed by
        // H2's CASEWHEN.
        String sql = "Select "
                + "CASEWHEN(compra.total_valor_item + compra.total_valor_produto > compra.total_financeiro,true,false) as aceita_negociacao,"
                + " "
                + "CASEWHEN(compra.total_quantidade_produto IS NOT NULL AND compra.total_quantidade_produto > 0,true,false) as fornece_produtos "
                + "from compra "
                + "where compra.id_fornecedor = ?";
        try {
            conn = CalveNoH2Conn.getConn();
            stm = conn.prepareStatement(sql);
            int indice = 1;

            stm.setString(indice++, dados.getId());
            rs = stm.executeQuery();
            FornecedorTOS tos = new FornecedorTOS();
            // A flag is only ever set when true, so one qualifying purchase is enough and a later
            // row cannot clear it. For example, rows (true,false) then (false,true) set both
            // flags.
            while (rs.next()) {
                boolean aceitaNegociacao = rs.getBoolean("aceita_negociacao");
                if (aceitaNegociacao) {
                    tos.setAceitaNegociacao(aceitaNegociacao);
                }
                boolean forneceProdutos = rs.getBoolean("fornece_produtos");
                if (forneceProdutos) {
                    tos.setForneceProdutos(forneceProdutos);
                }
            }

            // Reuses the still-open connection. The helpers must not close it, because the finally
            // block below closes it after all queries.
            tos.setAceitaCheque(isAceitaCheque(conn, dados));

            // Limits the history to five products. A null result, on error or missing id, leaves
            // the price history empty rather than failing.
            ArrayList<ProdutoTO> topProdutos = getTopProdutos(conn, dados, 5);
            ArrayList<FornecedorProdutoPrecosTOS> historicoPreco = new ArrayList<>();

            if (topProdutos != null) {
                for (ProdutoTO produto : topProdutos) {
                    FornecedorProdutoPrecosTOS produtoPreco = new FornecedorProdutoPrecosTOS();
                    produtoPreco.setProduto(produto);
                    produtoPreco.setHistorico(getHistoricoPreco(conn, dados, produtoPreco));

                    historicoPreco.add(produtoPreco);
                }
            }

            tos.setHistoricoPreco(historicoPreco);

            return tos;
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            // Runs even after the return above, so the connection is released on success as well
            // as on error.
            CalveNoH2Conn.fecharConexao(conn, stm, rs);
        }

        // Reached only when an SQLException was caught.
        return null;
    }

    /**
     * Counts financial records of the supplier whose payment form has type "cheque". Grouping by
     * supplier gives at most one row, so the result is true only when that count is above zero. No
     * row, a null supplier or a null id all give false.
     */
    private boolean isAceitaCheque(Connection conn, FornecedorTO fornecedor) {
        if (fornecedor != null && fornecedor.getId() != null) {
            PreparedStatement stm = null;
            ResultSet rs = null;
            boolean resultado = false;

            String sqlCliente = "SELECT id_fornecedor,"
                    + "count(*) as quantidade_cheque "
                    + "FROM financeiro "
                    + "inner join financeiro_forma_pagamento ON financeiro_forma_pagamento.id = financeiro.id_forma_pagamento "
                    + "where financeiro_forma_pagamento.tipo = ? and "
                    + "financeiro.id_fornecedor = ?"
                    + "GROUP BY id_fornecedor";
            try {
                stm = conn.prepareStatement(sqlCliente);
                int indice = 1;

                stm.setString(indice++, "cheque");
                stm.setString(indice++, fornecedor.getId());
                rs = stm.executeQuery();

                while (rs.next()) {
                    resultado = rs.getInt("quantidade_cheque") > 0;
                }
                return resultado;
            } catch (SQLException ex) {
                ex.printStackTrace();
            } finally {
                // Closes only its own statement and result set; the connection belongs to the
                // caller.
                CalveNoH2Conn.fecharConexao(stm, rs);
            }

            return resultado;
        }

        return false;
    }

    /**
     * Standalone entry point that owns its connection. If getConn throws, the initial empty list
     * is returned. The delegate itself may still return null.
     */
    public ArrayList<ProdutoTO> getTopProdutos(FornecedorTO dados, int top) {
        Connection conn = null;
        ArrayList<ProdutoTO> result = new ArrayList<>();
        try {
            conn = CalveNoH2Conn.getConn();
            result = getTopProdutos(conn, dados, top);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            CalveNoH2Conn.fecharConexao(conn);
        }

        return result;
    }

    /**
     * The subquery counts purchase lines per product, not summed quantities, and orders them most
     * frequent first. The loop keeps the first top rows, so with top 5 and eight products only
     * five are returned. Any top of 1 or less yields at most one product.
     */
    public ArrayList<ProdutoTO> getTopProdutos(Connection conn, FornecedorTO dados, int top) {
        if (dados != null && dados.getId() != null) {
            ArrayList<ProdutoTO> result = new ArrayList<>();

            PreparedStatement stm = null;
            ResultSet rs = null;
            //Ao analisar as compras de um fornecedor, quais x produtos ele mais vende
            String sql = new StringBuilder("Select compras.quantidade as quantidade_total,")
                    .append(ProdutoH2RS.fields()).append(" ")
                    .append("from (")
                    .append("Select ")
                    .append("id_produto,")
                    .append("count(*) as quantidade ")
                    .append("from compra_produto ")
                    .append("inner join compra on compra.id = compra_produto.id_compra ")
                    .append("where compra.id_fornecedor = ? ")
                    .append("group by id_produto order by quantidade desc) compras ")
                    .append("left join produto ON produto.id = compras.id_produto ").toString();

            try {
                stm = conn.prepareStatement(sql);
                int indice = 1;

                stm.setString(indice++, dados.getId());
                rs = stm.executeQuery();
                int cont = 0;
                while (rs.next()) {
                    ProdutoTO produto = new ProdutoTO();
                    // Fills the product from the joined produto columns listed by
                    // ProdutoH2RS.fields().
                    ProdutoH2RS.setProduto(produto, rs);
                    result.add(produto);
                    cont++;
                    if (cont >= top) {
                        break;
                    }
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
                // Returns null on error, unlike the empty list on success with no rows; callers
                // check for null.
                return null;
            } finally {
                CalveNoH2Conn.fecharConexao(stm, rs);
            }

            return result;
        }

        return null;
    }

    /**
     * Reads the prices paid to this supplier for one product, newest emission first, and keeps at
     * most ten. The fornecedor argument and the product inside dados must be non-null, since their
     * ids are read unguarded. getResumo always sets the product before calling.
     */
    public ArrayList<FornecedorProdutoPrecosTOS.PrecoTOS> getHistoricoPreco(Connection conn, FornecedorTO fornecedor, FornecedorProdutoPrecosTOS dados) {
        if (dados == null) {
            return null;
        }
        ArrayList<FornecedorProdutoPrecosTOS.PrecoTOS> result = new ArrayList<>();

        PreparedStatement stm = null;
        ResultSet rs = null;

        String sql = new StringBuilder("Select compra_produto.valor as compra_produto_valor,")
                .append(CompraH2RS.fields()).append(" ")
                .append("from compra_produto ")
                .append("inner join compra ON compra.id = compra_produto.id_compra ")
                .append("where compra.id_fornecedor = ? and ")
                .append("compra_produto.id_produto = ?")
                .append("order by compra.emissao desc").toString();
        try {
            stm = conn.prepareStatement(sql);
            int indice = 1;

            stm.setString(indice++, fornecedor.getId());
            stm.setString(indice++, dados.getProduto().getId());
            rs = stm.executeQuery();
            int cont = 0;
            while (rs.next()) {
                FornecedorProdutoPrecosTOS.PrecoTOS preco = new FornecedorProdutoPrecosTOS.PrecoTOS();
                preco.setValor(rs.getDouble("compra_produto_valor"));
                CompraTO compra = new CompraTO();
                CompraH2RS.setCompra(compra, rs);
                preco.setCompra(compra);
                // Inserting at index 0 reverses the newest-first reading order, so the list ends
                // oldest to newest among the ten most recent. For example, with twelve purchases
                // e1 to e12, rows e12 down to e3 are read and the result is e3 through e12.
                result.add(0, preco);
                cont++;
                if (cont >= 10) {
                    break;
                }
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
            // Signals a query failure with null, while no matching purchases give an empty list.
            return null;
        } finally {
            CalveNoH2Conn.fecharConexao(stm, rs);
        }

        return result;
    }
}
