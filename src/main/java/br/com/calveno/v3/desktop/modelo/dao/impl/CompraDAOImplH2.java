/*
 * Stores purchases in the H2 database through JDBC: the purchase header in compra, its free-text
 * lines in compra_item, its product lines in compra_produto, and its payment entries through
 * FinanceiroDAOImplH2. Before writing, cadastrar and alterar run CompraUtils to fill in the totals
 * and payment condition. They then write the header and children on one connection and end with
 * finalizar, which records a supplier pendency when payments do not cover the total. alterar loads
 * the stored purchase through pesquisar and compares children by id to decide what to insert,
 * update or delete. Public methods open and close their own connection; private helpers reuse the
 * caller's connection and close only their statement.
 */
package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.dao.CompraDAO;
import br.com.calveno.v3.desktop.modelo.dao.rs.CompraDerbyRS;
import br.com.calveno.v3.desktop.modelo.dao.rs.CompraH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.FornecedorH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.ProdutoH2RS;
import br.com.calveno.v3.desktop.modelo.to.CompraItemTO;
import br.com.calveno.v3.desktop.modelo.to.CompraProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.CompraTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.modelo.to.FornecedorPendenciaTO;
import br.com.calveno.v3.desktop.modelo.to.FornecedorTO;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.modelo.top.CompraTOP;
import br.com.calveno.v3.desktop.modelo.top.FinanceiroTOP;
import br.com.calveno.v3.desktop.obj.CompraUtils;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.GUUID;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Each SQLException is caught and printed, never rethrown, so callers learn of failure only from a
 * null id, a false result or an empty list.
 */
public class CompraDAOImplH2 implements CompraDAO{

	/**
	 * Gives the purchase and each child a new id, inserts the header, then the items, product
	 * lines and payment entries, all on one connection, and returns the purchase id, or null if a
	 * header step fails.
	 */
	@Override
	public String cadastrar(CompraTO dados) {
		Connection conn = null;
		PreparedStatement stm = null;
		// The id is set before the try block, so the object keeps it even when the insert fails
		// and null is returned.
		dados.setId(GUUID.newUUID());
		String sql = "INSERT INTO "
				+ "compra"
				+ " (id,id_fornecedor,emissao,condicao_pagamento,observacao,total_quantidade_item,total_quantidade_produto,total_valor_item,total_valor_produto,total_financeiro,nf)"
				+ " VALUES (?,?,?,?,?,?,?,?,?,?,?)";
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			int indice = 1;

			// These calls must run before binding, because the totals and the payment condition
			// bound below are read from the values they set.
			CompraUtils.calculaTotais(dados);
			CompraUtils.calculaTotalFinanceiro(dados);
			CompraUtils.setCondicaoPagamento(dados);

			stm.setString(indice++, dados.getId());

			// A purchase without a supplier is stored with a null id_fornecedor instead of failing
			// on the null.
			if(dados.getFornecedor() != null) {
				stm.setString(indice++, dados.getFornecedor().getId());
			} else {
				stm.setString(indice++, null);
			}

			stm.setTimestamp(indice++, DataHoraUtils.datetimeToSQL(dados.getEmissao()));
			stm.setInt(indice++, dados.getCondicaoPagamento());
			stm.setString(indice++, dados.getObservacao());
			stm.setInt(indice++, dados.getTotalQuantidadeItem());
			stm.setInt(indice++, dados.getTotalQuantidadeProduto());
			stm.setDouble(indice++, dados.getTotalValorItem());
			stm.setDouble(indice++, dados.getTotalValorProduto());
			stm.setDouble(indice++, dados.getTotalFinanceiro());
			stm.setString(indice++, dados.getNF());
			stm.executeUpdate();

			// Children are written only after the header insert, and each child row takes the
			// header id as id_compra. Child failures are printed inside the helpers, so the id is
			// still returned.
			for(CompraItemTO compraItem : dados.getItens()) {
				cadastrarCompraItem(conn, dados, compraItem);
			}

			for(CompraProdutoTO compraProduto : dados.getProdutos()) {
				cadastrarCompraProduto(conn, dados, compraProduto);
			}

			//Financeiro
			FinanceiroDAOImplH2 daoFinanceiro = new FinanceiroDAOImplH2();
			// Each entry is linked to this purchase and its supplier before being saved, because
			// it arrives without them.
			for(FinanceiroTO financeiro : dados.getFinanceiros()) {
				financeiro.setCompra(dados);
				financeiro.setFornecedor(dados.getFornecedor());
				daoFinanceiro.cadastrar(conn, financeiro);
			}

			// Runs after every insert so that the pendency check reads the totals computed above.
			finalizar(dados);

			return dados.getId();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return null;
		} finally {
			// Closes both the connection and the statement, since this method opened the
			// connection; the helpers close only their own statements.
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
	}

