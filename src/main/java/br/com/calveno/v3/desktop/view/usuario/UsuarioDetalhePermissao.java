/*
 * Drives a JavaFX panel, loaded from FXML, where a user's permission groups are moved by drag and
 * drop between a row of available groups and a pane of added groups. setData resets both lists and
 * starts a background search; each permission it returns is mapped to its group, and that group is
 * moved into the added pane. Dropping an available group on that pane, or an added one on the
 * remove label, moves it at once. When a user is set, the drop also queues a matching server task
 * on a single-thread executor, which moves the group back with a toast when the server returns
 * false. The root checkbox runs a separate task that flips the user's root flag and disables the
 * permission area while root is on, and the salaoUsuario field is shared by the view and all
 * tasks.
 */
package br.com.calveno.v3.desktop.view.usuario;

import br.com.calveno.v3.desktop.modelo.Usuario;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTO;
import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoGrupoTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResUsuarioPermissao;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.GrupoPermissaoItemPanel;
import br.com.calveno.v3.desktop.view.utils.PanelNoContent;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class UsuarioDetalhePermissao {
	
	/**
	 * Starts a drag from a group item. The string slot carries the group value and the RTF slot
	 * carries only the marker "added" or "notAdded", which the drop targets compare to tell which
	 * list the drag came from. The drag image is a snapshot of the parent node given at
	 * construction.
	 */
	public class EventDraggedDetectedGrupo implements EventHandler<MouseEvent> {
		
		private String rtf;
		private String grupo;
		private Parent parent;
		
		public EventDraggedDetectedGrupo(String rtf, String grupo, Parent parent) {
			this.rtf = rtf;
			this.grupo = grupo;
			this.parent = parent;
		}

		@Override
		public void handle(MouseEvent event) {
			Parent source = (Parent) event.getSource();
			Dragboard db = source.startDragAndDrop(TransferMode.ANY);
			ClipboardContent content = new ClipboardContent();
			content.putString(grupo);
			content.putRtf(rtf);
			db.setContent(content);
			db.setDragView(parent.snapshot(new SnapshotParameters(), null));
			event.consume();
		}
	};
	
	/**
	 * Loads the current user's permissions off the FX thread and, in succeeded, moves each one's
	 * group into the added pane. The public cancel flag is checked in both callbacks, so a search
	 * replaced by setData or stopped by onClosed does not change the view even when its result is
	 * already on its way.
	 */
	class BuscandoGrupos extends Task<ArrayList<String>> {
		
		public boolean cancel = false;
		
		public BuscandoGrupos() {
			// Asks the adapter to dispose what it keeps under "pesquisa", the key addEventsDrag
			// uses for the drag handlers of added-group items.
			weak.dispose("pesquisa");
		}

		@Override
		protected ArrayList<String> call() throws Exception {
			// With no user the result is an empty list, which succeeded shows as the empty
			// placeholder.
			if(!BHObjectUtils.isNull(salaoUsuario)) {
				Usuario dao = new Usuario();
				return dao.getPermissoes(salaoUsuario);
			}
			return new ArrayList<String>();
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			if(cancel) {
				return;
			}
			ArrayList<String> result = getValue();
			if(result != null && !result.isEmpty()) {
				// Several permissions can belong to one group, so addGrupo runs once per
				// permission; after the first call has moved the group, later calls only call
				// setPermissao on the same item. Example: two permissions of the client group give
				// one added item that receives setPermissao twice. A permission with no known
				// group is skipped.
				for(String permissao : result) {
					UsuarioPermissaoGrupoTO grupo = UsuarioPermissaoGrupoTO.getGrupoByPermissao(permissao);
					if(grupo != null) {
						addGrupo(grupo.toString(), permissao);
					}
				}
			} else {
				// A null or empty result shows the placeholder.
				noContent();
			}
		}

		@Override
		protected void failed() {
			super.failed();
			if(cancel) {
				return;
			}
			// Failure is reported, and the pane falls back to the placeholder with the help and
			// remove labels hidden.
			ExceptionView.relatar(getException(), UsuarioDetalhePermissao.class.getName());
			noContent();
		}
	}
	
	/**
	 * Saves the root flag chosen on the checkbox. Success applies it to the permission panel, and
	 * any other outcome restores the old flag on both the model and the checkbox.
	 */
	class AlterandoRoot extends Task<Boolean> {
		
		private boolean root;
		
		public AlterandoRoot(boolean root) {
			this.root = root;
		}

		@Override
		protected Boolean call() throws Exception {
			// The shared salaoUsuario is changed before the server call and is set back when
			// alterarRoot returns false or throws.
			salaoUsuario.setRoot(root);
			Usuario daoUser = new Usuario();
			return daoUser.alterarRoot(salaoUsuario);
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			boolean result = getValue();
			if(result) {
				// On failure the panel is left as it is, the model and the checkbox are set back
				// and a toast is shown.
				panelPermissoes.setDisable(root); //Mantem as configuraições, mas desativa
			} else {
				salaoUsuario.setRoot(!root);
				chckRoot.setSelected(!root);
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void failed() {
			super.failed();
			// Same rollback as a false result, plus the exception report.
			salaoUsuario.setRoot(!root);
			chckRoot.setSelected(!root);
			ExceptionView.relatar(getException(), UsuarioDetalhePermissao.class.getName());
			Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Stores on the server each permission of a group just dropped into the added pane. The loop
	 * stops at the first false, so the result is true only when every call returned true; calls
	 * made before the failing one are not undone here. An empty permission list leaves ok false.
	 */
	class CadastrarGrupo extends Task<Boolean> {
		
		private String grupo;
		
		public CadastrarGrupo(String grupo) {
			this.grupo = grupo;
		}

		@Override
		protected Boolean call() throws Exception {
			
			Usuario dao = new Usuario();
			UsuarioPermissaoGrupoTO permissoes = UsuarioPermissaoGrupoTO.getGrupo(grupo);
			boolean ok = false;
			
			for(String permissao : permissoes.getListPermissao()) {
				
				ok = dao.cadastrarPermissao(salaoUsuario, permissao);
				
				if(!ok) {
					break;
				}
			}
			return ok;
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			// The drop handler has already shown the item before this task ran, so a false result
			// moves the group back to the available row.
			if(!getValue()) {
				removeGrupo(grupo);
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void failed() {
			super.failed();
			// Only reports the exception, with the action text and a detail built from the user id
			// and the group code.
			ExceptionView.relatar(getException(), UsuarioDetalhePermissao.class.getName(), "Cadastrou um novo grupo de permissão ao usuário.", new StringBuilder("Usuário ").append(salaoUsuario.getId()).append("Grupo ").append(grupo).toString());
		}
	}
	
	/**
	 * Mirror of CadastrarGrupo: removes each permission of a group dragged onto the remove label,
	 * stopping at the first false.
	 */
	class RemoverGrupo extends Task<Boolean> {
		
		private String grupo;
		
		public RemoverGrupo(String grupo) {
			this.grupo = grupo;
		}

		@Override
		protected Boolean call() throws Exception {
			
			Usuario dao = new Usuario();
			UsuarioPermissaoGrupoTO permissoes = UsuarioPermissaoGrupoTO.getGrupo(grupo);
			boolean ok = false;
			
			for(String permissao : permissoes.getListPermissao()) {
				
				ok = dao.removerPermissao(salaoUsuario, permissao);
				
				if(!ok) {
					break;
				}
			}
			return ok;
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			if(!getValue()) {
				// A false result puts the group back. No permission is passed, so the item counts
				// as created.
				addGrupo(grupo, null);
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void failed() {
			super.failed();
			ExceptionView.relatar(getException(), UsuarioDetalhePermissao.class.getName(), "Removeu uma grupo de permissão do usuário.", new StringBuilder("Usuário ").append(salaoUsuario.getId()).append("Grupo ").append(grupo).toString());
		}
	}
	
	/**
	 * Registers every drag handler of this view; handlers of added-group items go under the key
	 * "pesquisa".
	 */
	private WeakAdapter weak = new WeakAdapter();
	private Parent root;
	@FXML
	private CheckBox chckRoot;
	@FXML
	private ProgressIndicator progressRoot;
	@FXML
	private VBox panelPermissoes;
	@FXML
	private HBox panelGrupos;
	@FXML
	private StackPane contPermissoesAdd;
	@FXML
	private FlowPane panelPermissoesAdd;
	@FXML
	private ProgressIndicator progressPermissoesAdd;
	@FXML
	private Label lblTodasAdded;
	@FXML
	private Label lblHelpWithContent;
	@FXML
	private Label lblRemover;
	
	/**
	 * The 13 available-group panels are built once in init and reused for every user; limpaContent
	 * puts them all back in panelGrupos.
	 */
	private GrupoPermissaoItemPanel cliente;
	private GrupoPermissaoItemPanel produto;
	private GrupoPermissaoItemPanel servico;
	private GrupoPermissaoItemPanel agenda;
	private GrupoPermissaoItemPanel financeiro;
	private GrupoPermissaoItemPanel funcionario;
	private GrupoPermissaoItemPanel venda;
	private GrupoPermissaoItemPanel relatorio;
	private GrupoPermissaoItemPanel fornecedor;
	private GrupoPermissaoItemPanel compra;
	private GrupoPermissaoItemPanel marketing;
	private GrupoPermissaoItemPanel pagamento;
	private GrupoPermissaoItemPanel administracao;
	
	/**
	 * Cached added-group items, one per group, created lazily by getGrupoAddPanel and rebuilt when
	 * the user object changes.
	 */
	private UsuarioDetalhePermissaoItem clienteAdd;
	private UsuarioDetalhePermissaoItem produtoAdd;
	private UsuarioDetalhePermissaoItem servicoAdd;
	private UsuarioDetalhePermissaoItem agendaAdd;
	private UsuarioDetalhePermissaoItem financeiroAdd;
	private UsuarioDetalhePermissaoItem funcionarioAdd;
	private UsuarioDetalhePermissaoItem vendaAdd;
	private UsuarioDetalhePermissaoItem relatorioAdd;
	private UsuarioDetalhePermissaoItem fornecedorAdd;
	private UsuarioDetalhePermissaoItem compraAdd;
	private UsuarioDetalhePermissaoItem marketingAdd;
	private UsuarioDetalhePermissaoItem pagamentoAdd;
	private UsuarioDetalhePermissaoItem administracaoAdd;
	
	private PanelNoContent noContentAdd;
	
	/**
	 * Current user, read by the background tasks off the FX thread and changed by
	 * AlterandoRoot.call.
	 */
	private SalaoUsuarioTO salaoUsuario;
	
	/**
	 * The search started by the latest setData; an older one is flagged and cancelled before it is
	 * replaced.
	 */
	private BuscandoGrupos taskPesquisa;
	/**
	 * alterarRoot starts a new root change only when this field is null or its task is done.
	 */
	private AlterandoRoot taskAlterandoRoot;
	// One worker runs the group changes in the order they were made; it ends when idle.
	private final ThreadPoolExecutor executorGrupos = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

	public UsuarioDetalhePermissao() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("usuario/usuario_detalhe_permissao.fxml");
		fxmlLoader.setController(this);
		try {
			root = (Parent) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		init();
	}
	
	private void init() {
		// Core threads normally never time out; this lets the single worker end after the
		// one-second keep-alive given to the executor.
		executorGrupos.allowCoreThreadTimeOut(true);
		
		cliente = new GrupoPermissaoItemPanel(ResUsuarioPermissao.getGrupoDescricao(UsuarioPermissaoGrupoTO.GRP_CLIENTE.toString()));
		addEventsDrag(cliente);
		
		produto = new GrupoPermissaoItemPanel(ResUsuarioPermissao.getGrupoDescricao(UsuarioPermissaoGrupoTO.GRP_PRODUTO.toString()));
		addEventsDrag(produto);
		
		servico = new GrupoPermissaoItemPanel(ResUsuarioPermissao.getGrupoDescricao(UsuarioPermissaoGrupoTO.GRP_SERVICO.toString()));
		addEventsDrag(servico);
		
		agenda = new GrupoPermissaoItemPanel(ResUsuarioPermissao.getGrupoDescricao(UsuarioPermissaoGrupoTO.GRP_AGENDA.toString()));
		addEventsDrag(agenda);
		
		financeiro = new GrupoPermissaoItemPanel(ResUsuarioPermissao.getGrupoDescricao(UsuarioPermissaoGrupoTO.GRP_FINANCEIRO.toString()));
		addEventsDrag(financeiro);
		
		funcionario = new GrupoPermissaoItemPanel(ResUsuarioPermissao.getGrupoDescricao(UsuarioPermissaoGrupoTO.GRP_FUNCIONARIO.toString()));
		addEventsDrag(funcionario);
		
		venda = new GrupoPermissaoItemPanel(ResUsuarioPermissao.getGrupoDescricao(UsuarioPermissaoGrupoTO.GRP_VENDA.toString()));
		addEventsDrag(venda);
		
		relatorio = new GrupoPermissaoItemPanel(ResUsuarioPermissao.getGrupoDescricao(UsuarioPermissaoGrupoTO.GRP_RELATORIO.toString()));
		addEventsDrag(relatorio);
		
		fornecedor = new GrupoPermissaoItemPanel(ResUsuarioPermissao.getGrupoDescricao(UsuarioPermissaoGrupoTO.GRP_FORNECEDOR.toString()));
		addEventsDrag(fornecedor);
		
		compra = new GrupoPermissaoItemPanel(ResUsuarioPermissao.getGrupoDescricao(UsuarioPermissaoGrupoTO.GRP_COMPRA.toString()));
		addEventsDrag(compra);
		
		marketing = new GrupoPermissaoItemPanel(ResUsuarioPermissao.getGrupoDescricao(UsuarioPermissaoGrupoTO.GRP_MARKETING.toString()));
		addEventsDrag(marketing);
		
		pagamento = new GrupoPermissaoItemPanel(ResUsuarioPermissao.getGrupoDescricao(UsuarioPermissaoGrupoTO.GRP_PAGAMENTO.toString()));
		addEventsDrag(pagamento);
		
		administracao = new GrupoPermissaoItemPanel(ResUsuarioPermissao.getGrupoDescricao(UsuarioPermissaoGrupoTO.GRP_ADMINISTRACAO.toString()));
		addEventsDrag(administracao);
		
		// Highlights the pane and switches the placeholder to its drag look only for drags marked
		// "notAdded", that is, drags from the available row. These handlers read noContentAdd,
		// which is only assigned at the end of init, but they run later, on user drags.
		contPermissoesAdd.setOnDragEntered(weak.addEventHandler(new EventHandler<DragEvent>() {
			
			@Override
			public void handle(DragEvent event) {
				if (event.getGestureSource() != contPermissoesAdd && event.getDragboard().hasString() && event.getDragboard().hasRtf() && "notAdded".equals(event.getDragboard().getRtf())) {
					contPermissoesAdd.getStyleClass().add("cont-dragged");
					noContentAdd.showDrag();
				}
				event.consume();
			}
		}));
		
		// Always clears the highlight, even when enter did not add it; removing a style class that
		// is not present leaves the list unchanged.
		contPermissoesAdd.setOnDragExited(weak.addEventHandler(new EventHandler<DragEvent>() {
			
			@Override
			public void handle(DragEvent event) {
				contPermissoesAdd.getStyleClass().remove("cont-dragged");
				noContentAdd.showData();
				event.consume();
			}
		}));
		
		// Accepts any string drag from another node, including added items; the drop handler then
		// checks the marker and reports failure for those.
		contPermissoesAdd.setOnDragOver(weak.addEventHandler(new EventHandler<DragEvent>() {
			
			@Override
			public void handle(DragEvent event) {
				if (event.getGestureSource() != contPermissoesAdd && event.getDragboard().hasString()) {
					event.acceptTransferModes(TransferMode.COPY_OR_MOVE);
				}
				event.consume();
			}
		}));
		
		contPermissoesAdd.setOnDragDropped(weak.addEventHandler(new EventHandler<DragEvent>() {
			
			@Override
			public void handle(DragEvent event) {
				Dragboard db = event.getDragboard();
				boolean success = false;
				// Example: dropping the client panel converts its text to the client code and
				// calls addGrupo(code, null), so the item counts as created; if a user is loaded,
				// CadastrarGrupo is queued as well.
				if (db.hasString() && db.hasRtf() && "notAdded".equals(db.getRtf())) {
					
					String grupo = ResUsuarioPermissao.getGrupoCodigo(db.getString()); //Atenção! Conversão necessária para codigo, vindo com a descrição do grupo
					
					addGrupo(grupo, null);
					
					if(!BHObjectUtils.isNull(salaoUsuario)) { //Caso tiver usuário, então já devemos cadastrar
						CadastrarGrupo task = new CadastrarGrupo(grupo);
						// The single worker keeps server calls in drop order, so a quick add and
						// then remove of one group reach the server in that order.
						executorGrupos.execute(task);
					}
					
					success = true;
				}
				event.setDropCompleted(success);
				event.consume();
			}
		}));
		
		// Same pattern as the added pane, but only drags marked "added", from added items,
		// highlight the remove label.
		lblRemover.setOnDragEntered(weak.addEventHandler(new EventHandler<DragEvent>() {
			
			@Override
			public void handle(DragEvent event) {
				if (event.getGestureSource() != lblRemover && event.getDragboard().hasString() && event.getDragboard().hasRtf() && "added".equals(event.getDragboard().getRtf())) {
					lblRemover.getStyleClass().add("cont-dragged");
				}
				event.consume();
			}
		}));
		
		lblRemover.setOnDragExited(weak.addEventHandler(new EventHandler<DragEvent>() {
			
			@Override
			public void handle(DragEvent event) {
				lblRemover.getStyleClass().remove("cont-dragged");
				event.consume();
			}
		}));
		
		lblRemover.setOnDragOver(weak.addEventHandler(new EventHandler<DragEvent>() {
			
			@Override
			public void handle(DragEvent event) {
				// Unlike the added pane, this target also needs the RTF marker before it accepts;
				// drags marked "notAdded" are still refused by the drop handler.
				if (event.getGestureSource() != lblRemover && event.getDragboard().hasString() && event.getDragboard().hasRtf()) {
					event.acceptTransferModes(TransferMode.COPY_OR_MOVE);
				}
				event.consume();
			}
		}));
		
		lblRemover.setOnDragDropped(weak.addEventHandler(new EventHandler<DragEvent>() {
			
			@Override
			public void handle(DragEvent event) {
				Dragboard db = event.getDragboard();
				boolean success = false;
				if (db.hasString() && db.hasRtf() && "added".equals(db.getRtf())) {
					// The string goes to removeGrupo as a group code, with no conversion.
					String grupo = db.getString();
					removeGrupo(grupo);
					
					if(!BHObjectUtils.isNull(salaoUsuario)) { //Caso tiver usuário, então já devemos remover
						RemoverGrupo task = new RemoverGrupo(grupo);
						executorGrupos.execute(task);
					}
					
					success = true;
				}
				event.setDropCompleted(success);
				event.consume();
			}
		}));
		
		// The placeholder shows one image normally and another, through showDrag, while an
		// available group is dragged over the pane.
		noContentAdd = new PanelNoContent(Res.getClasspathImage("no_content_grupo_permissao.png"), Res.getString("nenhum_grupo_permissao_added"));
		noContentAdd.setDataDrag(Res.getClasspathImage("no_content_grupo_permissao_dragged.png"), Res.getString("nenhum_grupo_permissao_added"), "");
		
		// Both indicators start hidden; setData and alterarRoot later bind them to their tasks.
		progressPermissoesAdd.setVisible(false);
		progressRoot.setVisible(false);
	}
	
	public Parent getRoot() {
		return root;
	}
	
	/**
	 * salaoUsuario must not be null, since getRoot is called on it. The view is reset before the
	 * new search, and the old search is both flagged and cancelled so that its callbacks leave the
	 * new view alone.
	 */
	public void setData(SalaoUsuarioTO salaoUsuario) {
		this.salaoUsuario = salaoUsuario;
		
		limpaContent();
		chckRoot.setSelected(salaoUsuario.getRoot());
		panelPermissoes.setDisable(salaoUsuario.getRoot());
		
		if(taskPesquisa != null) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
		
		taskPesquisa = new BuscandoGrupos();
		// Drops the binding to the previous search so that the indicator follows only the new
		// task.
		progressPermissoesAdd.visibleProperty().unbind();
		progressPermissoesAdd.visibleProperty().bind(taskPesquisa.runningProperty());
		// The task runs on its own thread; its succeeded and failed callbacks come back on the FX
		// thread.
		Thread th = new Thread(taskPesquisa);
		th.start();
	}
	
	/**
	 * Moves a group from the available row to the added pane. permissao is null for groups added
	 * by drag or put back after a failed removal, which makes the item count as created; otherwise
	 * it comes from the loaded list. The contains checks let repeated calls do nothing more,
	 * because JavaFX rejects the same node twice in one parent. An unknown code with no permission
	 * leaves the view unchanged.
	 */
	private void addGrupo(String grupo, String permissao) {
		GrupoPermissaoItemPanel catPanel = getGrupoPanel(grupo);
		UsuarioDetalhePermissaoItem catPanelAdd = getGrupoAddPanel(grupo, permissao == null);
		
		if(permissao != null) {
			catPanelAdd.setPermissao(permissao);
		}
		
		if(catPanel != null) {
			if(panelGrupos.getChildren().contains(catPanel.getRoot())) {
				panelGrupos.getChildren().remove(catPanel.getRoot());
			}
			
			if(!panelPermissoesAdd.getChildren().contains(catPanelAdd.getRoot())) {
				panelPermissoesAdd.getChildren().add(catPanelAdd.getRoot());
			}
			
			withContent();
			
			// Once all 13 panels have moved, the row is empty and the all-added label replaces the
			// help text.
			if(panelGrupos.getChildren().isEmpty()) {
				allAdded();
			}
		}
	}
	
	/**
	 * Reverse of addGrupo. Passing created as true can build a fresh item when none is cached;
	 * that item is then not found in the pane, so nothing is removed. The placeholder comes back
	 * once the added pane is empty.
	 */
	private void removeGrupo(String grupo) {
		GrupoPermissaoItemPanel catPanel = getGrupoPanel(grupo);
		UsuarioDetalhePermissaoItem catPanelAdd = getGrupoAddPanel(grupo, true);
		
		if(catPanel != null) {
			if(panelPermissoesAdd.getChildren().contains(catPanelAdd.getRoot())) {
				panelPermissoesAdd.getChildren().remove(catPanelAdd.getRoot());
			}
			
			if(!panelGrupos.getChildren().contains(catPanel.getRoot())) {
				panelGrupos.getChildren().add(catPanel.getRoot());
			}
			
			if(panelPermissoesAdd.getChildren().isEmpty()) {
				noContent();
			}
			
			notAllAdded();
		}
	}
	
	/**
	 * Maps a group code to its fixed available panel by comparing it with each constant's
	 * toString; a null or unknown code gives null.
	 */
	public GrupoPermissaoItemPanel getGrupoPanel(String grupo) {
		if(UsuarioPermissaoGrupoTO.GRP_CLIENTE.toString().equals(grupo)) {
			return cliente;
		} else if(UsuarioPermissaoGrupoTO.GRP_PRODUTO.toString().equals(grupo)) {
			return produto;
		} else if(UsuarioPermissaoGrupoTO.GRP_SERVICO.toString().equals(grupo)) {
			return servico;
		} else if(UsuarioPermissaoGrupoTO.GRP_AGENDA.toString().equals(grupo)) {
			return agenda;
		} else if(UsuarioPermissaoGrupoTO.GRP_FINANCEIRO.toString().equals(grupo)) {
			return financeiro;
		} else if(UsuarioPermissaoGrupoTO.GRP_FUNCIONARIO.toString().equals(grupo)) {
			return funcionario;
		} else if(UsuarioPermissaoGrupoTO.GRP_VENDA.toString().equals(grupo)) {
			return venda;
		} else if(UsuarioPermissaoGrupoTO.GRP_RELATORIO.toString().equals(grupo)) {
			return relatorio;
		} else if(UsuarioPermissaoGrupoTO.GRP_FORNECEDOR.toString().equals(grupo)) {
			return fornecedor;
		} else if(UsuarioPermissaoGrupoTO.GRP_COMPRA.toString().equals(grupo)) {
			return compra;
		} else if(UsuarioPermissaoGrupoTO.GRP_MARKETING.toString().equals(grupo)) {
			return marketing;
		} else if(UsuarioPermissaoGrupoTO.GRP_PAGAMENTO.toString().equals(grupo)) {
			return pagamento;
		} else if(UsuarioPermissaoGrupoTO.GRP_ADMINISTRACAO.toString().equals(grupo)) {
			return administracao;
		}
		return null;
	}
	
	/**
	 * Same mapping for added items, storing the helper's result back in the group's field so the
	 * item stays cached until the user changes.
	 */
	public UsuarioDetalhePermissaoItem getGrupoAddPanel(String grupo, boolean created) {
		if(UsuarioPermissaoGrupoTO.GRP_CLIENTE.toString().equals(grupo)) {
			return clienteAdd = getGrupoAddPanel(grupo, clienteAdd, created);
		} else if(UsuarioPermissaoGrupoTO.GRP_PRODUTO.toString().equals(grupo)) {
			return produtoAdd = getGrupoAddPanel(grupo, produtoAdd, created);
		} else if(UsuarioPermissaoGrupoTO.GRP_SERVICO.toString().equals(grupo)) {
			return servicoAdd = getGrupoAddPanel(grupo, servicoAdd, created);
		} else if(UsuarioPermissaoGrupoTO.GRP_AGENDA.toString().equals(grupo)) {
			return agendaAdd = getGrupoAddPanel(grupo, agendaAdd, created);
		} else if(UsuarioPermissaoGrupoTO.GRP_FINANCEIRO.toString().equals(grupo)) {
			return financeiroAdd = getGrupoAddPanel(grupo, financeiroAdd, created);
		} else if(UsuarioPermissaoGrupoTO.GRP_FUNCIONARIO.toString().equals(grupo)) {
			return funcionarioAdd = getGrupoAddPanel(grupo, funcionarioAdd, created);
		} else if(UsuarioPermissaoGrupoTO.GRP_VENDA.toString().equals(grupo)) {
			return vendaAdd = getGrupoAddPanel(grupo, vendaAdd, created);
		} else if(UsuarioPermissaoGrupoTO.GRP_RELATORIO.toString().equals(grupo)) {
			return relatorioAdd = getGrupoAddPanel(grupo, relatorioAdd, created);
		} else if(UsuarioPermissaoGrupoTO.GRP_FORNECEDOR.toString().equals(grupo)) {
			return fornecedorAdd = getGrupoAddPanel(grupo, fornecedorAdd, created);
		} else if(UsuarioPermissaoGrupoTO.GRP_COMPRA.toString().equals(grupo)) {
			return compraAdd = getGrupoAddPanel(grupo, compraAdd, created);
		} else if(UsuarioPermissaoGrupoTO.GRP_MARKETING.toString().equals(grupo)) {
			return marketingAdd = getGrupoAddPanel(grupo, marketingAdd, created);
		} else if(UsuarioPermissaoGrupoTO.GRP_PAGAMENTO.toString().equals(grupo)) {
			return pagamentoAdd = getGrupoAddPanel(grupo, pagamentoAdd, created);
		} else if(UsuarioPermissaoGrupoTO.GRP_ADMINISTRACAO.toString().equals(grupo)) {
			return administracaoAdd = getGrupoAddPanel(grupo, administracaoAdd, created);
		}
		return null;
	}
	
	/**
	 * Reuses the cached item only when it was built for the same salaoUsuario object, compared by
	 * reference. A different object, even for the same user, gets a new item whose drag handler is
	 * registered under "pesquisa".
	 */
	private UsuarioDetalhePermissaoItem getGrupoAddPanel(String grupo, UsuarioDetalhePermissaoItem panel, boolean created) {
		if(panel == null || panel.getSalaoUsuario() != salaoUsuario) {
			panel = new UsuarioDetalhePermissaoItem(salaoUsuario);
			panel.setGrupoByCodigo(grupo, created);
			addEventsDrag(panel);
		}
		return panel;
	}
	
	/**
	 * Puts the view in its start state: every available panel back in its fixed order, the added
	 * pane empty with the placeholder, and every cached added item cleared. Both panes are cleared
	 * first so that no panel is added while it is still a child.
	 */
	private void limpaContent() {
		panelGrupos.getChildren().clear();
		panelPermissoesAdd.getChildren().clear();
		
		notAllAdded();
		noContentAdd.showData();
		
		// Guards against adding the placeholder twice, which JavaFX rejects.
		if(!contPermissoesAdd.getChildren().contains(noContentAdd.getRoot())) {
			contPermissoesAdd.getChildren().add(noContentAdd.getRoot());
		}
		
		panelGrupos.getChildren().add(cliente.getRoot());
		panelGrupos.getChildren().add(produto.getRoot());
		panelGrupos.getChildren().add(servico.getRoot());
		panelGrupos.getChildren().add(agenda.getRoot());
		panelGrupos.getChildren().add(financeiro.getRoot());
		panelGrupos.getChildren().add(funcionario.getRoot());
		panelGrupos.getChildren().add(venda.getRoot());
		panelGrupos.getChildren().add(relatorio.getRoot());
		panelGrupos.getChildren().add(fornecedor.getRoot());
		panelGrupos.getChildren().add(compra.getRoot());
		panelGrupos.getChildren().add(marketing.getRoot());
		panelGrupos.getChildren().add(pagamento.getRoot());
		panelGrupos.getChildren().add(administracao.getRoot());
		
		if(clienteAdd != null) {
			clienteAdd.clear();
		}
		if(produtoAdd != null) {
			produtoAdd.clear();
		}
		if(servicoAdd != null) {
			servicoAdd.clear();
		}
		if(agendaAdd != null) {
			agendaAdd.clear();
		}
		if(financeiroAdd != null) {
			financeiroAdd.clear();
		}
		if(funcionarioAdd != null) {
			funcionarioAdd.clear();
		}
		if(vendaAdd != null) {
			vendaAdd.clear();
		}
		if(relatorioAdd != null) {
			relatorioAdd.clear();
		}
		if(fornecedorAdd != null) {
			fornecedorAdd.clear();
		}
		if(compraAdd != null) {
			compraAdd.clear();
		}
		if(marketingAdd != null) {
			marketingAdd.clear();
		}
		if(pagamentoAdd != null) {
			pagamentoAdd.clear();
		}
		if(administracaoAdd != null) {
			administracaoAdd.clear();
		}
	}
	
	/**
	 * Panels in the available row drag with the marker "notAdded".
	 */
	private void addEventsDrag(GrupoPermissaoItemPanel grupo) {
		grupo.getRoot().setOnDragDetected(weak.addEventHandler(new EventDraggedDetectedGrupo("notAdded", grupo.getGrupo(), grupo.getRoot())));
	}
	
	private void addEventsDrag(UsuarioDetalhePermissaoItem grupo) {
		// Added items drag with "added" and are registered under "pesquisa", the key each new
		// BuscandoGrupos passes to dispose.
		grupo.getRoot().setOnDragDetected(weak.addEventHandler("pesquisa", new EventDraggedDetectedGrupo("added", grupo.getGrupo(), grupo.getRoot())));
	}
	
	/**
	 * Shows the placeholder and hides the help and remove labels; used when the added pane has
	 * nothing in it.
	 */
	private void noContent() {
		if(!contPermissoesAdd.getChildren().contains(noContentAdd.getRoot())) {
			contPermissoesAdd.getChildren().add(noContentAdd.getRoot());
		}
		lblHelpWithContent.setVisible(false);
		lblRemover.setVisible(false);
	}
	
	/**
	 * Opposite of noContent: hides the placeholder and shows both labels once an item is in the
	 * pane.
	 */
	private void withContent() {
		if(contPermissoesAdd.getChildren().contains(noContentAdd.getRoot())) {
			contPermissoesAdd.getChildren().remove(noContentAdd.getRoot());
		}
		lblHelpWithContent.setVisible(true);
		lblRemover.setVisible(true);
	}
	
	/**
	 * allAdded and notAllAdded only swap the all-added label against the help label.
	 */
	private void allAdded() {
		lblTodasAdded.setVisible(true);
		lblHelpWithContent.setVisible(false);
	}
	
	private void notAllAdded() {
		lblTodasAdded.setVisible(false);
		lblHelpWithContent.setVisible(true);
	}
	
	@FXML
	protected void alterarRoot(ActionEvent event) { 
		if(taskAlterandoRoot == null || taskAlterandoRoot.isDone()) {
			taskAlterandoRoot = new AlterandoRoot(chckRoot.isSelected());
			Thread th = new Thread(taskAlterandoRoot);
			th.start();
			progressRoot.visibleProperty().unbind();
			progressRoot.visibleProperty().bind(taskAlterandoRoot.runningProperty());
		}
	}
	
	public void onPause() {
		
	}
	
	/**
	 * Only a running search is cancelled, and the flag keeps its callbacks from touching the view;
	 * queued group tasks and the root task are not touched here.
	 */
	public void onClosed() {
		if(taskPesquisa != null && taskPesquisa.isRunning()) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
	}
}
