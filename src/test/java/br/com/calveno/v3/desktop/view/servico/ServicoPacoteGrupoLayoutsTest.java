package br.com.calveno.v3.desktop.view.servico;

import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.itemPacote;
import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.pacote;
import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.produto;
import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.servico;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calveno.v3.desktop.bd.BancoLocalTeste;
import br.com.calveno.v3.desktop.modelo.GrupoServico;
import br.com.calveno.v3.desktop.modelo.Servico;
import br.com.calveno.v3.desktop.modelo.to.GrupoServicoTO;
import br.com.calveno.v3.desktop.modelo.to.PacoteTO;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoProdutoConsumoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoPromocaoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResSimNao;
import br.com.calveno.v3.desktop.res.ResTipoComissaoAjudante;
import br.com.calveno.v3.desktop.view.LayoutsTeste;
import br.com.calveno.v3.desktop.view.cliente.ClientePesquisar;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.fornecedor.FornecedorPesquisar;
import br.com.calveno.v3.desktop.view.funcionario.FuncionarioPesquisar;
import br.com.calveno.v3.desktop.view.grupo.GrupoServicoPesquisar;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.main.MainLogged;
import br.com.calveno.v3.desktop.view.main.MainLoggedTitleBar;
import br.com.calveno.v3.desktop.view.main.ViewLogged;
import br.com.calveno.v3.desktop.view.node.ListCellDragDrop;
import br.com.calveno.v3.desktop.view.pacote.PacoteAlterar;
import br.com.calveno.v3.desktop.view.pacote.PacoteCadastrar;
import br.com.calveno.v3.desktop.view.pacote.PacoteDetalhe;
import br.com.calveno.v3.desktop.view.pacote.PacotePesquisar;
import br.com.calveno.v3.desktop.view.produto.ProdutoPesquisar;

import com.sun.javafx.scene.input.DragboardHelper;
import com.sun.javafx.tk.Toolkit;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.ListCell;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

/**
 * Every layout that the classes of view/servico, view/pacote, view/grupo load exists and loads with its controller;
 * the search, detail and action bar of the service and package screens; the group, promotion and
 * category searches and the package forms' lists.
 */
class ServicoPacoteGrupoLayoutsTest {

	@Test
	void cadaLayoutCarregaComSeuControlador() throws Exception {
		LayoutsTeste.Resultado r = LayoutsTeste.carregar("servico", "pacote", "grupo");
		assertEquals(29, r.quantos("servico"));
		assertEquals(6, r.quantos("pacote"));
		assertEquals(12, r.quantos("grupo"));
		assertEquals("[]", r.falhas.toString());
	}

	/** Back from the package form the title bar is asked for again, and its search still filters. */
	@Test
	void buscaDePacotesDepoisDoFormulario() throws Exception {
		LayoutsTeste.iniciarFx();
		BancoLocalTeste.novo();
		ServicoTO corte = servico("Corte", 250);
		pacote("Noiva", 200, itemPacote(corte, 1, 200));
		PacotePesquisar tela = LayoutsTeste.noFx(() -> {
			PacotePesquisar t = new PacotePesquisar();
			t.getTitleBar();
			return t;
		});
		Thread.sleep(1500);
		assertEquals(0, (int) LayoutsTeste.noFx(() -> {
			((TextField) tela.getTitleBar().lookup(".text-field")).setText("xyz");
			return ((ListView<?>) campo(PacotePesquisar.class, tela, "listPacotes")).getItems().size();
		}));
	}

