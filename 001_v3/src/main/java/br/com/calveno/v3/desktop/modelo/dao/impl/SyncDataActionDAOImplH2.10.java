package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.dao.SyncDataActionDAO;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.sync.SyncData;
import br.com.calveno.v3.sync.data.SD500PagamentoComissaoPacote;
import br.com.calveno.v3.sync.data.SD500PagamentoComissaoProduto;
import br.com.calveno.v3.sync.data.SD500PagamentoComissaoServico;
import br.com.calveno.v3.sync.data.SD500VendaServicoProdutoConsumo;
import br.com.calveno.v3.sync.data.SD600FinanceiroChequeHistorico;
import br.com.calveno.v3.sync.data.SD600FinanceiroChequeRecuperado;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

// Applies synchronisation events (insert, update, delete) to the local H2 database.
public class SyncDataActionDAOImplH2 implements SyncDataActionDAO {

    /**
     * Applies one pagamento_comissao_pacote change from a sync event. Returns true when the
     * statement ran or hit a unique-key conflict. Returns false for an unknown event type, for
     * missing input, or for any other SQL error.
     */
    @Override
    public boolean sd500_pagamento_comissao_pacote(SyncData data, List<?> rowData, List<?> oldData) {
        SD500PagamentoComissaoPacote newItem = null;
        SD500PagamentoComissaoPacote oldItem = null;
        // Only the first element of each list is read; any further elements are ignored. A first
        // element of another type leaves the item null.
        if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD500PagamentoComissaoPacote) {
            newItem = (SD500PagamentoComissaoPacote) rowData.get(0);
        }
        if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD500PagamentoComissaoPacote) {
            oldItem = (SD500PagamentoComissaoPacote) oldData.get(0);
        }
        // When rowData yields no item and oldData is null, this returns false before any database
        // work.
        if (newItem == null && oldData == null) {
            return false;
        }
        Connection conn = null;
        PreparedStatement stm = null;
        Statement stmt = null;

        String sql = null;

        if ("I".equals(data.getEventType())) {
            sql = "INSERT INTO pagamento_comissao_pacote (id_pagamento_comissao,id_venda_pacote,id_funcionario,quantidade,valor,comissao,desconto_imposto,desconto_produto,desconto_forma_pagamento) VALUES (?,?,?,?,?,?,?,?,?)";
        }
        if ("U".equals(data.getEventType())) {
            sql =
                "UPDATE pagamento_comissao_pacote SET quantidade = ?,valor = ?,comissao = ?,desconto_imposto = ?,desconto_produto = ?,desconto_forma_pagamento = ? WHERE id_pagamento_comissao = ? and id_venda_pacote = ? and id_funcionario = ?";
        }
        if ("D".equals(data.getEventType())) {
            sql =
                "DELETE FROM pagamento_comissao_pacote WHERE id_pagamento_comissao = ? and id_venda_pacote = ? and id_funcionario = ?";
        }

        // Event types other than "I", "U" and "D" return false here, before a connection is
        // opened.
        if (sql == null) {
            return false;
        }

        try {
            conn = CalveNoH2Conn.getConn();
            stmt = conn.createStatement();
            // The sync id is stored as an H2 session variable on this same connection before the
            // change runs, so it is already set in the session when the statement below executes.
            // Moving it after executeUpdate, or onto another connection, would run the change
            // without it.
            stmt.execute("SET @SYNC_ID = " + data.getId());
            stm = conn.prepareStatement(sql);

            // Placeholders are filled strictly in SQL text order. For "I" the three key columns
            // take 1-3 and the six values take 4-9. For "U" the six values take 1-6 and the old
            // key takes 7-9. For "D" the old key takes 1-3.
            int indice = 1;

            if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
                if ("I".equals(data.getEventType())) {
                    stm.setString(indice++, newItem.getId_pagamento_comissao());
                    stm.setString(indice++, newItem.getId_venda_pacote());
                    stm.setString(indice++, newItem.getId_funcionario());
                }
                stm.setObject(indice++, newItem.getQuantidade());
                stm.setObject(indice++, newItem.getValor());
                stm.setObject(indice++, newItem.getComissao());
                stm.setObject(indice++, newItem.getDesconto_imposto());
                stm.setObject(indice++, newItem.getDesconto_produto());
                stm.setObject(indice++, newItem.getDesconto_forma_pagamento());
            }

            // The WHERE key comes from oldData, not rowData, so "U" and "D" find the row as it was
            // before the change. Key columns are never in the SET list, so an update cannot move a
            // row to another key.
            if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {
                stm.setString(indice++, oldItem.getId_pagamento_comissao());
                stm.setString(indice++, oldItem.getId_venda_pacote());
                stm.setString(indice++, oldItem.getId_funcionario());
            }

            // The affected row count is not checked, so an update or delete that matches no row
            // still returns true.
            stm.executeUpdate();

        } catch (SQLException ex) {
            // A unique-key conflict returns true for every event type, not only "I", so replaying
            // an event that was already applied does not fail the sync.
            if ("23505".equals(ex.getSQLState())) {
                // This means the PK already exist, so just ignore since is already updated
                return true;
            }
            ex.printStackTrace();
            return false;
        } finally {
            // fecharConexao only receives conn and stm, so the statement that ran the SET is
            // closed separately.
            CalveNoH2Conn.fecharConexao(conn, stm);
            try {
                stmt.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * Applies one pagamento_comissao_produto change. This follows the same steps, placeholder
     * layout and return rules as the pacote method, with id_venda_produto as the middle key
     * column.
     */
    @Override
    public boolean sd500_pagamento_comissao_produto(SyncData data, List<?> rowData, List<?> oldData) {
        SD500PagamentoComissaoProduto newItem = null;
        SD500PagamentoComissaoProduto oldItem = null;
        if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD500PagamentoComissaoProduto) {
            newItem = (SD500PagamentoComissaoProduto) rowData.get(0);
        }
        if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD500PagamentoComissaoProduto) {
            oldItem = (SD500PagamentoComissaoProduto) oldData.get(0);
        }
        if (newItem == null && oldData == null) {
            return false;
        }
        Connection conn = null;
        PreparedStatement stm = null;
        Statement stmt = null;

        String sql = null;

        if ("I".equals(data.getEventType())) {
            sql = "INSERT INTO pagamento_comissao_produto (id_pagamento_comissao,id_venda_produto,id_funcionario,quantidade,valor,comissao,desconto_imposto,desconto_produto,desconto_forma_pagamento) VALUES (?,?,?,?,?,?,?,?,?)";
        }
        if ("U".equals(data.getEventType())) {
            sql =
                "UPDATE pagamento_comissao_produto SET quantidade = ?,valor = ?,comissao = ?,desconto_imposto = ?,desconto_produto = ?,desconto_forma_pagamento = ? WHERE id_pagamento_comissao = ? and id_venda_produto = ? and id_funcionario = ?";
        }
        if ("D".equals(data.getEventType())) {
            sql =
                "DELETE FROM pagamento_comissao_produto WHERE id_pagamento_comissao = ? and id_venda_produto = ? and id_funcionario = ?";
        }

        if (sql == null) {
            return false;
        }

        try {
            conn = CalveNoH2Conn.getConn();
            stmt = conn.createStatement();
            stmt.execute("SET @SYNC_ID = " + data.getId());
            stm = conn.prepareStatement(sql);

            int indice = 1;

            // "I" binds the key at 1-3 and the values at 4-9. "U" binds the values at 1-6 and the
            // old key at 7-9.
            if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
                if ("I".equals(data.getEventType())) {
                    stm.setString(indice++, newItem.getId_pagamento_comissao());
                    stm.setString(indice++, newItem.getId_venda_produto());
                    stm.setString(indice++, newItem.getId_funcionario());
                }
                stm.setObject(indice++, newItem.getQuantidade());
                stm.setObject(indice++, newItem.getValor());
                stm.setObject(indice++, newItem.getComissao());
                stm.setObject(indice++, newItem.getDesconto_imposto());
                stm.setObject(indice++, newItem.getDesconto_produto());
                stm.setObject(indice++, newItem.getDesconto_forma_pagamento());
            }

            if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {
                stm.setString(indice++, oldItem.getId_pagamento_comissao());
                stm.setString(indice++, oldItem.getId_venda_produto());
                stm.setString(indice++, oldItem.getId_funcionario());
            }

            stm.executeUpdate();

        } catch (SQLException ex) {
            if ("23505".equals(ex.getSQLState())) {
                // This means the PK already exist, so just ignore since is already updated
                return true;
            }
            ex.printStackTrace();
            return false;
        } finally {
            CalveNoH2Conn.fecharConexao(conn, stm);
            try {
                stmt.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * Applies one pagamento_comissao_servico change. This follows the same steps, placeholder
     * layout and return rules as the pacote method, with id_venda_servico as the middle key
     * column.
     */
    @Override
    public boolean sd500_pagamento_comissao_servico(SyncData data, List<?> rowData, List<?> oldData) {
        SD500PagamentoComissaoServico newItem = null;
        SD500PagamentoComissaoServico oldItem = null;
        if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD500PagamentoComissaoServico) {
            newItem = (SD500PagamentoComissaoServico) rowData.get(0);
        }
        if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD500PagamentoComissaoServico) {
            oldItem = (SD500PagamentoComissaoServico) oldData.get(0);
        }
        if (newItem == null && oldData == null) {
            return false;
        }
        Connection conn = null;
        PreparedStatement stm = null;
        Statement stmt = null;

        String sql = null;

        if ("I".equals(data.getEventType())) {
            sql = "INSERT INTO pagamento_comissao_servico (id_pagamento_comissao,id_venda_servico,id_funcionario,quantidade,valor,comissao,desconto_imposto,desconto_produto,desconto_forma_pagamento) VALUES (?,?,?,?,?,?,?,?,?)";
        }
        if ("U".equals(data.getEventType())) {
            sql =
                "UPDATE pagamento_comissao_servico SET quantidade = ?,valor = ?,comissao = ?,desconto_imposto = ?,desconto_produto = ?,desconto_forma_pagamento = ? WHERE id_pagamento_comissao = ? and id_venda_servico = ? and id_funcionario = ?";
        }
        if ("D".equals(data.getEventType())) {
            sql =
                "DELETE FROM pagamento_comissao_servico WHERE id_pagamento_comissao = ? and id_venda_servico = ? and id_funcionario = ?";
        }

        if (sql == null) {
            return false;
        }

        try {
            conn = CalveNoH2Conn.getConn();
            stmt = conn.createStatement();
            stmt.execute("SET @SYNC_ID = " + data.getId());
            stm = conn.prepareStatement(sql);

            int indice = 1;

            // "I" binds the key at 1-3 and the values at 4-9. "U" binds the values at 1-6 and the
            // old key at 7-9.
            if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
                if ("I".equals(data.getEventType())) {
                    stm.setString(indice++, newItem.getId_pagamento_comissao());
                    stm.setString(indice++, newItem.getId_venda_servico());
                    stm.setString(indice++, newItem.getId_funcionario());
                }
                stm.setObject(indice++, newItem.getQuantidade());
                stm.setObject(indice++, newItem.getValor());
                stm.setObject(indice++, newItem.getComissao());
                stm.setObject(indice++, newItem.getDesconto_imposto());
                stm.setObject(indice++, newItem.getDesconto_produto());
                stm.setObject(indice++, newItem.getDesconto_forma_pagamento());
            }

            if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {
                stm.setString(indice++, oldItem.getId_pagamento_comissao());
                stm.setString(indice++, oldItem.getId_venda_servico());
                stm.setString(indice++, oldItem.getId_funcionario());
            }

            stm.executeUpdate();

        } catch (SQLException ex) {
            if ("23505".equals(ex.getSQLState())) {
                // This means the PK already exist, so just ignore since is already updated
                return true;
            }
            ex.printStackTrace();
            return false;
        } finally {
            CalveNoH2Conn.fecharConexao(conn, stm);
            try {
                stmt.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * Applies one venda_servico_produto_consumo change. quantidade is the only column an update
     * rewrites; the three key columns stay as they were.
     */
    @Override
    public boolean sd500_venda_servico_produto_consumo(SyncData data, List<?> rowData, List<?> oldData) {
        SD500VendaServicoProdutoConsumo newItem = null;
        SD500VendaServicoProdutoConsumo oldItem = null;
        if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD500VendaServicoProdutoConsumo) {
            newItem = (SD500VendaServicoProdutoConsumo) rowData.get(0);
        }
        if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD500VendaServicoProdutoConsumo) {
            oldItem = (SD500VendaServicoProdutoConsumo) oldData.get(0);
        }
        if (newItem == null && oldData == null) {
            return false;
        }
        Connection conn = null;
        PreparedStatement stm = null;
        Statement stmt = null;

        String sql = null;

        if ("I".equals(data.getEventType())) {
            sql = "INSERT INTO venda_servico_produto_consumo (id_venda,id_venda_servico,id_produto,quantidade) VALUES (?,?,?,?)";
        }
        if ("U".equals(data.getEventType())) {
            sql =
                "UPDATE venda_servico_produto_consumo SET quantidade = ? WHERE id_venda = ? and id_venda_servico = ? and id_produto = ?";
        }
        if ("D".equals(data.getEventType())) {
            sql =
                "DELETE FROM venda_servico_produto_consumo WHERE id_venda = ? and id_venda_servico = ? and id_produto = ?";
        }

        if (sql == null) {
            return false;
        }

        try {
            conn = CalveNoH2Conn.getConn();
            stmt = conn.createStatement();
            stmt.execute("SET @SYNC_ID = " + data.getId());
            stm = conn.prepareStatement(sql);

            int indice = 1;

            // "I" binds id_venda, id_venda_servico and id_produto at 1-3 and quantidade at 4. "U"
            // binds quantidade at 1 and the old key at 2-4. "D" binds the old key at 1-3.
            if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
                if ("I".equals(data.getEventType())) {
                    stm.setString(indice++, newItem.getId_venda());
                    stm.setString(indice++, newItem.getId_venda_servico());
                    stm.setString(indice++, newItem.getId_produto());
                }
                stm.setObject(indice++, newItem.getQuantidade());
            }

            if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {
                stm.setString(indice++, oldItem.getId_venda());
                stm.setString(indice++, oldItem.getId_venda_servico());
                stm.setString(indice++, oldItem.getId_produto());
            }

            stm.executeUpdate();

        } catch (SQLException ex) {
            if ("23505".equals(ex.getSQLState())) {
                // This means the PK already exist, so just ignore since is already updated
                return true;
            }
            ex.printStackTrace();
            return false;
        } finally {
            CalveNoH2Conn.fecharConexao(conn, stm);
            try {
                stmt.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * Applies one financeiro_cheque_historico change, keyed by the single column id.
     */
    @Override
    public boolean sd600_financeiro_cheque_historico(SyncData data, List<?> rowData, List<?> oldData) {
        SD600FinanceiroChequeHistorico newItem = null;
        SD600FinanceiroChequeHistorico oldItem = null;
        if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD600FinanceiroChequeHistorico) {
            newItem = (SD600FinanceiroChequeHistorico) rowData.get(0);
        }
        if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD600FinanceiroChequeHistorico) {
            oldItem = (SD600FinanceiroChequeHistorico) oldData.get(0);
        }
        if (newItem == null && oldData == null) {
            return false;
        }
        Connection conn = null;
        PreparedStatement stm = null;
        Statement stmt = null;

        String sql = null;

        if ("I".equals(data.getEventType())) {
            sql = "INSERT INTO financeiro_cheque_historico (id,id_financeiro,operacao,data) VALUES (?,?,?,?)";
        }
        if ("U".equals(data.getEventType())) {
            sql =
                "UPDATE financeiro_cheque_historico SET id_financeiro = ?,operacao = ?,data = ? WHERE id = ?";
        }
        if ("D".equals(data.getEventType())) {
            sql =
                "DELETE FROM financeiro_cheque_historico WHERE id = ?";
        }

        if (sql == null) {
            return false;
        }

        try {
            conn = CalveNoH2Conn.getConn();
            stmt = conn.createStatement();
            stmt.execute("SET @SYNC_ID = " + data.getId());
            stm = conn.prepareStatement(sql);

            int indice = 1;

            // id is bound only for "I". For "U", id_financeiro, operacao and data take 1-3 and the
            // old id takes 4, so an update never changes id.
            if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
                if ("I".equals(data.getEventType())) {
                    stm.setString(indice++, newItem.getId());
                }
                stm.setString(indice++, newItem.getId_financeiro());
                stm.setString(indice++, newItem.getOperacao());
                // The data field arrives in its csv form and is converted to a java.sql.Date
                // before binding.
                stm.setDate(indice++, DataHoraUtils.csvDateToSQL(newItem.getData()));
            }

            if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {
                stm.setString(indice++, oldItem.getId());
            }

            stm.executeUpdate();

        } catch (SQLException ex) {
            if ("23505".equals(ex.getSQLState())) {
                // This means the PK already exist, so just ignore since is already updated
                return true;
            }
            ex.printStackTrace();
            return false;
        } finally {
            CalveNoH2Conn.fecharConexao(conn, stm);
            try {
                stmt.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return true;

    }

    /**
     * Applies one financeiro_cheque_recuperado change. Both columns form the key, so this table
     * has no non-key values.
     */
    @Override
    public boolean sd600_financeiro_cheque_recuperado(SyncData data, List<?> rowData, List<?> oldData) {
        SD600FinanceiroChequeRecuperado newItem = null;
        SD600FinanceiroChequeRecuperado oldItem = null;
        if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD600FinanceiroChequeRecuperado) {
            newItem = (SD600FinanceiroChequeRecuperado) rowData.get(0);
        }
        if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD600FinanceiroChequeRecuperado) {
            oldItem = (SD600FinanceiroChequeRecuperado) oldData.get(0);
        }
        if (newItem == null && oldData == null) {
            return false;
        }
        Connection conn = null;
        PreparedStatement stm = null;
        Statement stmt = null;

        String sql = null;

        if ("I".equals(data.getEventType())) {
            sql = "INSERT INTO financeiro_cheque_recuperado (id_cheque_recuperado,id_financeiro) VALUES (?,?)";
        }
        if ("U".equals(data.getEventType())) {
            // Unlike the other tables, the SET list here holds the key itself, so an update moves
            // the row from the old pair to the new pair.
            sql =
                "UPDATE financeiro_cheque_recuperado SET id_cheque_recuperado = ?,id_financeiro = ? WHERE id_cheque_recuperado = ? and id_financeiro = ?";
        }
        if ("D".equals(data.getEventType())) {
            sql =
                "DELETE FROM financeiro_cheque_recuperado WHERE id_cheque_recuperado = ? and id_financeiro = ?";
        }

        if (sql == null) {
            return false;
        }

        try {
            conn = CalveNoH2Conn.getConn();
            stmt = conn.createStatement();
            stmt.execute("SET @SYNC_ID = " + data.getId());
            stm = conn.prepareStatement(sql);

            int indice = 1;

            // This runs for "I" and for "U". For "I" the new pair fills 1-2. For "U" the new pair
            // fills 1-2 and the old pair then fills 3-4.
            if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
                stm.setString(indice++, newItem.getId_cheque_recuperado());
                stm.setString(indice++, newItem.getId_financeiro());
            }

            // For "D" the old pair takes 1-2. If an update moves a row onto a pair that already
            // exists, the resulting unique-key conflict also returns true.
            if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {
                stm.setString(indice++, oldItem.getId_cheque_recuperado());
                stm.setString(indice++, oldItem.getId_financeiro());
            }

            stm.executeUpdate();

        } catch (SQLException ex) {
            if ("23505".equals(ex.getSQLState())) {
                // This means the PK already exist, so just ignore since is already updated
                return true;
            }
            ex.printStackTrace();
            return false;
        } finally {
            CalveNoH2Conn.fecharConexao(conn, stm);
            try {
                stmt.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return true;

    }

}
