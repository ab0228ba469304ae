/*
 * Holds one financeiro row, the widest here with thirty-one columns, filled by opencsv from the
 * header column named after each private field and read back through plain getters. Three columns
 * are numeric (valor, juros, desconto); every other one, dates and document numbers included,
 * stays as the cell's text. Apart from id, a missing value comes back as null, so code that
 * combines several getters needs a null check for each of them.
 */
package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

/**
 * Row of the financeiro CSV bound by header name, one field per column in SyncMapTables order.
 */
public class SD500Financeiro {
	
	@CsvBindByName
	private String id;
	@CsvBindByName
	private String tipo;
	@CsvBindByName
	private String id_forma_pagamento;
	@CsvBindByName
	private String id_caixa_banco;
	@CsvBindByName
	private String id_grupo;
	/**
	 * emissao, vencimento and baixa are kept as text with no date parsing. Any check on their
	 * format or order falls to the code that reads them.
	 */
	@CsvBindByName
	private String emissao;
	@CsvBindByName
	private String vencimento;
	@CsvBindByName
	private String baixa;
	@CsvBindByName
	private String descricao;
	@CsvBindByName
	private String status;
	/**
	 * valor, juros and desconto are Double wrappers: an empty cell leaves null, not 0.0, and
	 * unboxing such a getter in arithmetic throws NullPointerException. A cell that is not a
	 * number fails opencsv's conversion.
	 */
	@CsvBindByName
	private Double valor;
	@CsvBindByName
	private Double juros;
	@CsvBindByName
	private Double desconto;
	@CsvBindByName
	private String origem;
	/**
	 * The id_* columns from here to id_fornecedor_pendencia are plain Strings with no check
	 * between them. This class neither verifies that a value matches any other row nor limits how
	 * many of them are set.
	 */
	@CsvBindByName
	private String id_cliente;
	@CsvBindByName
	private String id_funcionario;
	@CsvBindByName
	private String id_fornecedor;
	@CsvBindByName
	private String id_venda;
	@CsvBindByName
	private String id_compra;
	@CsvBindByName
	private String id_cliente_debito_credito;
	@CsvBindByName
	private String id_folha_pagamento;
	@CsvBindByName
	private String id_pagamento_comissao;
	@CsvBindByName
	private String id_funcionario_vale;
	@CsvBindByName
	private String id_funcionario_gorjeta;
	@CsvBindByName
	private String id_fornecedor_pendencia;
	/**
	 * banco, agencia, conta and cheque are text rather than numbers, so leading zeros and
	 * separators in the cell survive unchanged.
	 */
	@CsvBindByName
	private String banco;
	@CsvBindByName
	private String agencia;
	@CsvBindByName
	private String conta;
	@CsvBindByName
	private String cheque;
	/**
	 * cpf_cnpj and rg stay text too; no digit check or formatting is applied on read or write.
	 */
	@CsvBindByName
	private String cpf_cnpj;
	@CsvBindByName
	private String rg;
	
