/*
 * Turns a block of CSV rows received for one named table into a list of typed row objects. convert
 * takes the table name and the raw rows and puts that table's header line from SyncMapTables in
 * front. It then picks the matching typed method by comparing the name against the string
 * constants, and hands that method a reader from createReader. Each typed method pairs an opencsv
 * header-name mapping strategy with a CsvToBean parser for one SD class, so the header line
 * decides which column fills which field. The typed methods and both reader factories are public
 * and keep no state, so a caller can also build its own reader, header included, and call a typed
 * method directly.
 */
package br.com.calveno.v3.sync;

import br.com.calveno.v3.sync.data.SD100Arquivo;
import br.com.calveno.v3.sync.data.SD100ClienteAcessoPlus;
import br.com.calveno.v3.sync.data.SD100FinanceiroCaixaBanco;
import br.com.calveno.v3.sync.data.SD100Foto;
import br.com.calveno.v3.sync.data.SD100GrupoFinanceiro;
import br.com.calveno.v3.sync.data.SD100GrupoProduto;
import br.com.calveno.v3.sync.data.SD100GrupoServico;
import br.com.calveno.v3.sync.data.SD200Cliente;
import br.com.calveno.v3.sync.data.SD200FinanceiroCaixaBancoAjusteSaldo;
import br.com.calveno.v3.sync.data.SD200FinanceiroCaixaBancoTransferencia;
import br.com.calveno.v3.sync.data.SD200FinanceiroDespesa;
import br.com.calveno.v3.sync.data.SD200FinanceiroFormaPagamento;
import br.com.calveno.v3.sync.data.SD200Fornecedor;
import br.com.calveno.v3.sync.data.SD200Funcionario;
import br.com.calveno.v3.sync.data.SD200Pacote;
import br.com.calveno.v3.sync.data.SD200Produto;
import br.com.calveno.v3.sync.data.SD200Servico;
import br.com.calveno.v3.sync.data.SD300Agenda;
import br.com.calveno.v3.sync.data.SD300ClienteAcompanhamento;
import br.com.calveno.v3.sync.data.SD300ClienteEmail;
import br.com.calveno.v3.sync.data.SD300ClienteNotificacao;
import br.com.calveno.v3.sync.data.SD300ClientePacote;
import br.com.calveno.v3.sync.data.SD300ClienteReceita;
import br.com.calveno.v3.sync.data.SD300ClienteTelefone;
import br.com.calveno.v3.sync.data.SD300Compra;
import br.com.calveno.v3.sync.data.SD300FolhaPagamento;
import br.com.calveno.v3.sync.data.SD300FornecedorEmail;
import br.com.calveno.v3.sync.data.SD300FornecedorTelefone;
import br.com.calveno.v3.sync.data.SD300FuncionarioCategoriaServico;
import br.com.calveno.v3.sync.data.SD300FuncionarioCategoriaServicoExcecao;
import br.com.calveno.v3.sync.data.SD300FuncionarioEmail;
import br.com.calveno.v3.sync.data.SD300FuncionarioServicoComissao;
import br.com.calveno.v3.sync.data.SD300FuncionarioTelefone;
import br.com.calveno.v3.sync.data.SD300PacoteServico;
import br.com.calveno.v3.sync.data.SD300PagamentoComissao;
import br.com.calveno.v3.sync.data.SD300ProdutoAjusteEstoque;
import br.com.calveno.v3.sync.data.SD300ServicoProdutoConsumo;
import br.com.calveno.v3.sync.data.SD300ServicoPromocao;
import br.com.calveno.v3.sync.data.SD300Usuario;
import br.com.calveno.v3.sync.data.SD300Venda;
import br.com.calveno.v3.sync.data.SD300VendaComanda;
import br.com.calveno.v3.sync.data.SD400AgendaRepeticaoExcecao;
import br.com.calveno.v3.sync.data.SD400AgendaServico;
import br.com.calveno.v3.sync.data.SD400ClienteDebitoCredito;
import br.com.calveno.v3.sync.data.SD400CompraItem;
import br.com.calveno.v3.sync.data.SD400CompraProduto;
import br.com.calveno.v3.sync.data.SD400FolhaPagamentoDesconto;
import br.com.calveno.v3.sync.data.SD400FolhaPagamentoEncargo;
import br.com.calveno.v3.sync.data.SD400FornecedorPendencia;
import br.com.calveno.v3.sync.data.SD400FuncionarioGorjeta;
import br.com.calveno.v3.sync.data.SD400FuncionarioVale;
import br.com.calveno.v3.sync.data.SD400UsuarioFuncionario;
import br.com.calveno.v3.sync.data.SD400UsuarioLog;
import br.com.calveno.v3.sync.data.SD400UsuarioPermissao;
import br.com.calveno.v3.sync.data.SD400VendaComandaProduto;
import br.com.calveno.v3.sync.data.SD400VendaComandaServico;
import br.com.calveno.v3.sync.data.SD400VendaPacote;
import br.com.calveno.v3.sync.data.SD400VendaProduto;
import br.com.calveno.v3.sync.data.SD400VendaServico;
import br.com.calveno.v3.sync.data.SD500Financeiro;
import br.com.calveno.v3.sync.data.SD500PagamentoComissaoPacote;
import br.com.calveno.v3.sync.data.SD500PagamentoComissaoProduto;
import br.com.calveno.v3.sync.data.SD500PagamentoComissaoServico;
import br.com.calveno.v3.sync.data.SD500VendaServicoProdutoConsumo;
import br.com.calveno.v3.sync.data.SD600FinanceiroChequeHistorico;
import br.com.calveno.v3.sync.data.SD600FinanceiroChequeRecuperado;

import com.opencsv.CSVReader;
import com.opencsv.bean.CsvToBean;
import com.opencsv.bean.HeaderColumnNameMappingStrategy;

import java.io.StringReader;
import java.util.List;

/**
 * Every member is static and the only fields are final strings, so calls made from different
 * places share no changing state.
 */
public class SyncDataCSV {

	/**
	 * Table names that convert accepts, grouped by the numeric prefix each shares with the bean
	 * class it is parsed into. Values are exact, case-sensitive strings compared with equals, so a
	 * name sent in another case or with extra spaces matches nothing and convert returns null.
	 */
	public final static String  sd100_arquivo 	= "arquivo";
	public final static String  sd100_cliente_acesso_plus 	= "cliente_acesso_plus";
	public final static String  sd100_financeiro_caixa_banco 	= "financeiro_caixa_banco";
	public final static String  sd100_foto 	= "foto";
	public final static String  sd100_grupo_financeiro 	= "grupo_financeiro";
	public final static String  sd100_grupo_produto 	= "grupo_produto";
	public final static String  sd100_grupo_servico 	= "grupo_servico";

	/**
	 * The same string that matches a constant here is the one convert passes to
	 * SyncMapTables.getColumnNames for the header, so renaming a value changes both the dispatch
	 * and the header lookup.
	 */
	public final static String  sd200_cliente 	= "cliente";
	public final static String  sd200_financeiro_caixa_banco_ajuste_saldo 	= "financeiro_caixa_banco_ajuste_saldo";
	public final static String  sd200_financeiro_caixa_banco_transferencia 	= "financeiro_caixa_banco_transferencia";
	public final static String  sd200_financeiro_despesa 	= "financeiro_despesa";
	public final static String  sd200_financeiro_forma_pagamento 	= "financeiro_forma_pagamento";
	public final static String  sd200_fornecedor 	= "fornecedor";
	public final static String  sd200_funcionario 	= "funcionario";
	public final static String  sd200_pacote 	= "pacote";
	public final static String  sd200_produto 	= "produto";
	public final static String  sd200_servico 	= "servico";