	/**
	 * Inserts one compra_item row under the given purchase on the caller's connection and returns
	 * the new item id, or null on SQLException. The id is assigned even if the insert fails.
	 */
	private String cadastrarCompraItem(Connection conn, CompraTO compra, CompraItemTO dados) {
		PreparedStatement stm = null;
		dados.setId(GUUID.newUUID());
		String sql = "INSERT INTO "
				+ "compra_item"
				+ " (id,id_compra,descricao,quantidade,valor)"
				+ " VALUES (?,?,?,?,?)";
		try {
			stm = conn.prepareStatement(sql);
			int indice = 1;
			stm.setString(indice++, dados.getId());
			stm.setString(indice++, compra.getId());
			stm.setString(indice++, dados.getDescricao());
			stm.setInt(indice++, dados.getQuantidade());
			stm.setDouble(indice++, dados.getValor());
			stm.executeUpdate();
			return dados.getId();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return null;
		} finally {
			CalveNoH2Conn.fecharConexao(stm);
		}
	}

	/**
	 * Inserts one compra_produto row and, when its value differs from the product's stored cost
	 * price, writes the value as the product's new cost price. Returns the new row id, or null on
	 * SQLException.
	 */
	private String cadastrarCompraProduto(Connection conn, CompraTO compra, CompraProdutoTO dados) {
		PreparedStatement stm = null;
		dados.setId(GUUID.newUUID());
		String sql = "INSERT INTO "
				+ "compra_produto"
				+ " (id,id_compra,id_produto,quantidade,quantidade_rentavel,valor)"
				+ " VALUES (?,?,?,?,?,?)";
		try {
			stm = conn.prepareStatement(sql);
			int indice = 1;
			stm.setString(indice++, dados.getId());
			stm.setString(indice++, compra.getId());
			// A line without a product is stored with a null id_produto, and the cost update below
			// is skipped for it.
			if(dados.getProduto() != null) {
				stm.setString(indice++, dados.getProduto().getId());
			} else {
				stm.setString(indice++, null);
			}
			stm.setInt(indice++, dados.getQuantidade());
			stm.setInt(indice++, dados.getQuantidadeRentavel());
			stm.setDouble(indice++, dados.getValor());
			stm.executeUpdate();

			// The comparison is an exact double inequality. For example, a stored cost of 10.0 and
			// a line value of 12.5 makes the product's preco_custo become 12.5.
			if(dados.getProduto() != null && dados.getProduto().getPrecoCusto() != dados.getValor()) {
				atualizaPrecoCusto(conn, dados);
			}

			return dados.getId();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return null;
		} finally {
			CalveNoH2Conn.fecharConexao(stm);
		}
	}

	/**
	 * Sets produto.preco_custo to the line's value. Errors are printed and not reported to the
	 * caller.
	 */
	private void atualizaPrecoCusto(Connection conn, CompraProdutoTO dados) {
		PreparedStatement stm = null;
		ResultSet rs = null;
		String sql = "UPDATE produto SET preco_custo = ? where id = ?";
		try {
			stm = conn.prepareStatement(sql);
			stm.setDouble(1, dados.getValor());
			stm.setString(2, dados.getProduto().getId());
			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			CalveNoH2Conn.fecharConexao(stm, rs);
		}
	}

	/**
	 * A pendency is recorded only when the grand total is greater than the payment total. For
	 * example, a total of 500 with 300 in payments creates one; 500 against 500 does not.
	 */
	private void finalizar(CompraTO dados) {
		if(dados.getTotalGeral() > dados.getTotalFinanceiro()) {
			cadastrarPendencia(dados);
		}
	}

