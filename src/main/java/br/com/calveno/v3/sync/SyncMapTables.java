/*
 * Holds the fixed metadata of the tables the sync code works with. For each table name it keeps a
 * comma-separated list of its columns and a comma-separated list of the columns returned by
 * getPkColumnNames, and it also supplies the list of table names itself. The two lookup maps are
 * static, start empty and are filled on the first call to their getter, so nothing has to run
 * before a lookup. getTables builds its list anew on each call and does not touch the maps. All
 * three sources name the same tables in the same alphabetical order, and each key list uses only
 * columns found in that table's column list.
 */
package br.com.calveno.v3.sync;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * All members are static, so the class is used without instances and its two maps are shared by
 * every caller.
 */
public class SyncMapTables {

	/**
	 * Maps a table name to its full column list as one string, with names joined by commas and no
	 * spaces; populateColumnNames fills it once and it is only read afterwards.
	 */
	private static HashMap<String, String> columnNames = new HashMap<String, String>();
	/**
	 * Maps a table name to the comma-separated columns returned by getPkColumnNames: id for every
	 * table whose column list includes id, and otherwise one to three of its other columns, or
	 * none for usuario_log; populatePkColumnNames fills it once.
	 */
	private static HashMap<String, String> pkColumnNames = new HashMap<String, String>();

	/**
	 * Returns the comma-separated column list for the given table name, or null when the name is
	 * not a mapped table, since HashMap.get yields null for an absent key. Example: the first call
	 * with arquivo finds the map empty, fills it and returns id,nome,tamanho,object_key, and later
	 * calls go straight to the lookup.
	 */
	public static String getColumnNames(String table) {
		// Emptiness serves as the loaded flag: once filled, the map never becomes empty again, so
		// later calls skip the fill step, including calls with a name that is not mapped.
		if (columnNames.isEmpty())
			populateColumnNames();
		return columnNames.get(table);
	}

	/**
	 * Follows the same lazy pattern as getColumnNames, over the key-column map. Example:
	 * pagamento_comissao_servico returns id_pagamento_comissao,id_venda_servico,id_funcionario,
	 * the first three of its nine columns, and an unknown name returns null.
	 */
	public static String getPkColumnNames(String table) {
		// This map is filled independently of the column map, so a call here does not load the
		// column lists, and a call to getColumnNames does not load this map.
		if (pkColumnNames.isEmpty())
			populatePkColumnNames();
		return pkColumnNames.get(table);
	}

