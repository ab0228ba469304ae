/*
 * Shows the saved service promotions in a table and lets the user search, add, edit and remove
 * them. The constructor passes the FXML path to the superclass, then builds the columns, then the
 * title bar and placeholders, and then starts loading, in that order. BuscandoPromocao fetches the
 * list on a worker thread and, on the JavaFX thread, wraps it as observableList, then a
 * FilteredList, then a SortedList for the table. observableList is the single list all later
 * changes go through: cadastrar appends, the ColCrud menu replaces or removes rows, and the filter
 * and sorted views follow automatically. Removal goes to the database through RemovendoPromocao,
 * which runs as a process registered with MainLogged.
 */
package br.com.calveno.v3.desktop.view.servico;

import br.com.calveno.v3.desktop.modelo.Servico;
import br.com.calveno.v3.desktop.modelo.to.ServicoPromocaoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResServicoPromocao;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.main.MainLogged;
import br.com.calveno.v3.desktop.view.main.MainLoggedProcess;
import br.com.calveno.v3.desktop.view.main.MainLoggedTitleBar;
import br.com.calveno.v3.desktop.view.main.ViewLogged;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.NoContentRecarregar;
import br.com.calveno.v3.desktop.view.utils.PanelNoContent;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.util.ArrayList;
import java.util.Date;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.StackPane;
import javafx.util.Callback;

public class ServicoPromocao extends ViewLogged implements MainLoggedTitleBar {

    /**
     * The three placeholder nodes swapped into the table by the load steps: progress while
     * fetching, reload after a failure or a null result, and noContent once a list has loaded. A
     * placeholder is only visible while the table has no rows, so noContent appears only when the
     * loaded list is empty.
     */
    private Node noContent;
    private ProgressIndicator progress;
    private Node reload;

    private ServicoPromocaoTitleBar titleBar;

    /**
     * Backing list for the table. It stays null until the first load that returns a non-null list,
     * and cadastrar relies on that null check. Every add, set and remove made on it flows through
     * filteredData and the sorted list into the table.
     */
    ObservableList<ServicoPromocaoTO> observableList;
    /**
     * Filtered view over observableList; the title bar listener replaces its predicate on each
     * text change.
     */
    private FilteredList<ServicoPromocaoTO> filteredData;

    @FXML
    private TableView<ServicoPromocaoTO> tblPromocao;

    /** Colunas da {@link #tblPromocao} **/
    private TableColumn<ServicoPromocaoTO, Date> colCadastrado;
    private TableColumn<ServicoPromocaoTO, String> colNome;
    private TableColumn<ServicoPromocaoTO, Object> colAlvo;
    private TableColumn<ServicoPromocaoTO, Object> colDetalhe;
    private TableColumn<ServicoPromocaoTO, Double> colValor;
    private TableColumn<ServicoPromocaoTO, Object> colCrud;

    /**
     * Usado para buscar as promoções no BD
     **/
    class BuscandoPromocao extends Task<ArrayList<ServicoPromocaoTO>> {
        /**
         * Built by loadBD on the calling thread before the worker thread starts, so touching the
         * table here happens before any background work.
         */
        public BuscandoPromocao() {
            tblPromocao.setPlaceholder(progress);
            // The search listener added in succeeded is registered under the same "pesquisa" key
            // used here, as are the menu handlers built by ColCrud.
            weak.dispose("pesquisa");
        }

        @Override
        protected ArrayList<ServicoPromocaoTO> call() throws Exception {
            // Runs on the worker thread and touches no controls; a null from getPromocao is
            // handled in succeeded.
            Servico dao = new Servico();
            return dao.getPromocao();
        }

        @Override
        protected void succeeded() {
            // succeeded and failed run on the JavaFX thread, so placeholders and items can be
            // changed here.
            super.succeeded();

            ArrayList<ServicoPromocaoTO> result = getValue();
            // A null result is treated like a failed fetch: the reload panel is offered and
            // observableList keeps whatever it held before.
            if (result == null) {
                tblPromocao.setPlaceholder(reload);
            }
            else {
                tblPromocao.setPlaceholder(noContent);
                observableList = FXCollections.observableArrayList(result);
                /** Agora a pesquisa */
                filteredData = new FilteredList<>(observableList, p -> true);
                weak.addChangeListener("pesquisa", titleBar.getTxtPesquisar().textProperty(), (ObservableValue<? extends String> observable, String oldValue, String newValue) -> {
                    // Each change builds a new predicate capturing the current text. For example,
                    // typing "ab" filters with "ab", and clearing the field makes getFilter return
                    // true for every row.
                    filteredData.setPredicate(x -> getFilter(x, newValue));
                });
                // The sorted list wraps the filtered list, so sorting applies only to rows that
                // passed the search.
                SortedList<ServicoPromocaoTO> sortedData = new SortedList<>(filteredData);
                /** Atribuindo a lista ao controle */
                tblPromocao.setItems(sortedData);
            }
        }

