/*
 * Reads sale, purchase and stock tables through H2 SQL to produce statistics for one product:
 * units sold per month, the customers and employees who account for the most units, and a stock
 * movement history. getEvolucaoVenda walks the requested range month by month and reuses one
 * connection for a per-month sum query in getEvolucaoVendaValue, which labels each entry through
 * getKey. The two ranking methods total units in a subquery and join the person table for the
 * display columns that ClienteH2RS or FuncionarioH2RS read back, then cut the ordered rows in
 * Java. getHistorico unions five kinds of movement into one query, binds parameters in the same
 * order as the placeholders it appended, and reorders and trims the rows while reading them.
 */
package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.dao.EstatisticoProdutoDAO;
import br.com.calveno.v3.desktop.modelo.dao.rs.ClienteH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.FuncionarioH2RS;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.ProdutoEstoqueTO;
import br.com.calveno.v3.desktop.modelo.to.ProdutoHistoricoTO;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.modelo.tos.ProdutoEvolucaoVendaTOS;
import br.com.calveno.v3.desktop.modelo.tos.ProdutoTopClientesTOS;
import br.com.calveno.v3.desktop.modelo.tos.ProdutoTopFuncionariosTOS;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * H2 implementation of the product statistics. Each public method gets its own connection from
 * CalveNoH2Conn and closes it in finally. SQL errors are printed; the methods then return null,
 * except getEvolucaoVenda, which returns the list built so far.
 */
public class EstatisticoProdutoDAOImplH2 implements EstatisticoProdutoDAO {

    @Override
    public ArrayList<ProdutoEvolucaoVendaTOS> getEvolucaoVenda(ProdutoTO dados, Date de, Date ate) {

        // Declared before the try so the catch branch can hand back the months already added.
        ArrayList<ProdutoEvolucaoVendaTOS> result = new ArrayList<>();

        Connection conn = null;

        try {
            conn = CalveNoH2Conn.getConn();

            Calendar date = Calendar.getInstance();
            date.setTime(de);

            Calendar ultimo = Calendar.getInstance();
            ultimo.setTime(ate);

            // Runs once per calendar month, from the month of de through the month of ate
            // inclusive. Comparing the year first lets the range cross a year boundary, so
            // November to February of the next year gives four entries. If ate falls in an earlier
            // month than de, the loop never runs and the list is empty.
            while ((date.get(Calendar.YEAR) == ultimo.get(Calendar.YEAR) && date.get(Calendar.MONTH) <= ultimo.get(Calendar.MONTH)) || date.get(Calendar.YEAR) < ultimo.get(Calendar.YEAR)) {
                Calendar min = Calendar.getInstance();
                min.setTime(date.getTime());
                // Only the month and year of date matter here. min and max reset the day, so when
                // Calendar.add clamps the day (for example from the 31st to the 28th), the window
                // still covers the correct month.
                min.set(Calendar.DAY_OF_MONTH, min.getMinimum(Calendar.DAY_OF_MONTH));

                Calendar max = Calendar.getInstance();
                max.setTime(date.getTime());
                // getActualMaximum gives the real length of this particular month, 28 to 31, so
                // each window covers the whole month.
                max.set(Calendar.DAY_OF_MONTH, max.getActualMaximum(Calendar.DAY_OF_MONTH));

                // getEvolucaoVendaValue returns null on SQLException, so a month whose query fails
                // adds a null element here.
                result.add(getEvolucaoVendaValue(conn, dados, min.getTime(), max.getTime()));
                date.add(Calendar.MONTH, 1);
            }

            return result;
        } catch (SQLException ex) {
            ex.printStackTrace();
            return result;
        } finally {
            CalveNoH2Conn.fecharConexao(conn);
        }

    }

    /**
     * Builds an MM/year label from de alone; ate is not read. Calendar months are zero-based, so
     * month index 2 becomes 3 and is padded to "03/" followed by the year.
     */
    private String getKey(Date de, Date ate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(de);
        int mes = cal.get(Calendar.MONTH) + 1;
        int ano = cal.get(Calendar.YEAR);
        String mmyyyy = "";
        if (mes < 10) {
            mmyyyy += "0";
        }
        mmyyyy += mes + "/" + ano;

        return mmyyyy;
    }

