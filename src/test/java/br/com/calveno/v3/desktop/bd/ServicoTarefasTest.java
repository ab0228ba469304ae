/*
 * Exercises the service screens' model calls, Servico, Funcionario and EstatisticoServico, plus
 * the ServicoUtils and Res lookups the screens display. It runs on a database rebuilt before each
 * test with the Cabelo service group. Helpers save services, products, promotions and sales, and
 * cliente reuses a client by name, so repeated sales to one name add up in the rankings. Most
 * tests save through one call and read back through pesquisar or the matching getter, to confirm
 * which fields that call wrote.
 */
package br.com.calveno.v3.desktop.bd;

import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.funcionario;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calveno.v3.desktop.modelo.*;
import br.com.calveno.v3.desktop.modelo.to.*;
import br.com.calveno.v3.desktop.modelo.tos.*;
import br.com.calveno.v3.desktop.obj.ServicoUtils;
import br.com.calveno.v3.desktop.res.ResServicoPromocao;
import br.com.calveno.v3.desktop.res.ResTipoComissaoAjudante;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The service screens' jobs, each through the model calls its screen makes, on
 * a fresh local database. The package screen they open has its jobs in PacoteGrupoTarefasTest.
 */
class ServicoTarefasTest {

	/**
	 * banco recreates this for every test, and servico puts each service in it.
	 */
	private GrupoServicoTO cabelo;

	@BeforeEach
	void banco() {
		BancoLocalTeste.novo();
		cabelo = new GrupoServicoTO();
		cabelo.setCodigo("Cabelo");
		cabelo.setCategoria("cabelo");
		assertNotNull(new GrupoServico().cadastrar(cabelo));
	}

	/** Active services by name, with their group; the search text and category filters. */
	@Test
	void pesquisar() {
		servico("Escova", 50);
		servico("Corte", 40);
		ArrayList<ServicoTO> todos = new Servico().pesquisar();
		// Services are listed by name, so Corte comes before Escova even though it was saved
		// second.
		assertEquals(List.of("Corte", "Escova"), nomes(todos));
		// The group read with the service carries its category.
		assertEquals("cabelo", todos.get(1).getGrupo().getCategoria());
		// A lowercase fragment of the name matches, and a service without it does not.
		assertTrue(ServicoTO.equalsString(todos.get(1), "esc"));
		assertFalse(ServicoTO.equalsString(todos.get(0), "esc"));
	}

	/** The register form saves the service, each employee's own commission and the products it uses. */
	@Test
	void cadastrar() {
		FuncionarioTO ana = funcionario("Ana");
		funcionario("Bia");
		ProdutoTO tinta = produto("Tinta", 10);
		ServicoTO novo = new ServicoTO();
		novo.setNome("Coloração");
		novo.setGrupo(cabelo);
		novo.setValor(120);
		novo.setDuracao(90);
		// Even for a service not yet saved, this returns one entry per employee, two here, each
		// with a commission to fill in.
		ArrayList<FuncionarioServicoComissaoTO> comissoes = new Servico().getComissaoFuncionario(new ServicoTO());
		assertEquals(2, comissoes.size());
		// Only the first entry, Ana, gets 40, and Bia's stays 0, as the read-back checks.
		comissoes.get(0).setComissao(40);
		novo.setProdutosConsumo(new ArrayList<>(List.of(consumo(null, tinta, 2))));
		// The commission list is saved together with the service and its consumed product.
		assertNotNull(new Servico().cadastrar(novo, comissoes));

		ServicoTO lido = porId(novo.getId());
		assertEquals(90, lido.getDuracao());
		assertEquals("Cabelo", lido.getGrupo().getCodigo());
		ArrayList<FuncionarioServicoComissaoTO> gravadas = new Servico().getComissaoFuncionario(lido);
		assertEquals(ana.getId(), gravadas.get(0).getFuncionario().getId());
		assertEquals(40, gravadas.get(0).getComissao());
		assertEquals(0, gravadas.get(1).getComissao());
		// The product consumption kept its quantity of 2.
		assertEquals(2, new Servico().getProdutoConsumo(lido).get(0).getQuantidade());
	}

