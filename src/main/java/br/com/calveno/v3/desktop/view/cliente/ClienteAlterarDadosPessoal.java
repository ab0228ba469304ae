/*
 * Edits a client's personal data in a dialog panel: CPF/CNPJ, sex, birthday day, month and year,
 * profession, whether they have children, how they came, and, when that answer counts as a
 * referral, the referring client. The constructor sets up the controls in init and then copies the
 * ClienteTO into them in initDados. getDados copies the controls back into that same ClienteTO.
 * getTask wraps the save in a Task, and if it fails the Task reports a summary of the values sent.
 */
package br.com.calveno.v3.desktop.view.cliente;

import br.com.calveno.v3.desktop.modelo.Cliente;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResClienteComoChegou;
import br.com.calveno.v3.desktop.res.ResStringStatics;
import br.com.calveno.v3.desktop.utils.EventUtils;
import br.com.calveno.v3.desktop.utils.Mask;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.utils.Valida;
import br.com.calveno.v3.desktop.view.combo.select.SelectObjectControlCliente;
import br.com.calveno.v3.desktop.view.combo.select.SelectStringFactory;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.validate.ErrorValidator;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.StackPane;

import org.controlsfx.control.textfield.AutoCompletionBinding;
import org.controlsfx.control.textfield.TextFields;

public class ClienteAlterarDadosPessoal extends AlterarCustomPanel<ClienteTO> {

	@FXML private TextField txtCpfCnpj;

	@FXML private RadioButton rbFeminino;
	@FXML private RadioButton rbMasculino;
	@FXML private ComboBox<String> cmbAniversarioDia;
	@FXML private ComboBox<String> cmbAniversarioMes;
	@FXML private TextField txtAniversarioAno;
	@FXML private TextField txtProfissao;
	@FXML private ComboBox<String> cmbPossuiFilho;
	@FXML private TextField txtComoChegou;
	@FXML private Label txtIndicacao;
	@FXML private StackPane contCliente;
	
	private SelectObjectControlCliente selectCliente;

	private ClienteTO cliente;

	/**
	 * init must run before initDados because it creates selectCliente and installs the toggle
	 * group and listeners that the loaded values then pass through.
	 */
	public ClienteAlterarDadosPessoal(ClienteTO cliente) {
		super("cliente/cliente_alterar_dados_sobre.fxml");
		this.cliente = cliente;
		init();
		initDados();
	}

	private void init() {
		MaskFieldUtil.cpfCnpjField(weak,txtCpfCnpj);
		// An empty field passes validation, so CPF/CNPJ stays optional, and only non-empty text is
		// checked with Valida.cpfCnpj.
		validationSupport.registerValidator(txtCpfCnpj,Res.getString("cpf_cnpj_invalido"), new ErrorValidator.ErrorValidatorRule() {

			@Override
			public boolean hasError() {
				if (TextUtils.isEmpty(txtCpfCnpj.getText())) {
					return false;
				}
				return Valida.cpfCnpj(txtCpfCnpj.getText()) == false;
			}
		});

		// Putting both radio buttons in one group lets only one be selected; if neither is
		// selected, getDados leaves the stored sex as it was.
		ToggleGroup groupSexo = new ToggleGroup();
		rbFeminino.setToggleGroup(groupSexo);
		rbMasculino.setToggleGroup(groupSexo);

		ObservableList<String> olistDia = FXCollections.observableArrayList(ResStringStatics.getArrayDias());
		cmbAniversarioDia.setItems(olistDia);
		EventUtils.filterComboBoxString(weak, cmbAniversarioDia);

		// The month combo's selected index, not its text, is what gets saved and restored.
		ObservableList<String> olistMes = FXCollections.observableArrayList(ResStringStatics.getArrayMeses());
		cmbAniversarioMes.setItems(olistMes);
		EventUtils.filterComboBoxString(weak, cmbAniversarioMes);

		// The year field accepts only digits, at most four of them.
		MaskFieldUtil.numericField(weak, txtAniversarioAno);
		MaskFieldUtil.maxField(weak, txtAniversarioAno, 4);

		MaskFieldUtil.maxField(weak, txtProfissao, 250);
		// The profession suggestions only help typing; any text up to 250 characters is kept.
		TextFields.bindAutoCompletion(txtProfissao, ResStringStatics.getArrayProfissoes());

		ObservableList<String> olistSimNao = FXCollections.observableArrayList(ResStringStatics.getArraySimNao());
		cmbPossuiFilho.setItems(olistSimNao);
		EventUtils.filterComboBoxString(weak, cmbPossuiFilho);

		MaskFieldUtil.maxField(weak, txtComoChegou, 60);
		AutoCompletionBinding<String> bindComoChegou = SelectStringFactory.newComoChegou(txtComoChegou);
		// Three triggers keep the referral controls in step with this field: picking a suggestion,
		// a focus change, and every edit. For example, typing text that isIndicacao accepts shows
		// contCliente and txtIndicacao at once.
		bindComoChegou.setOnAutoCompleted(weak.addEventHandler((AutoCompletionBinding.AutoCompletionEvent<String> e) -> changeComoChegou(e.getCompletion())));
		weak.addChangeListener(txtComoChegou.focusedProperty(), (observable, oldValue, newValue) -> changeComoChegou(txtComoChegou.getText()));
		weak.addChangeListener(txtComoChegou.textProperty(), (observable, oldValue, newValue) -> changeComoChegou(newValue));
		
		// The client selector is placed inside contCliente, which starts hidden with its label
		// until the answer is a referral.
		selectCliente = new SelectObjectControlCliente();
		contCliente.getChildren().add(selectCliente);
		
		contCliente.setVisible(false);
		txtIndicacao.setVisible(false);
	}
	