	/**
	 * The key columns (id) read as "" when unset. The other getters may return null.
	 */
	public String getId() {
		// The null check lets getId be called on a freshly built or partly filled row without a
		// null result; setId(null) reads back as "".
		if ( id == null)
			return "";
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * tipo and status are free text here; this class enforces no set of allowed values.
	 */
	public String getTipo() {
		return tipo;
	}
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
	public String getId_forma_pagamento() {
		return id_forma_pagamento;
	}
	public void setId_forma_pagamento(String id_forma_pagamento) {
		this.id_forma_pagamento = id_forma_pagamento;
	}
	public String getId_caixa_banco() {
		return id_caixa_banco;
	}
	public void setId_caixa_banco(String id_caixa_banco) {
		this.id_caixa_banco = id_caixa_banco;
	}
	public String getId_grupo() {
		return id_grupo;
	}
	public void setId_grupo(String id_grupo) {
		this.id_grupo = id_grupo;
	}
	public String getEmissao() {
		return emissao;
	}
	public void setEmissao(String emissao) {
		this.emissao = emissao;
	}
	public String getVencimento() {
		return vencimento;
	}
	public void setVencimento(String vencimento) {
		this.vencimento = vencimento;
	}
	public String getBaixa() {
		return baixa;
	}
	public void setBaixa(String baixa) {
		this.baixa = baixa;
	}
	public String getDescricao() {
		return descricao;
	}
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * Returns the wrapper itself, possibly null; callers that need a number must choose their own
	 * default.
	 */
	public Double getValor() {
		return valor;
	}
	public void setValor(Double valor) {
		this.valor = valor;
	}
	public Double getJuros() {
		return juros;
	}
	public void setJuros(Double juros) {
		this.juros = juros;
	}
	public Double getDesconto() {
		return desconto;
	}
	public void setDesconto(Double desconto) {
		this.desconto = desconto;
	}
	public String getOrigem() {
		return origem;
	}
	public void setOrigem(String origem) {
		this.origem = origem;
	}
	public String getId_cliente() {
		return id_cliente;
	}
	public void setId_cliente(String id_cliente) {
		this.id_cliente = id_cliente;
	}
	public String getId_funcionario() {
		return id_funcionario;
	}
	public void setId_funcionario(String id_funcionario) {
		this.id_funcionario = id_funcionario;
	}
	public String getId_fornecedor() {
		return id_fornecedor;
	}
	public void setId_fornecedor(String id_fornecedor) {
		this.id_fornecedor = id_fornecedor;
	}
	public String getId_venda() {
		return id_venda;
	}
	public void setId_venda(String id_venda) {
		this.id_venda = id_venda;
	}
	public String getId_compra() {
		return id_compra;
	}
	public void setId_compra(String id_compra) {
		this.id_compra = id_compra;
	}
	public String getId_cliente_debito_credito() {
		return id_cliente_debito_credito;
	}
	public void setId_cliente_debito_credito(String id_cliente_debito_credito) {
		this.id_cliente_debito_credito = id_cliente_debito_credito;
	}
	public String getId_folha_pagamento() {
		return id_folha_pagamento;
	}
	public void setId_folha_pagamento(String id_folha_pagamento) {
		this.id_folha_pagamento = id_folha_pagamento;
	}
	public String getId_pagamento_comissao() {
		return id_pagamento_comissao;
	}
	public void setId_pagamento_comissao(String id_pagamento_comissao) {
		this.id_pagamento_comissao = id_pagamento_comissao;
	}
	public String getId_funcionario_vale() {
		return id_funcionario_vale;
	}
	public void setId_funcionario_vale(String id_funcionario_vale) {
		this.id_funcionario_vale = id_funcionario_vale;
	}
	public String getId_funcionario_gorjeta() {
		return id_funcionario_gorjeta;
	}
	public void setId_funcionario_gorjeta(String id_funcionario_gorjeta) {
		this.id_funcionario_gorjeta = id_funcionario_gorjeta;
	}
	public String getId_fornecedor_pendencia() {
		return id_fornecedor_pendencia;
	}
	public void setId_fornecedor_pendencia(String id_fornecedor_pendencia) {
		this.id_fornecedor_pendencia = id_fornecedor_pendencia;
	}
	public String getBanco() {
		return banco;
	}
	public void setBanco(String banco) {
		this.banco = banco;
	}
	public String getAgencia() {
		return agencia;
	}
	public void setAgencia(String agencia) {
		this.agencia = agencia;
	}
	public String getConta() {
		return conta;
	}
	public void setConta(String conta) {
		this.conta = conta;
	}
	public String getCheque() {
		return cheque;
	}
	public void setCheque(String cheque) {
		this.cheque = cheque;
	}
	public String getCpf_cnpj() {
		return cpf_cnpj;
	}
	public void setCpf_cnpj(String cpf_cnpj) {
		this.cpf_cnpj = cpf_cnpj;
	}
	/**
	 * Last of the getter/setter pairs, which follow the field order, one pair per column.
	 */
	public String getRg() {
		return rg;
	}
	public void setRg(String rg) {
		this.rg = rg;
	}
}
