/*
 * Declares one sync handler per record type. Each handler takes a received SyncData and two
 * wildcard lists and reports its outcome as a boolean. The handlers are grouped under the prefixes
 * sd100 to sd600, the same numbers as the InitialLoadSD100 to InitialLoadSD600 bundles that the
 * initial-load DAOs fetch and store. Every handler has the same three parameters, so any code that
 * dispatches among them passes the same arguments whatever the record type. No handler declares a
 * checked exception, so an implementation can signal failure only through its boolean or an
 * unchecked exception.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.sync.SyncData;

import java.util.List;

/**
 * There are sixty-six handlers in all: seven sd100, ten sd200, twenty-four sd300, eighteen sd400,
 * five sd500 and two sd600.
 */
public interface SyncDataActionDAO {

	/**
	 * With List<?>, callers may pass a list of any element type. A handler can read elements only
	 * as Object, and it can remove or clear elements, but it cannot add typed ones.
	 */
	public boolean sd100_grupo_servico(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd100_grupo_produto(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd100_grupo_financeiro(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd100_cliente_acesso_plus(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd100_financeiro_caixa_banco(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd100_foto(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd100_arquivo(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	
	/**
	 * The sd200 names are the bases that later groups extend. For example, funcionario becomes
	 * sd300_funcionario_email, servico becomes sd300_servico_promocao and cliente becomes
	 * sd300_cliente_pacote.
	 */
	public boolean sd200_funcionario(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd200_servico(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd200_produto(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd200_pacote(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd200_fornecedor(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd200_cliente(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd200_financeiro_forma_pagamento(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd200_financeiro_despesa(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd200_financeiro_caixa_banco_transferencia(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd200_financeiro_caixa_banco_ajuste_saldo(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	
	/**
	 * Only the sd100 and sd200 initial-load lists are parameters, even for the sd300 to sd600
	 * handlers. No list for the later prefixes appears in any signature.
	 */
	public boolean sd300_funcionario_email(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd300_funcionario_telefone(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd300_funcionario_categoria_servico(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd300_funcionario_categoria_servico_excecao(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd300_funcionario_servico_comissao(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	/**
	 * These two handlers share their names with the promotion and product-consumption records that
	 * ServicoDAO writes through cadastrarPromocao and cadastrarProduto.
	 */
	public boolean sd300_servico_promocao(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd300_servico_produto_consumo(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd300_produto_ajuste_estoque(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd300_pacote_servico(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd300_fornecedor_telefone(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd300_fornecedor_email(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd300_cliente_telefone(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd300_cliente_acompanhamento(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd300_cliente_receita(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd300_cliente_notificacao(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd300_cliente_pacote(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd300_cliente_email(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd300_agenda(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd300_pagamento_comissao(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd300_venda(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd300_venda_comanda(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd300_compra(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd300_folha_pagamento(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd300_usuario(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	
	/**
	 * Each sd400 name extends an earlier name by one more segment. For example, venda_comanda
	 * gains produto and servico, agenda gains servico, and usuario gains log, permissao and
	 * funcionario.
	 */
	public boolean sd400_funcionario_gorjeta(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd400_funcionario_vale(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd400_fornecedor_pendencia(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd400_cliente_debito_credito(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd400_venda_produto(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd400_venda_servico(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd400_venda_pacote(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd400_venda_comanda_produto(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd400_venda_comanda_servico(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd400_compra_produto(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd400_compra_item(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd400_folha_pagamento_desconto(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd400_folha_pagamento_encargo(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd400_usuario_log(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd400_usuario_permissao(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd400_usuario_funcionario(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd400_agenda_servico(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd400_agenda_repeticao_excecao(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	
	/**
	 * sd500 continues the pattern: sd300_pagamento_comissao gains servico, produto and pacote, and
	 * sd400_venda_servico gains produto_consumo.
	 */
	public boolean sd500_pagamento_comissao_servico(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd500_pagamento_comissao_produto(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd500_pagamento_comissao_pacote(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd500_venda_servico_produto_consumo(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd500_financeiro(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	
	/**
	 * Both sd600 handlers extend financeiro_cheque, a name that appears in no earlier group.
	 */
	public boolean sd600_financeiro_cheque_recuperado(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	public boolean sd600_financeiro_cheque_historico(SyncData receiveData, List<?> listInitialLoadSD100, List<?> listInitialLoadSD200);
	
}
