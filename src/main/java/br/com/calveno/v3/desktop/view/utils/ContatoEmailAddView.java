/*
 * Builds one editable email-contact row from FXML with a type selector, an email field limited to
 * 250 characters and a remove button. Construction loads the FXML, fills the types and copies the
 * given ContatoEmailTO into the controls. getContato copies them back into that same object. The
 * remove handler only calls the OnDelete callback set by the owner, which must take the row off
 * screen itself.
 */
package br.com.calveno.v3.desktop.view.utils;

import br.com.calveno.v3.desktop.modelo.to.ContatoEmailTO;
import br.com.calveno.v3.desktop.res.ResStringStatics;
import br.com.calveno.v3.desktop.utils.EventUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;

public class ContatoEmailAddView {

	private WeakAdapter weak = new WeakAdapter();
	private OnDelete delete;
	@FXML
	private TextField txtEmail;
	@FXML
	private ComboBox<String> cmbTipo;

	private ContatoEmailTO contato;
	private Parent root;

	public ContatoEmailAddView(){
		this(new ContatoEmailTO());
	}

	/**
	 * openNode must run first because init and setDados use the fields that FXML injects.
	 */
	public ContatoEmailAddView(ContatoEmailTO contato){
		openNode();
		this.contato = contato;
		init();
		setDados();
	}

	private void init() {
		MaskFieldUtil.maxField(weak, txtEmail, 250);

		ObservableList<String> olistTipo = FXCollections.observableArrayList(ResStringStatics.getArrayEmailTipo());
		cmbTipo.setItems(olistTipo);
		cmbTipo.getSelectionModel().selectFirst();

		EventUtils.filterComboBoxString(weak, cmbTipo);
	}

	public ContatoEmailTO getContato(){
		contato.setTipo(cmbTipo.getSelectionModel().getSelectedItem());
		contato.setEmail(txtEmail.getText());
		return contato;
	}

	/**
	 * A null contact becomes an empty one. Non-empty type and email values replace the defaults
	 * chosen in init, while empty ones leave those defaults in place.
	 */
	private void setDados() {
		if (contato == null)
			contato = new ContatoEmailTO();

		if (!TextUtils.isEmpty(contato.getTipo()))
			cmbTipo.getSelectionModel().select(contato.getTipo());
		if (!TextUtils.isEmpty(contato.getEmail()))
			txtEmail.setText(contato.getEmail());
	}

	public void setDelete(OnDelete delete){
		this.delete = delete;
	}

	/**
	 * Does nothing until setDelete has supplied a callback.
	 */
	@FXML
	protected void remover(final ActionEvent event) {

		if (delete != null)
			delete.onAction();
	}

	private void openNode() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("utils/contato_email_add.fxml");
		fxmlLoader.setController(this);
		try {
			root = fxmlLoader.load();

		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}

	public Parent getRoot() {
		return root;
	}

	public static interface OnDelete{
		public void onAction();
	}
}
