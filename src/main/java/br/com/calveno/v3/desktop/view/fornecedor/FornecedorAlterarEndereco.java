/*
 * Edits a supplier's address in an FXML-based dialog panel and fills the street, district, city
 * and state from a postal-code lookup. Leaving the CEP field starts a BuscandoCep task on a new
 * thread, and cepTask remembers the latest one so that only its result reaches the form. Saving
 * follows the same path as the other supplier panels: getDados copies the controls into the
 * supplier passed to the constructor, and AlterandoEndereco sends it to
 * Fornecedor.alterarEndereco, reporting failures with the address values.
 */
package br.com.calveno.v3.desktop.view.fornecedor;

import br.com.calveno.v3.desktop.modelo.Fornecedor;
import br.com.calveno.v3.desktop.modelo.to.FornecedorTO;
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

public class FornecedorAlterarEndereco extends AlterarCustomPanel<FornecedorTO> 
{
	@FXML
	private TextField txtCep;
	@FXML
	private ProgressIndicator progressCep;
	
	@FXML
	private TextField txtLogradouro;
	@FXML
	private TextField txtNumero;
	
	@FXML
	private TextField txtComplemento;
	
	@FXML
	private TextField txtBairro;
	
	@FXML
	private ComboBox<String> cmbUf;
	
	@FXML
	private TextField txtCidade;
	
	private FornecedorTO fornecedor;
	
	class AlterandoEndereco extends Task<Boolean>
	{
		/**
		 * Built by getTask, so the address, including the selected UF, is copied into the supplier
		 * before call() runs.
		 */
		private final FornecedorTO dados = getDados();

		@Override
		protected Boolean call() throws Exception
		{
			Fornecedor dao = new Fornecedor();
			return dao.alterarEndereco(dados);
		}
		
		@Override
		protected void failed()
		{
			super.failed();
			ExceptionView.relatar(getException(), 
							FornecedorAlterarEndereco.class.getName(), 
							"Alterou endereco de um fornecedor.",
							new StringBuilder("Fornecedor ")
									.append(fornecedor.getId())
									.append(" /// ")
									.append("Novo cep: ")
									.append(fornecedor.getCep())
									.append(" /// ")
									.append("Logradouro: ")
									.append(fornecedor.getLogradouro())
									.append(" /// ")
									.append("Numero: ")
									.append(fornecedor.getNumero())
									.append(" /// ")
									.append("Complemento: ")
									.append(fornecedor.getComplemento())
									.append(" /// ")
									.append("Bairro: ")
									.append(fornecedor.getBairro())
									.append(" /// ")
									.append("Cidade: ")
									.append(fornecedor.getCidade())
									.append(" /// ")
									.append("UF: ")
									.append(fornecedor.getUf())
									.toString());
		}
	}
	
	public FornecedorAlterarEndereco(FornecedorTO fornecedor)
	{
		super("fornecedor/fornecedor_alterar_endereco.fxml");
		
		this.fornecedor = fornecedor;
		
		init();
		
		initDados();
	}
	
	private void init()
	{
		MaskFieldUtil.cepField(weak, txtCep);
		// Hidden at the start. While a lookup runs, its visibility is bound to that task's running
		// property.
		progressCep.setVisible(false);
		weak.addChangeListener(txtCep.focusedProperty(), new ChangeListener<Boolean>()
				{
					@Override
					public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean newPropertyValue)
					{
						// Acts only on focus loss; gaining focus does nothing.
						if(!newPropertyValue)
						{
							String cep = txtCep.getText();
							cep = TextUtils.noSpecialChars(cep);
							// If the code is empty after TextUtils.noSpecialChars, no lookup
							// starts and the indicator stays as it was.
							if(!TextUtils.isEmpty(cep))
							{
								BuscandoCep task = new BuscandoCep(cep);
								// Recorded before the thread starts, so the succeeded() of any
								// older lookup sees a different cepTask and is ignored.
								cepTask = task;
								
								// Detaches the indicator from any earlier lookup so that it
								// follows only the newest task.
								progressCep.visibleProperty().unbind();
								progressCep.visibleProperty().bind(task.runningProperty());
								
								Thread th = new Thread(task);
								th.start();
							}
						}
					}
				});
		
