/*
 * Edits an existing client in a JavaFX form built from an FXML layout: the constructor installs
 * masks, validators, autocompletion and listeners (init), then copies the given ClienteTO into the
 * controls (initDados). Phone and email rows are tracked in add and remove lists as the user
 * creates or deletes them. On confirm, getDados writes the form back into that same ClienteTO,
 * which goes with those lists to Cliente.alterar; the OnAction callback is then told and the view
 * closes. A postal-code lookup runs on its own thread each time the code field loses focus, and
 * only the newest lookup may fill the address fields.
 */
package br.com.calveno.v3.desktop.view.cliente;

import br.com.calveno.v3.desktop.modelo.Cliente;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.ContatoEmailTO;
import br.com.calveno.v3.desktop.modelo.to.ContatoTelefoneTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResClienteComoChegou;
import br.com.calveno.v3.desktop.res.ResStringStatics;
import br.com.calveno.v3.desktop.utils.CEP;
import br.com.calveno.v3.desktop.utils.EventUtils;
import br.com.calveno.v3.desktop.utils.Mask;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.Preferences;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.utils.Valida;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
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

/**
 * A logged-in view that supplies its own confirm/cancel title bar and hands key shortcuts to that
 * bar.
 */
public class ClienteAlterar extends ViewLogged implements MainLoggedTitleBar, MainLoggedKeyShortcut {

	/**
	 * Every mask, combo filter and listener installed in init is registered through this one
	 * adapter.
	 */
	private WeakAdapter weak = new WeakAdapter();
	/**
	 * Told of the saved client after a confirm; when null, nobody is notified.
	 */
	private OnAction action;

	@FXML
	private StackPane panelFoto;
	/**
	 * Built in init at 150x150, with its root placed inside panelFoto.
	 */
	private ImagePerfilPessoaUpload foto;

	@FXML
	private TextField txtNome;
	@FXML
	private TextArea txtObservacao;
	@FXML
	private TextField txtCpfCnpj;

	/* dados pessoais */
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

	/* INFO Cliente */
	@FXML
	private TextField txtComoChegou;
	@FXML
	private Label txtIndicacao;
	@FXML
	private StackPane contCliente;
	/**
	 * Picker for the referring client, visible only while changeComoChegou judges the "como
	 * chegou" text to be a referral.
	 */
	private SelectObjectControlCliente selectCliente;

	/* ENDERECO */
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

	/* CONTATOS */
	@FXML
	private VBox panelTelefone;
	@FXML
	private VBox panelEmail;
	/* CLIENTE SELECIONADO */
	private ClienteTO cliente;
	/* ARRAY CONTATOS */
	private ArrayList<ContatoTelefoneAddView> contatosTelefoneAdd = new ArrayList<>();
	/**
	 * Email rows now on screen, in the order added; the phone list above works the same way, and
	 * deleting a row takes it out of its list.
	 */
	private ArrayList<ContatoEmailAddView> contatosEmailAdd = new ArrayList<>();
	/**
	 * Deleted rows whose contact already had an id, so the store must drop them; the email list
	 * below does the same, and rows never saved are discarded outright.
	 */
	private ArrayList<ContatoTelefoneAddView> contatosTelefoneRemove = new ArrayList<>();
	private ArrayList<ContatoEmailAddView> contatosEmailRemove = new ArrayList<>();
	/* VALIDACAO */
	private ErrorValidationSupport validationSupport = new ErrorValidationSupport();

	/**
	 * Assigned only in getTitleBar; onKeyShortcut reads it, so getTitleBar must run first.
	 */
	private TitleBarConfirmacao title;

	public ClienteAlterar(ClienteTO cliente) {
		super("cliente.node", "cliente/cliente_cadastrar.fxml");
		this.cliente = cliente;
		// init must come first because initDados fills controls that init sets up, including
		// selectCliente and foto, and reads cliente, which must be non-null.
		init();
		initDados();
	}

