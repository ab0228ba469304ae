/*
 * Edits an existing employee in a JavaFX form. The constructor loads the FXML, init sets up masks,
 * length limits, validators and listeners, and initDados copies the given FuncionarioTO into the
 * controls. Phone and email rows are tracked twice: once as rows still on screen, and once as
 * deleted rows that already had an id, so one save can send both additions and removals. On
 * confirm, getDados writes the controls back into the same FuncionarioTO instance, the DAO saves
 * it with the contact lists, and the view closes. A background CEP lookup fills the address fields
 * when the CEP field loses focus.
 */
package br.com.calveno.v3.desktop.view.funcionario;

import br.com.calveno.v3.desktop.modelo.Funcionario;
import br.com.calveno.v3.desktop.modelo.to.ContatoEmailTO;
import br.com.calveno.v3.desktop.modelo.to.ContatoTelefoneTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResSalao;
import br.com.calveno.v3.desktop.res.ResSimNao;
import br.com.calveno.v3.desktop.res.ResSituacaoFuncionario;
import br.com.calveno.v3.desktop.res.ResStringStatics;
import br.com.calveno.v3.desktop.utils.CEP;
import br.com.calveno.v3.desktop.utils.ColorUtils;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.EventUtils;
import br.com.calveno.v3.desktop.utils.Mask;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.utils.Valida;
import br.com.calveno.v3.desktop.view.agenda.AgendaPesquisar;
import br.com.calveno.v3.desktop.view.main.MainLoggedKeyShortcut;
import br.com.calveno.v3.desktop.view.main.MainLoggedTitleBar;
import br.com.calveno.v3.desktop.view.main.MainLoggedViewFactory;
import br.com.calveno.v3.desktop.view.main.ViewLogged;
import br.com.calveno.v3.desktop.view.utils.ContatoEmailAddView;
import br.com.calveno.v3.desktop.view.utils.ContatoTelefoneAddView;
import br.com.calveno.v3.desktop.view.utils.ImagePerfilPessoaUpload;
import br.com.calveno.v3.desktop.view.utils.TitleBarConfirmacao;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;
import br.com.calveno.v3.desktop.view.validate.ErrorValidator;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;
import br.com.calveno.v3.desktop.view.validate.InfoPopupFactory;

import java.awt.Dimension;
import java.util.ArrayList;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

public class FuncionarioAlterar extends ViewLogged implements MainLoggedTitleBar, MainLoggedKeyShortcut {
	
	/**
	 * Callback run after a successful confirm. It receives the same FuncionarioTO instance that
	 * was passed to the constructor, now updated from the form.
	 */
	public interface OnAction {
		void onAction(FuncionarioTO funcionario);
	}
	
	// ----------------------------------------------------
	// View Items
	// ----------------------------------------------------
	private OnAction action;
	@FXML
	private StackPane panelFoto;
	/**
	 * Profile photo widget built in code, not injected. It is added to panelFoto in init and read
	 * back with getFoto in getDados.
	 */
	private ImagePerfilPessoaUpload foto;
	@FXML
	private TextField txtNome;
	@FXML
	private TextField txtApelido;
	@FXML
	private CheckBox chckPossuiAgenda;
	@FXML
	private ColorPicker btnCor;
	@FXML
	private RadioButton rbFeminino;
	@FXML
	private RadioButton rbMasculino;
	@FXML
	private ComboBox<String> cmbAniversarioDia;
	@FXML
	private ComboBox<String> cmbAniversarioMes;
	@FXML
	private TextField txtAniversarioAno;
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
	@FXML
	private VBox panelTelefone;
	@FXML
	private VBox panelEmail;
	private ArrayList<ContatoTelefoneAddView> contatosTelefone = new ArrayList<>();
	private ArrayList<ContatoEmailAddView> contatosEmail = new ArrayList<>();
	@FXML
	private TextField txtFuncao;
	@FXML
	private ComboBox<String> cmbSituacao;
	@FXML
	private Label lblDemissao;
	@FXML
	private DatePicker txtDemissao;
	@FXML
	private DatePicker txtAdmissao;
	@FXML
	private TextField txtSalario;
	@FXML
	private TextField txtCpfCnpj;
	@FXML
	private TextField txtBanco;
	@FXML
	private TextField txtAgencia;
	@FXML
	private TextField txtConta;
	@FXML
	private ComboBox <String> cmbVisibilidade;
	@FXML
	private TextField txtNomeExterno;
	@FXML
	private TextField txtExperiencia;
	@FXML
	private TextField txtHabilidades;
	@FXML
	private TextArea txtDescricao;
	
