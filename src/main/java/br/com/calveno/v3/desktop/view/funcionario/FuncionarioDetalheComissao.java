/*
 * Shows an employee's commission for each service in a tree table, grouped by service group, and
 * saves changes made there. setData stores the employee and loadBD starts a BuscandoServicos task
 * on a new thread; that task groups the loaded rows under FilterableTreeItems and binds a filter
 * to the search field, and on success fills servicos and treeRoot. Editing a commission cell, or a
 * group row's clear or assign button, changes the row objects in memory first. It then hands an
 * AlterandoComissao or AlterandoComissaoGrupo task to MainLogged with an undo action that puts the
 * old values back. onShow applies the edit permission to the commission column, and onClosed
 * cancels a running load.
 */
package br.com.calveno.v3.desktop.view.funcionario;

import br.com.calveno.v3.desktop.modelo.Funcionario;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioServicoComissaoTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.GrupoServicoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResGrupoServico;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.view.dialog.AlterarTextfieldNumber;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.main.MainLogged;
import br.com.calveno.v3.desktop.view.main.MainLoggedProcess;
import br.com.calveno.v3.desktop.view.node.FilterableTreeItem;
import br.com.calveno.v3.desktop.view.node.TreeItemPredicate;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.tables.NumberPercentEditTreeCell;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.NoContentRecarregar;
import br.com.calveno.v3.desktop.view.utils.PanelNoContent;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;
import br.com.calveno.v3.desktop.view.utils.TableUtils;
import br.com.calveno.v3.desktop.view.utils.Toast;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;
import javafx.scene.control.cell.TreeItemPropertyValueFactory;
import javafx.util.Callback;

public class FuncionarioDetalheComissao {

    /**
     * Three placeholders are swapped into the table: noContent after a load that returns data,
     * progress while BuscandoServicos runs, and reload after a failed or null load.
     */
    private Node noContent;
    private ProgressIndicator progress;
    private Node reload;
    private FuncionarioTO funcionario;
    /**
     * Package-private so FiltroComissaoServico, in the same package, can read the search text.
     */
    @FXML
    TextField txtPesquisa;

    /**
     * Set only in BuscandoServicos.succeeded. Group rows appear only after that assignment, and
     * the group edits and their undo walk this list.
     */
    private ArrayList<FuncionarioServicoComissaoTO> servicos;
    /**
     * Kept so that edits can detach and re-attach the same root to force the rows to redraw.
     */
    private TreeItem<Object> treeRoot;
    @FXML
    private TreeTableView<Object> tblServicos;
    private TreeTableColumn<Object, Object> colDescricao;
    private TreeTableColumn<Object, Double> colComissao;
    @FXML
    private Label txtTotal;
    private Parent root;

