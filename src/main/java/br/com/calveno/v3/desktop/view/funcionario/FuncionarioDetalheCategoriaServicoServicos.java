/*
 * Shows, for one employee and one service category, a table of the category's services with a
 * checkbox on each row, where a ticked box means the service is not on the employee's exception
 * list. A background task loads the services and the exception ids, builds one row object per
 * service and hands the rows to the table through a filtered and sorted list driven by the search
 * field. Ticking or unticking a box updates the row at once and starts a second task that removes
 * or stores the exception, undoing the change when that task fails or answers anything other than
 * true.
 */
package br.com.calveno.v3.desktop.view.funcionario;

import br.com.calveno.v3.desktop.modelo.Funcionario;
import br.com.calveno.v3.desktop.modelo.Servico;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.top.ServicoTOP;
import br.com.calveno.v3.desktop.obj.ServicoUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResCategoriaServico;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.NoContentRecarregar;
import br.com.calveno.v3.desktop.view.utils.PanelNoContent;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;

import java.io.IOException;
import java.util.ArrayList;

import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.util.Callback;

public class FuncionarioDetalheCategoriaServicoServicos {

  // <editor-fold defaultstate="collapsed" desc=" Tasks ">
  class AlterandoExcecao extends Task<Boolean> {

    private ServicoExcecaoView servico;
    private boolean executa;

    public AlterandoExcecao(ServicoExcecaoView servico, boolean executa) {
      this.servico = servico;
      this.executa = executa;
    }
    
    @Override
    protected Boolean call() throws Exception {
      Funcionario dao = new Funcionario();

      if (executa) {
        return dao.removerCategoriaServicoExcecao(funcionario, servico.getServico());
      }
      
      return dao.cadastrarCategoriaServicoExcecao(funcionario, servico.getServico());
    }

    @Override
    protected void failed() {
      super.failed();
      // The report carries the employee id, the service id and the requested value, so it shows
      // which change failed.
      ExceptionView.relatar(getException(),
          FuncionarioDetalheCategoriaServicoServicos.class.getName(),
          "Alterou a execeção de um servico na area de atuação. ",
          new StringBuilder("Funcionario ")
          .append(funcionario.getId()).append(" //// ")
          .append("Serviço ").append(servico.getServico().getId()).append(" /// ")
          .append("Value ").append(executa).toString()
      );
    }

  }

  /**
   * The constructor runs on the thread that calls loadBD, so its placeholder and listener steps
   * act on the table there, while call runs on the new thread started in loadBD.
   */
  class BuscandoServicos extends Task<ArrayList<ServicoExcecaoView>> {

    public BuscandoServicos() {
      tblServicos.setPlaceholder(progress);
      // Disposes what the WeakAdapter holds under the "pesquisa" key, the same key succeeded uses
      // to register the search-field listener for the new rows.
      weak.dispose("pesquisa");
    }

    @Override
    protected ArrayList<ServicoExcecaoView> call() throws Exception {
      Servico dao = new Servico();
      ServicoTOP pesquisa = new ServicoTOP();
      pesquisa.setCategoria(categoria);

      ArrayList<ServicoTO> listaServicos = dao.pesquisar(pesquisa);
      Funcionario daoFunc = new Funcionario();
      ArrayList<String> excecoes = daoFunc.getCategoriasServicoExcecao(funcionario);
      ArrayList<ServicoExcecaoView> servicos = new ArrayList<>();

      // Every service starts as executed; the next loop turns off only those whose id appears in
      // the exception list.
      for (ServicoTO servico : listaServicos) {
        ServicoExcecaoView excecao = new ServicoExcecaoView();
        excecao.setServico(servico);
        excecao.setExecuta(true);
        servicos.add(excecao);
      }

      // Example: services A, B and C with exceptions [B] end as A true, B false and C true. An id
      // that matches no service is ignored, and break stops at the first row with that id.
      for (String idServico : excecoes) {
        for (ServicoExcecaoView servico : servicos) {
          if (servico.getServico() != null && servico.getServico().getId() != null
              && servico.getServico().getId().equals(idServico)) {
            servico.setExecuta(false);
            break;
          }
        }
      }

      return servicos;
    }

