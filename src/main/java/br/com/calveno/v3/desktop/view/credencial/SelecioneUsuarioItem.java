/*
 * Builds one row of a user-selection list: the constructor loads the row layout with this object
 * as controller, setData fills the name, username and a 50x50 profile photo from a SalaoUsuarioTO,
 * and getPageContent returns the node to place in the list.
 */
package br.com.calveno.v3.desktop.view.credencial;

import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTO;
import br.com.calveno.v3.desktop.obj.FotoUtils;
import br.com.calveno.v3.desktop.res.ResUsuario;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ImagePerfilPessoa;

import java.awt.Dimension;
import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;

public class SelecioneUsuarioItem {
	
		@FXML
		private Label txtNome;
		@FXML
		private Label txtUsuario;
		@FXML
		private StackPane panelFotoPerfil;
		private Parent pageContent;
		
		public SelecioneUsuarioItem() {
			FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("credencial/selecione_usuario_item.fxml");
			fxmlLoader.setController(this);
			try {
				pageContent = (Parent) fxmlLoader.load();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		
		public void setData(SalaoUsuarioTO data){
			txtNome.setText(ResUsuario.getNome(data));
			txtUsuario.setText(data.getUsuario());
			
			// The photo is appended to the pane's children, not swapped in, so a second setData on
			// the same item stacks a second photo.
			ImagePerfilPessoa fotoPerfil = new ImagePerfilPessoa(FotoUtils.get50x50(data.getFoto()), new Dimension(50, 50));
			panelFotoPerfil.getChildren().add(fotoPerfil.getPageContent());
		}

		public Parent getPageContent() {
			return pageContent;
		}
	}
