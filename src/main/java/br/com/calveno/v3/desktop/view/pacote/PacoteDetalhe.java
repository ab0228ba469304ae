/*
 * Shows one package in detail: header labels for name, price, seller commission and group image,
 * and a table of the package's services with quantity, package price, the service's own price
 * struck through, and a discount label. The constructor loads the FXML with this object as
 * controller, then builds the placeholders and columns. setData clears the header, fills it and
 * calls loadBD, which runs a BuscandoServicos task on a new thread. That task reads the service
 * list already held in the PacoteTO, and its succeeded and failed handlers choose the table
 * placeholder. The edit and remove buttons from getActions report changes to the OnAction listener
 * given to setOnAction, and onClosed cancels a running task.
 */
package br.com.calveno.v3.desktop.view.pacote;

import br.com.calveno.v3.desktop.modelo.Pacote;
import br.com.calveno.v3.desktop.modelo.to.PacoteServicoTO;
import br.com.calveno.v3.desktop.modelo.to.PacoteTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResCategoriaServico;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.main.MainLoggedAction;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.MenuRightActionButton;
import br.com.calveno.v3.desktop.view.utils.NoContentRecarregar;
import br.com.calveno.v3.desktop.view.utils.PanelNoContent;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.io.IOException;
import java.util.ArrayList;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.ImageView;
import javafx.util.Callback;

/**
 * Acts as the FXML controller for the package detail screen and as a MainLoggedAction that
 * supplies the right-hand menu buttons.
 */
public class PacoteDetalhe implements MainLoggedAction {

    /**
     * Table placeholder shown when the package has no services.
     */
    private Node noContent;

    /**
     * Table placeholder shown while a BuscandoServicos task is pending; each new task installs it
     * in its constructor.
     */
    private ProgressIndicator progress;

    /**
     * Table placeholder shown after a failed load; its button runs loadBD again.
     */
    private Node reload;

    @FXML
    private ImageView imgGrupo;

    @FXML
    private Label txtGrupo;

    @FXML
    private Label txtNome;

    @FXML
    private Label txtValor;

    @FXML
    private Label txtComissao;

    @FXML
    private TableView<PacoteServicoTO> tblServicos;

    private TableColumn<PacoteServicoTO, ServicoTO> colServico;

    private TableColumn<PacoteServicoTO, Integer> colQuantidade;

    private TableColumn<PacoteServicoTO, Double> colValor;

    private TableColumn<PacoteServicoTO, Object> colValorServico;

    private TableColumn<PacoteServicoTO, Object> colDescontoSessao;

    /**
     * Package currently shown; null means none is selected, and the action buttons then only show
     * a toast.
     */
    private PacoteTO pacote;

    private Parent root;

    public PacoteDetalhe() {
        // The controller is set before load so the @FXML fields are injected; init and initTable
        // must run after load because initTable adds columns to tblServicos, which is null until
        // then.
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("pacote/pacote_detalhe_servicos.fxml");
        fxmlLoader.setController(this);
        try {
            root = fxmlLoader.load();
        } catch (IOException ex) {
            // Wraps the checked IOException so the constructor declares no exception.
            throw new RuntimeException(ex);
        }
        init();
        initTable();
    }

    private void init() {
        noContent = new PanelNoContent(
                Res.getClasspathImage("no_content_servico.png"),
                Res.getString("nenhum_pacote_servico"),
                Res.getString("nenhum_pacote_servico_dica")).getRoot();

        progress = ResGraphic.getProgressPesquisa();
        // Overrides reload so the retry button first runs the base behaviour and then starts a
        // fresh search through loadBD.
        reload = new NoContentRecarregar() {
            @Override
            protected void reload(ActionEvent event) {
                super.reload(event);
                loadBD();
            }
        }.getRoot();
    }

