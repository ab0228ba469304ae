/*
 * Edits a salon's address, seeded from the given SalaoTO and written back into it by getDados.
 * Leaving the CEP field starts a BuscandoCep lookup on its own thread, and the progress indicator
 * follows that task. When the lookup finds the CEP, it fills street, district, city and state and
 * moves focus to the number. Saving runs SalaoPerfil.alterarDadosEndereco through
 * AlterandoEndereco; on a true result it hands the edited object to the OnAction listener if one
 * is set.
 */
package br.com.calveno.v3.desktop.view.salao;

import br.com.calveno.v3.desktop.modelo.SalaoPerfil;
import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.CEP;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.utils.Toast;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;

public class SalaoAlterarDadosEndereco extends AlterarCustomPanel<SalaoTO>{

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

	
	interface OnAction {
		void doConfirmar(SalaoTO salao);
	}

	private OnAction action;
	public void setAction(OnAction action) {
		this.action = action;
	}
	
	private SalaoTO salao;	


	public SalaoAlterarDadosEndereco(SalaoTO salao) {
		super("salao/salao_alterar_dados_endereco.fxml");
		this.salao = salao;
		
		init();
		initDados();
	}
	
	private void init(){
		MaskFieldUtil.cepField(weak, txtCep);		
		
		// Hidden until a lookup starts; after that, its visibility is bound to the newest lookup's
		// running state.
		progressCep.setVisible(false);
		weak.addChangeListener(txtCep.focusedProperty(), new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean newPropertyValue) {
				// A lookup starts only when the field loses focus and the CEP is non-empty after
				// stripping special characters. Refocusing and leaving again starts a new one.
				if ( ! newPropertyValue) { // focus lost
					String cep = txtCep.getText();
					cep = TextUtils.noSpecialChars(cep);
					
					if ( ! TextUtils.isEmpty(cep)) {

						BuscandoCep task = new BuscandoCep(cep);						
						// Recorded before the thread starts, so succeeded can check its result
						// against the newest task.
						cepTask = task;
						// Binding to the newest task makes the indicator follow only the latest
						// lookup. An older lookup that ends later is ignored.
						progressCep.visibleProperty().unbind();
						progressCep.visibleProperty().bind(task.runningProperty());						
						Thread th = new Thread(task);
						th.start();
					}
				}
			}
		});	
		
		
		MaskFieldUtil.maxField(weak, txtLogradouro, 130);
		MaskFieldUtil.maxField(weak, txtNumero, 50);
		MaskFieldUtil.maxField(weak, txtComplemento, 80);
		MaskFieldUtil.maxField(weak, txtBairro, 100);
		MaskFieldUtil.maxField(weak, txtCidade, 100);
	}
	
	private void initDados(){
		// Empty stored values are skipped, which leaves the matching control as the FXML built it.
		if ( ! TextUtils.isEmpty(salao.getCep())) {
			txtCep.setText( salao.getCep() );
		}
		
		if ( ! TextUtils.isEmpty(salao.getLogradouro())) {
			txtLogradouro.setText( salao.getLogradouro() );
		}
		
		if ( ! TextUtils.isEmpty(salao.getNumero())) {
			txtNumero.setText( salao.getNumero() );
		}
		
		if ( ! TextUtils.isEmpty(salao.getComplemento())) {
			txtComplemento.setText( salao.getComplemento() );
		}
		
		if ( ! TextUtils.isEmpty(salao.getBairro())) {
			txtBairro.setText( salao.getBairro() );
		}		
		
		if ( ! TextUtils.isEmpty(salao.getUf())) {
			cmbUf.getSelectionModel().select(  salao.getUf() );
		}
		
		if ( ! TextUtils.isEmpty(salao.getCidade())) {
			txtCidade.setText( salao.getCidade() );
		}		
	}
	
	/**
	 * Written in the focus listener and read in succeeded, both on the FX thread.
	 */
	private BuscandoCep cepTask;

	class BuscandoCep extends Task<CEP> {
		private String cep;
		
		public BuscandoCep(String cep) {
			this.cep = cep;
		}

		@Override
		protected CEP call() throws Exception {
			CEP cepObj = CEP.busca(cep);
			return cepObj;
		}
		
		@Override
		protected void succeeded() {
			super.succeeded();
			// Results from a superseded lookup are dropped. Leaving the field with a new CEP
			// before an older reply arrives keeps that reply from overwriting the fields.
			if (this != cepTask)
				return;
			
			CEP cepObj = getValue();
			// A null result, or a CEP that was not found, leaves every field as it was.
			if (cepObj != null) {
				if (cepObj.isEncontrado()) {						
					txtLogradouro.setText(cepObj.getLogradouroCompleto());
					txtBairro.setText(cepObj.getBairro());
					txtCidade.setText(cepObj.getCidade());					
					cmbUf.getSelectionModel().select(cepObj.getEstado());

					//dando o foco para o numero
					txtNumero.requestFocus();
				}
			}
		}
	}	
	
	class AlterandoEndereco extends Task<Boolean> {

		// Read on the FX thread, where getTask creates the task.
		private SalaoTO dados = getDados();

		@Override
		protected Boolean call() throws Exception {
			SalaoPerfil dao = new SalaoPerfil();
			return dao.alterarDadosEndereco(dados);
		}
		
		@Override
		protected void succeeded() {		
			super.succeeded();
			
			boolean result = getValue();
			if ( ! result) {
				Toast.make( Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
			} else {				
				if (action != null) {					
					// dados and salao are the same object, since getDados returns the panel's own
					// SalaoTO.
					action.doConfirmar(salao);
				}
			}					
		}

		@Override
		protected void failed() {
			super.failed();
			getException().printStackTrace();
			Toast.make( Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
		}
	}	

	@Override
	protected SalaoTO getDados() {
		// The CEP is stored as the field shows it, without the stripping done for the lookup.
		salao.setCep(txtCep.getText());
		salao.setLogradouro(txtLogradouro.getText());
		salao.setNumero(txtNumero.getText());
		salao.setComplemento(txtComplemento.getText());
		salao.setBairro(txtBairro.getText());
		salao.setUf( cmbUf.getSelectionModel().getSelectedItem() );
		salao.setCidade(txtCidade.getText());
		
		return salao;
	}

	@Override
	protected Task<?> getTask() {		
		return new AlterandoEndereco();
	}

}
