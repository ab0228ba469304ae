package br.com.calveno.v3.desktop.view.venda;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import br.com.calveno.v3.desktop.bd.BancoLocalTeste;
import br.com.calveno.v3.desktop.modelo.Venda;
import br.com.calveno.v3.desktop.modelo.to.ClientePacoteSessaoAbertoTO;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.CompraTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaComandaTO;
import br.com.calveno.v3.desktop.modelo.to.VendaProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaServicoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaTO;
import br.com.calveno.v3.desktop.modelo.top.CompraTOP;
import br.com.calveno.v3.desktop.modelo.top.VendaTOP;
import br.com.calveno.v3.desktop.obj.FinanceiroUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.view.LayoutsTeste;
import br.com.calveno.v3.desktop.view.combo.select.SelectMultiObjectControl;
import br.com.calveno.v3.desktop.view.combo.select.SelectObjectControl;
import br.com.calveno.v3.desktop.view.compra.CompraPesquisarComprasItem;
import br.com.calveno.v3.desktop.view.compra.CompraPesquisarFiltro;
import br.com.calveno.v3.desktop.view.main.Main;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

/**
 * Every layout that the classes of view/venda, view/compra load exists and loads with its controller;
 * the comanda detail offers what was registered since it was built, and a sale left open from the
 * payment intro, or sent to an employee from it, keeps the discount typed there or the one it had;
 * a reopened sale does not count its own open amount as the client's debt, nor the credit or debt
 * it used as still available, and a debit typed on one sale does not pass to the next sale shown
 * on the reused payment step, nor the discount of one sale to a paid sale reopened there; an edited
 * product line keeps no employee taken off it, a package session is not used beyond the client's, and
 * the sale filter searches the keyword typed in it; the purchase search marks no difference on a
 * purchase paid to the cent, nor writes removed criteria back.
 */
class VendaCompraLayoutsTest {

	@Test
	void cadaLayoutCarregaComSeuControlador() throws Exception {
		LayoutsTeste.Resultado r = LayoutsTeste.carregar("venda", "compra");
		assertEquals(36, r.quantos("venda"));
		assertEquals(14, r.quantos("compra"));
		assertEquals("[]", r.falhas.toString());
	}

	/** The comanda detail, built before them, offers a service, product and client registered later once shown. */
	@Test
	void comandaOfereceCadastrosFeitosDepois() throws Exception {
		LayoutsTeste.iniciarFx();
		BancoLocalTeste.novo();
		VendaPesquisarComandasDetalhe detalhe = LayoutsTeste.noFx(VendaPesquisarComandasDetalhe::new);
		Thread.sleep(1500);
		BancoLocalTeste.servico("Coloracao", 80);
		BancoLocalTeste.produto("Shampoo Neutro", 25, 0, 10);
		BancoLocalTeste.cliente("Marta Lima");
		LayoutsTeste.noFx(() -> {
			VendaComandaTO comanda = new VendaComandaTO();
			comanda.setCodigo("01");
			detalhe.setData(comanda);
			detalhe.onShow();
			return null;
		});
		Thread.sleep(1500);
		assertEquals("[Coloracao]", sugestoes(campo(campo(detalhe, "panelServico"), "selectServico"), "Col"));
		assertEquals("[Shampoo Neutro]", sugestoes(campo(campo(detalhe, "panelProduto"), "selectProduto"), "Sha"));
		assertEquals("[Marta Lima]", sugestoes(campo(detalhe, "selectCliente"), "Mar"));
	}

	/** A discount typed in the payment intro stays in the sale left open or sent to an employee from there. */
	@Test
	void descontoDaIntroFicaNaVendaEmAbertoOuEnviadaAFuncionario() throws Exception {
		LayoutsTeste.iniciarFx();
		BancoLocalTeste.novo();
		assertEquals(70, totalSalvo(false, 0, "R$ 10,00"), 0.001);
		assertEquals(70, totalSalvo(true, 0, "R$ 10,00"), 0.001);
	}

	/** A reopened sale's own discount shows in the payment intro and stays in the sale left open again from there. */
	@Test
	void descontoDaVendaReabertaFicaNaIntro() throws Exception {
		LayoutsTeste.iniciarFx();
		BancoLocalTeste.novo();
		assertEquals(70, totalSalvo(false, 10, null), 0.001);
	}

