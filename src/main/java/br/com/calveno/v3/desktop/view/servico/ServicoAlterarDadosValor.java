/*
 * Edits a service's price and tax rate in a dialog panel and saves them in a background task. The
 * constructor loads the FXML layout, applies a monetary mask and a percent mask in init, then
 * fills the fields in initDados. getTask creates AlterandoDadosValor, which reads the fields
 * through getDados when it is built and passes them to Servico.alterarDadosValor in call. Failures
 * are reported with the new values.
 */
package br.com.calveno.v3.desktop.view.servico;

import br.com.calveno.v3.desktop.modelo.Servico;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;

import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.scene.control.TextField;

public class ServicoAlterarDadosValor extends AlterarCustomPanel<ServicoTO>{
	@FXML private TextField txtValor;
	@FXML private TextField txtImposto;
	private ServicoTO servico;
	
	/**
	 * The dados initializer runs when getTask creates the task, so the text fields are read before
	 * call runs.
	 */
	class AlterandoDadosValor extends Task<Boolean>{
		
		private final ServicoTO dados = getDados();

		@Override
		protected Boolean call() throws Exception {
			Servico dao = new Servico();
			return dao.alterarDadosValor(dados);
		}
		
		@Override
		protected void failed(){
			super.failed();
			ExceptionView.relatar(getException(), ServicoAlterarDadosValor.class.getName(), "Alterou dados de valor de um servico.", 
					new StringBuilder("Servi\u00e7o ").append(servico.getId())
				    .append(" /// ").append("Novo Valor: ").append(servico.getValor())
					.append(" /// ").append("Imposto: ").append(servico.getImposto()) 
					.append(" /// ").toString());
		}
	}
	
	public ServicoAlterarDadosValor(ServicoTO servico) {
		super("servico/servico_alterar_dados_valor.fxml");
		this.servico = servico;
		init();
		initDados();
	}
	
	private void init(){
		MaskFieldUtil.monetaryField(weak, txtValor);
		MaskFieldUtil.percentField(weak, txtImposto);
	}
	
	private void initDados(){
		// A zero value leaves its field blank instead of showing a formatted zero.
		if(servico.getValor()!=0){
			txtValor.setText(NumberUtils.realToString(servico.getValor()));
		}
		if(servico.getImposto()!=0){
			txtImposto.setText(NumberUtils.percentToString(servico.getImposto()));
		}
	}
	
	@Override
	protected ServicoTO getDados() {
		// Both fields are parsed with getDouble into the constructor's ServicoTO, which failed
		// later reads for its report.
		servico.setValor(NumberUtils.getDouble(txtValor.getText()));
		servico.setImposto(NumberUtils.getDouble(txtImposto.getText()));
		return servico;
	}
	
	@Override
	protected Task<?> getTask() {
		return new AlterandoDadosValor();
	}

}
