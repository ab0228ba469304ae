/*
 * Test fixture for the database tests. A static block moves user.home to a temporary folder, novo
 * builds a new database, and the other methods make records with only the fields the tests need.
 * Most of them save through the matching model facade, assert a non-null result and return the
 * same object, which then holds its id for later calls. telefone, email, servicoVenda and
 * itemPacote only build an object for the caller to attach. Some methods chain: each
 * formaPagamento overload that takes no till makes one, and pacoteVendido saves a package and a
 * sale of it.
 */
package br.com.calveno.v3.desktop.bd;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.Cliente;
import br.com.calveno.v3.desktop.modelo.Financeiro;
import br.com.calveno.v3.desktop.modelo.FinanceiroCaixaBanco;
import br.com.calveno.v3.desktop.modelo.FinanceiroFormaPagamento;
import br.com.calveno.v3.desktop.modelo.Fornecedor;
import br.com.calveno.v3.desktop.modelo.Funcionario;
import br.com.calveno.v3.desktop.modelo.Pacote;
import br.com.calveno.v3.desktop.modelo.Produto;
import br.com.calveno.v3.desktop.modelo.Servico;
import br.com.calveno.v3.desktop.modelo.Venda;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.ContatoEmailTO;
import br.com.calveno.v3.desktop.modelo.to.ContatoTelefoneTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroCaixaBancoTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroFormaPagamentoTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.modelo.to.FornecedorTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.PacoteServicoTO;
import br.com.calveno.v3.desktop.modelo.to.PacoteTO;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaPacoteTO;
import br.com.calveno.v3.desktop.modelo.to.VendaServicoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaTO;
import br.com.calveno.v3.desktop.obj.FinanceiroUtils;
import br.com.calveno.v3.desktop.res.ResSituacaoFuncionario;

import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Creates fresh local databases through CalveNoH2Conn, under a temporary user.home (LocalFile
 * takes its root from user.home when it is first loaded), and the records the tests start from,
 * each saved through its model facade.
 */
public final class BancoLocalTeste {

	static {
		try {
			// Runs once, when the class is first initialized. A test that loaded LocalFile before
			// touching this class would keep the real home folder.
			System.setProperty("user.home", Files.createTempDirectory("calveno-bd").toString());
		} catch (Exception e) {
			// A static initializer cannot throw the checked exception, so it is wrapped and the
			// class fails to load.
			throw new IllegalStateException(e);
		}
	}

	/** Points CalveNoH2Conn at a new database with a random sync id and builds it. */
	public static void novo() {
		// A fresh random id on each call, so calling novo twice in one test, as the sync test
		// does, gives two separate databases.
		CalveNoH2Conn.configConn(1, UUID.randomUUID().toString());
		CalveNoH2Conn.createDatabase();
	}

	public static ClienteTO cliente(String nome) {
		ClienteTO cliente = new ClienteTO();
		cliente.setNome(nome);
		assertNotNull(new Cliente().cadastrar(cliente));
		return cliente;
	}

	/** An employee who shows in the schedule. */
	public static FuncionarioTO funcionario(String nome) {
		FuncionarioTO funcionario = new FuncionarioTO();
		// No situation is set here, unlike in funcionarioAtivo.
		funcionario.setNome(nome);
		funcionario.setAgenda(true);
		assertNotNull(new Funcionario().cadastrar(funcionario));
		return funcionario;
	}

	/** An employee in the active situation, in the schedule or not. */
	public static FuncionarioTO funcionarioAtivo(String nome, boolean agenda) {
		FuncionarioTO funcionario = new FuncionarioTO();
		funcionario.setNome(nome);
		funcionario.setAgenda(agenda);
		// The active situation, so searches that filter by situation find this employee.
		funcionario.setSituacao(ResSituacaoFuncionario.getAtivo());
		assertNotNull(new Funcionario().cadastrar(funcionario));
		return funcionario;
	}

	public static ServicoTO servico(String nome, double valor) {
		// Commission defaults to 0.
		return servico(nome, valor, 0);
	}

	public static ServicoTO servico(String nome, double valor, double comissao) {
		ServicoTO servico = new ServicoTO();
		servico.setNome(nome);
		servico.setValor(valor);
		servico.setComissao(comissao);
		assertNotNull(new Servico().cadastrar(servico));
		return servico;
	}

	/** A product that costs 8. */
	public static ProdutoTO produto(String descricao, double preco, double comissao, int estoque) {
		ProdutoTO produto = new ProdutoTO();
		produto.setDescricao(descricao);
		produto.setPrecoVenda(preco);
		produto.setPrecoCusto(8);
		produto.setComissao(comissao);
		produto.setEstoqueInicial(estoque);
		assertNotNull(new Produto().cadastrar(produto));
		return produto;
	}

	public static FinanceiroCaixaBancoTO caixaBanco(String tipo, String nome, double saldoInicial) {
		FinanceiroCaixaBancoTO caixa = new FinanceiroCaixaBancoTO();
		// tipo may be null, as the formaPagamento overloads pass it.
		caixa.setTipo(tipo);
		caixa.setNome(nome);
		caixa.setSaldoInicial(saldoInicial);
		assertNotNull(new FinanceiroCaixaBanco().cadastrar(caixa));
		return caixa;
	}