	/** The overview ranks the service by sales and splits its price into tax, commission, products and profit. */
	@Test
	void resumo() {
		ServicoTO corte = servico("Corte", 100);
		ServicoTO escova = servico("Escova", 50);
		// The tax and the commission are written by the two section calls below, since servico
		// does not set them.
		corte.setImposto(10);
		corte.setComissao(30);
		assertTrue(new Servico().alterarDadosValor(corte));
		assertTrue(new Servico().alterarDadosComissao(corte));
		assertTrue(new Servico().cadastrarProduto(consumo(corte, produto("Gel", 5), 2)));
		FuncionarioTO ana = funcionario("Ana");
		// Corte sells 2 and Escova 1 to the same client, so Corte is expected to rank first with 2
		// sold.
		vender(escova, ana, cliente("Eva"), 1);
		vender(corte, ana, cliente("Eva"), 2);

		ServicoTOS resumo = new EstatisticoServico().getResumo(corte);
		assertEquals(1, resumo.getPosicao());
		assertEquals(2, resumo.getQuantidadeVenda());
		ServicoTO lido = porId(corte.getId());
		// The consumed products are loaded separately, because the cost helper needs them.
		lido.setProdutosConsumo(new Servico().getProdutoConsumo(lido));
		// On a price of 100, the expected tax is 10 and the commission 30, and the Gel consumed at
		// cost 5 makes the product cost above zero.
		assertEquals(10, ServicoUtils.getValorImposto(lido));
		assertEquals(30, ServicoUtils.getValorComissao(ServicoUtils.getComissaoCalculada(lido)));
		assertTrue(ServicoUtils.getCustoTotalProdutoConsumido(lido) > 0);
	}

	/** The full edit form saves every field. */
	@Test
	void alterar() {
		ServicoTO servico = servico("Corte", 40);
		servico.setNome("Corte feminino");
		// A cleared group reads back as a group object with a null id.
		servico.setGrupo(null);
		servico.setValor(60);
		// Sets "individual" with one helper, and the stored code's description is expected to
		// start with the helper service name.
		servico.setTipoComissaoAjudante("individual");
		servico.setQuantidadeAjudante(1);
		servico.setComissaoAjudante(5);
		servico.setServicoAjudante("Lavagem");
		servico.setNotRetornoDias(30);
		servico.setVisibilidade("publico");
		assertTrue(new Servico().alterar(servico));
		ServicoTO lido = porId(servico.getId());
		assertEquals("Corte feminino", lido.getNome());
		assertEquals(null, lido.getGrupo().getId());
		assertEquals(60, lido.getValor());
		assertEquals("Lavagem", lido.getServicoAjudante());
		assertEquals(5, lido.getComissaoAjudante());
		// The about and commission tabs describe the helpers from the stored type code.
		assertTrue(ResTipoComissaoAjudante.getDescricao(lido).startsWith("Lavagem"));
		assertEquals(30, lido.getNotRetornoDias());
		assertEquals("publico", lido.getVisibilidade());
	}

	/** Each section of the profile (about, price, commission, public profile) saves only its fields. */
	@Test
	void alterarSecoes() {
		ServicoTO servico = servico("Corte", 40);
		// Each field is set just before the section call expected to save it, and all the fields
		// are checked together at the end.
		servico.setNome("Corte curto");
		servico.setDuracao(45);
		assertTrue(new Servico().alterarDadosSobre(servico));
		servico.setValor(55);
		servico.setImposto(6);
		assertTrue(new Servico().alterarDadosValor(servico));
		servico.setComissao(35);
		servico.setTipoComissaoAjudante("total_dividido");
		servico.setQuantidadeAjudante(2);
		assertTrue(new Servico().alterarDadosComissao(servico));
		servico.setNomeExterno("Corte (online)");
		servico.setDescricao("Corte com lavagem");
		// The visibility is sent through the public profile section.
		servico.setVisibilidade("private");
		assertTrue(new Servico().alterarDadosExternos(servico));

		ServicoTO lido = porId(servico.getId());
		assertEquals("Corte curto", lido.getNome());
		assertEquals(45, lido.getDuracao());
		assertEquals(55, lido.getValor());
		assertEquals(6, lido.getImposto());
		assertEquals(35, lido.getComissao());
		assertEquals(2, lido.getQuantidadeAjudante());
		assertEquals("Corte (online)", lido.getNomeExterno());
		assertEquals("private", lido.getVisibilidade());
	}

	/** A removed service leaves the list; the others stay. */
	@Test
	void remover() {
		ServicoTO corte = servico("Corte", 40);
		servico("Escova", 50);
		assertTrue(new Servico().remover(corte));
		assertEquals(List.of("Escova"), nomes(new Servico().pesquisar()));
	}

