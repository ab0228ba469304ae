/*
 * Exercises package and group CRUD through Pacote, GrupoServico, GrupoProduto and GrupoFinanceiro.
 * banco rebuilds the database and creates the Cabelo service group with two services in it, Corte
 * at 40 and Escova at 30. Those services are kept in fields so the tests can build packages from
 * them. The pacote helper computes each package's value with PacoteTO.calculaTotal before saving,
 * and each test reads its changes back through pesquisar.
 */
package br.com.calveno.v3.desktop.bd;

import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.itemPacote;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calveno.v3.desktop.modelo.*;
import br.com.calveno.v3.desktop.modelo.to.*;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The package jobs and the group jobs of services, products and finance,
 * each through the model calls its screen makes, on a fresh local database.
 */
class PacoteGrupoTarefasTest {

	/**
	 * banco resets this before every test, and servico and pacote both attach to it, so the group
	 * must be saved first.
	 */
	private GrupoServicoTO cabelo;
	private ServicoTO corte;
	private ServicoTO escova;

	@BeforeEach
	void banco() {
		BancoLocalTeste.novo();
		cabelo = new GrupoServicoTO();
		cabelo.setCodigo("Cabelo");
		cabelo.setCategoria("cabelo");
		assertNotNull(new GrupoServico().cadastrar(cabelo));
		corte = servico("Corte", 40);
		escova = servico("Escova", 30);
	}

	/** The list holds each active package with its group and its services. */
	@Test
	void pesquisarEVer() {
		// Noiva's value is 1 × 35 + 2 × 25 = 85.
		pacote("Noiva", itemPacote(corte, 1, 35), itemPacote(escova, 2, 25));
		pacote("Escovas", itemPacote(escova, 4, 20));
		ArrayList<PacoteTO> pacotes = new Pacote().pesquisar();
		PacoteTO noiva = pacotes.stream().filter(p -> "Noiva".equals(p.getNome())).findFirst().get();
		assertEquals(2, pacotes.size());
		assertEquals("Cabelo", noiva.getGrupo().getCodigo());
		assertEquals(85, noiva.getValor());
		// The services come back in no fixed order, so both joined forms are accepted.
		assertTrue(List.of("Corte, Escova", "Escova, Corte").contains(PacoteTO.getSessoes(noiva)));
		// A lowercase fragment of the name is expected to match.
		assertTrue(PacoteTO.equalsString(noiva, "noi"));
	}

	/** The new package's value is the sum of sessions times value per session. */
	@Test
	void cadastrar() {
		// 2 × 35 + 3 × 20 = 130, checked on the object and again after reading it back.
		PacoteTO pacote = pacote("Corte e escova", itemPacote(corte, 2, 35), itemPacote(escova, 3, 20));
		assertEquals(130, pacote.getValor());
		PacoteTO lido = porNome("Corte e escova");
		assertEquals(130, lido.getValor());
		assertEquals(10, lido.getComissao());
		// Sorts by quantity because the stored order of the services is not fixed.
		assertEquals(List.of(2, 3), lido.getListaServicos().stream().sorted((a, b) -> a.getQuantidade() - b.getQuantidade())
				.map(PacoteServicoTO::getQuantidade).collect(Collectors.toList()));
	}

	/** Editing replaces the name, group, services and value. */
	@Test
	void alterar() {
		PacoteTO pacote = pacote("Noiva", itemPacote(corte, 1, 35), itemPacote(escova, 2, 25));
		pacote.setNome("Noiva completo");
		// A cleared group reads back as a group object with a null id, not as null.
		pacote.setGrupo(null);
		pacote.setListaServicos(new ArrayList<>(List.of(itemPacote(escova, 5, 20))));
		// The value must be recomputed after the list changes, giving 5 × 20 = 100.
		PacoteTO.calculaTotal(pacote);
		assertTrue(new Pacote().alterar(pacote));
		PacoteTO lido = porNome("Noiva completo");
		assertEquals(100, lido.getValor());
		assertNull(lido.getGrupo().getId());
		assertEquals(1, lido.getListaServicos().size());
		assertEquals("Escova", lido.getListaServicos().get(0).getServico().getNome());
	}

	/** A removed package leaves the list; a package without id is refused. */
	@Test
	void remover() {
		PacoteTO noiva = pacote("Noiva", itemPacote(corte, 1, 35));
		pacote("Escovas", itemPacote(escova, 4, 20));
		assertTrue(new Pacote().remover(noiva));
		assertEquals(List.of("Escovas"), new Pacote().pesquisar().stream().map(PacoteTO::getNome).collect(Collectors.toList()));
		// An empty PacoteTO has no id, so removing it returns false.
		assertFalse(new Pacote().remover(new PacoteTO()));
	}