	public static FinanceiroFormaPagamentoTO formaPagamento(String tipo, String nome, FinanceiroCaixaBancoTO caixaBanco) {
		FinanceiroFormaPagamentoTO forma = new FinanceiroFormaPagamentoTO();
		forma.setTipo(tipo);
		forma.setNome(nome);
		// The payment method goes into the given till.
		forma.setCaixaBanco(caixaBanco);
		assertNotNull(new FinanceiroFormaPagamento().cadastrar(forma));
		return forma;
	}

	/** A payment method into a new till named "Caixa " + nome. */
	public static FinanceiroFormaPagamentoTO formaPagamento(String tipo, String nome) {
		// Each call makes a new till, so two calls with the same name give two tills with the same
		// name.
		return formaPagamento(tipo, nome, caixaBanco(null, "Caixa " + nome, 0));
	}

	/** Cash into a new till named "Caixa". */
	public static FinanceiroFormaPagamentoTO formaPagamento() {
		return formaPagamento("dinheiro", "Dinheiro", caixaBanco(null, "Caixa", 0));
	}

	/** An open cheque issued now and due in 30 days: received from the client (tipo R) or paid to the supplier (tipo P). */
	public static FinanceiroTO cheque(String tipo, ClienteTO cliente, FornecedorTO fornecedor, FinanceiroFormaPagamentoTO forma, double valor) {
		FinanceiroTO cheque = new FinanceiroTO();
		cheque.setTipo(tipo);
		cheque.setCliente(cliente);
		cheque.setFornecedor(fornecedor);
		cheque.setFormaPagamento(forma);
		cheque.setValor(valor);
		cheque.setEmissao(new Date());
		// Due 30 days from now, keeping the current time of day.
		cheque.setVencimento(daqui(30));
		FinanceiroUtils.setDataForCreate(cheque);
		assertNotNull(new Financeiro().cadastrar(cheque));
		return cheque;
	}

	public static FornecedorTO fornecedor(String nome, String ramo, String marcas) {
		FornecedorTO fornecedor = new FornecedorTO();
		fornecedor.setNomeFantasia(nome);
		fornecedor.setRamoAtividade(ramo);
		// ramo and marcas may be null, as callers pass them.
		fornecedor.setMarcas(marcas);
		assertNotNull(new Fornecedor().cadastrar(fornecedor));
		return fornecedor;
	}

	public static ContatoTelefoneTO telefone(String tipo, String numero) {
		ContatoTelefoneTO telefone = new ContatoTelefoneTO();
		telefone.setTipo(tipo);
		telefone.setNumero(numero);
		// Not saved here; the caller saves it, as Cliente.cadastrarTelefone does.
		return telefone;
	}

	public static ContatoEmailTO email(String tipo, String endereco) {
		ContatoEmailTO email = new ContatoEmailTO();
		email.setTipo(tipo);
		// Not saved here either.
		email.setEmail(endereco);
		return email;
	}

	/** One service line of a sale. */
	public static VendaServicoTO servicoVenda(ServicoTO servico, FuncionarioTO funcionario, double valor) {
		VendaServicoTO item = new VendaServicoTO();
		item.setServico(servico);
		item.setFuncionario(funcionario);
		// Always one unit, at the given value.
		item.setQuantidade(1);
		item.setValor(valor);
		return item;
	}

	/** One service of a package: quantidade sessions, each worth valor. */
	public static PacoteServicoTO itemPacote(ServicoTO servico, int quantidade, double valor) {
		PacoteServicoTO item = new PacoteServicoTO();
		item.setServico(servico);
		item.setQuantidade(quantidade);
		item.setValor(valor);
		return item;
	}

	public static PacoteTO pacote(String nome, double valor, PacoteServicoTO... itens) {
		PacoteTO pacote = new PacoteTO();
		pacote.setNome(nome);
		pacote.setValor(valor);
		// An empty varargs call gives a package with no services, which relies on a new PacoteTO
		// already having a list.
		pacote.getListaServicos().addAll(List.of(itens));
		assertNotNull(new Pacote().cadastrar(pacote));
		return pacote;
	}

	/** A package of sessoes sessions of one service, saved and sold once to the client. */
	public static PacoteTO pacoteVendido(ClienteTO cliente, ServicoTO servico, String nome, int sessoes) {
		// The package price and the item value are both 0.
		PacoteTO pacote = pacote(nome, 0, itemPacote(servico, sessoes, 0));
		VendaPacoteTO vendido = new VendaPacoteTO();
		vendido.setPacote(pacote);
		// One package sold, with no services and no payment.
		vendido.setQuantidade(1);
		VendaTO venda = new VendaTO();
		venda.setCliente(cliente);
		venda.setEmissao(new Date());
		venda.getPacotes().add(vendido);
		assertNotNull(new Venda().cadastrar(venda));
		return pacote;
	}

	/** Now plus the given days. */
	public static Date daqui(int dias) {
		Calendar c = Calendar.getInstance();
		// Keeps the current time of day, and a negative count goes back in time.
		c.add(Calendar.DAY_OF_MONTH, dias);
		return c.getTime();
	}
}
