/*
 * Holds the criteria for searching financial entries: type, payment methods, group, a date range,
 * status and keyword, together with the client, employee and supplier lists and the sale, purchase
 * or other record ids the entries may be linked to. It only stores values, and no getter turns
 * null into a default. The three party lists and the payment-method list start empty. Their
 * setters replace the list by reference, so a caller holding the old list no longer affects the
 * filter. The int id starts at 0, and every other field starts null until it is set.
 */
package br.com.calveno.v3.desktop.modelo.top;

import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.CompraTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroFormaPagamentoTO;
import br.com.calveno.v3.desktop.modelo.to.FornecedorTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.GrupoFinanceiroTO;
import br.com.calveno.v3.desktop.modelo.to.VendaTO;

import java.util.ArrayList;
import java.util.Date;

public class FinanceiroTOP {

	private int id;
	private String tipo;
	/**
	 * Starts empty, not null, so a caller can add to it right away without a setter call.
	 */
	private ArrayList<FinanceiroFormaPagamentoTO> formasPagamento = new ArrayList<FinanceiroFormaPagamentoTO>();
	private GrupoFinanceiroTO grupo;
	private Date dataDe;
	private Date dataAte;
	private String status;
	/**
	 * The party filters are lists, so a search can cover more than one client, employee or
	 * supplier at once.
	 */
	private ArrayList<ClienteTO> cliente = new ArrayList<ClienteTO>();
	private ArrayList<FuncionarioTO> funcionario = new ArrayList<FuncionarioTO>();
	private ArrayList<FornecedorTO> fornecedor = new ArrayList<FornecedorTO>();
	/**
	 * Sale and purchase are stored as whole objects, by reference.
	 */
	private VendaTO venda;
	private CompraTO compra;
	/**
	 * Link ids kept as text. A null value means this link is not part of the filter.
	 */
	private String idClienteDebitoCredito;
	private String idFolhaPagamento;
	private String idPagamentoComissao;
	private String idFuncionarioVale;
	private String idFuncionarioGorjeta;
	private String idFornecedorPendencia;
	private String palavraChave;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public ArrayList<FinanceiroFormaPagamentoTO> getFormasPagamento() {
		return formasPagamento;
	}

	public void setFormasPagamento(ArrayList<FinanceiroFormaPagamentoTO> formasPagamento) {
		this.formasPagamento = formasPagamento;
	}

	public GrupoFinanceiroTO getGrupo() {
		return grupo;
	}

	public void setGrupo(GrupoFinanceiroTO grupo) {
		this.grupo = grupo;
	}

	public Date getDataDe() {
		return dataDe;
	}

	public void setDataDe(Date dataDe) {
		this.dataDe = dataDe;
	}

	public Date getDataAte() {
		return dataAte;
	}

	public void setDataAte(Date dataAte) {
		this.dataAte = dataAte;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPalavraChave() {
		return palavraChave;
	}

	public void setPalavraChave(String palavraChave) {
		this.palavraChave = palavraChave;
	}

	public ArrayList<ClienteTO> getCliente() {
		return cliente;
	}

	public void setCliente(ArrayList<ClienteTO> cliente) {
		this.cliente = cliente;
	}

	public ArrayList<FuncionarioTO> getFuncionario() {
		return funcionario;
	}

	public void setFuncionario(ArrayList<FuncionarioTO> funcionario) {
		this.funcionario = funcionario;
	}

	public ArrayList<FornecedorTO> getFornecedor() {
		return fornecedor;
	}

	public void setFornecedor(ArrayList<FornecedorTO> fornecedor) {
		this.fornecedor = fornecedor;
	}

	public VendaTO getVenda() {
		return venda;
	}

	public void setVenda(VendaTO venda) {
		this.venda = venda;
	}

	public CompraTO getCompra() {
		return compra;
	}

	public void setCompra(CompraTO compra) {
		this.compra = compra;
	}

	public String getIdClienteDebitoCredito() {
		return idClienteDebitoCredito;
	}

	public void setIdClienteDebitoCredito(String idClienteDebitoCredito) {
		this.idClienteDebitoCredito = idClienteDebitoCredito;
	}

	public String getIdFolhaPagamento() {
		return idFolhaPagamento;
	}

	public void setIdFolhaPagamento(String idFolhaPagamento) {
		this.idFolhaPagamento = idFolhaPagamento;
	}

	public String getIdPagamentoComissao() {
		return idPagamentoComissao;
	}

	public void setIdPagamentoComissao(String idPagamentoComissao) {
		this.idPagamentoComissao = idPagamentoComissao;
	}

	public String getIdFuncionarioVale() {
		return idFuncionarioVale;
	}

	public void setIdFuncionarioVale(String idFuncionarioVale) {
		this.idFuncionarioVale = idFuncionarioVale;
	}

	public String getIdFuncionarioGorjeta() {
		return idFuncionarioGorjeta;
	}

	public void setIdFuncionarioGorjeta(String idFuncionarioGorjeta) {
		this.idFuncionarioGorjeta = idFuncionarioGorjeta;
	}

	public String getIdFornecedorPendencia() {
		return idFornecedorPendencia;
	}

	public void setIdFornecedorPendencia(String idFornecedorPendencia) {
		this.idFornecedorPendencia = idFornecedorPendencia;
	}

}
