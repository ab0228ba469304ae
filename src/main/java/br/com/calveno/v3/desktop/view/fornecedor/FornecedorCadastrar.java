/*
 * A supplier registration form. init gives the FXML fields length limits, masks, validators,
 * default UF and city, and one empty phone row and one empty e-mail row. Leaving the CEP field
 * starts a background address lookup. The CNPJ button opens a lookup dialog whose result fills the
 * form. The confirm button that getTitleBar creates checks validationSupport, gathers the form
 * with getDados, passes the result to Fornecedor.cadastrar, notifies the optional OnAction and
 * closes. onKeyShortcut reads the title field that getTitleBar assigns, so getTitleBar has to run
 * first.
 */
package br.com.calveno.v3.desktop.view.fornecedor;

import br.com.calveno.v3.desktop.modelo.Fornecedor;
import br.com.calveno.v3.desktop.modelo.to.ContatoEmailTO;
import br.com.calveno.v3.desktop.modelo.to.ContatoTelefoneTO;
import br.com.calveno.v3.desktop.modelo.to.FornecedorTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResStringStatics;
import br.com.calveno.v3.desktop.utils.CEP;
import br.com.calveno.v3.desktop.utils.CNPJReceita;
import br.com.calveno.v3.desktop.utils.EventUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.Preferences;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.utils.Valida;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.main.MainLoggedKeyShortcut;
import br.com.calveno.v3.desktop.view.main.MainLoggedTitleBar;
import br.com.calveno.v3.desktop.view.main.ViewLogged;
import br.com.calveno.v3.desktop.view.utils.BrowserCNPJReceita;
import br.com.calveno.v3.desktop.view.utils.ContatoEmailAddView;
import br.com.calveno.v3.desktop.view.utils.ContatoTelefoneAddView;
import br.com.calveno.v3.desktop.view.utils.TitleBarConfirmacao;
import br.com.calveno.v3.desktop.view.utils.Toast;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;
import br.com.calveno.v3.desktop.view.validate.ErrorValidator;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;
import br.com.calveno.v3.desktop.view.validate.InfoPopupFactory;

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
import javafx.scene.Scene;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.VBox;

import org.controlsfx.control.textfield.TextFields;

public class FornecedorCadastrar extends ViewLogged implements MainLoggedTitleBar, MainLoggedKeyShortcut {
	
	/**
	 * Callback run after a confirmed save, with the same FornecedorTO that was passed to
	 * cadastrar. It is set through setAction, and when it is null no call is made.
	 */
	public interface OnAction {
		void onAction(FornecedorTO fornecedor);
	}
	
	@FXML private TextField txtCpfCnpj;
	@FXML private TextField txtNomeFantasia;
	@FXML private TextField txtRazaoSocial;
	@FXML private TextArea txtObservacao;
	@FXML private TextField txtContato;
	@FXML private TextField txtSite;
	@FXML private TextField txtCep;
	@FXML private ProgressIndicator progressCep;
	@FXML private TextField txtLogradouro;
	@FXML private TextField txtNumero;
	@FXML private TextField txtComplemento;
	@FXML private TextField txtBairro;
	@FXML private ComboBox<String> cmbUf;
	@FXML private TextField txtCidade;
	@FXML private VBox panelTelefone;
	@FXML private VBox panelEmail;
	
	/**
	 * Holds one entry per phone row shown in panelTelefone. getDados reads this list rather than
	 * the panel's children, so each row must be added to and removed from both together.
	 */
	private ArrayList<ContatoTelefoneAddView> contatosTelefone = new ArrayList<>();
	private ArrayList<ContatoEmailAddView> contatosEmail = new ArrayList<>();
	
	@FXML private TextField txtTipo;
	@FXML private TextArea txtRamoAtividade;
	@FXML private TextArea txtMarcas;
	
	/**
	 * Collects the validators registered in init. onConfirmar refuses to save while any of them
	 * reports an error.
	 */
	private ErrorValidationSupport validationSupport = new ErrorValidationSupport();
	
	private TitleBarConfirmacao title;
	
	private OnAction action;
	
	/**
	 * The most recently started CEP lookup. BuscandoCep.succeeded compares itself against this
	 * field, so an older lookup cannot overwrite the address. Example: the user leaves the field
	 * with CEP A, edits it to B and leaves again. If A's task finishes last, buscandoCep already
	 * points at B's task, so A's result is ignored.
	 */
	private BuscandoCep buscandoCep;