	// ----------------------------------------------------
	// Data
	// ----------------------------------------------------
	private FuncionarioTO funcionario;
	/**
	 * Every contact row currently shown, both loaded and newly added. A row leaves this list when
	 * its delete button is used, so it always matches the rows on screen.
	 */
	private ArrayList<ContatoTelefoneAddView> contatosTelefoneAdd = new ArrayList<>();
	private ArrayList<ContatoEmailAddView> contatosEmailAdd = new ArrayList<>();
	/**
	 * Deleted rows whose contact already had an id, meaning it exists in storage. Rows without an
	 * id are simply dropped on delete, so they never reach this list.
	 */
	private ArrayList<ContatoTelefoneAddView> contatosTelefoneRemove = new ArrayList<>();
	private ArrayList<ContatoEmailAddView> contatosEmailRemove = new ArrayList<>();
	
	// ----------------------------------------------------
	// Validator
	// ----------------------------------------------------
	private ErrorValidationSupport validationSupport = new ErrorValidationSupport();
	
	// ----------------------------------------------------
	// TitleBar
	// ----------------------------------------------------
	private TitleBarConfirmacao title;
	
	/**
	 * Construtor
	 */
	public FuncionarioAlterar(FuncionarioTO funcionario) {
		// Parent
		super("funcionario.node", "funcionario/funcionario_alterar.fxml");
		
		// The form edits this object in place, so the caller's instance holds the new values after
		// confirm.
		this.funcionario = funcionario;
		
		// init must run first so the combo items, masks and listeners exist before initDados puts
		// values into the controls. The situation listener, for example, must already be
		// registered to react to the loaded value.
		init();
		initDados();
	}
	
