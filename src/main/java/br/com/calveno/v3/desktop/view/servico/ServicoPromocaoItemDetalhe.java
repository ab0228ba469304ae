/*
 * Loads a detail card from FXML and fills its labels from one promotion: the name, the creation
 * date, the target and description text built by ResServicoPromocao, and the value formatted
 * according to the discount type.
 */
package br.com.calveno.v3.desktop.view.servico;

import br.com.calveno.v3.desktop.modelo.to.ServicoPromocaoTO;
import br.com.calveno.v3.desktop.res.ResServicoPromocao;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;

public class ServicoPromocaoItemDetalhe {
	@FXML
	private Label txtNome;
	@FXML
	private Label txtCadastrado;
	@FXML
	private Label txtAlvo;
	@FXML
	private Label txtDescricao;
	@FXML
	private Label txtValor;

	private Parent root;

	public ServicoPromocaoItemDetalhe() {
		// The controller is set before load so the @FXML labels are injected; a failed load is
		// rethrown unchecked.
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("servico/servico_promocao_item_detalhe.fxml");
		fxmlLoader.setController(this);
		try {
			root = fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * data must not be null, since its getters are called directly; for a type that is neither
	 * percentage nor value, txtValor keeps its previous text.
	 */
	public void setData(ServicoPromocaoTO data) {
		txtNome.setText(data.getNome());
		txtCadastrado.setText(DataHoraUtils.dateToString(data.getCadastrado()));
		txtAlvo.setText(ResServicoPromocao.getAlvo(data));
		txtDescricao.setText(ResServicoPromocao.getDetalhe(data));
		if (ResServicoPromocao.isPorcentagem(data.getTipo())) {
			txtValor.setText(NumberUtils.percentToString(data.getValor()));
		} else if (ResServicoPromocao.isValor(data.getTipo())) {
			txtValor.setText(NumberUtils.realToString(data.getValor()));
		}
	}

	public Parent getRoot() {
		return root;
	}
}
