/*
 * Builds SQL select-list text for a commission payment header and for its pacote, produto and
 * servico detail rows, and copies a matching result row into the matching transfer object. Each
 * class works in two steps: a query puts fields(table) in its select list, then, once rs is on a
 * row, the setter given the same table name reads every value back through its table_column alias.
 * The one-argument overloads use the table's own name. The methods hold no state, and each alias
 * carries its table prefix, so text from several classes can be joined with commas into one select
 * list, such as a header with its detail rows.
 */
package br.com.calveno.v3.desktop.modelo.dao.rs;

import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoPacoteTO;
import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoServicoTO;
import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoTO;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Maps pagamento_comissao and its three detail tables. Every class pairs fields with a setter that
 * reads the "table_column" aliases, so both calls must use the same table name.
 */
public class PagamentoComissaoDerbyRS {
    
    /**
     * Pacote, produto and servico detail rows share one column set. Only the default table name
     * differs, so the aliases do not clash when the tables are joined together.
     */
    public static class PagamentoComissaoPacoteDerbyRS {
        
        /**
         * Each column is qualified with the given name, so if the FROM clause aliases this table,
         * pass that alias to fields instead and pass the same alias to the setter.
         */
        public static String fields() {
            
            return PagamentoComissaoPacoteDerbyRS.fields("pagamento_comissao_pacote");
        }
        
        /**
         * The text has no comma at either end, so a caller that adds it after other columns, such
         * as the header's fields(), supplies the comma between them.
         */
        public static String fields(String table) {
            
            // fields("p") starts "p.quantidade as p_quantidade,p.valor as p_valor". It then adds
            // comissao and the three desconto columns in the same pattern, six columns in all.
            return new StringBuilder(String.valueOf(table)).append(".quantidade as ").append(table).append("_quantidade")
                    .append(",").append(table).append(".valor as ").append(table).append("_valor")
                    .append(",").append(table).append(".comissao as ").append(table).append("_comissao")
                    .append(",").append(table).append(".desconto_imposto as ").append(table).append("_desconto_imposto")
                    .append(",").append(table).append(".desconto_produto as ").append(table).append("_desconto_produto")
                    .append(",").append(table).append(".desconto_forma_pagamento as ").append(table).append("_desconto_forma_pagamento").toString();
        }
        
        /**
         * Reads the aliases that the no-argument fields() gives, such as
         * pagamento_comissao_pacote_quantidade. If the select list was built with fields("p"),
         * those names are absent, and the first read throws, which is rethrown unchecked.
         */
        public static void setPagamentoComissaoPacote(PagamentoComissaoPacoteTO pagamentoComissaoPacote, ResultSet rs) {
            
            PagamentoComissaoPacoteDerbyRS.setPagamentoComissaoPacote(pagamentoComissaoPacote, rs, "pagamento_comissao_pacote");
        }
        
        /**
         * Takes the same table name that was given to fields; with "p" it reads p_quantidade,
         * p_valor and so on through p_desconto_forma_pagamento.
         */
        public static void setPagamentoComissaoPacote(PagamentoComissaoPacoteTO pagamentoComissaoPacote, ResultSet rs, String table) {
            
            // rs must already be on a row, after next() returned true, or the first getInt throws.
            try {
                
                // A SQLException is rethrown unchecked.
                // Numeric SQL NULLs read as 0.
                pagamentoComissaoPacote.setQuantidade(rs.getInt(new StringBuilder(String.valueOf(table)).append("_quantidade").toString()));
                pagamentoComissaoPacote.setValor(rs.getDouble(new StringBuilder(String.valueOf(table)).append("_valor").toString()));
                pagamentoComissaoPacote.setComissao(rs.getDouble(new StringBuilder(String.valueOf(table)).append("_comissao").toString()));
                pagamentoComissaoPacote.setDescontoImposto(rs.getDouble(new StringBuilder(String.valueOf(table)).append("_desconto_imposto").toString()));
                pagamentoComissaoPacote.setDescontoProduto(rs.getDouble(new StringBuilder(String.valueOf(table)).append("_desconto_produto").toString()));
                // desconto_forma_pagamento is the sixth and last alias that fields produces, so a
                // column added at the end there is read after this line.
                pagamentoComissaoPacote.setDescontoFormaPagamento(rs.getDouble(new StringBuilder(String.valueOf(table)).append("_desconto_forma_pagamento").toString()));
            } catch (SQLException e) {
                
                // The SQLException is kept as the cause. Setters that already ran stay applied, so
                // a failure on a later column leaves the object partly filled.
                throw new RuntimeException(e);
            }
        }
    }
    
    /**
     * Same six columns as the pacote detail. The defaults use pagamento_comissao_produto, giving
     * aliases such as pagamento_comissao_produto_valor.
     */
    public static class PagamentoComissaoProdutoDerbyRS {
        
