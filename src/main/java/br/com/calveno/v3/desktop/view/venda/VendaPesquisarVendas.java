/*
 * Shows sales search results as a tree loaded from FXML. setData runs a background Task that
 * queries Venda with the given VendaTOP and builds one subtree per sale; on success the root and a
 * cell factory are installed. A StackPane overlays placeholders: progress while searching, an
 * empty-result panel, and a reload panel after failure that repeats the last query. Public methods
 * insert, delete or rebuild sale rows, and each sale cell calls the delete and rebuild ones from
 * its own actions. Cells choose a view by the type of value each tree item holds.
 */
package br.com.calveno.v3.desktop.view.venda;

import br.com.calveno.v3.desktop.modelo.Venda;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoProdutoConsumoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaPacoteTO;
import br.com.calveno.v3.desktop.modelo.to.VendaProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaServicoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaTO;
import br.com.calveno.v3.desktop.modelo.top.VendaTOP;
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
import javafx.scene.layout.VBox;
import javafx.util.Callback;

public class VendaPesquisarVendas {
	private VBox root;
	@FXML
	private StackPane contentTree;
	@FXML
	private TreeView<Object> treeVendas;

	public VBox getRoot() {
		return root;
	}

	private Node noContent;
	private ProgressIndicator progress;
	private Node reload;

	/**
	 * The public cancel flag is set before Task.cancel() so a superseded search leaves the tree
	 * and placeholders alone in succeeded and failed. Creating a search shows the progress
	 * placeholder at once.
	 */
	class BuscandoVendas extends Task<TreeItem<Object>> {
		public boolean cancel = false;

		public BuscandoVendas() {
			setPlaceHolder(progress);
		}

		@Override
		protected TreeItem<Object> call() throws Exception {
			Venda vendaDAO = new Venda();
			ArrayList<VendaTO> vendas = vendaDAO.pesquisar(pesquisa);
			TreeItem<Object> rootNode = new TreeItem<>();
			for (VendaTO venda : vendas) {
				rootNode.getChildren().add(getNodeToRootTree(venda));
			}
			return rootNode;
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			if (cancel) {
				return;
			}

			TreeItem<Object> result = getValue();
			if (result == null) {
				setPlaceHolder(reload);
			} else {
				if (result.getChildren().isEmpty()) {
					setPlaceHolder(noContent);
				} else {
					setPlaceHolder(null);
				}
				treeVendas.setRoot(result);
				treeVendas.setCellFactory(new Callback<TreeView<Object>, TreeCell<Object>>() {
					@Override
					public TreeCell<Object> call(TreeView<Object> treeView) {
						return new TreeVendaFactory();
					}
				});
			}
		}

		@Override
		protected void failed() {
			super.failed();
			// The stack trace is printed even for a cancelled search, before the cancel check.
			getException().printStackTrace();

			if (cancel) {
				return;
			}

			// errors is never reset, so the first failure only shows reload and the second and
			// every later one is also reported. Example: first failure makes errors 1, no report;
			// second makes it 2, reported.
			errors++;
			if (errors > 1) {
				ExceptionView.relatar(getException(), VendaPesquisarVendas.class.getName());
			}
			setPlaceHolder(reload);
		}
	};

	/**
	 * Last query given to setData; the reload panel reuses it.
	 */
	private VendaTOP pesquisa;
	private BuscandoVendas taskPesquisa;

	public VendaPesquisarVendas() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("venda/venda_pesquisar_vendas.fxml");
		fxmlLoader.setController(this);
		try {
			root = (VBox) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		noContent = new PanelNoContent(Res.getClasspathImage("no_content_venda.png"), Res.getString("nenhum_venda"),
				Res.getString("nenhum_venda_dica")).getRoot();
		progress = ResGraphic.getProgressPesquisa();
		// The three placeholder nodes are built once here and reused by every search.
		reload = new NoContentRecarregar() {
			@Override
			protected void reload(ActionEvent event) {
				super.reload(event);
				setData(pesquisa);
			}
		}.getRoot();
	}

	public void setData(VendaTOP pesquisa) {
		this.pesquisa = pesquisa;

		// Old results are removed at once, before the new search finishes.
		treeVendas.setRoot(null);

		// The earlier search is flagged and cancelled so its late callbacks cannot overwrite the
		// new results.
		if (taskPesquisa != null) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
		taskPesquisa = new BuscandoVendas();
		// Each search runs on its own newly created thread.
		Thread th = new Thread(taskPesquisa);
		th.start();
	}

	/**
	 * Each of the three nodes is added only when it is the requested one and not yet shown; a null
	 * argument removes any that are shown. Example: setPlaceHolder(reload) while progress shows
	 * removes progress and adds reload.
	 */
	private void setPlaceHolder(Node noContent2) {
		// noContent is removed in every case where it is present and not being added, including a
		// repeated request for it.
		if (noContent2 == noContent && !contentTree.getChildren().contains(noContent)) {
			contentTree.getChildren().add(noContent);
		} else if (contentTree.getChildren().contains(noContent)) {
			contentTree.getChildren().remove(noContent);
		}

		if (noContent2 == progress && !contentTree.getChildren().contains(progress)) {
			contentTree.getChildren().add(progress);
		} else if (noContent2 != progress && contentTree.getChildren().contains(progress)) {
			contentTree.getChildren().remove(progress);
		}

		if (noContent2 == reload && !contentTree.getChildren().contains(reload)) {
			contentTree.getChildren().add(reload);
		} else if (contentTree.getChildren().contains(reload)) {
			contentTree.getChildren().remove(reload);
		}
	}