	/**
	 * Registers the column list of every table named by getTables, in the same order. Each key
	 * list in populatePkColumnNames uses only columns from the matching list here, so renaming or
	 * removing a column here may require a change there too.
	 */
	private static void populateColumnNames() {
		// The list has no spaces, so splitting on a comma yields the bare column names; agenda's
		// list starts with id, which is its key column.
		columnNames.put("agenda",
				"id,id_funcionario,id_cliente,id_venda,ausencia,data,entrada,saida,observacao,status,resposta,id_cliente_ext,nome_cliente_ext,email_cliente_ext,telefone_cliente_ext,repete,repeticao,repete_dom,repete_seg,repete_ter,repete_qua,repete_qui,repete_sex,repete_sab,termina,termina_data,termina_ciclo,inativo");
		// Like several link tables below, this one has no id column, and its key list in
		// populatePkColumnNames is its whole column list, id_agenda,data.
		columnNames.put("agenda_repeticao_excecao", "id_agenda,data");
		columnNames.put("agenda_servico", "id_agenda,id_servico");
		columnNames.put("arquivo", "id,nome,tamanho,object_key");
		columnNames.put("cliente",
				"id,nome,logradouro,numero,complemento,bairro,cep,cidade,uf,sexo,data_cadastro,como_chegou,indicado,observacao,cpf_cnpj,profissao,bloqueio_sms,id_foto_perfil,aniversario_dia,aniversario_mes,aniversario_ano,possui_filhos,inativo");
		// A one-column table: email is both its whole column list and its key list.
		columnNames.put("cliente_acesso_plus", "email");
		columnNames.put("cliente_acompanhamento", "id,id_cliente,data,descricao");
		columnNames.put("cliente_debito_credito", "id,id_cliente,tipo,data_hora,valor,descricao,id_venda");
		columnNames.put("cliente_email", "id,id_cliente,tipo,email");
		columnNames.put("cliente_notificacao",
				"id,id_cliente,data_hora,tipo,assunto,mensagem,status,id_ext,referencia,id_referencia,retorno_status,retorno_mensagem,verificador");
		columnNames.put("cliente_pacote", "id,id_cliente,id_servico,id_pacote,emitido,realizado,cancelado");
		columnNames.put("cliente_receita", "id,id_cliente,data,descricao,id_arquivo");
		columnNames.put("cliente_telefone", "id,id_cliente,tipo,numero,complemento");
		columnNames.put("compra",
				"id,id_fornecedor,emissao,condicao_pagamento,nf,observacao,total_quantidade_item,total_quantidade_produto,total_valor_item,total_valor_produto,total_financeiro,desconto");
		columnNames.put("compra_item", "id,id_compra,descricao,quantidade,valor");
		columnNames.put("compra_produto", "id,id_compra,id_produto,quantidade,quantidade_rentavel,valor");
		columnNames.put("financeiro",
				"id,tipo,id_forma_pagamento,id_caixa_banco,id_grupo,emissao,vencimento,baixa,descricao,status,valor,juros,desconto,origem,id_cliente,id_funcionario,id_fornecedor,id_venda,id_compra,id_cliente_debito_credito,id_folha_pagamento,id_pagamento_comissao,id_funcionario_vale,id_funcionario_gorjeta,id_fornecedor_pendencia,banco,agencia,conta,cheque,cpf_cnpj,rg");
		columnNames.put("financeiro_caixa_banco", "id,nome,tipo,saldo_inicial,saldo,banco,agencia,conta,inativo");
		columnNames.put("financeiro_caixa_banco_ajuste_saldo", "id,id_caixa_banco,data_hora,saldo");
		columnNames.put("financeiro_caixa_banco_transferencia",
				"id,id_caixa_banco_saida,id_caixa_banco_entrada,data_hora,valor");
		columnNames.put("financeiro_cheque_historico", "id,id_financeiro,operacao,data");
		// There is no id column here, so both columns together form its key list.
		columnNames.put("financeiro_cheque_recuperado", "id_cheque_recuperado,id_financeiro");
		columnNames.put("financeiro_despesa",
				"id,tipo,descricao,status,vencimento,dia_vencimento,valor,not_calveno_dias,not_email_dias,not_sms_dias,id_arquivo,inativo");
		columnNames.put("financeiro_forma_pagamento",
				"id,tipo,nome,id_caixa_banco,juros,desconto,desconto_comissao,tipo_vencimento,dia_vencimento,quantidade_dias_vencimento,inativo");
		columnNames.put("folha_pagamento",
				"id,id_funcionario,data,salario,total_encargo,total_desconto,total_desconto_vale,total_financeiro");
		columnNames.put("folha_pagamento_desconto", "id,id_folha_pagamento,descricao,valor,vale");
		columnNames.put("folha_pagamento_encargo", "id,id_folha_pagamento,descricao,valor");
		columnNames.put("fornecedor",
				"id,nome_fantasia,razao_social,cpf_cnpj,inscricao_estadual,tipo,ramo_atividade,marcas,contato,site,bairro,cep,cidade,uf,logradouro,numero,complemento,observacao,inativo");
		columnNames.put("fornecedor_email", "id,id_fornecedor,tipo,email");
		columnNames.put("fornecedor_pendencia", "id,id_fornecedor,id_compra,valor,tipo,data");
		columnNames.put("fornecedor_telefone", "id,id_fornecedor,tipo,numero,complemento");
		columnNames.put("foto",
				"id,nome,object_key,object_key50x50,object_key100x100,object_key200x150,object_key250x110");
		columnNames.put("funcionario",
				"id,nome,id_foto_perfil,apelido,logradouro,numero,complemento,bairro,cep,cidade,uf,sexo,data_admissao,salario,data_demissao,situacao,funcao,cor,agenda,banco,agencia,conta,cpf_cnpj,visibilidade,aniversario_dia,aniversario_mes,aniversario_ano,nome_externo,descricao,experiencia,habilidades,inativo");
		columnNames.put("funcionario_categoria_servico", "id_funcionario,categoria");
		columnNames.put("funcionario_categoria_servico_excecao", "id_funcionario,id_servico");
		columnNames.put("funcionario_email", "id,id_funcionario,tipo,email");
		columnNames.put("funcionario_gorjeta",
				"id,id_funcionario,tipo,data,valor,descricao,id_venda,id_pagamento_comissao,id_folha_pagamento");
		columnNames.put("funcionario_servico_comissao", "id_funcionario,id_servico,comissao");
		columnNames.put("funcionario_telefone", "id,id_funcionario,tipo,numero,complemento");
		columnNames.put("funcionario_vale",
				"id,id_funcionario,tipo,data,valor,descricao,id_venda,id_pagamento_comissao,id_folha_pagamento");
		columnNames.put("grupo_financeiro", "id,codigo,descricao,inativo");
		columnNames.put("grupo_produto", "id,codigo,descricao,inativo");
		columnNames.put("grupo_servico", "id,codigo,descricao,categoria,inativo");
		columnNames.put("pacote", "id,nome,id_grupo,comissao,valor,inativo");
		columnNames.put("pacote_servico", "id_pacote,id_servico,quantidade,valor");
		columnNames.put("pagamento_comissao",
				"id,id_funcionario,data,servicos_de,servicos_ate,total_comissao,total_desconto,total_desconto_vale,total_financeiro,total_repasse_gorjeta");
		// The three pagamento_comissao entries share one layout and differ only in the second
		// column (id_venda_pacote, id_venda_produto, id_venda_servico); in each case the first
		// three columns form the key list.
		columnNames.put("pagamento_comissao_pacote",
				"id_pagamento_comissao,id_venda_pacote,id_funcionario,quantidade,valor,comissao,desconto_imposto,desconto_produto,desconto_forma_pagamento");
		columnNames.put("pagamento_comissao_produto",
				"id_pagamento_comissao,id_venda_produto,id_funcionario,quantidade,valor,comissao,desconto_imposto,desconto_produto,desconto_forma_pagamento");
		columnNames.put("pagamento_comissao_servico",
				"id_pagamento_comissao,id_venda_servico,id_funcionario,quantidade,valor,comissao,desconto_imposto,desconto_produto,desconto_forma_pagamento");
		columnNames.put("produto",
				"id,codigo,id_grupo,marca,cor,composicao,volume,descricao,codigo_barras,preco_custo,preco_venda,rentabilidade,estoque,estoque_minimo,comissao,data_cadastro,vencimento,not_vencimento,inativo");
		// This table has no id column, so its key list is all three of its columns, estoque
		// included.
		columnNames.put("produto_ajuste_estoque", "id_produto,data_hora,estoque");
		columnNames.put("servico",
				"id,nome,id_grupo,valor,imposto,comissao,tipo_comissao_ajudante,quantidade_ajudante,comissao_ajudante,comissao_ajudante2,comissao_ajudante3,comissao_ajudante4,servico_ajudante,servico_ajudante2,servico_ajudante3,servico_ajudante4,not_retorno_dias,visibilidade,tipo_preco,duracao,nome_externo,descricao,procedimento,inativo");
		columnNames.put("servico_produto_consumo", "id_servico,id_produto,quantidade");
		columnNames.put("servico_promocao",
				"id,id_servico,id_grupo,cadastrado,nome,auto,valido_para,domingo,segunda,terca,quarta,quinta,sexta,sabado,data,inicio,finalizacao,tipo,valor,inativo");
		columnNames.put("usuario", "id,usuario,senha,id_funcionario,nome,id_foto,telefone,email,root,principal,inativo");
		columnNames.put("usuario_funcionario", "id_usuario,id_funcionario");
		// This table has no id column, and it is the only table whose key list in
		// populatePkColumnNames names no column at all.
		columnNames.put("usuario_log", "origem,id_origem,id_usuario,atributo,descricao,data_hora,maquina");
		columnNames.put("usuario_permissao", "id_usuario,permissao");
		columnNames.put("venda",
				"id,codigo,id_cliente,emissao,condicao_pagamento,total_quantidade_servico,total_quantidade_produto,total_valor_servico,total_valor_produto,total_financeiro,desconto,debito_credito,observacao,id_funcionario_financeiro,id_funcionario_gorjeta");
		columnNames.put("venda_comanda", "id,codigo,id_cliente");
		columnNames.put("venda_comanda_produto",
				"id,id_comanda,id_produto,id_funcionario1,id_funcionario2,id_funcionario3,quantidade,valor");
		columnNames.put("venda_comanda_servico",
				"id,id_comanda,id_servico,id_funcionario,id_ajudante,id_ajudante2,id_ajudante3,id_ajudante4,valor");
		columnNames.put("venda_pacote",
				"id,id_venda,id_pacote,id_funcionario1,id_funcionario2,id_funcionario3,quantidade,valor,comissao");
		columnNames.put("venda_produto",
				"id,id_venda,id_produto,quantidade,valor,comissao,id_funcionario1,id_funcionario2,id_funcionario3");
		columnNames.put("venda_servico",
				"id,id_venda,id_servico,id_servico_promocao,quantidade,valor,id_funcionario,id_ajudante,id_ajudante2,id_ajudante3,id_ajudante4,tipo_comissao_ajudante,comissao_funcionario,comissao_ajudante,comissao_ajudante2,comissao_ajudante3,comissao_ajudante4,pacote,imposto");
		// Its key list uses three of its four columns and leaves out quantidade.
		columnNames.put("venda_servico_produto_consumo", "id_venda,id_venda_servico,id_produto,quantidade");
	}

