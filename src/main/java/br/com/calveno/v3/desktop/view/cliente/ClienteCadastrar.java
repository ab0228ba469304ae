/*
 * A form for registering a new client. init fits the FXML fields with masks, length limits,
 * validators, combos and auto-completion, and pre-fills UF and city from the salon saved in
 * Preferences. Leaving the CEP field starts a background BuscandoCep lookup, and only the latest
 * lookup may fill the address fields. Confirming in the title bar checks validationSupport, builds
 * a ClienteTO with getDados, saves it through Cliente.cadastrar, hands it to the optional OnAction
 * callback and closes the view. getTitleBar must run before onKeyShortcut, because it creates the
 * title that the shortcut delegates to.
 */
package br.com.calveno.v3.desktop.view.cliente;

import br.com.calveno.v3.desktop.modelo.Cliente;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.ContatoEmailTO;
import br.com.calveno.v3.desktop.modelo.to.ContatoTelefoneTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResClienteComoChegou;
import br.com.calveno.v3.desktop.res.ResStringStatics;
import br.com.calveno.v3.desktop.utils.CEP;
import br.com.calveno.v3.desktop.utils.EventUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.Preferences;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.utils.Valida;
import br.com.calveno.v3.desktop.view.combo.select.SelectObjectControlCliente;
import br.com.calveno.v3.desktop.view.combo.select.SelectStringFactory;
import br.com.calveno.v3.desktop.view.main.MainLoggedKeyShortcut;
import br.com.calveno.v3.desktop.view.main.MainLoggedTitleBar;
import br.com.calveno.v3.desktop.view.main.ViewLogged;
import br.com.calveno.v3.desktop.view.utils.ContatoEmailAddView;
import br.com.calveno.v3.desktop.view.utils.ContatoTelefoneAddView;
import br.com.calveno.v3.desktop.view.utils.ImagePerfilPessoaUpload;
import br.com.calveno.v3.desktop.view.utils.TitleBarConfirmacao;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;
import br.com.calveno.v3.desktop.view.validate.ErrorValidator;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;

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
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.controlsfx.control.textfield.AutoCompletionBinding;
import org.controlsfx.control.textfield.TextFields;

public class ClienteCadastrar extends ViewLogged implements MainLoggedTitleBar, MainLoggedKeyShortcut{
	
	/**
	 * Optional callback that receives the saved ClienteTO after a successful confirm; while it is
	 * null, nobody is notified.
	 */
	private OnAction action;
	
	@FXML
	private StackPane panelFoto;
	
	private ImagePerfilPessoaUpload foto;
	

	@FXML
	private TextField txtNome;

	@FXML
	private TextArea txtObservacao;

	@FXML
	private TextField txtCpfCnpj;
	
	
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
	private TextField txtProfissao;

	@FXML
	private ComboBox<String> cmbPossuiFilho;
	
	
	@FXML
	private TextField txtComoChegou;
	
	@FXML
	private Label txtIndicacao;
	
	@FXML
	private StackPane contCliente;
	/**
	 * Picker for the client who made the referral. It is shown only while "como chegou" counts as
	 * an indication, and only then does getDados copy its value into indicado.
	 */
	private SelectObjectControlCliente selectCliente;

	
	@FXML
	private TextField txtCep;
	
	@FXML
	private ProgressIndicator progressCep;
	
	/**
	 * The most recent CEP lookup started. succeeded compares itself against this field, so a
	 * slower, older lookup cannot overwrite the result of a newer one.
	 */
	private BuscandoCep buscaCep;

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
	
	
	/**
	 * These lists mirror the rows in panelTelefone and panelEmail. Each row's delete handler
	 * removes it from both, and getDados reads only these lists.
	 */
	private ArrayList<ContatoTelefoneAddView> contatosTelefone = new ArrayList<ContatoTelefoneAddView>();
	private ArrayList<ContatoEmailAddView> contatosEmail = new ArrayList<ContatoEmailAddView>();
	
	
	/**
	 * Holds the validators registered in init. onConfirmar stops before saving while any of them
	 * reports an error.
	 */
	private ErrorValidationSupport validationSupport = new ErrorValidationSupport();
	
	/**
	 * Created in getTitleBar; it stays null until then.
	 */
	private TitleBarConfirmacao title;

