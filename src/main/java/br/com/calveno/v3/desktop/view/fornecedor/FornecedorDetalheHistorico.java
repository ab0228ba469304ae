/*
 * Loads a supplier's purchase history into a TreeView on a background Task, and overlays progress,
 * empty and reload nodes on the StackPane root while it runs. setData stores the supplier, clears
 * the tree, cancels any earlier search and starts a new BuscandoCompras on its own thread. That
 * task queries the supplier's purchases and builds one subtree per purchase: an optional "ITEM"
 * header, the products, the items, a financial header, then the payments. On success the tree root
 * is set and TreeCompraFactory cells pick a view for each node from its runtime type.
 */
package br.com.calveno.v3.desktop.view.fornecedor;

import br.com.calveno.v3.desktop.modelo.Compra;
import br.com.calveno.v3.desktop.modelo.to.CompraItemTO;
import br.com.calveno.v3.desktop.modelo.to.CompraProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.CompraTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.modelo.to.FornecedorTO;
import br.com.calveno.v3.desktop.modelo.top.CompraTOP;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.NoContentRecarregar;
import br.com.calveno.v3.desktop.view.utils.PanelNoContent;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;

import java.io.IOException;
import java.util.ArrayList;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.layout.StackPane;
import javafx.util.Callback;

/**
 * Panel de histórico de compras do fornecedor. Mostra árvore usando componente
 * TreeView.
 *
 */
public class FornecedorDetalheHistorico {

	/**
	 * Injected by the FXML loader in the constructor; the search result becomes its root.
	 */
	@FXML
	private TreeView<Object> treeCompra;

	/**
	 * Supplier being shown; the background task and the reload button both read this field, not a
	 * copy.
	 */
	private FornecedorTO fornecedor;

	/**
	 * Placeholder nodes are added here as extra children, so they are stacked above the tree.
	 */
	private StackPane root;

	/**
	 * Most recent search; setData and onClosed flag and cancel it before it is replaced or the
	 * screen closes.
	 */
	private BuscandoCompras taskPesquisa;

	/**
	 * The three nodes below are the placeholders that setPlaceHolder switches between.
	 */
	private Node noContent;

	private Node reload;

	private ProgressIndicator progress;

	public FornecedorDetalheHistorico() {
		// The controller is set before load so the @FXML fields are injected while it runs.
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("fornecedor/fornecedor_detalhe_historico.fxml");
		fxmlLoader.setController(this);
		try {
			root = (StackPane) fxmlLoader.load();
		} catch (IOException e) {
			// Wrapped as unchecked, so a missing or broken FXML makes the constructor throw.
			throw new RuntimeException(e);
		}

		loadStylesheet();

		noContent = new PanelNoContent(Res.getClasspathImage("no_content_historico_fornecedor.png"),
				Res.getString("nenhum_historico_fornecedor"), Res.getString("nenhum_historico_fornecedor_dica"))
						.getRoot();

		progress = ResGraphic.getProgressPesquisa();

		// The reload button reruns the search for the current supplier after its base handling.
		reload = new NoContentRecarregar() {

			@Override
			protected void reload(ActionEvent event) {
				super.reload(event);
				setData(fornecedor);
			}

		}.getRoot();

	}

	private void loadStylesheet() {
		Res.addStylesheet(root, "view_detalhe_fornecedor_historico.css");
	}

	/**
	 * Retorna panel de conteúdo principal
	 *
	 * @return panel de conteúdo principal
	 */
	public StackPane getRoot() {
		return root;
	}

	/**
	 * Leaves exactly the given placeholder among noContent, progress and reload in root and
	 * removes the other two; null removes all three. The contains checks keep each node from being
	 * added twice.
	 */
	private void setPlaceHolder(Node placeHolder) {
		if (placeHolder == noContent && !root.getChildren().contains(noContent)) {
			root.getChildren().add(noContent);
		} else if (placeHolder != noContent && root.getChildren().contains(noContent)) {
			root.getChildren().remove(noContent);
		}

		if (placeHolder == progress && !root.getChildren().contains(progress)) {
			root.getChildren().add(progress);
		} else if (placeHolder != progress && root.getChildren().contains(progress)) {
			root.getChildren().remove(progress);
		}

		if (placeHolder == reload && !root.getChildren().contains(reload)) {
			root.getChildren().add(reload);
		} else if (placeHolder != reload && root.getChildren().contains(reload)) {
			root.getChildren().remove(reload);
		}
	}