	/**
	 * Registers the key-column list for each table, in the order of getTables. Tables with an id
	 * column always use it alone; all the others except usuario_log use one or more of their other
	 * columns, joined by commas without spaces.
	 */
	private static void populatePkColumnNames() {
		pkColumnNames.put("agenda", "id");
		pkColumnNames.put("agenda_repeticao_excecao", "id_agenda,data");
		pkColumnNames.put("agenda_servico", "id_agenda,id_servico");
		pkColumnNames.put("arquivo", "id");
		pkColumnNames.put("cliente", "id");
		pkColumnNames.put("cliente_acesso_plus", "email");
		pkColumnNames.put("cliente_acompanhamento", "id");
		pkColumnNames.put("cliente_debito_credito", "id");
		pkColumnNames.put("cliente_email", "id");
		pkColumnNames.put("cliente_notificacao", "id");
		pkColumnNames.put("cliente_pacote", "id");
		pkColumnNames.put("cliente_receita", "id");
		pkColumnNames.put("cliente_telefone", "id");
		pkColumnNames.put("compra", "id");
		pkColumnNames.put("compra_item", "id");
		pkColumnNames.put("compra_produto", "id");
		pkColumnNames.put("financeiro", "id");
		pkColumnNames.put("financeiro_caixa_banco", "id");
		pkColumnNames.put("financeiro_caixa_banco_ajuste_saldo", "id");
		pkColumnNames.put("financeiro_caixa_banco_transferencia", "id");
		pkColumnNames.put("financeiro_cheque_historico", "id");
		pkColumnNames.put("financeiro_cheque_recuperado", "id_cheque_recuperado,id_financeiro");
		pkColumnNames.put("financeiro_despesa", "id");
		pkColumnNames.put("financeiro_forma_pagamento", "id");
		pkColumnNames.put("folha_pagamento", "id");
		pkColumnNames.put("folha_pagamento_desconto", "id");
		pkColumnNames.put("folha_pagamento_encargo", "id");
		pkColumnNames.put("fornecedor", "id");
		pkColumnNames.put("fornecedor_email", "id");
		pkColumnNames.put("fornecedor_pendencia", "id");
		pkColumnNames.put("fornecedor_telefone", "id");
		pkColumnNames.put("foto", "id");
		pkColumnNames.put("funcionario", "id");
		pkColumnNames.put("funcionario_categoria_servico", "id_funcionario,categoria");
		pkColumnNames.put("funcionario_categoria_servico_excecao", "id_funcionario,id_servico");
		pkColumnNames.put("funcionario_email", "id");
		pkColumnNames.put("funcionario_gorjeta", "id");
		pkColumnNames.put("funcionario_servico_comissao", "id_funcionario,id_servico");
		pkColumnNames.put("funcionario_telefone", "id");
		pkColumnNames.put("funcionario_vale", "id");
		pkColumnNames.put("grupo_financeiro", "id");
		pkColumnNames.put("grupo_produto", "id");
		pkColumnNames.put("grupo_servico", "id");
		pkColumnNames.put("pacote", "id");
		pkColumnNames.put("pacote_servico", "id_pacote,id_servico");
		pkColumnNames.put("pagamento_comissao", "id");
		pkColumnNames.put("pagamento_comissao_pacote", "id_pagamento_comissao,id_venda_pacote,id_funcionario");
		pkColumnNames.put("pagamento_comissao_produto", "id_pagamento_comissao,id_venda_produto,id_funcionario");
		pkColumnNames.put("pagamento_comissao_servico", "id_pagamento_comissao,id_venda_servico,id_funcionario");
		pkColumnNames.put("produto", "id");
		pkColumnNames.put("produto_ajuste_estoque", "id_produto,data_hora,estoque");
		pkColumnNames.put("servico", "id");
		pkColumnNames.put("servico_produto_consumo", "id_servico,id_produto");
		pkColumnNames.put("servico_promocao", "id");
		pkColumnNames.put("usuario", "id");
		pkColumnNames.put("usuario_funcionario", "id_usuario,id_funcionario");
		// It is stored as an entry rather than left out, so a lookup of usuario_log returns a
		// value instead of the null given for unknown tables.
		pkColumnNames.put("usuario_log", "");
		pkColumnNames.put("usuario_permissao", "id_usuario,permissao");
		pkColumnNames.put("venda", "id");
		pkColumnNames.put("venda_comanda", "id");
		pkColumnNames.put("venda_comanda_produto", "id");
		pkColumnNames.put("venda_comanda_servico", "id");
		pkColumnNames.put("venda_pacote", "id");
		pkColumnNames.put("venda_produto", "id");
		pkColumnNames.put("venda_servico", "id");
		pkColumnNames.put("venda_servico_produto_consumo", "id_venda,id_venda_servico,id_produto");
	}

