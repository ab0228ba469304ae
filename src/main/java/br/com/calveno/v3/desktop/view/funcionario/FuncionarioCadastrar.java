/*
 * Provides the screen for registering a new employee. The constructor loads the FXML, and init
 * then sets field masks and length limits, validators, combo lists, default values and the first
 * empty telephone and email rows. When the CEP field loses focus, a BuscandoCep task looks up the
 * address on its own thread, and only the newest lookup may fill in the address fields. When the
 * user confirms in the title bar, the form is validated and getDados builds a FuncionarioTO on the
 * FX thread. CadastrandoFuncionario then checks the subscription limit and registers the employee
 * in the background. getTitleBar must run before onKeyShortcut, because it creates the title field
 * that onKeyShortcut uses.
 */
package br.com.calveno.v3.desktop.view.funcionario;

import br.com.calveno.v3.bin.exception.ErrorDAO;
import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.Funcionario;
import br.com.calveno.v3.desktop.modelo.SalaoAssinatura;
import br.com.calveno.v3.desktop.modelo.to.ContatoEmailTO;
import br.com.calveno.v3.desktop.modelo.to.ContatoTelefoneTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResSimNao;
import br.com.calveno.v3.desktop.res.ResSituacaoFuncionario;
import br.com.calveno.v3.desktop.res.ResStringStatics;
import br.com.calveno.v3.desktop.utils.CEP;
import br.com.calveno.v3.desktop.utils.ColorUtils;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.EventUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.Preferences;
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
import br.com.calveno.v3.desktop.view.utils.Toast;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;
import br.com.calveno.v3.desktop.view.validate.ErrorValidator;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;
import br.com.calveno.v3.desktop.view.validate.InfoPopupFactory;

import java.awt.Dimension;
import java.time.LocalDate;
import java.util.ArrayList;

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
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

public class FuncionarioCadastrar extends ViewLogged implements MainLoggedTitleBar, MainLoggedKeyShortcut {
	
	/**
	 * Optional listener that is given the submitted TO after a successful registration; when it is
	 * null the screen simply closes.
	 */
	private OnAction action;
	
	// --------------------- DADOS PESSOAIS --------------------- //
	@FXML private StackPane panelFoto; 
		/**
		 * Created in init, and its root node is placed inside panelFoto; getDados reads the chosen
		 * picture from it.
		 */
		private ImagePerfilPessoaUpload foto;
	@FXML private TextField txtNome; // max 150
	@FXML private TextField txtApelido; // max 30
	@FXML private CheckBox chckPossuiAgenda;
	@FXML private ColorPicker btnCor;
	@FXML private RadioButton rbFeminino;
	@FXML private RadioButton rbMasculino;
	@FXML private ComboBox<String> cmbAniversarioDia;
	@FXML private ComboBox<String> cmbAniversarioMes;
	@FXML private TextField txtAniversarioAno; // max 4
	
	// --------------------- ENDERECO --------------------- //
	@FXML private TextField txtCep;
	@FXML private ProgressIndicator progressCep;
	@FXML private TextField txtLogradouro; // max 90
	@FXML private TextField txtNumero; // max 30
	@FXML private TextField txtComplemento; // max 60
	@FXML private TextField txtBairro; // max 60
	@FXML private ComboBox<String> cmbUf;
	@FXML private TextField txtCidade;// max 70
	
	// --------------------- CONTATO TELEFONE --------------------- //
	@FXML private VBox panelTelefone;
		/**
		 * Kept in step with panelTelefone's children: each add puts the row in both, and each
		 * delete takes it out of both. getDados reads this list, not the panel.
		 */
		private ArrayList<ContatoTelefoneAddView> contatosTelefone = new ArrayList<>();
		/**
		 * The most recently started lookup. BuscandoCep.succeeded compares itself against this
		 * field so that stale results are thrown away.
		 */
		private BuscandoCep cepTask;