	/** Reselected after a package of one service came back from the form, a package of three shows the original price and discount on every row. */
	@Test
	void detalheDoPacoteMostraPrecoEDescontoEmCadaLinha() throws Exception {
		LayoutsTeste.iniciarFx();
		BancoLocalTeste.novo();
		ServicoTO corte = servico("Corte", 250), escova = servico("Escova", 100), manicure = servico("Manicure", 50);
		PacoteTO escovas = pacote("Escovas", 450, itemPacote(escova, 5, 90));
		PacoteTO noiva = pacote("Noiva", 840, itemPacote(corte, 2, 200), itemPacote(manicure, 3, 40), itemPacote(escova, 4, 80));
		PacoteDetalhe detalhe = LayoutsTeste.noFx(() -> {
			PacoteDetalhe d = new PacoteDetalhe();
			Stage stage = new Stage();
			stage.setScene(new Scene(d.getRoot(), 1200, 600));
			stage.show();
			d.setData(noiva);
			return d;
		});
		Thread.sleep(1000);
		// the package form hands back a package while the search screen is hidden
		LayoutsTeste.noFx(() -> {
			detalhe.getRoot().setVisible(false);
			detalhe.setData(escovas);
			return null;
		});
		Thread.sleep(1000);
		LayoutsTeste.noFx(() -> {
			detalhe.getRoot().setVisible(true);
			detalhe.setData(noiva);
			return null;
		});
		Thread.sleep(1000);
		assertEquals(List.of("R$ 250,00", "20,00% off", "R$ 50,00", "20,00% off", "R$ 100,00", "20,00% off"), LayoutsTeste.noFx(() -> detalhe.getRoot().lookupAll(".table-cell").stream()
				.map(n -> (TableCell<?, ?>) n).filter(c -> c.getIndex() >= 0 && c.getIndex() < 3 && coluna(c) >= 3)
				.sorted(Comparator.comparingInt(c -> c.getIndex() * 10 + coluna(c))).map(TableCell::getText).collect(Collectors.toList())));
	}

	/** In table mode with a service still selected, Voltar from Grupos brings back Promoções, Pacotes and Grupos. */
	@Test
	void barraDeServicosDepoisDeVoltarNaTabela() throws Exception {
		LayoutsTeste.iniciarFx();
		BancoLocalTeste.novo();
		servico("Corte", 250);
		VBox action = LayoutsTeste.noFx(() -> (VBox) campo(MainLogged.class, LayoutsTeste.mainLogged(), "action"));
		ServicoPesquisar tela = LayoutsTeste.noFx(() -> {
			ServicoPesquisar t = new ServicoPesquisar();
			t.show();
			return t;
		});
		Thread.sleep(1500);
		assertEquals(3, (int) LayoutsTeste.noFx(() -> {
			((ListView<?>) campo(ServicoPesquisar.class, tela, "listServicos")).getSelectionModel().select(0);
			new GrupoServicoPesquisar().show();
			MainLogged.closeCurrentNode();
			return action.getChildren().size();
		}));
	}

	private static int coluna(TableCell<?, ?> c) {
		return c.getTableView().getColumns().indexOf(c.getTableColumn());
	}

	private static Object campo(Class<?> classe, Object objeto, String nome) throws Exception {
		Field f = classe.getDeclaredField(nome);
		f.setAccessible(true);
		return f.get(objeto);
	}

	/** Asked for their title bars again, as after another screen and Voltar, the group and promotion searches still filter. */
	@Test
	void buscasDeGruposEPromocoesDepoisDeVoltar() throws Exception {
		LayoutsTeste.iniciarFx();
		BancoLocalTeste.novo();
		grupo("Cabelos", "cabelo");
		ServicoPromocaoTO natal = new ServicoPromocaoTO();
		natal.setNome("Natal");
		natal.setValidoPara("todos_dias");
		natal.setTipo("porcentagem");
		natal.setValor(10);
		assertNotNull(new Servico().cadastrarPromocao(natal));
		List<ViewLogged> telas = LayoutsTeste.noFx(() -> {
			List<ViewLogged> t = List.of(new GrupoServicoPesquisar(), new ServicoPromocao());
			t.forEach(v -> ((MainLoggedTitleBar) v).getTitleBar());
			return t;
		});
		Thread.sleep(1500);
		assertEquals(List.of(0, 0), LayoutsTeste.noFx(() -> {
			for (ViewLogged v : telas) ((TextField) ((MainLoggedTitleBar) v).getTitleBar().lookup(".text-field")).setText("xyz");
			return List.of(((TableView<?>) campo(GrupoServicoPesquisar.class, telas.get(0), "tblGrupos")).getItems().size(),
					((TableView<?>) campo(ServicoPromocao.class, telas.get(1), "tblPromocao")).getItems().size());
		}));
	}