		MaskFieldUtil.maxField(weak, txtLogradouro, 90);
		
		MaskFieldUtil.maxField(weak, txtNumero, 30);
		
		MaskFieldUtil.maxField(weak, txtComplemento, 60);
		
		MaskFieldUtil.maxField(weak, txtBairro, 60);
		
		MaskFieldUtil.maxField(weak, txtCidade, 70);
	}

	private void initDados()
	{
		if(!TextUtils.isEmpty(fornecedor.getCep()))
			txtCep.setText(fornecedor.getCep());
		
		if(!TextUtils.isEmpty(fornecedor.getLogradouro()))
			txtLogradouro.setText(fornecedor.getLogradouro());
		
		if(!TextUtils.isEmpty(fornecedor.getNumero()))
			txtNumero.setText(fornecedor.getNumero());
		
		if(!TextUtils.isEmpty(fornecedor.getComplemento()))
			txtComplemento.setText(fornecedor.getComplemento());
		
		if(!TextUtils.isEmpty(fornecedor.getBairro()))
			txtBairro.setText(fornecedor.getBairro());
		
		if(!TextUtils.isEmpty(fornecedor.getUf()))
			cmbUf.getSelectionModel().select(fornecedor.getUf());
		
		if(!TextUtils.isEmpty(fornecedor.getCidade()))
			txtCidade.setText(fornecedor.getCidade());
	}
	
	@Override
	protected FornecedorTO getDados()
	{
		//NÃO É BANCO DE DADOS AQUI, ENTÃO, PASSA OS DADOS DA CHAVE DO FORNECEDOR ALTERADO PELO USUÁRIO.
		
		this.fornecedor.setCep(txtCep.getText());
		this.fornecedor.setLogradouro(txtLogradouro.getText());
		this.fornecedor.setNumero(txtNumero.getText());
		this.fornecedor.setComplemento(txtComplemento.getText());
		this.fornecedor.setBairro(txtBairro.getText());
		this.fornecedor.setUf(cmbUf.getSelectionModel().getSelectedItem());
		this.fornecedor.setCidade(txtCidade.getText());
		
		return this.fornecedor;
	}

	@Override
	protected Task<?> getTask()
	{
		return new AlterandoEndereco();
	}
	
	/**
	 * The most recently started lookup. BuscandoCep.succeeded reads it to drop the results of
	 * lookups that a newer one has replaced.
	 */
	private BuscandoCep cepTask;

	/**
	 * There is no failed override, so a lookup that throws leaves the form unchanged apart from
	 * the indicator hiding once the task stops running.
	 */
	class BuscandoCep extends Task<CEP>
	{
		private String cep;
		
		public BuscandoCep(String cep) 
		{
			this.cep = cep;
		}
		
		@Override
		protected CEP call() throws Exception
		{
			return CEP.busca(cep);
		}
		
		/**
		 * Runs on the JavaFX application thread, which is why it can update the controls directly.
		 */
		@Override
		protected void succeeded()
		{
			super.succeeded();
			// Example: the user leaves the field with code A and later with code B. If A finishes
			// after B has started, cepTask is B and A's result is discarded.
			if (this != cepTask)
				return;
			
			CEP cep = getValue();
			// A null or not-found result changes nothing. Otherwise the street, district, city and
			// UF are overwritten, and focus moves to the number field, which the lookup does not
			// fill.
			if(cep != null && cep.isEncontrado())
			{
				txtLogradouro.setText(cep.getLogradouroCompleto());
				txtBairro.setText(cep.getBairro());
				txtCidade.setText(cep.getCidade());
				cmbUf.getSelectionModel().select(cep.getEstado());
				txtNumero.requestFocus();
			}
		}
	}
}
