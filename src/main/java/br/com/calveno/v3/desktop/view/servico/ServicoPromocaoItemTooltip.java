/*
 * Builds a tooltip view from an FXML layout with this object set as its controller, so the two
 * labels exist only after the constructor's load. Call setData to write the item's name and its
 * detail text from ResServicoPromocao, then place the node returned by getRoot.
 */
package br.com.calveno.v3.desktop.view.servico;

import br.com.calveno.v3.desktop.modelo.to.ServicoPromocaoTO;
import br.com.calveno.v3.desktop.res.ResServicoPromocao;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;

public class ServicoPromocaoItemTooltip {

  @FXML private Label txtNome;
  @FXML private Label txtDescricao;
  
  private Parent root;
  
  public ServicoPromocaoItemTooltip() {
    FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("servico/servico_promocao_item_tooltip.fxml");
    fxmlLoader.setController(this);
    // A failed load is rethrown as an unchecked exception, so the constructor declares no
    // IOException and callers never get a half-built tooltip.
    try {
      root = fxmlLoader.load();
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  public void setData(ServicoPromocaoTO data) {
    // Requires the constructor's load to have injected both labels; data must not be null.
    txtNome.setText(data.getNome());
    txtDescricao.setText(ResServicoPromocao.getDetalhe(data));
  }

  public Parent getRoot() {
    return root;
  }
  
}
