/*
 * Shows a client's appointment history as a tree of days, loaded on a background thread. setData
 * stores the client, clears the old tree and the empty-state panel, cancels any earlier search and
 * starts a BuscandoAgendas task, whose running state drives the progress indicator. The task
 * fetches the client's appointments, groups them into one node per formatted date, and adds child
 * rows only to days with more than one appointment. succeeded() then installs the tree with its
 * cell factory, or shows the empty panel when no day was built. The fetched list is also kept in
 * agendas for the print action, and onClosed cancels a search that is still running.
 */
package br.com.calveno.v3.desktop.view.cliente;

import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.Agenda;
import br.com.calveno.v3.desktop.modelo.to.AgendaTO;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.top.AgendaTOP;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.cliente.ClienteDetalheHistoricoAgendaItemDia.ClienteHistoricoAgendaViewDataDia;
import br.com.calveno.v3.desktop.view.cliente.ClienteDetalheHistoricoAgendaItemDia.ClienteHistoricoAgendaViewDataDia.ClienteHistoricoAgendaViewDataAgenda;
import br.com.calveno.v3.desktop.view.cliente.ClienteDetalheHistoricoAgendaItemDia.ClienteHistoricoAgendaViewDataDia.ClienteHistoricoAgendaViewDataAgenda.ClienteHistoricoAgendaViewDataServico;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.BPrintUtils;
import br.com.calveno.v3.desktop.view.utils.BPrintUtils.DoProcessPrint;
import br.com.calveno.v3.desktop.view.utils.PanelNoContent;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.layout.StackPane;
import javafx.util.Callback;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class ClienteDetalheHistoricoAgenda {

  /**
   * Background search for one client. call() runs on the worker thread started by setData and
   * builds the whole tree there. succeeded() and failed() run on the JavaFX thread, so they are
   * the only parts that touch the screen's controls and fields.
   */
  class BuscandoAgendas extends Task<TreeItem<Object>> {

    private ArrayList<AgendaTO> resultado;

    @Override
    protected TreeItem<Object> call() throws Exception {

      // Preparando pesquisa
      AgendaTOP pesquisa = new AgendaTOP();
      // Reads the enclosing screen's cliente at the moment the task runs, which is the client
      // passed to the setData call that started it.
      pesquisa.setCliente(cliente);
      pesquisa.setTipo("CLIENTE");

      // Criando controller
      Agenda agendaDAO = new Agenda();
      // Copied to the field in succeeded() because print() reads the same list as the report data source.
      resultado = agendaDAO.pesquisar(pesquisa);

      // Criando a raiz da tree
      TreeItem<Object> rootNode = new TreeItem<Object>();

      // Populando as agendas
      HashMap<String, TreeItem<Object>> mapTreeDias = new HashMap<String, TreeItem<Object>>();
      // Appointments are grouped by the string from DataHoraUtils.dateToString, so entries whose
      // dates format the same share one day node. The map returns the node already created for
      // that key instead of adding a second one.
      TreeItem<Object> treeItemDia;
      ClienteHistoricoAgendaViewDataDia viewDataDia;
      for (AgendaTO agenda : resultado) {
        if (mapTreeDias.containsKey(DataHoraUtils.dateToString(agenda.getData()))) {
          treeItemDia = mapTreeDias.get(DataHoraUtils.dateToString(agenda.getData()));
          viewDataDia = (ClienteHistoricoAgendaViewDataDia) treeItemDia.getValue();
        } else {
          // A new day node takes its data and status from the first appointment seen for that
          // date; later appointments of the same day only add rows and never change the status
          // shown.
          viewDataDia = new ClienteHistoricoAgendaViewDataDia();
          viewDataDia.data = agenda.getData();
          viewDataDia.status = agenda.getStatus();
          treeItemDia = new TreeItem<Object>(viewDataDia);
          treeItemDia.setExpanded(true);
          rootNode.getChildren().add(treeItemDia);
          mapTreeDias.put(DataHoraUtils.dateToString(agenda.getData()), treeItemDia);
        }

        // Montando objeto de exibicao
        ClienteHistoricoAgendaViewDataAgenda viewDataAgenda = new ClienteHistoricoAgendaViewDataAgenda();
        viewDataAgenda.hora = agenda.getEntrada();
        viewDataAgenda.idFuncionario = agenda.getFuncionario().getId();
        viewDataAgenda.funcionario = agenda.getFuncionario().getNome();

        // Montando os servicos
        for (ServicoTO servico : agenda.getServicos()) {
          ClienteHistoricoAgendaViewDataServico viewDataServico = new ClienteHistoricoAgendaViewDataServico();
          viewDataServico.idServico = servico.getId();
          viewDataServico.servico = servico.getNome();
          viewDataAgenda.addServico(viewDataServico);
        }
        viewDataDia.addAgenda(viewDataAgenda);
      }

      // Criando os nodos filhos caso necessario
      for (TreeItem<Object> node : rootNode.getChildren()) {
        // Only days with two or more appointments get child nodes. A day with one appointment
        // stays a leaf and shows that appointment inline through the day cell. For example, a day
        // with 3 appointments gets 3 children, while a day with 1 gets none.
        ClienteHistoricoAgendaViewDataDia viewDataAgenda = (ClienteHistoricoAgendaViewDataDia) node.getValue();
        if (viewDataAgenda.agendas.size() > 1) {
          for (ClienteHistoricoAgendaViewDataAgenda viewData : viewDataAgenda.agendas) {
            TreeItem<Object> nodeFilho = new TreeItem<Object>(viewData);
            node.getChildren().add(nodeFilho);
          }
        }
      }

      return rootNode;
    }

    /**
     * Set to true by setData or onClosed just before cancel(). A task replaced by a newer search
     * therefore leaves the tree, the empty panel and the agendas field alone if its handlers still
     * run.
     */
    public boolean cancel = false;

    @Override
    protected void succeeded() {
      super.succeeded();
      if (cancel) return;
      agendas = resultado;
      TreeItem<Object> result = getValue();
      if (result == null) {
        Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
      } else {
        // A root with no day nodes means the search returned nothing, so the empty-state panel is
        // stacked into cont. setData removes it again before the next search.
        if (result.getChildren().size() == 0) {
          cont.getChildren().add(noContent);
        } else {
          treeAgenda.setRoot(result);
          // Every cell comes from TreeAgendaFactory, which picks a day view or an appointment view
          // according to the type of the tree item's value.
          treeAgenda.setCellFactory(new Callback<TreeView<Object>, TreeCell<Object>>() {
            @Override
            public TreeCell<Object> call(TreeView<Object> treeView) {
              return new TreeAgendaFactory();
            }
          });
        }
      }
    }

    @Override
    protected void failed() {
      super.failed();
      getException().printStackTrace();
      if (cancel) return;
      // Only DAO errors show a toast; any other exception is just printed.
      if (getException() instanceof ErrorDAOException) {
        Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
      }
    }
  }

  private WeakAdapter weak = new WeakAdapter();

  private ClienteTO cliente;

  /**
   * Built once in the constructor and reused; it is added to or removed from cont as searches
   * finish or start.
   */
  private Node noContent;

  // ------------- COMPONENTES ------------------------------------------------

  @FXML
  private TreeView<Object> treeAgenda;

  @FXML
  private ProgressIndicator progressAgenda;

  /**
   * Stays null until the first search succeeds, and is then replaced by the list from each later
   * successful search. print() builds its report data source from it.
   */
  private ArrayList<AgendaTO> agendas;

  @FXML
  private StackPane cont;

  // ------------- COMPONENTES ------------------------------------------------

  public ClienteDetalheHistoricoAgenda() {
    // The loader injects the @FXML fields into this instance while load() runs. That is why
    // progressAgenda can only be used after the try block.
    FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("cliente/cliente_detalhe_historico_agenda.fxml");
    fxmlLoader.setController(this);

    try {
      root = fxmlLoader.load();
    } catch (IOException e) {
      // A missing or broken layout file becomes an unchecked exception, so construction fails
      // instead of leaving null components.
      throw new RuntimeException(e);
    }

    noContent = new PanelNoContent(Res.getClasspathImage("no_content_historico_cliente.png"),
        Res.getString("nenhum_historico_de_agenda_cliente"),
        Res.getString("nenhum_historico_de_agenda_cliente_dica")).getRoot();

    // Hidden until setData binds its visibility to a running task.
    progressAgenda.setVisible(false);
  }

  private Parent root;

  public Parent getRoot() {
    return root;
  }

  private BuscandoAgendas taskPesquisa;

  /**
   * A null client does nothing at all: the current tree and any running search are left as they
   * are.
   */
  public void setData(ClienteTO cliente) {
    this.cliente = cliente;
    if (!BHObjectUtils.isNull(this.cliente)) {

      treeAgenda.setRoot(null);

      if (cont.getChildren().contains(noContent)) cont.getChildren().remove(noContent);

      // The flag must be set before cancel() so the old task's handlers ignore the result if it
      // still completes.
      if (taskPesquisa != null) {
        taskPesquisa.cancel = true;
        taskPesquisa.cancel();
      }

      taskPesquisa = new BuscandoAgendas();
      // The indicator follows only the newest task; it shows while that task runs and hides when
      // it ends.
      progressAgenda.visibleProperty().unbind();
      progressAgenda.visibleProperty().bind(taskPesquisa.runningProperty());

      // Each search gets its own plain thread, so the database query in call() never blocks the
      // JavaFX thread.
      Thread th = new Thread(taskPesquisa);
      th.start();
    }
  }

  /**
   * Tree cell that keeps at most one day view and one appointment view, each created the first
   * time it is needed and reused each time the cell gets a new item.
   */
  class TreeAgendaFactory extends TreeCell<Object> {

    ClienteDetalheHistoricoAgendaItemDia viewItemDia;

    ClienteDetalheHistoricoAgendaItemAgenda viewItemAgenda;

    public TreeAgendaFactory() {

    }

    @Override
    protected void updateItem(Object item, boolean empty) {
      super.updateItem(item, empty);
      // Cells are recycled by the TreeView, so an empty cell must drop the graphic it showed
      // before.
      if (item == null || empty) {
        setGraphic(null);
        return;
      }

      if (item instanceof ClienteHistoricoAgendaViewDataDia) {
        if (viewItemDia == null) viewItemDia = new ClienteDetalheHistoricoAgendaItemDia();
        viewItemDia.setData((ClienteHistoricoAgendaViewDataDia) item);
        setGraphic(viewItemDia.getPageContent());
        return;
      }

      if (item instanceof ClienteHistoricoAgendaViewDataAgenda) {
        if (viewItemAgenda == null) viewItemAgenda = new ClienteDetalheHistoricoAgendaItemAgenda();
        viewItemAgenda.setData((ClienteHistoricoAgendaViewDataAgenda) item);
        setGraphic(viewItemAgenda.getPageContent());
        return;
      }
    }
  }

  // ---------------- PRINT --------------------------------------------------

  /**
   * Imprimindo o relatório.
   * 
   */
  @FXML
  protected void print(ActionEvent e) {
    // The report receives the client as the "cliente" parameter. Its rows come from the agendas
    // list of the last successful search.
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("cliente", cliente);
    BPrintUtils.print("impressao/cliente_historico_agenda.jasper", params, new DoProcessPrint() {
      @Override
      public JRBeanCollectionDataSource getPrintData() {
        return new JRBeanCollectionDataSource(agendas);
      }
    });
  }

  // ------------- LIFECYCLE MANAGER ----------------------------------------

  public void onShow() {
    // Null implementation
  }

  public void onPause() {
    // Null implementation
  }

  /**
   * Cancels only a task that is still running; the flag keeps its late callbacks from changing the
   * screen.
   */
  public void onClosed() {
    // Cancelando a pesquisa em andamento
    if (taskPesquisa != null && taskPesquisa.isRunning()) {
      taskPesquisa.cancel = true;
      taskPesquisa.cancel();
    }
  }

}