	/** Clicking the code header of the group search to sort it descending lists Cabelos before Barba. */
	@Test
	void gruposOrdenadosPeloCodigo() throws Exception {
		LayoutsTeste.iniciarFx();
		BancoLocalTeste.novo();
		grupo("Barba", "barbearia");
		grupo("Cabelos", "cabelo");
		GrupoServicoPesquisar tela = LayoutsTeste.noFx(GrupoServicoPesquisar::new);
		Thread.sleep(1500);
		assertEquals("Cabelos", LayoutsTeste.noFx(() -> {
			@SuppressWarnings("unchecked")
			TableView<GrupoServicoTO> tbl = (TableView<GrupoServicoTO>) campo(GrupoServicoPesquisar.class, tela, "tblGrupos");
			TableColumn<GrupoServicoTO, ?> codigo = tbl.getColumns().get(2);
			codigo.setSortType(TableColumn.SortType.DESCENDING);
			tbl.getSortOrder().setAll(List.of(codigo));
			return tbl.getItems().get(0).getCodigo();
		}));
	}

	/** With a service in a Cabelo group and one without a group, choosing Cabelo lists the first; choosing it again lists both, once each. */
	@Test
	void categoriaComServicoSemGrupo() throws Exception {
		LayoutsTeste.iniciarFx();
		BancoLocalTeste.novo();
		servico("Massagem", 50);
		ServicoTO corte = new ServicoTO();
		corte.setNome("Corte");
		corte.setGrupo(grupo("Cabelos", "cabelo"));
		assertNotNull(new Servico().cadastrar(corte));
		assertEquals(List.of("[Corte]", "[Corte, Massagem]"), servicosACadaClique("cabelo", "cabelo"));
	}

	/** Opens the service search and clicks the categories in turn; the services listed after each click. */
	private static List<String> servicosACadaClique(String... cliques) throws Exception {
		ServicoPesquisar tela = LayoutsTeste.noFx(() -> {
			ServicoPesquisar t = new ServicoPesquisar();
			t.getTitleBar();
			t.onShow();
			return t;
		});
		Thread.sleep(1500);
		return LayoutsTeste.noFx(() -> {
			@SuppressWarnings("unchecked")
			ListView<String> categorias = (ListView<String>) campo(ServicoPesquisar.class, tela, "listCategorias");
			ListView<?> servicos = (ListView<?>) campo(ServicoPesquisar.class, tela, "listServicos");
			List<String> vistos = new ArrayList<>();
			for (String categoria : cliques) {
				ListCell<String> celula = categorias.getCellFactory().call(categorias);
				celula.updateListView(categorias);
				celula.updateIndex(categorias.getItems().indexOf(Res.getString(categoria)));
				celula.fireEvent(new MouseEvent(MouseEvent.MOUSE_PRESSED, 0, 0, 0, 0, MouseButton.PRIMARY, 1, false, false, false, false, true, false, false, false, false, false, null));
				vistos.add(nomes(servicos.getItems()));
			}
			return vistos;
		});
	}

	private static GrupoServicoTO grupo(String codigo, String categoria) {
		GrupoServicoTO grupo = new GrupoServicoTO();
		grupo.setCodigo(codigo);
		grupo.setCategoria(categoria);
		assertNotNull(new GrupoServico().cadastrar(grupo));
		return grupo;
	}

	/** Under the search "mech", dragging Mechas into a new package moves Mechas and leaves Corte offered. */
	@Test
	void arrastarSobBuscaMoveOServicoArrastado() throws Exception {
		LayoutsTeste.iniciarFx();
		BancoLocalTeste.novo();
		servico("Corte", 50);
		servico("Mechas", 200);
		PacoteCadastrar form = LayoutsTeste.noFx(() -> {
			Main.setStage(new Stage());
			return new PacoteCadastrar();
		});
		Thread.sleep(1500);
		assertEquals("[Corte]", nomes(arrastarSobBusca(PacoteCadastrar.class, form, "mech", "listServicos", "tblPacoteServico")));
	}

	/** A row removed in the package edit form stays in the package, which Cancelar leaves as saved. */
	@Test
	void linhaRemovidaNaAlteracaoFicaNoPacote() throws Exception {
		LayoutsTeste.iniciarFx();
		BancoLocalTeste.novo();
		PacoteTO noiva = pacote("Noiva", 450, itemPacote(servico("Corte", 250), 1, 250), itemPacote(servico("Escova", 100), 2, 100));
		PacoteAlterar form = alteracaoNaJanela(noiva);
		LayoutsTeste.noFx(() -> {
			TableView<?> tabela = (TableView<?>) campo(PacoteAlterar.class, form, "tblPacoteServico");
			tabela.layout();
			((Button) tabela.lookup(".btn-only-image-transparent")).fire();
			form.getRoot().getScene().getWindow().hide();
			return null;
		});
		assertEquals(2, noiva.getListaServicos().size());
	}