    @Override
    protected void succeeded() {
      super.succeeded();
      ArrayList<ServicoExcecaoView> result = getValue();
      // A null list is handled like a failure and offers the reload panel. An empty list instead
      // leaves the table empty, so the noContent panel shows.
      if (result == null) {
        tblServicos.setPlaceholder(reload);
      } else {
        tblServicos.setPlaceholder(noContent);
        observableList.clear();
        observableList.addAll(result);

        // Rows start unfiltered. The predicate is replaced on every text change, and rows without
        // a ServicoTO stay hidden once the text has changed at least once.
        filteredData = new FilteredList<>(observableList, p -> true);
        weak.addChangeListener("pesquisa", txtPesquisa.textProperty(),
            (ObservableValue<? extends String> observable,
                String oldValue, String newValue) -> {
              filteredData.setPredicate(
                  (servico) -> {
                    if (servico.getServico() != null) {
                      if (TextUtils.contains(servico.getServico().getNome(), newValue)) {
                        return true;
                      }
                    }
                    return false;
                  });
            });

        SortedList<ServicoExcecaoView> sortedData = new SortedList<>(filteredData);
        tblServicos.setItems(sortedData);
      }

    }

    @Override
    protected void failed() {
      super.failed();
      // The first failure only swaps in the reload panel. From the second failure on, with errors
      // at 2, 3 and so on, the exception is also reported, and the counter is never reset.
      errors++;
      if (errors > 1) {
        ExceptionView.relatar(getException(), FuncionarioDetalheCategoriaServicoServicos.class.getName());
      }

      tblServicos.setPlaceholder(reload);
    }

  }
// </editor-fold>

  // <editor-fold defaultstate="collapsed" desc=" Atributos ">
  private WeakAdapter weak = new WeakAdapter();

  /**
   * These are the placeholders swapped into the table: progress while loading, noContent when the
   * visible list is empty, and reload after a failed or null load.
   */
  private Node noContent;
  private ProgressIndicator progress;

  private Node reload;

  @FXML
  private Label txtTitulo;
  @FXML
  private TextField txtPesquisa;

  @FXML
  private TableView<ServicoExcecaoView> tblServicos;
  private TableColumn<ServicoExcecaoView, Boolean> colExecuta;
  private TableColumn<ServicoExcecaoView, ServicoTO> colServico;

  /**
   * Holds every loaded row; filteredData wraps it and is rebuilt on each successful load.
   */
  private ObservableList<ServicoExcecaoView> observableList;
  private FilteredList<ServicoExcecaoView> filteredData;

  private Parent root;

  private FuncionarioTO funcionario;
  private String categoria;

  private int errors = 0;
  // </editor-fold>

  public FuncionarioDetalheCategoriaServicoServicos(FuncionarioTO funcionario, String categoria) {

    this.funcionario = funcionario;
    this.categoria = categoria;

    FXMLLoader fxmlLoader
        = BubbleFXMLLoader.getFxmlLoader("funcionario/funcionario_detalhe_categoria_servico_servicos.fxml");
    // The controller is set before load so the @FXML fields are injected; init, initTable and
    // initDados all use those fields, so they must run after the load.
    fxmlLoader.setController(this);

    try {
      root = (Parent) fxmlLoader.load();
    } catch (IOException ex) {
      // A missing or broken FXML file surfaces as an unchecked exception from the constructor.
      throw new RuntimeException(ex);
    }

    init();
    initTable();
    initDados();
  }

  public Parent getRoot() {
    return root;
  }

  public void initDados() {

    txtTitulo.setText(ResCategoriaServico.getDescricao(categoria));

  }

  private void init() {

    noContent
        = new PanelNoContent(
            Res.getClasspathImage("no_content_servico.png"), "",
            Res.getString("nenhum_servico_categoria_vinculado")
        )
        .getRoot();

    progress = ResGraphic.getProgressPesquisa();

    // The reload panel calls loadBD again, which repeats the whole search from the start.
    reload = new NoContentRecarregar() {
      @Override
      protected void reload(ActionEvent event) {
        super.reload(event);
        loadBD();
      }
    }.getRoot();

    loadBD();

    observableList = FXCollections.observableArrayList();

  }

  private void loadBD() {
    // Clearing the items first hides the previous rows, so the progress placeholder set by
    // BuscandoServicos is visible during the search.
    tblServicos.setItems(FXCollections.observableArrayList());

    BuscandoServicos task = new BuscandoServicos();
    Thread th = new Thread(task);
    th.start();
  }