	/** Each employee's commission for the service is set, changed and cleared. */
	@Test
	void comissaoFuncionario() {
		ServicoTO corte = servico("Corte", 40);
		FuncionarioTO ana = funcionario("Ana");
		FuncionarioTO bia = funcionario("Bia");
		assertTrue(new Funcionario().alterarComissao(ana, corte, 40));
		assertTrue(new Funcionario().alterarComissao(bia, corte, 25));
		// Setting 0 for Bia replaces her 25, and the list comes back as Ana, then Bia.
		assertTrue(new Funcionario().alterarComissao(bia, corte, 0));
		ArrayList<FuncionarioServicoComissaoTO> comissoes = new Servico().getComissaoFuncionario(corte);
		assertEquals(List.of(40.0, 0.0), comissoes.stream().map(FuncionarioServicoComissaoTO::getComissao).collect(Collectors.toList()));
		// An unsaved service has no id, so the call returns false.
		assertFalse(new Funcionario().alterarComissao(ana, new ServicoTO(), 10));
	}

	/** Products the service consumes are added once each and removed; a service not yet saved is refused. */
	@Test
	void produtoConsumo() {
		ServicoTO corte = servico("Corte", 40);
		ProdutoTO gel = produto("Gel", 5);
		ProdutoTO spray = produto("Spray", 7);
		assertTrue(new Servico().cadastrarProduto(consumo(corte, gel, 1)));
		// Gel is added twice, with 1 and then 3, yet only one gel row is expected.
		assertTrue(new Servico().cadastrarProduto(consumo(corte, gel, 3)));
		assertTrue(new Servico().cadastrarProduto(consumo(corte, spray, 2)));
		assertEquals(2, new Servico().getProdutoConsumo(corte).size());
		// Removal is expected to match gel for this service even though the quantity passed is 1.
		assertTrue(new Servico().removerProduto(consumo(corte, gel, 1)));
		assertEquals(List.of("Spray"), new Servico().getProdutoConsumo(corte).stream().map(c -> c.getProduto().getDescricao()).collect(Collectors.toList()));
		// A service without an id is refused.
		assertFalse(new Servico().cadastrarProduto(consumo(new ServicoTO(), gel, 1)));
	}

	/** Promotions for one service, a group and all services; the service tab shows its own; edit and remove. */
	@Test
	void promocoes() {
		ServicoTO corte = servico("Corte", 40);
		// Creates one promotion for a single service, one for the whole group and one for all
		// services.
		ServicoPromocaoTO doServico = promocao("Terça do corte", corte, null);
		promocao("Semana do cabelo", null, cabelo);
		promocao("Tudo 10%", null, null);
		// Without an argument, all three are listed.
		assertEquals(3, new Servico().getPromocao().size());
		// Each "valid for" choice of the form maps back to its own code.
		for (String codigo : List.of("todos_dias", "todo_dia_semana", "somente_dia"))
			assertEquals(codigo, ResServicoPromocao.getCodigo(ResServicoPromocao.getDescricao(codigo)));
		// The service tab lists only the promotion tied to this service, not the group or general
		// ones.
		List<ServicoPromocaoTO> daAba = new Servico().getPromocao(corte);
		assertEquals(List.of("Terça do corte"), daAba.stream().map(ServicoPromocaoTO::getNome).collect(Collectors.toList()));

		doServico.setNome("Terça e quarta do corte");
		doServico.setValor(15);
		doServico.setTipo("valor");
		// Changes the promotion from 10 percent to a fixed value of 15.
		assertTrue(new Servico().alterarPromocao(doServico));
		ServicoPromocaoTO lida = new Servico().getPromocao(corte).get(0);
		assertEquals("Terça e quarta do corte", lida.getNome());
		assertEquals(15, lida.getValor());
		// A fixed discount of 15 on 40 gives 25.
		assertEquals(25, ServicoUtils.getValorPromocao(lida, 40));

		assertTrue(new Servico().removerPromocao(lida));
		assertTrue(new Servico().getPromocao(corte).isEmpty());
		// The group and general promotions remain.
		assertEquals(2, new Servico().getPromocao().size());
	}