	/** The package's edit form, shown in a window, once its lists have loaded. */
	private static PacoteAlterar alteracaoNaJanela(PacoteTO pacote) throws Exception {
		PacoteAlterar form = LayoutsTeste.noFx(() -> {
			PacoteAlterar f = new PacoteAlterar(pacote);
			Stage stage = new Stage();
			stage.setScene(new Scene((Parent) f.getRoot(), 1200, 600));
			stage.show();
			return f;
		});
		Thread.sleep(1500);
		return form;
	}

	/** Once the services load, both package forms show the "no services" panel for an empty service list, not a spinner. */
	@Test
	void listaDeServicosDoPacoteSemSpinnerDepoisDeCarregar() throws Exception {
		LayoutsTeste.iniciarFx();
		BancoLocalTeste.novo();
		PacoteTO noiva = pacote("Noiva", 250, itemPacote(servico("Corte", 250), 1, 250));
		PacoteCadastrar novo = LayoutsTeste.noFx(PacoteCadastrar::new);
		PacoteAlterar alterar = LayoutsTeste.noFx(() -> new PacoteAlterar(noiva));
		Thread.sleep(1500);
		assertFalse(((ListView<?>) campo(PacoteCadastrar.class, novo, "listServicos")).getPlaceholder() instanceof ProgressIndicator);
		assertFalse(((ListView<?>) campo(PacoteAlterar.class, alterar, "listServicos")).getPlaceholder() instanceof ProgressIndicator);
	}

	/** The package edit form offers only the services not in the package, and a removed row's service once. */
	@Test
	void alteracaoOfereceSoServicosForaDoPacote() throws Exception {
		LayoutsTeste.iniciarFx();
		BancoLocalTeste.novo();
		servico("Manicure", 50);
		PacoteTO noiva = pacote("Noiva", 250, itemPacote(servico("Corte", 250), 1, 250));
		PacoteAlterar form = alteracaoNaJanela(noiva);
		ListView<?> lista = (ListView<?>) campo(PacoteAlterar.class, form, "listServicos");
		assertEquals(List.of("[Manicure]", "[Manicure, Corte]"), LayoutsTeste.noFx(() -> {
			String antes = nomes(lista.getItems());
			TableView<?> tabela = (TableView<?>) campo(PacoteAlterar.class, form, "tblPacoteServico");
			tabela.layout();
			((Button) tabela.lookup(".btn-only-image-transparent")).fire();
			return List.of(antes, nomes(lista.getItems()));
		}));
	}

	/** With every row removed, the package edit form's table shows the drag hint, not a spinner. */
	@Test
	void tabelaEsvaziadaNaAlteracaoMostraADica() throws Exception {
		LayoutsTeste.iniciarFx();
		BancoLocalTeste.novo();
		PacoteTO noiva = pacote("Noiva", 250, itemPacote(servico("Corte", 250), 1, 250));
		PacoteAlterar form = alteracaoNaJanela(noiva);
		TableView<?> tabela = (TableView<?>) campo(PacoteAlterar.class, form, "tblPacoteServico");
		assertFalse(LayoutsTeste.noFx(() -> {
			tabela.layout();
			((Button) tabela.lookup(".btn-only-image-transparent")).fire();
			return tabela.getPlaceholder() instanceof ProgressIndicator;
		}));
	}

