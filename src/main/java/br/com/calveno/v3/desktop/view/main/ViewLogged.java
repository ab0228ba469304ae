/*
 * Base for views of the logged-in area. The constructor loads the FXML with the instance as
 * controller and then calls onCreate, and the view can be shown in the main module area, in a
 * BubbleDialog or in its own Stage. showIn records which route was used, so close and getWindow
 * take the matching teardown and window; it stays -1 until a show succeeds. Unless
 * setSingleInstance(true) was called, close disposes the view by releasing the weak adapter and
 * dropping root, after which every show method does nothing.
 */
package br.com.calveno.v3.desktop.view.main;

import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.stage.Stage;
import javafx.stage.Window;

public class ViewLogged {
	
	protected Parent root;
	
	protected WeakAdapter weak = new WeakAdapter();
	
	private String grupo;
	
	//grupo de utilização
	public static final String ROOT_NODE = "root.node";
	public static final String CLIENTE_NODE = "cliente.node";
	public static final String FUNCIONARIO_NODE = "funcionario.node";
	public static final String SERVICO_NODE = "servico.node";
	public static final String PRODUTO_NODE = "produto.node";
	public static final String FORNECEDOR_NODE = "fornecedor.node";
	public static final String FINANCEIRO_NODE = "financeiro.node";
	public static final String VENDA_NODE = "venda.node";
	public static final String COMPRA_NODE = "Compra.node";
	public static final String PAGAMENTO_COMISSAO_NODE = "PagamentoComissao.node";
	public static final String AGENDA_NODE = "Agenda.node";
	public static final String RELATORIO_NODE = "Relatorio.node";
	public static final String CONFIGURACAO_NODE = "Configuracao.node";
	
	protected int errors = 0;
	
	/**
	 * Codes stored in showIn. The starting value -1 matches no case, so close then only clears
	 * opened and getWindow returns null.
	 */
	private final int SHOW_IN_MAIN = 0, SHOW_IN_DIALOG = 1, SHOW_IN_EXTEND = 2;
	private int showIn = -1;
	
	private boolean opened = false;
	
	private boolean singleInstance = false;
	
	private BubbleDialog dialog;
	private Stage stage;
	
	public ViewLogged(String grupo, String fxml) {
		this.grupo = grupo;
		// @FXML fields are injected during this load inside the super constructor, before subclass
		// field initializers run. A subclass field declared with an initializer is therefore
		// overwritten after injection, and onCreate runs before the subclass constructor body. If
		// loading fails, root stays null and onCreate still runs.
		try {
			FXMLLoader fxmlContent = BubbleFXMLLoader.getFxmlLoader(fxml);
			fxmlContent.setController(this);
			root = (Parent)fxmlContent.load();
		} catch (IOException e) {
			e.printStackTrace();
		}
		onCreate();
	}
	
	public void addInTree() {
		if ( singleInstance ) {
			MainLogged.addNodeInTree(this);
		}
	}
	
	public void show() {
		if (root != null) {
			opened = true;
			// opened is set even when setModulo returns false; showIn becomes SHOW_IN_MAIN only
			// when MainLogged accepted the view.
			boolean openedModulo = MainLogged.setModulo(grupo, this);
			if ( openedModulo ) {
				showIn = SHOW_IN_MAIN;
			}
		}
	}
	
	public void showInDialog() {
		if (root != null) {
			opened = true;
			// The first call creates the dialog and hands it to ResDialog, and later calls reuse
			// it. Reuse happens only for single-instance views, because close otherwise disposes
			// the dialog and clears it.
			if ( dialog == null ) {
				dialog = new BubbleDialog();
				ResDialog.showDialogViewLogged(dialog, this);
			} else {
				dialog.show();
			}
			onShow();
			showIn = SHOW_IN_DIALOG;
		}
	}
	
	public void showInExtend() {
		if (root != null) {
			opened = true;
			stage = new Stage();
			MainLogged.addStageExtend(this);
			BubbleFXMLLoader.showViewLoggedInStage(stage, this);
			onShow();
			showIn = SHOW_IN_EXTEND;
		}
	}
	
	public void pause() {
		opened = false;
		onPause();
	}
	
	public void close() {
		if (root != null) {
			opened = false;
			switch (showIn) {
			case SHOW_IN_MAIN:
				MainLogged.closeNode(grupo, this);
				break;
			case SHOW_IN_DIALOG:
				if ( dialog != null ) {
					dialog.close();
					// Single-instance views keep their dialog so that showInDialog can reopen it.
					if ( !isSingleInstance() ) {
						dialog.dispose();
						dialog = null;
					}
					onClosed();
				}
				break;
			case SHOW_IN_EXTEND:
				if ( stage != null ) {
					stage.close();
				}
				MainLogged.removeStageExtend(this);
				// In the stage route onClosed runs only for single-instance views, whereas the
				// dialog route always calls it.
				if (isSingleInstance()) {
					onClosed();
				}
				break;
			}
			if ( !isSingleInstance() ) {
				dispose();
			}
		}
	}
	
	protected void dispose() {
		//isso faz com que garbage collector identifique que não há objectos associados ao objecto
		weak.dispose();
		root = null;
	}
	
	public String getGrupo() {
		return grupo;
	}
	
	public Stage getStage() {
		return stage;
	}
	
	public BubbleDialog getDialog() {
		return dialog;
	}
	
	public Node getRoot() {
		return root;
	}
	
	protected void onCreate() {}
	
	protected void onShow() {
		root.requestFocus();
	}
	
	protected void onClosed() {}
	
	protected void onPause() {}
	
	public boolean isOpened() {
		return opened;
	}
	
	public boolean isSingleInstance() {
		return singleInstance;
	}
	
	public void setSingleInstance(boolean singleInstance) {
		this.singleInstance = singleInstance;
	}
	
	public Window getWindow() {
		switch (showIn) {
		case SHOW_IN_MAIN:
			return (Window) Main.getStage();
		case SHOW_IN_DIALOG:
			return (Window) dialog;
		case SHOW_IN_EXTEND:
			return (Window)stage;
		}
		return null;
	}
}