	/** Gives an 80,00 sale its own discount, types digitado (when given) in its intro, leaves it open (or sends it to an employee and then leaves it open on the step) and gives back the total saved. */
	private static double totalSalvo(boolean enviar, double descontoDaVenda, String digitado) throws Exception {
		VendaTO venda = novaVenda(BancoLocalTeste.cliente("Marta Lima"), descontoDaVenda,
				BancoLocalTeste.servicoVenda(BancoLocalTeste.servico("Corte", 80), BancoLocalTeste.funcionario("Ana"), 80));
		List<VendaTO> salvas = new ArrayList<>();
		LayoutsTeste.noFx(() -> {
			Stage janela = janelaPrincipal();
			VendaCadastrarParte3 parte3 = new VendaCadastrarParte3();
			parte3.setAction(new VendaCadastrarParte3.OnAction() {
				public void onAlterarParte1(VendaTO v) { }
				public void onAlterarParte2(VendaTO v) { }
				public void onAvancar(VendaTO v) { salvas.add(v); }
			});
			parte3.setVenda(janela, venda);
			VendaCadastrarParte3Intro intro = (VendaCadastrarParte3Intro) Window.getWindows().stream()
					.flatMap(w -> w.getScene().getRoot().lookupAll("*").stream())
					.filter(n -> n instanceof VendaCadastrarParte3Intro).findFirst().get();
			if (digitado != null) {
				((TextField) campo(intro, "txtDesconto")).setText(digitado);
			}
			if (enviar) {
				intro.enviarFuncionario(null);
				parte3.avancar();
			} else {
				intro.deixarAberto(null);
			}
			fecharJanelas();
			return null;
		});
		assertEquals(1, salvas.size());
		return salvas.get(0).getTotalPagar();
	}

	/**
	 * A reopened sale of 260,00 with 10,00 off and 100,00 paid counts only the client's other open sale
	 * (40,00) as debt, in its payment intro and in its payment step, not its own 150,00 open.
	 */
	@Test
	void vendaReabertaNaoContaSeuProprioDebito() throws Exception {
		assertEquals(List.of(Res.getString("cliente_possui_debito_de_x", NumberUtils.realToString(40)),
				Res.getString("cliente_possui_debito_de_x_abrev", NumberUtils.realToString(40))), debitoCreditoNaReabertura(0, 10, 0, 100));
	}

	/**
	 * A reopened paid sale that used the client's 40,00 of credit, or took over their 40,00 of debt,
	 * shows those 40,00 in its payment step, not 80,00 of credit or no debt.
	 */
	@Test
	void vendaPagaReabertaMostraOCreditoOuDebitoQueUsou() throws Exception {
		assertEquals(List.of(Res.getString("cliente_possui_credito_de_x_abrev", NumberUtils.realToString(40))), debitoCreditoNaReabertura(80, 0, -40, 220));
		assertEquals(List.of(Res.getString("cliente_possui_debito_de_x_abrev", NumberUtils.realToString(40))), debitoCreditoNaReabertura(0, 0, 40, 300));
	}

	/**
	 * Saves a 40,00 sale paid outraPaga and a 260,00 sale with desconto off, debitoCredito and pago paid
	 * for one client, reopens the second in the payment step and gives back the debit or credit line
	 * of its intro (when shown) and of the step.
	 */
	private static List<String> debitoCreditoNaReabertura(double outraPaga, double desconto, double debitoCredito, double pago) throws Exception {
		LayoutsTeste.iniciarFx();
		BancoLocalTeste.novo();
		ClienteTO cliente = BancoLocalTeste.cliente("Marta Lima");
		FuncionarioTO ana = BancoLocalTeste.funcionario("Ana");
		ServicoTO corte = BancoLocalTeste.servico("Corte", 260);
		VendaTO outra = novaVenda(cliente, 0, BancoLocalTeste.servicoVenda(corte, ana, 40));
		pagar(outra, outraPaga);
		assertNotNull(new Venda().cadastrar(outra));
		VendaTO venda = novaVenda(cliente, desconto, BancoLocalTeste.servicoVenda(corte, ana, 260));
		venda.setDebitoCredito(debitoCredito);
		pagar(venda, pago);
		assertNotNull(new Venda().cadastrar(venda));
		VendaCadastrarParte3 parte3 = LayoutsTeste.noFx(() -> {
			Stage janela = janelaPrincipal();
			VendaCadastrarParte3 p = new VendaCadastrarParte3();
			p.setVenda(janela, venda);
			return p;
		});
		Thread.sleep(1500);
		return LayoutsTeste.noFx(() -> {
			List<String> textos = new ArrayList<>();
			for (Node intro : Window.getWindows().stream().flatMap(w -> w.getScene().getRoot().lookupAll("*").stream())
					.filter(n -> n instanceof VendaCadastrarParte3Intro).collect(Collectors.toList())) {
				textos.add(((Label) campo(intro, "lblDebitoCredito")).getText());
			}
			textos.add(((Label) campo(parte3, "lblDebitoCredito")).getText());
			fecharJanelas();
			return textos;
		});
	}