	/** For service groups: list by category and name, register, edit, remove. */
	@Test
	void gruposServico() {
		GrupoServicoTO unhas = new GrupoServicoTO();
		unhas.setCodigo("Unhas");
		unhas.setCategoria("unhas");
		assertNotNull(new GrupoServico().cadastrar(unhas));
		// Groups are listed by code, so after the rename "Mãos e pés" still sorts after Cabelo and
		// is read at index 1.
		assertEquals(List.of("Cabelo", "Unhas"), new GrupoServico().pesquisar().stream().map(GrupoServicoTO::getCodigo).collect(Collectors.toList()));
		unhas.setCodigo("Mãos e pés");
		unhas.setDescricao("Manicure e pedicure");
		assertTrue(new GrupoServico().alterar(unhas));
		GrupoServicoTO lido = new GrupoServico().pesquisar().get(1);
		assertEquals("Mãos e pés", lido.getCodigo());
		assertTrue(GrupoServicoTO.equalsString(lido, "pedicure"));
		assertTrue(new GrupoServico().remover(cabelo));
		assertEquals(1, new GrupoServico().pesquisar().size());
		// Saving null returns null instead of throwing.
		assertNull(new GrupoServico().cadastrar(null));
	}

	/** The same for product groups. */
	@Test
	void gruposProduto() {
		GrupoProdutoTO shampoo = new GrupoProdutoTO();
		shampoo.setCodigo("Shampoo");
		GrupoProdutoTO tinta = new GrupoProdutoTO();
		tinta.setCodigo("Tinta");
		assertNotNull(new GrupoProduto().cadastrar(shampoo));
		assertNotNull(new GrupoProduto().cadastrar(tinta));
		tinta.setDescricao("Coloração");
		assertTrue(new GrupoProduto().alterar(tinta));
		assertTrue(new GrupoProduto().remover(shampoo));
		ArrayList<GrupoProdutoTO> grupos = new GrupoProduto().pesquisar();
		assertEquals(1, grupos.size());
		assertEquals("Coloração", grupos.get(0).getDescricao());
	}

	/** The same for financial groups: the built-in groups are listed with the new one. */
	@Test
	void gruposFinanceiro() {
		int antes = new GrupoFinanceiro().pesquisar().size();
		// A fresh database already holds built-in financial groups, so every count is taken
		// relative to antes.
		assertTrue(antes >= 9);
		GrupoFinanceiroTO aluguel = new GrupoFinanceiroTO();
		aluguel.setCodigo("Aluguel");
		assertNotNull(new GrupoFinanceiro().cadastrar(aluguel));
		assertEquals(antes + 1, new GrupoFinanceiro().pesquisar().size());
		aluguel.setDescricao("Aluguel da sala");
		assertTrue(new GrupoFinanceiro().alterar(aluguel));
		assertTrue(new GrupoFinanceiro().pesquisar().stream().anyMatch(g -> "Aluguel da sala".equals(g.getDescricao())));
		assertTrue(new GrupoFinanceiro().remover(aluguel));
		assertEquals(antes, new GrupoFinanceiro().pesquisar().size());
	}

	/**
	 * Needs cabelo already saved by banco, and returns the saved service for itemPacote.
	 */
	private ServicoTO servico(String nome, double valor) {
		ServicoTO servico = new ServicoTO();
		servico.setNome(nome);
		servico.setGrupo(cabelo);
		servico.setValor(valor);
		assertNotNull(new Servico().cadastrar(servico));
		return servico;
	}

	/**
	 * Every package gets group cabelo and commission 10, and calculaTotal sets its value from the
	 * items before cadastrar stores it.
	 */
	private PacoteTO pacote(String nome, PacoteServicoTO... itens) {
		PacoteTO pacote = new PacoteTO();
		pacote.setNome(nome);
		pacote.setGrupo(cabelo);
		pacote.setComissao(10);
		pacote.setListaServicos(new ArrayList<>(List.of(itens)));
		PacoteTO.calculaTotal(pacote);
		assertNotNull(new Pacote().cadastrar(pacote));
		return pacote;
	}

	/**
	 * get throws if no active package has that name.
	 */
	private static PacoteTO porNome(String nome) {
		return new Pacote().pesquisar().stream().filter(p -> nome.equals(p.getNome())).findFirst().get();
	}
}