	/**
	 * All values across every group are distinct, so at most one branch in convert can match a
	 * given name, and the order of the if chain does not change which parser is chosen.
	 */
	public final static String  sd300_agenda 	= "agenda";
	public final static String  sd300_cliente_acompanhamento 	= "cliente_acompanhamento";
	public final static String  sd300_cliente_email 	= "cliente_email";
	public final static String  sd300_cliente_notificacao 	= "cliente_notificacao";
	public final static String  sd300_cliente_pacote 	= "cliente_pacote";
	public final static String  sd300_cliente_receita 	= "cliente_receita";
	public final static String  sd300_cliente_telefone 	= "cliente_telefone";
	public final static String  sd300_compra 	= "compra";
	public final static String  sd300_folha_pagamento 	= "folha_pagamento";
	public final static String  sd300_fornecedor_email 	= "fornecedor_email";
	public final static String  sd300_fornecedor_telefone 	= "fornecedor_telefone";
	public final static String  sd300_funcionario_categoria_servico 	= "funcionario_categoria_servico";
	public final static String  sd300_funcionario_categoria_servico_excecao 	= "funcionario_categoria_servico_excecao";
	public final static String  sd300_funcionario_email 	= "funcionario_email";
	public final static String  sd300_funcionario_servico_comissao 	= "funcionario_servico_comissao";
	public final static String  sd300_funcionario_telefone 	= "funcionario_telefone";
	public final static String  sd300_pacote_servico 	= "pacote_servico";
	public final static String  sd300_pagamento_comissao 	= "pagamento_comissao";
	public final static String  sd300_produto_ajuste_estoque 	= "produto_ajuste_estoque";
	public final static String  sd300_servico_produto_consumo 	= "servico_produto_consumo";
	public final static String  sd300_servico_promocao 	= "servico_promocao";
	public final static String  sd300_usuario 	= "usuario";
	public final static String  sd300_venda 	= "venda";
	public final static String  sd300_venda_comanda 	= "venda_comanda";

	/**
	 * Each name maps one to one to a typed method below. Adding a table needs a constant, an
	 * import of its bean, a typed method and a branch in convert; without the branch, convert
	 * falls through to null for that name.
	 */
	public final static String  sd400_agenda_repeticao_excecao 	= "agenda_repeticao_excecao";
	public final static String  sd400_agenda_servico 	= "agenda_servico";
	public final static String  sd400_cliente_debito_credito 	= "cliente_debito_credito";
	public final static String  sd400_compra_item 	= "compra_item";
	public final static String  sd400_compra_produto 	= "compra_produto";
	public final static String  sd400_folha_pagamento_desconto 	= "folha_pagamento_desconto";
	public final static String  sd400_folha_pagamento_encargo 	= "folha_pagamento_encargo";
	public final static String  sd400_fornecedor_pendencia 	= "fornecedor_pendencia";
	public final static String  sd400_funcionario_gorjeta 	= "funcionario_gorjeta";
	public final static String  sd400_funcionario_vale 	= "funcionario_vale";
	public final static String  sd400_usuario_funcionario 	= "usuario_funcionario";
	public final static String  sd400_usuario_log 	= "usuario_log";
	public final static String  sd400_usuario_permissao 	= "usuario_permissao";
	public final static String  sd400_venda_comanda_produto 	= "venda_comanda_produto";
	public final static String  sd400_venda_comanda_servico 	= "venda_comanda_servico";
	public final static String  sd400_venda_pacote 	= "venda_pacote";
	public final static String  sd400_venda_produto 	= "venda_produto";
	public final static String  sd400_venda_servico 	= "venda_servico";

	/**
	 * Several sd500 names extend sd300 names, for example pagamento_comissao_pacote versus
	 * pagamento_comissao; equals compares whole strings, so each still routes only to its own
	 * parser.
	 */
	public final static String  sd500_financeiro 	= "financeiro";
	public final static String  sd500_pagamento_comissao_pacote 	= "pagamento_comissao_pacote";
	public final static String  sd500_pagamento_comissao_produto 	= "pagamento_comissao_produto";
	public final static String  sd500_pagamento_comissao_servico 	= "pagamento_comissao_servico";
	public final static String  sd500_venda_servico_produto_consumo 	= "venda_servico_produto_consumo";
	
	/**
	 * Last group tested in convert; a name here is compared only after every earlier constant has
	 * failed to match.
	 */
	public final static String  sd600_financeiro_cheque_historico 	= "financeiro_cheque_historico";
	public final static String  sd600_financeiro_cheque_recuperado 	= "financeiro_cheque_recuperado";
	
