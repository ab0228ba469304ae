/*
 * Loads a single client row from FXML, with itself as controller, and shows that client's name,
 * observation and 50x50 rounded profile photo; reset clears all three.
 */
package br.com.calveno.v3.desktop.view.cliente;

import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.obj.FotoUtils;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ImagePerfilPessoa;
import br.com.calveno.v3.desktop.view.utils.ImageUtils;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;

public class ClientePesquisarItem {

    @FXML private Label txtNome,txtObservacao;
    @FXML private ImageView panelFotoPerfil;
	
	private Parent pageContent; 
	
	public ClientePesquisarItem() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("cliente/cliente_pesquisar_clientes_item.fxml");
	    // The controller must be set before load so the @FXML fields are injected, and init runs
	    // after load because those fields are null until then.
	    fxmlLoader.setController(this);

		
		try {
			pageContent = (Parent) fxmlLoader.load();
		} catch (IOException e) {
			// Load failures surface as an unchecked exception from the constructor.
			throw new RuntimeException(e);
		}

        init();
	}

    private void init(){
        panelFotoPerfil.setFitHeight(50);
        panelFotoPerfil.setFitWidth(50);
        ImageUtils.configRoundCorner(panelFotoPerfil, 50);
    }

	public void setData(ClienteTO data) {
        txtNome.setText(data.getNome());
        txtObservacao.setText(data.getObservacao());

        // The photo is passed through FotoUtils.get50x50 before being shown at 50 by 50.
        ImagePerfilPessoa.setSimpleImage(panelFotoPerfil, FotoUtils.get50x50(data.getFotoPerfil()), 50, 50, 50);
	}

    public void reset() {
        txtNome.setText("");
        txtObservacao.setText("");

        // Passing null clears the photo in the same 50 by 50 frame.
        ImagePerfilPessoa.setSimpleImage(panelFotoPerfil, null, 50, 50, 50);
    }
	
	public Parent getPageContent() {
		return pageContent;
	}

}