    private void initTable() {

        colServico = new TableColumn<>(Res.getString("servico"));
        colServico.getStyleClass().add("header-left");
        // PropertyValueFactory finds the "servico" property of each PacoteServicoTO by reflection,
        // so renaming that getter breaks this column without a compile error.
        colServico.setCellValueFactory(new PropertyValueFactory<>("servico"));
        colServico.setCellFactory(new Callback<TableColumn<PacoteServicoTO, ServicoTO>, TableCell<PacoteServicoTO, ServicoTO>>() {
            @Override
            public TableCell<PacoteServicoTO, ServicoTO> call(TableColumn<PacoteServicoTO, ServicoTO> param) {
                TableCell<PacoteServicoTO, ServicoTO> cell = new TableCell<PacoteServicoTO, ServicoTO>() {
                    @Override
                    public void updateItem(ServicoTO item, boolean empty) {
                        super.updateItem(item, empty);
                        // Empty or null rows clear text and graphic, because JavaFX reuses cells
                        // and would otherwise keep showing an earlier service name.
                        if (item != null && !empty) {
                            setText(item.getNome());
                            getStyleClass().add("table-cell-left");
                        } else {
                            setGraphic(null);
                            setText(null);
                        }
                    }
                };
                return cell;
            }
        });

        colQuantidade = new TableColumn<>(Res.getString("quantidade"));
        colQuantidade.setMinWidth(100);
        colQuantidade.setMaxWidth(100);
        colQuantidade.setCellValueFactory(new PropertyValueFactory<>("quantidade"));
        colQuantidade.setCellFactory(new Callback<TableColumn<PacoteServicoTO, Integer>, TableCell<PacoteServicoTO, Integer>>() {
            @Override
            public TableCell<PacoteServicoTO, Integer> call(TableColumn<PacoteServicoTO, Integer> param) {
                TableCell<PacoteServicoTO, Integer> cell = new TableCell<PacoteServicoTO, Integer>() {
                    @Override
                    public void updateItem(Integer item, boolean empty) {
                        super.updateItem(item, empty);
                        if (item != null) {
                            setText(NumberUtils.integerToString(item));
                            getStyleClass().add("table-cell-center");
                        } else {
                            setGraphic(null);
                            setText(null);
                        }
                    }
                };
                return cell;
            }
        });

        colValor = new TableColumn<>(Res.getString("valor"));
        colValor.getStyleClass().add("header-right");
        colValor.setMinWidth(120);
        colValor.setMaxWidth(120);
        colValor.setCellValueFactory(new PropertyValueFactory<>("valor"));
        colValor.setCellFactory(new Callback<TableColumn<PacoteServicoTO, Double>, TableCell<PacoteServicoTO, Double>>() {
            @Override
            public TableCell<PacoteServicoTO, Double> call(TableColumn<PacoteServicoTO, Double> param) {
                TableCell<PacoteServicoTO, Double> cell = new TableCell<PacoteServicoTO, Double>() {
                    @Override
                    public void updateItem(Double item, boolean empty) {
                        super.updateItem(item, empty);
                        if (item != null && !empty) {
                            // The Double comes from the row's "valor" property and is formatted
                            // with NumberUtils.realToString.
                            setText(NumberUtils.realToString(item));
                            getStyleClass().add("table-cell-right");
                        } else {
                            setGraphic(null);
                            setText(null);
                        }
                    }
                };
                return cell;
            }
        });

        // No header text is given to this column.
        colValorServico = new TableColumn<>();
        colValorServico.getStyleClass().add("header-right");
        colValorServico.setMinWidth(120);
        colValorServico.setMaxWidth(120);
        // The cell value is the whole row object, not one property, so the cell factory below can
        // read both the row and its nested ServicoTO; that is why the column is typed Object and
        // the cell casts.
        colValorServico.setCellValueFactory(c -> new ReadOnlyObjectWrapper<>(c.getValue()));

        // Seta valor da celula
        colValorServico.setCellFactory(new Callback<TableColumn<PacoteServicoTO, Object>, TableCell<PacoteServicoTO, Object>>() {
            @Override
            public TableCell<PacoteServicoTO, Object> call(TableColumn<PacoteServicoTO, Object> param) {
                TableCell<PacoteServicoTO, Object> cell = new TableCell<PacoteServicoTO, Object>() {
                    @Override
                    public void updateItem(Object item, boolean empty) {
                        super.updateItem(item, empty);
                        // The item is the row's PacoteServicoTO: it shows the service's own price,
                        // struck through, next to the package price.
                        if (!empty && item != null) {
                            PacoteServicoTO pacoteServico = (PacoteServicoTO) item;
                            setText(NumberUtils.realToString(pacoteServico.getServico().getValor()));
                            getStyleClass().add("table-cell-right");
                            getStyleClass().add("text-strike-line");
                        } else {
                            setGraphic(null);
                            setText(null);
                        }
                    }
                };
                return cell;
            }
        });

        // Header text is the empty string.
        colDescontoSessao = new TableColumn<>("");
        colDescontoSessao.getStyleClass().add("header-left");
        colDescontoSessao.setMinWidth(100);
        colDescontoSessao.setMaxWidth(100);
        // Same whole-row wrapping as colValorServico, so the discount can be computed from the
        // full PacoteServicoTO.
        colDescontoSessao.setCellValueFactory(c -> new ReadOnlyObjectWrapper<>(c.getValue()));

        // Seta valor da celula
        colDescontoSessao.setCellFactory(new Callback<TableColumn<PacoteServicoTO, Object>, TableCell<PacoteServicoTO, Object>>() {
            @Override
            public TableCell<PacoteServicoTO, Object> call(TableColumn<PacoteServicoTO, Object> param) {
                TableCell<PacoteServicoTO, Object> cell = new TableCell<PacoteServicoTO, Object>() {
                    @Override
                    public void updateItem(Object item, boolean empty) {
                        super.updateItem(item, empty);
                        // The item is also the row's PacoteServicoTO; the discount from
                        // PacoteServicoTO.getDescontoPercent shows as an "x_off" text.
                        if (!empty && item != null) {
                            PacoteServicoTO pacoteServico = (PacoteServicoTO) item;
                            setText(Res.getString("x_off", NumberUtils.percentToString(PacoteServicoTO.getDescontoPercent(pacoteServico))));
                            getStyleClass().add("text-valor-negativo");
                        } else {
                            setGraphic(null);
                            setText(null);
                        }
                    }
                };
                return cell;
            }
        });

        // The order of this call fixes the left-to-right column order on screen.
        tblServicos.getColumns().addAll(colServico, colQuantidade, colValor, colValorServico, colDescontoSessao);
    }