	/**
	 * Returns a List whose element type depends on table, for example List<SD200Cliente> for
	 * "cliente", typed as List<?> so the caller must cast according to the name it passed. Null
	 * comes back for a null table, for null or empty content, and for a name with no branch, so
	 * null alone does not tell these cases apart. Example: table "produto" with content "5,a\n6,b"
	 * becomes the header plus two rows, and two SD200Produto objects come back in row order.
	 */
	public static List<?> convert (String table, String csvCont) {

		// Content made only of whitespace or a newline is not equal to the empty string, so it
		// passes this check and reaches the parser with the header prepended.
		if (table == null || csvCont == null || "".equals(csvCont)) {
			return null;
		}

		// Prepend the table's header line so columns can be mapped by name
		csvCont = SyncMapTables.getColumnNames(table) + "\n" + csvCont;
		
		// Tests the name against each constant in turn, and each branch builds its own reader over
		// the combined text. The header has already been prepended before this chain runs, so
		// SyncMapTables.getColumnNames is called even for a name that no branch matches.
		if (sd100_arquivo.equals(table)) {
			return sd100Arquivo(createReader(csvCont));
		} else if (sd100_cliente_acesso_plus.equals(table)) {
			return sd100ClienteAcessoPlus(createReader(csvCont));
		} else if (sd100_financeiro_caixa_banco.equals(table)) {
			return sd100FinanceiroCaixaBanco(createReader(csvCont));
		} else if (sd100_foto.equals(table)) {
			return sd100Foto(createReader(csvCont));
		} else if (sd100_grupo_financeiro.equals(table)) {
			return sd100GrupoFinanceiro(createReader(csvCont));
		} else if (sd100_grupo_produto.equals(table)) {
			return sd100GrupoProduto(createReader(csvCont));
		} else if (sd100_grupo_servico.equals(table)) {
			return sd100GrupoServico(createReader(csvCont));
		} else if (sd200_cliente.equals(table)) {
			return sd200Cliente(createReader(csvCont));
		} else if (sd200_financeiro_caixa_banco_ajuste_saldo.equals(table)) {
			return sd200FinanceiroCaixaBancoAjusteSaldo(createReader(csvCont));
		} else if (sd200_financeiro_caixa_banco_transferencia.equals(table)) {
			return sd200FinanceiroCaixaBancoTransferencia(createReader(csvCont));
		} else if (sd200_financeiro_despesa.equals(table)) {
			return sd200FinanceiroDespesa(createReader(csvCont));
		} else if (sd200_financeiro_forma_pagamento.equals(table)) {
			return sd200FinanceiroFormaPagamento(createReader(csvCont));
		} else if (sd200_fornecedor.equals(table)) {
			return sd200Fornecedor(createReader(csvCont));
		} else if (sd200_funcionario.equals(table)) {
			return sd200Funcionario(createReader(csvCont));
		} else if (sd200_pacote.equals(table)) {
			return sd200Pacote(createReader(csvCont));
		} else if (sd200_produto.equals(table)) {
			return sd200Produto(createReader(csvCont));
		} else if (sd200_servico.equals(table)) {
			return sd200Servico(createReader(csvCont));
		} else if (sd300_agenda.equals(table)) {
			return sd300Agenda(createReader(csvCont));
		} else if (sd300_cliente_acompanhamento.equals(table)) {
			return sd300ClienteAcompanhamento(createReader(csvCont));
		} else if (sd300_cliente_email.equals(table)) {
			return sd300ClienteEmail(createReader(csvCont));
		} else if (sd300_cliente_notificacao.equals(table)) {
			return sd300ClienteNotificacao(createReader(csvCont));
		} else if (sd300_cliente_pacote.equals(table)) {
			return sd300ClientePacote(createReader(csvCont));
		} else if (sd300_cliente_receita.equals(table)) {
			return sd300ClienteReceita(createReader(csvCont));
		} else if (sd300_cliente_telefone.equals(table)) {
			return sd300ClienteTelefone(createReader(csvCont));
		} else if (sd300_compra.equals(table)) {
			return sd300Compra(createReader(csvCont));
		} else if (sd300_folha_pagamento.equals(table)) {
			return sd300FolhaPagamento(createReader(csvCont));
		} else if (sd300_fornecedor_email.equals(table)) {
			return sd300FornecedorEmail(createReader(csvCont));
		} else if (sd300_fornecedor_telefone.equals(table)) {
			return sd300FornecedorTelefone(createReader(csvCont));
		} else if (sd300_funcionario_categoria_servico.equals(table)) {
			return sd300FuncionarioCategoriaServico(createReader(csvCont));
		} else if (sd300_funcionario_categoria_servico_excecao.equals(table)) {
			return sd300FuncionarioCategoriaServicoExcecao(createReader(csvCont));
		} else if (sd300_funcionario_email.equals(table)) {
			return sd300FuncionarioEmail(createReader(csvCont));
		} else if (sd300_funcionario_servico_comissao.equals(table)) {
			return sd300FuncionarioServicoComissao(createReader(csvCont));
		} else if (sd300_funcionario_telefone.equals(table)) {
			return sd300FuncionarioTelefone(createReader(csvCont));
		} else if (sd300_pacote_servico.equals(table)) {
			return sd300PacoteServico(createReader(csvCont));
		} else if (sd300_pagamento_comissao.equals(table)) {
			return sd300PagamentoComissao(createReader(csvCont));
		} else if (sd300_produto_ajuste_estoque.equals(table)) {
			return sd300ProdutoAjusteEstoque(createReader(csvCont));
		} else if (sd300_servico_produto_consumo.equals(table)) {
			return sd300ServicoProdutoConsumo(createReader(csvCont));
		} else if (sd300_servico_promocao.equals(table)) {
			return sd300ServicoPromocao(createReader(csvCont));
		} else if (sd300_usuario.equals(table)) {
			return sd300Usuario(createReader(csvCont));
		} else if (sd300_venda.equals(table)) {
			return sd300Venda(createReader(csvCont));
		} else if (sd300_venda_comanda.equals(table)) {
			return sd300VendaComanda(createReader(csvCont));
		} else if (sd400_agenda_repeticao_excecao.equals(table)) {
			return sd400AgendaRepeticaoExcecao(createReader(csvCont));
		} else if (sd400_agenda_servico.equals(table)) {
			return sd400AgendaServico(createReader(csvCont));
		} else if (sd400_cliente_debito_credito.equals(table)) {
			return sd400ClienteDebitoCredito(createReader(csvCont));
		} else if (sd400_compra_item.equals(table)) {
			return sd400CompraItem(createReader(csvCont));
		} else if (sd400_compra_produto.equals(table)) {
			return sd400CompraProduto(createReader(csvCont));
		} else if (sd400_folha_pagamento_desconto.equals(table)) {
			return sd400FolhaPagamentoDesconto(createReader(csvCont));
		} else if (sd400_folha_pagamento_encargo.equals(table)) {
			return sd400FolhaPagamentoEncargo(createReader(csvCont));
		} else if (sd400_fornecedor_pendencia.equals(table)) {
			return sd400FornecedorPendencia(createReader(csvCont));
		} else if (sd400_funcionario_gorjeta.equals(table)) {
			return sd400FuncionarioGorjeta(createReader(csvCont));
		} else if (sd400_funcionario_vale.equals(table)) {
			return sd400FuncionarioVale(createReader(csvCont));
		} else if (sd400_usuario_funcionario.equals(table)) {
			return sd400UsuarioFuncionario(createReader(csvCont));
		} else if (sd400_usuario_log.equals(table)) {
			return sd400UsuarioLog(createReader(csvCont));
		} else if (sd400_usuario_permissao.equals(table)) {
			return sd400UsuarioPermissao(createReader(csvCont));
		} else if (sd400_venda_comanda_produto.equals(table)) {
			return sd400VendaComandaProduto(createReader(csvCont));
		} else if (sd400_venda_comanda_servico.equals(table)) {
			return sd400VendaComandaServico(createReader(csvCont));
		} else if (sd400_venda_pacote.equals(table)) {
			return sd400VendaPacote(createReader(csvCont));
		} else if (sd400_venda_produto.equals(table)) {
			return sd400VendaProduto(createReader(csvCont));
		} else if (sd400_venda_servico.equals(table)) {
			return sd400VendaServico(createReader(csvCont));
		} else if (sd500_financeiro.equals(table)) {
			return sd500Financeiro(createReader(csvCont));
		} else if (sd500_pagamento_comissao_pacote.equals(table)) {
			return sd500PagamentoComissaoPacote(createReader(csvCont));
		} else if (sd500_pagamento_comissao_produto.equals(table)) {
			return sd500PagamentoComissaoProduto(createReader(csvCont));
		} else if (sd500_pagamento_comissao_servico.equals(table)) {
			return sd500PagamentoComissaoServico(createReader(csvCont));
		} else if (sd500_venda_servico_produto_consumo.equals(table)) {
			return sd500VendaServicoProdutoConsumo(createReader(csvCont));
		} else if (sd600_financeiro_cheque_historico.equals(table)) {
			return sd600FinanceiroChequeHistorico(createReader(csvCont));
		} else if (sd600_financeiro_cheque_recuperado.equals(table)) {
			return sd600FinanceiroChequeRecuperado(createReader(csvCont));
		}
		// Reached only when table equals none of the constants above.
		return null;
	}


	/**
	 * Reader that convert uses for every table: comma separator and double-quote quoting, so a
	 * quoted field such as "a,b" stays one value. The escape character is left at the library
	 * default, unlike createReaderInitialLoad, so escape sequences inside the data are interpreted
	 * by the parser.
	 */
	public static CSVReader createReader(String csvCont) {
		return new CSVReader(new StringReader(csvCont), ',' , '"');
	}
	
	// Uses a NUL escape character so backslashes in the data are read literally
	public static CSVReader createReaderInitialLoad(String csvCont) {
		// Same separator and quote as createReader. convert does not call it, so text read through
		// it must be passed to a typed method directly and must begin with its own header line.
		return new CSVReader(new StringReader(csvCont), ',' , '"', (char) 0);
	}

