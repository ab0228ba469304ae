/*
 * Loads a compact list row from FXML showing a promotion's name and its discount followed by "
 * OFF".
 */
package br.com.calveno.v3.desktop.view.servico;

import br.com.calveno.v3.desktop.modelo.to.ServicoPromocaoTO;
import br.com.calveno.v3.desktop.res.ResServicoPromocao;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;

public class ServicoPromocaoItemList {
	@FXML
	private Label txtNome;
	@FXML
	private Label txtValor;

	private Parent root;

	public ServicoPromocaoItemList() {
		// The controller is set before load so the two @FXML labels exist when setData runs; a
		// failed load is rethrown unchecked.
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("servico/servico_promocao_item_list.fxml");
		fxmlLoader.setController(this);
		try {
			root = fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The value is formatted as a percentage or as a currency amount according to the type; for a
	 * type matching neither check, txtValor is left unchanged.
	 */
	public void setData(ServicoPromocaoTO data) {
		txtNome.setText(data.getNome());
		if (ResServicoPromocao.isPorcentagem(data.getTipo())) {
			txtValor.setText(NumberUtils.percentToString(data.getValor()) + " OFF");
		} else if (ResServicoPromocao.isValor(data.getTipo())) {
			txtValor.setText(NumberUtils.realToString(data.getValor()) + " OFF");
		}
	}

	public Parent getRoot() {
		return root;
	}
}