    /**
     * Uses the caller's connection and closes only its own statement and result set. This leaves
     * the connection open so getEvolucaoVenda can reuse it for the next month and close it at the
     * end.
     */
    private ProdutoEvolucaoVendaTOS getEvolucaoVendaValue(Connection conn, ProdutoTO dados, Date de, Date ate) {
        ProdutoEvolucaoVendaTOS evolucao = new ProdutoEvolucaoVendaTOS();
        evolucao.setKey(getKey(de, ate));

        PreparedStatement stm = null;
        ResultSet rs = null;

        // The emission timestamp is cast to a date, so the BETWEEN bounds act as whole days and
        // include sales made at any hour of the last day.
        String sql = "Select sum(quantidade) as total from venda_produto "
                + "inner join venda on venda.id = venda_produto.id_venda "
                + "where id_produto = ? and CAST(venda.emissao AS date) BETWEEN ? and ? ";

        try {
            stm = conn.prepareStatement(sql);

            int indice = 1;
            stm.setString(indice++, dados.getId());
            stm.setDate(indice++, DataHoraUtils.dateToSQL(de));
            stm.setDate(indice++, DataHoraUtils.dateToSQL(ate));

            rs = stm.executeQuery();

            // The aggregate returns a single row. SUM over no matching sales is SQL NULL, which
            // getInt reads as 0, so a month without sales reports 0.
            while (rs.next()) {
                evolucao.setValue(rs.getInt("total"));
            }

            return evolucao;
        } catch (SQLException ex) {
            ex.printStackTrace();
            return null;
        } finally {
            CalveNoH2Conn.fecharConexao(stm, rs);
        }

    }

    @Override
    public ArrayList<ProdutoTopClientesTOS> getTopClientes(ProdutoTO dados, int top) {
        if (dados == null || dados.getId() == null) {
            return null;
        }

        ArrayList<ProdutoTopClientesTOS> result = new ArrayList<>();

        Connection conn = null;
        PreparedStatement stm = null;
        ResultSet rs = null;

        // The inner query totals this product's units per customer. The outer query adds the
        // customer columns from ClienteH2RS.fields() so that each row can fill a ClienteTO.
        String sql = "Select atendimentos.quantidade as quantidade_total,";
        sql += ClienteH2RS.fields() + " ";
        sql += "from (";

        String sqlVendas = "Select id_cliente,sum(quantidade) as quantidade from venda_produto "
                + "inner join venda on venda.id = venda_produto.id_venda "
                + "where venda_produto.id_produto = ? group by venda.id_cliente";

        sql += sqlVendas;
        sql += ") atendimentos ";
        // The left join keeps totals whose id_cliente has no matching customer row, including
        // sales with no customer; their customer columns come back null.
        sql += "left join cliente ON cliente.id = atendimentos.id_cliente ";

        // Ordering is done in SQL, and the top limit is applied in Java while reading.
        sql += "order by atendimentos.quantidade desc";

        try {

            conn = CalveNoH2Conn.getConn();
            stm = conn.prepareStatement(sql);

            int indice = 1;
            stm.setString(indice++, dados.getId());

            rs = stm.executeQuery();

            int cont = 0;
            while (rs.next()) {
                ProdutoTopClientesTOS value = new ProdutoTopClientesTOS();
                value.setValue(rs.getInt("quantidade_total"));

                ClienteTO cliente = new ClienteTO();

                ClienteH2RS.setCliente(cliente, rs);

                value.setCliente(cliente);

                result.add(value);

                cont++;

                // The check runs after the add, so a top of 0 or below still returns one row when
                // any exist. In getHistorico, by contrast, a non-positive top means no limit.
                if (cont >= top) {
                    break;
                }
            }

        } catch (SQLException ex) {
            ex.printStackTrace();
            return null;
        } finally {
            CalveNoH2Conn.fecharConexao(conn, stm, rs);
        }

        return result;
    }