	public ClienteCadastrar() {
		super("cliente.node", "cliente/cliente_cadastrar.fxml");

		// init uses the @FXML fields directly, so they must already be injected by the time this
		// line runs.
		init();
	}

	@Override
	protected void onShow() {
		super.onShow();
		
		// Focus is requested on a later FX pulse, after the show in progress has finished.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				txtNome.requestFocus();
			}
		});
	}
	
	private void init(){
		// foto
		
		foto = new ImagePerfilPessoaUpload(new Dimension(150, 150));
		panelFoto.getChildren().add(foto.getRoot());
		
		
		// nome
		
		MaskFieldUtil.maxField(weak, txtNome, 150);
		// The name is required: empty text registers an error with this message.
		validationSupport.registerValidator(ErrorValidatorFactory.newEmptyTextField(txtNome, Res.getString("campo_obrigatorio_cliente_nome")));

		
		// observacao
		
		MaskFieldUtil.changeFocusOnTabTextArea(weak, txtObservacao);
		
		
		// cpf cnpj
		
		MaskFieldUtil.cpfCnpjField(weak, txtCpfCnpj);
		// CPF/CNPJ is optional. Empty text is no error, and any non-empty text must pass
		// Valida.cpfCnpj.
		validationSupport.registerValidator(txtCpfCnpj, Res.getString("cpf_cnpj_invalido"), new ErrorValidator.ErrorValidatorRule() {
			@Override
			public boolean hasError() {
				// se estiver empty, nao e‚ valido nem invalido
				if (TextUtils.isEmpty(txtCpfCnpj.getText()))
					return false;
				
				return !Valida.cpfCnpj(txtCpfCnpj.getText());
			}
		});
		
		
		// sexo

		ToggleGroup groupSexo = new ToggleGroup();
		// The shared ToggleGroup makes the two buttons mutually exclusive. If neither is selected,
		// getDados leaves sexo unset.
		rbFeminino.setToggleGroup(groupSexo);
		rbMasculino.setToggleGroup(groupSexo);
		
		
		// aniversario
		

		ObservableList<String> olistDia = FXCollections.observableArrayList(ResStringStatics.getArrayDias());
		cmbAniversarioDia.setItems(olistDia);
		EventUtils.filterComboBoxString(weak, cmbAniversarioDia);

		ObservableList<String> olistMes = FXCollections.observableArrayList(ResStringStatics.getArrayMeses());
		cmbAniversarioMes.setItems(olistMes);
		EventUtils.filterComboBoxString(weak, cmbAniversarioMes);
		
		// The year accepts digits only, at most 4 of them; getDados turns it into an Integer with
		// NumberUtils.getInteger.
		MaskFieldUtil.numericField(weak, txtAniversarioAno);
		MaskFieldUtil.maxField(weak, txtAniversarioAno, 4);
		
		
		// profissao
		
		MaskFieldUtil.maxField(weak, txtProfissao, 250);
		TextFields.bindAutoCompletion(txtProfissao, ResStringStatics.getArrayProfissoes());
		
		
		// possui filho

		ObservableList<String> olistSimNao = FXCollections.observableArrayList(ResStringStatics.getArraySimNao());
		cmbPossuiFilho.setItems(olistSimNao);
		EventUtils.filterComboBoxString(weak, cmbPossuiFilho);
		
		
		// como chegou
		
		MaskFieldUtil.maxField(weak, txtComoChegou, 60);
		AutoCompletionBinding<String> bindComoChegou = SelectStringFactory.newComoChegou(txtComoChegou);
		
		// Three triggers keep the referral picker in sync with the text: choosing a suggestion, a
		// focus change, and every edit.
		bindComoChegou.setOnAutoCompleted(weak.addEventHandler(evento -> changeComoChegou(evento.getCompletion())));
		
		weak.addChangeListener(txtComoChegou.focusedProperty(), (obs, oldValue, newValue) -> changeComoChegou(txtComoChegou.getText()));
		
		weak.addChangeListener(txtComoChegou.textProperty(), (obs, oldValue, newValue) -> changeComoChegou(newValue));
				
		selectCliente = new SelectObjectControlCliente();
		contCliente.getChildren().add(selectCliente);

		// Both start hidden because txtComoChegou starts empty.
		contCliente.setVisible(false);
		txtIndicacao.setVisible(false);
		
		
		// endereco
		
		MaskFieldUtil.cepField(weak, txtCep);
		progressCep.setVisible(false);
		// The lookup runs only when focus leaves the field (newPropertyValue false), on the CEP
		// after TextUtils.noSpecialChars. If that result is empty, no task starts.
		weak.addChangeListener(txtCep.focusedProperty(), new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> obs, Boolean oldPropertyValue, Boolean newPropertyValue) {
				if (!newPropertyValue) {
					String cep = txtCep.getText();
					cep = TextUtils.noSpecialChars(cep);
					
					if (!TextUtils.isEmpty(cep)) {
						BuscandoCep task = new BuscandoCep(cep);
						buscaCep = task;
						// Rebinds the indicator to the new task, so it shows exactly while this
						// lookup is running.
						progressCep.visibleProperty().unbind();
						progressCep.visibleProperty().bind(task.runningProperty());
						// Each lookup gets its own thread. Task then runs succeeded back on the FX
						// thread, where touching the controls is allowed.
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
		
		// UF and city are pre-filled from the saved salon; an empty value there leaves the field
		// as it is.
		SalaoTO salao = Preferences.loadSalao();
		
		if (!TextUtils.isEmpty(salao.getUf())) 
			cmbUf.getSelectionModel().select(salao.getUf());
		
		if (!TextUtils.isEmpty(salao.getCidade())) 
			txtCidade.setText(salao.getCidade());
		
		
		// telefone
		
		addPanelTelefone();
		
		
		// email
		
		addPanelEmail();
	}
	
	/**
	 * The referral picker and its label are both visible exactly when
	 * ResClienteComoChegou.isIndicacao accepts the given text.
	 */
	private void changeComoChegou(String newValue) {
		if (ResClienteComoChegou.isIndicacao(newValue)) {
			contCliente.setVisible(true);
			txtIndicacao.setVisible(true);
		}
		else {
			contCliente.setVisible(false);
			txtIndicacao.setVisible(false);
		}
	}
	
	/**
	 * Adds one phone row. Its delete handler removes the row's root from the panel and the row
	 * from contatosTelefone, and the contains checks make a second delete do nothing. init calls
	 * this once, so the form opens with one empty row.
	 */
	private void addPanelTelefone() {
		ContatoTelefoneAddView addTelefone = new ContatoTelefoneAddView();
		addTelefone.setDelete(new ContatoTelefoneAddView.OnDelete() {
			@Override
			public void onAction() {
				if (panelTelefone.getChildren().contains(addTelefone.getRoot()))
					panelTelefone.getChildren().remove(addTelefone.getRoot());
				
				if (contatosTelefone.contains(addTelefone))
					contatosTelefone.remove(addTelefone);
			}
		});
		
		panelTelefone.getChildren().add(addTelefone.getRoot());
		
		contatosTelefone.add(addTelefone);
	}
	
	@FXML
	protected void addTelefone(ActionEvent event) {
		addPanelTelefone();
	}
	
	private void addPanelEmail() {
		ContatoEmailAddView addEmail = new ContatoEmailAddView();
		addEmail.setDelete(new ContatoEmailAddView.OnDelete() {
			@Override
			public void onAction() {
				if (panelEmail.getChildren().contains(addEmail.getRoot()))
					panelEmail.getChildren().remove(addEmail.getRoot());
				
				if (contatosEmail.contains(addEmail))
					contatosEmail.remove(addEmail);
			}
		});
		
		panelEmail.getChildren().add(addEmail.getRoot());
		
		contatosEmail.add(addEmail);
	}
	
	@FXML
	protected void addEmail(ActionEvent event) {
		addPanelEmail();
	}
	
	
	/**
	 * Looks up a CEP. call runs on the background thread started on focus loss.
	 */
	class BuscandoCep extends Task<CEP>{
		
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
			
			// Only the most recent lookup may fill the address fields.
			if (buscaCep != this)
				return;
			
			CEP cep = getValue();

			
			// A null or not-found result leaves the address fields untouched. A hit fills street,
			// district, city and UF, then moves focus to txtNumero.
			if (cep != null && cep.isEncontrado()) {
				txtLogradouro.setText(cep.getLogradouroCompleto());
				txtBairro.setText(cep.getBairro());
				txtCidade.setText(cep.getCidade());
				cmbUf.getSelectionModel().select(cep.getEstado());

				txtNumero.requestFocus();
			}
		}
	}
	
	
	/**
	 * Copies the current field state into a new ClienteTO without validating it; the confirm
	 * handler runs the validators first.
	 */
	private ClienteTO getDados() {
		ClienteTO cliente = new ClienteTO();
		
		// foto
		cliente.setFotoPerfil(foto.getFoto());
		
		// nome
		cliente.setNome(txtNome.getText());

		// observacao
		cliente.setObservacao(txtObservacao.getText());
		
		// CPF CNPJ
		cliente.setCpfCnpj(txtCpfCnpj.getText());

		// sexo
		if (rbFeminino.isSelected()) {
			cliente.setSexo("F");
		}
		else if (rbMasculino.isSelected()) {
			cliente.setSexo("M");
		}
		
		// niver
		cliente.setAniversarioDia(NumberUtils.getInteger(cmbAniversarioDia.getSelectionModel().getSelectedItem()));
		// The month is stored as the selected index, not the item text. For example, the third
		// item stores 2 and no selection stores -1, while the day is parsed from its item text.
		cliente.setAniversarioMes(cmbAniversarioMes.getSelectionModel().getSelectedIndex());
		cliente.setAniversarioAno(NumberUtils.getInteger(txtAniversarioAno.getText()));
		
		
		// profissao
		cliente.setProfissao(txtProfissao.getText());
		
		
		// filhos
		cliente.setPossuiFilho(cmbPossuiFilho.getSelectionModel().getSelectedItem());
		
		
		// como chegou
		cliente.setComoChegou(txtComoChegou.getText());

		// The referring client is kept only when comoChegou is an indication. Otherwise indicado
		// is cleared, even if the picker still holds a value.
		if (ResClienteComoChegou.isIndicacao(cliente.getComoChegou())) {
			cliente.setIndicado(selectCliente.getValue());
		}
		else {
			cliente.setIndicado(null);
		}
		
		
		// endereco
		cliente.setCep(txtCep.getText());
		cliente.setLogradouro(txtLogradouro.getText());
		cliente.setNumero(txtNumero.getText());
		cliente.setComplemento(txtComplemento.getText());
		cliente.setBairro(txtBairro.getText());
		cliente.setUf(cmbUf.getSelectionModel().getSelectedItem());
		cliente.setCidade(txtCidade.getText());

		// telefones
		ContatoTelefoneTO telefone;
		// Phone rows with a null contact or an empty number are skipped, so blank rows are not
		// saved. Email rows below follow the same rule.
		for (ContatoTelefoneAddView contato : contatosTelefone) {
			telefone = contato.getContato();
			
			if (telefone != null && !TextUtils.isEmpty(telefone.getNumero())) {
				cliente.getTelefones().add(telefone);
			}
		}

		// emails
		ContatoEmailTO email;
		for (ContatoEmailAddView contato : contatosEmail) {
			email = contato.getContato();
			
			if (email != null && !TextUtils.isEmpty(email.getEmail()))
				cliente.getEmails().add(email);
		}
		
		return cliente;
	}
	
	
	// Implementacao MainLoggedTitleBar
	
	@Override
	public Node getTitleBar() {
		// Each call builds a new TitleBarConfirmacao and replaces title, which onKeyShortcut then
		// uses.
		title = new TitleBarConfirmacao();
		title.setOnAction(new TitleBarConfirmacao.OnAction() {
			@Override
			public void onConfirmar() {
				// While validation fails, the form stays open and nothing is saved.
				if (validationSupport.hasError())
					return;
				
				ClienteTO cliente = getDados();
				Cliente dao = new Cliente();
				dao.cadastrar(cliente);
				
				if (action != null)
					action.onAction(cliente);
				
				// The view closes only after the save and the callback.
				close();
			}
			@Override
			public void onCancelar() {
				close();
			}
		});
		
		return title.getRoot();
	}
	
	@Override
	public EventHandler<KeyEvent> onKeyShortcut() {
		// Depends on title, which exists only once getTitleBar has been called.
		return title.onKeyShortcut();
	}
	
	
	public void setAction(OnAction action) {
		this.action = action;
	}
	
	/**
	 * Callback that receives the ClienteTO just passed to Cliente.cadastrar.
	 */
	public static interface OnAction {
		public void onAction(ClienteTO cliente);
	}
}
