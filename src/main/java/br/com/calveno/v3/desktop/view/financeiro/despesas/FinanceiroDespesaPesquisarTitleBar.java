/*
 * Search title bar for expenses, loaded from its own FXML with this object acting as controller,
 * so the @FXML fields are injected during load. It offers a type combo and a "somente aberto"
 * checkbox, and changing the type shows the checkbox for boleto and hides it for conta fixa.
 * Callers read the selection through getTipo, which converts the displayed item to a type code,
 * and through getSomenteAberto, or they take the controls themselves.
 */
package br.com.calveno.v3.desktop.view.financeiro.despesas;

import br.com.calveno.v3.desktop.res.ResDespesa;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.HBox;

public class FinanceiroDespesaPesquisarTitleBar {

	protected WeakAdapter weak = new WeakAdapter();
	@FXML private ComboBox<String> cmbTipo;
	@FXML private CheckBox chckSomenteAberto;
	private HBox root;
	
	public FinanceiroDespesaPesquisarTitleBar() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("financeiro/financeiro_despesa_title_bar.fxml");
        // The controller must be set before load(), or the @FXML fields stay null and init fails.
        fxmlLoader.setController(this);

        try {
            root = (HBox)fxmlLoader.load();
        } catch (IOException e) {
            // A missing or broken FXML is rethrown unchecked, so the constructor itself fails.
            throw new RuntimeException(e);
        }
		
		init();
	}
	
	private void init() {
		ObservableList<String> tipos = FXCollections.observableArrayList(ResDespesa.getTipos());
		cmbTipo.setItems(tipos);
		// The listener is attached after this selection, so changeTipo does not run for the
		// initial item, and the checkbox keeps its FXML visibility.
		cmbTipo.getSelectionModel().select(0);
		
		weak.addChangeListener(cmbTipo.getSelectionModel().selectedItemProperty(), new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				changeTipo(ResDespesa.getTipoCodigo(newValue));
			}
		});
	}
	
	/**
	 * Codes that are neither boleto nor conta fixa leave the checkbox visibility unchanged.
	 */
	protected void changeTipo(String newValue) {
		if(ResDespesa.isBoleto(newValue))
			chckSomenteAberto.setVisible(true);
		else if(ResDespesa.isContaFixa(newValue))
			chckSomenteAberto.setVisible(false);
	}
	
	public Parent getRoot() {
		return root;
	}
	
	public ComboBox<String> getTipoCombo() {
		return cmbTipo;
	}
	
	public CheckBox getCheckBoxSomenteAberto() {
		return chckSomenteAberto;
	}

	/**
	 * Converts the displayed item with getTipoCodigo, the non-view variant also used to fill the
	 * combo.
	 */
	public String getTipo() {
		return ResDespesa.getTipoCodigo(cmbTipo.getSelectionModel().getSelectedItem());
	}
	
	public boolean getSomenteAberto() {
		return chckSomenteAberto.isSelected();
	}
}