	/**
	 * The focus request is queued with runLater, so it runs on a later pass of the FX thread after
	 * onShow returns.
	 */
	@Override
	protected void onShow() {
		super.onShow();
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				txtNome.requestFocus();
			}
		});
	}

	private void init() {
		foto = new ImagePerfilPessoaUpload(new Dimension(150, 150));
		panelFoto.getChildren().add(foto.getRoot());

		// The name is capped at 150 characters and also registered as required.
		MaskFieldUtil.maxField(weak, txtNome, 150);
		validationSupport.registerValidator(ErrorValidatorFactory.newEmptyTextField(txtNome, Res.getString("campo_obrigatorio_cliente_nome")));

		MaskFieldUtil.changeFocusOnTabTextArea(weak, txtObservacao);

		MaskFieldUtil.cpfCnpjField(weak, txtCpfCnpj);
		// A blank CPF/CNPJ is accepted; only a non-empty value that Valida.cpfCnpj rejects counts
		// as an error.
		validationSupport.registerValidator(txtCpfCnpj, Res.getString("cpf_cnpj_invalido"), new ErrorValidator.ErrorValidatorRule() {
			@Override
			public boolean hasError() {
				if (TextUtils.isEmpty(txtCpfCnpj.getText()))
					return false;
				else
					return !Valida.cpfCnpj(txtCpfCnpj.getText());
			}
		});

		// Sharing one group makes the two buttons exclusive; neither starts selected.
		ToggleGroup groupSexo = new ToggleGroup();
		rbFeminino.setToggleGroup(groupSexo);
		rbMasculino.setToggleGroup(groupSexo);

		ObservableList<String> olistDia = FXCollections.observableArrayList(ResStringStatics.getArrayDias());
		cmbAniversarioDia.setItems(olistDia);
		EventUtils.filterComboBoxString(weak, cmbAniversarioDia);

		ObservableList<String> olistMes = FXCollections.observableArrayList(ResStringStatics.getArrayMeses());
		cmbAniversarioMes.setItems(olistMes);
		EventUtils.filterComboBoxString(weak, cmbAniversarioMes);

		// The year field takes digits only, at most four.
		MaskFieldUtil.numericField(weak, txtAniversarioAno);
		MaskFieldUtil.maxField(weak, txtAniversarioAno, 4);

		MaskFieldUtil.maxField(weak, txtProfissao, 250);
		TextFields.bindAutoCompletion(txtProfissao, ResStringStatics.getArrayProfissoes());

		ObservableList<String> olistSimNao = FXCollections.observableArrayList(ResStringStatics.getArraySimNao());
		cmbPossuiFilho.setItems(olistSimNao);
		EventUtils.filterComboBoxString(weak, cmbPossuiFilho);

		MaskFieldUtil.maxField(weak, txtComoChegou, 60);
		// The referral picker's visibility is recomputed from three sources: a chosen completion,
		// any focus change (using the current text) and every text edit, so typed text keeps it in
		// step too.
		AutoCompletionBinding<String> bindComoChegou = SelectStringFactory.newComoChegou(txtComoChegou);
		bindComoChegou.setOnAutoCompleted(weak.addEventHandler(event -> changeComoChegou(event.getCompletion())));
		weak.addChangeListener(txtComoChegou.focusedProperty(), (observable, oldValue, newValue) -> changeComoChegou(txtComoChegou.getText()));
		weak.addChangeListener(txtComoChegou.textProperty(), (observable, oldValue, newValue) -> changeComoChegou(newValue));

		/* INFO CLIENTE QUE INDICOU */
		selectCliente = new SelectObjectControlCliente();
		// The picker and its label start hidden; initDados shows them when the saved value is a
		// referral.
		contCliente.getChildren().add(selectCliente);
		contCliente.setVisible(false);
		txtIndicacao.setVisible(false);

		/* ENDERECO */
		MaskFieldUtil.cepField(weak, txtCep);
		progressCep.setVisible(false);
		// Acts only when the field loses focus (new value false). The text is run through
		// noSpecialChars first, and no lookup starts if nothing is left.
		weak.addChangeListener(txtCep.focusedProperty(), new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean newPropertyValue) {
				if (!newPropertyValue) {
					String cep = txtCep.getText();
					cep = TextUtils.noSpecialChars(cep);
					if (!TextUtils.isEmpty(cep)) {
						BuscandoCep task = new BuscandoCep(cep);
						// Recording the newest task lets succeeded ignore older lookups that
						// finish later; the spinner is rebound so it follows only this task's
						// running state.
						cepTask = task;
						progressCep.visibleProperty().unbind();
						progressCep.visibleProperty().bind(task.runningProperty());
						// Each lookup gets a new thread, which keeps CEP.busca off the FX thread.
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

		/* INFO SALAO */
		SalaoTO salao = Preferences.loadSalao();
		if (!TextUtils.isEmpty(salao.getUf()))
			cmbUf.getSelectionModel().select(salao.getUf());
		if (!TextUtils.isEmpty(salao.getCidade()))
			txtCidade.setText(salao.getCidade());

	}

	/**
	 * Each field is copied only when non-empty, so a client with a blank city keeps the salon city
	 * set in init. A row is then added for each saved phone and email.
	 */
	private void initDados() {
		foto.setFoto(cliente.getFotoPerfil());
		if (!TextUtils.isEmpty(cliente.getNome()))
			txtNome.setText(cliente.getNome());
		if (!TextUtils.isEmpty(cliente.getObservacao()))
			txtObservacao.setText(cliente.getObservacao());
		if (!TextUtils.isEmpty(cliente.getCpfCnpj()))
			txtCpfCnpj.setText(cliente.getCpfCnpj());
		// Only "F" or "M" selects a button; any other value leaves both clear.
		if ("F".equals(cliente.getSexo()))
			rbFeminino.setSelected(true);
		else if ("M".equals(cliente.getSexo()))
			rbMasculino.setSelected(true);
		// Mask.getAniversarioDia turns the stored day into the combo's text; a null result leaves
		// the day unselected.
		String aniversarioDia = Mask.getAniversarioDia(cliente.getAniversarioDia());
		if (aniversarioDia != null)
			cmbAniversarioDia.getSelectionModel().select(aniversarioDia);
		// The stored month (0 to 11) is the position, matching getDados, which stores the selected
		// index; -1 (no month) selects nothing.
		cmbAniversarioMes.getSelectionModel().select(cliente.getAniversarioMes());
		String aniversarioAno = Mask.getAniversarioAno(cliente.getAniversarioAno());
		if (!TextUtils.isEmpty(aniversarioAno))
			txtAniversarioAno.setText(aniversarioAno);
		if (!TextUtils.isEmpty(cliente.getProfissao()))
			txtProfissao.setText(cliente.getProfissao());
		if (!TextUtils.isEmpty(cliente.getPossuiFilho()))
			cmbPossuiFilho.getSelectionModel().select(cliente.getPossuiFilho());
		if (!TextUtils.isEmpty(cliente.getComoChegou()))
			txtComoChegou.setText(cliente.getComoChegou());
		// The referrer is set before changeComoChegou runs, so the picker already holds it when
		// shown.
		if (!BHObjectUtils.isNull(cliente.getIndicado()))
			selectCliente.setValue(cliente.getIndicado());
		// Called directly because setting the text above does not fire the text listener when the
		// saved value is empty and the text stays unchanged, so visibility is decided here either
		// way.
		changeComoChegou(cliente.getComoChegou());
		if (!TextUtils.isEmpty(cliente.getCep()))
			txtCep.setText(cliente.getCep());
		if (!TextUtils.isEmpty(cliente.getLogradouro()))
			txtLogradouro.setText(cliente.getLogradouro());
		if (!TextUtils.isEmpty(cliente.getNumero()))
			txtNumero.setText(cliente.getNumero());
		if (!TextUtils.isEmpty(cliente.getComplemento()))
			txtComplemento.setText(cliente.getComplemento());
		if (!TextUtils.isEmpty(cliente.getBairro()))
			txtBairro.setText(cliente.getBairro());
		if (!TextUtils.isEmpty(cliente.getUf()))
			cmbUf.getSelectionModel().select(cliente.getUf());
		if (!TextUtils.isEmpty(cliente.getCidade()))
			txtCidade.setText(cliente.getCidade());

		/* INFO CONTATOS */
		for (ContatoTelefoneTO contato : cliente.getTelefones()) {
			addPanelTelefone(contato);
		}
		for (ContatoEmailTO contato : cliente.getEmails()) {
			addPanelEmail(contato);
		}

	}

	/**
	 * Adds the row to the panel and the add list. Its delete handler pulls it from both (the
	 * contains checks make a second delete a no-op there) and queues it for removal only when the
	 * contact has an id.
	 */
	private void addPanelTelefone(ContatoTelefoneTO contato) {
		ContatoTelefoneAddView addTelefone = new ContatoTelefoneAddView(contato);
		addTelefone.setDelete(new ContatoTelefoneAddView.OnDelete() {
			@Override
			public void onAction() {
				if (panelTelefone.getChildren().contains(addTelefone.getRoot()))
					panelTelefone.getChildren().remove(addTelefone.getRoot());
				if (contatosTelefoneAdd.contains(addTelefone))
					contatosTelefoneAdd.remove(addTelefone);
				if (addTelefone.getContato().getId() != null)
					contatosTelefoneRemove.add(addTelefone);
			}
		});
		panelTelefone.getChildren().add(addTelefone.getRoot());
		contatosTelefoneAdd.add(addTelefone);
	}

	/**
	 * A new row starts with an empty contact and no id, so deleting it simply drops it.
	 */
	@FXML
	protected void addTelefone(ActionEvent event) {
		addPanelTelefone(new ContatoTelefoneTO());
	}

	/**
	 * Email rows follow the same add and delete rules as addPanelTelefone.
	 */
	private void addPanelEmail(ContatoEmailTO contato) {
		ContatoEmailAddView addEmail = new ContatoEmailAddView(contato);
		addEmail.setDelete(new ContatoEmailAddView.OnDelete() {
			@Override
			public void onAction() {
				if (panelEmail.getChildren().contains(addEmail.getRoot()))
					panelEmail.getChildren().remove(addEmail.getRoot());
				if (contatosEmailAdd.contains(addEmail))
					contatosEmailAdd.remove(addEmail);
				if (addEmail.getContato().getId() != null)
					contatosEmailRemove.add(addEmail);
			}
		});
		panelEmail.getChildren().add(addEmail.getRoot());
		contatosEmailAdd.add(addEmail);
	}

	@FXML
	protected void addEmail(ActionEvent event) {
		addPanelEmail(new ContatoEmailTO());
	}

	/**
	 * Shows or hides the picker and its label together; a hidden picker keeps its value, but
	 * getDados then saves no referrer.
	 */
	private void changeComoChegou(String newValue) {
		if (ResClienteComoChegou.isIndicacao(newValue)) {
			contCliente.setVisible(true);
			txtIndicacao.setVisible(true);
		} else {
			contCliente.setVisible(false);
			txtIndicacao.setVisible(false);
		}
	}

	/**
	 * RETORNA O CLIENTE COM TODOS OS DADOS DO FORMULARIO
	 */
	private ClienteTO getDados() {
		// Writes into the ClienteTO given to the constructor and returns that same object. Sexo is
		// written only when a button is selected; otherwise it keeps its loaded value.
		cliente.setFotoPerfil(foto.getFoto());
		cliente.setNome(txtNome.getText());
		cliente.setObservacao(txtObservacao.getText());
		cliente.setCpfCnpj(txtCpfCnpj.getText());
		/* DADOS PESSOAIS */
		if (rbFeminino.isSelected())
			cliente.setSexo("F");
		else if (rbMasculino.isSelected())
			cliente.setSexo("M");
		// The day is parsed from the selected text. The month is stored as the selected index, -1
		// when none, which initDados reads back as a position.
		cliente.setAniversarioDia(NumberUtils.getInteger(cmbAniversarioDia.getSelectionModel().getSelectedItem()));
		cliente.setAniversarioMes(cmbAniversarioMes.getSelectionModel().getSelectedIndex());
		cliente.setAniversarioAno(NumberUtils.getInteger(txtAniversarioAno.getText()));
		cliente.setProfissao(txtProfissao.getText());
		cliente.setPossuiFilho(cmbPossuiFilho.getSelectionModel().getSelectedItem());
		/* INFO CLIENTE */
		cliente.setComoChegou(txtComoChegou.getText());
		// The referrer is kept only for a referral; otherwise it is cleared so an earlier referrer
		// is not saved.
		if (ResClienteComoChegou.isIndicacao(cliente.getComoChegou()))
			cliente.setIndicado(selectCliente.getValue());
		else
			cliente.setIndicado(null);
		/* ENDERECO */
		cliente.setCep(txtCep.getText());
		cliente.setLogradouro(txtLogradouro.getText());
		cliente.setNumero(txtNumero.getText());
		cliente.setComplemento(txtComplemento.getText());
		cliente.setBairro(txtBairro.getText());
		cliente.setUf(cmbUf.getSelectionModel().getSelectedItem());
		cliente.setCidade(txtCidade.getText());

		return cliente;
	}

	/* CONTATO TELEFONE */
	private ArrayList<ContatoTelefoneTO> getTelefonesAdd() {
		// Keeps rows that have a number or an id. A new blank row (no number, no id) is dropped,
		// while a saved row whose number was cleared (id set) is kept.
		ArrayList<ContatoTelefoneTO> retorno = new ArrayList<>();
		for (ContatoTelefoneAddView contato : contatosTelefoneAdd) {
			ContatoTelefoneTO telefone = contato.getContato();
			if ((telefone != null && !TextUtils.isEmpty(telefone.getNumero())) || telefone.getId() != null) {
				retorno.add(telefone);
			}
		}
		return retorno;
	}

	private ArrayList<ContatoTelefoneTO> getTelefonesRemove() {
		ArrayList<ContatoTelefoneTO> retorno = new ArrayList<>();
		// Only contacts with an id are returned; the delete handler already queues only those.
		for (ContatoTelefoneAddView contato : contatosTelefoneRemove) {
			ContatoTelefoneTO telefone = contato.getContato();
			if (telefone.getId() != null) {
				retorno.add(telefone);
			}
		}
		return retorno;
	}

	/* CONTATO EMAIL */
	private ArrayList<ContatoEmailTO> getEmailsAdd() {
		// Same rule as getTelefonesAdd, using the email address in place of the number.
		ArrayList<ContatoEmailTO> retorno = new ArrayList<>();
		for (ContatoEmailAddView contato : contatosEmailAdd) {
			ContatoEmailTO email = contato.getContato();
			if ((email != null && !TextUtils.isEmpty(email.getEmail())) || email.getId() != null) {
				retorno.add(email);
			}
		}
		return retorno;
	}

	private ArrayList<ContatoEmailTO> getEmailsRemove() {
		ArrayList<ContatoEmailTO> retorno = new ArrayList<>();
		for (ContatoEmailAddView contato : contatosEmailRemove) {
			ContatoEmailTO email = contato.getContato();
			if (email.getId() != null) {
				retorno.add(email);
			}
		}
		return retorno;
	}

	@Override
	public Node getTitleBar() {
		// Builds a new bar on each call and replaces title with it.
		title = new TitleBarConfirmacao();
		title.setOnAction(new TitleBarConfirmacao.OnAction() {
			@Override
			public void onConfirmar() {
				// When any registered validator reports an error, nothing is saved and the view
				// stays open.
				if (validationSupport.hasError())
					return;

				ClienteTO cliente = getDados();
				// The client's own phone and email lists are set to the kept rows; the same lists
				// are then worked out again for alterar, along with the removal lists.
				cliente.setTelefones(getTelefonesAdd());
				cliente.setEmails(getEmailsAdd());

				Cliente dao = new Cliente();
				// Saves through a new Cliente instance, passing additions and removals separately
				// for phones and emails.
				dao.alterar(cliente, getTelefonesAdd(), getTelefonesRemove(), getEmailsAdd(), getEmailsRemove());

				// The callback receives the updated client before the view closes.
				if (action != null)
					action.onAction(cliente);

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
		// Hands key handling to the confirm/cancel bar built in getTitleBar.
		return title.onKeyShortcut();
	}

	public void setAction(OnAction action) {
		this.action = action;
	}

	/**
	 * The newest postal-code lookup; it is set in the focus listener and read in succeeded, both
	 * of which run on the FX thread.
	 */
	private BuscandoCep cepTask;

	/**
	 * BUSCA CEP
	 */
	class BuscandoCep extends Task<CEP> {

		private String cep;

		public BuscandoCep(String cep) {
			this.cep = cep;
		}

		@Override
		protected CEP call() throws Exception {
			// Runs on the background thread and returns whatever CEP.busca yields for the cleaned
			// code.
			return CEP.busca(cep);
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			// succeeded runs on the FX thread. If the user leaves the field with code A, then
			// again with code B, and A finishes after B starts, A no longer matches cepTask and
			// its result is dropped.
			if (this != cepTask)
				return;
			CEP cepObj = getValue();
			// Fields are filled only for a found result; a null or not-found result, or a lookup
			// that throws and never reaches succeeded, leaves what the user typed. Focus then
			// moves to the number field, which the lookup does not fill.
			if (cepObj != null) {
				if (cepObj.isEncontrado()) {
					txtLogradouro.setText(cepObj.getLogradouroCompleto());
					txtBairro.setText(cepObj.getBairro());
					txtCidade.setText(cepObj.getCidade());
					cmbUf.getSelectionModel().select(cepObj.getEstado());
					txtNumero.requestFocus();
				}
			}
		}
	}

	/**
	 * Called once for each successful confirm, with the saved client.
	 */
	public interface OnAction {
		public void onAction(ClienteTO cliente);
	}

}