	/** A service that consumes Shampoo offers the other two products; under the search "esm", dragging Esmalte in leaves Condicionador offered. */
	@Test
	void consumoOfereceSoOsOutrosEArrastaOProduto() throws Exception {
		LayoutsTeste.iniciarFx();
		BancoLocalTeste.novo();
		ServicoTO hidratacao = servico("Hidratação", 80);
		ServicoProdutoConsumoTO shampoo = new ServicoProdutoConsumoTO();
		shampoo.setServico(hidratacao);
		shampoo.setProduto(produto("Shampoo Hidratante", 30, 0, 10));
		shampoo.setQuantidade(1);
		assertTrue(new Servico().cadastrarProduto(shampoo));
		produto("Condicionador Nutritivo", 30, 0, 10);
		produto("Esmalte Vermelho", 10, 0, 10);
		ServicoDetalheProdutoConsumo consumo = LayoutsTeste.noFx(() -> {
			Main.setStage(new Stage());
			ServicoDetalheProdutoConsumo c = new ServicoDetalheProdutoConsumo();
			c.setData(hidratacao);
			return c;
		});
		Thread.sleep(1500);
		assertEquals("[Condicionador Nutritivo]", arrastarSobBusca(ServicoDetalheProdutoConsumo.class, consumo, "esm", "listProdutos", "tblProdutoConsumo").stream()
				.map(p -> ((ProdutoTO) p).getDescricao()).collect(Collectors.toList()).toString());
	}

	/** After another service was selected and Mechas again, the X on a consumption row still removes it. */
	@Test
	void xDoConsumoRemoveDepoisDeOutraSelecao() throws Exception {
		LayoutsTeste.iniciarFx();
		BancoLocalTeste.novo();
		ServicoTO mechas = servico("Mechas", 200), corte = servico("Corte feminino", 80);
		for (String descricao : new String[] { "Descolorante", "Tonalizante" }) {
			ServicoProdutoConsumoTO consumo = new ServicoProdutoConsumoTO();
			consumo.setServico(mechas);
			consumo.setProduto(produto(descricao, 30, 0, 10));
			consumo.setQuantidade(1);
			assertTrue(new Servico().cadastrarProduto(consumo));
		}
		Stage stage = LayoutsTeste.noFx(Stage::new);
		ServicoDetalheProdutoConsumo tela = LayoutsTeste.noFx(() -> {
			ServicoDetalheProdutoConsumo t = new ServicoDetalheProdutoConsumo();
			stage.setScene(new Scene(t.getRoot(), 1000, 600));
			stage.show();
			Main.setStage(stage);
			return t;
		});
		for (ServicoTO servico : List.of(mechas, corte, mechas)) {
			LayoutsTeste.noFx(() -> {
				tela.setData(servico);
				return null;
			});
			Thread.sleep(1000);
		}
		System.gc();
		assertEquals(1, (int) LayoutsTeste.noFx(() -> {
			TableView<?> tabela = (TableView<?>) campo(ServicoDetalheProdutoConsumo.class, tela, "tblProdutoConsumo");
			tabela.layout();
			((Button) tabela.lookup(".btn-only-image-transparent")).fire();
			stage.hide();
			return tabela.getItems().size();
		}));
	}

	/**
	 * Types texto in the screen's search, drags the first row offered onto the table as the list's cell does (the row and its
	 * index on the dragboard), confirms quantity 1, clears the search and returns the rows offered then.
	 */
	private static List<?> arrastarSobBusca(Class<?> classe, Object tela, String texto, String lista, String tabela) throws Exception {
		TextField busca = (TextField) campo(classe, tela, "txtPesquisar");
		ListView<?> oferecidos = (ListView<?>) campo(classe, tela, lista);
		Node destino = (Node) campo(classe, tela, tabela);
		LayoutsTeste.noFx(() -> {
			busca.setText(texto);
			Dragboard db = DragboardHelper.createDragboard(Toolkit.getToolkit().createLocalClipboard());
			db.setContent(Map.of(ListCellDragDrop.DATA_FORMAT_LIST, oferecidos.getItems().get(0), ListCellDragDrop.DATA_FORMAT_LIST_INDEX, 0));
			destino.fireEvent(new DragEvent(DragEvent.DRAG_DROPPED, db, 0, 0, 0, 0, TransferMode.MOVE, oferecidos, destino, null));
			Parent dialogo = Window.getWindows().stream().filter(w -> w instanceof BubbleDialog && w.isShowing()).findFirst().get().getScene().getRoot();
			((TextField) dialogo.lookup("#txtQuantidade")).setText("1");
			dialogo.lookupAll(".button").stream().map(b -> (Button) b).filter(Button::isDefaultButton).findFirst().get().fire();
			return null;
		});
		Thread.sleep(1000);
		return LayoutsTeste.noFx(() -> {
			busca.setText("");
			return new ArrayList<>(oferecidos.getItems());
		});
	}

