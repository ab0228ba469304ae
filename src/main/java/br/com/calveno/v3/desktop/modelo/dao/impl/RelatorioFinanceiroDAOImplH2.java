/*
 * Builds and runs one H2 query for a cash-flow report over financial entries, each joined with its
 * group, payment method, cash or bank account, client, sale, employee, supplier, purchase,
 * commission payment, client debit or credit, voucher, tip and supplier pending item. Optional
 * filters narrow it by date, by revenue or expense type, by payment methods and by groups; the
 * date filter uses the issue date for unsettled entries and the settlement date for settled ones.
 * The WHERE text and the parameter bindings are built in two passes that must add placeholders in
 * the same order. Each row becomes a report item holding a fully attached FinanceiroTO, ordered by
 * settlement and then issue date. On a SQL error the exception is printed and the rows read so far
 * are returned.
 */
package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.dao.RelatorioFinanceiroDAO;
import br.com.calveno.v3.desktop.modelo.dao.rs.ClienteH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.CompraH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.FinanceiroCaixaBancoH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.FinanceiroFormaPagamentoH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.FinanceiroH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.FornecedorH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.FuncionarioH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.GrupoFinanceiroH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.PagamentoComissaoH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.VendaH2RS;
import br.com.calveno.v3.desktop.modelo.to.ClienteDebitoCreditoTO;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.CompraTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroCaixaBancoTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroFormaPagamentoTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.modelo.to.FornecedorPendenciaTO;
import br.com.calveno.v3.desktop.modelo.to.FornecedorTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioGorjetaTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioValeTO;
import br.com.calveno.v3.desktop.modelo.to.GrupoFinanceiroTO;
import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaTO;
import br.com.calveno.v3.desktop.modelo.top.RelatorioFinanceiroFluxoCaixaTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioFinanceiroFluxoCaixaTOR;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class RelatorioFinanceiroDAOImplH2 implements RelatorioFinanceiroDAO {

    /**
     * Returns null when no criteria object is given, otherwise a new list, possibly empty; unlike
     * a thrown error, a SQLException here yields whatever rows were read before the failure,
     * possibly none.
     */
    @Override
    public ArrayList<RelatorioFinanceiroFluxoCaixaTOR> fluxoCaixa(RelatorioFinanceiroFluxoCaixaTOP pesquisa) {
        if (pesquisa==null) {
            return null;
        }

        ArrayList<RelatorioFinanceiroFluxoCaixaTOR> resultado = new ArrayList<>();
        Connection conn = null;
        PreparedStatement stm = null;
        ResultSet rs = null;

        // The financial entry is the base row and every related table is left-joined, so an entry
        // linked only to, say, a sale or a supplier still appears, with the unrelated columns
        // null; the quick joins add per-sale and per-purchase description columns that are read
        // back by alias below.
        String sql = new StringBuilder("select ")
                .append(FinanceiroH2RS.fields()).append(", ")
                .append(GrupoFinanceiroH2RS.fields()).append(", ")
                .append(FinanceiroFormaPagamentoH2RS.fields()).append(", ")
                .append(FinanceiroCaixaBancoH2RS.fields()).append(", ")
                .append(ClienteH2RS.fields()).append(", ")
                .append(VendaH2RS.fields()).append(", ")
                .append(VendaH2RS.VendaServicoRS.fieldsQuick("venda_servicos")).append(", ")
                .append(VendaH2RS.VendaPacoteRS.fieldsQuick("venda_pacotes")).append(", ")
                .append(VendaH2RS.VendaProdutoRS.fieldsQuick("venda_produtos")).append(", ")
                .append(FuncionarioH2RS.fields()).append(", ")
                .append(FornecedorH2RS.fields()).append(", ")
                .append(CompraH2RS.fields()).append(", ")
                .append(CompraH2RS.CompraItemRS.fieldsQuick("compra_itens")).append(", ")
                .append(CompraH2RS.CompraProdutoRS.fieldsQuick("compra_produtos")).append(", ")
                .append(PagamentoComissaoH2RS.fields()).append(", ")
                .append(ClienteH2RS.ClienteDebitoCreditoRS.fields()).append(", ")
                .append(FuncionarioH2RS.FuncionarioValeRS.fields()).append(", ")
                .append(FuncionarioH2RS.FuncionarioGorjetaRS.fields()).append(", ")
                .append(FornecedorH2RS.FornecedorPendenciaRS.fields()).append(" ")
                .append("from financeiro ")

                .append("left join grupo_financeiro on financeiro.id_grupo = grupo_financeiro.id ")
                .append("left join financeiro_forma_pagamento ON financeiro.id_forma_pagamento = financeiro_forma_pagamento.id ")
                .append("left join financeiro_caixa_banco ON financeiro.id_caixa_banco = financeiro_caixa_banco.id ")
                .append("left join cliente ON financeiro.id_cliente = cliente.id ")
                .append("left join venda ON financeiro.id_venda = venda.id ")
                .append(VendaH2RS.VendaServicoRS.leftQuick("venda_servicos", "venda"))
                .append(VendaH2RS.VendaPacoteRS.leftQuick("venda_pacotes", "venda"))
                .append(VendaH2RS.VendaProdutoRS.leftQuick("venda_produtos", "venda"))
                .append("left join funcionario ON financeiro.id_funcionario = funcionario.id ")
                .append("left join fornecedor ON financeiro.id_fornecedor = fornecedor.id ")
                .append("left join compra ON financeiro.id_compra = compra.id ")
                .append(CompraH2RS.CompraItemRS.leftQuick("compra_itens", "compra"))
                .append(CompraH2RS.CompraProdutoRS.leftQuick("compra_produtos", "compra"))
                .append("left join pagamento_comissao ON financeiro.id_pagamento_comissao = pagamento_comissao.id ")
                .append("left join cliente_debito_credito ON financeiro.id_cliente_debito_credito = cliente_debito_credito.id ")
                .append("left join funcionario_vale ON financeiro.id_funcionario_vale = funcionario_vale.id ")
                .append("left join funcionario_gorjeta ON financeiro.id_funcionario_gorjeta = funcionario_gorjeta.id ")
                .append("left join fornecedor_pendencia ON financeiro.id_fornecedor_pendencia = fornecedor_pendencia.id ")
                .toString();
        // Same build pattern as the other filters: each condition ends in " and " and is counted
        // in indiceWhere so the trailing connector can be cut later.
        String sqlWhere = "where ";
        String sqlOrderBy = "order by financeiro.baixa,financeiro.emissao";

        int indiceWhere=0;

        // Unsettled entries (status other than BAIXADO) are matched by emissao, settled ones by
        // the date part of baixa; with bounds covering one month, a settled entry issued in that
        // month but settled the next is left out, while an unsettled one issued in that month is
        // kept.
        if (pesquisa.getDataDe()!=null||pesquisa.getDataAte()!=null) {
            if (pesquisa.getDataDe()!=null&&pesquisa.getDataAte()!=null) {
                sqlWhere += "((financeiro.status <> ? and financeiro.emissao BETWEEN ? and ?) or (financeiro.status = ? and CAST(financeiro.baixa as date) BETWEEN ? and ?)) and ";
            } else if (pesquisa.getDataDe()!=null) {
                sqlWhere += "((financeiro.status <> ? and financeiro.emissao >= ?) or (financeiro.status = ? and CAST(financeiro.baixa as date) >= ?)) and ";
            } else {
                sqlWhere += "((financeiro.status <> ? and financeiro.emissao <= ?) or (financeiro.status = ? and CAST(financeiro.baixa as date) <= ?)) and ";
            }
            indiceWhere++;
        }
        // Adds a type filter only when exactly one of receitas and despesas is set; when both or
        // neither are set, both types come back.
        if (pesquisa.isReceitas()!=pesquisa.isDespesas()) {
            sqlWhere += "financeiro.tipo = ? and ";
            indiceWhere++;
        }
        // One placeholder per payment method, so two methods give "IN (?,?)"; a null or empty list
        // adds no filter.
        if (pesquisa.getFormasPagamento()!=null&&!pesquisa.getFormasPagamento().isEmpty()) {
            String sqlFiltroFormasPagamento = "";
            for (int x=0;x<pesquisa.getFormasPagamento().size();x++) {
                if (x>0) {
                    sqlFiltroFormasPagamento += ",";
                }
                sqlFiltroFormasPagamento += "?";
            }

            sqlWhere += "financeiro.id_forma_pagamento IN (" +
                    sqlFiltroFormasPagamento +
                    ") and ";

            indiceWhere++;
        }
        // Builds one placeholder per selected group in the same way as for payment methods.
        if (pesquisa.getGrupos()!=null&&!pesquisa.getGrupos().isEmpty()) {
            String sqlFiltroStatus = "";
            for (int x=0;x<pesquisa.getGrupos().size();x++) {
                if (x>0) {
                    sqlFiltroStatus += ",";
                }
                sqlFiltroStatus += "?";
            }

            sqlWhere += "financeiro.id_grupo IN (" +
                    sqlFiltroStatus +
                    ") and ";

            indiceWhere++;
        }

        // Removes the trailing "and "; with no filter at all the where keyword itself is dropped,
        // so the query goes straight to order by.
        if (indiceWhere>0) {
            sqlWhere = sqlWhere.substring(0, sqlWhere.length() - 4);
        } else {
            sqlWhere = "";
        }

        sql+=sqlWhere;
        sql+=sqlOrderBy;

        try {
            conn = CalveNoH2Conn.getConn();
            stm = conn.prepareStatement(sql);

            // Bindings must follow the order in which the WHERE was built: date condition, type,
            // payment method ids, group ids.
            int indice = 1;

            // The status text is bound twice because the date condition has two branches; with
            // both dates, indexes 1 to 6 take BAIXADO, De, Ate, BAIXADO, De, Ate, and a type
            // filter would then take index 7.
            if (pesquisa.getDataDe()!=null&&pesquisa.getDataAte()!=null) {
                stm.setString(indice++,"BAIXADO");
                stm.setDate(indice++,DataHoraUtils.dateToSQL(pesquisa.getDataDe()));
                stm.setDate(indice++,DataHoraUtils.dateToSQL(pesquisa.getDataAte()));
                stm.setString(indice++,"BAIXADO");
                stm.setDate(indice++,DataHoraUtils.dateToSQL(pesquisa.getDataDe()));
                stm.setDate(indice++,DataHoraUtils.dateToSQL(pesquisa.getDataAte()));
            } else if (pesquisa.getDataDe()!=null) {
                stm.setString(indice++,"BAIXADO");
                stm.setDate(indice++,DataHoraUtils.dateToSQL(pesquisa.getDataDe()));
                stm.setString(indice++,"BAIXADO");
                stm.setDate(indice++,DataHoraUtils.dateToSQL(pesquisa.getDataDe()));
            } else if (pesquisa.getDataAte()!=null) {
                stm.setString(indice++,"BAIXADO");
                stm.setDate(indice++,DataHoraUtils.dateToSQL(pesquisa.getDataAte()));
                stm.setString(indice++,"BAIXADO");
                stm.setDate(indice++,DataHoraUtils.dateToSQL(pesquisa.getDataAte()));
            }
            if (pesquisa.isReceitas()!=pesquisa.isDespesas()) {
                // R when only receitas is set, P when only despesas is set; this line runs only
                // when exactly one of them is true.
                stm.setString(indice++,pesquisa.isReceitas()?"R":"P");
            }
            if (pesquisa.getFormasPagamento()!=null&&!pesquisa.getFormasPagamento().isEmpty()) {
                for (FinanceiroFormaPagamentoTO formaPagamento:pesquisa.getFormasPagamento()) {
                    stm.setString(indice++,formaPagamento.getId());
                }
            }
            if (pesquisa.getGrupos()!=null&&!pesquisa.getGrupos().isEmpty()) {
                for (GrupoFinanceiroTO grupo:pesquisa.getGrupos()) {
                    stm.setString(indice++,grupo.getId());
                }
            }

            rs = stm.executeQuery();

            // Each row fills a FinanceiroTO and attaches a new TO for every joined table, even
            // when the entry has no link to that table and its columns are null.
            while (rs.next()) {
                RelatorioFinanceiroFluxoCaixaTOR item = new RelatorioFinanceiroFluxoCaixaTOR();

                FinanceiroTO financeiro = new FinanceiroTO();
                FinanceiroH2RS.setFinanceiro(financeiro, rs);

                GrupoFinanceiroTO grupo = new GrupoFinanceiroTO();
                GrupoFinanceiroH2RS.setGrupoFinanceiro(grupo, rs);
                financeiro.setGrupo(grupo);

                FinanceiroFormaPagamentoTO formaPagamento = new FinanceiroFormaPagamentoTO();
                FinanceiroFormaPagamentoH2RS.setFinanceiroFormaPagamento(formaPagamento, rs);
                financeiro.setFormaPagamento(formaPagamento);

                FinanceiroCaixaBancoTO caixaBanco = new FinanceiroCaixaBancoTO();
                FinanceiroCaixaBancoH2RS.setFinanceiroCaixaBanco(caixaBanco, rs);
                financeiro.setCaixaBanco(caixaBanco);

                ClienteTO cliente = new ClienteTO();
                ClienteH2RS.setCliente(cliente, rs);
                financeiro.setCliente(cliente);

                VendaTO venda = new VendaTO();
                VendaH2RS.setVenda(venda, rs);
                // These aliases start with the prefixes passed to fieldsQuick and leftQuick above,
                // so changing a prefix there means changing the name read here.
                venda.setQuickServicosDescricao(rs.getString("venda_servicos_servicos"));
                venda.setQuickPacotesDescricao(rs.getString("venda_pacotes_pacotes"));
                venda.setQuickProdutosDescricao(rs.getString("venda_produtos_produtos"));
                financeiro.setVenda(venda);

                FuncionarioTO funcionario = new FuncionarioTO();
                FuncionarioH2RS.setFuncionario(funcionario, rs);
                financeiro.setFuncionario(funcionario);

                FornecedorTO fornecedor = new FornecedorTO();
                FornecedorH2RS.setFornecedor(fornecedor, rs);
                financeiro.setFornecedor(fornecedor);

                CompraTO compra = new CompraTO();
                CompraH2RS.setCompra(compra, rs);
                // Purchase item and product descriptions come from the compra_itens and
                // compra_produtos quick joins and follow the same alias rule as the sale
                // descriptions.
                compra.setQuickItensDescricao(rs.getString("compra_itens_itens"));
                compra.setQuickProdutosDescricao(rs.getString("compra_produtos_produtos"));
                financeiro.setCompra(compra);

                PagamentoComissaoTO pagComissao = new PagamentoComissaoTO();
                PagamentoComissaoH2RS.setPagamentoComissao(pagComissao, rs);
                financeiro.setPagamentoComissao(pagComissao);

                ClienteDebitoCreditoTO debiCred = new ClienteDebitoCreditoTO();
                ClienteH2RS.ClienteDebitoCreditoRS.setClienteDebitoCredito(debiCred, rs);
                financeiro.setClienteDebitoCredito(debiCred);

                FuncionarioValeTO vale = new FuncionarioValeTO();
                FuncionarioH2RS.FuncionarioValeRS.setVale(vale, rs);
                financeiro.setFuncionarioVale(vale);

                FuncionarioGorjetaTO gorjeta = new FuncionarioGorjetaTO();
                FuncionarioH2RS.FuncionarioGorjetaRS.setGorjeta(gorjeta, rs);
                financeiro.setFuncionarioGorjeta(gorjeta);

                FornecedorPendenciaTO pendencia = new FornecedorPendenciaTO();
                FornecedorH2RS.FornecedorPendenciaRS.setPendencia(pendencia, rs);
                financeiro.setFornecedorPendencia(pendencia);

                item.setFinanceiro(financeiro);

                resultado.add(item);
            }

            return resultado;
        } catch (SQLException ex) {
            ex.printStackTrace();

            // Hands back the rows collected before the failure instead of throwing, so a caller
            // gets a shorter or empty list.
            return resultado;
        } finally {
            // Runs whether the query succeeded or failed, releasing whichever of the connection,
            // statement and result set were opened.
            CalveNoH2Conn.fecharConexao(conn, stm, rs);
        }
    }
}
