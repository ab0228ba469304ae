/*
 * Edits one existing entry in a dialog panel whose confirm flow lives in AlterarCustomPanel. The
 * constructor sets up the date mask and the required-field validators, then fills the form from
 * the entry. getDados writes the form back into that same object, and getTask supplies the task
 * that sends it. AlterandoReceita saves the old values before it calls getDados, so a rejected
 * change can be undone on the shared object.
 */
package br.com.calveno.v3.desktop.view.cliente;

import br.com.calveno.v3.desktop.modelo.Cliente;
import br.com.calveno.v3.desktop.modelo.to.ClienteReceitaTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.utils.Toast;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;

import java.util.Date;

import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.scene.control.DatePicker;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextArea;

public class ClienteDetalheHistoricoReceitaAlterar extends AlterarCustomPanel<ClienteReceitaTO> {

	private ClienteReceitaTO receita;

	@FXML private DatePicker txtData;
	@FXML private TextArea txtDescricao;

	@FXML private ProgressIndicator progressConfirmar;

	public ClienteDetalheHistoricoReceitaAlterar(ClienteReceitaTO receita) {
		super("cliente/cliente_detalhe_historico_receita_alterar.fxml");
		this.receita = receita;
		MaskFieldUtil.dateField(this.weak, this.txtData);
		this.validationSupport.registerValidator(ErrorValidatorFactory.newEmptyDatePicker(this.txtData, Res.getString("campo_obrigatorio_receita_data")));
		this.validationSupport.registerValidator(ErrorValidatorFactory.newEmptyTextField(this.txtDescricao, Res.getString("campo_obrigatorio_receita_descricao")));
		this.progressConfirmar.setVisible(false);
		this.initData();
	}

	private void initData() {
		// With a null entry the form starts empty.
		if(this.receita == null) return;
		this.txtData.setValue(DataHoraUtils.dateToLocalDate(this.receita.getData()));
		this.txtDescricao.setText(this.receita.getDescricao());
	}


	@Override
	protected ClienteReceitaTO getDados() {
		// Changes the passed-in entry itself, so the list row holding it sees the new values.
		this.receita.setData(DataHoraUtils.localdateToDate(this.txtData.getValue()));
		this.receita.setDescricao(this.txtDescricao.getText());
		return this.receita;
	}


	@Override
	protected Task<?> getTask() {
		return new AlterandoReceita();
	}

	class AlterandoReceita extends Task<Boolean> {
		// Read when the task is built on the FX thread; restored if the server rejects the change.
		private final Date dataAnterior = ClienteDetalheHistoricoReceitaAlterar.this.receita.getData();
		private final String descricaoAnterior = ClienteDetalheHistoricoReceitaAlterar.this.receita.getDescricao();
		/**
		 * Field initializers run in declaration order, so the two old values are read before
		 * getDados overwrites them; moving this line above them would save the new values instead.
		 */
		private ClienteReceitaTO receita = getDados();

		@Override
		protected Boolean call() throws Exception {
			Cliente dao = new Cliente();
			return dao.alterarReceita(this.receita);
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			boolean result = getValue();
			// A false result puts the old date and description back on the shared entry before the
			// error toast.
			if(!result) {
				this.receita.setData(this.dataAnterior);
				this.receita.setDescricao(this.descricaoAnterior);
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG)
					.show();
			}
		}
	}

}