	/**
	 * Builds a pendency of type "pendente" dated at the purchase emission and hands it to
	 * FornecedorDAOImplH2 with the purchase's supplier. The amount comes from getValorPendencia,
	 * not from a subtraction done here.
	 */
	private void cadastrarPendencia(CompraTO dados) {
		FornecedorPendenciaTO pendencia = new FornecedorPendenciaTO();
		pendencia.setTipo("pendente");
		pendencia.setData(dados.getEmissao());
		pendencia.setValor(dados.getValorPendencia());
		pendencia.setCompra(dados);

		FornecedorDAOImplH2 fornecedorDAO = new FornecedorDAOImplH2();
		fornecedorDAO.cadastrarPendencia(dados.getFornecedor(), pendencia);
	}

	/**
	 * Updates a purchase that already exists. It reloads the stored version, inserts children
	 * without an id, updates children with one, deletes stored children no longer present, syncs
	 * payment entries, rebuilds the pendency and rewrites the header. Returns false if the
	 * purchase is not found or SQL fails.
	 */
	@Override
	public boolean alterar(CompraTO nova) {
		// Totals are recalculated first so the header UPDATE and finalizar use values that match
		// the edited children.
		CompraUtils.calculaTotais(nova);
		CompraUtils.calculaTotalFinanceiro(nova);
		CompraUtils.setCondicaoPagamento(nova);

		Connection conn = null;
		PreparedStatement stm = null;
		try {
			conn = CalveNoH2Conn.getConn();
			CompraTO antiga = null;

			//Compra
			CompraTOP pesquisa = new CompraTOP();
			// The stored state is fetched through pesquisar filtered by id. That call opens its
			// own connection, separate from conn.
			pesquisa.setId(nova.getId());
			ArrayList<CompraTO> compras = pesquisar(pesquisa);
			if(compras != null && !compras.isEmpty()) {
				antiga = compras.get(0);
			}
			// Without a stored purchase nothing is written and the method returns false.
			if (antiga != null && antiga.getId() != null) {

				//nova ou alterada
				for (CompraItemTO compraItem : nova.getItens()) {
					// An item that already has an id is treated as existing and updated. An item
					// without one is inserted, and the insert also gives it an id.
					if (compraItem.getId() != null) {
						//alterada
						alterarCompraItem(conn, compraItem);
					} else {
						//nova
						cadastrarCompraItem(conn, nova, compraItem);
					}
				}

				//nova ou alterada
				for (CompraProdutoTO compraProduto : nova.getProdutos()) {
					// Product lines follow the same rule. An inserted line may also update the
					// product's cost price, while an updated line does not.
					if (compraProduto.getId() != null) {
						//alterada
						alterarCompraProduto(conn, compraProduto);
					} else {
						//nova
						cadastrarCompraProduto(conn, nova, compraProduto);
					}
				}

				//excluido
				for (CompraItemTO compraItemAntes : antiga.getItens()) {
					// The inserts above have already given new items an id, so every item in the
					// new list carries one by the time these id comparisons run. A stored item
					// with no match in the new list is deleted.
					boolean excluiu = true;
					for (CompraItemTO compraItem : nova.getItens()) {
						if (compraItem.getId().equals(compraItemAntes.getId())) {
							excluiu = false;
							break;
						}
					}
					if(excluiu) {
						removerCompraItem(conn, compraItemAntes);
					}
				}

				//excluido
				for (CompraProdutoTO compraProdutoAntes : antiga.getProdutos()) {
					// Stored product lines whose id is absent from the new list are deleted, in
					// the same way as items.
					boolean excluiu = true;
					for (CompraProdutoTO compraProduto : nova.getProdutos()) {
						if (compraProduto.getId().equals(compraProdutoAntes.getId())) {
							excluiu = false;
							break;
						}
					}
					if(excluiu) {
						removerCompraProduto(conn, compraProdutoAntes);
					}
				}

				//Financeiro nova ou atualizada
				FinanceiroDAOImplH2 daoFinanceiro = new FinanceiroDAOImplH2();
				// An entry with an id is matched against the stored entries. If its payment method
				// changed it is removed and inserted again; otherwise it is updated in place. An
				// entry without an id is linked to the purchase and supplier and inserted.
				for(FinanceiroTO financeiro : nova.getFinanceiros()) {
					if(financeiro.getId() != null) {
						for (FinanceiroTO financeiroAntes : antiga.getFinanceiros()) {
							if(financeiro.getId().equals(financeiroAntes.getId())) {
								// Both sides need a non-null payment method here, because the ids
								// are compared through getFormaPagamento().getId().
								if(!financeiro.getFormaPagamento().getId().equals(financeiroAntes.getFormaPagamento().getId())) {
									daoFinanceiro.remover(conn, financeiroAntes);
									daoFinanceiro.cadastrar(conn, financeiro);
								} else {
									daoFinanceiro.alterar(conn, financeiro);
								}
							}
						}
					} else {
						financeiro.setCompra(nova);
						financeiro.setFornecedor(nova.getFornecedor());
						daoFinanceiro.cadastrar(conn, financeiro);
					}
				}

				//Financeiro excluida
				for(FinanceiroTO financeiroAntes : antiga.getFinanceiros()) {
					// Stored entries whose id no longer appears in the new list are removed
					// through FinanceiroDAOImplH2.
					boolean excluiu = true;
					for (FinanceiroTO financeiro : nova.getFinanceiros()) {
						if(financeiro.getId().equals(financeiroAntes.getId())) {
							excluiu = false;
							break;
						}
					}
					if(excluiu) {
						daoFinanceiro.remover(conn, financeiroAntes);
					}
				}

				// The old pendency is deleted before the header update, and finalizar creates a
				// new one from the recalculated totals. This keeps the purchase from having a
				// stale pendency left alongside a new one.
				removerPendencia(conn, antiga);

				// The supplier column is not in this UPDATE, so changing the supplier on the
				// object does not change id_fornecedor.
				String sql = "UPDATE compra SET emissao = ?,condicao_pagamento = ?,observacao = ?,total_quantidade_item = ?,total_quantidade_produto = ?,total_valor_item = ?,total_valor_produto = ?,total_financeiro = ?,nf = ? where id = ?";
				stm = conn.prepareStatement(sql);
				int indice = 1;
				stm.setTimestamp(indice++, DataHoraUtils.datetimeToSQL(nova.getEmissao()));
				stm.setInt(indice++, nova.getCondicaoPagamento());
				stm.setString(indice++, nova.getObservacao());
				stm.setInt(indice++, nova.getTotalQuantidadeItem());
				stm.setInt(indice++, nova.getTotalQuantidadeProduto());
				stm.setDouble(indice++, nova.getTotalValorItem());
				stm.setDouble(indice++, nova.getTotalValorProduto());
				stm.setDouble(indice++, nova.getTotalFinanceiro());
				stm.setString(indice++, nova.getNF());
				stm.setString(indice++, nova.getId());
				stm.executeUpdate();

				finalizar(nova);

				return true;
			} else {
				return false;
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
	}

	/**
	 * Updates description, quantity and value of one compra_item by id on the caller's connection.
	 * Returns false on SQLException.
	 */
	private boolean alterarCompraItem(Connection conn, CompraItemTO dados) {
		PreparedStatement stm = null;
		String sql = "UPDATE compra_item SET descricao = ?,quantidade = ?,valor = ? where id = ?";
		try {
			stm = conn.prepareStatement(sql);
			int indice = 1;
			stm.setString(indice++, dados.getDescricao());
			stm.setInt(indice++, dados.getQuantidade());
			stm.setDouble(indice++, dados.getValor());
			stm.setString(indice++, dados.getId());
			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(stm);
		}

		return true;
	}

	/**
	 * Updates product, quantities and value of one compra_produto by id. A null product writes a
	 * null id_produto. Unlike insertion, it never changes the product's cost price.
	 */
	private boolean alterarCompraProduto(Connection conn, CompraProdutoTO dados) {
		PreparedStatement stm = null;
		String sql = "UPDATE compra_produto SET id_produto = ?,quantidade = ?,quantidade_rentavel = ?,valor = ? where id = ?";
		try {
			stm = conn.prepareStatement(sql);
			int indice = 1;
			if(dados.getProduto() != null) {
				stm.setString(indice++, dados.getProduto().getId());
			} else {
				stm.setString(indice++, null);
			}
			stm.setInt(indice++, dados.getQuantidade());
			stm.setInt(indice++, dados.getQuantidadeRentavel());
			stm.setDouble(indice++, dados.getValor());
			stm.setString(indice++, dados.getId());
			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(stm);
		}

		return true;
	}

	/**
	 * Deletes one compra_item by id on the caller's connection. Returns false only on
	 * SQLException, including when no row matched.
	 */
	private boolean removerCompraItem(Connection conn, CompraItemTO dados) {
		PreparedStatement stm = null;
		String sql = "DELETE FROM compra_item where id = ?";
		try {
			stm = conn.prepareStatement(sql);
			int indice = 1;
			stm.setString(indice++, dados.getId());
			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(stm);
		}

		return true;
	}

	/**
	 * Deletes one compra_produto by id, with the same return rule as removerCompraItem.
	 */
	private boolean removerCompraProduto(Connection conn, CompraProdutoTO dados) {
		PreparedStatement stm = null;
		String sql = "DELETE FROM compra_produto where id = ?";
		try {
			stm = conn.prepareStatement(sql);
			int indice = 1;
			stm.setString(indice++, dados.getId());
			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(stm);
		}

		return true;
	}

	/**
	 * Deletes every fornecedor_pendencia row linked to the purchase id. Errors are only printed.
	 */
	private void removerPendencia(Connection conn, CompraTO dados) {
		PreparedStatement stm = null;
		String sql = "DELETE FROM fornecedor_pendencia where id_compra = ?";
		try {
			stm = conn.prepareStatement(sql);
			stm.setString(1, dados.getId());
			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			CalveNoH2Conn.fecharConexao(stm);
		}
	}

	/**
	 * Changes only the emission date of the purchase, then moves each payment entry's emission to
	 * the new date. A payment date moves with it only when it matched that entry's old emission.
	 */
	@Override
	public boolean alterarData(CompraTO dados) {
		Connection conn = null;
		PreparedStatement stm = null;
		String sql = "UPDATE compra SET emissao = ? where id = ?";
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			int indice = 1;
			stm.setTimestamp(indice++, DataHoraUtils.datetimeToSQL(dados.getEmissao()));
			stm.setString(indice++, dados.getId());
			stm.executeUpdate();

			// a baixa acompanha a nova emissão apenas quando coincidia com a emissão anterior
			CompraTO bkp = new CompraTO();
			// A throwaway CompraTO carrying just the id is enough for getFinanceiro, which filters
			// entries by purchase.
			bkp.setId(dados.getId());
			bkp.setFinanceiros(getFinanceiro(conn, bkp));
			for(FinanceiroTO financeiro : bkp.getFinanceiros()) {
				// For example, with an old emission of the 1st and a payment date also on the 1st,
				// a new emission on the 5th moves the payment date to the 5th. A payment date on
				// the 3rd would stay the 3rd. Entries with no payment date keep it null.
				if(financeiro.getBaixa() != null && DataHoraUtils.compareDatas(financeiro.getBaixa(), financeiro.getEmissao()) == 0) {
					financeiro.setBaixa(dados.getEmissao());
				}
				financeiro.setEmissao(dados.getEmissao());
				// Each entry is written through alterarDataFinanceiro, which opens its own
				// connection rather than using conn.
				alterarDataFinanceiro(financeiro);
			}

			return true;
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
	}

	/**
	 * Writes emission and payment date of one financeiro row by id on a fresh connection, binding
	 * SQL NULL when there is no payment date. Returns false on SQLException.
	 */
	private boolean alterarDataFinanceiro(FinanceiroTO financeiro) {
		Connection conn = null;
		PreparedStatement stm = null;
		String sql = "UPDATE financeiro SET emissao = ?,baixa = ? where id = ?";
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			int indice = 1;
			stm.setTimestamp(indice++, DataHoraUtils.datetimeToSQL(financeiro.getEmissao()));
			stm.setTimestamp(indice++, financeiro.getBaixa() != null ? DataHoraUtils.datetimeToSQL(financeiro.getBaixa()) : null);
			stm.setString(indice++, financeiro.getId());
			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
		}

		return true;
	}

	/**
	 * Updates only the observation text of the purchase by id. Returns false on SQLException.
	 */
	@Override
	public boolean alterarObservacao(CompraTO dados) {
		Connection conn = null;
		PreparedStatement stm = null;
		String sql = "UPDATE compra SET observacao = ? where id = ?";
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			int indice = 1;
			stm.setString(indice++, dados.getObservacao());
			stm.setString(indice++, dados.getId());
			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
		}

		return true;
	}

