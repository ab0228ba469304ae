/*
 * Edits a client's address in a dialog panel and looks up the CEP to fill in the rest. When the
 * CEP field loses focus with a non-empty value, a BuscandoCep task runs on a new thread while a
 * progress indicator is bound to it. On success the task fills in the street, district, city and
 * state. initDados copies the ClienteTO into the fields, getDados copies them back into the same
 * object, and getTask returns a task that saves it and reports failures.
 */
package br.com.calveno.v3.desktop.view.cliente;

import br.com.calveno.v3.desktop.modelo.Cliente;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.utils.CEP;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;

public class ClienteAlterarEndereco extends AlterarCustomPanel<ClienteTO> {

	@FXML private TextField txtCep;
	@FXML private ProgressIndicator progressCep;
	@FXML private TextField txtLogradouro;
	@FXML private TextField txtNumero;
	@FXML private TextField txtComplemento;
	@FXML private TextField txtBairro;
	@FXML private ComboBox<String> cmbUf;
	@FXML private TextField txtCidade;

	private ClienteTO cliente;
	/**
	 * Holds the newest lookup started; a lookup that finishes after being replaced drops its
	 * result.
	 */
	private BuscandoCep cepTask;

	public ClienteAlterarEndereco(ClienteTO cliente) {
		super("cliente/cliente_alterar_endereco.fxml");
		this.cliente = cliente;
		init();
		initDados();
	}

	private void init() {
		MaskFieldUtil.cepField(weak,txtCep);
		progressCep.setVisible(false);
		weak.addChangeListener(txtCep.focusedProperty(), new ChangeListener<Boolean>() {

			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean newPropertyValue) {
				// A lookup starts only when focus is lost, that is, when the new value is false.
				if (newPropertyValue == false) {
					String cep = txtCep.getText();
					// The lookup uses the CEP after TextUtils.noSpecialChars; if that leaves it
					// empty, no lookup starts.
					cep = TextUtils.noSpecialChars(cep);
					if (TextUtils.isEmpty(cep) == false) {
						BuscandoCep task = new BuscandoCep(cep);
						cepTask = task;
						// The indicator is unbound from any earlier lookup and bound to this one's
						// running state, so it shows while the newest lookup runs.
						progressCep.visibleProperty().unbind();
						progressCep.visibleProperty().bind(task.runningProperty());
						Thread th = new Thread(task);
						th.start();
					}
				}
			}
		});

		// Each address field gets its own maximum length.
		MaskFieldUtil.maxField(weak, txtLogradouro, 90);
		MaskFieldUtil.maxField(weak, txtNumero, 30);
		MaskFieldUtil.maxField(weak, txtComplemento, 60);
		MaskFieldUtil.maxField(weak, txtBairro, 60);
		MaskFieldUtil.maxField(weak, txtCidade, 70);

	}

	private void initDados() {
		// Only non-empty stored values are copied; other fields keep their defaults.
		if (TextUtils.isEmpty(cliente.getCep()) == false) {
			txtCep.setText(cliente.getCep());
		}
		if (TextUtils.isEmpty(cliente.getLogradouro()) == false) {
			txtLogradouro.setText(cliente.getLogradouro());
		}
		if (TextUtils.isEmpty(cliente.getNumero()) == false) {
			txtNumero.setText(cliente.getNumero());
		}
		if (TextUtils.isEmpty(cliente.getComplemento()) == false) {
			txtComplemento.setText(cliente.getComplemento());
		}
		if (TextUtils.isEmpty(cliente.getBairro()) == false) {
			txtBairro.setText(cliente.getBairro());
		}
		if (TextUtils.isEmpty(cliente.getUf()) == false) {
			cmbUf.getSelectionModel().select(cliente.getUf());
		}
		if (TextUtils.isEmpty(cliente.getCidade()) == false) {
			txtCidade.setText(cliente.getCidade());
		}
	}

	/**
	 * Copies every field, empty text included, into the same ClienteTO and returns it.
	 */
	@Override
	protected ClienteTO getDados() {

		cliente.setCep(txtCep.getText());
		cliente.setLogradouro(txtLogradouro.getText());
		cliente.setNumero(txtNumero.getText());
		cliente.setComplemento(txtComplemento.getText());
		cliente.setBairro(txtBairro.getText());
		cliente.setUf(cmbUf.getSelectionModel().getSelectedItem());
		cliente.setCidade(txtCidade.getText());

		return cliente;
	}

	@Override
	protected Task<?> getTask() {
		return new AlterandoEndereco();
	}

	class AlterandoEndereco extends Task<Boolean> {

		/**
		 * getDados runs when getTask builds this task, before call executes.
		 */
		private final ClienteTO dados = getDados();

		@Override
		protected Boolean call() throws Exception {
			Cliente dao = new Cliente();

			return dao.alterarEndereco(dados);
		};

		@Override
		protected void failed() {
			super.failed();

			// The failure report lists the outer cliente's address values, which are the ones
			// getDados wrote.
			ExceptionView.relatar(getException(), ClienteAlterarEndereco.class.getName(), "Alterou endereco de um cliente.", new StringBuilder().append("Cliente ")
					.append(cliente.getId()).append(" /// ").append("Novo cep: ").append(cliente.getCep()).append(" /// ").append("Logradouro: ").append(cliente.getLogradouro())
					.append(" /// ").append("Numero: ").append(cliente.getNumero()).append(" /// ").append("Complemento: ").append(cliente.getComplemento()).append(" /// ")
					.append("Bairro: ").append(cliente.getBairro()).append(" /// ").append("Cidade: ").append(cliente.getCidade()).append(" /// ").append("UF: ")
					.append(cliente.getUf()).toString());
		}
	}

	/**
	 * Looks up one CEP with CEP.busca; if the lookup fails or the CEP is not found, no field is
	 * changed.
	 */
	class BuscandoCep extends Task<CEP> {

		private String cep;

		public BuscandoCep(String cep) {
			this.cep = cep;
		}

		@Override
		protected CEP call() throws Exception {
			return CEP.busca(cep);
		}

		@Override
		protected void succeeded() {
			super.succeeded();

			// For example, if the user leaves the field with one CEP and then with another, the
			// first lookup's result is ignored when it finishes later, because cepTask now points
			// to the second.
			if (this != cepTask) {
				return;
			}
			CEP cepObj = getValue();
			if (cepObj != null && cepObj.isEncontrado()) {
				txtLogradouro.setText(cepObj.getLogradouroCompleto());
				txtBairro.setText(cepObj.getBairro());
				txtCidade.setText(cepObj.getCidade());
				cmbUf.getSelectionModel().select(cepObj.getEstado());
				// Focus moves to the number field, which the lookup does not fill.
				txtNumero.requestFocus();
			}
		}
	}
}