    @Override
    public ArrayList<ProdutoTopFuncionariosTOS> getTopFuncionarios(ProdutoTO dados, int top) {
        if (dados == null || dados.getId() == null) {
            return null;
        }

        ArrayList<ProdutoTopFuncionariosTOS> result = new ArrayList<>();

        Connection conn = null;
        PreparedStatement stm = null;
        ResultSet rs = null;

        String sql = "Select atendimentos.quantidade as quantidade_total,";
        sql += FuncionarioH2RS.fields() + " ";
        sql += "from (";

        String sqlVendas = "Select id_funcionario,sum(quantidade) as quantidade from (";

        // Each of the three selects credits the item's full quantity to one employee slot, so an
        // item shared by two employees counts entirely for both.
        final String sqlProdutoFuncionario1 = "select id_funcionario1 as id_funcionario,id_venda,venda_produto.quantidade as quantidade from venda_produto "
                + "inner join venda on venda.id = venda_produto.id_venda "
                + "where venda_produto.id_produto = ? and venda_produto.id_funcionario1 IS NOT NULL ";
        final String sqlProdutoFuncionario2 = "select id_funcionario2 as id_funcionario,id_venda,venda_produto.quantidade as quantidade from venda_produto "
                + "inner join venda on venda.id = venda_produto.id_venda "
                + "where venda_produto.id_produto = ? and venda_produto.id_funcionario2 IS NOT NULL ";
        final String sqlProdutoFuncionario3 = "select id_funcionario3 as id_funcionario,id_venda,venda_produto.quantidade as quantidade from venda_produto "
                + "inner join venda on venda.id = venda_produto.id_venda "
                + "where venda_produto.id_produto = ? and venda_produto.id_funcionario3 IS NOT NULL ";

        // union all keeps identical rows, such as the same employee filling two slots of one item.
        // union would collapse those rows and undercount that employee's total.
        sqlVendas += sqlProdutoFuncionario1 + "union all " + sqlProdutoFuncionario2 + "union all " + sqlProdutoFuncionario3 + ") as vendas group by id_funcionario ";

        sql += sqlVendas;
        sql += ") atendimentos ";
        // The left join keeps totals for employee ids that have no funcionario row; their employee
        // columns come back null.
        sql += "left join funcionario ON funcionario.id = atendimentos.id_funcionario ";

        sql += "order by atendimentos.quantidade desc";

        try {
            conn = CalveNoH2Conn.getConn();
            stm = conn.prepareStatement(sql);

            int indice = 1;
            // The three identical bindings fill the product placeholders of the three unioned
            // selects, in order.
            stm.setString(indice++, dados.getId());
            stm.setString(indice++, dados.getId());
            stm.setString(indice++, dados.getId());

            rs = stm.executeQuery();

            int cont = 0;
            while (rs.next()) {
                ProdutoTopFuncionariosTOS value = new ProdutoTopFuncionariosTOS();
                value.setValue(rs.getInt("quantidade_total"));

                FuncionarioTO funcionario = new FuncionarioTO();
                FuncionarioH2RS.setFuncionario(funcionario, rs);

                value.setFuncionario(funcionario);

                result.add(value);

                cont++;

                if (cont >= top) {
                    break;
                }
            }

        } catch (SQLException ex) {
            ex.printStackTrace();
            return null;
        } finally {
            CalveNoH2Conn.fecharConexao(conn, stm, rs);
        }

        return result;
    }