        /**
         * Its aliases match only the two-argument setter called with pagamento_comissao_produto,
         * which is the name the setter's short overload passes.
         */
        public static String fields() {
            
            return PagamentoComissaoProdutoDerbyRS.fields("pagamento_comissao_produto");
        }
        
        public static String fields(String table) {
            
            return new StringBuilder(String.valueOf(table)).append(".quantidade as ").append(table).append("_quantidade")
                    .append(",").append(table).append(".valor as ").append(table).append("_valor")
                    .append(",").append(table).append(".comissao as ").append(table).append("_comissao")
                    .append(",").append(table).append(".desconto_imposto as ").append(table).append("_desconto_imposto")
                    .append(",").append(table).append(".desconto_produto as ").append(table).append("_desconto_produto")
                    .append(",").append(table).append(".desconto_forma_pagamento as ").append(table).append("_desconto_forma_pagamento").toString();
        }
        
        /**
         * Delegates with the table's own name, pairing with fields(). A query built with another
         * table name must call the three-argument overload.
         */
        public static void setPagamentoComissaoProduto(PagamentoComissaoProdutoTO pagamentoComissaoProduto, ResultSet rs) {
            
            PagamentoComissaoProdutoDerbyRS.setPagamentoComissaoProduto(pagamentoComissaoProduto, rs, "pagamento_comissao_produto");
        }
        
        public static void setPagamentoComissaoProduto(PagamentoComissaoProdutoTO pagamentoComissaoProduto, ResultSet rs, String table) {
            
            try {
                
                // Values are read in the same order fields lists them. Changing a column name
                // means changing both methods.
                pagamentoComissaoProduto.setQuantidade(rs.getInt(new StringBuilder(String.valueOf(table)).append("_quantidade").toString()));
                pagamentoComissaoProduto.setValor(rs.getDouble(new StringBuilder(String.valueOf(table)).append("_valor").toString()));
                pagamentoComissaoProduto.setComissao(rs.getDouble(new StringBuilder(String.valueOf(table)).append("_comissao").toString()));
                pagamentoComissaoProduto.setDescontoImposto(rs.getDouble(new StringBuilder(String.valueOf(table)).append("_desconto_imposto").toString()));
                pagamentoComissaoProduto.setDescontoProduto(rs.getDouble(new StringBuilder(String.valueOf(table)).append("_desconto_produto").toString()));
                pagamentoComissaoProduto.setDescontoFormaPagamento(rs.getDouble(new StringBuilder(String.valueOf(table)).append("_desconto_forma_pagamento").toString()));
            } catch (SQLException e) {
                
                // As in the pacote detail, the first failing column stops the rest, and the values
                // read before it stay set on the object.
                throw new RuntimeException(e);
            }
        }
    }
    
    /**
     * Same six columns again, with the default table pagamento_comissao_servico.
     */
    public static class PagamentoComissaoServicoDerbyRS {
        
        public static String fields() {
            
            // Gives pagamento_comissao_servico.quantidade as
            // pagamento_comissao_servico_quantidade, followed by the other five columns in the
            // same form.
            return PagamentoComissaoServicoDerbyRS.fields("pagamento_comissao_servico");
        }
        
        public static String fields(String table) {
            
            return new StringBuilder(String.valueOf(table)).append(".quantidade as ").append(table).append("_quantidade")
                    .append(",").append(table).append(".valor as ").append(table).append("_valor")
                    .append(",").append(table).append(".comissao as ").append(table).append("_comissao")
                    .append(",").append(table).append(".desconto_imposto as ").append(table).append("_desconto_imposto")
                    .append(",").append(table).append(".desconto_produto as ").append(table).append("_desconto_produto")
                    .append(",").append(table).append(".desconto_forma_pagamento as ").append(table).append("_desconto_forma_pagamento").toString();
        }
        
        public static void setPagamentoComissaoServico(PagamentoComissaoServicoTO pagamentoComissaoServico, ResultSet rs) {
            
            PagamentoComissaoServicoDerbyRS.setPagamentoComissaoServico(pagamentoComissaoServico, rs, "pagamento_comissao_servico");
        }
        
