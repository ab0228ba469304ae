/*
 * Row shown under a day node for one appointment: it loads its FXML with itself as controller and
 * fills the hour, employee and comma-joined service labels from one appointment view-data object.
 */
package br.com.calveno.v3.desktop.view.cliente;

import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.view.cliente.ClienteDetalheHistoricoAgendaItemDia.ClienteHistoricoAgendaViewDataDia.ClienteHistoricoAgendaViewDataAgenda;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;

public class ClienteDetalheHistoricoAgendaItemAgenda {

  // ------------- COMPONENTES -----------------------------------------------

  @FXML
  private Label txtHora;

  @FXML
  private Label txtFuncionario;

  @FXML
  private Label txtServicos;

  // ------------- COMPONENTES -----------------------------------------------

  private Parent pageContent;

  public ClienteDetalheHistoricoAgendaItemAgenda() {

    FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("cliente/cliente_detalhe_historico_agenda_item_agenda.fxml");
    fxmlLoader.setController(this);

    try {
      // The loaded root is what the tree cell sets as its graphic through getPageContent.
      pageContent = fxmlLoader.load();
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Can be called many times on the same instance, since a tree cell reuses one view for each
   * appointment it displays.
   */
  public void setData(ClienteHistoricoAgendaViewDataAgenda data) {
    txtHora.setText(DataHoraUtils.timeToString(data.hora));
    txtFuncionario.setText(data.funcionario);
    txtServicos.setText(data.getServicosToString());
  }

  public Parent getPageContent() {
    return pageContent;
  }

}