	/**
	 * Define dados a serem exibidos pela árvore. Os dados são populados de forma
	 * assíncrona, setando a progress bar e registrando task de pesquisa.
	 *
	 * @param fornecedor
	 *            fornecedor
	 */
	public void setData(FornecedorTO fornecedor) {
		this.fornecedor = fornecedor;

		// Clears the old supplier's tree so it is not visible while the new search runs.
		treeCompra.setRoot(null);

		if (taskPesquisa != null) {
			// The flag is set before cancel() so the old task's succeeded and failed do nothing
			// even if they still run.
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}

		// The task constructor shows the progress placeholder, touching the scene graph on the
		// calling thread.
		taskPesquisa = new BuscandoCompras();

		// Each setData starts a separate thread.
		Thread th = new Thread(taskPesquisa);
		th.start();
	}

	class BuscandoCompras extends Task<TreeItem<Object>> {

		/**
		 * Marks a task that was replaced or closed; checked at the start of succeeded and failed
		 * so a stale result cannot overwrite a newer one.
		 */
		public boolean cancel = false;

		public BuscandoCompras() {
			setPlaceHolder(progress);
		}

		@Override
		protected TreeItem<Object> call() throws Exception {
			// Runs on the background thread; it only builds TreeItems and does not touch the
			// visible tree.
			Compra compraDAO = new Compra();

			CompraTOP pesquisa = new CompraTOP();
			// The filter is cleared first so only this supplier's purchases are searched.
			pesquisa.getFornecedor().clear();
			pesquisa.getFornecedor().add(fornecedor);

			ArrayList<CompraTO> compras = compraDAO.pesquisar(pesquisa);

			TreeItem<Object> rootNode = new TreeItem<Object>();

			for (CompraTO compra : compras) {
				TreeItem<Object> treeItemCompra = new TreeItem<Object>(compra);
				rootNode.getChildren().add(treeItemCompra);

				// Gives one "ITEM" header per purchase, shared by products and items. Example: 2
				// products and 1 item give ITEM, P1, P2, I1; with neither, no header is added.
				boolean addCabItem = false;

				for (CompraProdutoTO compraProduto : compra.getProdutos()) {

					if (!addCabItem) {
						TreeItem<Object> treeItemCompraProdutoCab = new TreeItem<Object>(ITEM);
						treeItemCompra.getChildren().add(treeItemCompraProdutoCab);

						addCabItem = true;
					}

					TreeItem<Object> treeItemCompraProduto = new TreeItem<Object>(compraProduto);
					treeItemCompra.getChildren().add(treeItemCompraProduto);
				}

				for (CompraItemTO compraItem : compra.getItens()) {
					if (!addCabItem) {
						TreeItem<Object> treeItemCompraItemCab = new TreeItem<Object>(ITEM);
						treeItemCompra.getChildren().add(treeItemCompraItemCab);

						addCabItem = true;
					}

					TreeItem<Object> treeItemCompraItem = new TreeItem<Object>(compraItem);
					treeItemCompra.getChildren().add(treeItemCompraItem);
				}

				// The financial header is added for each purchase even when it has no payments.
				TreeItem<Object> treeItemFinanceiroCab = new TreeItem<Object>(new CompraFinanceiroView(compra));
				treeItemCompra.getChildren().add(treeItemFinanceiroCab);

				for (FinanceiroTO financeiro : compra.getFinanceiros()) {
					TreeItem<Object> treeItemCompraFinanceiro = new TreeItem<Object>(financeiro);
					treeItemCompra.getChildren().add(treeItemCompraFinanceiro);
				}
			}

			// The root carries no value; it has no children when the supplier has no purchases.
			return rootNode;
		}

		@Override
		protected void succeeded() {
			// Task calls succeeded on the JavaFX application thread, so the tree and placeholders
			// can be changed here.
			super.succeeded();

			if (cancel) {
				return;
			}

			TreeItem<Object> result = getValue();
			if (result == null)
				setPlaceHolder(reload);
			else {
				// With no purchases the empty-state panel is shown, but the empty root is still
				// set below.
				if (result.getChildren().isEmpty())
					setPlaceHolder(noContent);
				else
					setPlaceHolder(null);
				treeCompra.setRoot(result);
				// Set on each success; every new cell is a TreeCompraFactory.
				treeCompra.setCellFactory(new Callback<TreeView<Object>, TreeCell<Object>>() {
					@Override
					public TreeCell<Object> call(TreeView<Object> treeView) {
						return new TreeCompraFactory();
					}
				});
			}
		}