	/**
	 * Shows or hides the referral label and client selector together, based only on
	 * ResClienteComoChegou.isIndicacao for the given text.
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

	private void initDados() {
		// Each control is filled only when the stored value is non-empty; otherwise it keeps its
		// blank default.
		if (!TextUtils.isEmpty(cliente.getCpfCnpj())) {
			txtCpfCnpj.setText(cliente.getCpfCnpj());
		}

		// Any stored sex other than "F" or "M" leaves both buttons unselected.
		if ("F".equals(cliente.getSexo())) {
			rbFeminino.setSelected(true);
		} else if ("M".equals(cliente.getSexo())) {
			rbMasculino.setSelected(true);
		}

		// When Mask.getAniversarioDia returns null, no day is selected.
		String aniversarioDia = Mask.getAniversarioDia(cliente.getAniversarioDia());
		if (aniversarioDia != null) {
			cmbAniversarioDia.getSelectionModel().select(aniversarioDia);
		}

		// The stored month (0 to 11) is used as a list index. This mirrors getDados, which saves
		// getSelectedIndex; -1 (no month) selects nothing, and nothing selected saves -1.
		cmbAniversarioMes.getSelectionModel().select(cliente.getAniversarioMes());

		String aniversarioAno = Mask.getAniversarioAno(cliente.getAniversarioAno());
		if (!TextUtils.isEmpty(aniversarioAno)) {
			txtAniversarioAno.setText(aniversarioAno);
		}

		if (!TextUtils.isEmpty(cliente.getProfissao())) {
			txtProfissao.setText(cliente.getProfissao());
		}

		if (!TextUtils.isEmpty(cliente.getPossuiFilho())) {
			cmbPossuiFilho.getSelectionModel().select(cliente.getPossuiFilho());
		}

		if (!TextUtils.isEmpty(cliente.getComoChegou())) {
			txtComoChegou.setText(cliente.getComoChegou());
		}
		
		// The referring client is loaded even when the answer is not a referral; getDados then
		// clears it on save.
		if (!BHObjectUtils.isNull(cliente.getIndicado())) {
			selectCliente.setValue(cliente.getIndicado());
		}
		// This direct call is needed because the text listener does not fire when comoChegou is
		// empty and the field is never set, so visibility is also settled for that case.
		changeComoChegou(cliente.getComoChegou());
	}

	/**
	 * Writes the form into the same ClienteTO given to the constructor and returns it, so the
	 * caller's object is changed in place.
	 */
	@Override
	protected ClienteTO getDados() {

		cliente.setCpfCnpj(txtCpfCnpj.getText());

		// When no sex button is selected, neither branch runs and the previous sex value stays.
		if (rbFeminino.isSelected()) {
			cliente.setSexo("F");
		} else if (rbMasculino.isSelected()) {
			cliente.setSexo("M");
		}

		cliente.setAniversarioDia(NumberUtils.getInteger(cmbAniversarioDia.getSelectionModel().getSelectedItem()));
		cliente.setAniversarioMes(cmbAniversarioMes.getSelectionModel().getSelectedIndex());
		cliente.setAniversarioAno(NumberUtils.getInteger(txtAniversarioAno.getText()));
		cliente.setProfissao(txtProfissao.getText());
		cliente.setPossuiFilho(cmbPossuiFilho.getSelectionModel().getSelectedItem());
		cliente.setComoChegou(txtComoChegou.getText());
		// The referring client is kept only when the saved answer is a referral; otherwise it is
		// set to null, so a selection left in the hidden selector is not saved.
		if (ResClienteComoChegou.isIndicacao(cliente.getComoChegou())) {
			cliente.setIndicado(selectCliente.getValue());
		} else {
			cliente.setIndicado(null);
		}

		return cliente;
	}

	@Override
	protected Task<?> getTask() {
		return new AlterandoDadosSobre();
	}

	/**
	 * Saves the personal data through Cliente.alterarDadosPessoais and reports any exception.
	 */
	class AlterandoDadosSobre extends Task<Boolean> {

		/**
		 * getDados runs when getTask constructs this task, so the form is read before call starts;
		 * dados refers to the same object as cliente.
		 */
		private final ClienteTO dados = getDados();

		/**
		 * Returns the Boolean from alterarDadosPessoais; an exception thrown here leads to failed.
		 */
		@Override
		protected Boolean call() throws Exception {
			Cliente dao = new Cliente();

			return dao.alterarDadosPessoais(dados);
		};

		@Override
		protected void failed() {
			super.failed();

			// The report reads the outer cliente, which holds the values getDados wrote, to
			// describe the data that was being saved.
			ExceptionView.relatar(getException(), ClienteAlterarDadosPessoal.class.getName(), "Alterou dados pessoais de um cliente.",
					new StringBuilder().append("Cliente ").append(cliente.getId())
							.append(" /// ").append("Novo cpf/cnpj: ").append(cliente.getCpfCnpj())
							.append(" /// ").append("Aniversario: ")
							.append(Mask.getAniversario(cliente.getAniversarioDia(), cliente.getAniversarioMes(), cliente.getAniversarioAno()))
							.append(" /// ").append("Sexo: ").append(cliente.getSexo())
							.append(" /// ").append("Profissao: ").append(cliente.getProfissao())
							.append(" /// ").append("Possui filho: ").append(cliente.getPossuiFilho())
							.append(" /// ").append("Como chegou: ").append(cliente.getComoChegou())
							.toString());
		}
	}
}