	/** Shows a window and makes it the program's main one, on which the dialogs center. */
	private static Stage janelaPrincipal() throws Exception {
		Stage janela = new Stage();
		janela.setScene(new Scene(new StackPane(), 400, 300));
		janela.show();
		principal(janela);
		return janela;
	}

	/** Leaves the program without a main window and hides every window. */
	private static void fecharJanelas() throws Exception {
		principal(null);
		new ArrayList<>(Window.getWindows()).forEach(Window::hide);
	}

	private static void principal(Stage janela) throws Exception {
		Field principal = Main.class.getDeclaredField("stage");
		principal.setAccessible(true);
		principal.set(Main.getMain(), janela);
	}

	/** A sale issued now for the client, of one item, with desconto off. */
	private static VendaTO novaVenda(ClienteTO cliente, double desconto, VendaServicoTO item) {
		VendaTO venda = new VendaTO();
		venda.setCliente(cliente);
		venda.setEmissao(new Date());
		venda.setDesconto(desconto);
		venda.addServico(item);
		return venda;
	}

	/** Adds one cash payment of valor to the sale, when valor is above zero. */
	private static void pagar(VendaTO venda, double valor) {
		if (valor > 0) {
			FinanceiroTO pago = FinanceiroUtils.getDataForVenda(venda);
			pago.setFormaPagamento(BancoLocalTeste.formaPagamento());
			pago.setVencimento(pago.getEmissao());
			pago.setValor(valor);
			FinanceiroUtils.setDataForCreate(pago);
			venda.getFinanceiros().add(pago);
		}
	}

	/** The reused payment step does not carry a debit of 60,00 typed on a sale with 10,00 off into the next sale it shows. */
	@Test
	void debitoNegociadoNaoPassaParaOutraVenda() throws Exception {
		LayoutsTeste.iniciarFx();
		BancoLocalTeste.novo();
		ClienteTO cliente = BancoLocalTeste.cliente("Mariana");
		cliente.setDebitoCredito(-300);
		ServicoTO corte = BancoLocalTeste.servico("Corte", 250);
		FuncionarioTO ana = BancoLocalTeste.funcionario("Ana");
		VendaTO primeira = novaVenda(cliente, 10, BancoLocalTeste.servicoVenda(corte, ana, 250));
		VendaTO segunda = novaVenda(cliente, 0, BancoLocalTeste.servicoVenda(corte, ana, 60));
		double debito = LayoutsTeste.noFx(() -> {
			Stage janela = janelaPrincipal();
			VendaCadastrarParte3 parte3 = new VendaCadastrarParte3();
			parte3.setVenda(janela, primeira);
			((TextField) campo(parte3, "txtDebitoCredito")).setText(NumberUtils.realToString(60));
			parte3.setVenda(janela, segunda);
			fecharJanelas();
			return segunda.getDebitoCredito();
		});
		assertEquals(0, debito, 0.001);
	}

