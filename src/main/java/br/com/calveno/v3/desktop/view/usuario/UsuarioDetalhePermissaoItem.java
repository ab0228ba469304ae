/*
 * Builds one permission-group panel for a salon user, with one checkbox per permission in the
 * group, and saves each checkbox click in the background. The constructor loads the FXML layout
 * with this object as its controller. setGrupoByCodigo then fills the title, icon and checkboxes.
 * Only after that do clear and setPermissao have any checkboxes to change. A click reads the new
 * checked state and starts a CadastrarPermissao or RemoverPermissao task on a new thread, which
 * calls the Usuario DAO for the bound salaoUsuario.
 */
package br.com.calveno.v3.desktop.view.usuario;

import br.com.calveno.v3.desktop.modelo.Usuario;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTO;
import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoGrupoTO;
import br.com.calveno.v3.desktop.res.ResUsuarioPermissao;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;

import java.io.IOException;

import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.VBox;

public class UsuarioDetalhePermissaoItem {
	/**
	 * Holds the checkbox click handlers under the "setdata" key, so a rebuild can dispose of the
	 * old ones in one call.
	 */
	private WeakAdapter weak = new WeakAdapter();
	@FXML
	private Label txtGrupo;
	@FXML
	private ImageView imgGrupo;
	@FXML
	private VBox panelPermissoes;
	private Parent root;
	private String grupo;
	private SalaoUsuarioTO salaoUsuario;

	public UsuarioDetalhePermissaoItem() {
		// Leaves the user unset, and the save tasks pass it to the DAO as it is.
		this(null);
	}

	public UsuarioDetalhePermissaoItem(SalaoUsuarioTO salaoUsuario) {
		this.salaoUsuario = salaoUsuario;
		FXMLLoader fxmlLoader = BubbleFXMLLoader
				.getFxmlLoader("usuario/usuario_detalhe_permissao_grupo.fxml");
		// The controller must be set before load so the @FXML fields of this instance get
		// injected. A load failure is rethrown unchecked.
		fxmlLoader.setController(this);
		try {
			root = fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void setGrupoByCodigo(String codigo, boolean created) {
		this.grupo = codigo;
		// Drops the handlers of the previous checkboxes before new ones are registered under the
		// same key.
		weak.dispose("setdata");
		txtGrupo.setText(ResUsuarioPermissao.getGrupoDescricao(codigo));
		imgGrupo.setImage(ResUsuarioPermissao.getGrupoImage(codigo, 40));
		// Clears the children, so calling this again for another group replaces the checkboxes
		// instead of appending to them.
		panelPermissoes.getChildren().clear();
		UsuarioPermissaoGrupoTO grupo = UsuarioPermissaoGrupoTO.getGrupo(codigo);
		for (String permissao : grupo.getListPermissao()) {
			final CheckBox chckPermissao = new CheckBox();
			// The permission code becomes the node id, which setPermissao matches against.
			chckPermissao.setId(permissao);
			chckPermissao.setWrapText(true);
			chckPermissao.setText(ResUsuarioPermissao.getPermissaoDescricao(permissao));
			// Each toggle persists the change in the background
			chckPermissao.setOnAction(weak.addEventHandler("setdata", event -> {
				// The checked state here is the state after the click. Every click starts its own
				// new thread rather than reusing one.
				if (chckPermissao.isSelected()) {
					CadastrarPermissao task = new CadastrarPermissao(permissao);
					Thread th = new Thread(task);
					th.start();
				} else {
					RemoverPermissao task = new RemoverPermissao(permissao);
					Thread th = new Thread(task);
					th.start();
				}
			}));
			// In JavaFX, setSelected does not fire onAction, so a newly created group starts fully
			// checked without saving anything from here.
			if (created) {
				chckPermissao.setSelected(true);
			}
			panelPermissoes.getChildren().add(chckPermissao);
		}
	}

	/**
	 * Unticks every checkbox without firing onAction, so nothing is removed from storage.
	 */
	public void clear() {
		for (Node node : panelPermissoes.getChildren()) {
			if (node instanceof CheckBox) {
				((CheckBox) node).setSelected(false);
			}
		}
	}

	/**
	 * Ticks only the checkbox whose id equals the code, again without saving. An unknown code
	 * changes nothing, and permissao must not be null because equals is called on it.
	 */
	public void setPermissao(String permissao) {
		for (Node node : panelPermissoes.getChildren()) {
			if (node instanceof CheckBox) {
				String id = node.getId();
				if (permissao.equals(id)) {
					((CheckBox) node).setSelected(true);
				}
			}
		}
	}

	public Parent getRoot() {
		return root;
	}

	public String getGrupo() {
		return grupo;
	}

	public SalaoUsuarioTO getSalaoUsuario() {
		return salaoUsuario;
	}

	/**
	 * call runs on the worker thread. failed runs on the FX thread and reports the error together
	 * with the user id and the permission code.
	 */
	class CadastrarPermissao extends Task<Boolean> {
		private String permissao;

		public CadastrarPermissao(String permissao) {
			this.permissao = permissao;
		}

		@Override
		protected Boolean call() throws Exception {
			Usuario dao = new Usuario();
			return dao.cadastrarPermissao(salaoUsuario, permissao);
		}

		@Override
		protected void failed() {
			super.failed();
			ExceptionView.relatar(getException(), UsuarioDetalhePermissao.class.getName(),
					"Cadastrou uma nova permissão ao usuario.",
					new StringBuilder("Usuário ").append(salaoUsuario.getId())
							.append("Permissao ").append(permissao).toString());
		}
	}

	/**
	 * Mirrors CadastrarPermissao, but it removes the permission, and its error report names the
	 * panel's group code rather than the permission.
	 */
	class RemoverPermissao extends Task<Boolean> {
		private String permissao;

		public RemoverPermissao(String permissao) {
			this.permissao = permissao;
		}

		@Override
		protected Boolean call() throws Exception {
			Usuario dao = new Usuario();
			return dao.removerPermissao(salaoUsuario, permissao);
		}

		@Override
		protected void failed() {
			super.failed();
			ExceptionView.relatar(getException(), UsuarioDetalhePermissao.class.getName(),
					"Removeu uma permissão do usuário.",
					new StringBuilder("Usuário ").append(salaoUsuario.getId()).append("Grupo ")
							.append(grupo).toString());
		}
	}
}