    public FuncionarioDetalheComissao() {
        //CARREGAR XML
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("funcionario/funcionario_detalhe_comissao.fxml");
        fxmlLoader.setController(this);
        try {
            root = (Parent) fxmlLoader.load();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        loadStylesheet();
        init();
        initTable();
    }

    private void loadStylesheet() {
        Res.addStylesheet(root, "view_detalhe_funcionario_comissao.css");
    }

    private void init() {
        this.noContent = new PanelNoContent(Res.getClasspathImage("no_content_funcionario_comissao.png"),
                Res.getString("nenhum_comissao_funcionario"),
                Res.getString("nenhum_comissao_funcionario_dica")).getRoot();
        this.progress = ResGraphic.getProgressPesquisa();
        // Its button reruns loadBD, so a failed or empty load can be retried from the table
        // itself.
        this.reload = new NoContentRecarregar() {
            @Override
            protected void reload(ActionEvent event) {
                super.reload(event);
                loadBD();
            }

        }.getRoot();
    }

    private void initTable() {
        TableUtils.makeEditable(tblServicos);

        colDescricao = new TreeTableColumn(Res.getString("descricao"));
        colDescricao.getStyleClass().add("header-left");
        colDescricao.setMinWidth(470);
        colDescricao.setResizable(true);
        // Service rows get their ServicoTO from the "servico" property. ColDescricao looks at the
        // row item itself to tell group rows apart.
        colDescricao.setCellValueFactory(new TreeItemPropertyValueFactory("servico"));
        colDescricao.setCellFactory(new Callback<TreeTableColumn<Object, Object>, TreeTableCell<Object, Object>>() {
            @Override
            public TreeTableCell<Object, Object> call(TreeTableColumn<Object, Object> param) {
                return new ColDescricao();
            }
        });

        colComissao = new TreeTableColumn(Res.getString("comissao"));
        colComissao.getStyleClass().add("header-right");
        colComissao.setMinWidth(100);
        colComissao.setMaxWidth(100);
        colComissao.setCellValueFactory(new TreeItemPropertyValueFactory("comissao"));
        colComissao.setCellFactory(new Callback<TreeTableColumn<Object, Double>, TreeTableCell<Object, Double>>() {
            @Override
            public TreeTableCell<Object, Double> call(TreeTableColumn<Object, Double> param) {
                TreeTableCell<Object, Double> cell = new NumberPercentEditTreeCell<Object>() {
                    // Read from the cell text when editing starts. It lets a commit of an
                    // unchanged number be ignored, and it is the value the undo action restores.
                    double valueBefore = 0;

                    @Override
                    public void startEdit() {
                        super.startEdit();
                        valueBefore = NumberUtils.getDouble(getString());
                    }

                    @Override
                    public void commitEdit(Double newValue) {
                        super.commitEdit(newValue);

                        // newValue is unboxed here, so this compares numbers rather than
                        // references; retyping the same number starts no save.
                        if (newValue != null && newValue != valueBefore
                                && getTreeTableRow().getItem() instanceof FuncionarioServicoComissaoTO) {
                            // Group rows also reach this cell, so only service rows start a save.
                            final FuncionarioServicoComissaoTO row = (FuncionarioServicoComissaoTO) getTreeTableRow().getItem();
                            // The row object is changed before the save runs, so the table shows
                            // the new value at once; the undo below reverts both the object and
                            // the cell text.
                            row.setComissao(newValue);
                            AlterandoComissao task = new AlterandoComissao(row.getServico(), newValue);

                            MainLogged.setProcess(MainLoggedProcess.newProcess(
                                    Res.getString("process_funcionario_servico_comissao_alterar", row.getServico().getNome(), NumberUtils.percentToString(newValue)),
                                    task,
                                    () -> {
                                        row.setComissao(valueBefore);
                                        updateValueComissao(valueBefore, row);
                                    }));
                        }
                    }

                    @Override
                    public void cancelEdit() {
                        super.cancelEdit();

                        // After a cancelled edit the cell text is rebuilt from the row's stored
                        // commission, which brings back the faded default for a zero commission.
                        if (getTreeTableRow().getItem() instanceof FuncionarioServicoComissaoTO) {
                            FuncionarioServicoComissaoTO row = (FuncionarioServicoComissaoTO) getTreeTableRow().getItem();
                            updateValueComissao(row.getComissao(), row);
                        }
                    }

                    @Override
                    public void updateItem(Double item, boolean empty) {
                        super.updateItem(item, empty);

                        // Empty or null cells are cleared, since cells are reused across rows and
                        // would otherwise keep an old text.
                        if (item == null || empty) {
                            setGraphic(null);
                            setText(null);
                        } else {
                            if (item != null) {
                                getStyleClass().add("table-cell-right");

                                // Only service rows have a commission to format; group rows in
                                // this column keep whatever the parent cell renders.
                                if (getTreeTableRow().getItem() instanceof FuncionarioServicoComissaoTO) {
                                    FuncionarioServicoComissaoTO row = (FuncionarioServicoComissaoTO) getTreeTableRow().getItem();
                                    updateValueComissao(item, row);
                                }
                            }
                        }
                    }

                    // Zero commission shows the service's default commission in a faded style
                    private void updateValueComissao(Double item, FuncionarioServicoComissaoTO row) {
                        // Example: a row with commission 0 whose service carries its own
                        // commission shows that service value, faded, instead of a zero. Any other
                        // value is shown as is, in the normal colour.
                        if (item != 0) {
                            if (!getStyleClass().contains("text-color-normal")) {
                                getStyleClass().add("text-color-normal");
                            }
                            if (getStyleClass().contains("text-color-opaque")) {
                                getStyleClass().remove("text-color-opaque");
                            }

                            this.setText(NumberUtils.percentToString(item));
                        } else {
                            if (getStyleClass().contains("text-color-normal")) {
                                getStyleClass().remove("text-color-normal");
                            }
                            if (!getStyleClass().contains("text-color-opaque")) {
                                getStyleClass().add("text-color-opaque");
                            }
                            this.setText(NumberUtils.percentToString(row.getServico().getComissao()));

                            // The editor exists only once editing has started, so before that only
                            // the cell text gets the default.
                            if (this.editor != null) {
                                this.editor.setPromptText(NumberUtils.percentToString(row.getServico().getComissao()));
                            }
                        }

                    }
                };
                return cell;
            }
        });

        tblServicos.getColumns().addAll(colDescricao, colComissao);

    }

    /**
     * Renders the description column. A group row gets a FuncionarioDetalheComissaoGrupo with
     * clear and assign buttons, and a service row gets the service name as plain text.
     */
    private class ColDescricao extends TreeTableCell<Object, Object> {

        FuncionarioDetalheComissaoGrupo view;

        @Override
        public void updateItem(Object item, boolean empty) {
            super.updateItem(item, empty);
            if (getTreeTableRow().getItem() instanceof GrupoServicoTO) {
                // The group view is built once per cell and reused, because the table recycles
                // cells across rows as they scroll.
                if (view == null) {
                    view = new FuncionarioDetalheComissaoGrupo();
                    view.setAction(new FuncionarioDetalheComissaoGrupo.FuncionarioComissaoGrupoViewAction() {
                        @Override
                        public void doLimpar() {
                            // The row item is read when the button is clicked, not when the view
                            // was built, so a recycled cell acts on the group it shows now.
                            GrupoServicoTO grupo = (GrupoServicoTO) ColDescricao.this.getTreeTableRow().getItem();
                            limparGrupo(grupo);
                        }

                        @Override
                        public void doAtribuirComissao() {
                            GrupoServicoTO grupo = (GrupoServicoTO) ColDescricao.this.getTreeTableRow().getItem();
                            atribuirComissaoGrupo(grupo);
                        }
                    });
                }
                view.setData((GrupoServicoTO) getTreeTableRow().getItem());
                setText(null);
                setGraphic(view.getPageContent());
            } else if (item != null && item instanceof ServicoTO) {
                if (item != null && item instanceof ServicoTO) {
                    ServicoTO servico = (ServicoTO) item;
                    setGraphic(null);
                    setText(servico.getNome());
                    getStyleClass().add("text-color-normal");
                    getStyleClass().add("table-cell-left");
                }
            } else {
                setGraphic(null);
                setText(null);
            }

        }
    }

    /**
     * Run from onShow, so a permission change is picked up each time the view is shown.
     */
    private void checkPermissions() {
        if (!Main.allow(UsuarioPermissaoTO.FUNCIONARIO_ALTERAR_SERVICO)) {
            colComissao.setEditable(false);
        } else {
            colComissao.setEditable(true);
        }
    }

    public Parent getRoot() {
        return root;
    }

    /**
     * Each call starts a fresh load for the given employee, replacing any load still running.
     */
    public void setData(FuncionarioTO funcionario) {
        this.funcionario = funcionario;
        loadBD();
    }

    /**
     * Loads the employee's commissions and builds the grouped tree off the FX thread. Its
     * constructor runs on the caller's thread and shows the progress placeholder right away.
     */
    class BuscandoServicos extends Task<TreeItem<Object>> {

        /**
         * Checked in succeeded and failed so that a load replaced by a newer one does not
         * overwrite the table.
         */
        public boolean cancel = false;
        private ArrayList<FuncionarioServicoComissaoTO> resultado;

        public BuscandoServicos() {
            tblServicos.setPlaceholder(progress);
        }

        @Override
        protected TreeItem<Object> call() throws Exception {
            Funcionario dao = new Funcionario();
            // Copied to the field in succeeded so group edits and their rollbacks work on the same
            // objects the tree rows hold.
            resultado = dao.getComissaoServico(funcionario);
            // A null result from the DAO makes the task return null, which succeeded turns into
            // the reload placeholder.
            if (resultado == null) {
                return null;
            }

            FilterableTreeItem<Object> rootNode = new FilterableTreeItem<Object>(null);
            // Group nodes keyed by group id. Services with no group share the null key, which
            // HashMap accepts, so they end up under a single node. Example: services A in g1, B
            // with no group and C in g1 give two nodes, g1 holding A and C and the null-key node
            // holding B, in order of first appearance.
            HashMap<String, FilterableTreeItem<Object>> mapTreeGrupos = new HashMap<String, FilterableTreeItem<Object>>();

            for (FuncionarioServicoComissaoTO servico : resultado) {
                String grupoId = null;

                if (servico.getServico().getGrupo() != null) {
                    grupoId = servico.getServico().getGrupo().getId();
                }

                FilterableTreeItem<Object> treeItemGrupo;
                if (mapTreeGrupos.containsKey(grupoId)) {
                    treeItemGrupo = mapTreeGrupos.get(grupoId);
                } else {
                    GrupoServicoTO grupo = null;
                    // When BHObjectUtils.isNull treats the group as null, the node instead holds a
                    // new GrupoServicoTO built from ResGrupoServico.getCodigo(null).
                    if (!BHObjectUtils.isNull(servico.getServico().getGrupo())) {
                        grupo = servico.getServico().getGrupo();
                    } else {
                        grupo = new GrupoServicoTO(ResGrupoServico.getCodigo(null));
                    }
                    treeItemGrupo = new FilterableTreeItem<Object>(grupo);
                    treeItemGrupo.setExpanded(true);
                    // Children go into the internal list, which FilterableTreeItem keeps apart
                    // from the filtered children the table shows.
                    rootNode.getInternalChildren().add(treeItemGrupo);

                    mapTreeGrupos.put(grupoId, treeItemGrupo);
                }

                FilterableTreeItem<Object> treeItemSessao;
                treeItemSessao = new FilterableTreeItem<Object>(servico);
                treeItemGrupo.getInternalChildren().add(treeItemSessao);
            }

            // The predicate is recomputed on every change of the search text; empty or null text
            // gives a null predicate and no filtering.
            rootNode.predicateProperty().bind(Bindings.createObjectBinding(() -> {
                if (txtPesquisa.getText() == null || txtPesquisa.getText().isEmpty()) {
                    return null;
                }
                return TreeItemPredicate.create(new FiltroComissaoServico(FuncionarioDetalheComissao.this));
            }, txtPesquisa.textProperty()));

            return rootNode;
        }

        @Override
        protected void succeeded() {
            super.succeeded();

            if (cancel) {
                return;
            }
            // Assigned here, on the FX thread, only for the task still in charge, so servicos and
            // treeRoot always come from the same load.
            servicos = resultado;
            final TreeItem<Object> result = getValue();
            // An empty result still gives a root, just with no children, so the table is empty and
            // shows the noContent placeholder.
            if (result != null && result.getChildren() != null) {
                tblServicos.setPlaceholder(noContent);
                treeRoot = result;
                tblServicos.setRoot(treeRoot);
            } else {
                tblServicos.setPlaceholder(reload);
            }
        }

        @Override
        protected void failed() {
            super.failed();
            if (cancel) {
                return;
            }

            // errors counts failures across all loads of this view. The first one only offers a
            // reload, and from the second on each one is also reported through ExceptionView.
            errors++;

            if (errors > 1) {
                ExceptionView.relatar(getException(), FuncionarioDetalheComissao.class.getName());
            }
            tblServicos.setPlaceholder(reload);
        }

    }

    /**
     * Saves one service's commission through the DAO for the employee captured when the task is
     * created. A failure is reported with the employee, service and value.
     */
    class AlterandoComissao extends Task<Boolean> {

        private ServicoTO servico;
        private double comissao;
        // The save runs after the 5 s undo bar; it keeps the employee shown when the edit was made.
        private final FuncionarioTO funcionario = FuncionarioDetalheComissao.this.funcionario;

        public AlterandoComissao(ServicoTO servico, double comissao) {
            this.servico = servico;
            this.comissao = comissao;

        }

        @Override
        protected Boolean call() throws Exception {
            Funcionario dao = new Funcionario();
            return dao.alterarComissao(funcionario, servico, comissao);
        }

        @Override
        protected void failed() {
            super.failed();
            ExceptionView.relatar(getException(),
                    FuncionarioDetalheComissao.class.getName(),
                    "Alterou o valor da comiss\u00e3o de um servi\u00e7o.",
                    new StringBuilder().append("Funcion\u00e1rio ").append(funcionario.getId()).append("Servi\u00e7o ").append(servico.getId()).append("Comiss\u00e3o ").append(comissao).toString()
            );
        }

    }

    /**
     * Saves the same commission for each service of a group in turn. It stops at the first false
     * from the DAO, leaving later services unsent and earlier ones already saved.
     */
    class AlterandoComissaoGrupo extends Task<Boolean> {

        private GrupoServicoTO grupo;
        private ArrayList<ServicoTO> servicos;
        private double comissao;
        private final FuncionarioTO funcionario = FuncionarioDetalheComissao.this.funcionario;

        public AlterandoComissaoGrupo(GrupoServicoTO grupo, ArrayList<ServicoTO> servicos, double comissao) {
            this.grupo = grupo;
            this.servicos = servicos;
            this.comissao = comissao;

        }

        @Override
        protected Boolean call() throws Exception {
            Funcionario dao = new Funcionario();

            for (ServicoTO servico : servicos) {
                boolean retorno = dao.alterarComissao(funcionario, servico, comissao);
                if (!retorno) {
                    return false;
                }
            }
            return true;
        }

        @Override
        protected void failed() {
            super.failed();
            ExceptionView.relatar(getException(),
                    FuncionarioDetalheComissao.class.getName(),
                    "Alterou o valor da comiss\u00e3o de um grupo de servi\u00e7o.",
                    new StringBuilder().append("Funcion\u00e1rio ").append(funcionario.getId()).append("Grupo ").append(grupo.getCodigo()).append("Comiss\u00e3o ").append(comissao).toString()
            );
        }

    }

    //BUSCAR SERVICOS DE FUNCIONARIOS
    private void loadBD() {
        // The old rows are removed first so the progress placeholder shows during the reload. The
        // previous task gets both the flag and Task.cancel, so its handlers return early even if
        // they still run.
        tblServicos.setRoot(null);
        if (taskPesquisa != null) {
            taskPesquisa.cancel = true;
            taskPesquisa.cancel();
        }
        taskPesquisa = new BuscandoServicos();
        Thread th = new Thread(taskPesquisa);
        th.start();
    }

    /**
     * The most recent load, which loadBD and onClosed cancel.
     */
    private BuscandoServicos taskPesquisa;
    private int errors = 0;

    /**
     * Clearing sets commission 0 for every service in the group, which the commission cells then
     * show as each service's own default.
     */
    private void limparGrupo(GrupoServicoTO grupo) {
        if (!Main.allow(UsuarioPermissaoTO.FUNCIONARIO_ALTERAR_SERVICO)) {
            Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
            return;
        }

        alterarComissaoGrupo(grupo, 0, Res.getString("process_funcionario_servico_grupo_comissao_limpar", grupo.getCodigo()));
    }

    private void atribuirComissaoGrupo(GrupoServicoTO grupo) {
        if (!Main.allow(UsuarioPermissaoTO.FUNCIONARIO_ALTERAR_SERVICO)) {
            Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
            return;
        }

        // onConfirmar hands back a task that only returns true; the save itself is left to
        // doConfirmar, which calls alterarComissaoGrupo and closes the dialog.
        BubbleDialog dialog = new BubbleDialog();

        AlterarTextfieldNumber view = new AlterarTextfieldNumber(Res.getString("digite_comissao_funcionario_servico"));
        view.setPercent();
        view.getValidationSupport().registerValidator(
                ErrorValidatorFactory.newEmptyNumericTextField(
                        view.getTextfield(), Res.getString("digite_comissao_funcionario_servico")));
        view.setAction(new AlterarTextfieldNumber.OnAction() {
            @Override
            public Task<?> onConfirmar(int newValueInt, double newValueDouble) {
                return new Task<Boolean>() {
                    @Override
                    protected Boolean call() throws Exception {
                        return true;
                    }

                };
            }

            @Override
            public void doConfirmar(int newValueInt, double newValueDouble) {
                alterarComissaoGrupo(grupo, newValueDouble,
                        Res.getString("process_funcionario_servico_grupo_comissao_alterar", grupo.getCodigo(), NumberUtils.percentToString(newValueDouble)));
                dialog.close();
            }

            @Override
            public void doCancelar() {
                dialog.close();
            }
        });

        ResDialog.showDialogCustomPane(dialog, view.getRoot());
    }

    // Applies the value locally right away; the rollback restores the backups if the task fails
    private void alterarComissaoGrupo(GrupoServicoTO grupo, double comissao, String mensagemProcess) {
        // Each backup copies the row's employee, service and commission; only the commission is
        // read back by the undo.
        final ArrayList<FuncionarioServicoComissaoTO> alterados = new ArrayList<>();
        final ArrayList<ServicoTO> servicosGrupo = new ArrayList<>();

        for (FuncionarioServicoComissaoTO servicoComissao : servicos) {
            ServicoTO servico = servicoComissao.getServico();
            FuncionarioServicoComissaoTO backup;
            // Rows are matched by group id with Objects.equals, which tolerates null ids; services
            // without a group never match.
            if (servico != null && servico.getGrupo() != null && Objects.equals(servico.getGrupo().getId(), grupo.getId())) {
                backup = new FuncionarioServicoComissaoTO();
                backup.setFuncionario(servicoComissao.getFuncionario());
                backup.setServico(servicoComissao.getServico());
                backup.setComissao(servicoComissao.getComissao());
                alterados.add(backup);
                servicoComissao.setComissao(comissao);
                servicosGrupo.add(servico);
            }
        }
        // Setting the root to null and back makes the table rebuild its cells, so the changed
        // values show without reloading.
        tblServicos.setRoot(null);
        tblServicos.setRoot(treeRoot);

        AlterandoComissaoGrupo task = new AlterandoComissaoGrupo(grupo, servicosGrupo, comissao);
        MainLogged.setProcess(MainLoggedProcess.newProcess(mensagemProcess, task, () -> {
            // The undo walks the same group rows, finds each one's backup by service id and copies
            // the old commission back before redrawing.
            for (FuncionarioServicoComissaoTO servicoComissao : servicos) {
                ServicoTO servico = servicoComissao.getServico();
                if (servico != null && servico.getGrupo() != null && Objects.equals(servico.getGrupo().getId(), grupo.getId())) {
                    for (FuncionarioServicoComissaoTO alterado : alterados) {
                        if (servico.getId() == alterado.getServico().getId()) {
                            servicoComissao.setComissao(alterado.getComissao());
                        }
                    }
                }
            }
            tblServicos.setRoot(null);
            tblServicos.setRoot(treeRoot);
        }));
    }

    /**
     * Only the permission check runs on show; the data comes from setData.
     */
    public void onShow() {
        checkPermissions();
    }

    public void onPause() {
    }

    public void onClosed() {
        // A load still running is cancelled on close, and the flag keeps its handlers from
        // touching the table afterwards.
        if (taskPesquisa != null && taskPesquisa.isRunning()) {
            taskPesquisa.cancel = true;
            taskPesquisa.cancel();
        }
    }

}