	/**
	 * A paid sale of 200,00 with 20,00 off keeps its discount, with nothing open, when the payment step
	 * shows it first and when it shows it again after a sale with 10,00 off.
	 */
	@Test
	void vendaPagaReabertaGuardaSeuDesconto() throws Exception {
		LayoutsTeste.iniciarFx();
		BancoLocalTeste.novo();
		ClienteTO cliente = BancoLocalTeste.cliente("Julia");
		ServicoTO corte = BancoLocalTeste.servico("Corte Feminino", 100);
		FuncionarioTO ana = BancoLocalTeste.funcionario("Ana");
		VendaTO paga = novaVenda(cliente, 20, BancoLocalTeste.servicoVenda(corte, ana, 200));
		pagar(paga, 180);
		VendaTO outra = novaVenda(cliente, 10, BancoLocalTeste.servicoVenda(corte, ana, 60));
		List<String> vistos = LayoutsTeste.noFx(() -> {
			Stage janela = janelaPrincipal();
			VendaCadastrarParte3 parte3 = new VendaCadastrarParte3();
			List<String> l = new ArrayList<>();
			for (VendaTO v : List.of(paga, outra, paga)) {
				parte3.setVenda(janela, v);
				l.add(NumberUtils.realToString(v.getDesconto()) + ((Label) campo(parte3, "txtPendenciaCredito")).getText());
			}
			fecharJanelas();
			return l;
		});
		assertEquals(NumberUtils.realToString(20), vistos.get(0));
		assertEquals(NumberUtils.realToString(20), vistos.get(2));
	}

	/** An edited product line of two employees, one of them then taken off, is confirmed with the other one alone. */
	@Test
	void produtoAlteradoSemUmFuncionarioNaoGuardaOTirado() throws Exception {
		LayoutsTeste.iniciarFx();
		BancoLocalTeste.novo();
		FuncionarioTO ana = BancoLocalTeste.funcionario("Ana");
		VendaProdutoTO item = new VendaProdutoTO();
		item.setProduto(BancoLocalTeste.produto("Shampoo Neutro", 25, 0, 10));
		item.setQuantidade(1);
		item.setValor(25);
		item.setFuncionario1(ana);
		item.setFuncionario2(BancoLocalTeste.funcionario("Bia"));
		List<VendaProdutoTO> confirmados = new ArrayList<>();
		LayoutsTeste.noFx(() -> {
			VendaCadastrarAdicionarProduto view = new VendaCadastrarAdicionarProduto(item);
			view.setAction(new VendaCadastrarAdicionarProduto.OnAction() {
				public void onConfirmar(VendaProdutoTO produto) { confirmados.add(produto); }
				public void onCancelar() { }
			});
			SelectMultiObjectControl<FuncionarioTO> funcionarios = (SelectMultiObjectControl<FuncionarioTO>) campo(view, "selectFuncionarios");
			funcionarios.clearData();
			funcionarios.addValue(ana);
			view.confirmar(null);
			return null;
		});
		Thread.sleep(1000);
		assertEquals(1, confirmados.size());
		assertEquals(ana.getId(), confirmados.get(0).getFuncionario1().getId());
		assertNull(confirmados.get(0).getFuncionario2());
	}

	/** A client's last open session of a package, once used in the sale, cannot be used a second time. */
	@Test
	void sessaoDePacoteNaoSeUsaAlemDasQueOClienteTem() throws Exception {
		LayoutsTeste.iniciarFx();
		BancoLocalTeste.novo();
		FuncionarioTO ana = BancoLocalTeste.funcionario("Ana");
		ClientePacoteSessaoAbertoTO sessao = new ClientePacoteSessaoAbertoTO();
		sessao.setServico(BancoLocalTeste.servico("Escova", 50));
		sessao.setQuantidade(1);
		ClienteTO cliente = BancoLocalTeste.cliente("Marta Lima");
		cliente.setSessoesAberto(new ArrayList<>(List.of(sessao)));
		VendaTO venda = new VendaTO();
		venda.setCliente(cliente);
		List<VendaServicoTO> usadas = new ArrayList<>();
		VendaCadastrarAdicionarSessao view = LayoutsTeste.noFx(() -> {
			janelaPrincipal();
			VendaCadastrarAdicionarSessao v = new VendaCadastrarAdicionarSessao();
			v.setAction(new VendaCadastrarAdicionarSessao.OnAction() {
				public void onConfirmar(VendaServicoTO servico) { usadas.add(servico); }
				public void onCancelar() { }
			});
			v.setVenda(venda);
			return v;
		});
		Method usar = VendaCadastrarAdicionarSessao.class.getDeclaredMethod("setDataSessao", ClientePacoteSessaoAbertoTO.class);
		usar.setAccessible(true);
		for (int vez = 0; vez < 2; vez++) {
			LayoutsTeste.noFx(() -> {
				usar.invoke(view, sessao);
				for (Node dialogo : Window.getWindows().stream().flatMap(w -> w.getScene().getRoot().lookupAll("*").stream())
						.filter(n -> n instanceof VendaCadastrarAdicionarSessaoFuncionarios).collect(Collectors.toList())) {
					((SelectObjectControl<FuncionarioTO>) campo(dialogo, "selectFuncionario")).setValue(ana);
					((VendaCadastrarAdicionarSessaoFuncionarios) dialogo).confirmar(null);
				}
				return null;
			});
			Thread.sleep(1000);
		}
		LayoutsTeste.noFx(() -> { fecharJanelas(); return null; });
		assertEquals(1, usadas.size());
		assertEquals(0, sessao.getQuantidade());
	}