		@Override
		protected void failed() {
			super.failed();
			// Printed even for a cancelled task, before the flag check.
			getException().printStackTrace();

			if (cancel) {
				return;
			}

			// errors is shared across searches and not reset here: the first failure only shows
			// the reload panel, the second and later ones also report the exception.
			errors++;
			if (errors > 1)
				ExceptionView.relatar(getException(), FornecedorDetalheHistorico.class.getName());
			setPlaceHolder(reload);
		}

	};

	private int errors = 0;

	/**
	 * TreeCell that picks its graphic from the item's runtime type. Each cell creates the item,
	 * financial and header views once and reuses them for later items; only purchase rows are
	 * rebuilt.
	 */
	class TreeCompraFactory extends TreeCell<Object> {

		FornecedorDetalheHistoricoItem viewItem;

		FornecedorDetalheHistoricoItemItens viewItemItens;

		FornecedorDetalheHistoricoItemFinanceiroCab viewFinanceiroCab;

		FornecedorDetalheHistoricoItemFinanceiro viewFinanceiro;

		Parent viewCabItem;

		public TreeCompraFactory() {

			// The "ITEM" header node is loaded once per cell.
			viewCabItem = BubbleFXMLLoader
					.getRootNodeFromFxml("fornecedor/fornecedor_detalhe_historico_item_itens_cab.fxml");

		}

		@Override
		protected void updateItem(Object item, boolean empty) {

			// The base updateItem runs first, as TreeCell requires.
			super.updateItem(item, empty);

			if (item != null && !empty) {
				if (item instanceof CompraTO) {
					// a célula é reaproveitada para outras compras, então a view é refeita
					viewItem = new FornecedorDetalheHistoricoItem((CompraTO) item);
					setGraphic(viewItem.getPageContent());
				} else if (item instanceof CompraItemTO) {
					// One view serves both items and products through its setData overloads.
					if (viewItemItens == null)
						viewItemItens = new FornecedorDetalheHistoricoItemItens();
					viewItemItens.setData((CompraItemTO) item);
					setGraphic(viewItemItens.getPageContent());
				} else if (item instanceof CompraProdutoTO) {
					if (viewItemItens == null)
						viewItemItens = new FornecedorDetalheHistoricoItemItens();
					viewItemItens.setData((CompraProdutoTO) item);
					setGraphic(viewItemItens.getPageContent());
				} else if (item instanceof CompraFinanceiroView) {
					// These views are VBox subclasses, so they are set as the graphic directly.
					if (viewFinanceiroCab == null)
						viewFinanceiroCab = new FornecedorDetalheHistoricoItemFinanceiroCab();
					viewFinanceiroCab.setData(((CompraFinanceiroView) item).compra);
					setGraphic(viewFinanceiroCab);
				} else if (item instanceof FinanceiroTO) {
					if (viewFinanceiro == null)
						viewFinanceiro = new FornecedorDetalheHistoricoItemFinanceiro();
					viewFinanceiro.setData((FinanceiroTO) item);
					setGraphic(viewFinanceiro);
				} else if (item instanceof String) {
					String tela = (String) item;
					// Matches the header marker by equals, so any String with this value shows the
					// header.
					if (ITEM.equals(tela))
						setGraphic(viewCabItem);
				}
			} else {
				// Empty or null rows clear the graphic so a reused cell shows nothing.
				setGraphic(null);
			}
		}
	}

	/**
	 * Marker value placed in the tree for the item header and compared in updateItem.
	 */
	private final String ITEM = "ITEM";

	/**
	 * Chamado pela tela principal quando esta tela foi exibida e está em destaque.
	 */
	public void onShow() {
	}

	/**
	 * Chamado pela tela principal quando esta tela ficou em segundo plano, destaque
	 * foi passada para outra tela.
	 */
	public void onPause() {
	}

	/**
	 * Chamado pela tela principal quando esta tela foi fechada.
	 */
	public void onClosed() {
		// Only a running search is cancelled here, whereas setData cancels the previous task in
		// any state.
		if (taskPesquisa != null && taskPesquisa.isRunning()) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
	}

	/**
	 * Marcador que faz a árvore de compras mostrar o cabeçalho financeiro da
	 * compra.
	 */
	private static class CompraFinanceiroView {

		/**
		 * Wrapping the purchase lets the cell tell this header apart from the CompraTO node, which
		 * would render as a full purchase row.
		 */
		public CompraTO compra;

		public CompraFinanceiroView(CompraTO compra) {
			this.compra = compra;
		}

	}

}