	/** Edited to "no helper" and no return reminder, a service saves neither its helper nor its reminder days. */
	@Test
	@SuppressWarnings("unchecked")
	void alteracaoSemAjudanteNemRetornoLimpaOsDoisNoBanco() throws Exception {
		LayoutsTeste.iniciarFx();
		BancoLocalTeste.novo();
		ServicoTO corte = new ServicoTO();
		corte.setNome("Corte");
		corte.setTipoComissaoAjudante("individual");
		corte.setQuantidadeAjudante(1);
		corte.setServicoAjudante("Assistente");
		corte.setComissaoAjudante(10);
		corte.setNotRetornoDias(30);
		assertNotNull(new Servico().cadastrar(corte));
		LayoutsTeste.noFx(() -> {
			ServicoAlterar form = new ServicoAlterar(corte);
			((ComboBox<String>) campo(ServicoAlterar.class, form, "cmbAjudante")).getSelectionModel().select(ResTipoComissaoAjudante.getNaoPossuiAjudante());
			((ComboBox<String>) campo(ServicoAlterar.class, form, "cmbNotificarRetorno")).getSelectionModel().select(ResSimNao.getNao());
			((Parent) form.getTitleBar()).lookupAll(".button").stream().map(b -> (Button) b).filter(b -> Res.getString("confirmar").equals(b.getText())).findFirst().get().fire();
			return null;
		});
		ServicoTO salvo = new Servico().pesquisar().get(0);
		assertEquals("[, 0.0, 0]", List.of(salvo.getServicoAjudante() == null ? "" : salvo.getServicoAjudante(), salvo.getComissaoAjudante(), salvo.getNotRetornoDias()).toString());
	}

	/** The names of the services, as "[A, B]". */
	private static String nomes(List<?> servicos) {
		return servicos.stream().map(s -> ((ServicoTO) s).getNome()).collect(Collectors.toList()).toString();
	}

	/** Cabelo and Depilação chosen list the services of both; Depilação clicked off lists Cabelo's again. */
	@Test
	void variasCategoriasFiltram() throws Exception {
		LayoutsTeste.iniciarFx();
		BancoLocalTeste.novo();
		servico("Massagem", 50);
		for (String[] s : new String[][] { { "Corte", "cabelo" }, { "Perna", "depilacao" } }) {
			ServicoTO servico = new ServicoTO();
			servico.setNome(s[0]);
			servico.setGrupo(grupo(s[0] + "s", s[1]));
			assertNotNull(new Servico().cadastrar(servico));
		}
		assertEquals(List.of("[Corte]", "[Corte, Perna]", "[Corte]"), servicosACadaClique("cabelo", "depilacao", "depilacao"));
	}

	/** In each list/detail screen, hiding the list gives the detail the window's whole width and showing it brings the list back;
	 * the detail paints a background over the hidden list. */
	@Test
	void esconderListaDaAoDetalheAJanelaInteira() throws Exception {
		LayoutsTeste.iniciarFx();
		BancoLocalTeste.novo();
		for (Callable<ViewLogged> tela : List.<Callable<ViewLogged>>of(ClientePesquisar::new, FornecedorPesquisar::new, FuncionarioPesquisar::new, PacotePesquisar::new, ProdutoPesquisar::new, ServicoPesquisar::new))
			assertEquals(List.of(0.0, 1400.0, 320.0, true), LayoutsTeste.noFx(() -> {
				Parent root = (Parent) tela.call().getRoot();
				Stage stage = new Stage();
				stage.setScene(new Scene(root, 1400, 800));
				stage.show();
				Button toogle = root.lookupAll(".button").stream().map(b -> (Button) b).filter(b -> b.getTooltip() != null && Res.getString("mostrar_esconder_lista").equals(b.getTooltip().getText())).findFirst().get();
				toogle.fire();
				root.layout();
				Bounds detalhe = root.lookup("#contentDetalhe").localToScene(root.lookup("#contentDetalhe").getLayoutBounds());
				toogle.fire();
				root.layout();
				stage.hide();
				return List.of(detalhe.getMinX(), detalhe.getMaxX(), root.lookup("#panelList").getLayoutBounds().getWidth(), ((Region) root.lookup("#contentDetalhe")).getBackground() != null);
			}));
	}
}