	/**
	 * Deletes the compra row by id. Returns false, without touching the database, when the object
	 * or its id is null.
	 */
	@Override
	public boolean remover(CompraTO dados) {
		if(dados != null && dados.getId() != null) {
			Connection conn = null;
			PreparedStatement stm = null;
			String sql = "DELETE FROM compra where id = ?";
			try {
				conn = CalveNoH2Conn.getConn();
				stm = conn.prepareStatement(sql);
				int indice = 1;
				stm.setString(indice++, dados.getId());
				stm.executeUpdate();
			} catch (SQLException ex) {
				ex.printStackTrace();
				return false;
			} finally {
				CalveNoH2Conn.fecharConexao(conn, stm);
			}

			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns purchases ordered by emission, newest first, each with supplier, items, product
	 * lines and payment entries loaded. Filters are id, nf substring, supplier list and emission
	 * date range. The keyword is applied in memory after loading. An SQL error yields the rows
	 * gathered so far.
	 */
	@Override
	public ArrayList<CompraTO> pesquisar(CompraTOP pesquisa) {
		ArrayList<CompraTO> compras = new ArrayList<>();
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		String sql = new StringBuilder("Select ")
				.append(CompraDerbyRS.fields()).append(", ")
				.append(FornecedorH2RS.fields()).append(" ")
				.append("from compra ")
				.append("left join fornecedor ON compra.id_fornecedor = fornecedor.id ")
				.toString();
		// Every active filter appends a clause ending in "and ", and the trailing one is trimmed
		// below.
		String sqlWhere = "where ";
		String sqlOrderBy = "order by compra.emissao desc";

		// indiceWhere counts the active filters, not the bound parameters. A list of three
		// suppliers counts once but binds three values.
		int indiceWhere = 0;
		if(pesquisa.getId() != null) {
			sqlWhere = new StringBuilder(sqlWhere).append("compra.id = ? and ").toString();
			indiceWhere++;
		}
		if(pesquisa.getNf() != null && !"".equals(pesquisa.getNf())) {
			sqlWhere = new StringBuilder(sqlWhere).append("compra.nf Like ? and ").toString();
			indiceWhere++;
		}
		// One placeholder is emitted per supplier. For example, two suppliers give
		// "compra.id_fornecedor IN (?,?) and ".
		if(pesquisa.getFornecedor() != null && !pesquisa.getFornecedor().isEmpty()) {
			sqlWhere = new StringBuilder(sqlWhere).append("compra.id_fornecedor IN (").toString();
			for(int x = 0; x < pesquisa.getFornecedor().size(); x++) {
				if(x > 0) {
					sqlWhere = new StringBuilder(sqlWhere).append(",").toString();
				}
				sqlWhere = new StringBuilder(sqlWhere).append("?").toString();
			}
			sqlWhere = new StringBuilder(sqlWhere).append(") and ").toString();
			indiceWhere++;
		}
		// Emission is cast to date so whole days are compared. Both bounds give BETWEEN, and a
		// single bound gives >= or <=.
		if(pesquisa.getDataDe() != null || pesquisa.getDataAte() != null) {
			if(pesquisa.getDataDe() != null && pesquisa.getDataAte() != null) {
				sqlWhere = new StringBuilder(sqlWhere).append("CAST(compra.emissao AS date) BETWEEN ? and ? and ").toString();
			} else if(pesquisa.getDataDe() != null) {
				sqlWhere = new StringBuilder(sqlWhere).append("CAST(compra.emissao AS date) >= ? and ").toString();
			} else {
				sqlWhere = new StringBuilder(sqlWhere).append("CAST(compra.emissao AS date) <= ? and ").toString();
			}
			indiceWhere++;
		}
		// Removes the final "and ", which is 4 characters. For example, "where compra.id = ? and "
		// becomes "where compra.id = ? ". With no filters the WHERE is dropped entirely.
		if(indiceWhere > 0) {
			sqlWhere = sqlWhere.substring(0, sqlWhere.length() - 4);
		} else {
			sqlWhere = "";
		}
		sql = new StringBuilder(sql).append(sqlWhere).toString();
		sql = new StringBuilder(sql).append(sqlOrderBy).toString();
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			// Values are bound in the same order the clauses were appended: id, nf, suppliers,
			// start date, end date. For a range with both dates, start and end fill BETWEEN's two
			// placeholders in order.
			int indice = 1;
			if(pesquisa.getId() != null) {
				stm.setString(indice++, pesquisa.getId());
			}
			if(pesquisa.getNf() != null && !"".equals(pesquisa.getNf())) {
				stm.setString(indice++, new StringBuilder("%").append(pesquisa.getNf()).append("%").toString());
			}
			if(pesquisa.getFornecedor() != null && !pesquisa.getFornecedor().isEmpty()) {
				for(FornecedorTO fornecedor : pesquisa.getFornecedor()) {
					stm.setString(indice++, fornecedor.getId());
				}
			}
			if(pesquisa.getDataDe() != null) {
				stm.setDate(indice++, DataHoraUtils.dateToSQL(pesquisa.getDataDe()));
			}
			if(pesquisa.getDataAte() != null) {
				stm.setDate(indice++, DataHoraUtils.dateToSQL(pesquisa.getDataAte()));
			}
			rs = stm.executeQuery();
			while(rs.next()) {
				CompraTO compra = new CompraTO();
				CompraH2RS.setCompra(compra, rs);
				FornecedorTO fornecedor = new FornecedorTO();
				FornecedorH2RS.setFornecedor(fornecedor, rs);
				compra.setFornecedor(fornecedor);
				// Children are loaded with one extra query per purchase row on the same
				// connection, while the outer result set is still open.
				compra.setItens(getItens(conn, compra));
				compra.setProdutos(getProdutos(conn, compra));
				compra.setFinanceiros(getFinanceiro(conn, compra));

				// The keyword is tested after all children are loaded, so CompraTO.equalsString
				// can match any loaded field. A null or empty keyword keeps every row.
				if(!"".equals(pesquisa.getPalavraChave()) && pesquisa.getPalavraChave() != null) {
					if(CompraTO.equalsString(compra, pesquisa.getPalavraChave())) {
						compras.add(compra);
					}
				} else {
					compras.add(compra);
				}
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm, rs);
		}
		return compras;
	}

	/**
	 * Loads all compra_item rows of a purchase on the caller's connection. On error it returns the
	 * items read so far.
	 */
	private ArrayList<CompraItemTO> getItens(Connection conn, CompraTO dados) {
		ArrayList<CompraItemTO> resultado = new ArrayList<>();
		PreparedStatement stm = null;
		ResultSet rs = null;
		String sqlCliente = new StringBuilder("Select ")
				.append(CompraH2RS.CompraItemRS.fields()).append(" ")
				.append("from compra_item ")
				.append("where id_compra = ?")
				.toString();
		try {
			stm = conn.prepareStatement(sqlCliente);
			int indice = 1;
			stm.setString(indice++, dados.getId());
			rs = stm.executeQuery();
			while(rs.next()) {
				CompraItemTO compraItem = new CompraItemTO();
				CompraH2RS.CompraItemRS.setCompraItem(compraItem, rs);
				resultado.add(compraItem);
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			CalveNoH2Conn.fecharConexao(stm, rs);
		}
		return resultado;
	}

	/**
	 * Loads the purchase's product lines with their product joined. A line whose product row is
	 * missing still gets a ProdutoTO, filled from the null joined columns.
	 */
	private ArrayList<CompraProdutoTO> getProdutos(Connection conn, CompraTO dados) {
		ArrayList<CompraProdutoTO> resultado = new ArrayList<>();
		PreparedStatement stm = null;
		ResultSet rs = null;
		String sqlCliente = new StringBuilder("Select ")
				.append(CompraH2RS.CompraProdutoRS.fields()).append(", ")
				.append(ProdutoH2RS.fields()).append(" ")
				.append("from compra_produto ")
				.append("left join produto ON compra_produto.id_produto = produto.id ")
				.append("where id_compra = ?")
				.toString();
		try {
			stm = conn.prepareStatement(sqlCliente);
			int indice = 1;
			stm.setString(indice++, dados.getId());
			rs = stm.executeQuery();
			while(rs.next()) {
				CompraProdutoTO compraProduto = new CompraProdutoTO();
				CompraH2RS.CompraProdutoRS.setCompraProduto(compraProduto, rs);
				ProdutoTO produto = new ProdutoTO();
				ProdutoH2RS.setProduto(produto, rs);
				compraProduto.setProduto(produto);
				resultado.add(compraProduto);
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			CalveNoH2Conn.fecharConexao(stm, rs);
		}
		return resultado;
	}

	/**
	 * Delegates to FinanceiroDAOImplH2.pesquisar with a filter holding only this purchase and the
	 * caller's connection.
	 */
	private ArrayList<FinanceiroTO> getFinanceiro(Connection conn, CompraTO dados) {
		FinanceiroTOP pesquisa = new FinanceiroTOP();
		pesquisa.setCompra(dados);
		FinanceiroDAOImplH2 financeiroDAO = new FinanceiroDAOImplH2();
		return financeiroDAO.pesquisar(conn, pesquisa);
	}
}
