/*
 * A dialog panel that edits a user's phone and e-mail, loaded from its FXML and prefilled from the
 * SalaoUsuarioTO it receives. The phone field gets a phone mask and the e-mail field a limit of
 * 200 characters. getDados writes the two fields back into that same object. getTask builds an
 * AlterandoEndereco task, which snapshots the form when it is created and saves it through
 * Usuario.alterarDadosContato off the FX thread.
 */
package br.com.calveno.v3.desktop.view.usuario;

import br.com.calveno.v3.desktop.modelo.Usuario;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTO;
import br.com.calveno.v3.desktop.utils.Mask;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;

import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.scene.control.TextField;

public class UsuarioAlterarDadosContato extends AlterarCustomPanel<SalaoUsuarioTO> {

	@FXML
	private TextField txtTelefone;

	@FXML
	private TextField txtEmail;

	/**
	 * The object received by the constructor. getDados changes it in place, so the caller's
	 * instance ends up holding the edited values.
	 */
	private SalaoUsuarioTO usuario;

	/**
	 * Saves off the FX thread. It copies the form fields into usuario when created and returns the
	 * boolean from the DAO.
	 */
	class AlterandoEndereco extends Task<Boolean> {

		// Reads the form when the task is created, on the FX thread.
		AlterandoEndereco() {
			usuario = getDados();
		}

		@Override
		protected Boolean call() throws Exception {
			Usuario daoUser = new Usuario();
			return daoUser.alterarDadosContato(usuario);
		} 
		 
		@Override
		protected void failed() {
			super.failed();
			// On failure, reports the exception with the user's id, phone and e-mail, joined by
			// "////" separators.
			ExceptionView.relatar(getException(), UsuarioAlterarDadosContato.class.getName(), "Alterou os dados de contato de um usuario.", new StringBuilder("Usuario ").append(usuario.getId()).append("////").append("Telefone ").append(usuario.getTelefone()).append("////").append("Email ").append(usuario.getEmail()).toString());
		}
	}
	
	public UsuarioAlterarDadosContato(SalaoUsuarioTO usuario) {
		super("usuario/usuario_alterar_dados_contato.fxml");
		this.usuario = usuario;
		init();
		// Masks are set up before the fields are filled, so the masks apply to the initial values
		// too.
		initDados();
	}

	private void init(){
		MaskFieldUtil.telefoneField(weak, txtTelefone);
		MaskFieldUtil.maxField(weak, txtEmail, 200);
	}
	
	private void initDados(){
		// The stored phone is shown through the cell-phone mask format.
		txtTelefone.setText(Mask.telefoneCelular(usuario.getTelefone()));
		txtEmail.setText(usuario.getEmail());
	}
	
	@Override
	protected SalaoUsuarioTO getDados() {
		// Copies the field text as typed, mask characters included, into the object.
		usuario.setTelefone(txtTelefone.getText());
		usuario.setEmail(txtEmail.getText());
		return usuario;
	}

	@Override
	protected Task<?> getTask() {
		// Each call gives a new task, and with it a fresh read of the form.
		return new AlterandoEndereco();
	}

}
