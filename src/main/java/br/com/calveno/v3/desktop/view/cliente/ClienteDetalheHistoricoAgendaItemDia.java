/*
 * Holds the view-data model used by the history tree, nested as day, then appointments, then
 * services, and filled by the history screen's search task. The day row view shows the date, the
 * status text and a status style class. It shows one appointment's hour, employee and services
 * inline only when the day has exactly one appointment. When a day has several, those labels are
 * hidden, because each appointment is shown as its own child row.
 */
package br.com.calveno.v3.desktop.view.cliente;

import br.com.calveno.v3.desktop.res.ResAgenda;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;

public class ClienteDetalheHistoricoAgendaItemDia {

  /**
   * Value stored in a day tree node. agendas lists that day's appointments in the order the search
   * returned them.
   */
  static class ClienteHistoricoAgendaViewDataDia {
    public Date data;

    public String status;

    public ArrayList<ClienteHistoricoAgendaViewDataAgenda> agendas = new ArrayList<ClienteHistoricoAgendaViewDataAgenda>();

    public void addAgenda(ClienteHistoricoAgendaViewDataAgenda agenda) {
      agendas.add(agenda);
    }

    /**
     * True only for exactly one appointment, while oneMoreLine is true only for two or more. With
     * zero appointments both are false, so setData changes none of the detail labels.
     */
    public boolean oneLine() {
      if (agendas != null) {
        if (agendas.size() == 1) {
          return true;
        }
      }
      return false;
    }

    public boolean oneMoreLine() {
      if (agendas != null) {
        if (agendas.size() > 1) {
          return true;
        }
      }
      return false;
    }

    static class ClienteHistoricoAgendaViewDataAgenda {
      public Date hora;

      public String idFuncionario;

      public String funcionario;

      public ArrayList<ClienteHistoricoAgendaViewDataServico> servicos = new ArrayList<ClienteHistoricoAgendaViewDataServico>();

      public void addServico(ClienteHistoricoAgendaViewDataServico servico) {
        servicos.add(servico);
      }

      /**
       * Joins service names with ", " in list order. For example, services "Corte" and "Barba"
       * give "Corte, Barba", and an empty list gives "".
       */
      public String getServicosToString() {
        if (servicos != null) {
          String servicosToString = "";
          for (int x = 0; x < servicos.size(); x++) {
            ClienteHistoricoAgendaViewDataServico servico = servicos.get(x);
            if (!"".equals(servicosToString)) {
              servicosToString += ", ";
            }
            servicosToString += servico.servico;
          }
          return servicosToString;
        }
        return "";
      }

      /**
       * One service of an appointment; only servico is used for display.
       */
      static class ClienteHistoricoAgendaViewDataServico {
        public String idServico;

        public String servico;
      }
    }
  }

  // ------------- COMPONENTES -------------------------------------------------

  @FXML
  private Label txtData;

  @FXML
  private Label txtHora;

  @FXML
  private Label txtStatus;

  @FXML
  private Label txtFuncionario;

  @FXML
  private Label txtServicos;

  // ------------- COMPONENTES -------------------------------------------------

  private Parent pageContent;

  public ClienteDetalheHistoricoAgendaItemDia() {

    FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("cliente/cliente_detalhe_historico_agenda_item_dia.fxml");
    fxmlLoader.setController(this);

    try {
      pageContent = fxmlLoader.load();
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Called again each time a recycled cell shows another day, so every label and style it sets
   * must be reset here.
   */
  public void setData(ClienteHistoricoAgendaViewDataDia data) {
    txtData.setText(DataHoraUtils.dateToString(data.data));
    txtStatus.setText(ResAgenda.getStatusDescricao(data.status));
    // A view e reaproveitada entre celulas, limpa o estilo do status anterior
    txtStatus.getStyleClass().removeAll("agenda-confirmada", "agenda-cancelada", "agenda-concluida");
    // Only these three status codes get a style class; any other status keeps the plain label
    // style.
    if ("CONFIRMADO".equals(data.status)) {
      txtStatus.getStyleClass().add("agenda-confirmada");
    } else if ("CANCELADO".equals(data.status)) {
      txtStatus.getStyleClass().add("agenda-cancelada");
    } else if ("CONCLUIDO".equals(data.status)) {
      txtStatus.getStyleClass().add("agenda-concluida");
    }
    if (data.oneLine()) {
      ClienteHistoricoAgendaViewDataDia.ClienteHistoricoAgendaViewDataAgenda agenda = data.agendas.get(0);
      txtHora.setVisible(true);
      txtHora.setText(DataHoraUtils.timeToString(agenda.hora));
      txtFuncionario.setVisible(true);
      txtFuncionario.setText(agenda.funcionario);
      txtServicos.setVisible(true);
      txtServicos.setText(agenda.getServicosToString());
    }
    if (data.oneMoreLine()) {
      // With several appointments the details would be ambiguous, so they are hidden and the child
      // rows show them instead.
      txtHora.setVisible(false);
      txtFuncionario.setVisible(false);
      txtServicos.setVisible(false);
    }
  }

  public Parent getPageContent() {
    return pageContent;
  }

}