        @Override
        protected void failed() {
            super.failed();
            // The error counter is not reset in this method. The first failure only shows the
            // reload panel. From the second failure on (errors going from 1 to 2 and beyond), the
            // exception is also reported through ExceptionView.
            errors++;
            if (errors > 1) {
                ExceptionView.relatar(getException(), ServicoPromocao.class.getName());
            }
            tblPromocao.setPlaceholder(reload);
        }
    }

    /**
     * Usado para remover promoção no BD
     ***/
    class RemovendoPromocao extends Task<Boolean> {

        /**
         * Promotion to delete. The menu handler has already taken it out of observableList before
         * this task runs.
         */
        private ServicoPromocaoTO promocao;

        public RemovendoPromocao(ServicoPromocaoTO promocao) {
            this.promocao = promocao;
        }

        @Override
        protected Boolean call() throws Exception {
            Servico dao = new Servico();
            // The boolean from removerPromocao is read in succeeded; false means the request did
            // not remove the record.
            return dao.removerPromocao(promocao);
        }

        @Override
        protected void succeeded() {
            super.succeeded();

            /**
             * No caso de erro com a requisição, exibimos um aviso
             */
            boolean result = getValue();
            // A toast is the only reaction here. Putting the row back is left to the callback
            // given to MainLoggedProcess by the remove handler.
            if (!result) {
                Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Usado para exibir o menu das ações(editar e/ou remover) que podem ser
     * feitas no cadastro de promoção
     ***/
    class ColCrud extends TableCell<ServicoPromocaoTO, Object> {

        /**
         * Built once per cell and reused for every row the cell is recycled onto; the handlers
         * read the current row at click time.
         */
        StackPane panel;

        public ColCrud() {
            // Icon-only menu button, 40 px, holding the edit and remove items added below.
            MenuButton btn = ResGraphic.getMenuButtonOnlyImageTransparent(40, Res.getClasspathImage("ic_more_vert_blue20x20x.png"), Res.getString("mais_opcoes_para_promocao"));
            MenuItem itemAlterar = new MenuItem();
            itemAlterar.setOnAction(weak.addEventHandler("pesquisa", event -> {

                /***
                 * Promocao que será alterada
                 **/
                ServicoPromocaoTO promocao = getTableRow().getItem();

                /***
                 * Indice da promocao que será alterado
                 **/
                int indiceOfRow = observableList.indexOf(promocao);
                // Kept so that doConfirmar can find the edited entry again in the list after the
                // dialog closes.
                ServicoPromocaoTO original = promocao;

                BubbleDialog dialog = new BubbleDialog();

                // The form is opened pre-filled with the chosen promotion.
                ServicoPromocaoCadastrar viewCadastrar = new ServicoPromocaoCadastrar(promocao);
                viewCadastrar.setAction(new ServicoPromocaoCadastrar.OnAction() {
                    @Override
                    public void doConfirmar(ServicoPromocaoTO promocao) {
                        /**
                         * quando uma promocao é alterada, a substituímos na
                         * lista observada
                         **/
                        int indiceAtual = observableList.indexOf(original);
                        // The index is looked up again at confirm time because the list may have
                        // changed while the dialog was open. A result of -1 (entry gone, for
                        // example after a reload) replaces nothing, and the dialog still closes.
                        if (indiceAtual >= 0) {
                            // set keeps the row at the same position in the backing list; the
                            // filtered and sorted views refresh from it.
                            observableList.set(indiceAtual, promocao);
                        }

                        dialog.close();
                    }

                    @Override
                    public void doCancelar() {
                        dialog.close();
                    }
                });

                Scene scene = new Scene(viewCadastrar.getRoot());
                Res.addStylePatterns(scene);
                dialog.setScene(scene);
                dialog.show();
                dialog.centraliza();
            }));
            itemAlterar.setText(Res.getString("alterar"));
            btn.getItems().add(itemAlterar);

            MenuItem itemRemover = new MenuItem();
            itemRemover.setOnAction(weak.addEventHandler("pesquisa", event -> {

                ServicoPromocaoTO promocao = getTableRow().getItem();

                // Captured before the removal below so the restore callback can reinsert at the
                // same position. For example, a promotion at index 2 goes back to index 2 when
                // add(2, promocao) runs.
                int indiceOfRow = observableList.indexOf(promocao);

                RemovendoPromocao task = new RemovendoPromocao(promocao);

                // The process message names the promotion. When the task runs and when the restore
                // callback fires are decided by MainLoggedProcess and MainLogged.
                MainLogged.setProcess(MainLoggedProcess.newProcess(Res.getString("process_servico_promocao_removida", promocao.getNome()), task, () -> {
                    /**
                     * No caso de erro com a requisição, colocamos na lista
                     * novamente
                     **/
                    observableList.add(indiceOfRow, promocao);
                }));

                // The row disappears right away, before the database request finishes.
                // remove(Object) finds the entry with the transfer object's equals.
                observableList.remove(promocao);
            }));
            itemRemover.setText(Res.getString("remover"));
            btn.getItems().add(itemRemover);

            panel = new StackPane(btn);
            panel.setAlignment(Pos.CENTER);
        }

        @Override
        public void updateItem(Object item, boolean empty) {
            super.updateItem(item, empty);
            // The menu appears only on rows that hold a promotion; filler rows below the data get
            // no graphic.
            if (!empty && getTableRow() != null && getTableRow().getItem() != null) {
                setGraphic(panel);
            }
            else {
                setGraphic(null);
                setText(null);
            }
        }
    }

    /*** Construtor padrão */
    public ServicoPromocao() {
        // The superclass receives the FXML path, and tblPromocao must already be injected because
        // initTable adds columns to it.
        super("servico.node", "servico/servico_promocao.fxml");
        initTable();
        // init must run after initTable because it ends with loadBD, whose task needs the
        // placeholders and title bar created in init.
        init();
    }

    private void initTable() {
        /** Coluna que indica quando o registro foi feito */
        colCadastrado = new TableColumn<>(Res.getString("cadastrado"));
        // Equal minimum and maximum fix this column at 100 px; the name, value and menu columns
        // below use the same technique.
        colCadastrado.setMinWidth(100);
        colCadastrado.setMaxWidth(100);
        // PropertyValueFactory looks up the "cadastrado" property or getter on the transfer object
        // by name.
        colCadastrado.setCellValueFactory(new PropertyValueFactory<>("cadastrado"));
        colCadastrado.setCellFactory(new Callback<TableColumn<ServicoPromocaoTO, Date>, TableCell<ServicoPromocaoTO, Date>>() {
            @Override
            public TableCell<ServicoPromocaoTO, Date> call(TableColumn<ServicoPromocaoTO, Date> param) {
                TableCell<ServicoPromocaoTO, Date> cell = new TableCell<ServicoPromocaoTO, Date>() {
                    @Override
                    public void updateItem(Date item, boolean empty) {
                        super.updateItem(item, empty);
                        // A null date shows an empty cell instead of a formatted value.
                        if (!empty && item != null) {
                            getStyleClass().add("table-cell-center");
                            setText(DataHoraUtils.dateToString(item));
                        }
                        else {
                            setGraphic(null);
                            setText(null);
                        }
                    }
                };
                return cell;
            }
        });

        /** Coluna do nome */
        colNome = new TableColumn<>(Res.getString("nome"));
        colNome.setMinWidth(200);
        colNome.setMaxWidth(250);
        colNome.getStyleClass().add("header-left");
        // Reads the "nome" property of the transfer object by name.
        colNome.setCellValueFactory(new PropertyValueFactory<>("nome"));
        colNome.setCellFactory(new Callback<TableColumn<ServicoPromocaoTO, String>, TableCell<ServicoPromocaoTO, String>>() {
            @Override
            public TableCell<ServicoPromocaoTO, String> call(TableColumn<ServicoPromocaoTO, String> param) {
                TableCell<ServicoPromocaoTO, String> cell = new TableCell<ServicoPromocaoTO, String>() {
                    @Override
                    public void updateItem(String item, boolean empty) {
                        super.updateItem(item, empty);
                        if (!empty && item != null) {
                            setText(item);
                            getStyleClass().add("table-cell-left");
                        }
                        else {
                            setGraphic(null);
                            setText(null);
                        }
                    }
                };
                return cell;
            }
        });

        /** Coluna do alvo da promoção */
        colAlvo = new TableColumn<>(Res.getString("alvo_promocao"));
        colAlvo.getStyleClass().add("header-left");
        colAlvo.setMinWidth(250);
        colAlvo.setMaxWidth(300);
        // The cell value is the row's promotion, so a row put back by undo redraws; the text comes
        // from the row's promotion.
        colAlvo.setCellValueFactory(c -> new ReadOnlyObjectWrapper<>(c.getValue()));
        colAlvo.setCellFactory(new Callback<TableColumn<ServicoPromocaoTO, Object>, TableCell<ServicoPromocaoTO, Object>>() {
            @Override
            public TableCell<ServicoPromocaoTO, Object> call(TableColumn<ServicoPromocaoTO, Object> param) {
                TableCell<ServicoPromocaoTO, Object> cell = new TableCell<ServicoPromocaoTO, Object>() {
                    @Override
                    public void updateItem(Object item, boolean empty) {
                        super.updateItem(item, empty);
                        if (!empty && getTableRow() != null && getTableRow().getItem() != null) {
                            ServicoPromocaoTO promocao = getTableRow().getItem();
                            // ResServicoPromocao builds the target text from the whole promotion,
                            // which is why the cell reads the row item rather than the cell value.
                            setText(ResServicoPromocao.getAlvo(promocao));
                            getStyleClass().add("table-cell-left");
                        }
                        else {
                            setGraphic(null);
                            setText(null);
                        }
                    }
                };
                return cell;
            }
        });

        /** Coluna de detalhe */
        colDetalhe = new TableColumn<>(Res.getString("detalhe"));
        colDetalhe.getStyleClass().add("header-left");
        // Like the target column, the detail text is derived from the row's promotion.
        colDetalhe.setCellValueFactory(c -> new ReadOnlyObjectWrapper<>(c.getValue()));
        colDetalhe.setCellFactory(new Callback<TableColumn<ServicoPromocaoTO, Object>, TableCell<ServicoPromocaoTO, Object>>() {
            @Override
            public TableCell<ServicoPromocaoTO, Object> call(TableColumn<ServicoPromocaoTO, Object> param) {
                TableCell<ServicoPromocaoTO, Object> cell = new TableCell<ServicoPromocaoTO, Object>() {
                    @Override
                    public void updateItem(Object item, boolean empty) {
                        super.updateItem(item, empty);
                        if (!empty && getTableRow() != null && getTableRow().getItem() != null) {
                            ServicoPromocaoTO promocao = getTableRow().getItem();
                            setText(ResServicoPromocao.getDetalhe(promocao));
                            getStyleClass().add("table-cell-left");
                        }
                        else {
                            setGraphic(null);
                            setText(null);
                        }
                    }
                };
                return cell;
            }
        });

        /** Coluna do valor. Esse valor pode estar em % ou em R$ */
        colValor = new TableColumn<>(Res.getString("valor"));
        colValor.getStyleClass().add("header-right");
        colValor.setMinWidth(120);
        colValor.setMaxWidth(120);
        // The cell value is the numeric "valor"; the promotion's type decides how it is formatted
        // below.
        colValor.setCellValueFactory(new PropertyValueFactory<>("valor"));
        colValor.setCellFactory(new Callback<TableColumn<ServicoPromocaoTO, Double>, TableCell<ServicoPromocaoTO, Double>>() {
            @Override
            public TableCell<ServicoPromocaoTO, Double> call(TableColumn<ServicoPromocaoTO, Double> param) {
                TableCell<ServicoPromocaoTO, Double> cell = new TableCell<ServicoPromocaoTO, Double>() {
                    @Override
                    public void updateItem(Double item, boolean empty) {
                        super.updateItem(item, empty);
                        // Formatting needs both the value and the row's promotion, because the
                        // type comes from the row.
                        if (!empty && item != null && getTableRow() != null && getTableRow().getItem() != null) {
                            ServicoPromocaoTO promocao = getTableRow().getItem();
                            /** Somente exibirá o valor se ele for diferente de ZERO */
                            if (item == 0) {
                                setText("");
                            }
                            else if (ResServicoPromocao.isPorcentagem(promocao.getTipo())) {
                                setText(NumberUtils.percentToString(item));
                            }
                            else if (ResServicoPromocao.isValor(promocao.getTipo())) {
                                setText(NumberUtils.realToString(item));
                            }
                            else {
                                setText("");
                            }
                            getStyleClass().add("table-cell-right");
                        }
                        else {
                            setGraphic(null);
                            setText(null);
                        }
                    }
                };
                return cell;
            }
        });

        /** Coluna para mais opcões */
        colCrud = new TableColumn<>("");
        // The "id" value only gives the cell an item; ColCrud ignores it and works from the row's
        // promotion.
        colCrud.setCellValueFactory(new PropertyValueFactory<>("id"));
        colCrud.setMinWidth(50);
        colCrud.setMaxWidth(50);
        colCrud.setCellFactory(new Callback<TableColumn<ServicoPromocaoTO, Object>, TableCell<ServicoPromocaoTO, Object>>() {
            @Override
            public TableCell<ServicoPromocaoTO, Object> call(TableColumn<ServicoPromocaoTO, Object> param) {
                return new ColCrud();
            }
        });

        // The order given here is the left-to-right order of the columns in the table.
        tblPromocao.getColumns().addAll(colCadastrado, colNome, colAlvo, colDetalhe, colValor, colCrud);
    }

    @FXML
    protected void pesquisar(ActionEvent event) {
    }

    private void init() {
        /*** TitleBar com campo de pesquisar*/
        titleBar = new ServicoPromocaoTitleBar();
        /*** Panel que será exibido quando estiver sem conteúdo */
        noContent = new PanelNoContent(Res.getClasspathImage("no_content_servico_promocao.png"), Res.getString("suas_promocoes_aparecerao_aqui"), Res.getString("suas_promocoes_aparecerao_aqui_dica")).getRoot();
        /*** Panel com progress*/
        progress = ResGraphic.getProgressPesquisa();
        /*** Panel para o recarregar */
        reload = new NoContentRecarregar() {
            @Override
            protected void reload(ActionEvent event) {
                super.reload(event);
                loadBD();
            }
        }.getRoot();
        loadBD();
    }

    private void loadBD() {
        /** Removendo qualquer dado || placeHolder */
        tblPromocao.setItems(FXCollections.observableArrayList());
        /** Iniciando a busca */
        BuscandoPromocao task = new BuscandoPromocao();
        // Each load, including each reload request, starts its own new thread to run the task's
        // call method.
        Thread th = new Thread(task);
        th.start();
    }

    /**
     * Predicate used by the search listener. Empty text, as judged by TextUtils.isEmpty, keeps
     * every row; otherwise ServicoPromocaoTO.equalsString decides whether the promotion matches.
     */
    public boolean getFilter(ServicoPromocaoTO promocao, String newValue) {

        if (TextUtils.isEmpty(newValue)) {
            return true;
        }

        boolean filterPesquisa = true;
        if (!TextUtils.isEmpty(newValue)) {
            filterPesquisa = ServicoPromocaoTO.equalsString(promocao, newValue);
        }

        return filterPesquisa;
    }

    @FXML
    protected void cadastrar(ActionEvent event) {

        BubbleDialog dialog = new BubbleDialog();

        ServicoPromocaoCadastrar viewCadastrar = new ServicoPromocaoCadastrar();
        viewCadastrar.setAction(new ServicoPromocaoCadastrar.OnAction() {
            @Override
            public void doConfirmar(ServicoPromocaoTO promocao) {
                /** quando uma promocao é cadastrada, a adicionamos na lista */
                if (observableList == null) {
                    loadBD();
                }
                else {
                    // Added at the end of the backing list. The FilteredList applies the current
                    // predicate to it, so a new promotion that does not match the search text
                    // stays hidden until the search changes.
                    observableList.add(promocao);
                }
                dialog.close();
            }

            @Override
            public void doCancelar() {
                dialog.close();
            }
        });

        Scene scene = new Scene(viewCadastrar.getRoot());
        Res.addStylePatterns(scene);
        dialog.setScene(scene);
        dialog.show();
        dialog.centraliza();
    }

    @Override
    public Node getTitleBar() {
        // The main screen takes this title bar through MainLoggedTitleBar; its search field is the
        // one BuscandoPromocao listens to.
        return titleBar.getRoot();
    }

    protected void exibirMaisOpcoesPesquisa() {
    }
}