    public Parent getRoot() {
        return root;
    }

    /**
     * With null data only the header is cleared; the table and its placeholder are left as they
     * were.
     */
    public void setData(PacoteTO data) {
        pacote = data;
        // The header is cleared first because updateCabecalho sets commission and group only when
        // present, so a package without them would otherwise keep the previous package's values.
        limpaContent();
        if (pacote != null) {
            updateCabecalho();
            loadBD();
        }
    }

    private void loadBD() {
        // Clearing the rows makes the progress placeholder visible and stops the old package's
        // services from showing while the new task runs.
        tblServicos.setItems(FXCollections.observableArrayList());

        // Cancela uma possivel task em execucao
        if (taskPesquisa != null) {
            // Both the custom flag and Task.cancel are set: if the old task has already finished
            // call, cancel has no effect, but the flag still makes its succeeded or failed handler
            // return without touching the table.
            taskPesquisa.cancel = true;
            taskPesquisa.cancel();
        }

        // Inicia nova pesquisa...
        taskPesquisa = new BuscandoServicos();
        // The task's constructor has already set the progress placeholder on the calling thread;
        // only call runs on this new thread.
        Thread th2 = new Thread(taskPesquisa);
        th2.start();
    }

    private void limpaContent() {
        txtNome.setText("");
        txtValor.setText("");
        txtComissao.setText("");
        imgGrupo.setImage(null);
        txtGrupo.setText("");
    }

    private void updateCabecalho() {
        txtNome.setText(pacote.getNome());
        txtValor.setText(NumberUtils.realToString(pacote.getValor()));
        // A commission of zero or less leaves the label empty; for example, 10 is shown through
        // the "x_comissao_para_vendedor" text with NumberUtils.percentToString(10).
        if (pacote.getComissao() > 0) {
            txtComissao.setText(Res.getString("x_comissao_para_vendedor", NumberUtils.percentToString(pacote.getComissao())));
        }
        // The group is optional; when present its code fills the label and its category picks the
        // image, requested at size 40.
        if (!BHObjectUtils.isNull(pacote.getGrupo())) {
            txtGrupo.setText(pacote.getGrupo().getCodigo());
            imgGrupo.setImage(ResCategoriaServico.getImage(pacote.getGrupo().getCategoria(), 40));
        }
    }

