/*
 * Loads an email-contact form from FXML as a standalone root node and binds it to a
 * ContatoEmailTO. The constructor loads the FXML first so the injected fields exist before init
 * fills the type list. setDados then copies the object into the controls, and getContato later
 * copies the controls back into that same object.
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
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;

public class ContatoEmailAddPopup {

	protected WeakAdapter weak = new WeakAdapter();
	@FXML
	private TextField txtEmail;
	@FXML
	private ComboBox<String> cmbTipo;

	private ContatoEmailTO contato;
	private Parent root;

	public ContatoEmailAddPopup(){
		this(new ContatoEmailTO());
	}

	/**
	 * A null contato is replaced by a fresh object in setDados, so getContato never works on null.
	 */
	public ContatoEmailAddPopup(ContatoEmailTO contato){
		openNode();
		this.contato = contato;
		init();
		setDados();
	}

	private void init() {
		MaskFieldUtil.maxField(weak, txtEmail, 250);

		ObservableList<String> olistTipo = FXCollections.observableArrayList(ResStringStatics.getArrayEmailTipo());
		cmbTipo.setItems(olistTipo);
		// The first type is the default. setDados overrides it only when the contact already has a
		// type.
		cmbTipo.getSelectionModel().selectFirst();

		EventUtils.filterComboBoxString(weak, cmbTipo);
	}

	/**
	 * Writes into and returns the same instance on every call.
	 */
	public ContatoEmailTO getContato(){
		contato.setTipo(cmbTipo.getSelectionModel().getSelectedItem());
		contato.setEmail(txtEmail.getText());
		return contato;
	}

	private void setDados() {
		if (contato == null)
			contato = new ContatoEmailTO();

		if (!TextUtils.isEmpty(contato.getTipo()))
			cmbTipo.getSelectionModel().select(contato.getTipo());
		// Empty values leave the control as init set it.
		if (!TextUtils.isEmpty(contato.getEmail()))
			txtEmail.setText(contato.getEmail());
	}

	private void openNode() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("utils/contato_email_add_dialog.fxml");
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

}