	/**
	 * Counts failed searches for the life of this view.
	 */
	private int errors = 0;

	/**
	 * One ITEM header goes before the first service, package or product, since the three loops
	 * share addCabItem; each service gets its own SERVICO_CONSUMO header before its first
	 * consumption. Example: two services, the first with one consumption, one product and one
	 * financial entry give ITEM, service one with a header and consumption below it, service two,
	 * product, financial header, financial entry.
	 */
	private TreeItem<Object> getNodeToRootTree(VendaTO venda) {
		TreeItem<Object> treeItemVenda = new TreeItem<>(venda);

		boolean addCabItem = false;
		for (VendaServicoTO vendaServico : venda.getServicos()) {
			if (!addCabItem) {
				TreeItem<Object> treeItemVendaServicoCab = new TreeItem<>(ITEM);
				treeItemVenda.getChildren().add(treeItemVendaServicoCab);
				addCabItem = true;
			}
			TreeItem<Object> treeItemVendaServico = new TreeItem<>(vendaServico);
			treeItemVenda.getChildren().add(treeItemVendaServico);

			boolean addCabServicoConsumo = false;
			for (ServicoProdutoConsumoTO vendaServicoConsumo : vendaServico.getProdutosConsumo()) {
				if (!addCabServicoConsumo) {
					TreeItem<Object> treeItemVendaServicoConsumoCab = new TreeItem<>(SERVICO_CONSUMO);
					treeItemVendaServico.getChildren().add(treeItemVendaServicoConsumoCab);
					addCabServicoConsumo = true;
				}
				TreeItem<Object> treeItemVendaServicoConsumo = new TreeItem<>(vendaServicoConsumo);
				treeItemVendaServico.getChildren().add(treeItemVendaServicoConsumo);
			}
		}

		for (VendaPacoteTO vendaPacote : venda.getPacotes()) {
			if (!addCabItem) {
				TreeItem<Object> treeItemVendaPacoteCab = new TreeItem<>(ITEM);
				treeItemVenda.getChildren().add(treeItemVendaPacoteCab);
				addCabItem = true;
			}
			TreeItem<Object> treeItemVendaPacote = new TreeItem<>(vendaPacote);
			treeItemVenda.getChildren().add(treeItemVendaPacote);
		}

		for (VendaProdutoTO vendaProduto : venda.getProdutos()) {
			if (!addCabItem) {
				TreeItem<Object> treeItemVendaProdutoCab = new TreeItem<>(ITEM);
				treeItemVenda.getChildren().add(treeItemVendaProdutoCab);
				addCabItem = true;
			}
			TreeItem<Object> treeItemVendaProduto = new TreeItem<>(vendaProduto);
			treeItemVenda.getChildren().add(treeItemVendaProduto);
		}

		// Wrapping the sale gives the financial header its own type, so the cells can tell it from
		// the sale row.
		TreeItem<Object> treeItemFinanceiroCab = new TreeItem<>(new VendaFinanceiroView(venda));
		treeItemVenda.getChildren().add(treeItemFinanceiroCab);

		for (FinanceiroTO financeiro : venda.getFinanceiros()) {
			TreeItem<Object> treeItemVendaFinanceiro = new TreeItem<>(financeiro);
			// Financial entries are siblings of their header, not its children.
			treeItemVenda.getChildren().add(treeItemVendaFinanceiro);
		}

		return treeItemVenda;
	}

	/**
	 * Needs a root set by a finished search. The tree is no longer empty, so all placeholders are
	 * cleared before the new sale is appended, selected and scrolled to.
	 */
	public TreeItem<Object> addTreeItem(VendaTO venda) {
		if (venda == null) {
			return null;
		}
		setPlaceHolder(null);
		TreeItem<Object> added = getNodeToRootTree(venda);
		treeVendas.getRoot().getChildren().add(added);

		int indice = treeVendas.getRow(added);
		treeVendas.getSelectionModel().select(indice);
		treeVendas.scrollTo(indice);
		return added;
	}

	public void removeTreeItem(TreeItem<Object> item) {
		if (treeVendas.getRoot().getChildren().contains(item)) {
			treeVendas.getRoot().getChildren().remove(item);
		}
		// Removing the last sale brings back the empty-result panel.
		if (treeVendas.getRoot().getChildren().isEmpty()) {
			setPlaceHolder(noContent);
		}
	}

	/**
	 * The rebuilt sale takes the old item's index, so its row position is kept, and it is shown
	 * expanded.
	 */
	public void setTreeItem(TreeItem<Object> item, VendaTO venda) {
		if (treeVendas.getRoot().getChildren().contains(item)) {
			int indice = treeVendas.getRoot().getChildren().indexOf(item);
			if (indice >= 0) {
				TreeItem<Object> newItem = getNodeToRootTree(venda);
				treeVendas.getRoot().getChildren().set(indice, newItem);
				newItem.setExpanded(true);
			}
		}
	}