	/** Monthly times performed and profit, and the clients and employees who did it most. */
	@Test
	void estatistico() {
		ServicoTO corte = servico("Corte", 40);
		FuncionarioTO ana = funcionario("Ana");
		FuncionarioTO bia = funcionario("Bia");
		ClienteTO eva = cliente("Eva");
		vender(corte, ana, eva, 2);
		vender(corte, bia, cliente("Lia"), 1);
		// Corte is done 2 + 1 + 1 = 4 times, 3 of them for Eva and 3 by Ana.
		vender(corte, ana, eva, 1);

		Calendar de = Calendar.getInstance();
		de.add(Calendar.MONTH, -5);
		// The range runs from the first of the month five months back up to now.
		de.set(Calendar.DAY_OF_MONTH, 1);
		EstatisticoServico est = new EstatisticoServico();
		ArrayList<ServicoEvolucaoRealizacaoTOS> realizacao = est.getEvolucaoRealizacao(corte, de.getTime(), new Date());
		assertEquals(4, realizacao.stream().mapToInt(ServicoEvolucaoRealizacaoTOS::getValue).sum());
		ArrayList<ServicoEvolucaoLucratividadeTOS> lucro = est.getEvolucaoLucratividade(corte, de.getTime(), new Date());
		// Corte has no tax, commission or consumed product set, so the expected profit equals
		// revenue: 4 × 40 = 160.
		assertEquals(160, lucro.stream().mapToDouble(ServicoEvolucaoLucratividadeTOS::getValue).sum(), 0.001);
		ArrayList<ServicoTopClientesTOS> clientes = est.getTopClientes(corte, 5);
		assertEquals("Eva", clientes.get(0).getCliente().getNome());
		assertEquals(3, clientes.get(0).getValue());
		ArrayList<ServicoTopFuncionariosTOS> funcionarios = est.getTopFuncionarios(corte, 5);
		assertEquals("Ana", funcionarios.get(0).getFuncionario().getNome());
		// Ana ranks first, and Bia is the only other employee.
		assertEquals(2, funcionarios.size());
	}

	/**
	 * Saves the service in cabelo with "nao_possui" as the helper commission type.
	 */
	private ServicoTO servico(String nome, double valor) {
		ServicoTO servico = new ServicoTO();
		servico.setNome(nome);
		servico.setGrupo(cabelo);
		servico.setValor(valor);
		servico.setTipoComissaoAjudante("nao_possui");
		assertNotNull(new Servico().cadastrar(servico));
		return servico;
	}

	private static ServicoTO porId(String id) {
		return new Servico().pesquisar().stream().filter(s -> id.equals(s.getId())).findFirst().get();
	}

	private static List<String> nomes(List<ServicoTO> servicos) {
		return servicos.stream().map(ServicoTO::getNome).collect(Collectors.toList());
	}

	/**
	 * servico may be null, as when the consumption goes into cadastrar with an unsaved service.
	 */
	private static ServicoProdutoConsumoTO consumo(ServicoTO servico, ProdutoTO produto, int quantidade) {
		ServicoProdutoConsumoTO consumo = new ServicoProdutoConsumoTO();
		consumo.setServico(servico);
		consumo.setProduto(produto);
		consumo.setQuantidade(quantidade);
		return consumo;
	}

	/**
	 * Each promotion is valid on all days at 10 percent off, and servico and grupo may each be
	 * null.
	 */
	private static ServicoPromocaoTO promocao(String nome, ServicoTO servico, GrupoServicoTO grupo) {
		ServicoPromocaoTO promocao = new ServicoPromocaoTO();
		promocao.setNome(nome);
		promocao.setServico(servico);
		promocao.setGrupo(grupo);
		promocao.setValidoPara("todos_dias");
		promocao.setTipo("porcentagem");
		promocao.setValor(10);
		assertNotNull(new Servico().cadastrarPromocao(promocao));
		return promocao;
	}

	/**
	 * The product has no group, and its sale price is twice its cost.
	 */
	private static ProdutoTO produto(String descricao, double custo) {
		ProdutoTO produto = new ProdutoTO();
		produto.setDescricao(descricao);
		produto.setPrecoCusto(custo);
		produto.setPrecoVenda(custo * 2);
		assertNotNull(new Produto().cadastrar(produto));
		return produto;
	}

	/**
	 * Looks for an existing client with that name before creating one, so repeated names refer to
	 * the same client.
	 */
	private static ClienteTO cliente(String nome) {
		return new Cliente().pesquisar().stream().filter(c -> nome.equals(c.getNome())).findFirst().orElseGet(() -> BancoLocalTeste.cliente(nome));
	}

	/**
	 * The item is priced at the service's current value.
	 */
	private static void vender(ServicoTO servico, FuncionarioTO funcionario, ClienteTO cliente, int quantidade) {
		VendaTO venda = new VendaTO();
		venda.setCliente(cliente);
		venda.setEmissao(new Date());
		VendaServicoTO item = new VendaServicoTO();
		item.setServico(servico);
		item.setFuncionario(funcionario);
		item.setQuantidade(quantidade);
		item.setValor(servico.getValor());
		venda.addServico(item);
		assertNotNull(new Venda().cadastrar(venda));
	}
}
