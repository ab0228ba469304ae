/*
 * Shows a client's purchased packages as a three-level tree of package, service and session,
 * filtered by a combo box with three options. setData stores the client and calls loadBD, which
 * clears the tree and the empty-state panels, cancels any running search and starts a
 * BuscandoClientePacotes task on a new thread. The task builds the tree off the FX thread, and its
 * succeeded or failed handler installs either the tree or one overlay in the contentTree StackPane
 * through setPlaceHolder. TreePacoteFactory cells draw each node with the view that matches its
 * data type. On user actions they adjust the open, realized and cancelled counts of the session,
 * its service and its package in place, and onClosed cancels a running search.
 */
package br.com.calveno.v3.desktop.view.cliente;

import br.com.calveno.v3.desktop.modelo.Cliente;
import br.com.calveno.v3.desktop.modelo.to.ClientePacoteServicoTO;
import br.com.calveno.v3.desktop.modelo.to.ClientePacoteTO;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.obj.ClienteUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.cliente.ClienteDetalhePacotesItemPacote.ClientePacoteViewData;
import br.com.calveno.v3.desktop.view.cliente.ClienteDetalhePacotesItemServico.ClientePacoteServicoViewData;
import br.com.calveno.v3.desktop.view.cliente.ClienteDetalhePacotesItemServico.OnAction;
import br.com.calveno.v3.desktop.view.cliente.ClienteDetalhePacotesItemSessao.ClientePacoteSessaoViewAction;
import br.com.calveno.v3.desktop.view.cliente.ClienteDetalhePacotesItemSessao.ClientePacoteSessaoViewData;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.NoContentRecarregar;
import br.com.calveno.v3.desktop.view.utils.PanelNoContent;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.layout.StackPane;
import javafx.util.Callback;

public class ClienteDetalhePacotes {
	
	
	private WeakAdapter weak = new WeakAdapter(); 
	
	private ClienteTO cliente;
	/**
	 * Overlay nodes built once in init and reused for every load; setPlaceHolder and loadBD find
	 * them by identity in contentTree's children.
	 */
	private Node noContentAll, noContentAberto, noContentFinalizado, reload;
	private ProgressIndicator progress;
	
	@FXML
	private StackPane contentTree;
	@FXML 
	private ComboBox<String> cmbExibindo;
	@FXML 
	private TreeView<Object> treePacotes;
	
	/**
	 * These labels are read from resources in init and serve three roles: combo items, the filter
	 * value and the keys compared with equals in call() and succeeded().
	 */
	private String PACOTE_TODOS;
	private String PACOTE_ABERTO;
	private String PACOTE_FINALIZADO;
	/**
	 * PACOTE_TODOS is still null when this initializer runs, so filtro starts as null. call()
	 * treats null like "all packages", and the listener's null check lets the first change always
	 * reload.
	 */
	private String filtro = PACOTE_TODOS;
	
	
	private Parent root;
	/**
	 * The most recent search; loadBD and onClosed flag and cancel it so its handlers no longer
	 * touch the view.
	 */
	private BuscandoClientePacotes taskPesquisa;
	