    @Override
    public ArrayList<Node> getActions() {
        // Two buttons are returned, edit first and remove second.
        ArrayList<Node> actions = new ArrayList<>();

        actions.add(new MenuRightActionButton(Res.getString("editar"),
                Res.getClasspathImage("ic_edit_white30x30x.png")) {
            @Override
            public void doAction() {
                if (BHObjectUtils.isNull(pacote)) {
                    Toast.make(Res.getString("selecione_um_pacote"), Toast.LENGTH_SHORT).show();
                } else {
                    // When the edit dialog reports a saved package, setData refreshes the header
                    // and reloads the table with it, and then the listener's onUpdate is told; the
                    // lambda parameter shadows the pacote field.
                    PacoteAlterar view = new PacoteAlterar(pacote);
                    view.setAction(new PacoteAlterar.OnAction() {
                        @Override
                        public void onAction(PacoteTO pacote) {
                            // Dados do pacote foram atualizados
                            setData(pacote);

                            if (onAction != null) {
                                onAction.onUpdate(pacote);
                            }
                        }
                    });
                    view.show();
                }
            }

        }.getButton());

        actions.add(new MenuRightActionButton(Res.getString("remover"),
                Res.getClasspathImage("ic_delete_white30x30x.png")) {
            @Override
            public void doAction() {
                if (BHObjectUtils.isNull(pacote)) {
                    Toast.make(Res.getString("selecione_um_pacote"), Toast.LENGTH_SHORT).show();
                } else {
                    // The removal only runs after the user confirms the dialog; null is passed as
                    // the last argument.
                    ResDialog.showConfirmacao(Res.getString("confirma_exclusao_pacote"),
                            Res.getString("confirma_exclusao_pacote_msg"),
                            new ResDialog.OnButtonAction() {
                        @Override
                        public void doAction() {
                            // Remove o pacote!
                            Pacote dao = new Pacote();
                            // remover runs inside the dialog callback and reports success as a
                            // boolean; on success only the listener is told, while this view keeps
                            // the removed package until setData is called again, and on failure a
                            // long toast is shown.
                            boolean removido = dao.remover(pacote);
                            if (removido) {
                                // Avisa sobre a remocao do pacote...
                                if (onAction != null) {
                                    onAction.onDelete(pacote);
                                }
                            } else {
                                Toast.make(Res.getString("ocorreu_erro_interno_derby"), Toast.LENGTH_LONG).show();
                            }
                        }
                    }, null);
                }
            }
        }.getButton());

        return actions;
    }

    // ************ //
    // ON ACTION    //
    // ************ //
    public interface OnAction {

        /**
         * Called after the shown package was removed.
         */
        void onDelete(PacoteTO o);

        /**
         * Called with the package returned by the edit dialog.
         */
        void onUpdate(PacoteTO o);
    }

    /**
     * Optional listener; both action buttons skip it when null.
     */
    private OnAction onAction;

    public void setOnAction(OnAction onAction) {
        this.onAction = onAction;
    }

    /**
     * Counts failed loads for the life of this view and is never reset: the first failure (errors
     * becomes 1) only shows the reload placeholder, and the second and later ones (errors 2 and
     * up) are also reported through ExceptionView.
     */
    private int errors = 0;
    /**
     * Latest search task, kept so loadBD and onClosed can cancel it.
     */
    private BuscandoServicos taskPesquisa;

    /**
     * Inner class, so it reads the current pacote field and the table of this view; a new instance
     * is made for each load, as a Task can run only once.
     */
    class BuscandoServicos extends Task<ArrayList<PacoteServicoTO>> {

        /**
         * Cancel flag checked by the handlers, separate from the Task's own cancelled state.
         */
        public boolean cancel = false;

        public BuscandoServicos() {
            // Informa progresso em buscar servicos
            tblServicos.setPlaceholder(progress);
        }

        @Override
        protected ArrayList<PacoteServicoTO> call() throws Exception {
            // call runs on the background thread and returns the package's own list when there is
            // one, otherwise an empty list.
            if ((pacote != null) && (pacote.getListaServicos() != null)) {
                return pacote.getListaServicos();
            }

            return new ArrayList<>();
        }

        @Override
        protected void succeeded() {
            // succeeded and failed run on the JavaFX application thread, so they may change the
            // table directly.
            super.succeeded();

            if (cancel) {
                return;
            }

            ArrayList<PacoteServicoTO> result = getValue();

            if (result == null) {
                // Problema ao recuperar os servicos do pacote
                tblServicos.setPlaceholder(reload);
            } else {
                // An empty result switches to the no-content placeholder; the empty list is still
                // set as items so that placeholder shows, while for a non-empty result the rows
                // hide the progress placeholder.
                if (result.isEmpty()) {
                    tblServicos.setPlaceholder(noContent);
                }

                // The result is wrapped in a new observable list before being shown in the table.
                ObservableList<PacoteServicoTO> observableList = FXCollections.observableArrayList(result);
                tblServicos.setItems(observableList);
            }
        }

        @Override
        protected void failed() {
            super.failed();

            if (cancel) {
                return;
            }

            // The exception is only reported on repeated failures, so a single failure just offers
            // a retry.
            errors++;
            if (errors > 1) {
                ExceptionView.relatar(getException(), PacoteDetalhe.class.getName());
            }

            // Problema ao recuperar os servicos do pacote
            tblServicos.setPlaceholder(reload);
        }

    }

    /**
     * Pausing needs no work here; a running task keeps going.
     */
    public void onPause() {
        // Não implementado...
    }

    public void onClosed() {
        // isRunning is true for a scheduled or running task, so only such a task is flagged and
        // cancelled; a finished task is left alone.
        if (taskPesquisa != null && taskPesquisa.isRunning()) {
            taskPesquisa.cancel = true;
            taskPesquisa.cancel();
        }
    }
}
