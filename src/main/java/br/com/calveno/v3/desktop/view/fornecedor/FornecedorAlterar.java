/*
 * A JavaFX screen for editing an existing supplier. It fills form fields from the FornecedorTO it
 * receives, lets the user add and delete phone and e-mail rows, and can autofill data from a CEP
 * lookup or a CNPJ search. On confirm, it writes the fields back into that same object and passes
 * it to the Fornecedor DAO, along with separate lists of contacts to save and contacts to delete.
 * Contact rows are tracked in view lists that their delete callbacks update. A background task
 * fills the address fields when the CEP field loses focus.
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

/**
 * The title bar must be built by getTitleBar before onKeyShortcut is called, because the shortcut
 * handler comes from the title field that getTitleBar assigns.
 */
public class FornecedorAlterar extends ViewLogged implements MainLoggedTitleBar, MainLoggedKeyShortcut {

	/**
	 * Callback fired after a successful save, receiving the same FornecedorTO instance that was
	 * edited and persisted.
	 */
	public interface OnAction {
		public void onAction(FornecedorTO fornecedor);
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

	private ArrayList<ContatoTelefoneAddView> contatosTelefone = new ArrayList<>();
	private ArrayList<ContatoEmailAddView> contatosEmail = new ArrayList<>();

	/**
	 * Contact rows currently shown on screen, both loaded and newly added; rows leave this list
	 * when their delete button is pressed.
	 */
	private ArrayList<ContatoTelefoneAddView> contatosTelefoneAdd = new ArrayList<>();
	private ArrayList<ContatoEmailAddView> contatosEmailAdd = new ArrayList<>();

	/**
	 * Deleted rows whose contact already had an id; getTelefonesRemove and getEmailsRemove turn
	 * them into the records to delete.
	 */
	private ArrayList<ContatoTelefoneAddView> contatosTelefoneRemove = new ArrayList<>();
	private ArrayList<ContatoEmailAddView> contatosEmailRemove = new ArrayList<>();

	@FXML private TextField txtTipo;
	@FXML private TextArea txtRamoAtividade;
	@FXML private TextArea txtMarcas;

	private ErrorValidationSupport validationSupport = new ErrorValidationSupport();
	private FornecedorTO fornecedor;
	private TitleBarConfirmacao title;

	private OnAction action;

	/**
	 * Most recently started CEP lookup; older tasks compare themselves against it so their results
	 * are ignored once a newer lookup exists.
	 */
	private BuscandoCep buscandoCep;

	/**
	 * init must run before initDados so the supplier's own UF and city replace the defaults loaded
	 * from the salon preferences.
	 */
	public FornecedorAlterar(FornecedorTO fornecedor) {
		super("fornecedor.node", "fornecedor/fornecedor_alterar.fxml");
		this.fornecedor = fornecedor;
		init();
		initDados();
	}

	@Override
	protected void onShow() {
		super.onShow();
		txtCpfCnpj.requestFocus();
	}