    /**
     * Retorna as movimentações de estoque do produto no período, da mais
     * antiga para a mais recente, limitadas a {@code top} quando positivo. O
     * estoque inicial entra no começo da lista se ainda couber no limite.
     */
    @Override
    public ArrayList<ProdutoHistoricoTO> getHistorico(ProdutoTO produto, Date dataDe, Date dataAte, int top) {
        if (produto == null || produto.getId() == null) {
            return null;
        }

        ArrayList<ProdutoHistoricoTO> result = new ArrayList<>();

        Connection conn = null;
        PreparedStatement stm = null;
        ResultSet rs = null;

        String sql = "select operacao,data_hora,quantidade,unidade,descricao from (";

        // Placeholder row with a null timestamp and the product's current estoque column. When
        // dataDe is given, it is rewritten after reading.
        final String sqlEstoqueInicial = "select TRIM('estoque_inicial') as operacao,cast(null as TIMESTAMP) as data_hora,produto.estoque as quantidade,TRIM('unidade') as unidade,'' as descricao from produto where produto.id = ? ";
        String sqlAjuste = "select TRIM('ajuste_estoque') as operacao,produto_ajuste_estoque.data_hora as data_hora,Produto_ajuste_estoque.estoque as quantidade,TRIM('unidade') as unidade,'' as descricao from produto_ajuste_estoque where produto_ajuste_estoque.id_produto = ? ";
        // Every dated source gets the same filter shape: BETWEEN when both bounds are set, >= with
        // only dataDe, <= with only dataAte, and no filter when both are null. The binding code
        // below depends on this shape.
        if (dataDe != null || dataAte != null) {
            if (dataDe != null && dataAte != null) {
                sqlAjuste += " and CAST(produto_ajuste_estoque.data_hora AS date) BETWEEN ? and ? ";
            } else if (dataDe != null) {
                sqlAjuste += " and CAST(produto_ajuste_estoque.data_hora AS date) >= ? ";
            } else {
                sqlAjuste += " and CAST(produto_ajuste_estoque.data_hora AS date) <= ? ";
            }
        }
        String sqlCompra = "select TRIM('compra') as operacao,compra.emissao as data_hora,compra_produto.quantidade as quantidade,TRIM('unidade') as unidade,fornecedor.nome_fantasia as descricao from compra_produto "
                + "inner join compra ON compra.id = compra_produto.id_compra "
                + "left join fornecedor ON fornecedor.id = Compra.id_fornecedor "
                + "where compra_produto.id_produto = ? ";
        if (dataDe != null || dataAte != null) {
            if (dataDe != null && dataAte != null) {
                sqlCompra += " and CAST(compra.emissao AS date) BETWEEN ? and ? ";
            } else if (dataDe != null) {
                sqlCompra += " and CAST(compra.emissao AS date) >= ? ";
            } else {
                sqlCompra += " and CAST(compra.emissao AS date) <= ? ";
            }
        }

        String sqlVenda = "select TRIM('venda') as operacao,venda.emissao as data_hora,venda_produto.quantidade as quantidade,TRIM('unidade') as unidade,cliente.nome as descricao from venda_produto "
                + "inner join venda ON venda.id = venda_produto.id_venda "
                + "left join cliente ON cliente.id = venda.id_cliente "
                + "where venda_produto.id_produto = ? ";
        if (dataDe != null || dataAte != null) {
            if (dataDe != null && dataAte != null) {
                sqlVenda += " and CAST(venda.emissao AS date) BETWEEN ? and ? ";
            } else if (dataDe != null) {
                sqlVenda += " and CAST(venda.emissao AS date) >= ? ";
            } else {
                sqlVenda += " and CAST(venda.emissao AS date) <= ? ";
            }
        }

        // CASEWHEN is H2's conditional function. A consumption row is labelled 'unidade' when the
        // product's rentabilidade is null or zero, and 'medida' otherwise.
        String sqlConsumo = "select TRIM('consumo') as operacao,venda.emissao as data_hora,venda_servico_produto_consumo.quantidade as quantidade,CASEWHEN(produto.rentabilidade IS NULL or produto.rentabilidade = 0,TRIM('unidade'),TRIM('medida')) as unidade,servico.nome as descricao from venda_servico_produto_consumo "
                + "inner join produto ON produto.id = venda_servico_produto_consumo.id_produto "
                + "inner join venda ON venda.id = venda_servico_produto_consumo.id_venda "
                + "inner join venda_servico ON venda_servico.id = venda_servico_produto_consumo.id_venda_servico "
                + "inner join servico ON servico.id = venda_servico.id_servico "
                + "where venda_servico_produto_consumo.id_produto = ? ";
        if (dataDe != null || dataAte != null) {
            if (dataDe != null && dataAte != null) {
                sqlConsumo += " and CAST(venda.emissao AS date) BETWEEN ? and ? ";
            } else if (dataDe != null) {
                sqlConsumo += " and CAST(venda.emissao AS date) >= ? ";
            } else {
                sqlConsumo += " and CAST(venda.emissao AS date) <= ? ";
            }
        }

        sql += sqlEstoqueInicial
                + "union all "
                + sqlAjuste
                + "union all "
                + sqlCompra
                + "union all "
                + sqlVenda
                + "union all "
                + sqlConsumo
                + ") as movimentacao ";

        // Newest rows come first, so the Java loop keeps the most recent movements when it stops
        // at top.
        String sql2 = "order by data_hora desc ";

        sql += sql2;

        try {
            conn = CalveNoH2Conn.getConn();
            stm = conn.prepareStatement(sql);

            // Bindings must follow the placeholder order of the union: one id for the initial
            // stock, then, for each of the four sources, its id followed by dataDe and dataAte
            // when they are non-null. Binding dataDe before dataAte matches all three filter
            // shapes. For example, with only dataAte set, each source gets its id and one date.
            int indice = 1;
            stm.setString(indice++, produto.getId());

            stm.setString(indice++, produto.getId());
            if (dataDe != null) {
                stm.setDate(indice++, DataHoraUtils.dateToSQL(dataDe));
            }
            if (dataAte != null) {
                stm.setDate(indice++, DataHoraUtils.dateToSQL(dataAte));
            }

            stm.setString(indice++, produto.getId());
            if (dataDe != null) {
                stm.setDate(indice++, DataHoraUtils.dateToSQL(dataDe));
            }
            if (dataAte != null) {
                stm.setDate(indice++, DataHoraUtils.dateToSQL(dataAte));
            }

            stm.setString(indice++, produto.getId());
            if (dataDe != null) {
                stm.setDate(indice++, DataHoraUtils.dateToSQL(dataDe));
            }
            if (dataAte != null) {
                stm.setDate(indice++, DataHoraUtils.dateToSQL(dataAte));
            }

            stm.setString(indice++, produto.getId());
            if (dataDe != null) {
                stm.setDate(indice++, DataHoraUtils.dateToSQL(dataDe));
            }
            if (dataAte != null) {
                stm.setDate(indice++, DataHoraUtils.dateToSQL(dataAte));
            }

            rs = stm.executeQuery();

            ProdutoHistoricoTO estoqueInicial = null;

            int cont = 0;
            while (rs.next()) {
                ProdutoHistoricoTO movimentacao = new ProdutoHistoricoTO();
                movimentacao.setOperacao(rs.getString("operacao"));
                movimentacao.setDataHora(rs.getTimestamp("data_hora"));
                movimentacao.setQuantidade(rs.getInt("quantidade"));
                movimentacao.setUnidade(rs.getString("unidade"));
                movimentacao.setDescricao(rs.getString("descricao"));

                // Detection relies on the literal 'estoque_inicial' in sqlEstoqueInicial. The row
                // is held aside and never counts toward top.
                if ("estoque_inicial".equals(movimentacao.getOperacao())) {
                    if (dataDe != null) {
                        // With a start date, the opening figure becomes whatever
                        // ProdutoDAOImplH2.getEstoque returns for 00:00:00 on the day before
                        // dataDe. That value replaces the current estoque column, and its date is
                        // shown on the row.
                        Calendar dataEstoqueAnterior = Calendar.getInstance();
                        dataEstoqueAnterior.setTime(dataDe);
                        dataEstoqueAnterior.add(Calendar.DAY_OF_YEAR, -1);
                        dataEstoqueAnterior.set(Calendar.HOUR_OF_DAY, 0);
                        dataEstoqueAnterior.set(Calendar.MINUTE, 0);
                        dataEstoqueAnterior.set(Calendar.SECOND, 0);

                        ProdutoDAOImplH2 daoProduto = new ProdutoDAOImplH2();
                        ProdutoEstoqueTO estoqueAnterior = daoProduto.getEstoque(produto, dataEstoqueAnterior.getTime());

                        movimentacao.setDataHora(dataEstoqueAnterior.getTime());
                        movimentacao.setQuantidade(estoqueAnterior.getEstoque());
                        movimentacao.setEstoque(estoqueAnterior);
                    }
                    // Without dataDe, the row keeps the current estoque column and a null date.
                    estoqueInicial = movimentacao;
                } else {
                    result.add(0, movimentacao);
                    cont++;
                }

                //a consulta vem da mais recente para a mais antiga; inserindo no inicio a lista fica em ordem cronologica
                if (top > 0 && cont >= top) {
                    break;
                }
            }

            //o estoque inicial so entra no inicio da lista se o limite nao foi atingido
            if (estoqueInicial != null && (top <= 0 || cont < top)) {
                // Example: with top 3 and five sales, the loop stops after the three newest. The
                // list ends oldest-first, cont equals 3, and the opening row is left out.
                result.add(0, estoqueInicial);
            }

        } catch (SQLException ex) {
            ex.printStackTrace();
            return null;
        } finally {
            CalveNoH2Conn.fecharConexao(conn, stm, rs);
        }

        return result;
    }

}
