/*
 * JavaFX form that edits an existing service record passed in as a ServicoTO. The constructor runs
 * init, which sets up masks, validators, combo items and listeners, and then initDados, which
 * copies the record into the fields. Up to four helper rows are shown by adding their HBox panels
 * to panelAjudantes and hidden by removing them, so membership in that VBox is the state that
 * addAjudante, fullAjudantes, hasAjudante, clearAjudantes and getDados all read. On confirm in the
 * title bar, validation is checked, getDados writes the fields back into the same ServicoTO, the
 * object is passed to Servico.alterar and to the optional callback, and the view closes.
 */
package br.com.calveno.v3.desktop.view.servico;

import br.com.calveno.v3.desktop.modelo.Servico;
import br.com.calveno.v3.desktop.modelo.to.GrupoServicoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResSalao;
import br.com.calveno.v3.desktop.res.ResSimNao;
import br.com.calveno.v3.desktop.res.ResStringStatics;
import br.com.calveno.v3.desktop.res.ResTipoComissaoAjudante;
import br.com.calveno.v3.desktop.utils.EventUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.combo.loader.GrupoServicoComboLoader;
import br.com.calveno.v3.desktop.view.main.MainLoggedKeyShortcut;
import br.com.calveno.v3.desktop.view.main.MainLoggedTitleBar;
import br.com.calveno.v3.desktop.view.main.ViewLogged;
import br.com.calveno.v3.desktop.view.utils.TitleBarConfirmacao;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;
import br.com.calveno.v3.desktop.view.validate.InfoPopupFactory;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class ServicoAlterar extends ViewLogged implements MainLoggedTitleBar, MainLoggedKeyShortcut {

	/**
	 * Optional callback set through setAction; when null, confirming still saves and closes but
	 * notifies nobody.
	 */
	private OnAction action;

	@FXML
	private TextField txtNome;
	@FXML
	private ComboBox<GrupoServicoTO> cmbGrupo;
	@FXML
	private ComboBox<String> cmbDuracao;
	@FXML
	private TextField txtValor;
	@FXML
	private TextField txtImposto;
	@FXML
	private TextField txtComissao;
	@FXML
	private ComboBox<String> cmbAjudante;
	@FXML
	private VBox panelAjudantes;
	@FXML
	private HBox panelAjudante;
	@FXML
	private TextField txtServicoAjudante;
	@FXML
	private TextField txtComissaoAjudante;
	@FXML
	private HBox panelAjudante2;
	@FXML
	private TextField txtServicoAjudante2;
	@FXML
	private TextField txtComissaoAjudante2;
	@FXML
	private HBox panelAjudante3;
	@FXML
	private TextField txtServicoAjudante3;
	@FXML
	private TextField txtComissaoAjudante3;
	@FXML
	private HBox panelAjudante4;
	@FXML
	private TextField txtServicoAjudante4;
	@FXML
	private TextField txtComissaoAjudante4;
	@FXML
	private Hyperlink btnAddAjudante;
	@FXML
	private ComboBox<String> cmbNotificarRetorno;
	@FXML
	private TextField txtNotificarRetorno;
	@FXML
	private ComboBox<String> cmbVisibilidade;
	@FXML
	private TextField txtNomeExterno;
	@FXML
	private TextArea txtDescricao;
	@FXML
	private TextArea txtProcedimento;

	/**
	 * Holds the empty-name validator registered in init; onConfirmar asks it for errors before
	 * reading any field.
	 */
	private ErrorValidationSupport validationSupport = new ErrorValidationSupport();

	/**
	 * The same object is read by initDados and overwritten by getDados, so the caller's instance
	 * is modified in place and then handed back through the callback.
	 */
	private ServicoTO servico;
	
	// title controle
	private TitleBarConfirmacao title; 

	/**
	 * init must run before initDados: init fills the combo items, registers the listeners and
	 * removes the four helper panels, and initDados then selects values from those items and
	 * re-adds the panels that have data. In the opposite order the filled panels would be removed
	 * again.
	 */
	public ServicoAlterar(ServicoTO servico) {
		super("servico.node", "servico/servico_alterar.fxml");

		this.servico = servico;

		init();
		initDados();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onShow() {
		super.onShow();

		txtNome.requestFocus();
		
	}

	private void init() {

		// The name is capped at 150 characters and must not be empty; an empty name makes
		// validationSupport report an error and blocks confirmation.
		MaskFieldUtil.maxField(weak, txtNome, 150);
		validationSupport.registerValidator(ErrorValidatorFactory.newEmptyTextField(txtNome, 
				Res.getString("campo_obrigatorio_servico_nome")));

		GrupoServicoComboLoader.loader(cmbGrupo, servico.getGrupo());

		ObservableList<String> olistDuracao = FXCollections.observableArrayList(
				ResStringStatics.getArrayDuracao());
		cmbDuracao.setItems(olistDuracao);
		EventUtils.filterComboBoxString(weak, cmbDuracao);

		MaskFieldUtil.monetaryField(weak, txtValor);
		MaskFieldUtil.percentField(weak, txtImposto);
		MaskFieldUtil.percentField(weak, txtComissao);

		MaskFieldUtil.percentField(weak, txtComissaoAjudante);
		MaskFieldUtil.percentField(weak, txtComissaoAjudante2);
		MaskFieldUtil.percentField(weak, txtComissaoAjudante3);
		MaskFieldUtil.percentField(weak, txtComissaoAjudante4);

		MaskFieldUtil.maxField(weak, txtServicoAjudante, 100);
		MaskFieldUtil.maxField(weak, txtServicoAjudante2, 100);
		MaskFieldUtil.maxField(weak, txtServicoAjudante3, 100);
		MaskFieldUtil.maxField(weak, txtServicoAjudante4, 100);

		InfoPopupFactory.showInfo(weak, txtServicoAjudante, Res.getString("funcao_ajudante_info"));
		InfoPopupFactory.showInfo(weak, txtServicoAjudante2, Res.getString("funcao_ajudante_info"));
		InfoPopupFactory.showInfo(weak, txtServicoAjudante3, Res.getString("funcao_ajudante_info"));
		InfoPopupFactory.showInfo(weak, txtServicoAjudante4, Res.getString("funcao_ajudante_info"));

		ObservableList<String> olistComissao = FXCollections.observableArrayList(
				ResTipoComissaoAjudante.getOpcoes());
		cmbAjudante.setItems(olistComissao);
		// The no-helper entry is selected before the listener below is attached, so this first
		// selection does not run changeTipoComissao.
		cmbAjudante.getSelectionModel().select(ResTipoComissaoAjudante.getNaoPossuiAjudante());
		weak.addChangeListener(cmbAjudante.getSelectionModel().selectedItemProperty(), new ChangeListener<String>() {

			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {

				// A cleared selection leaves the panels and the button as they were.
				if(newValue == null) {
					// nao faz nada
					return;
				}

				changeTipoComissao(newValue);

			}
		});
		EventUtils.filterComboBoxString(weak, cmbAjudante);
		// The panels are taken out of the VBox instead of being hidden, so no helper row takes
		// space until changeTipoComissao or initDados adds it back.
		btnAddAjudante.setVisible(false);
		panelAjudantes.getChildren().remove(panelAjudante);
		panelAjudantes.getChildren().remove(panelAjudante2);
		panelAjudantes.getChildren().remove(panelAjudante3);
		panelAjudantes.getChildren().remove(panelAjudante4);

		ObservableList<String> olistNotificarRetorno = FXCollections.observableArrayList(
				ResStringStatics.getArraySimNao());
		cmbNotificarRetorno.setItems(olistNotificarRetorno);
		// The listener below is attached after this default is chosen, so the day field must be
		// disabled explicitly further down.
		cmbNotificarRetorno.getSelectionModel().select(ResSimNao.getNao());
		EventUtils.filterComboBoxString(weak, cmbNotificarRetorno);
		weak.addChangeListener(cmbNotificarRetorno.getSelectionModel().selectedItemProperty(), new ChangeListener<String>() {

			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {

				if(newValue == null) {
					// nao faz nada
					return;
				}

				// Choosing yes enables the day count. Choosing anything else disables it and
				// resets it to "0" so an old value is not left in the field.
				if(ResSimNao.sim(newValue)) {
					txtNotificarRetorno.setDisable(false);
				} else {
					txtNotificarRetorno.setDisable(true);
					txtNotificarRetorno.setText("0");
				}

			}
		});
		// Needed because selecting no above ran before the listener existed and therefore did not
		// disable the field.
		txtNotificarRetorno.setDisable(true);
		MaskFieldUtil.integerField(weak, txtNotificarRetorno);

		ObservableList<String> olistSimNao = FXCollections.observableArrayList(
				ResStringStatics.getArraySimNao());
		cmbVisibilidade.setItems(olistSimNao);
		EventUtils.filterComboBoxString(weak, cmbVisibilidade);

		MaskFieldUtil.maxField(weak, txtNomeExterno, 100);
		InfoPopupFactory.showInfo(weak, txtNomeExterno, Res.getString("servico_nome_externo_info"));

		MaskFieldUtil.changeFocusOnTabTextArea(weak, txtDescricao);
		InfoPopupFactory.showInfo(weak, txtDescricao,
				Res.getString("descricao_servico_info"));


		MaskFieldUtil.changeFocusOnTabTextArea(weak, txtProcedimento);
		InfoPopupFactory.showInfo(weak, txtProcedimento,
				Res.getString("procedimento_servico_info"));

	}

	private void initDados() {

		if(!TextUtils.isEmpty(servico.getNome())) {
			txtNome.setText(servico.getNome());
		}

		// The duration is selected by its string form, for example 30 becomes "30", which has to
		// match an entry of the duration list.
		cmbDuracao.getSelectionModel().select(""+servico.getDuracao());

		// Zero amounts leave the field empty instead of showing a formatted zero; the same rule
		// applies to the tax and commission fields below.
		if(servico.getValor() != 0) {
			txtValor.setText(NumberUtils.realToString(servico.getValor()));
		}

		if(servico.getImposto() != 0) {
			txtImposto.setText(NumberUtils.percentToString(servico.getImposto()));
		}

		if(servico.getComissao() != 0) {
			txtComissao.setText(NumberUtils.percentToString(servico.getComissao()));
		}

		// The stored code is turned into its description. Selecting it fires the listener only
		// when it differs from the preselected no-helper entry, so changeTipoComissao is also
		// called directly to cover that case. When both run, the second call adds no extra panel
		// because hasAjudante is already true.
		String tipoComissaoAjudante = ResTipoComissaoAjudante.getDescricao(servico.getTipoComissaoAjudante());
		cmbAjudante.getSelectionModel().select(tipoComissaoAjudante);
		changeTipoComissao(tipoComissaoAjudante);

		// Commissions are written after changeTipoComissao, so a clearAjudantes triggered by the
		// no-helper type does not wipe the stored values.
		if(servico.getComissaoAjudante() != 0) {
			txtComissaoAjudante.setText(NumberUtils.percentToString(servico.getComissaoAjudante()));
		}
		if(servico.getComissaoAjudante2() != 0) {
			txtComissaoAjudante2.setText(NumberUtils.percentToString(servico.getComissaoAjudante2()));
		}
		if(servico.getComissaoAjudante3() != 0) {
			txtComissaoAjudante3.setText(NumberUtils.percentToString(servico.getComissaoAjudante3()));
		}
		if(servico.getComissaoAjudante4() != 0) {
			txtComissaoAjudante4.setText(NumberUtils.percentToString(servico.getComissaoAjudante4()));
		}

		if(!TextUtils.isEmpty(servico.getServicoAjudante())) {
			txtServicoAjudante.setText(servico.getServicoAjudante());
		}

		if(!TextUtils.isEmpty(servico.getServicoAjudante2())) {
			txtServicoAjudante2.setText(servico.getServicoAjudante2());
		}

		if(!TextUtils.isEmpty(servico.getServicoAjudante3())) {
			txtServicoAjudante3.setText(servico.getServicoAjudante3());
		}

		if(!TextUtils.isEmpty(servico.getServicoAjudante4())) {
			txtServicoAjudante4.setText(servico.getServicoAjudante4());
		}

		// A row is shown when either its commission or its name has data. The contains check keeps
		// a node from being added twice, for example slot 1 already added by changeTipoComissao.
		// Rows are appended in slot order.
		if(servico.getComissaoAjudante() != 0 || !TextUtils.isEmpty(servico.getServicoAjudante())) {
			if(!panelAjudantes.getChildren().contains(panelAjudante)) {
				panelAjudantes.getChildren().add(panelAjudante);
			}
		}
		if(servico.getComissaoAjudante2() != 0 || !TextUtils.isEmpty(servico.getServicoAjudante2())) {
			if(!panelAjudantes.getChildren().contains(panelAjudante2)) {
				panelAjudantes.getChildren().add(panelAjudante2);
			}
		}
		if(servico.getComissaoAjudante3() != 0 || !TextUtils.isEmpty(servico.getServicoAjudante3())) {
			if(!panelAjudantes.getChildren().contains(panelAjudante3)) {
				panelAjudantes.getChildren().add(panelAjudante3);
			}
		}
		if(servico.getComissaoAjudante4() != 0 || !TextUtils.isEmpty(servico.getServicoAjudante4())) {
			if(!panelAjudantes.getChildren().contains(panelAjudante4)) {
				panelAjudantes.getChildren().add(panelAjudante4);
			}
		}
		// When all four rows are present there is no free slot, so the add link is hidden.
		if(fullAjudantes()) {
			btnAddAjudante.setVisible(false);
		}

		// Selecting yes fires the listener, which enables the day field. The text is then set
		// below, after any reset to "0" the listener may have made.
		if(servico.getNotRetornoDias() > 0 ) {
			cmbNotificarRetorno.getSelectionModel().select(ResSimNao.getSim());
		}
		txtNotificarRetorno.setText(NumberUtils.integerToString(servico.getNotRetornoDias()));

		// Visibility is shown as yes when ResSalao reports the stored value as public, otherwise
		// as no.
		if(ResSalao.isPublico(servico.getVisibilidade())) {
			cmbVisibilidade.getSelectionModel().select(ResSimNao.getSim());
		} else {
			cmbVisibilidade.getSelectionModel().select(ResSimNao.getNao());
		}

		if(!TextUtils.isEmpty(servico.getNomeExterno())) {
			txtNomeExterno.setText(servico.getNomeExterno());
		}

		if(!TextUtils.isEmpty(servico.getDescricao())) {
			txtDescricao.setText(servico.getDescricao());
		}

		if(!TextUtils.isEmpty(servico.getProcedimento())) {
			txtProcedimento.setText(servico.getProcedimento());
		}

	}

	@FXML
	protected void addAjudante(ActionEvent event) {

		addAjudante();

	}

	/**
	 * Adds the first missing panel in slot order; for example, with panels 1 and 3 present it adds
	 * panel 2. The link is hidden only in the branch that appends panel 4, and when all four are
	 * present nothing happens.
	 */
	private void addAjudante() {

		if(!panelAjudantes.getChildren().contains(panelAjudante)) {
			panelAjudantes.getChildren().add(panelAjudante);
		} else if(!panelAjudantes.getChildren().contains(panelAjudante2)) {
			panelAjudantes.getChildren().add(panelAjudante2);
		} else if(!panelAjudantes.getChildren().contains(panelAjudante3)) {
			panelAjudantes.getChildren().add(panelAjudante3);
		} else if(!panelAjudantes.getChildren().contains(panelAjudante4)) {
			panelAjudantes.getChildren().add(panelAjudante4);
			btnAddAjudante.setVisible(false);
		}

	}

	/**
	 * The flag means editable and is inverted for setDisable, so passing false disables all four
	 * helper commission fields.
	 */
	private void changeEditComissaoAjudante(boolean value) {

		value = !value;

		txtComissaoAjudante.setDisable(value);
		txtComissaoAjudante2.setDisable(value);
		txtComissaoAjudante3.setDisable(value);
		txtComissaoAjudante4.setDisable(value);

	}

	/**
	 * True when panelAjudantes has any child at all.
	 */
	private boolean hasAjudante() {

		return !panelAjudantes.getChildren().isEmpty();

	}

	/**
	 * True only when all four helper panels are currently in the VBox.
	 */
	private boolean fullAjudantes() {

		if(panelAjudantes.getChildren().contains(panelAjudante)
				&& panelAjudantes.getChildren().contains(panelAjudante2)
				&& panelAjudantes.getChildren().contains(panelAjudante3)
				&& panelAjudantes.getChildren().contains(panelAjudante4)
				) {
			return true;
		}

		return false;

	}

	/**
	 * Empties every helper name, sets every helper commission to the formatted zero and removes
	 * the panels, so getDados for the no-helper type stores blank names and zero commissions.
	 */
	private void clearAjudantes() {

		txtServicoAjudante.setText("");
		txtServicoAjudante2.setText("");
		txtServicoAjudante3.setText("");
		txtServicoAjudante4.setText("");

		txtComissaoAjudante.setText(NumberUtils.percentToString(0));
		txtComissaoAjudante2.setText(NumberUtils.percentToString(0));
		txtComissaoAjudante3.setText(NumberUtils.percentToString(0));
		txtComissaoAjudante4.setText(NumberUtils.percentToString(0));

		if(panelAjudantes.getChildren().contains(panelAjudante)) {
			panelAjudantes.getChildren().remove(panelAjudante);
		}
		if(panelAjudantes.getChildren().contains(panelAjudante2)) {
			panelAjudantes.getChildren().remove(panelAjudante2);
		}
		if(panelAjudantes.getChildren().contains(panelAjudante3)) {
			panelAjudantes.getChildren().remove(panelAjudante3);
		}
		if(panelAjudantes.getChildren().contains(panelAjudante4)) {
			panelAjudantes.getChildren().remove(panelAjudante4);
		}

	}

	/**
	 * The three helper types act alike: the link is shown if a slot is free, and one row is added
	 * if none exists. They differ only in editability: the split-total type locks the per-helper
	 * commission fields, while the individual and subtracted types unlock them. Any other value,
	 * including the no-helper entry, hides the link and clears all rows.
	 */
	private void changeTipoComissao(String tipo) {

		if(ResTipoComissaoAjudante.isTotalDividido(tipo)) {
			if(!fullAjudantes()) {
				btnAddAjudante.setVisible(true);
			}
			if(!hasAjudante()) {
				addAjudante();
			}
			changeEditComissaoAjudante(false);
		} else if(ResTipoComissaoAjudante.isIndividual(tipo)) {
			if(!fullAjudantes()) {
				btnAddAjudante.setVisible(true);
			}
			if(!hasAjudante()) {
				addAjudante();
			}
			changeEditComissaoAjudante(true);
		} else if(ResTipoComissaoAjudante.isSubtraidoComissao(tipo)) {
			if(!fullAjudantes()) {
				btnAddAjudante.setVisible(true);
			}
			if(!hasAjudante()) {
				addAjudante();
			}
			changeEditComissaoAjudante(true);
		} else {
			// Nao possui Ajudante
			btnAddAjudante.setVisible(false);
			clearAjudantes();
		}

	}

	/**
	 * Copies every field into servico and returns that same object. Text is converted through
	 * NumberUtils and the selected descriptions are mapped back to codes.
	 */
	private ServicoTO getDados() {

		servico.setNome(txtNome.getText());
		servico.setDuracao(NumberUtils.getInteger(cmbDuracao.getSelectionModel().getSelectedItem()));
		servico.setGrupo(cmbGrupo.getValue());
		servico.setValor(NumberUtils.getDouble(txtValor.getText()));
		servico.setImposto(NumberUtils.getDouble(txtImposto.getText()));
		servico.setComissao(NumberUtils.getDouble(txtComissao.getText()));
		// The selected description is mapped back to the stored type code, the reverse of the
		// lookup done in initDados.
		servico.setTipoComissaoAjudante(ResTipoComissaoAjudante.getCodigo(cmbAjudante.getSelectionModel().getSelectedItem()));

		String tipo = cmbAjudante.getSelectionModel().getSelectedItem();

		// The helper count is the number of panels present. For example, panels 1 and 2 present
		// gives 2. With no helper the count is forced to 0.
		if(!ResTipoComissaoAjudante.isNaoPossuiAjudante(tipo)) {

			int quantidadeAjudante = 0;
			if(panelAjudantes.getChildren().contains(panelAjudante)) {quantidadeAjudante++;}
			if(panelAjudantes.getChildren().contains(panelAjudante2)) {quantidadeAjudante++;}
			if(panelAjudantes.getChildren().contains(panelAjudante3)) {quantidadeAjudante++;}
			if(panelAjudantes.getChildren().contains(panelAjudante4)) {quantidadeAjudante++;}
			servico.setQuantidadeAjudante(quantidadeAjudante);

		} else {
			servico.setQuantidadeAjudante(0);
		}

		// Helper names are saved for every helper type, including split-total, and cleared with no helper.
		if(ResTipoComissaoAjudante.isNaoPossuiAjudante(tipo) ||
				ResTipoComissaoAjudante.isTotalDividido(tipo) || 
				ResTipoComissaoAjudante.isSubtraidoComissao(tipo) ||
				ResTipoComissaoAjudante.isIndividual(tipo)
				) {

			servico.setServicoAjudante(txtServicoAjudante.getText());
			servico.setServicoAjudante2(txtServicoAjudante2.getText());
			servico.setServicoAjudante3(txtServicoAjudante3.getText());
			servico.setServicoAjudante4(txtServicoAjudante4.getText());

		}

		// Per-helper commissions are saved for these two types and cleared with no helper. With
		// split-total the stored values stay as they were.
		if(ResTipoComissaoAjudante.isNaoPossuiAjudante(tipo) ||
				ResTipoComissaoAjudante.isSubtraidoComissao(tipo) ||
				ResTipoComissaoAjudante.isIndividual(tipo)
				) {

			servico.setComissaoAjudante(NumberUtils.getDouble(txtComissaoAjudante.getText()));
			servico.setComissaoAjudante2(NumberUtils.getDouble(txtComissaoAjudante2.getText()));
			servico.setComissaoAjudante3(NumberUtils.getDouble(txtComissaoAjudante3.getText()));
			servico.setComissaoAjudante4(NumberUtils.getDouble(txtComissaoAjudante4.getText()));

		}

		// The day count is written when "yes" is chosen, and set to zero otherwise.
		if(ResSimNao.sim(cmbNotificarRetorno.getSelectionModel().getSelectedItem())) {
			servico.setNotRetornoDias(NumberUtils.getInteger(txtNotificarRetorno.getText()));
		} else {
			servico.setNotRetornoDias(0);
		}

		// The yes/no choice is stored as the literal "publico" or "private".
		if(ResSimNao.sim(cmbVisibilidade.getSelectionModel().getSelectedItem())) {
			servico.setVisibilidade("publico");
		} else {
			servico.setVisibilidade("private");
		}

		servico.setNomeExterno(txtNomeExterno.getText());

		servico.setDescricao(txtDescricao.getText());
		servico.setProcedimento(txtProcedimento.getText());

		return servico;

	}

	@Override
	public Node getTitleBar() {
		// A new title bar is built and kept in the field on each call. onKeyShortcut reads that
		// field, so getTitleBar has to be called first.
		title = new TitleBarConfirmacao();
		title.setOnAction(new TitleBarConfirmacao.OnAction() {

			@Override
			public void onCancelar() {
				close();

			}

			@Override
			public void onConfirmar() {

				// With a validation error, nothing is read or written and the view stays open.
				if(validationSupport.hasError()) {
					return;
				}

				// This local shadows the field but holds the same object, since getDados returns
				// the field after filling it.
				ServicoTO servico = getDados();

				Servico dao = new Servico();
				dao.alterar(servico);

				// The callback receives the updated object after alterar has been called on it.
				if(action != null) {
					action.onAction(servico);
				}

				close();


			}
		});
		return title.getRoot();
	}

	@Override
	public EventHandler<KeyEvent> onKeyShortcut() {
		// Keyboard shortcuts are delegated to the title bar built in getTitleBar; before that call
		// the field is null.
		return title.onKeyShortcut();
	}

	public void setAction(OnAction action) {
		this.action = action;

	}

	/**
	 * Callback used to receive the edited service after a confirmed change.
	 */
	public interface OnAction {
		void onAction(ServicoTO servico);
	}

}
