/*
 * Loads the title bar's FXML with this object as controller and keeps the loaded HBox as root. The
 * injected search field is exposed so the owning screen can bind or listen to it.
 */
package br.com.calveno.v3.desktop.view.servico;

import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;

public class ServicoPromocaoTitleBar {

  @FXML private TextField txtPesquisar;
  
  private HBox root;

  public ServicoPromocaoTitleBar() {
    FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("servico/servico_promocao_title_bar.fxml");
    fxmlLoader.setController(this);
    try {
      // Assignment needs the FXML root element to be an HBox, or the cast fails.
      root = fxmlLoader.load();
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  public Parent getRoot() {
    return root;
  }

  public TextField getTxtPesquisar() {
    return txtPesquisar;
  }
  
}
