/*
 * Shows whether an employee has a linked user account and lets the user grant or revoke it.
 * setData stores the employee and starts a background search. When the search ends, setPlaceHolder
 * shows exactly one of four nodes in root: the spinner, the retry view, the grant panel or the
 * revoke panel. Granting opens a registration dialog, and confirming fills the three child detail
 * views. Revoking asks for confirmation first, then runs a removal task; on success the grant
 * panel comes back. The shared fields funcionario and usuario carry the current employee and
 * account between these paths.
 */
package br.com.calveno.v3.desktop.view.funcionario;

import br.com.calveno.v3.desktop.modelo.SalaoAuth;
import br.com.calveno.v3.desktop.modelo.Usuario;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTO;
import br.com.calveno.v3.desktop.modelo.top.UsuarioTOP;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.usuario.UsuarioCadastrar;
import br.com.calveno.v3.desktop.view.usuario.UsuarioDetalheAcesso;
import br.com.calveno.v3.desktop.view.usuario.UsuarioDetalheFuncionario;
import br.com.calveno.v3.desktop.view.usuario.UsuarioDetalhePermissao;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.NoContentRecarregar;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.io.IOException;
import java.util.ArrayList;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class FuncionarioDetalheUsuario {

	@FXML
	private StackPane panelConcederAcesso;

	@FXML
	private VBox panelRevogarAcesso;

	@FXML
	private StackPane panelUsuario;
	private UsuarioDetalheAcesso usuarioDetalhe;

	@FXML
	private StackPane panelDetalhePermissao;
	private UsuarioDetalhePermissao detalhePermissao;

	@FXML
	private StackPane panelDetalheFuncionario;
	private UsuarioDetalheFuncionario detalheFuncionario;

	private FuncionarioTO funcionario;
	private SalaoUsuarioTO usuario;

	@FXML
	private ProgressIndicator progressRemover;

	/**
	 * setPlaceHolder swaps the placeholder nodes in and out of this pane's children.
	 */
	private StackPane root;
	/**
	 * Holds the latest search; loadBD and onClosed mark it cancelled.
	 */
	private BuscandoAcesso taskPesquisa;
	private RemovendoUsuario taskRemovendoUsuario;
	private ProgressIndicator progress;
	private Node reload;
	/**
	 * Optional listener; while it is null, account updates are not passed on.
	 */
	private OnAction action;

	public FuncionarioDetalheUsuario() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("funcionario/funcionario_detalhe_usuario.fxml");
		fxmlLoader.setController(this);
		try {
			root = fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		// init must run after load, because it adds child views to the injected panels.
		init();
	}

	private void init() {
		usuarioDetalhe = new UsuarioDetalheAcesso();
		usuarioDetalhe.setOnAction(new UsuarioDetalheAcesso.OnAction() {
			@Override
			public void onUpdate(SalaoUsuarioTO salaoUsuario) {
				// Only the name is copied onto the held employee. A null account or null employee
				// skips the copy, but the listener is still told.
				if(salaoUsuario != null && salaoUsuario.getFuncionario() != null) {
					funcionario.setNome(salaoUsuario.getFuncionario().getNome());
				}
				if(action != null) {
					action.onUpdate(funcionario);
				}
			}
		});
		panelUsuario.getChildren().add(usuarioDetalhe.getRoot());

		detalhePermissao = new UsuarioDetalhePermissao();
		panelDetalhePermissao.getChildren().add(detalhePermissao.getRoot());

		detalheFuncionario = new UsuarioDetalheFuncionario();
		panelDetalheFuncionario.getChildren().add(detalheFuncionario.getRoot());

		progress = ResGraphic.getProgressPesquisa();
		// The retry view runs a fresh search after its own reload handling.
		reload = new NoContentRecarregar() {
			@Override
			protected void reload(ActionEvent event) {
				super.reload(event);
				loadBD();
			}
		}.getRoot();

		// Null removes all four placeholder nodes, so the pane stays blank until a search starts.
		// The removal spinner stays hidden until a removal task is bound to it.
		setPlaceHolder(null);
		progressRemover.setVisible(false);
	}

	public void setData(FuncionarioTO funcionario) {
		this.funcionario = funcionario;
		loadBD();
	}

	private void loadBD() {
		// The flag keeps an older search from redrawing the view if it completes anyway; cancel()
		// alone may not stop a call already under way.
		if (taskPesquisa != null) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
		// The task constructor shows the spinner at once, on the calling thread.
		taskPesquisa = new BuscandoAcesso();
		Thread th = new Thread(taskPesquisa);
		th.start();
	}

	// Shows only the given node among the placeholder nodes of root
	private void setPlaceHolder(Node noContent2) {
		// Each block adds its node only if it is the one asked for and is missing, and removes it
		// otherwise. For example, setPlaceHolder(panelRevogarAcesso) removes the spinner, the
		// retry view and the grant panel if present, then adds the revoke panel.
		if (noContent2 == progress && !root.getChildren().contains(progress)) {
			root.getChildren().add(progress);
		} else if (noContent2 != progress && root.getChildren().contains(progress)) {
			root.getChildren().remove(progress);
		}

		if (noContent2 == reload && !root.getChildren().contains(reload)) {
			root.getChildren().add(reload);
		} else if (noContent2 != reload && root.getChildren().contains(reload)) {
			root.getChildren().remove(reload);
		}

		if (noContent2 == panelConcederAcesso && !root.getChildren().contains(panelConcederAcesso)) {
			root.getChildren().add(panelConcederAcesso);
		} else if (noContent2 != panelConcederAcesso && root.getChildren().contains(panelConcederAcesso)) {
			root.getChildren().remove(panelConcederAcesso);
		}

		if (noContent2 == panelRevogarAcesso && !root.getChildren().contains(panelRevogarAcesso)) {
			root.getChildren().add(panelRevogarAcesso);
		} else if (noContent2 != panelRevogarAcesso && root.getChildren().contains(panelRevogarAcesso)) {
			root.getChildren().remove(panelRevogarAcesso);
		}
	}

	@FXML
	protected void concederAcesso(ActionEvent event) {
		BubbleDialog dialog = new BubbleDialog();
		UsuarioCadastrar viewCadastrar = new UsuarioCadastrar(funcionario);
		viewCadastrar.setAction(new UsuarioCadastrar.OnAction() {
			@Override
			public void doConfirmar(SalaoUsuarioTO usuario) {
				// The new account is stored so that a later revoke acts on it.
				FuncionarioDetalheUsuario.this.usuario = usuario;
				usuarioDetalhe.setData(usuario);
				detalhePermissao.setData(usuario);
				detalheFuncionario.setData(usuario);

				setPlaceHolder(panelRevogarAcesso);
				dialog.close();
			}

			@Override
			public void doCancelar() {
				dialog.close();
			}
		});
		Scene scene = new Scene(viewCadastrar.getRoot());
		Res.addStylePatterns(scene);
		dialog.setScene(scene);
		dialog.show();
		dialog.centraliza();
	}

	@FXML
	protected void revogarAcesso(ActionEvent event) {
		remover();
	}

	private void remover() {
		// No new confirmation is offered while a removal is still running.
		if (taskRemovendoUsuario == null || taskRemovendoUsuario.isDone()) {
			ResDialog.showConfirmacao(Res.getString("confirma_revogar_acesso"), Res.getString("confirma_revogar_acesso_msg"), new ResDialog.OnButtonAction() {
				@Override
				public void doAction() {
					taskRemovendoUsuario = new RemovendoUsuario();
					Thread th = new Thread(taskRemovendoUsuario);
					th.start();
					// The spinner's visibility follows the new task's running state, so it hides
					// by itself when the removal ends.
					progressRemover.visibleProperty().unbind();
					progressRemover.visibleProperty().bind(taskRemovendoUsuario.runningProperty());
				}
			}, null);
		}
	}

	/**
	 * Searches for the accounts linked to the held employee. call runs on a worker thread;
	 * succeeded and failed run on the JavaFX thread, where touching the nodes is allowed.
	 */
	class BuscandoAcesso extends Task<ArrayList<SalaoUsuarioTO>> {
		// Set when a newer search replaces this one, so its result is ignored
		public boolean cancel = false;

		public BuscandoAcesso() {
			setPlaceHolder(progress);
		}

		@Override
		protected ArrayList<SalaoUsuarioTO> call() throws Exception {
			Usuario dao = new Usuario();
			UsuarioTOP pesquisa = new UsuarioTOP();
			pesquisa.setFuncionario(funcionario);
			return dao.pesquisar(pesquisa);
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			if (cancel)
				return;

			ArrayList<SalaoUsuarioTO> result = getValue();
			// A null result shows the retry view and an empty list shows the grant panel.
			// Otherwise only the first account is used, and any others are ignored.
			if (result == null) {
				setPlaceHolder(reload);
			} else if (result.isEmpty()) {
				setPlaceHolder(panelConcederAcesso);
			} else {
				usuario = result.get(0);
				usuarioDetalhe.setData(usuario);
				detalhePermissao.setData(usuario);
				detalheFuncionario.setData(usuario);
				setPlaceHolder(panelRevogarAcesso);
			}
		}

		@Override
		protected void failed() {
			super.failed();
			if (cancel)
				return;
			// Failures are reported and the retry view is offered, unless a newer search has
			// replaced this one.
			ExceptionView.relatar(getException(), FuncionarioDetalheUsuario.class.getName());
			setPlaceHolder(reload);
		}
	}

	/**
	 * Removes the account link first, and the local record only if the link removal worked. The
	 * result is true only when both steps succeed; for example, a removed link with a failed local
	 * removal yields false and a toast.
	 */
	class RemovendoUsuario extends Task<Boolean> {

		@Override
		protected Boolean call() throws Exception {
			SalaoAuth dao = new SalaoAuth();
			boolean vinculoRemovido = dao.removerUsuario(usuario);
			boolean localRemovido = false;
			if (vinculoRemovido) {
				Usuario daoUser = new Usuario();
				localRemovido = daoUser.remover(usuario);
			}
			if (vinculoRemovido && localRemovido) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			// call always returns a non-null value, so unboxing here cannot meet null.
			boolean result = getValue();
			if (result) {
				// The account is dropped so the grant path starts fresh.
				usuario = null;
				setPlaceHolder(panelConcederAcesso);
			} else {
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void failed() {
			super.failed();
			ExceptionView.relatar(getException(), FuncionarioDetalheUsuario.class.getName());
			Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
		}
	}

	public Parent getRoot() {
		return root;
	}

	public void setAction(OnAction action) {
		this.action = action;
	}

	public static interface OnAction {
		public void onUpdate(FuncionarioTO funcionario);
	}

	public void onShow() {

	}

	public void onPause() {

	}

	/**
	 * Only a running search is cancelled here; a removal in progress keeps running.
	 */
	public void onClosed() {
		if (taskPesquisa != null && taskPesquisa.isRunning()) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
	}

}