        /**
         * Like the other two detail setters, it needs all six aliases in rs under this one prefix;
         * quantidade is the only value read as an int.
         */
        public static void setPagamentoComissaoServico(PagamentoComissaoServicoTO pagamentoComissaoServico, ResultSet rs, String table) {
            
            try {
                
                // quantidade is read as int and the rest as double. For SQL NULL both return 0, so
                // nulls cannot be told apart from zero.
                pagamentoComissaoServico.setQuantidade(rs.getInt(new StringBuilder(String.valueOf(table)).append("_quantidade").toString()));
                pagamentoComissaoServico.setValor(rs.getDouble(new StringBuilder(String.valueOf(table)).append("_valor").toString()));
                pagamentoComissaoServico.setComissao(rs.getDouble(new StringBuilder(String.valueOf(table)).append("_comissao").toString()));
                pagamentoComissaoServico.setDescontoImposto(rs.getDouble(new StringBuilder(String.valueOf(table)).append("_desconto_imposto").toString()));
                pagamentoComissaoServico.setDescontoProduto(rs.getDouble(new StringBuilder(String.valueOf(table)).append("_desconto_produto").toString()));
                pagamentoComissaoServico.setDescontoFormaPagamento(rs.getDouble(new StringBuilder(String.valueOf(table)).append("_desconto_forma_pagamento").toString()));
            } catch (SQLException e) {
                
                throw new RuntimeException(e);
            }
        }
    }
    
    /**
     * The default prefix pagamento_comissao is also how each detail table's name begins, yet the
     * aliases stay distinct: the header gives pagamento_comissao_id, the pacote detail gives
     * pagamento_comissao_pacote_quantidade, and no header column begins with pacote_, produto_ or
     * servico_.
     */
    public static String fields() {
        
        return PagamentoComissaoDerbyRS.fields("pagamento_comissao");
    }
    
    public static String fields(String table) {
        
        // Nine columns: the id, three date columns and five totals. A column added here must also
        // be read in setPagamentoComissao under the same "table_" prefix.
        return new StringBuilder(String.valueOf(table)).append(".id as ").append(table).append("_id")
                .append(",").append(table).append(".data as ").append(table).append("_data")
                .append(",").append(table).append(".servicos_de as ").append(table).append("_servicos_de")
                .append(",").append(table).append(".servicos_ate as ").append(table).append("_servicos_ate")
                .append(",").append(table).append(".total_comissao as ").append(table).append("_total_comissao")
                .append(",").append(table).append(".total_desconto as ").append(table).append("_total_desconto")
                .append(",").append(table).append(".total_desconto_vale as ").append(table).append("_total_desconto_vale")
                .append(",").append(table).append(".total_repasse_gorjeta as ").append(table).append("_total_repasse_gorjeta")
                .append(",").append(table).append(".total_financeiro as ").append(table).append("_total_financeiro").toString();
    }
    
    /**
     * Pairs with fields(); it reads the aliases pagamento_comissao_id through
     * pagamento_comissao_total_financeiro.
     */
    public static void setPagamentoComissao(PagamentoComissaoTO pagamentoComissao, ResultSet rs) {
        
        PagamentoComissaoDerbyRS.setPagamentoComissao(pagamentoComissao, rs, "pagamento_comissao");
    }
    
    /**
     * rs must be on a row whose select list came from fields with this same table name. All nine
     * aliases are needed, so a shorter list makes the read of the first missing one throw.
     */
    public static void setPagamentoComissao(PagamentoComissaoTO pagamentoComissao, ResultSet rs, String table) {
        
        // A SQLException is rethrown unchecked.
        try {
            
            // id is read as a String, and getString returns null for SQL NULL, so a missing id
            // reaches the object as null.
            pagamentoComissao.setId(rs.getString(new StringBuilder(String.valueOf(table)).append("_id").toString()));
            // data is read as a timestamp, so the time of day is kept. servicos_de and
            // servicos_ate below are read with getDate, which gives only the date.
            pagamentoComissao.setData(rs.getTimestamp(new StringBuilder(String.valueOf(table)).append("_data").toString()));
            // Unlike the totals, getDate returns null for SQL NULL, so a period bound with no
            // value reaches the object as null.
            pagamentoComissao.setServicosDe(rs.getDate(new StringBuilder(String.valueOf(table)).append("_servicos_de").toString()));
            pagamentoComissao.setServicosAte(rs.getDate(new StringBuilder(String.valueOf(table)).append("_servicos_ate").toString()));
            // The five totals read 0 when the column is SQL NULL.
            pagamentoComissao.setTotalComissao(rs.getDouble(new StringBuilder(String.valueOf(table)).append("_total_comissao").toString()));
            pagamentoComissao.setTotalDesconto(rs.getDouble(new StringBuilder(String.valueOf(table)).append("_total_desconto").toString()));
            pagamentoComissao.setTotalDescontoVale(rs.getDouble(new StringBuilder(String.valueOf(table)).append("_total_desconto_vale").toString()));
            pagamentoComissao.setTotalRepasseGorjeta(rs.getDouble(new StringBuilder(String.valueOf(table)).append("_total_repasse_gorjeta").toString()));
            pagamentoComissao.setTotalFinanceiro(rs.getDouble(new StringBuilder(String.valueOf(table)).append("_total_financeiro").toString()));
        } catch (SQLException e) {
            
            // The cause is kept. Values read before the failing column, such as the id and the
            // dates, are already set when the exception leaves.
            throw new RuntimeException(e);
        }
    }
}