  /**
   * Cells are reused across rows, so the handler reads the current row item on each click rather
   * than keeping one.
   */
  private class ColExecuta extends TableCell<ServicoExcecaoView, Boolean> {

    CheckBox chck = new CheckBox();

    public ColExecuta() {
      chck.setOnAction(weak.addEventHandler(
          (ActionEvent event) -> {
            ServicoExcecaoView servico = getTableRow().getItem();
            if (servico == null) {
              return;
            }
            boolean newValue = chck.isSelected();
            // The row changes before the database answers, so the table shows the new state at
            // once.
            servico.setExecuta(newValue);
            AlterandoExcecao task = new AlterandoExcecao(servico, newValue);
            // The DAO answers false when nothing was stored; that and a failure put the old value back.
            EventHandler<WorkerStateEvent> desfazer = e -> {
              if (!Boolean.TRUE.equals(task.getValue())) {
                servico.setExecuta(!newValue);
                // The checkbox is touched only while this cell still shows the same row, because
                // by the time the task ends the cell may have been reused for another service
                // whose box must not change.
                if (getTableRow() != null && getTableRow().getItem() == servico) {
                  chck.setSelected(!newValue);
                }
              }
            };
            task.setOnSucceeded(desfazer);
            task.setOnFailed(desfazer);
            Thread th = new Thread(task);
            th.start();
          }
      ));

      weak.addChangeListener("pesquisa", chck.selectedProperty(),
          (ObservableValue<? extends Boolean> observable,
              Boolean oldValue,
              Boolean newValue) -> {
          });
    }

    /**
     * PropertyValueFactory reads isExecuta into a value that is not observable, so setExecuta
     * alone does not redraw the cell; that is why the undo path sets the checkbox directly.
     */
    @Override
    public void updateItem(Boolean item, boolean empty) {
      super.updateItem(item, empty);
      if (empty || item == null) {
        setGraphic(null);
        setText(null);
      } else {
        chck.setSelected(item);
        setGraphic(chck);
      }
    }

  }

  private void initTable() {

    colExecuta = new TableColumn("");
    colExecuta.setMinWidth(20);
    colExecuta.setMaxWidth(40);
    // The lookup is by name and finds isExecuta. Renaming it in ServicoExcecaoView would leave
    // this column empty without a compile error.
    colExecuta.setCellValueFactory(new PropertyValueFactory("executa"));
    colExecuta.setCellFactory(new Callback<TableColumn<ServicoExcecaoView, Boolean>, TableCell<ServicoExcecaoView, Boolean>>() {
      @Override
      public TableCell<ServicoExcecaoView, Boolean> call(TableColumn<ServicoExcecaoView, Boolean> param) {
        return new ColExecuta();
      }
    });

    colServico = new TableColumn(Res.getString("servico"));
    // This column likewise depends on the getServico name.
    colServico.setCellValueFactory(new PropertyValueFactory("servico"));
    colServico.setCellFactory(new Callback<TableColumn<ServicoExcecaoView, ServicoTO>, TableCell<ServicoExcecaoView, ServicoTO>>() {
      @Override
      public TableCell<ServicoExcecaoView, ServicoTO> call(TableColumn<ServicoExcecaoView, ServicoTO> param) {
        TableCell<ServicoExcecaoView, ServicoTO> cell = new TableCell<ServicoExcecaoView, ServicoTO>() {
          @Override
          public void updateItem(ServicoTO item, boolean empty) {
            super.updateItem(item, empty);
            if (empty || item == null) {
              setText(null);
              setGraphic(null);
              return;
            }

            // The shown text comes from ServicoUtils.getNome, while the search filter matches
            // getNome on the ServicoTO itself.
            setText(ServicoUtils.getNome(item));
          }
        };
        return cell;
      }
    });

    // Columns are added in code, with the checkbox column first.
    tblServicos.getColumns().addAll(colExecuta, colServico);
  }

  /**
   * Row model for the table. It holds no JavaFX properties, so a change shows only when a cell is
   * redrawn or its control is set by hand.
   */
  public static class ServicoExcecaoView {

    private ServicoTO servico;
    private boolean executa;

    public void setExecuta(boolean executa) {
      this.executa = executa;
    }

    public void setServico(ServicoTO servico) {
      this.servico = servico;
    }

    public ServicoTO getServico() {
      return servico;
    }

    public boolean isExecuta() {
      return executa;
    }

  }

}
