/*
 * Builds one editable phone-contact row from an FXML layout with a remove button, fills it from a
 * ContatoTelefoneTO and writes the edits back into that object through getContato. The constructor
 * loads the layout with this instance as controller, then init sets up the type combo, 30-limit
 * fields and operator autocompletion, and setDados shows the existing data. Changing the type
 * attaches or detaches the phone-mask listeners on the number field and switches the complement
 * hint. The remove button only notifies an owner-supplied OnDelete callback.
 */
package br.com.calveno.v3.desktop.view.utils;

import br.com.calveno.v3.desktop.modelo.to.ContatoTelefoneTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResStringStatics;
import br.com.calveno.v3.desktop.res.ResTipoTelefone;
import br.com.calveno.v3.desktop.utils.EventUtils;
import br.com.calveno.v3.desktop.utils.Mask;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;

import org.controlsfx.control.textfield.TextFields;

public class ContatoTelefoneAddView {

	/**
	 * Every listener registration in init goes through this one adapter.
	 */
	private WeakAdapter weak = new WeakAdapter();

	/**
	 * Optional callback for the remove button; while null, pressing it does nothing.
	 */
	private OnDelete delete;

	@FXML
	private TextField txtNumero;

	@FXML
	private TextField txtComplemento;

	@FXML
	private ComboBox<String> cmbTipo;

	/**
	 * Mask listeners currently on txtNumero, kept so they can be detached; null until a masked
	 * type is first chosen.
	 */
	private ChangeListener<String> mascaraTelefone;
	private ChangeListener<Boolean> mascaraTelefoneFocus;

	private ContatoTelefoneTO contato;

	private Parent root;

	public ContatoTelefoneAddView() {
		this(new ContatoTelefoneTO());
	}

	/**
	 * openNode must run before init and setDados, which use the FXML-injected controls; a null
	 * contato is replaced with a new one in setDados.
	 */
	public ContatoTelefoneAddView(ContatoTelefoneTO contato) {

		openNode();
		this.contato = contato;

		init();
		setDados();
	}

	private void init() {

		// Only a change to a different non-null value reaches changeTipo. Because this is
		// registered before selectFirst, the initial selection already configures the mask and
		// hint.
		weak.addChangeListener(
			cmbTipo.getSelectionModel().selectedItemProperty(),
					new ChangeListener<String>() {
						@Override
						public void changed(ObservableValue<? extends String> observable, String oldValue,
								String newValue) {
							if (newValue == null) return;
							if (oldValue == null || !oldValue.equals(newValue))
								changeTipo(newValue);
						}
					});

		MaskFieldUtil.maxField(weak, txtNumero, 30);
		MaskFieldUtil.maxField(weak, txtComplemento, 30);

		TextFields.bindAutoCompletion(txtComplemento, ResStringStatics.getArrayTelefoneOperadora());

		ObservableList<String> olistTipo = FXCollections.observableArrayList(ResStringStatics.getArrayTelefoneTipo());
		cmbTipo.setItems(olistTipo);
		cmbTipo.getSelectionModel().selectFirst();

		EventUtils.filterComboBoxString(weak, cmbTipo);
	}

	/**
	 * Writes the current combo selection and both texts into the held TO and returns that same
	 * instance, so the caller's object is changed.
	 */
	public ContatoTelefoneTO getContato() {

		contato.setTipo(cmbTipo.getSelectionModel().getSelectedItem());
		contato.setNumero(txtNumero.getText());
		contato.setComplemento(txtComplemento.getText());

		return contato;
	}

	private void setDados() {

		if (contato == null)
			contato = new ContatoTelefoneTO();

		// changeTipo is called explicitly because reselecting the item that selectFirst already
		// chose fires no change event.
		if (!TextUtils.isEmpty(contato.getTipo())) {
			changeTipo(contato.getTipo());
			cmbTipo.getSelectionModel().select(contato.getTipo());
		}

		// The stored number is shown through Mask.telefoneCelular.
		if (!TextUtils.isEmpty(contato.getNumero()))
			txtNumero.setText(Mask.telefoneCelular(contato.getNumero()));

		if (!TextUtils.isEmpty(contato.getComplemento()))
			txtComplemento.setText(contato.getComplemento());
	}

	/**
	 * Mobile, home, work and both fax types install the mask; radio and pager remove it. The hint
	 * reads "operadora" for mobile, "ramal" for work and "complemento" for the rest; an unmatched
	 * type changes nothing.
	 */
	private void changeTipo(String tipo) {
		if (ResTipoTelefone.isCelular(tipo)) {
			addMaskTelefone();
			txtComplemento.setPromptText(Res.getString("operadora"));
		} else if (ResTipoTelefone.isResidencia(tipo)) {
			addMaskTelefone();
			txtComplemento.setPromptText(Res.getString("complemento"));
		} else if (ResTipoTelefone.isTrabalho(tipo)) {
			addMaskTelefone();
			txtComplemento.setPromptText(Res.getString("ramal"));
		} else if (ResTipoTelefone.isFaxCasa(tipo)) {
			addMaskTelefone();
			txtComplemento.setPromptText(Res.getString("complemento"));
		} else if (ResTipoTelefone.isFaxTrabalho(tipo)) {
			addMaskTelefone();
			txtComplemento.setPromptText(Res.getString("complemento"));
		} else if (ResTipoTelefone.isRadio(tipo)) {
			removeMaskTelefone();
			txtComplemento.setPromptText(Res.getString("complemento"));
		} else if (ResTipoTelefone.isPager(tipo)) {
			removeMaskTelefone();
			txtComplemento.setPromptText(Res.getString("complemento"));
		}
	}

	/**
	 * Removes the previous listeners first, so repeated switches between masked types keep at most
	 * one pair attached.
	 */
	private void addMaskTelefone() {
		if (mascaraTelefone != null) {
			txtNumero.textProperty().removeListener(mascaraTelefone);
		}
		if (mascaraTelefoneFocus != null) {
			txtNumero.focusedProperty().removeListener(mascaraTelefoneFocus);
		}
		// The fields keep these exact listener instances so removeListener can find them later.
		mascaraTelefone = MaskFieldUtil.telefoneFieldListener(txtNumero);
		mascaraTelefoneFocus = MaskFieldUtil.telefoneFieldListenerFocus(txtNumero);

		txtNumero.textProperty().addListener(mascaraTelefone);
		txtNumero.focusedProperty().addListener(mascaraTelefoneFocus);
	}

	/**
	 * Leaves the fields set; removing listeners that are no longer attached has no effect.
	 */
	private void removeMaskTelefone() {
		if (mascaraTelefone != null) {
			txtNumero.textProperty().removeListener(mascaraTelefone);
		}
		if (mascaraTelefoneFocus != null) {
			txtNumero.focusedProperty().removeListener(mascaraTelefoneFocus);
		}
	}

	public void setDelete(OnDelete delete) {
		this.delete = delete;
	}

	/**
	 * Handler for the remove button. It passes no data, so the owner must already know which row
	 * the callback belongs to.
	 */
	@FXML
	protected void remover(ActionEvent event) {
		if (delete != null)
			delete.onAction();
	}

	/**
	 * A load failure surfaces as an unchecked exception from the constructor.
	 */
	private void openNode() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("utils/contato_phone_add.fxml");
		fxmlLoader.setController(this);
		try {
			root = (Parent) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public Parent getRoot() {
		return root;
	}

	public interface OnDelete {
		public void onAction();
	}

}
