/*
 * Routes each synchronized table change to a DAO operation named after the table and its SD level
 * (SD-100 to SD-600). Each public method takes the SyncData record, the new row values and the old
 * row values and passes them to the same-named method on one DAO. It returns that method's boolean
 * unchanged. No state except the DAO is held, and nothing here validates, converts or orders the
 * calls. Any required sequence across tables or levels must come from the caller. The same SD
 * prefixes name the InitialLoadSD bundle types that the initial-load classes move.
 */
package br.com.calveno.v3.desktop.modelo;

import br.com.calveno.v3.desktop.modelo.dao.SyncDataActionDAO;
import br.com.calveno.v3.desktop.modelo.dao.SyncDataActionDAOFactory;
import br.com.calveno.v3.sync.SyncData;

import java.util.List;

public class SyncDataAction {
		
	/**
	 * One DAO per instance, obtained from SyncDataActionDAOFactory at construction; every method
	 * in the class calls it, so the factory's choice decides where all tables are written.
	 */
	private SyncDataActionDAO dao = SyncDataActionDAOFactory.getDAO();

	//OPERACOES PARA SD-100
	//---------------------------------------------------------------------------------------
	public boolean sd100_arquivo(SyncData data, List<?> rowData, List<?> oldData) {
		// rowData and oldData are typed List<?>, so column order and element types are fixed only
		// by the DAO; this layer forwards them exactly as given, including null.
		return this.dao.sd100_arquivo(data, rowData, oldData);
	}
	public boolean sd100_cliente_acesso_plus(SyncData data, List<?> rowData, List<?> oldData){
		// A false result comes straight from the DAO; there is no retry, logging or fallback here,
		// so callers must check it themselves.
		return this.dao.sd100_cliente_acesso_plus(data, rowData, oldData);
	}	
	public boolean sd100_financeiro_caixa_banco(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd100_financeiro_caixa_banco(data, rowData, oldData);
	}
	public boolean sd100_foto(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd100_foto(data, rowData, oldData);
	}
	public boolean sd100_grupo_financeiro(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd100_grupo_financeiro(data, rowData, oldData);
	}
	public boolean sd100_grupo_produto(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd100_grupo_produto(data, rowData, oldData);
	}
	public boolean sd100_grupo_servico(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd100_grupo_servico(data, rowData, oldData);
	}
	
	//OPERACOES PARA SD-200
	//---------------------------------------------------------------------------------------
	public boolean sd200_cliente(SyncData data, List<?> rowData, List<?> oldData){
		// Same contract as the SD-100 methods: the arguments are forwarded unchanged and the DAO's
		// boolean is returned as is. Nothing here forces SD-100 rows to be applied before these.
		return this.dao.sd200_cliente(data, rowData, oldData);
	}
	public boolean sd200_financeiro_caixa_banco_ajuste_saldo(SyncData data, List<?> rowData, List<?> oldData){
		// Balance adjustments and transfers each have their own DAO method, separate from
		// sd100_financeiro_caixa_banco, so each table's rows are handled independently.
		return this.dao.sd200_financeiro_caixa_banco_ajuste_saldo(data, rowData, oldData);
	}
	public boolean sd200_financeiro_caixa_banco_transferencia(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd200_financeiro_caixa_banco_transferencia(data, rowData, oldData);
	}
	public boolean sd200_financeiro_despesa(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd200_financeiro_despesa(data, rowData, oldData);
	}
	public boolean sd200_financeiro_forma_pagamento(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd200_financeiro_forma_pagamento(data, rowData, oldData);
	}
	public boolean sd200_fornecedor(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd200_fornecedor(data, rowData, oldData);
	}
	public boolean sd200_funcionario(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd200_funcionario(data, rowData, oldData);
	}
	public boolean sd200_pacote(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd200_pacote(data, rowData, oldData);
	}
	public boolean sd200_produto(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd200_produto(data, rowData, oldData);
	}
	public boolean sd200_servico(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd200_servico(data, rowData, oldData);
	}