		/**
		 * Runs CEP.busca off the FX thread; succeeded runs on the FX thread, so it can write to
		 * the controls.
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
				// Each focus loss with a non-empty CEP starts a new task and replaces cepTask. An
				// older lookup that finishes later returns here, so it cannot overwrite what a
				// newer lookup filled in.
				if (this != cepTask)
					return;
				CEP cep = getValue();
				// When the result is null or not found, nothing is changed and whatever the user
				// typed stays in the fields.
				if(cep!=null && cep.isEncontrado()) {
					txtLogradouro.setText(cep.getLogradouroCompleto());
					txtBairro.setText(cep.getBairro());
					txtCidade.setText(cep.getCidade());
					cmbUf.getSelectionModel().select(cep.getEstado());
					// The lookup never sets the number, so focus moves there for the user to type
					// it.
					txtNumero.requestFocus();
				}
			}
			
		}
	
	// --------------------- CONTATO EMAIL --------------------- //
	@FXML private VBox panelEmail;
		private ArrayList<ContatoEmailAddView> contatosEmail = new ArrayList<>();
	
	// --------------------- EMPREGO --------------------- //
	@FXML private TextField txtFuncao;
	@FXML private DatePicker txtAdmissao;
	@FXML private TextField txtSalario;
	@FXML private TextField txtCpfCnpj;
	@FXML private TextField txtBanco; // max 30
	@FXML private TextField txtAgencia; // max 30
	@FXML private TextField txtConta; // max 30
	@FXML private ComboBox<String> cmbVisibilidade;
	
	// --------------------- PERFIL --------------------- //
	@FXML private TextField txtNomeExterno; // max 100
	@FXML private TextField txtExperiencia; // max 60
	@FXML private TextField txtHabilidades;
	@FXML private TextArea txtDescricao;
	@FXML private StackPane panelCategoriaServico;
		private FuncionarioDetalheCategoriaServico categoriasServico;
	
	// --------------------- VALIDATION & TITLE & THREAD TASK --------------------- //
	private ErrorValidationSupport validationSupport = new ErrorValidationSupport();
	private TitleBarConfirmacao title;
	private CadastrandoFuncionario taskCadastrandoFuncionario;
	
	public FuncionarioCadastrar() {
		// init dereferences the @FXML fields, so they must already be injected when this super
		// call returns.
		super("funcionario.node", "funcionario/funcionario_cadastrar.fxml");
		init();
	}
	
	@Override
	protected void onShow() {
		super.onShow();
		txtNome.requestFocus();
	}
	
	/**
	 * Every mask, listener and popup is registered through the inherited weak object rather than
	 * directly on the control.
	 */
	private void init() {
		foto = new ImagePerfilPessoaUpload(new Dimension(150,150));
		panelFoto.getChildren().add(foto.getRoot());
		MaskFieldUtil.maxField(weak, txtNome, 150);
		// Makes the name required; getTitleBar's confirm handler checks validationSupport.hasError
		// before submitting.
		validationSupport.registerValidator(ErrorValidatorFactory.newEmptyTextField(txtNome, Res.getString("campo_obrigatorio_funcionario_nome")));
		MaskFieldUtil.maxField(weak, txtApelido, 30);
		btnCor.setValue(ColorUtils.getBubbleHair());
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
	    // ENDERECO
    	MaskFieldUtil.cepField(weak, txtCep);
    	progressCep.setVisible(false);
    	// Starts a lookup only when focus leaves the field (the new value is false), not on every
    	// keystroke.
    	weak.addChangeListener(txtCep.focusedProperty(), new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean newPropertyValue) {
				if (!newPropertyValue) {
	    			String cep = txtCep.getText();
	    			cep = TextUtils.noSpecialChars(cep);
	    			if(!TextUtils.isEmpty(cep)) {
	    				BuscandoCep task = new BuscandoCep(cep);
	    				cepTask = task;
	    		    	// The spinner is tied to the running state of the newest task only, so an
	    		    	// older task ending does not hide it while a newer one is still running.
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
		ObservableList<String> olistUF = FXCollections.observableArrayList(ResStringStatics.getArrayUF());
		cmbUf.setItems(olistUF);
	    EventUtils.filterComboBoxString(weak, cmbUf);
	    MaskFieldUtil.maxField(weak, txtCidade, 70);
	    {
			// Prefills state and city from the salon stored in preferences. Blank values are
			// skipped, so the UF combo can stay unselected; salao itself is dereferenced, so it
			// must not be null.
			SalaoTO salao = Preferences.loadSalao();
	    	if(!TextUtils.isEmpty(salao.getUf())) cmbUf.getSelectionModel().select(salao.getUf());
	    	if(!TextUtils.isEmpty(salao.getCidade())) txtCidade.setText(salao.getCidade());
	    }
	    // CONTATO TELEFONE
	    addPanelTelefone();
	    // CONTATO EMAIL
	    addPanelEmail();
		// EMPREGO
		MaskFieldUtil.maxField(weak, txtFuncao, 150);
		MaskFieldUtil.dateField(weak, txtAdmissao);
		// Admission defaults to today, but getDados reads the editor text rather than this value.
		txtAdmissao.setValue(LocalDate.now());
		MaskFieldUtil.monetaryField(weak, txtSalario);
		MaskFieldUtil.cpfCnpjField(weak, txtCpfCnpj);
		validationSupport.registerValidator(txtCpfCnpj, Res.getString("cpf_cnpj_invalido"), new ErrorValidator.ErrorValidatorRule() {
			@Override
			public boolean hasError() {
				// The CPF/CNPJ is optional: an empty field passes, and only non-empty text must
				// pass Valida.cpfCnpj.
				if(TextUtils.isEmpty(txtCpfCnpj.getText())) return false;
				return !Valida.cpfCnpj(txtCpfCnpj.getText());
			}
		});
		MaskFieldUtil.maxField(weak, txtBanco, 30);
		MaskFieldUtil.maxField(weak, txtAgencia, 30);
		MaskFieldUtil.maxField(weak, txtConta, 30);
		ObservableList<String> olistSimNao = FXCollections.observableArrayList(ResStringStatics.getArraySimNao());
		cmbVisibilidade.setItems(olistSimNao);
	    EventUtils.filterComboBoxString(weak, cmbVisibilidade);
        // PERFIL
		MaskFieldUtil.maxField(weak, txtNomeExterno, 100);
		InfoPopupFactory.showInfo(weak, txtNomeExterno, Res.getString("funcionario_nome_externo_info"));
		MaskFieldUtil.maxField(weak, txtExperiencia, 60);
		InfoPopupFactory.showInfo(weak, txtExperiencia, Res.getString("funcionario_experiencia_info"));
    	MaskFieldUtil.changeFocusOnTabTextArea(weak, txtDescricao);
		InfoPopupFactory.showInfo(weak, txtDescricao, Res.getString("funcionario_descricao_info"));
		categoriasServico = new FuncionarioDetalheCategoriaServico();
		// The category and services panel starts with no data; getDados later takes only its
		// getAdded result.
		categoriasServico.setData(null);
		panelCategoriaServico.getChildren().add(categoriasServico.getRoot());
	}
	
	/**
	 * Adds one telephone row to both the panel and contatosTelefone. The delete callback captures
	 * that row and removes it from both, and the contains checks make a repeated delete do
	 * nothing.
	 */
	private void addPanelTelefone() {
		ContatoTelefoneAddView addTelefone = new ContatoTelefoneAddView();
		addTelefone.setDelete(new ContatoTelefoneAddView.OnDelete() {
			@Override
			public void onAction() {
				if(panelTelefone.getChildren().contains(addTelefone.getRoot())) {
					panelTelefone.getChildren().remove(addTelefone.getRoot());
				}
				if(contatosTelefone.contains(addTelefone)) {
					contatosTelefone.remove(addTelefone);
				}
			}
		});
		panelTelefone.getChildren().add(addTelefone.getRoot());
		contatosTelefone.add(addTelefone);
	}
	
	/**
	 * FXML handler for the add-telephone button; each click appends another empty row.
	 */
	@FXML protected void addTelefone(ActionEvent event) {
		addPanelTelefone();
	}
	
	/**
	 * Same pattern as addPanelTelefone, for panelEmail and contatosEmail.
	 */
	private void addPanelEmail() {
		ContatoEmailAddView addEmail = new ContatoEmailAddView();
		addEmail.setDelete(new ContatoEmailAddView.OnDelete() {
			@Override
			public void onAction() {
				if(panelEmail.getChildren().contains(addEmail.getRoot())) {
					panelEmail.getChildren().remove(addEmail.getRoot());
				}
				if(contatosEmail.contains(addEmail)) {
					contatosEmail.remove(addEmail);
				}
			}
		});
		panelEmail.getChildren().add(addEmail.getRoot());
		contatosEmail.add(addEmail);
	}
	
	@FXML protected void addEmail(ActionEvent event) {
		addPanelEmail();
	}
	
	/**
	 * Builds the TO from the current control values. It is called on the FX thread, before
	 * CadastrandoFuncionario starts.
	 */
	private FuncionarioTO getDados() {
		FuncionarioTO funcionario = new FuncionarioTO();
		// FOTO
		funcionario.setFotoPerfil(foto.getFoto());
		// NOME
		funcionario.setNome(txtNome.getText());
		// APELIDO
		funcionario.setApelido(txtApelido.getText());
		// AGENDA
		funcionario.setAgenda(chckPossuiAgenda.isSelected());
		// COR
		funcionario.setCor(ColorUtils.getColorRGB(btnCor.getValue()));
		// SEXO
		if(rbFeminino.isSelected()) {
			// When neither radio button is selected, the sex is left unset on the TO.
			funcionario.setSexo("F");
		} else if(rbMasculino.isSelected()) {
			funcionario.setSexo("M");
		}
		// ANIVERSARIO DIA
		funcionario.setAniversarioDia(NumberUtils.getInteger(cmbAniversarioDia.getSelectionModel().getSelectedItem()));
		// ANIVERSARIO MES
		funcionario.setAniversarioMes(cmbAniversarioMes.getSelectionModel().getSelectedIndex());
		// ANIVERSARIO ANO
		funcionario.setAniversarioAno(NumberUtils.getInteger(txtAniversarioAno.getText()));
		// CEP
		funcionario.setCep(txtCep.getText());
		// LOGRADOURO
		funcionario.setLogradouro(txtLogradouro.getText());
		// NUMERO
		funcionario.setNumero(txtNumero.getText());
		// COMPLEMENTO
		funcionario.setComplemento(txtComplemento.getText());
		// BAIRRO
		funcionario.setBairro(txtBairro.getText());
		// UF
		funcionario.setUf( cmbUf.getSelectionModel().getSelectedItem());
		// CIDADE
		funcionario.setCidade(txtCidade.getText());
		// CONTATO TELEFONE
        for(ContatoTelefoneAddView contato: contatosTelefone) {
			ContatoTelefoneTO telefone = contato.getContato();
			if(telefone!=null) {
				// Rows that return a null contact or have an empty number are dropped, so the
				// blank starting row never becomes a contact.
				if(TextUtils.isEmpty(telefone.getNumero())) {
					continue;
				}
				funcionario.getTelefones().add(telefone);
			}
        }
        // CONTATO EMAIL
        for(ContatoEmailAddView contato: contatosEmail) {
			ContatoEmailTO email = contato.getContato();
			if(email!=null) {
				if(TextUtils.isEmpty(email.getEmail())) {
					continue;
				}
				funcionario.getEmails().add(email);
			}
        }
        // SITUACAO
        funcionario.setSituacao(ResSituacaoFuncionario.getAtivo());
        // FUNCAO
        funcionario.setFuncao(txtFuncao.getText());
		// ADMISSAO
		funcionario.setDataAdmissao(DataHoraUtils.stringToDate(txtAdmissao.getEditor().getText()));
        // SALARIO
        funcionario.setSalario(NumberUtils.getDouble(txtSalario.getText()));
		// CPF CNPJ
		funcionario.setCpfCnpj(txtCpfCnpj.getText());
		// BANCO
		funcionario.setBanco(txtBanco.getText());
		// AGENCIA
		funcionario.setAgencia(txtAgencia.getText());
		// CONTA
		funcionario.setCc(txtConta.getText());
		// VISIBILIDADE
		if(ResSimNao.sim(cmbVisibilidade.getSelectionModel().getSelectedItem())) {
			funcionario.setVisibilidade("publico");
		}else {
			funcionario.setVisibilidade("private");
		}
        // NOME EXTERNO
		funcionario.setNomeExterno(txtNomeExterno.getText());
        // EXPERIENCIA
		funcionario.setExperiencia(txtExperiencia.getText());
        // HABILIDADES
		funcionario.setHabilidades(txtHabilidades.getText());
        // DESCRICAO
		funcionario.setDescricao(txtDescricao.getText());
		// CATEGORIA / SERVICOS
		funcionario.setCategoriasServico(categoriasServico.getAdded());
		return funcionario;
	}
	
	/**
	 * onConfirmar sets the funcionario field before starting the thread, so call never touches the
	 * controls.
	 */
	class CadastrandoFuncionario extends Task<String> {
		
		FuncionarioTO funcionario;
		
		@Override
		protected String call() throws Exception {
			SalaoAssinatura daoAllow = new SalaoAssinatura();
			// The subscription limit is checked before the insert. A refusal is thrown as
			// LIMITE_QUANTIDADE_FUNCIONARIOS so that failed can show the plan-specific message.
			boolean permite = daoAllow.allowCadastrarFuncionario();
			if(!permite) {
				throw new ErrorDAOException(ErrorDAO.LIMITE_QUANTIDADE_FUNCIONARIOS);
			}else {
				Funcionario dao = new Funcionario();
				return dao.cadastrar(funcionario);
			}
		}
		
        @Override
        protected void succeeded() {
            super.succeeded();
            String result = getValue();
 			// A null id from cadastrar counts as an error: the screen stays open and the title bar
 			// is marked failed, the same as a thrown exception.
 			if(result!=null) {
 				if(action!=null)  action.onAction(funcionario);
 				// Asks the view factory to refresh AgendaPesquisar's static data before this
 				// screen closes.
 				MainLoggedViewFactory.forceUpdateStatics(AgendaPesquisar.class);
 				close();
 			}else {
 				Toast.make(Res.getString("ocorreu_erro_interno_rede"), 4).show();
 				title.failed();
 			}
        }
        @Override
        protected void failed() {
            super.failed();
            title.failed();
            // Only the employee-limit error gets the plan message, shown for 8 instead of 4. Every
            // other exception is printed and shown as the generic network error.
            if(getException() instanceof ErrorDAOException
            		&& ((ErrorDAOException) getException()).getError().equalsError(ErrorDAO.LIMITE_QUANTIDADE_FUNCIONARIOS)) {
            	Toast.make(Res.getString("error_cadastrar_funcionario_plano"), 8).show();
            }else {
            	getException().printStackTrace();
            	Toast.make(Res.getString("ocorreu_erro_interno_rede"), 4).show();
            }
        }
	}
	
	// ---------------------------------------- MAIN LOGGED TITLE BAR ----------------------------------------

	@Override
	public Node getTitleBar() {
		// title is created here, and onConfirmar, failed and onKeyShortcut all use it, so this
		// method must be called before any of them.
		title = new TitleBarConfirmacao();
		title.setOnAction(new TitleBarConfirmacao.OnAction() {
			@Override
			public void onConfirmar() {
				// Confirm is ignored while a registration is still running; once the task is done,
				// whether it succeeded, failed or was cancelled, the user can submit again.
				if(taskCadastrandoFuncionario==null || taskCadastrandoFuncionario.isDone()) {
					if(validationSupport.hasError()) {
						title.failed();
					}else {
						taskCadastrandoFuncionario = new CadastrandoFuncionario();
						// getDados runs here on the FX thread before the thread starts, so the
						// background task only works on the finished TO.
						taskCadastrandoFuncionario.funcionario = getDados();
						Thread th = new Thread(taskCadastrandoFuncionario);
						th.start();
					}
				}
			}
			
			@Override
			public void onCancelar() {
				close();
			}
		});
		return title.getRoot();
	}
	
	// ---------------------------------------- MAIN LOGGED KEY SHORTCUT ----------------------------------------

	@Override
	public EventHandler<KeyEvent> onKeyShortcut() {
		// Shortcuts are handled by the title bar created in getTitleBar; if this runs first, title
		// is still null.
		return title.onKeyShortcut();
	}
	
	// ---------------------------------------- ACTION ----------------------------------------
	
	public interface OnAction {
		public void onAction(FuncionarioTO funcionario);
	}
	
	/**
	 * Replaces any listener set earlier; only one listener is kept.
	 */
	public void setAction(OnAction action) {
		this.action = action;
	}

}