	public ClienteDetalhePacotes() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("cliente/cliente_detalhe_pacotes.fxml"); 
		fxmlLoader.setController(this); 
		try { root = (Parent) fxmlLoader.load(); } 
		catch (IOException exception) { throw new RuntimeException(exception); }
		loadStylesheet();
		init();
	}
	
	private void loadStylesheet() {
		Res.addStylesheet(root, "view_detalhe_cliente_pacotes.css");
	}
	
	private void init(){ 
		PACOTE_TODOS = Res.getString("exibir_todos_pacotes_comprados");
		PACOTE_ABERTO = Res.getString("exibir_somente_pacotes_com_sessao_aberto");
		PACOTE_FINALIZADO = Res.getString("exibir_somente_pacotes_finalizados");
		
		cmbExibindo.getItems().addAll(PACOTE_TODOS, PACOTE_ABERTO, PACOTE_FINALIZADO);
		// The first item is selected before the listener is registered, so this initial selection
		// does not trigger a load; the first load comes from setData.
		cmbExibindo.getSelectionModel().select(0);
		weak.addChangeListener(cmbExibindo.getSelectionModel().selectedItemProperty(), new ChangeListener<String>() {
			
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				// Reloads only on a real change. For example, picking PACOTE_ABERTO while filtro
				// is null stores it and reloads, and a later change back to PACOTE_TODOS reloads
				// again.
				if(filtro == null || !filtro.equals(newValue)){
					filtro = newValue;
					loadBD();
				}
			}
		});
		
		//No content
		noContentAll = new PanelNoContent(Res.getClasspathImage("no_content_pacotes_cliente.png"), Res.getString("nenhum_pacote_cliente"), Res.getString("nenhum_pacote_cliente_dica")).getRoot();
		noContentAberto = new PanelNoContent(Res.getClasspathImage("no_content_pacotes_cliente.png"), Res.getString("nenhum_pacote_aberto_cliente")).getRoot();
		noContentFinalizado = new PanelNoContent(Res.getClasspathImage("no_content_pacotes_cliente.png"), Res.getString("nenhum_pacote_finalizado_cliente")).getRoot();
		
		
		// The progress indicator and the reload panel are further overlays handled by
		// setPlaceHolder; the reload panel's button runs loadBD again after its own handling.
		progress = ResGraphic.getProgressPesquisa();
		reload = new NoContentRecarregar(){
			protected void reload(ActionEvent event) {
				super.reload(event);
				loadBD();
			};
		}.getRoot();
	}
	
	
	public Parent getRoot(){
		return root;
	}
	
	/**
	 * A null client is stored but starts no search, leaving whatever the view already shows.
	 */
	public void setData(ClienteTO cliente){
		this.cliente = cliente;
		if(this.cliente != null){
			loadBD();
		}
	}
	
	private void loadBD() {
		// The root is cleared at once so packages from an earlier client or filter are not shown
		// under the progress indicator.
		treePacotes.setRoot(null);
		if(contentTree.getChildren().contains(noContentAll)) {contentTree.getChildren().remove(noContentAll);}
		if(contentTree.getChildren().contains(noContentAberto)) {contentTree.getChildren().remove(noContentAberto);}
		if(contentTree.getChildren().contains(noContentFinalizado)) {contentTree.getChildren().remove(noContentFinalizado);}

		// Any earlier search is flagged and cancelled; a new task and thread are created on every load.
		if(taskPesquisa != null){
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
		
		// A fresh task is required on every load because a JavaFX Task can run only once.
		taskPesquisa = new BuscandoClientePacotes();
		Thread th = new Thread(taskPesquisa);
		th.start();
	}
	
	/**
	 * Runs the package query and tree build on a background thread; succeeded and failed run on
	 * the FX thread and are the only places that touch the view.
	 */
	class BuscandoClientePacotes extends Task<TreeItem<Object>> {
		/**
		 * Set by loadBD and onClosed alongside cancel(), so that succeeded and failed of a
		 * superseded task return without changing the view and only the latest load paints the
		 * tree.
		 */
		public boolean cancel = false;
		
		/**
		 * Built on the FX thread inside loadBD, so the progress indicator is shown before the
		 * worker thread starts.
		 */
		public BuscandoClientePacotes(){
			setPlaceHolder(progress);
		}

		@Override 
		protected TreeItem<Object> call() throws Exception {
			Cliente dao = new Cliente();
			ArrayList<ClientePacoteTO> pacotes = dao.getPacotes(cliente);
		
			TreeItem<Object> rootNode = new TreeItem<Object>();
			for (ClientePacoteTO pacote : pacotes) {
				
				// A package is skipped only under the two narrowing filters. With PACOTE_ABERTO, a
				// package for which isPacoteAberto is false is dropped; with PACOTE_TODOS or null,
				// neither test applies and every package is kept.
				if((PACOTE_ABERTO.equals(filtro) && !ClienteUtils.isPacoteAberto(pacote)) || (PACOTE_FINALIZADO.equals(filtro) && !ClienteUtils.isPacoteFinalizado(pacote))){
					continue;
				}
				
				ClientePacoteViewData viewDataPacote = new ClientePacoteViewData();
				viewDataPacote.data = pacote.getEmitido().getEmissao();
				viewDataPacote.pacote = pacote.getPacote().getNome();
				TreeItem<Object> treeItemPacote = new TreeItem<>(viewDataPacote);
				rootNode.getChildren().add(treeItemPacote);
				
				
				// pos numbers sessions across the whole package, not per service. For list entries
				// A, A, B, service A's sessions get 1 and 2 and service B's session gets 3.
				int pos = 1;
				// Groups entries by service id so repeated entries for one service share a single
				// service node, placed at the service's first appearance.
				HashMap<String, TreeItem<Object>> mapTreeServicos = new HashMap<String, TreeItem<Object>>();
				for (ClientePacoteServicoTO servico : pacote.getListaServicos()) {
					TreeItem<Object> treeItemServico;
					ClientePacoteServicoViewData viewDataServico;
					
					if(mapTreeServicos.containsKey(servico.getServico().getId())){
						treeItemServico = mapTreeServicos.get(servico.getServico().getId());
						viewDataServico = (ClientePacoteServicoViewData) treeItemServico.getValue();
					}else{
						viewDataServico = new ClientePacoteServicoViewData();
						viewDataServico.servico = servico.getServico();
						treeItemServico = new TreeItem<>(viewDataServico);
						treeItemPacote.getChildren().add(treeItemServico);
						mapTreeServicos.put(servico.getServico().getId(), treeItemServico);
					}
					
					// Every entry's id is recorded on its service node, whatever its state.
					viewDataServico.sessoes.add(servico.getId());

					// Realized is tested before cancelled, so an entry flagged both ways counts as
					// realized. Each entry falls into exactly one branch, so pos rises once per
					// entry and the three counters on package and service sum to the entries seen.
					if(!servico.isRealizado() && !servico.getCancelado()){
						viewDataPacote.incrementaSessaoAberta();
						viewDataServico.incrementaSessaoAberta();
						ClientePacoteSessaoViewData viewDataSessao = new ClientePacoteSessaoViewData(pos, servico.getId(), false, false);
						TreeItem<Object> treeItemSessao = new TreeItem<>(viewDataSessao);
						treeItemServico.getChildren().add(treeItemSessao);
						pos++;
					}else if(servico.isRealizado()){
						viewDataPacote.incrementaSessaoRealizada();
						viewDataServico.incrementaSessaoRealizada();
						ClientePacoteSessaoViewData viewDataSessao = new ClientePacoteSessaoViewData(pos, servico.getId(), true, false);
						// Only realized sessions carry a date, taken from the realization's
						// emission.
						viewDataSessao.data = servico.getRealizado().getEmissao();
						TreeItem<Object> treeItemSessao = new TreeItem<>(viewDataSessao);
						treeItemServico.getChildren().add(treeItemSessao);
						pos++;
					}else if(servico.getCancelado()){
						viewDataPacote.incrementaSessaoCancelada();
						viewDataServico.incrementaSessaoCancelada();
						ClientePacoteSessaoViewData viewDataSessao = new ClientePacoteSessaoViewData(pos, servico.getId(), false, true);
						TreeItem<Object> treeItemSessao = new TreeItem<>(viewDataSessao);
						treeItemServico.getChildren().add(treeItemSessao);
						pos++;
					}
				}
			}
			
			return rootNode;
		}
		

		@Override
		protected void succeeded() {
			super.succeeded();
			// A superseded task stops here; super.succeeded() has already run.
			if(cancel){ return; }
			
			TreeItem<Object> result = getValue();
			if(result == null){
				setPlaceHolder(reload);
			}else{
				if(result.getChildren().isEmpty()){
					// The empty-state panel is chosen from the combo's current selection at
					// completion time.
					if(PACOTE_TODOS.equals(cmbExibindo.getSelectionModel().getSelectedItem())){
						setPlaceHolder(noContentAll);
					}else if(PACOTE_ABERTO.equals(cmbExibindo.getSelectionModel().getSelectedItem())){
						setPlaceHolder(noContentAberto);
					}else if(PACOTE_FINALIZADO.equals(cmbExibindo.getSelectionModel().getSelectedItem())){
						setPlaceHolder(noContentFinalizado);
					}
				}else{
					setPlaceHolder(null);
				}
				treePacotes.setRoot(result);
				// The cell factory is set again on each successful load, so new cells are built
				// with the current cliente.
				treePacotes.setCellFactory(new Callback<TreeView<Object>, TreeCell<Object>>() {
					public TreeCell<Object> call(TreeView<Object> treeView) {
						return new TreePacoteFactory();
					}
				});
			}
		}

		@Override
		protected void failed(){
			super.failed();
			if(cancel){ return; }
			
			errors++;
			// The first failure shows only the reload panel; from the second failure on, the
			// exception is also reported. The counter is only incremented, never reset.
			if(errors > 1) { ExceptionView.relatar(getException(), ClienteDetalhePacotes.class.getName()); }
			setPlaceHolder(reload);
		}
	}
	
	/**
	 * Makes at most one overlay visible: for each of the five overlay nodes, the one identical to
	 * noContent is added if absent and the others are removed if present. Passing null removes all
	 * of them, leaving only the tree.
	 */
	private void setPlaceHolder(Node noContent){
		if(noContent == noContentAll && !contentTree.getChildren().contains(noContentAll)){
			contentTree.getChildren().add(noContentAll);
		}else if(contentTree.getChildren().contains(noContentAll)){
			contentTree.getChildren().remove(noContentAll);
		}
		
		if(noContent == noContentAberto && !contentTree.getChildren().contains(noContentAberto)){
			contentTree.getChildren().add(noContentAberto);
		}else if(contentTree.getChildren().contains(noContentAberto)){
			contentTree.getChildren().remove(noContentAberto);
		}
		
		if(noContent == noContentFinalizado && !contentTree.getChildren().contains(noContentFinalizado)){
			contentTree.getChildren().add(noContentFinalizado);
		}else if(contentTree.getChildren().contains(noContentFinalizado)){
			contentTree.getChildren().remove(noContentFinalizado);
		}
		
		// For progress, the removal branch checks noContent != progress, so a progress indicator
		// already shown stays when requested again, as in back-to-back loads.
		if(noContent == progress && !contentTree.getChildren().contains(progress)) {
			contentTree.getChildren().add(progress);
		}else if(noContent != progress && contentTree.getChildren().contains(progress)){
			contentTree.getChildren().remove(progress);
		}
		
		if(noContent == reload && !contentTree.getChildren().contains(reload)) {
			contentTree.getChildren().add(reload);
		}else if(contentTree.getChildren().contains(reload)){
			contentTree.getChildren().remove(reload);
		}
	}
	
	private int errors = 0;
	
	/**
	 * A cell reused for any tree level. It holds one view per node type and shows whichever
	 * matches the current item.
	 */
	class TreePacoteFactory extends TreeCell<Object> {
		ClienteDetalhePacotesItemPacote viewItemPacote = new ClienteDetalhePacotesItemPacote();
		
		ClienteDetalhePacotesItemServico viewItemServico;
		ClienteDetalhePacotesItemSessao viewItemSessao;
		
		/**
		 * Actions read getTreeItem() when clicked, so they act on whatever item the cell shows at
		 * that moment. They assume the depth package, then service, then session when walking
		 * getParent().
		 */
		public TreePacoteFactory(){
			super();
			viewItemServico = new ClienteDetalhePacotesItemServico(cliente);
			viewItemServico.setAction(new OnAction() {
				@Override
				public void doRealizarSessao() {
					// Realizes one session: the service's and the package's counts each move one
					// from open to realized. For example, open 2 and realized 0 become open 1 and
					// realized 1.
					ClientePacoteServicoViewData viewDataServico = (ClientePacoteServicoViewData) getTreeItem().getValue();
					int qtdSessoesCancelado = viewDataServico.sessoesCanceladas;
					viewDataServico.diminuiSessaoAberta();
					viewDataServico.incrementaSessaoRealizada();
					// Setting a TreeItem to the value it already holds fires no change, so the
					// null step forces the cell to redraw with the mutated counts. The same
					// pattern is used after every mutation below.
					getTreeItem().setValue(null);
					getTreeItem().setValue(viewDataServico);
					
					TreeItem<Object> parentPacote = getTreeItem().getParent();
					ClientePacoteViewData viewDataPacote = (ClientePacoteViewData) parentPacote.getValue();
					viewDataPacote.diminuiSessaoAberta();
					viewDataPacote.incrementaSessaoRealizada();
					parentPacote.setValue(null);
					parentPacote.setValue(viewDataPacote);
					
					// Only the first session that is neither realized nor cancelled is marked,
					// then the loop stops, so one click realizes one session.
					for (TreeItem<Object> item : getTreeItem().getChildren()){
						ClientePacoteSessaoViewData viewDataSessao = (ClientePacoteSessaoViewData) item.getValue();
						if(viewDataSessao.realizado || viewDataSessao.cancelado){
							continue;
						}
						viewDataSessao.realizado = true;
						item.setValue(null);
						item.setValue(viewDataSessao);
						break;
					}
				}
				
				@Override
				public void doReabrirSessoes() {
					ClientePacoteServicoViewData viewDataServico = (ClientePacoteServicoViewData) getTreeItem().getValue();
					int qtdSessoesCancelado = viewDataServico.sessoesCanceladas;
					viewDataServico.sessoesAberto += qtdSessoesCancelado;
					viewDataServico.sessoesCanceladas = 0;
					getTreeItem().setValue(null);
					getTreeItem().setValue(viewDataServico);
					
					TreeItem<Object> parentPacote = getTreeItem().getParent();
					ClientePacoteViewData viewDataPacote = (ClientePacoteViewData) parentPacote.getValue();
					viewDataPacote.sessoesAberto += qtdSessoesCancelado;
					viewDataPacote.sessoesCanceladas -= qtdSessoesCancelado;
					parentPacote.setValue(null);
					parentPacote.setValue(viewDataPacote);
					
					// Each unrealized session loses its cancelled flag, and every child is
					// refreshed.
					for (TreeItem<Object> item : getTreeItem().getChildren()){
						ClientePacoteSessaoViewData viewDataSessao = (ClientePacoteSessaoViewData) item.getValue();
						if(!viewDataSessao.realizado){
							viewDataSessao.cancelado = false;
						}
						item.setValue(null);
						item.setValue(viewDataSessao);
					}
				}
				
				@Override
				public void doCancelarSessoes() {
					ClientePacoteServicoViewData viewDataServico = (ClientePacoteServicoViewData) getTreeItem().getValue();
					int qtdSessoesAberto = viewDataServico.sessoesAberto;
					viewDataServico.sessoesCanceladas += qtdSessoesAberto;
					viewDataServico.sessoesAberto = 0;
					getTreeItem().setValue(null);
					getTreeItem().setValue(viewDataServico);
					
					TreeItem<Object> parentPacote = getTreeItem().getParent();
					ClientePacoteViewData viewDataPacote = (ClientePacoteViewData) parentPacote.getValue();
					viewDataPacote.sessoesCanceladas += qtdSessoesAberto;
					viewDataPacote.sessoesAberto -= qtdSessoesAberto;
					parentPacote.setValue(null);
					parentPacote.setValue(viewDataPacote);
					
					for (TreeItem<Object> item : getTreeItem().getChildren()){
						ClientePacoteSessaoViewData viewDataSessao = (ClientePacoteSessaoViewData) item.getValue();
						if(!viewDataSessao.realizado){
							viewDataSessao.cancelado = true;
						}
						item.setValue(null);
						item.setValue(viewDataSessao);
					}
				}
			});
			
			viewItemSessao = new ClienteDetalhePacotesItemSessao();
			viewItemSessao.setAction(new ClientePacoteSessaoViewAction() {
				@Override
				public void doCancelar() {
					ClientePacoteSessaoViewData viewDataSessao = (ClientePacoteSessaoViewData) getTreeItem().getValue();
					viewDataSessao.cancelado = true;
					getTreeItem().setValue(null);
					getTreeItem().setValue(viewDataSessao);	
					
					TreeItem<Object> parentServico = getTreeItem().getParent();
					ClientePacoteServicoViewData viewDataServico = (ClientePacoteServicoViewData) parentServico.getValue();
					viewDataServico.incrementaSessaoCancelada();
					viewDataServico.diminuiSessaoAberta();
					parentServico.setValue(null);
					parentServico.setValue(viewDataServico);
					
					
					TreeItem<Object> parentPacote = parentServico.getParent();
					ClientePacoteViewData viewDataPacote = (ClientePacoteViewData) parentPacote.getValue();
					viewDataPacote.incrementaSessaoCancelada();
					viewDataPacote.diminuiSessaoAberta();
					parentPacote.setValue(null);
					parentPacote.setValue(viewDataPacote);
				}
				
				@Override
				public void doReabrir() {
					ClientePacoteSessaoViewData viewDataSessao = (ClientePacoteSessaoViewData) getTreeItem().getValue();
					viewDataSessao.cancelado = false;
					getTreeItem().setValue(null);
					getTreeItem().setValue(viewDataSessao);
					
					TreeItem<Object> parentServico = getTreeItem().getParent();
					ClientePacoteServicoViewData viewDataServico = (ClientePacoteServicoViewData) parentServico.getValue();
					viewDataServico.diminuiSessaoCancelada();
					viewDataServico.incrementaSessaoAberta();
					parentServico.setValue(null);
					parentServico.setValue(viewDataServico);
					
					TreeItem<Object> parentPacote = parentServico.getParent();
					ClientePacoteViewData viewDataPacote = (ClientePacoteViewData) parentPacote.getValue();
					viewDataPacote.diminuiSessaoCancelada();
					viewDataPacote.incrementaSessaoAberta();
					parentPacote.setValue(null);
					parentPacote.setValue(viewDataPacote);
				}
			});
			
		}

		@Override
		protected void updateItem(Object item, boolean empty) {
			super.updateItem(item, empty);

		
			if (item != null && !empty){
				if(item instanceof ClientePacoteViewData){
					viewItemPacote.setData((ClientePacoteViewData) item);
					setGraphic(viewItemPacote.getRoot());
				}else if(item instanceof ClientePacoteServicoViewData){
					viewItemServico.setData((ClientePacoteServicoViewData) item);
					setGraphic(viewItemServico.getRoot());
				}else if(item instanceof ClientePacoteSessaoViewData){
					viewItemSessao.setData((ClientePacoteSessaoViewData) item);
					setGraphic(viewItemSessao.getRoot());
				}
			}else{
				setGraphic(null);
				setText(null);
			}
		}
	}
	
	
	
	public void onShow() {
	}
	
	public void onPause() {
	}
	
	/**
	 * Only a running search is cancelled; the flag also keeps an already-finishing task from
	 * updating the closed view.
	 */
	public void onClosed() {
		if(taskPesquisa != null && taskPesquisa.isRunning()){
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
	}

}