	/**
	 * Pattern shared by every typed method below. The strategy takes the first row the reader
	 * yields as the header and matches each column to an SD100Arquivo property by name; parse then
	 * turns every later row into one bean, in order. A reader holding a header and no rows gives
	 * an empty list. Routed from convert for "arquivo".
	 */
	public static List<SD100Arquivo> sd100Arquivo(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD100Arquivo> strategy = new HeaderColumnNameMappingStrategy<SD100Arquivo>();
		// setType must come before parse, because the strategy creates instances and looks up
		// properties from this class.
		strategy.setType(SD100Arquivo.class);
		CsvToBean<SD100Arquivo> csvToBean = new CsvToBean<SD100Arquivo>();
		// All beans are built in memory before this returns, so the list holds one object for each
		// row after the header.
		return csvToBean.parse(strategy, csvReader);
	}
	
	/**
	 * Called by convert for "cliente_acesso_plus"; the header row decides which columns fill
	 * SD100ClienteAcessoPlus properties, so a property with no matching header name keeps its
	 * default value.
	 */
	public static List<SD100ClienteAcessoPlus> sd100ClienteAcessoPlus(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD100ClienteAcessoPlus> strategy = new HeaderColumnNameMappingStrategy<SD100ClienteAcessoPlus>();
		strategy.setType(SD100ClienteAcessoPlus.class);
		CsvToBean<SD100ClienteAcessoPlus> csvToBean = new CsvToBean<SD100ClienteAcessoPlus>();
		return csvToBean.parse(strategy, csvReader);
	}
	/**
	 * Target of the "financeiro_caixa_banco" branch. A fresh strategy and parser are built on each
	 * call, so nothing from an earlier table's header carries over into this one.
	 */
	public static List<SD100FinanceiroCaixaBanco> sd100FinanceiroCaixaBanco(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD100FinanceiroCaixaBanco> strategy = new HeaderColumnNameMappingStrategy<SD100FinanceiroCaixaBanco>();
		strategy.setType(SD100FinanceiroCaixaBanco.class);
		CsvToBean<SD100FinanceiroCaixaBanco> csvToBean = new CsvToBean<SD100FinanceiroCaixaBanco>();
		return csvToBean.parse(strategy, csvReader);
	}
	/**
	 * Parses "foto" rows into SD100Foto objects, one per data row, keeping the order in which the
	 * rows appear in the text.
	 */
	public static List<SD100Foto> sd100Foto(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD100Foto> strategy = new HeaderColumnNameMappingStrategy<SD100Foto>();
		strategy.setType(SD100Foto.class);
		CsvToBean<SD100Foto> csvToBean = new CsvToBean<SD100Foto>();
		return csvToBean.parse(strategy, csvReader);
	}
	/**
	 * Used for "grupo_financeiro". The reader is read to its end, so passing the same reader again
	 * yields no further rows.
	 */
	public static List<SD100GrupoFinanceiro> sd100GrupoFinanceiro(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD100GrupoFinanceiro> strategy = new HeaderColumnNameMappingStrategy<SD100GrupoFinanceiro>();
		strategy.setType(SD100GrupoFinanceiro.class);
		CsvToBean<SD100GrupoFinanceiro> csvToBean = new CsvToBean<SD100GrupoFinanceiro>();
		return csvToBean.parse(strategy, csvReader);
	}
	/**
	 * Maps "grupo_produto" text to SD100GrupoProduto objects; duplicate rows are not merged, and
	 * each one becomes its own object.
	 */
	public static List<SD100GrupoProduto> sd100GrupoProduto(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD100GrupoProduto> strategy = new HeaderColumnNameMappingStrategy<SD100GrupoProduto>();
		strategy.setType(SD100GrupoProduto.class);
		CsvToBean<SD100GrupoProduto> csvToBean = new CsvToBean<SD100GrupoProduto>();
		return csvToBean.parse(strategy, csvReader);
	}
	/**
	 * Last of the sd100 parsers, reached for "grupo_servico" and typed to SD100GrupoServico.
	 */
	public static List<SD100GrupoServico> sd100GrupoServico(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD100GrupoServico> strategy = new HeaderColumnNameMappingStrategy<SD100GrupoServico>();
		strategy.setType(SD100GrupoServico.class);
		CsvToBean<SD100GrupoServico> csvToBean = new CsvToBean<SD100GrupoServico>();
		return csvToBean.parse(strategy, csvReader);
	}
	/**
	 * Handles "cliente", the first sd200 name tested in convert; each row becomes an SD200Cliente
	 * whose properties are filled from matching header names.
	 */
	public static List<SD200Cliente> sd200Cliente(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD200Cliente> strategy = new HeaderColumnNameMappingStrategy<SD200Cliente>();
		strategy.setType(SD200Cliente.class);
		CsvToBean<SD200Cliente> csvToBean = new CsvToBean<SD200Cliente>();
		return csvToBean.parse(strategy, csvReader);
	}
	/**
	 * Reached for "financeiro_caixa_banco_ajuste_saldo". The name starts with the sd100 value
	 * "financeiro_caixa_banco", but equals compares whole strings, so the two never route to each
	 * other.
	 */
	public static List<SD200FinanceiroCaixaBancoAjusteSaldo> sd200FinanceiroCaixaBancoAjusteSaldo(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD200FinanceiroCaixaBancoAjusteSaldo> strategy = new HeaderColumnNameMappingStrategy<SD200FinanceiroCaixaBancoAjusteSaldo>();
		strategy.setType(SD200FinanceiroCaixaBancoAjusteSaldo.class);
		CsvToBean<SD200FinanceiroCaixaBancoAjusteSaldo> csvToBean = new CsvToBean<SD200FinanceiroCaixaBancoAjusteSaldo>();
		return csvToBean.parse(strategy, csvReader);
	}
	/**
	 * Parses "financeiro_caixa_banco_transferencia" into SD200FinanceiroCaixaBancoTransferencia
	 * objects; when only a header line is present, the result is an empty list, not null.
	 */
	public static List<SD200FinanceiroCaixaBancoTransferencia> sd200FinanceiroCaixaBancoTransferencia(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD200FinanceiroCaixaBancoTransferencia> strategy = new HeaderColumnNameMappingStrategy<SD200FinanceiroCaixaBancoTransferencia>();
		strategy.setType(SD200FinanceiroCaixaBancoTransferencia.class);
		CsvToBean<SD200FinanceiroCaixaBancoTransferencia> csvToBean = new CsvToBean<SD200FinanceiroCaixaBancoTransferencia>();
		return csvToBean.parse(strategy, csvReader);
	}
	/**
	 * Target for "financeiro_despesa". The reader may come from createReader or from
	 * createReaderInitialLoad; the choice changes only how escape characters inside fields are
	 * read.
	 */
	public static List<SD200FinanceiroDespesa> sd200FinanceiroDespesa(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD200FinanceiroDespesa> strategy = new HeaderColumnNameMappingStrategy<SD200FinanceiroDespesa>();
		strategy.setType(SD200FinanceiroDespesa.class);
		CsvToBean<SD200FinanceiroDespesa> csvToBean = new CsvToBean<SD200FinanceiroDespesa>();
		return csvToBean.parse(strategy, csvReader);
	}
	/**
	 * Used for "financeiro_forma_pagamento". The reader, not this method, splits rows into
	 * columns, so a quoted field that contains commas arrives here as one value.
	 */
	public static List<SD200FinanceiroFormaPagamento> sd200FinanceiroFormaPagamento(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD200FinanceiroFormaPagamento> strategy = new HeaderColumnNameMappingStrategy<SD200FinanceiroFormaPagamento>();
		strategy.setType(SD200FinanceiroFormaPagamento.class);
		CsvToBean<SD200FinanceiroFormaPagamento> csvToBean = new CsvToBean<SD200FinanceiroFormaPagamento>();
		return csvToBean.parse(strategy, csvReader);
	}
	/**
	 * Handles "fornecedor". The method adds no header of its own, so a direct caller must supply
	 * the header as the first row.
	 */
	public static List<SD200Fornecedor> sd200Fornecedor(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD200Fornecedor> strategy = new HeaderColumnNameMappingStrategy<SD200Fornecedor>();
		strategy.setType(SD200Fornecedor.class);
		CsvToBean<SD200Fornecedor> csvToBean = new CsvToBean<SD200Fornecedor>();
		return csvToBean.parse(strategy, csvReader);
	}
	/**
	 * Reached for "funcionario"; returns List<SD200Funcionario>, which convert passes on as
	 * List<?>.
	 */
	public static List<SD200Funcionario> sd200Funcionario(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD200Funcionario> strategy = new HeaderColumnNameMappingStrategy<SD200Funcionario>();
		strategy.setType(SD200Funcionario.class);
		CsvToBean<SD200Funcionario> csvToBean = new CsvToBean<SD200Funcionario>();
		return csvToBean.parse(strategy, csvReader);
	}
	/**
	 * Parses "pacote" rows. Because matching is by name, the order of columns in the header does
	 * not matter; only that each header name matches an SD200Pacote property.
	 */
	public static List<SD200Pacote> sd200Pacote(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD200Pacote> strategy = new HeaderColumnNameMappingStrategy<SD200Pacote>();
		strategy.setType(SD200Pacote.class);
		CsvToBean<SD200Pacote> csvToBean = new CsvToBean<SD200Pacote>();
		return csvToBean.parse(strategy, csvReader);
	}
	/**
	 * Target of "produto"; a header name that has no matching SD200Produto property leaves that
	 * column out of the bean.
	 */
	public static List<SD200Produto> sd200Produto(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD200Produto> strategy = new HeaderColumnNameMappingStrategy<SD200Produto>();
		strategy.setType(SD200Produto.class);
		CsvToBean<SD200Produto> csvToBean = new CsvToBean<SD200Produto>();
		return csvToBean.parse(strategy, csvReader);
	}	
	/**
	 * Last sd200 parser, for "servico"; each data row yields one SD200Servico.
	 */
	public static List<SD200Servico> sd200Servico(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD200Servico> strategy = new HeaderColumnNameMappingStrategy<SD200Servico>();
		strategy.setType(SD200Servico.class);
		CsvToBean<SD200Servico> csvToBean = new CsvToBean<SD200Servico>();
		return csvToBean.parse(strategy, csvReader);
	}	
	/**
	 * Handles "agenda", the first sd300 branch. Rows come through the CSVReader, so a quoted field
	 * that spans several lines still counts as part of one row.
	 */
	public static List<SD300Agenda> sd300Agenda(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD300Agenda> strategy = new HeaderColumnNameMappingStrategy<SD300Agenda>();
		strategy.setType(SD300Agenda.class);
		CsvToBean<SD300Agenda> csvToBean = new CsvToBean<SD300Agenda>();
		return csvToBean.parse(strategy, csvReader);
	}	
	/**
	 * Reached for "cliente_acompanhamento"; a new parser is built per call, so separate
	 * conversions share no parser objects.
	 */
	public static List<SD300ClienteAcompanhamento> sd300ClienteAcompanhamento(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD300ClienteAcompanhamento> strategy = new HeaderColumnNameMappingStrategy<SD300ClienteAcompanhamento>();
		strategy.setType(SD300ClienteAcompanhamento.class);
		CsvToBean<SD300ClienteAcompanhamento> csvToBean = new CsvToBean<SD300ClienteAcompanhamento>();
		return csvToBean.parse(strategy, csvReader);
	}	
	/**
	 * Maps "cliente_email" rows into SD300ClienteEmail objects, in text order.
	 */
	public static List<SD300ClienteEmail> sd300ClienteEmail(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD300ClienteEmail> strategy = new HeaderColumnNameMappingStrategy<SD300ClienteEmail>();
		strategy.setType(SD300ClienteEmail.class);
		CsvToBean<SD300ClienteEmail> csvToBean = new CsvToBean<SD300ClienteEmail>();
		return csvToBean.parse(strategy, csvReader);
	}
	/**
	 * Target for "cliente_notificacao"; the list holds SD300ClienteNotificacao objects, so a
	 * caller of convert should cast to that type only when it passed this name.
	 */
	public static List<SD300ClienteNotificacao> sd300ClienteNotificacao(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD300ClienteNotificacao> strategy = new HeaderColumnNameMappingStrategy<SD300ClienteNotificacao>();
		strategy.setType(SD300ClienteNotificacao.class);
		CsvToBean<SD300ClienteNotificacao> csvToBean = new CsvToBean<SD300ClienteNotificacao>();
		return csvToBean.parse(strategy, csvReader);
	}
	/**
	 * Handles "cliente_pacote"; the name "pacote" alone routes to SD200Pacote instead, because
	 * convert matches the whole name.
	 */
	public static List<SD300ClientePacote> sd300ClientePacote(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD300ClientePacote> strategy = new HeaderColumnNameMappingStrategy<SD300ClientePacote>();
		strategy.setType(SD300ClientePacote.class);
		CsvToBean<SD300ClientePacote> csvToBean = new CsvToBean<SD300ClientePacote>();
		return csvToBean.parse(strategy, csvReader);
	}	
	/**
	 * Parses "cliente_receita" rows into SD300ClienteReceita objects, one per row.
	 */
	public static List<SD300ClienteReceita> sd300ClienteReceita(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD300ClienteReceita> strategy = new HeaderColumnNameMappingStrategy<SD300ClienteReceita>();
		strategy.setType(SD300ClienteReceita.class);
		CsvToBean<SD300ClienteReceita> csvToBean = new CsvToBean<SD300ClienteReceita>();
		return csvToBean.parse(strategy, csvReader);
	}	
	/**
	 * For "cliente_telefone"; the header that convert prepends comes from SyncMapTables for this
	 * same name.
	 */
	public static List<SD300ClienteTelefone> sd300ClienteTelefone(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD300ClienteTelefone> strategy = new HeaderColumnNameMappingStrategy<SD300ClienteTelefone>();
		strategy.setType(SD300ClienteTelefone.class);
		CsvToBean<SD300ClienteTelefone> csvToBean = new CsvToBean<SD300ClienteTelefone>();
		return csvToBean.parse(strategy, csvReader);
	}	
	/**
	 * Reached for "compra"; the sd400 names "compra_item" and "compra_produto" go to their own
	 * parsers further down.
	 */
	public static List<SD300Compra> sd300Compra(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD300Compra> strategy = new HeaderColumnNameMappingStrategy<SD300Compra>();
		strategy.setType(SD300Compra.class);
		CsvToBean<SD300Compra> csvToBean = new CsvToBean<SD300Compra>();
		return csvToBean.parse(strategy, csvReader);
	}	
	/**
	 * Handles "folha_pagamento"; the names "folha_pagamento_desconto" and
	 * "folha_pagamento_encargo" are separate strings with separate bean types.
	 */
	public static List<SD300FolhaPagamento> sd300FolhaPagamento(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD300FolhaPagamento> strategy = new HeaderColumnNameMappingStrategy<SD300FolhaPagamento>();
		strategy.setType(SD300FolhaPagamento.class);
		CsvToBean<SD300FolhaPagamento> csvToBean = new CsvToBean<SD300FolhaPagamento>();
		return csvToBean.parse(strategy, csvReader);
	}	
	/**
	 * Maps "fornecedor_email" rows to SD300FornecedorEmail objects.
	 */
	public static List<SD300FornecedorEmail> sd300FornecedorEmail(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD300FornecedorEmail> strategy = new HeaderColumnNameMappingStrategy<SD300FornecedorEmail>();
		strategy.setType(SD300FornecedorEmail.class);
		CsvToBean<SD300FornecedorEmail> csvToBean = new CsvToBean<SD300FornecedorEmail>();
		return csvToBean.parse(strategy, csvReader);
	}	
	/**
	 * Target of "fornecedor_telefone"; when called through convert, content has already been
	 * checked as neither null nor empty.
	 */
	public static List<SD300FornecedorTelefone> sd300FornecedorTelefone(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD300FornecedorTelefone> strategy = new HeaderColumnNameMappingStrategy<SD300FornecedorTelefone>();
		strategy.setType(SD300FornecedorTelefone.class);
		CsvToBean<SD300FornecedorTelefone> csvToBean = new CsvToBean<SD300FornecedorTelefone>();
		return csvToBean.parse(strategy, csvReader);
	}	
	/**
	 * For "funcionario_categoria_servico"; the longer name ending in "_excecao" is a distinct
	 * string and is routed to the next method, not this one.
	 */
	public static List<SD300FuncionarioCategoriaServico> sd300FuncionarioCategoriaServico(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD300FuncionarioCategoriaServico> strategy = new HeaderColumnNameMappingStrategy<SD300FuncionarioCategoriaServico>();
		strategy.setType(SD300FuncionarioCategoriaServico.class);
		CsvToBean<SD300FuncionarioCategoriaServico> csvToBean = new CsvToBean<SD300FuncionarioCategoriaServico>();
		return csvToBean.parse(strategy, csvReader);
	}	
	/**
	 * Handles "funcionario_categoria_servico_excecao", parsed into
	 * SD300FuncionarioCategoriaServicoExcecao objects.
	 */
	public static List<SD300FuncionarioCategoriaServicoExcecao> sd300FuncionarioCategoriaServicoExcecao(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD300FuncionarioCategoriaServicoExcecao> strategy = new HeaderColumnNameMappingStrategy<SD300FuncionarioCategoriaServicoExcecao>();
		strategy.setType(SD300FuncionarioCategoriaServicoExcecao.class);
		CsvToBean<SD300FuncionarioCategoriaServicoExcecao> csvToBean = new CsvToBean<SD300FuncionarioCategoriaServicoExcecao>();
		return csvToBean.parse(strategy, csvReader);
	}	
	/**
	 * Reached for "funcionario_email"; rows keep their text order in the returned list.
	 */
	public static List<SD300FuncionarioEmail> sd300FuncionarioEmail(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD300FuncionarioEmail> strategy = new HeaderColumnNameMappingStrategy<SD300FuncionarioEmail>();
		strategy.setType(SD300FuncionarioEmail.class);
		CsvToBean<SD300FuncionarioEmail> csvToBean = new CsvToBean<SD300FuncionarioEmail>();
		return csvToBean.parse(strategy, csvReader);
	}	
	/**
	 * Parses "funcionario_servico_comissao"; turning each text value into a property value is left
	 * to the strategy and the property types of SD300FuncionarioServicoComissao.
	 */
	public static List<SD300FuncionarioServicoComissao> sd300FuncionarioServicoComissao(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD300FuncionarioServicoComissao> strategy = new HeaderColumnNameMappingStrategy<SD300FuncionarioServicoComissao>();
		strategy.setType(SD300FuncionarioServicoComissao.class);
		CsvToBean<SD300FuncionarioServicoComissao> csvToBean = new CsvToBean<SD300FuncionarioServicoComissao>();
		return csvToBean.parse(strategy, csvReader);
	}	
	/**
	 * For "funcionario_telefone"; it uses the same header mapping as the client and supplier phone
	 * parsers, each with its own bean type.
	 */
	public static List<SD300FuncionarioTelefone> sd300FuncionarioTelefone(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD300FuncionarioTelefone> strategy = new HeaderColumnNameMappingStrategy<SD300FuncionarioTelefone>();
		strategy.setType(SD300FuncionarioTelefone.class);
		CsvToBean<SD300FuncionarioTelefone> csvToBean = new CsvToBean<SD300FuncionarioTelefone>();
		return csvToBean.parse(strategy, csvReader);
	}	
	/**
	 * Handles "pacote_servico", producing SD300PacoteServico objects.
	 */
	public static List<SD300PacoteServico> sd300PacoteServico(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD300PacoteServico> strategy = new HeaderColumnNameMappingStrategy<SD300PacoteServico>();
		strategy.setType(SD300PacoteServico.class);
		CsvToBean<SD300PacoteServico> csvToBean = new CsvToBean<SD300PacoteServico>();
		return csvToBean.parse(strategy, csvReader);
	}	
	/**
	 * Reached for "pagamento_comissao"; the three sd500 names that extend it each have their own
	 * method near the end.
	 */
	public static List<SD300PagamentoComissao> sd300PagamentoComissao(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD300PagamentoComissao> strategy = new HeaderColumnNameMappingStrategy<SD300PagamentoComissao>();
		strategy.setType(SD300PagamentoComissao.class);
		CsvToBean<SD300PagamentoComissao> csvToBean = new CsvToBean<SD300PagamentoComissao>();
		return csvToBean.parse(strategy, csvReader);
	}	
	/**
	 * Maps "produto_ajuste_estoque" rows into SD300ProdutoAjusteEstoque objects.
	 */
	public static List<SD300ProdutoAjusteEstoque> sd300ProdutoAjusteEstoque(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD300ProdutoAjusteEstoque> strategy = new HeaderColumnNameMappingStrategy<SD300ProdutoAjusteEstoque>();
		strategy.setType(SD300ProdutoAjusteEstoque.class);
		CsvToBean<SD300ProdutoAjusteEstoque> csvToBean = new CsvToBean<SD300ProdutoAjusteEstoque>();
		return csvToBean.parse(strategy, csvReader);
	}	
	/**
	 * For "servico_produto_consumo"; "venda_servico_produto_consumo" is a different name and goes
	 * to the sd500 parser.
	 */
	public static List<SD300ServicoProdutoConsumo> sd300ServicoProdutoConsumo(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD300ServicoProdutoConsumo> strategy = new HeaderColumnNameMappingStrategy<SD300ServicoProdutoConsumo>();
		strategy.setType(SD300ServicoProdutoConsumo.class);
		CsvToBean<SD300ServicoProdutoConsumo> csvToBean = new CsvToBean<SD300ServicoProdutoConsumo>();
		return csvToBean.parse(strategy, csvReader);
	}	
	/**
	 * Parses "servico_promocao" rows into SD300ServicoPromocao objects.
	 */
	public static List<SD300ServicoPromocao> sd300ServicoPromocao(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD300ServicoPromocao> strategy = new HeaderColumnNameMappingStrategy<SD300ServicoPromocao>();
		strategy.setType(SD300ServicoPromocao.class);
		CsvToBean<SD300ServicoPromocao> csvToBean = new CsvToBean<SD300ServicoPromocao>();
		return csvToBean.parse(strategy, csvReader);
	}	
	/**
	 * Handles "usuario"; the sd400 names starting with "usuario_" go to their own methods.
	 */
	public static List<SD300Usuario> sd300Usuario(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD300Usuario> strategy = new HeaderColumnNameMappingStrategy<SD300Usuario>();
		strategy.setType(SD300Usuario.class);
		CsvToBean<SD300Usuario> csvToBean = new CsvToBean<SD300Usuario>();
		return csvToBean.parse(strategy, csvReader);
	}	
	/**
	 * Reached for "venda", one of several names beginning with venda that each map to a separate
	 * bean type.
	 */
	public static List<SD300Venda> sd300Venda(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD300Venda> strategy = new HeaderColumnNameMappingStrategy<SD300Venda>();
		strategy.setType(SD300Venda.class);
		CsvToBean<SD300Venda> csvToBean = new CsvToBean<SD300Venda>();
		return csvToBean.parse(strategy, csvReader);
	}	
	/**
	 * Last sd300 parser, for "venda_comanda"; the names extending it with "_produto" and
	 * "_servico" are sd400.
	 */
	public static List<SD300VendaComanda> sd300VendaComanda(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD300VendaComanda> strategy = new HeaderColumnNameMappingStrategy<SD300VendaComanda>();
		strategy.setType(SD300VendaComanda.class);
		CsvToBean<SD300VendaComanda> csvToBean = new CsvToBean<SD300VendaComanda>();
		return csvToBean.parse(strategy, csvReader);
	}	
	/**
	 * First sd400 branch, for "agenda_repeticao_excecao"; each row becomes an
	 * SD400AgendaRepeticaoExcecao.
	 */
	public static List<SD400AgendaRepeticaoExcecao> sd400AgendaRepeticaoExcecao(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD400AgendaRepeticaoExcecao> strategy = new HeaderColumnNameMappingStrategy<SD400AgendaRepeticaoExcecao>();
		strategy.setType(SD400AgendaRepeticaoExcecao.class);
		CsvToBean<SD400AgendaRepeticaoExcecao> csvToBean = new CsvToBean<SD400AgendaRepeticaoExcecao>();
		return csvToBean.parse(strategy, csvReader);
	}	
	/**
	 * For "agenda_servico", producing SD400AgendaServico objects in row order.
	 */
	public static List<SD400AgendaServico> sd400AgendaServico(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD400AgendaServico> strategy = new HeaderColumnNameMappingStrategy<SD400AgendaServico>();
		strategy.setType(SD400AgendaServico.class);
		CsvToBean<SD400AgendaServico> csvToBean = new CsvToBean<SD400AgendaServico>();
		return csvToBean.parse(strategy, csvReader);
	}	
	/**
	 * Handles "cliente_debito_credito"; values reach properties after the reader has removed
	 * enclosing quotes.
	 */
	public static List<SD400ClienteDebitoCredito> sd400ClienteDebitoCredito(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD400ClienteDebitoCredito> strategy = new HeaderColumnNameMappingStrategy<SD400ClienteDebitoCredito>();
		strategy.setType(SD400ClienteDebitoCredito.class);
		CsvToBean<SD400ClienteDebitoCredito> csvToBean = new CsvToBean<SD400ClienteDebitoCredito>();
		return csvToBean.parse(strategy, csvReader);
	}	
	/**
	 * Reached for "compra_item", producing SD400CompraItem objects.
	 */
	public static List<SD400CompraItem> sd400CompraItem(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD400CompraItem> strategy = new HeaderColumnNameMappingStrategy<SD400CompraItem>();
		strategy.setType(SD400CompraItem.class);
		CsvToBean<SD400CompraItem> csvToBean = new CsvToBean<SD400CompraItem>();
		return csvToBean.parse(strategy, csvReader);
	}	
	/**
	 * For "compra_produto", tested after "compra_item"; both names are distinct, so their order in
	 * convert does not matter.
	 */
	public static List<SD400CompraProduto> sd400CompraProduto(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD400CompraProduto> strategy = new HeaderColumnNameMappingStrategy<SD400CompraProduto>();
		strategy.setType(SD400CompraProduto.class);
		CsvToBean<SD400CompraProduto> csvToBean = new CsvToBean<SD400CompraProduto>();
		return csvToBean.parse(strategy, csvReader);
	}	
	/**
	 * Parses "folha_pagamento_desconto" rows into SD400FolhaPagamentoDesconto objects.
	 */
	public static List<SD400FolhaPagamentoDesconto> sd400FolhaPagamentoDesconto(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD400FolhaPagamentoDesconto> strategy = new HeaderColumnNameMappingStrategy<SD400FolhaPagamentoDesconto>();
		strategy.setType(SD400FolhaPagamentoDesconto.class);
		CsvToBean<SD400FolhaPagamentoDesconto> csvToBean = new CsvToBean<SD400FolhaPagamentoDesconto>();
		return csvToBean.parse(strategy, csvReader);
	}	
	/**
	 * Handles "folha_pagamento_encargo"; its bean type differs from the discount parser above,
	 * though the parsing steps are the same.
	 */
	public static List<SD400FolhaPagamentoEncargo> sd400FolhaPagamentoEncargo(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD400FolhaPagamentoEncargo> strategy = new HeaderColumnNameMappingStrategy<SD400FolhaPagamentoEncargo>();
		strategy.setType(SD400FolhaPagamentoEncargo.class);
		CsvToBean<SD400FolhaPagamentoEncargo> csvToBean = new CsvToBean<SD400FolhaPagamentoEncargo>();
		return csvToBean.parse(strategy, csvReader);
	}	
	/**
	 * Reached for "fornecedor_pendencia", producing SD400FornecedorPendencia objects.
	 */
	public static List<SD400FornecedorPendencia> sd400FornecedorPendencia(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD400FornecedorPendencia> strategy = new HeaderColumnNameMappingStrategy<SD400FornecedorPendencia>();
		strategy.setType(SD400FornecedorPendencia.class);
		CsvToBean<SD400FornecedorPendencia> csvToBean = new CsvToBean<SD400FornecedorPendencia>();
		return csvToBean.parse(strategy, csvReader);
	}	
	/**
	 * For "funcionario_gorjeta"; one SD400FuncionarioGorjeta per data row.
	 */
	public static List<SD400FuncionarioGorjeta> sd400FuncionarioGorjeta(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD400FuncionarioGorjeta> strategy = new HeaderColumnNameMappingStrategy<SD400FuncionarioGorjeta>();
		strategy.setType(SD400FuncionarioGorjeta.class);
		CsvToBean<SD400FuncionarioGorjeta> csvToBean = new CsvToBean<SD400FuncionarioGorjeta>();
		return csvToBean.parse(strategy, csvReader);
	}	
	/**
	 * Parses "funcionario_vale" rows into SD400FuncionarioVale objects.
	 */
	public static List<SD400FuncionarioVale> sd400FuncionarioVale(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD400FuncionarioVale> strategy = new HeaderColumnNameMappingStrategy<SD400FuncionarioVale>();
		strategy.setType(SD400FuncionarioVale.class);
		CsvToBean<SD400FuncionarioVale> csvToBean = new CsvToBean<SD400FuncionarioVale>();
		return csvToBean.parse(strategy, csvReader);
	}	
	/**
	 * Handles "usuario_funcionario", producing SD400UsuarioFuncionario objects.
	 */
	public static List<SD400UsuarioFuncionario> sd400UsuarioFuncionario(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD400UsuarioFuncionario> strategy = new HeaderColumnNameMappingStrategy<SD400UsuarioFuncionario>();
		strategy.setType(SD400UsuarioFuncionario.class);
		CsvToBean<SD400UsuarioFuncionario> csvToBean = new CsvToBean<SD400UsuarioFuncionario>();
		return csvToBean.parse(strategy, csvReader);
	}	
	/**
	 * Parses "usuario_log". The full text and the full list of objects are both held in memory
	 * until this returns.
	 */
	public static List<SD400UsuarioLog> sd400UsuarioLog(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD400UsuarioLog> strategy = new HeaderColumnNameMappingStrategy<SD400UsuarioLog>();
		strategy.setType(SD400UsuarioLog.class);
		CsvToBean<SD400UsuarioLog> csvToBean = new CsvToBean<SD400UsuarioLog>();
		return csvToBean.parse(strategy, csvReader);
	}	
	/**
	 * Reached for "usuario_permissao", producing SD400UsuarioPermissao objects.
	 */
	public static List<SD400UsuarioPermissao> sd400UsuarioPermissao(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD400UsuarioPermissao> strategy = new HeaderColumnNameMappingStrategy<SD400UsuarioPermissao>();
		strategy.setType(SD400UsuarioPermissao.class);
		CsvToBean<SD400UsuarioPermissao> csvToBean = new CsvToBean<SD400UsuarioPermissao>();
		return csvToBean.parse(strategy, csvReader);
	}	
	/**
	 * For "venda_comanda_produto"; one SD400VendaComandaProduto per row.
	 */
	public static List<SD400VendaComandaProduto> sd400VendaComandaProduto(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD400VendaComandaProduto> strategy = new HeaderColumnNameMappingStrategy<SD400VendaComandaProduto>();
		strategy.setType(SD400VendaComandaProduto.class);
		CsvToBean<SD400VendaComandaProduto> csvToBean = new CsvToBean<SD400VendaComandaProduto>();
		return csvToBean.parse(strategy, csvReader);
	}	
	/**
	 * Handles "venda_comanda_servico", producing SD400VendaComandaServico objects.
	 */
	public static List<SD400VendaComandaServico> sd400VendaComandaServico(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD400VendaComandaServico> strategy = new HeaderColumnNameMappingStrategy<SD400VendaComandaServico>();
		strategy.setType(SD400VendaComandaServico.class);
		CsvToBean<SD400VendaComandaServico> csvToBean = new CsvToBean<SD400VendaComandaServico>();
		return csvToBean.parse(strategy, csvReader);
	}	
	/**
	 * Reached for "venda_pacote", producing SD400VendaPacote objects.
	 */
	public static List<SD400VendaPacote> sd400VendaPacote(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD400VendaPacote> strategy = new HeaderColumnNameMappingStrategy<SD400VendaPacote>();
		strategy.setType(SD400VendaPacote.class);
		CsvToBean<SD400VendaPacote> csvToBean = new CsvToBean<SD400VendaPacote>();
		return csvToBean.parse(strategy, csvReader);
	}	
	/**
	 * For "venda_produto"; one SD400VendaProduto per data row, in text order.
	 */
	public static List<SD400VendaProduto> sd400VendaProduto(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD400VendaProduto> strategy = new HeaderColumnNameMappingStrategy<SD400VendaProduto>();
		strategy.setType(SD400VendaProduto.class);
		CsvToBean<SD400VendaProduto> csvToBean = new CsvToBean<SD400VendaProduto>();
		return csvToBean.parse(strategy, csvReader);
	}	
	/**
	 * Last sd400 parser, for "venda_servico".
	 */
	public static List<SD400VendaServico> sd400VendaServico(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD400VendaServico> strategy = new HeaderColumnNameMappingStrategy<SD400VendaServico>();
		strategy.setType(SD400VendaServico.class);
		CsvToBean<SD400VendaServico> csvToBean = new CsvToBean<SD400VendaServico>();
		return csvToBean.parse(strategy, csvReader);
	}	
	/**
	 * Reached for "financeiro"; the many longer names starting with "financeiro_" are separate
	 * strings and never match this branch.
	 */
	public static List<SD500Financeiro> sd500Financeiro(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD500Financeiro> strategy = new HeaderColumnNameMappingStrategy<SD500Financeiro>();
		strategy.setType(SD500Financeiro.class);
		CsvToBean<SD500Financeiro> csvToBean = new CsvToBean<SD500Financeiro>();
		return csvToBean.parse(strategy, csvReader);
	}	
	/**
	 * Handles "pagamento_comissao_pacote", producing SD500PagamentoComissaoPacote objects.
	 */
	public static List<SD500PagamentoComissaoPacote> sd500PagamentoComissaoPacote(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD500PagamentoComissaoPacote> strategy = new HeaderColumnNameMappingStrategy<SD500PagamentoComissaoPacote>();
		strategy.setType(SD500PagamentoComissaoPacote.class);
		CsvToBean<SD500PagamentoComissaoPacote> csvToBean = new CsvToBean<SD500PagamentoComissaoPacote>();
		return csvToBean.parse(strategy, csvReader);
	}	
	/**
	 * For "pagamento_comissao_produto"; one SD500PagamentoComissaoProduto per row.
	 */
	public static List<SD500PagamentoComissaoProduto> sd500PagamentoComissaoProduto(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD500PagamentoComissaoProduto> strategy = new HeaderColumnNameMappingStrategy<SD500PagamentoComissaoProduto>();
		strategy.setType(SD500PagamentoComissaoProduto.class);
		CsvToBean<SD500PagamentoComissaoProduto> csvToBean = new CsvToBean<SD500PagamentoComissaoProduto>();
		return csvToBean.parse(strategy, csvReader);
	}	
	/**
	 * Parses "pagamento_comissao_servico" rows into SD500PagamentoComissaoServico objects.
	 */
	public static List<SD500PagamentoComissaoServico> sd500PagamentoComissaoServico(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD500PagamentoComissaoServico> strategy = new HeaderColumnNameMappingStrategy<SD500PagamentoComissaoServico>();
		strategy.setType(SD500PagamentoComissaoServico.class);
		CsvToBean<SD500PagamentoComissaoServico> csvToBean = new CsvToBean<SD500PagamentoComissaoServico>();
		return csvToBean.parse(strategy, csvReader);
	}	
	/**
	 * Reached for "venda_servico_produto_consumo", producing SD500VendaServicoProdutoConsumo
	 * objects.
	 */
	public static List<SD500VendaServicoProdutoConsumo> sd500VendaServicoProdutoConsumo(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD500VendaServicoProdutoConsumo> strategy = new HeaderColumnNameMappingStrategy<SD500VendaServicoProdutoConsumo>();
		strategy.setType(SD500VendaServicoProdutoConsumo.class);
		CsvToBean<SD500VendaServicoProdutoConsumo> csvToBean = new CsvToBean<SD500VendaServicoProdutoConsumo>();
		return csvToBean.parse(strategy, csvReader);
	}	
	/**
	 * For "financeiro_cheque_historico", the first sd600 name tested in convert.
	 */
	public static List<SD600FinanceiroChequeHistorico> sd600FinanceiroChequeHistorico(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD600FinanceiroChequeHistorico> strategy = new HeaderColumnNameMappingStrategy<SD600FinanceiroChequeHistorico>();
		strategy.setType(SD600FinanceiroChequeHistorico.class);
		CsvToBean<SD600FinanceiroChequeHistorico> csvToBean = new CsvToBean<SD600FinanceiroChequeHistorico>();
		return csvToBean.parse(strategy, csvReader);
	}	
	/**
	 * Last branch tested in convert, for "financeiro_cheque_recuperado"; a name that fails this
	 * test falls through to the null return.
	 */
	public static List<SD600FinanceiroChequeRecuperado> sd600FinanceiroChequeRecuperado(CSVReader csvReader) {
		HeaderColumnNameMappingStrategy<SD600FinanceiroChequeRecuperado> strategy = new HeaderColumnNameMappingStrategy<SD600FinanceiroChequeRecuperado>();
		strategy.setType(SD600FinanceiroChequeRecuperado.class);
		CsvToBean<SD600FinanceiroChequeRecuperado> csvToBean = new CsvToBean<SD600FinanceiroChequeRecuperado>();
		return csvToBean.parse(strategy, csvReader);
	}
}