	/** A keyword changed in the more-options form is the one searched, and one cleared there is searched no more. */
	@Test
	void palavraChaveDoFiltroDeVendasEAQueSePesquisa() throws Exception {
		LayoutsTeste.iniciarFx();
		List<String> pesquisadas = LayoutsTeste.noFx(() -> {
			VendaTOP pesquisa = new VendaTOP();
			pesquisa.setPalavraChave("corte");
			VendaPesquisarFiltro filtro = new VendaPesquisarFiltro();
			filtro.fromObject(pesquisa);
			TextArea palavraChave = (TextArea) campo(filtro, "titlePalavraChave");
			palavraChave.setText("escova");
			List<String> l = new ArrayList<>();
			l.add(filtro.toObject().getPalavraChave());
			palavraChave.setText("");
			l.add(filtro.toObject().getPalavraChave());
			return l;
		});
		assertEquals("escova", pesquisadas.get(0));
		assertNull(pesquisadas.get(1));
	}

	/** Names the picker suggests for the text typed into it. */
	private static String sugestoes(Object select, String texto) throws Exception {
		SelectObjectControl<Object> s = (SelectObjectControl<Object>) select;
		return LayoutsTeste.noFx(() -> {
			s.getEditor().setText(texto);
			return s.getCollection().stream().map(o -> s.getStringConverter().toString(o)).collect(Collectors.toList()).toString();
		});
	}

	/**
	 * The purchase search: a purchase of 10,10 + 20,20 paid with 30,30 gets no difference icon, only
	 * its status; and the more-options form reloaded after the NF and date chips are removed does not
	 * write them back into the search.
	 */
	@Test
	void pesquisaDeComprasMostraSoOQueValeAgora() throws Exception {
		LayoutsTeste.iniciarFx();
		CompraTO compra = new CompraTO();
		compra.setEmissao(new Date());
		compra.setTotalValorItem(10.1);
		compra.setTotalValorProduto(20.2);
		compra.setTotalFinanceiro(30.3);
		int icones = LayoutsTeste.noFx(() -> {
			CompraPesquisarComprasItem item = new CompraPesquisarComprasItem();
			item.setData(compra);
			return ((HBox) campo(item, "panelFinanceiro")).getChildren().size();
		});
		assertEquals(1, icones);

		CompraTOP pesquisa = LayoutsTeste.noFx(() -> {
			CompraTOP comCriterios = new CompraTOP();
			comCriterios.setNf("123");
			comCriterios.setDataDe(new Date());
			comCriterios.setDataAte(new Date());
			CompraPesquisarFiltro filtro = new CompraPesquisarFiltro();
			filtro.fromObject(comCriterios);
			filtro.clear(comCriterios, "nf");
			filtro.clear(comCriterios, "data");
			filtro.fromObject(comCriterios);
			return filtro.toObject();
		});
		assertEquals("", pesquisa.getNf() == null ? "" : pesquisa.getNf());
		assertNull(pesquisa.getDataDe());
		assertNull(pesquisa.getDataAte());
	}

	private static Object campo(Object dono, String nome) throws Exception {
		Field f = dono.getClass().getDeclaredField(nome);
		f.setAccessible(true);
		return f.get(dono);
	}
}
