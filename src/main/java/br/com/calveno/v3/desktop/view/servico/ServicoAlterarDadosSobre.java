/*
 * Edits a service's name, duration and group in a dialog panel and saves them in a background
 * task. The constructor loads the FXML layout, then init sets up the controls and initDados fills
 * them from the given ServicoTO. getTask builds AlterandoDadosSobre, which reads the form through
 * getDados as soon as it is created and passes the result to Servico.alterarDadosSobre in call. If
 * the task fails, the exception is reported together with the edited values.
 */
package br.com.calveno.v3.desktop.view.servico;

import br.com.calveno.v3.desktop.modelo.Servico;
import br.com.calveno.v3.desktop.modelo.to.GrupoServicoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResStringStatics;
import br.com.calveno.v3.desktop.utils.EventUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.combo.loader.GrupoServicoComboLoader;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;

public class ServicoAlterarDadosSobre extends AlterarCustomPanel<ServicoTO>{
	@FXML private TextField txtNome;
	@FXML private ComboBox<GrupoServicoTO> cmbGrupo;
	@FXML private ComboBox<String> cmbDuracao;
	private ServicoTO servico;
	
	/**
	 * The field initializer calls getDados when getTask creates the task, so the controls are read
	 * on the creating thread before call runs. The task's result is whatever alterarDadosSobre
	 * returns.
	 */
	class AlterandoDadosSobre extends Task<Boolean>{
		
		private final ServicoTO dados = getDados();

		@Override
		protected Boolean call() throws Exception {
			Servico dao = new Servico();
			return dao.alterarDadosSobre(dados);
		}
		
		@Override
		protected void failed(){
			super.failed();
			// getDados writes the form values into this same servico object, so the report shows
			// the edited values rather than the originals.
			ExceptionView.relatar(getException(), ServicoAlterarDadosSobre.class.getName(), "Alterou dados sobre de um servico.", 
					new StringBuilder("Servi\u00e7o ").append(servico.getId())
				    .append(" /// ").append("Novo Nome: ").append(servico.getNome())
					.append(" /// ").append("Dura\u00e7\u00e3o: ").append(servico.getDuracao()) 
					.append(" /// ").append("Grupo: ").append(servico.getGrupo())
					.append(" /// ").toString());
		}
	}
	
	public ServicoAlterarDadosSobre(ServicoTO servico) {
		super("servico/servico_alterar_dados_sobre.fxml");
		this.servico = servico;
		// init must run before initDados because the duration combo gets its items in init, and
		// initDados selects one of them.
		init();
		initDados();
	}
	
	private void init(){
		// Limits the name to 150 characters. The validator marks an empty name with the localized
		// required-field message.
		MaskFieldUtil.maxField(weak, txtNome, 150);
		validationSupport.registerValidator(ErrorValidatorFactory.newEmptyTextField(txtNome, Res.getString("campo_obrigatorio_servico_nome")));
		GrupoServicoComboLoader.loader(cmbGrupo, servico.getGrupo());
		ObservableList<String> olistDuracao = FXCollections.observableArrayList(ResStringStatics.getArrayDuracao());
		cmbDuracao.setItems(olistDuracao);
		EventUtils.filterComboBoxString(weak, cmbDuracao);
	}
	
	private void initDados(){
		if(!TextUtils.isEmpty(servico.getNome())){
			txtNome.setText(servico.getNome());
		}
		// The duration is stored as an integer but the combo holds strings, so it is selected by
		// its text form, e.g. 30 becomes "30".
		cmbDuracao.getSelectionModel().select(""+servico.getDuracao());
	}
	
	@Override
	protected ServicoTO getDados() {
		// Mutates and returns the ServicoTO passed to the constructor. The selected duration text
		// is parsed back into an integer.
		servico.setNome(txtNome.getText());
		servico.setDuracao(NumberUtils.getInteger(cmbDuracao.getSelectionModel().getSelectedItem()));
		servico.setGrupo(cmbGrupo.getValue());
		return servico;
	}
	
	@Override
	protected Task<?> getTask() {
		return new AlterandoDadosSobre();
	}

}
