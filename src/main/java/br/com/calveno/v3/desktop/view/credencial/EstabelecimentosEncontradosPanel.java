/*
 * Renders one found salon as a card with its photo, name, type and address. Clicking the card
 * stores that salon and opens the main view. The constructor only keeps the salon, so updateData
 * must be called before the card shows anything.
 */
package br.com.calveno.v3.desktop.view.credencial;

import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
import br.com.calveno.v3.desktop.obj.SalaoFotoUtils;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.main.ViewOut;
import br.com.calveno.v3.desktop.view.utils.ImageSalaoPerfil;

import java.awt.Dimension;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;

public class EstabelecimentosEncontradosPanel extends ViewOut {

	@FXML
	private StackPane panelFotoPerfil;
	@FXML
	private Label txtNome;
	@FXML
	private Label txtTipo;
	@FXML
	private Label txtEndereco;
	private SalaoTO salao;

	public EstabelecimentosEncontradosPanel(SalaoTO salao) {
		super("credencial/estabelecimentos_encontrados_panel.fxml");
		this.salao = salao;
	}

	public void updateData() {
		ImageSalaoPerfil fotoPerfil = new ImageSalaoPerfil();
		// The photo is requested at 100x100 and placed with a matching 100 by 100 size.
		fotoPerfil.setFoto(SalaoFotoUtils.get100x100(salao.getFotoPerfil()), new Dimension(100, 100));
		panelFotoPerfil.getChildren().add(fotoPerfil.getPageContent());
		txtNome.setText(salao.getNome());
		txtTipo.setText(salao.getTipo());
		txtEndereco.setText(salao.getEndereco());
	}

	@FXML
	protected void selecionarEstabelecimento(MouseEvent event) {
		// The clicked salon becomes the saved one before Main is shown.
		Main.saveNewSalao(salao);
		Main.show();
	}

}