	/**
	 * Sets length limits, masks and validators on the fields, wires the CEP lookup, and
	 * pre-selects UF and city from the saved salon; the name field is the only required one.
	 */
	private void init() {
		MaskFieldUtil.maxField(weak, txtNomeFantasia, 150);
		validationSupport.registerValidator(ErrorValidatorFactory.newEmptyTextField(txtNomeFantasia, Res.getString("campo_obrigatorio_fornecedor_nome")));

		MaskFieldUtil.maxField(weak, txtRazaoSocial, 150);
		MaskFieldUtil.cpfCnpjField(weak, txtCpfCnpj);
		// An empty CPF/CNPJ is accepted; only a non-empty value that fails Valida.cpfCnpj is
		// flagged as an error.
		validationSupport.registerValidator(txtCpfCnpj, Res.getString("cpf_cnpj_invalido"), new ErrorValidator.ErrorValidatorRule() {
			@Override
			public boolean hasError() {
				if (TextUtils.isEmpty(txtCpfCnpj.getText())) {
					return false;
				}
				return !Valida.cpfCnpj(txtCpfCnpj.getText());
			}
		});

		MaskFieldUtil.changeFocusOnTabTextArea(weak, txtObservacao);
		MaskFieldUtil.maxField(weak, txtContato, 120);
		InfoPopupFactory.showInfo(weak, txtContato, Res.getString("digite_contato_fornecedor_info"));

		MaskFieldUtil.maxField(weak, txtSite, 120);

		MaskFieldUtil.cepField(weak, txtCep);
		progressCep.setVisible(false);
		// The lookup starts when the field loses focus, not on each keystroke, and only if some
		// text remains after special characters are stripped.
		weak.addChangeListener(txtCep.focusedProperty(), new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean newPropertyValue) {
				if (!newPropertyValue) {
					String cep = txtCep.getText();
					cep = TextUtils.noSpecialChars(cep);
					if (!TextUtils.isEmpty(cep)) {
						BuscandoCep task = new BuscandoCep(cep);
						buscandoCep = task;
						// Detaches the spinner from any earlier task's running state and ties it
						// to the new one, so it shows only while the latest lookup is in progress.
						progressCep.visibleProperty().unbind();
						progressCep.visibleProperty().bind(task.runningProperty());
						// The HTTP-bound lookup runs on a plain thread to keep the FX thread free;
						// the task reports its result back through succeeded().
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
		// Defaults for a new address; initDados overwrites them when the supplier has its own UF
		// or city.
		SalaoTO salao = Preferences.loadSalao();
		if (!TextUtils.isEmpty(salao.getUf())) {
			cmbUf.getSelectionModel().select(salao.getUf());
		}
		if (!TextUtils.isEmpty(salao.getCidade())) {
			txtCidade.setText(salao.getCidade());
		}

		MaskFieldUtil.maxField(weak, txtTipo, 100);
		TextFields.bindAutoCompletion(txtTipo, ResStringStatics.getArrayTipoAtuacaoFornecedor());
		InfoPopupFactory.showInfo(weak, txtRamoAtividade, Res.getString("atividade_fornecedor_info"));
		MaskFieldUtil.changeFocusOnTabTextArea(weak, txtRamoAtividade);
		MaskFieldUtil.changeFocusOnTabTextArea(weak, txtMarcas);
	}

	/**
	 * Copies each non-empty value of the supplier into its field, so empty values leave the field
	 * as init left it, including the salon's default UF and city.
	 */
	private void initDados() {
		if (!TextUtils.isEmpty(fornecedor.getCpfCnpj())) {
			txtCpfCnpj.setText(fornecedor.getCpfCnpj());
		}
		if (!TextUtils.isEmpty(fornecedor.getNomeFantasia())) {
			txtNomeFantasia.setText(fornecedor.getNomeFantasia());
		}
		if (!TextUtils.isEmpty(fornecedor.getRazaoSocial())) {
			txtRazaoSocial.setText(fornecedor.getRazaoSocial());
		}
		if (!TextUtils.isEmpty(fornecedor.getObservacao())) {
			txtObservacao.setText(fornecedor.getObservacao());
		}
		if (!TextUtils.isEmpty(fornecedor.getContato())) {
			txtContato.setText(fornecedor.getContato());
		}
		if (!TextUtils.isEmpty(fornecedor.getSite())) {
			txtSite.setText(fornecedor.getSite());
		}
		if (!TextUtils.isEmpty(fornecedor.getCep())) {
			txtCep.setText(fornecedor.getCep());
		}
		if (!TextUtils.isEmpty(fornecedor.getLogradouro())) {
			txtLogradouro.setText(fornecedor.getLogradouro());
		}
		if (!TextUtils.isEmpty(fornecedor.getNumero())) {
			txtNumero.setText(fornecedor.getNumero());
		}
		if (!TextUtils.isEmpty(fornecedor.getComplemento())) {
			txtComplemento.setText(fornecedor.getComplemento());
		}
		if (!TextUtils.isEmpty(fornecedor.getBairro())) {
			txtBairro.setText(fornecedor.getBairro());
		}
		if (!TextUtils.isEmpty(fornecedor.getUf())) {
			cmbUf.getSelectionModel().select(fornecedor.getUf());
		}
		if (!TextUtils.isEmpty(fornecedor.getCidade())) {
			txtCidade.setText(fornecedor.getCidade());
		}

		// Each stored contact becomes an editable row and is registered in the add list like a
		// newly created one.
		for (ContatoTelefoneTO contato : fornecedor.getTelefones()) {
			addPanelTelefone(contato);
		}
		for (ContatoEmailTO contato : fornecedor.getEmails()) {
			addPanelEmail(contato);
		}

		if (!TextUtils.isEmpty(fornecedor.getTipo())) {
			txtTipo.setText(fornecedor.getTipo());
		}
		if (!TextUtils.isEmpty(fornecedor.getRamoAtividade())) {
			txtRamoAtividade.setText(fornecedor.getRamoAtividade());
		}
		if (!TextUtils.isEmpty(fornecedor.getMarcas())) {
			txtMarcas.setText(fornecedor.getMarcas());
		}
	}

	/**
	 * Builds a phone row and registers it in panelTelefone and contatosTelefoneAdd; its delete
	 * callback undoes both and, when the contact has a database id, queues it for removal on save,
	 * while a never-saved row simply disappears.
	 */
	private void addPanelTelefone(ContatoTelefoneTO contato) {
		final ContatoTelefoneAddView addTelefone = new ContatoTelefoneAddView(contato);
		addTelefone.setDelete(new ContatoTelefoneAddView.OnDelete() {
			@Override
			public void onAction() {
				// The contains checks keep a second delete on the same row from failing when the
				// row is already gone.
				if (panelTelefone.getChildren().contains(addTelefone.getRoot())) {
					panelTelefone.getChildren().remove(addTelefone.getRoot());
				}
				if (contatosTelefoneAdd.contains(addTelefone)) {
					contatosTelefoneAdd.remove(addTelefone);
				}
				// se o item estiver no banco, ira acionar o remover dos dados
				// na alteracao
				if (addTelefone.getContato().getId() != null) {
					contatosTelefoneRemove.add(addTelefone);
				}
			}
		});
		// Adding the row to both the panel and the add list here keeps what is on screen and what
		// is saved in step.
		panelTelefone.getChildren().add(addTelefone.getRoot());
		contatosTelefoneAdd.add(addTelefone);
	}

	@FXML protected void addTelefone(ActionEvent event) {
		addPanelTelefone(new ContatoTelefoneTO());
	}

	/**
	 * Same lifecycle as addPanelTelefone, applied to e-mail rows, panelEmail and the e-mail add
	 * and remove lists.
	 */
	private void addPanelEmail(ContatoEmailTO contato) {
		final ContatoEmailAddView addEmail = new ContatoEmailAddView(contato);
		addEmail.setDelete(new ContatoEmailAddView.OnDelete() {
			@Override
			public void onAction() {
				if (panelEmail.getChildren().contains(addEmail.getRoot())) {
					panelEmail.getChildren().remove(addEmail.getRoot());
				}
				if (contatosEmailAdd.contains(addEmail)) {
					contatosEmailAdd.remove(addEmail);
				}
				// se o item estiver no banco, ira acionar o remover dos dados
				// na alteracao
				if (addEmail.getContato().getId() != null) {
					contatosEmailRemove.add(addEmail);
				}
			}
		});
		panelEmail.getChildren().add(addEmail.getRoot());
		contatosEmailAdd.add(addEmail);
	}
	@FXML protected void addEmail(ActionEvent event) {
		addPanelEmail(new ContatoEmailTO());
	}

	/**
	 * Opens a dialog that queries the CNPJ online and copies each non-empty returned value into
	 * the form, leaving fields the lookup did not fill untouched.
	 */
	@FXML protected void procurarCnpjWeb(ActionEvent event) {
		String cpfCnpj = TextUtils.justNumbers(txtCpfCnpj.getText());
		// The mask is stripped first, so only a 14-digit value (a CNPJ) opens the search; an
		// 11-digit CPF or a partial entry shows a toast instead.
		if (cpfCnpj.length() == 14) {
			final BubbleDialog dialog = new BubbleDialog();
			BrowserCNPJReceita view = new BrowserCNPJReceita(cpfCnpj);
			view.setAction(new BrowserCNPJReceita.OnAction() {
				@Override
				public void onConfirmar(CNPJReceita pessoaJuridica) {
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

						// Joins both activities when present; for example, principal "A" and
						// secundaria "B" give "A, B". Otherwise it uses whichever one is
						// non-empty, and leaves the field unchanged if neither is.
						if (!TextUtils.isEmpty(pessoaJuridica.getAtividadePrincipal()) && !TextUtils.isEmpty(pessoaJuridica.getAtividadeSecundaria())) {
							txtRamoAtividade.setText(pessoaJuridica.getAtividadePrincipal() + ", " + pessoaJuridica.getAtividadeSecundaria());
						} else if (!TextUtils.isEmpty(pessoaJuridica.getAtividadePrincipal())) {
							txtRamoAtividade.setText(pessoaJuridica.getAtividadePrincipal());
						} else if (!TextUtils.isEmpty(pessoaJuridica.getAtividadeSecundaria())) {
							txtRamoAtividade.setText(pessoaJuridica.getAtividadeSecundaria());
						}
						// Queued to run after this handler returns, by which time the dialog below
						// has been closed, so focus lands on the observation field of this form.
						Platform.runLater(new Runnable() {
							@Override
							public void run() {
								txtObservacao.requestFocus();
							}
						});
					}
					// Closes the dialog whether or not a result came back, so a null result just
					// dismisses it.
					dialog.close();
				}
				@Override
				public void onCancelar() {
					dialog.close();
				}
			});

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
	 * Writes the form into the FornecedorTO passed to the constructor rather than a copy, so the
	 * caller's object holds the edited values even before the DAO call.
	 */
	private FornecedorTO getDados() {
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
		// Null when no UF is selected.
		fornecedor.setUf(cmbUf.getSelectionModel().getSelectedItem());
		fornecedor.setCidade(txtCidade.getText());
		// telefones
		for (ContatoTelefoneAddView contato : contatosTelefone) {
			ContatoTelefoneTO telefone = contato.getContato();
			if (telefone != null) {
				if (!TextUtils.isEmpty(telefone.getNumero())) {
					fornecedor.getTelefones().add(telefone);
				}
			}
		}
		// emails
		for (ContatoEmailAddView contato : contatosEmail) {
			ContatoEmailTO email = contato.getContato();
			if (email != null) {
				if (!TextUtils.isEmpty(email.getEmail())) {
					fornecedor.getEmails().add(email);
				}
			}
		}

		fornecedor.setTipo(txtTipo.getText());
		fornecedor.setRamoAtividade(txtRamoAtividade.getText());
		fornecedor.setMarcas(txtMarcas.getText());
		return fornecedor;
	}

	/**
	 * A row is kept when its number is non-empty, or when the contact already has an id even if
	 * its number was cleared; a new row left blank is dropped.
	 */
	private ArrayList<ContatoTelefoneTO> getTelefonesAdd() {
		ArrayList<ContatoTelefoneTO> retorno = new ArrayList<>();
		for (ContatoTelefoneAddView contato : contatosTelefoneAdd) {
			ContatoTelefoneTO telefone = contato.getContato();
			// && binds tighter than ||, so the condition reads as (non-null and has a number) or
			// has an id.
			if (telefone != null && !TextUtils.isEmpty(telefone.getNumero()) || telefone.getId() != null) {
				retorno.add(telefone);
			}
		}
		return retorno;
	}
	/**
	 * Only contacts with an id are returned; the delete callback already adds only those, so this
	 * filter repeats that rule.
	 */
	private ArrayList<ContatoTelefoneTO> getTelefonesRemove() {
		ArrayList<ContatoTelefoneTO> retorno = new ArrayList<>();
		for (ContatoTelefoneAddView contato : contatosTelefoneRemove) {
			ContatoTelefoneTO telefone = contato.getContato();
			if (telefone.getId() != null) {
				retorno.add(telefone);
			}
		}
		return retorno;
	}

	/**
	 * Same selection rule as getTelefonesAdd: keep a row with a non-empty address, or one that
	 * already has an id.
	 */
	private ArrayList<ContatoEmailTO> getEmailsAdd() {
		ArrayList<ContatoEmailTO> retorno = new ArrayList<>();
		for (ContatoEmailAddView contato : contatosEmailAdd) {
			ContatoEmailTO email = contato.getContato();
			if (email != null && !TextUtils.isEmpty(email.getEmail()) || email.getId() != null) {
				retorno.add(email);
			}
		}
		return retorno;
	}

	/**
	 * Returns the deleted e-mails that exist in the database, by the same id test as
	 * getTelefonesRemove.
	 */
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

	/**
	 * Creates a new confirmation title bar on every call and stores it in title, which
	 * onKeyShortcut reads.
	 */
	@Override
	public Node getTitleBar() {
		title = new TitleBarConfirmacao();
		title.setOnAction(new TitleBarConfirmacao.OnAction() {
			@Override
			public void onConfirmar() {
				// If any registered validator reports an error, nothing is saved and the screen
				// stays open.
				if (validationSupport.hasError()) {
					return;
				}
				FornecedorTO fornecedor = getDados();
				// Replaces the phone and e-mail lists on the transfer object with the filtered
				// rows, so the object given to the callback matches what was sent to the DAO.
				fornecedor.setTelefones(getTelefonesAdd());
				fornecedor.setEmails(getEmailsAdd());
				Fornecedor dao = new Fornecedor();
				// The add lists are rebuilt here from the current rows, so they hold the same
				// contacts just set on the object; inserts and updates go in the add lists,
				// deletions in the remove lists.
				dao.alterar(fornecedor, getTelefonesAdd(), getTelefonesRemove(), getEmailsAdd(), getEmailsRemove());
				// The callback is optional; without one the screen simply closes after saving.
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

	/**
	 * Delegates to the title bar from getTitleBar, so a shortcut triggers the same confirm and
	 * cancel paths as its buttons.
	 */
	@Override
	public EventHandler<KeyEvent> onKeyShortcut() {
		return title.onKeyShortcut();
	}

	public void setAction(OnAction action) {
		this.action = action;
	}

	/**
	 * Background CEP lookup; call() runs off the FX thread, and succeeded() runs on the FX thread,
	 * where it can touch the controls.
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
			CEP cep = getValue();
			// Applies the result only if this is still the latest task, so a slow earlier lookup
			// cannot overwrite the address from a newer one; a null result is ignored.
			if (cep != null && this == buscandoCep) {
				// When the CEP is not found, the address fields keep what the user typed; when it
				// is found, they are overwritten and focus moves to the number field, which the
				// lookup does not fill.
				if (cep.isEncontrado()) {
					txtLogradouro.setText(cep.getLogradouroCompleto());
					txtBairro.setText(cep.getBairro());
					txtCidade.setText(cep.getCidade());
					cmbUf.getSelectionModel().select(cep.getEstado());
					txtNumero.requestFocus();
				}
			}
		}
	}
}