	@Override
	protected void onShow() {
		super.onShow();
		// The focus request is deferred to a later pass of the FX event loop, after the show
		// handling has finished.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				txtNome.requestFocus();
			}
		});
	}

	// ----------------------------------------------------
	// Inicialização
	// ----------------------------------------------------

	private void init() {
		// The photo widget is fixed at 150 by 150.
		foto = new ImagePerfilPessoaUpload(new Dimension(150, 150));
		panelFoto.getChildren().add(foto.getRoot());
		MaskFieldUtil.maxField(weak, txtNome, 150);
		MaskFieldUtil.maxField(weak, txtNome, 150);
		// A blank name blocks the save, because onConfirmar returns early when validationSupport
		// reports an error.
		validationSupport.registerValidator(
				ErrorValidatorFactory.newEmptyTextField(txtNome, Res.getString("campo_obrigatorio_funcionario_nome")));
		MaskFieldUtil.maxField(weak, txtApelido, 30);
		// A shared group makes the two sex buttons mutually exclusive. Either one or neither is
		// selected.
		ToggleGroup groupSexo = new ToggleGroup();
		rbFeminino.setToggleGroup(groupSexo);
		rbMasculino.setToggleGroup(groupSexo);
		ObservableList<String> olistDia = FXCollections.observableArrayList(ResStringStatics.getArrayDias());
		cmbAniversarioDia.setItems(olistDia);
		EventUtils.filterComboBoxString(weak, cmbAniversarioDia);
		ObservableList<String> olistMes = FXCollections.observableArrayList(ResStringStatics.getArrayMeses());
		cmbAniversarioMes.setItems(olistMes);
		EventUtils.filterComboBoxString(weak, cmbAniversarioMes);
		MaskFieldUtil.numericField(weak, txtAniversarioAno);
		MaskFieldUtil.maxField(weak, txtAniversarioAno, 4);
		MaskFieldUtil.cepField(weak, txtCep);
		progressCep.setVisible(false);
		// The lookup starts only when focus is lost (newPropertyValue false) and the CEP is not
		// empty after cleaning. Gaining focus does nothing.
		weak.addChangeListener(txtCep.focusedProperty(), new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean newPropertyValue) {
				if(!newPropertyValue) {
					String cep = txtCep.getText();
					cep = TextUtils.noSpecialChars(cep);
					if(!TextUtils.isEmpty(cep)) {
						BuscandoCep task = new BuscandoCep(cep);
						// This task is recorded as the latest lookup. succeeded ignores any older
						// task that finishes afterwards, so a slow earlier lookup cannot overwrite
						// fields set by a newer one.
						cepTask = task;
						progressCep.visibleProperty().unbind();
						// The progress indicator is rebound to the new task, so it shows only
						// while this latest lookup is running.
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
		ObservableList<String> olistUF = FXCollections.observableArrayList(ResStringStatics.getArrayUF());
		cmbUf.setItems(olistUF);
		EventUtils.filterComboBoxString(weak, cmbUf);
		MaskFieldUtil.maxField(weak, txtFuncao, 150);
		ObservableList<String> olistSituacao = FXCollections.observableArrayList(ResSituacaoFuncionario.getSituacoes());
		cmbSituacao.setItems(olistSituacao);
		EventUtils.filterComboBoxString(weak, cmbSituacao);
		// The demission date is editable only while the selected situation counts as dispensed. A
		// null selection leaves the current enabled state unchanged.
		cmbSituacao.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				if(newValue == null ) {
					return;
				}
				if(ResSituacaoFuncionario.isDispensado(newValue)) {
					txtDemissao.setDisable(false);
				}else {
					txtDemissao.setDisable(true);
				}
			}
		});
		MaskFieldUtil.dateField(weak, txtDemissao);
		MaskFieldUtil.dateField(weak, txtAdmissao);
		MaskFieldUtil.monetaryField(weak, txtSalario);
		MaskFieldUtil.cpfCnpjField(weak, txtCpfCnpj);
		// The CPF/CNPJ field is optional. Empty text passes, and any other text must pass
		// Valida.cpfCnpj or the save is blocked.
		validationSupport.registerValidator(txtCpfCnpj, Res.getString("cpf_cnpj_invalido"), new ErrorValidator.ErrorValidatorRule() {
			@Override
			public boolean hasError() {
				if(TextUtils.isEmpty(txtCpfCnpj.getText())) {
					return false;
				}
				return !Valida.cpfCnpj(txtCpfCnpj.getText());
			}
		});
		MaskFieldUtil.maxField(weak, txtBanco, 30);
		MaskFieldUtil.maxField(weak, txtAgencia, 30);
		MaskFieldUtil.maxField(weak, txtConta, 30);
		ObservableList<String> olistSimNao = FXCollections.observableArrayList(ResStringStatics.getArraySimNao());
		cmbVisibilidade.setItems(olistSimNao);
		EventUtils.filterComboBoxString(weak, cmbVisibilidade);
		MaskFieldUtil.maxField(weak, txtNomeExterno, 100);
		// Info popups are attached to the external name, experience and description fields with
		// text from the resource bundle.
		InfoPopupFactory.showInfo(weak, txtNomeExterno, Res.getString("funcionario_nome_externo_info"));
		MaskFieldUtil.maxField(weak, txtExperiencia, 60);
		InfoPopupFactory.showInfo(weak, txtExperiencia, Res.getString("funcionario_experiencia_info"));
		MaskFieldUtil.changeFocusOnTabTextArea(weak, txtDescricao);
		InfoPopupFactory.showInfo(weak, txtDescricao, Res.getString("funcionario_descricao_info"));
	}
	
	/**
	 * Copies the employee into the controls. Most text fields are set only when the value is not
	 * empty, so the control keeps its initial content otherwise.
	 */
	private void initDados() {
		// Tratando dados
		foto.setFoto(funcionario.getFotoPerfil());
		if(!TextUtils.isEmpty(funcionario.getNome())) {
			txtNome.setText(funcionario.getNome());
		}
		if(!TextUtils.isEmpty(funcionario.getApelido())) {
			txtApelido.setText(funcionario.getApelido());
		}
		chckPossuiAgenda.setSelected(funcionario.getAgenda());
		// A stored color of 0 is treated as unset and shows the default color instead. getDados
		// always writes the picker's color back, so the default is saved unless the user picks
		// another.
		if(funcionario.getCor() != 0) {
			btnCor.setValue(ColorUtils.getColorFX(funcionario.getCor()));
		}else {
			btnCor.setValue(ColorUtils.getBubbleHair());
		}
		// Any value other than "F" or "M" leaves both buttons unselected. getDados then leaves the
		// stored sex unchanged.
		if("F".equals(funcionario.getSexo())) {
			rbFeminino.setSelected(true);
		}else if("M".equals(funcionario.getSexo())) {
			rbMasculino.setSelected(true);
		}
		// A null result from Mask leaves the day unselected.
		String aniversarioDia = Mask.getAniversarioDia(funcionario.getAniversarioDia());
		if(aniversarioDia != null) {
			cmbAniversarioDia.getSelectionModel().select(aniversarioDia);
		}
		// The month is selected by position, not by text. getDados stores the selected index back,
		// so the stored month and the combo index share the same base. For example, a stored 0
		// selects January and is saved as 0 again; -1 (no month) selects nothing.
		cmbAniversarioMes.getSelectionModel().select(funcionario.getAniversarioMes());
		String aniversarioAno = Mask.getAniversarioAno(funcionario.getAniversarioAno());
		if(!TextUtils.isEmpty(aniversarioAno)) {
			txtAniversarioAno.setText(aniversarioAno);
		}
		if(!TextUtils.isEmpty(funcionario.getCep())) {
			txtCep.setText(funcionario.getCep());
		}
		if(!TextUtils.isEmpty(funcionario.getLogradouro())) {
			txtLogradouro.setText(funcionario.getLogradouro());
		}
		if(!TextUtils.isEmpty(funcionario.getNumero())) {
			txtNumero.setText(funcionario.getNumero());
		}
		if(!TextUtils.isEmpty(funcionario.getComplemento())) {
			txtComplemento.setText(funcionario.getComplemento());
		}
		if(!TextUtils.isEmpty(funcionario.getBairro())) {
			txtBairro.setText(funcionario.getBairro());
		}
		if(!TextUtils.isEmpty(funcionario.getUf())) {
			cmbUf.getSelectionModel().select(funcionario.getUf());
		}
		if(!TextUtils.isEmpty(funcionario.getCidade())) {
			txtCidade.setText(funcionario.getCidade());
		}
		// Each loaded contact gets its own row, which also enters the Add list. A later delete can
		// then move it to the Remove list by its id.
		for(ContatoTelefoneTO contato: funcionario.getTelefones()) {
			addPanelTelefone(contato);
		}
		for(ContatoEmailTO contato: funcionario.getEmails()) {
			addPanelEmail(contato);
		}
		if(!TextUtils.isEmpty(funcionario.getFuncao())) {
			txtFuncao.setText(funcionario.getFuncao());
		}
		if(!TextUtils.isEmpty(funcionario.getSituacao())) {
			cmbSituacao.getSelectionModel().select(funcionario.getSituacao());
		}
		// Also covers an empty situation, where nothing is selected and the listener never fires.
		// The demission date starts disabled unless the stored situation counts as dispensed.
		if(!ResSituacaoFuncionario.isDispensado(funcionario.getSituacao())) {
			txtDemissao.setDisable(true);
		}
		if(funcionario.getDataDemissao() != null) {
			txtDemissao.setValue(DataHoraUtils.dateToLocalDate(funcionario.getDataDemissao()));
		}
		if(funcionario.getDataAdmissao() != null) {
			txtAdmissao.setValue(DataHoraUtils.dateToLocalDate(funcionario.getDataAdmissao()));
		}
		// A salary of 0 leaves the field empty rather than showing a zero amount.
		if(funcionario.getSalario() != 0) {
			txtSalario.setText(NumberUtils.realToString(funcionario.getSalario()));
		}
		if(!TextUtils.isEmpty(funcionario.getCpfCnpj())) {
			txtCpfCnpj.setText(funcionario.getCpfCnpj());
		}
		if(!TextUtils.isEmpty(funcionario.getBanco())) {
			txtBanco.setText(funcionario.getBanco());
		}
		if(!TextUtils.isEmpty(funcionario.getAgencia())) {
			txtAgencia.setText(funcionario.getAgencia());
		}
		if(!TextUtils.isEmpty(funcionario.getCc())) {
			txtConta.setText(funcionario.getCc());
		}
		// The stored visibility is shown as a yes/no choice. getDados maps it back, writing
		// "publico" for yes and "private" otherwise.
		if(ResSalao.isPublico(funcionario.getVisibilidade())) {
			cmbVisibilidade.getSelectionModel().select(ResSimNao.getSim());
		}else {
			cmbVisibilidade.getSelectionModel().select(ResSimNao.getNao());
		}
		if(!TextUtils.isEmpty(funcionario.getNomeExterno())) {
			txtNomeExterno.setText(funcionario.getNomeExterno());
		}
		if(!TextUtils.isEmpty(funcionario.getExperiencia())) {
			txtExperiencia.setText(funcionario.getExperiencia());
		}
		if(!TextUtils.isEmpty(funcionario.getHabilidades())) {
			txtHabilidades.setText(funcionario.getHabilidades());
		}
		if(!TextUtils.isEmpty(funcionario.getDescricao())) {
			txtDescricao.setText(funcionario.getDescricao());
		}
	}
	
	// ----------------------------------------------------
	// Classes auxiliares
	// ----------------------------------------------------
	private BuscandoCep cepTask;

	/**
	 * Background CEP lookup. call runs on the worker thread started in init. succeeded is invoked
	 * by the JavaFX Task machinery on the FX Application thread, so it can update controls
	 * directly.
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
			// Drops the result of any lookup that a newer lookup has replaced.
			if (this != cepTask)
				return;
			CEP cepObj = getValue();
			// Fields are filled only when a result exists and was found. Otherwise the user's
			// address text is left as it is. On success, focus moves to the number field, which
			// the lookup does not fill.
			if(cepObj != null && cepObj.isEncontrado()) {
				txtLogradouro.setText(cepObj.getLogradouroCompleto());
				txtBairro.setText(cepObj.getBairro());
				txtCidade.setText(cepObj.getCidade());
				cmbUf.getSelectionModel().select(cepObj.getEstado());
				txtNumero.requestFocus();
			}
		}
	}
	
	// ----------------------------------------------------
	// Contatos
	// ----------------------------------------------------
	private void addPanelTelefone(ContatoTelefoneTO contato) {
		// Builds one phone row and wires its delete action to the three tracking structures: the
		// panel, the Add list and the Remove list.
		ContatoTelefoneAddView addTelefone = new ContatoTelefoneAddView(contato);
		addTelefone.setDelete(new ContatoTelefoneAddView.OnDelete() {
			@Override
			public void onAction() {
				// Each removal is guarded, so a repeated delete on the same row changes nothing on
				// screen and in the Add list.
				if(panelTelefone.getChildren().contains(addTelefone.getRoot())) {
					panelTelefone.getChildren().remove(addTelefone.getRoot());
				}
				if(contatosTelefoneAdd.contains(addTelefone)) {
					contatosTelefoneAdd.remove(addTelefone);
				}
				// Only a contact with an id is queued for deletion. For example, a loaded phone
				// with an id that is deleted leaves the screen and the Add list and enters the
				// Remove list, while a new blank row is just discarded.
				if(addTelefone.getContato().getId() != null) {
					contatosTelefoneRemove.add(addTelefone);
				}
			}
		});
		panelTelefone.getChildren().add(addTelefone.getRoot());
		contatosTelefoneAdd.add(addTelefone);
	}
	
	@FXML
	protected void addTelefone(ActionEvent event) {
		// The toolbar button adds an empty contact with no id, which is treated as new when saved.
		addPanelTelefone(new ContatoTelefoneTO());
	}
	
	private void addPanelEmail(ContatoEmailTO contato) {
		ContatoEmailAddView addEmail = new ContatoEmailAddView(contato);
		addEmail.setDelete(new ContatoEmailAddView.OnDelete() {
			@Override
			public void onAction() {
				if(panelEmail.getChildren().contains(addEmail.getRoot())) {
					panelEmail.getChildren().remove(addEmail.getRoot());
				}
				if(contatosEmailAdd.contains(addEmail)) {
					contatosEmailAdd.remove(addEmail);
				}
				if(addEmail.getContato().getId() != null) {
					contatosEmailRemove.add(addEmail);
				}
			}
		});
		panelEmail.getChildren().add(addEmail.getRoot());
		contatosEmailAdd.add(addEmail);
	}
	
	@FXML
	protected void addEmail(ActionEvent event) {
		addPanelEmail(new ContatoEmailTO());
	}
	
	// ----------------------------------------------------
	// Getters
	// ----------------------------------------------------
	private FuncionarioTO getDados() {
		// Writes every control back into the same funcionario instance and returns it. Values are
		// read straight from the controls, so empty fields are stored as empty text or the result
		// of NumberUtils parsing.
		funcionario.setFotoPerfil(foto.getFoto());
		funcionario.setNome(txtNome.getText());
		funcionario.setApelido(txtApelido.getText());
		funcionario.setAgenda(chckPossuiAgenda.isSelected());
		funcionario.setCor(ColorUtils.getColorRGB(btnCor.getValue()));
		// If neither button is selected, the previous sex stays as it was.
		if(rbFeminino.isSelected()) {
			funcionario.setSexo("F");
		}else if(rbMasculino.isSelected()) {
			funcionario.setSexo("M");
		}
		funcionario.setAniversarioDia(NumberUtils.getInteger(cmbAniversarioDia.getSelectionModel().getSelectedItem()));
		funcionario.setAniversarioMes(cmbAniversarioMes.getSelectionModel().getSelectedIndex());
		funcionario.setAniversarioAno(NumberUtils.getInteger(txtAniversarioAno.getText()));
		funcionario.setCep(txtCep.getText());
		funcionario.setLogradouro(txtLogradouro.getText());
		funcionario.setNumero(txtNumero.getText());
		funcionario.setComplemento(txtComplemento.getText());
		funcionario.setBairro(txtBairro.getText());
		funcionario.setUf(cmbUf.getSelectionModel().getSelectedItem());
		funcionario.setCidade(txtCidade.getText());
		for(ContatoTelefoneAddView contato: contatosTelefone) {
			ContatoTelefoneTO telefone = contato.getContato();
			if(telefone != null && !TextUtils.isEmpty(telefone.getNumero())){
				funcionario.getTelefones().add(telefone);
			}
		}
		for(ContatoEmailAddView contato: contatosEmail) {
			ContatoEmailTO email = contato.getContato();
			if(email != null && !TextUtils.isEmpty(email.getEmail())) {
				funcionario.getEmails().add(email);
			}
		}
		funcionario.setSituacao(ResSituacaoFuncionario.getAtivo());
		funcionario.setFuncao(txtFuncao.getText());
		// Dates are parsed from the editor text, not from the picker value, so typed text that was
		// never committed is still used.
		funcionario.setDataAdmissao(DataHoraUtils.stringToDate(txtAdmissao.getEditor().getText()));
		funcionario.setDataDemissao(DataHoraUtils.stringToDate(txtDemissao.getEditor().getText()));
		funcionario.setSalario(NumberUtils.getDouble(txtSalario.getText()));
		funcionario.setSituacao(cmbSituacao.getSelectionModel().getSelectedItem());
		funcionario.setCpfCnpj(txtCpfCnpj.getText());
		funcionario.setBanco(txtBanco.getText());
		funcionario.setAgencia(txtAgencia.getText());
		funcionario.setCc(txtConta.getText());
		// Anything other than a yes answer, including no selection, saves the visibility as
		// "private".
		if(ResSimNao.sim(cmbVisibilidade.getSelectionModel().getSelectedItem())) {
			funcionario.setVisibilidade("publico");
		}else {
			funcionario.setVisibilidade("private");
		}
		funcionario.setNomeExterno(txtNomeExterno.getText());
		funcionario.setExperiencia(txtExperiencia.getText());
		funcionario.setHabilidades(txtHabilidades.getText());
		funcionario.setDescricao(txtDescricao.getText());
		return funcionario;
	}
	
	/**
	 * Returns the contacts still on screen that are worth sending. A row is kept if it has a
	 * number, or if it already has an id even after its number was cleared. A new row with an
	 * empty number is dropped.
	 */
	private ArrayList<ContatoTelefoneTO> getTelefonesAdd(){
		ArrayList<ContatoTelefoneTO> retorno = new ArrayList<>();
		for(ContatoTelefoneAddView contato: contatosTelefoneAdd) {
			ContatoTelefoneTO telefone = contato.getContato();
			if((telefone != null && !TextUtils.isEmpty(telefone.getNumero())) || telefone.getId() != null) {
				retorno.add(telefone);
			}
		}
		return retorno;
	}
	
	/**
	 * Collects the contacts queued for deletion. The id check repeats the rule applied when rows
	 * were queued.
	 */
	private ArrayList<ContatoTelefoneTO> getTelefonesRemove(){
		ArrayList<ContatoTelefoneTO> retorno = new ArrayList<>();
		for(ContatoTelefoneAddView contato: contatosTelefoneRemove) {
			ContatoTelefoneTO telefone = contato.getContato();
			if(telefone.getId() != null) {
				retorno.add(telefone);
			}
		}
		return retorno;
	}
	
	/**
	 * Same filter as getTelefonesAdd, applied to emails, with the address text in place of the
	 * number.
	 */
	private ArrayList<ContatoEmailTO> getEmailsAdd(){
		ArrayList<ContatoEmailTO> retorno = new ArrayList<>();
		for(ContatoEmailAddView contato: contatosEmailAdd) {
			ContatoEmailTO email = contato.getContato();
			if((email != null && !TextUtils.isEmpty(email.getEmail())) || email.getId() != null) {
				retorno.add(email);
			}
		}
		return retorno;
	}

	/**
	 * Collects the email contacts queued for deletion, keeping only those that have an id.
	 */
	private ArrayList<ContatoEmailTO> getEmailsRemove(){
		ArrayList<ContatoEmailTO> retorno = new ArrayList<>();
		for(ContatoEmailAddView contato: contatosEmailRemove) {
			ContatoEmailTO email = contato.getContato();
			if(email.getId() != null) {
				retorno.add(email);
			}
		}
		return retorno;
	}
	
	// ----------------------------------------------------
	// MainLoggedTitleBar
	// ----------------------------------------------------
	@Override
	public Node getTitleBar() {
		// Builds a new confirm/cancel title bar and keeps it in title, which onKeyShortcut reads.
		title = new TitleBarConfirmacao();
		title.setOnAction(new TitleBarConfirmacao.OnAction() {
			@Override
			public void onConfirmar() {
				// Valido dados
				if(validationSupport.hasError()) {
					return;
				}
				// Pegando dados
				FuncionarioTO funcionario = getDados();
				// The employee's contact lists are replaced by the filtered visible rows, so
				// deleted rows and empty new rows are not kept on the object.
				funcionario.setTelefones(getTelefonesAdd());
				funcionario.setEmails(getEmailsAdd());
				Funcionario dao = new Funcionario();
				// Additions and removals are passed separately, so the DAO can both insert or
				// update and delete contacts in one save.
				dao.alterar(funcionario, getTelefonesAdd(), getTelefonesRemove(), getEmailsAdd(), getEmailsRemove());
				// The callback runs only after the DAO call returns. The agenda search statics are
				// then refreshed and the view closes.
				if(action != null) {
					action.onAction(funcionario);
				}
				// Force update
				MainLoggedViewFactory.forceUpdateStatics(AgendaPesquisar.class);
				// Fechando view
				close();
			}
			@Override
			public void onCancelar() {
				close();
			}
		});
		return title.getRoot();
	}
	
	/**
	 * Delegates to the title bar built in getTitleBar, so getTitleBar must have run first.
	 */
	@Override
	public EventHandler<KeyEvent> onKeyShortcut() {
		return title.onKeyShortcut();
	}

	/**
	 * Optional. With no callback set, the save still runs and the view closes.
	 */
	public void setAction(OnAction action) {
		this.action = action;
	}
	
}
