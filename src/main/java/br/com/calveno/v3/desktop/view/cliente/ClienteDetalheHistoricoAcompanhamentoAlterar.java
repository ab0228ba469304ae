/*
 * Edit panel for a single follow-up entry, built on AlterarCustomPanel, which is given the FXML
 * path and supplies the inherited validationSupport. The constructor adds the same required-date
 * and required-description rules as the add form and fills the fields from the entry. When the
 * base class asks for a task, AlterandoAcompanhamento is built, and its field initializer calls
 * getDados, which writes the form values into the original entry before the save runs on the
 * worker thread.
 */
package br.com.calveno.v3.desktop.view.cliente;

import br.com.calveno.v3.desktop.modelo.Cliente;
import br.com.calveno.v3.desktop.modelo.to.ClienteAcompanhamentoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.utils.Toast;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;

import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.scene.control.DatePicker;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextArea;

public class ClienteDetalheHistoricoAcompanhamentoAlterar extends AlterarCustomPanel<ClienteAcompanhamentoTO> {

	private WeakAdapter weak = new WeakAdapter();
	private ClienteAcompanhamentoTO acompanhamento;
	
	@FXML
	private DatePicker txtData;
	@FXML
	private TextArea txtDescricao;
	@FXML
	private ProgressIndicator progressConfirmar;
	
	public ClienteDetalheHistoricoAcompanhamentoAlterar(ClienteAcompanhamentoTO acompanhamento) {
		super("cliente/cliente_detalhe_historico_acompanhamento_alterar.fxml");
		this.acompanhamento = acompanhamento;
		// The @FXML fields are used only after the super call that receives the FXML path, so they
		// must already be injected by then.
		MaskFieldUtil.dateField(weak, txtData);
		validationSupport.registerValidator(ErrorValidatorFactory.newEmptyDatePicker(txtData, Res.getString("campo_obrigatorio_acompanhamento_data")));
		validationSupport.registerValidator(ErrorValidatorFactory.newEmptyTextField(txtDescricao, Res.getString("campo_obrigatorio_acompanhamento_descricao")));
		progressConfirmar.setVisible(false);
		initData();
	}

	private void initData() {
		// With no entry, the fields are left empty.
		if (acompanhamento == null){
			return;
		}
		txtData.setValue(DataHoraUtils.dateToLocalDate(acompanhamento.getData()));
		txtDescricao.setText(acompanhamento.getDescricao());
	}
	
	/**
	 * Writes the form values into the entry passed to the constructor rather than a copy, so that
	 * same object changes. It runs when the task is built, on the FX thread.
	 */
	@Override
	protected ClienteAcompanhamentoTO getDados() {
		acompanhamento.setData(DataHoraUtils.localdateToDate(txtData.getValue()));
		acompanhamento.setDescricao(txtDescricao.getText());
		return acompanhamento;
	}

	@Override
	protected Task<?> getTask() {
		return new AlterandoAcompanhamento();
	}

	class AlterandoAcompanhamento extends Task<Boolean>{

		/**
		 * This initializer runs when getTask builds the task, so the shared entry already holds
		 * the edited values before call runs.
		 */
		private ClienteAcompanhamentoTO acompanhamento = getDados();
		
		@Override
		protected Boolean call() throws Exception {
			Cliente dao = new Cliente();
			return dao.alterarAcompanhamento(acompanhamento);
		}
		
		@Override
		protected void succeeded() {
			super.succeeded();
			Boolean result = getValue();
			// False from the DAO shows the error toast. The panel itself does not undo the edit.
			if (!result){
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
			}
		}
		
	}
	
}