	/**
	 * Returns the table names in alphabetical order as a new list built on each call, so a caller
	 * may change it without affecting other callers or the two maps. The same names key both maps,
	 * so each name here has both a column list and a key list.
	 */
	public static ArrayList<String> getTables() {
		ArrayList<String> tables = new ArrayList<String>();
		tables.add("agenda");
		tables.add("agenda_repeticao_excecao");
		tables.add("agenda_servico");
		tables.add("arquivo");
		tables.add("cliente");
		tables.add("cliente_acesso_plus");
		tables.add("cliente_acompanhamento");
		tables.add("cliente_debito_credito");
		tables.add("cliente_email");
		tables.add("cliente_notificacao");
		tables.add("cliente_pacote");
		tables.add("cliente_receita");
		tables.add("cliente_telefone");
		tables.add("compra");
		tables.add("compra_item");
		tables.add("compra_produto");
		tables.add("financeiro");
		tables.add("financeiro_caixa_banco");
		tables.add("financeiro_caixa_banco_ajuste_saldo");
		tables.add("financeiro_caixa_banco_transferencia");
		tables.add("financeiro_cheque_historico");
		tables.add("financeiro_cheque_recuperado");
		tables.add("financeiro_despesa");
		tables.add("financeiro_forma_pagamento");
		tables.add("folha_pagamento");
		tables.add("folha_pagamento_desconto");
		tables.add("folha_pagamento_encargo");
		tables.add("fornecedor");
		tables.add("fornecedor_email");
		tables.add("fornecedor_pendencia");
		tables.add("fornecedor_telefone");
		tables.add("foto");
		tables.add("funcionario");
		tables.add("funcionario_categoria_servico");
		tables.add("funcionario_categoria_servico_excecao");
		tables.add("funcionario_email");
		tables.add("funcionario_gorjeta");
		tables.add("funcionario_servico_comissao");
		tables.add("funcionario_telefone");
		tables.add("funcionario_vale");
		tables.add("grupo_financeiro");
		tables.add("grupo_produto");
		tables.add("grupo_servico");
		tables.add("pacote");
		tables.add("pacote_servico");
		tables.add("pagamento_comissao");
		tables.add("pagamento_comissao_pacote");
		tables.add("pagamento_comissao_produto");
		tables.add("pagamento_comissao_servico");
		tables.add("produto");
		tables.add("produto_ajuste_estoque");
		tables.add("servico");
		tables.add("servico_produto_consumo");
		tables.add("servico_promocao");
		tables.add("usuario");
		tables.add("usuario_funcionario");
		tables.add("usuario_log");
		tables.add("usuario_permissao");
		tables.add("venda");
		tables.add("venda_comanda");
		tables.add("venda_comanda_produto");
		tables.add("venda_comanda_servico");
		tables.add("venda_pacote");
		tables.add("venda_produto");
		tables.add("venda_servico");
		tables.add("venda_servico_produto_consumo");
		return tables;
	}

}