	public FornecedorCadastrar() {
		super("fornecedor.node", "fornecedor/fornecedor_cadastrar.fxml");
		init();
	}
	
	@Override
	protected void onShow() {
		super.onShow();
		txtCpfCnpj.requestFocus();
	}

	private void init() {
		
		MaskFieldUtil.maxField(weak, txtNomeFantasia, 150);
		validationSupport.registerValidator(ErrorValidatorFactory.newEmptyTextField(txtNomeFantasia, Res.getString("campo_obrigatorio_fornecedor_nome")));
		MaskFieldUtil.maxField(weak, txtRazaoSocial, 150);
		MaskFieldUtil.cpfCnpjField(weak, txtCpfCnpj);
		// An empty CPF/CNPJ is accepted. Only a non-empty value that fails Valida.cpfCnpj counts
		// as an error, so the field is optional but must be valid when filled.
		validationSupport.registerValidator(txtCpfCnpj, Res.getString("cpf_cnpj_invalido"), new ErrorValidator.ErrorValidatorRule() {
		
			@Override
			public boolean hasError() {
				if (TextUtils.isEmpty(txtCpfCnpj.getText()))
					return false;
				
				return !Valida.cpfCnpj(txtCpfCnpj.getText());
			}
			
		});
		
		MaskFieldUtil.changeFocusOnTabTextArea(weak, txtObservacao);
		
		MaskFieldUtil.maxField(weak, txtContato, 120);
		InfoPopupFactory.showInfo(weak, txtContato, Res.getString("digite_contato_fornecedor_info"));
		
		MaskFieldUtil.maxField(weak, txtSite, 120);
		
		//CEP
		MaskFieldUtil.cepField(weak, txtCep);
		progressCep.setVisible(false);
		// The lookup fires when the CEP field loses focus (new value false), not on every
		// keystroke. Special characters are stripped first, and an empty result starts no task.
		weak.addChangeListener(txtCep.focusedProperty(), new ChangeListener<Boolean>() {
			
			@Override
			public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {
				if (!newPropertyValue) {
					String cep = txtCep.getText();
					cep = TextUtils.noSpecialChars(cep);
					
					if (!TextUtils.isEmpty(cep)) {
						BuscandoCep task = new BuscandoCep(cep);
						buscandoCep = task;
						// The spinner is rebound to the newest task's running state, so an older
						// task that is still running no longer drives it.
						progressCep.visibleProperty().unbind();
						progressCep.visibleProperty().bind(task.runningProperty());
						// The task runs on a plain new thread. Task calls succeeded on the FX
						// application thread, so the field updates in BuscandoCep happen there.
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
		
		// UF and city are prefilled from the locally stored salon record, and each one is skipped
		// when it is empty.
		SalaoTO salao = Preferences.loadSalao();
		if (!TextUtils.isEmpty(salao.getUf())) {
			cmbUf.getSelectionModel().select(salao.getUf());
		}
		if (!TextUtils.isEmpty(salao.getCidade())) {
			txtCidade.setText(salao.getCidade());
		}
		
		// The form starts with one blank phone row and one blank e-mail row. The addTelefone and
		// addEmail handlers add more.
		addPanelTelefone();
		addPanelEmail();
		
		MaskFieldUtil.maxField(weak, txtTipo, 100);
		TextFields.bindAutoCompletion(txtTipo, ResStringStatics.getArrayTipoAtuacaoFornecedor());
		
		InfoPopupFactory.showInfo(weak, txtRamoAtividade, Res.getString("atividade_fornecedor_info"));
		
		MaskFieldUtil.changeFocusOnTabTextArea(weak, txtRamoAtividade);
		
		MaskFieldUtil.changeFocusOnTabTextArea(weak, txtMarcas);
		
	}
	
	/**
	 * Creates a phone row, puts its root in panelTelefone and the row itself in contatosTelefone.
	 * The delete callback captures this particular row and removes it from both places, and each
	 * removal is guarded, so a repeated delete does nothing. Deleting every row is allowed, and
	 * getDados then adds no phones.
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
	
	/**
	 * Works the same way as addPanelTelefone, keeping panelEmail and contatosEmail in step for
	 * each e-mail row.
	 */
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
	
	@FXML
	protected void procurarCnpjWeb(ActionEvent event) {
		// Only digits are counted. A masked CNPJ such as 12.345.678/0001-90 gives 14 digits and
		// opens the lookup, while an 11-digit CPF or an empty field shows the toast instead.
		String cpfCnpj = TextUtils.justNumbers(txtCpfCnpj.getText());
		
		if (cpfCnpj.length() == 14) {
			
			BubbleDialog dialog = new BubbleDialog();
			BrowserCNPJReceita view = new BrowserCNPJReceita(cpfCnpj);
			view.setAction(new br.com.calveno.v3.desktop.view.utils.BrowserCNPJReceita.OnAction() {
				
				@Override
				public void onConfirmar(CNPJReceita pessoaJuridica) {
					
					// A null result only closes the dialog. Otherwise each field is overwritten
					// only when the returned value is non-empty, so existing input survives blanks
					// in the record.
					if (pessoaJuridica != null) {
						
						if (!TextUtils.isEmpty(pessoaJuridica.getNomeFantasia())) {
							txtNomeFantasia.setText(pessoaJuridica.getNomeFantasia());
						}
						
						if (!TextUtils.isEmpty(pessoaJuridica.getRazaoSocial())) {
							txtRazaoSocial.setText(pessoaJuridica.getRazaoSocial());
						}
						
						if (!TextUtils.isEmpty(pessoaJuridica.getCep())) {
							txtCep.setText(pessoaJuridica.getCep());
						}
						
						if (!TextUtils.isEmpty(pessoaJuridica.getLogradouro())) {
							txtLogradouro.setText(pessoaJuridica.getLogradouro());
						}
						
						if (!TextUtils.isEmpty(pessoaJuridica.getNumero())) {
							txtNumero.setText(pessoaJuridica.getNumero());
						}
						
						if (!TextUtils.isEmpty(pessoaJuridica.getComplemento())) {
							txtComplemento.setText(pessoaJuridica.getComplemento());
						}
						
						if (!TextUtils.isEmpty(pessoaJuridica.getBairro())) {
							txtBairro.setText(pessoaJuridica.getBairro());
						}
						
						if (!TextUtils.isEmpty(pessoaJuridica.getCidade())) {
							txtCidade.setText(pessoaJuridica.getCidade());
						}
						
						if (!TextUtils.isEmpty(pessoaJuridica.getUf())) {
							cmbUf.getSelectionModel().select(pessoaJuridica.getUf());
						}
						
						if (!TextUtils.isEmpty(pessoaJuridica.getTipo())) {
							txtTipo.setText(pessoaJuridica.getTipo());
						}
						
						// When both activities are present they are joined with ", ", so "A" and
						// "B" give "A, B". With only one present that one is used, and with
						// neither the text area keeps its current text.
						if (!TextUtils.isEmpty(pessoaJuridica.getAtividadePrincipal()) && !TextUtils.isEmpty(pessoaJuridica.getAtividadeSecundaria())) {
							txtRamoAtividade.setText(new StringBuilder(pessoaJuridica.getAtividadePrincipal()).append(", ").append(pessoaJuridica.getAtividadeSecundaria()).toString());
						} else if (!TextUtils.isEmpty(pessoaJuridica.getAtividadePrincipal())) {
							txtRamoAtividade.setText(pessoaJuridica.getAtividadePrincipal());
						} else if (!TextUtils.isEmpty(pessoaJuridica.getAtividadeSecundaria())) {
							txtRamoAtividade.setText(pessoaJuridica.getAtividadeSecundaria());
						}
						
						// The focus request is queued with runLater, so it runs after this
						// callback, including the dialog close below, has returned.
						Platform.runLater(new Runnable() {
							
							@Override
							public void run() {
								
								txtObservacao.requestFocus();
								
							}
							
						});

						
					}

					// The dialog closes whether or not a record came back.
					dialog.close();

				}

				@Override
				public void onCancelar() {

					dialog.close();

				}
			});

			// The browser view gets its own Scene with the application's styles added. The dialog
			// is shown before centraliza is called.
			Scene scene = new Scene(view);
			Res.addStylePatterns(scene);

			dialog.setScene(scene);
			dialog.show();
			dialog.centraliza();
			
		} else {
			
			Toast.make(Res.getString("digite_cnpj_para_pesquisa"), Toast.LENGTH_SHORT).show();
			
		}
	}
	
	/**
	 * Copies the form into a new FornecedorTO as the raw field text, with no trimming or mask
	 * stripping done here. A phone or e-mail row is skipped when its getContato is null or its
	 * number or address is empty, so blank rows left on screen add nothing.
	 */
	private FornecedorTO getDados() {
		
		FornecedorTO fornecedor = new FornecedorTO();

		fornecedor.setCpfCnpj(txtCpfCnpj.getText());
		fornecedor.setNomeFantasia(txtNomeFantasia.getText());
		fornecedor.setRazaoSocial(txtRazaoSocial.getText());
		fornecedor.setObservacao(txtObservacao.getText());
		fornecedor.setContato(txtContato.getText());
		fornecedor.setSite(txtSite.getText());
		fornecedor.setCep(txtCep.getText());
		fornecedor.setLogradouro(txtLogradouro.getText());
		fornecedor.setNumero(txtNumero.getText());
		fornecedor.setComplemento(txtComplemento.getText());
		fornecedor.setBairro(txtBairro.getText());
		// The UF is the selected item, which is null when nothing is selected.
		fornecedor.setUf(cmbUf.getSelectionModel().getSelectedItem());
		fornecedor.setCidade(txtCidade.getText());
		
		for (ContatoTelefoneAddView contato : contatosTelefone) {
			ContatoTelefoneTO telefone = contato.getContato();
			
			if (telefone != null && !TextUtils.isEmpty(telefone.getNumero())) {
				fornecedor.getTelefones().add(telefone);
			}
		}
		
		for (ContatoEmailAddView contato : contatosEmail) {
			ContatoEmailTO email = contato.getContato();
			
			if (email != null && !TextUtils.isEmpty(email.getEmail())) {
				fornecedor.getEmails().add(email);
			}
		}
		
		fornecedor.setTipo(txtTipo.getText());;
		fornecedor.setRamoAtividade(txtRamoAtividade.getText());
		fornecedor.setMarcas(txtMarcas.getText());
		
		return fornecedor;
		
	}

	/**
	 * Background CEP lookup. call runs CEP.busca off the FX thread, and succeeded fills the
	 * address only when this task is still the one in buscandoCep and the result is marked found.
	 * No failed override exists here, so a failed lookup leaves the fields unchanged.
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
			
			if (buscandoCep != this)
				return;
			
			CEP cepObj = getValue();
			
			// A found result overwrites logradouro, bairro and cidade even if the user had typed
			// them, selects the UF from the result, and moves focus to the number field, which the
			// result does not fill.
			if (cepObj != null && cepObj.isEncontrado()) {
				txtLogradouro.setText(cepObj.getLogradouroCompleto());
				txtBairro.setText(cepObj.getBairro());
				txtCidade.setText(cepObj.getCidade());
				cmbUf.getSelectionModel().select(cepObj.getEstado());
				
				txtNumero.requestFocus();
			}
		}
		
	}

	/**
	 * Builds a new TitleBarConfirmacao on each call and stores it in title, which onKeyShortcut
	 * delegates to.
	 */
	@Override
	public Node getTitleBar() {

		title = new TitleBarConfirmacao();
		title.setOnAction(new TitleBarConfirmacao.OnAction() {
			
			@Override
			public void onConfirmar() {

				// Any registered validator in error, meaning an empty nome fantasia or an invalid
				// non-empty CPF/CNPJ, keeps the screen open without saving.
				if (validationSupport.hasError())
					return;
				
				FornecedorTO fornecedor = getDados();
				
				//Passo os dados para uma fornecedorTO e encaminho para a conexão de INSERÇÃO de fornecedor.
				
				Fornecedor dao = new Fornecedor();
				// cadastrar runs synchronously on the FX thread. The callback and close run only
				// after it returns, and an exception thrown from it skips both.
				dao.cadastrar(fornecedor);
				
				if (action != null) {
					action.onAction(fornecedor);
				}
				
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
		return title.onKeyShortcut();
	}
	
	/**
	 * Optional. With no action set, confirming still saves and closes but notifies no one.
	 */
	public void setAction(OnAction action) {
		this.action = action;
	}
	
}