	//OPERACOES PARA SD-300
	//---------------------------------------------------------------------------------------
	public boolean sd300_agenda(SyncData data, List<?> rowData, List<?> oldData){
		// The SD-300 methods follow the same one-table-per-call rule; a change spanning several of
		// these tables needs one call per table.
		return this.dao.sd300_agenda(data, rowData, oldData);
	}
	public boolean sd300_cliente_acompanhamento(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd300_cliente_acompanhamento(data, rowData, oldData);
	}
	public boolean sd300_cliente_email(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd300_cliente_email(data, rowData, oldData);
	}
	public boolean sd300_cliente_notificacao(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd300_cliente_notificacao(data, rowData, oldData);
	}
	public boolean sd300_cliente_pacote(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd300_cliente_pacote(data, rowData, oldData);
	}
	public boolean sd300_cliente_receita(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd300_cliente_receita(data, rowData, oldData);
	}
	public boolean sd300_cliente_telefone(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd300_cliente_telefone(data, rowData, oldData);
	}
	public boolean sd300_compra(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd300_compra(data, rowData, oldData);
	}
	public boolean sd300_folha_pagamento(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd300_folha_pagamento(data, rowData, oldData);
	}
	public boolean sd300_fornecedor_email(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd300_fornecedor_email(data, rowData, oldData);
	}
	public boolean sd300_fornecedor_telefone(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd300_fornecedor_telefone(data, rowData, oldData);
	}
	public boolean sd300_funcionario_categoria_servico(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd300_funcionario_categoria_servico(data, rowData, oldData);
	}	
	/**
	 * The exception table is a separate call from sd300_funcionario_categoria_servico; applying
	 * one does not touch the other.
	 */
	public boolean sd300_funcionario_categoria_servico_excecao(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd300_funcionario_categoria_servico_excecao(data, rowData, oldData);
	}
	public boolean sd300_funcionario_email(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd300_funcionario_email(data, rowData, oldData);
	}
	public boolean sd300_funcionario_servico_comissao(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd300_funcionario_servico_comissao(data, rowData, oldData);
	}
	public boolean sd300_funcionario_telefone(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd300_funcionario_telefone(data, rowData, oldData);
	}
	public boolean sd300_pacote_servico(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd300_pacote_servico(data, rowData, oldData);
	}
	public boolean sd300_pagamento_comissao(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd300_pagamento_comissao(data, rowData, oldData);
	}
	public boolean sd300_produto_ajuste_estoque(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd300_produto_ajuste_estoque(data, rowData, oldData);
	}
	public boolean sd300_servico_produto_consumo(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd300_servico_produto_consumo(data, rowData, oldData);
	}
	public boolean sd300_servico_promocao(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd300_servico_promocao(data, rowData, oldData);
	}
	public boolean sd300_usuario(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd300_usuario(data, rowData, oldData);
	}
	public boolean sd300_venda(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd300_venda(data, rowData, oldData);
	}
	public boolean sd300_venda_comanda(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd300_venda_comanda(data, rowData, oldData);
	}
	
	//OPERACOES PARA SD-400
	//---------------------------------------------------------------------------------------
	public boolean sd400_agenda_repeticao_excecao(SyncData data, List<?> rowData, List<?> oldData){
		// SD-400 delegation works identically; the class itself keeps no record of which levels
		// have already been applied.
		return this.dao.sd400_agenda_repeticao_excecao(data, rowData, oldData);
	}
	public boolean sd400_agenda_servico(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd400_agenda_servico(data, rowData, oldData);
	}
	public boolean sd400_cliente_debito_credito(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd400_cliente_debito_credito(data, rowData, oldData);
	}
	public boolean sd400_compra_item(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd400_compra_item(data, rowData, oldData);
	}
	public boolean sd400_compra_produto(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd400_compra_produto(data, rowData, oldData);
	}
	public boolean sd400_folha_pagamento_desconto(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd400_folha_pagamento_desconto(data, rowData, oldData);
	}
	public boolean sd400_folha_pagamento_encargo(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd400_folha_pagamento_encargo(data, rowData, oldData);
	}
	public boolean sd400_fornecedor_pendencia(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd400_fornecedor_pendencia(data, rowData, oldData);
	}
	public boolean sd400_funcionario_gorjeta(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd400_funcionario_gorjeta(data, rowData, oldData);
	}
	public boolean sd400_funcionario_vale(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd400_funcionario_vale(data, rowData, oldData);
	}
	public boolean sd400_usuario_funcionario(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd400_usuario_funcionario(data, rowData, oldData);
	}
	public boolean sd400_usuario_log(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd400_usuario_log(data, rowData, oldData);
	}
	public boolean sd400_usuario_permissao(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd400_usuario_permissao(data, rowData, oldData);
	}
	public boolean sd400_venda_comanda_produto(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd400_venda_comanda_produto(data, rowData, oldData);
	}
	/**
	 * The comanda product and service rows use separate calls, just as sd400_venda_produto and
	 * sd400_venda_servico below do.
	 */
	public boolean sd400_venda_comanda_servico(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd400_venda_comanda_servico(data, rowData, oldData);
	}
	public boolean sd400_venda_pacote(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd400_venda_pacote(data, rowData, oldData);
	}
	public boolean sd400_venda_produto(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd400_venda_produto(data, rowData, oldData);
	}
	public boolean sd400_venda_servico(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd400_venda_servico(data, rowData, oldData);
	}

	//OPERACOES PARA SD-500
	//---------------------------------------------------------------------------------------
	public boolean sd500_financeiro(SyncData data, List<?> rowData, List<?> oldData){
		// SD-500 calls forward unchanged, like the others.
		return this.dao.sd500_financeiro(data, rowData, oldData);
	}
	public boolean sd500_pagamento_comissao_pacote(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd500_pagamento_comissao_pacote(data, rowData, oldData);
	}
	public boolean sd500_pagamento_comissao_produto(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd500_pagamento_comissao_produto(data, rowData, oldData);
	}
	public boolean sd500_pagamento_comissao_servico(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd500_pagamento_comissao_servico(data, rowData, oldData);
	}
	public boolean sd500_venda_servico_produto_consumo(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd500_venda_servico_produto_consumo(data, rowData, oldData);
	}

	//OPERACOES PARA SD-600
	//---------------------------------------------------------------------------------------
	public boolean sd600_financeiro_cheque_historico(SyncData data, List<?> rowData, List<?> oldData){
		// The SD-600 cheque history and recovered-cheque rows each go to their own DAO method.
		return this.dao.sd600_financeiro_cheque_historico(data, rowData, oldData);
	}
	public boolean sd600_financeiro_cheque_recuperado(SyncData data, List<?> rowData, List<?> oldData){
		return this.dao.sd600_financeiro_cheque_recuperado(data, rowData, oldData);
	}
	
}