	/**
	 * Header markers stored as tree values; cells match them with equals.
	 */
	private final String ITEM = "ITEM";
	private final String SERVICO_CONSUMO = "SERVICO_CONSUMO";

	private static class VendaFinanceiroView {
		public VendaTO venda;

		public VendaFinanceiroView(VendaTO venda) {
			this.venda = venda;
		}
	}

	/**
	 * The TreeView reuses cells for different values, so each cell lazily creates one view per
	 * kind and refills it with setData. Services, packages and products share viewItemItens.
	 */
	class TreeVendaFactory extends TreeCell<Object> {
		VendaPesquisarVendasItem viewItem;
		VendaPesquisarVendasItemItens viewItemItens;
		VendaPesquisarVendasItemServicoConsumo viewItemServicoConsumo;
		VendaPesquisarVendasItemFinanceiroCab viewFinanceiroCab;
		VendaPesquisarVendasItemFinanceiro viewFinanceiro;
		Parent cabItem;
		Parent cabServicoConsumo;

		@Override
		protected void updateItem(Object item, boolean empty) {
			super.updateItem(item, empty);
			if (item != null && !empty) {
				if (item instanceof VendaTO) {
					if (viewItem == null) {
						viewItem = new VendaPesquisarVendasItem();
						// Created once per cell; getTreeItem() is read when the action fires, so
						// it targets the item the cell shows at that moment.
						viewItem.setAction(new VendaPesquisarVendasItem.OnAction() {
							@Override
							public void onDelete(VendaTO venda) {
								removeTreeItem(getTreeItem());
							}

							@Override
							public void onUpdate(VendaTO venda) {
								// The old item is collapsed before setTreeItem replaces it with an
								// expanded rebuild.
								getTreeItem().setExpanded(false);
								setTreeItem(getTreeItem(), venda);
							}
						});
					}
					viewItem.setData((VendaTO) item);
					setGraphic(viewItem.getPageContent());
				} else if (item instanceof VendaServicoTO) {
					if (viewItemItens == null) {
						viewItemItens = new VendaPesquisarVendasItemItens();
					}
					viewItemItens.setData((VendaServicoTO) item);
					setGraphic(viewItemItens.getPageContent());
				} else if (item instanceof ServicoProdutoConsumoTO) {
					if (viewItemServicoConsumo == null) {
						viewItemServicoConsumo = new VendaPesquisarVendasItemServicoConsumo();
					}
					viewItemServicoConsumo.setData((ServicoProdutoConsumoTO) item);
					setGraphic(viewItemServicoConsumo.getPageContent());
				} else if (item instanceof VendaPacoteTO) {
					if (viewItemItens == null) {
						viewItemItens = new VendaPesquisarVendasItemItens();
					}
					viewItemItens.setData((VendaPacoteTO) item);
					setGraphic(viewItemItens.getPageContent());
				} else if (item instanceof VendaProdutoTO) {
					if (viewItemItens == null) {
						viewItemItens = new VendaPesquisarVendasItemItens();
					}
					viewItemItens.setData((VendaProdutoTO) item);
					setGraphic(viewItemItens.getPageContent());
				} else if (item instanceof VendaFinanceiroView) {
					if (viewFinanceiroCab == null) {
						viewFinanceiroCab = new VendaPesquisarVendasItemFinanceiroCab();
					}
					viewFinanceiroCab.setData(((VendaFinanceiroView) item).venda);
					setGraphic(viewFinanceiroCab);
				} else if (item instanceof FinanceiroTO) {
					if (viewFinanceiro == null) {
						viewFinanceiro = new VendaPesquisarVendasItemFinanceiro();
					}
					viewFinanceiro.setData((FinanceiroTO) item);
					setGraphic(viewFinanceiro);
				} else if (item instanceof String) {
					String tela = (String) item;
					if (VendaPesquisarVendas.this.ITEM.equals(tela)) {
						if (cabItem == null) {
							cabItem = BubbleFXMLLoader.getRootNodeFromFxml("venda/venda_pesquisar_vendas_item_itens_cab.fxml");
						}
						setGraphic(cabItem);
					} else if (VendaPesquisarVendas.this.SERVICO_CONSUMO.equals(tela)) {
						if (cabServicoConsumo == null) {
							cabServicoConsumo = BubbleFXMLLoader.getRootNodeFromFxml("venda/venda_pesquisar_vendas_item_servico_consumo_cab.fxml");
						}
						setGraphic(cabServicoConsumo);
					}
				}
			} else {
				// Empty cells drop their graphic so a reused cell shows no stale content.
				setGraphic(null);
			}
		}
	}

	public void onPause() {
	}

	public void onClosed() {
		// Only a running search is flagged and cancelled, so its callbacks skip updating the
		// closed view.
		if (taskPesquisa != null && taskPesquisa.isRunning()) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
	}
}
