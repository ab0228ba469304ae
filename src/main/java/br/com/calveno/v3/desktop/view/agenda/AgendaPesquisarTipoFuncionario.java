/*
 * Drives the agenda screen in per-employee mode: a row of service-category toggles filters a row
 * of employee toggles, and the selected employee's appointments fill a grid with one column per
 * day. Employees are fetched on a background Task and cached, and category changes only refilter
 * that cache. Choosing an employee stores it in the shared search object and starts a per-day
 * appointment query whose results go to the grid, superseding any query still running. setPesquisa
 * must be called before any appointment query can run, since each query reads its start day and
 * type from that object.
 */
package br.com.calveno.v3.desktop.view.agenda;

import br.com.calveno.v3.desktop.modelo.Agenda;
import br.com.calveno.v3.desktop.modelo.Funcionario;
import br.com.calveno.v3.desktop.modelo.to.AgendaTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.modelo.top.AgendaTOP;
import br.com.calveno.v3.desktop.obj.FuncionarioUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResCategoriaServico;
import br.com.calveno.v3.desktop.utils.PreferencesConfigSistema;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.funcionario.FuncionarioPesquisarItemToggle;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.NoContentRecarregar;
import br.com.calveno.v3.desktop.view.utils.PanelNoContent;
import br.com.calveno.v3.desktop.view.utils.ParentUtils;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javafx.animation.ParallelTransition;
import javafx.animation.TranslateTransition;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.util.Duration;

public class AgendaPesquisarTipoFuncionario {

    /**
     * Holds the listeners on toggle selection properties; those for employee buttons are grouped
     * under the "funcionarios" key so they can be disposed together when the employee row is
     * rebuilt.
     */
    private WeakAdapter weak = new WeakAdapter();

    @FXML
    private FlowPane panelAreasAtuacao;

    /**
     * Category codes currently toggled on; an empty list means no category filter.
     */
    private ArrayList<String> areasAtuacaoSelected = new ArrayList<>();

    private Parent noContentFuncionarios;
    private ProgressIndicator progressFuncionarios;
    private Node reloadFuncionarios;
    /**
     * Stays null until the first non-null employee load, which is how filtering knows there is
     * nothing to filter yet and setPesquisa knows it must load.
     */
    private ArrayList<FuncionarioTO> funcionariosAll;
    /**
     * Reused buffer for the filtered employees, cleared at the start of each filtering pass.
     */
    private ArrayList<FuncionarioTO> funcionariosFiltred = new ArrayList<>();
    /**
     * Employee whose appointments the grid shows; it is reset to the first button each time the
     * employee row is rebuilt.
     */
    private FuncionarioTO funcionarioSelected;
    @FXML
    private StackPane contFuncionarios;
    @FXML
    private FlowPane panelFuncionarios;
    private AgendaPesquisarGridFuncionario grid;
    @FXML
    private StackPane panelGrid;
    @FXML
    private Button btnCadastrar;
    @FXML
    private HBox panelZoom;
    @FXML
    private Button btnZoomIn;
    @FXML
    private Button btnZoomOut;

    private Parent root;
    private AgendaTOP pesquisa;
    /**
     * Failure count shared by the employee load and the appointment search; reporting starts only
     * from the second failure.
     */
    private int errorsFuncionario = 0;
    /**
     * Most recent appointment search, kept so that a newer search or closing the screen can cancel
     * it.
     */
    private BuscandoAgendas taskPesquisa;
    /**
     * Number of day columns that fit in the grid, recomputed from its width before each header
     * build and each search.
     */
    private int quantidadeDias;

    public AgendaPesquisarTipoFuncionario() {
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("agenda/agenda_pesquisar_tipo_funcionario.fxml");
        // Binding this instance as controller lets load() inject the @FXML fields and route the
        // cadastrar, zoomIn and zoomOut handlers here; init() uses those fields, so it must run
        // after load().
        fxmlLoader.setController(this);
        try {
            root = fxmlLoader.load();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        init();
    }

    private void init() {
        //AREAS DE ATUACAO
        final ArrayList<String> areasAtuacao = ResCategoriaServico.getCategoriasCodigo();
        // One toggle per category code; each listener keeps areasAtuacaoSelected in step with its
        // button and refilters right away, e.g. turning on A then B yields [A, B], and turning A
        // off leaves [B].
        for (final String areaAtuacao : areasAtuacao) {
            ToggleButton btn = ResGraphic.getToggleButtonImage(30, ResCategoriaServico.getImage(areaAtuacao, 20), ResCategoriaServico.getDescricao(areaAtuacao));
            weak.addChangeListener(btn.selectedProperty(), (obsList, oldValue, newValue) -> {
                if (newValue) {
                    areasAtuacaoSelected.add(areaAtuacao);
                } else {
                    areasAtuacaoSelected.remove(areaAtuacao);
                }

                filtraFuncionariosPorAreasAtuacao();
            });
            panelAreasAtuacao.getChildren().add(btn);
        }

        //FUNCIONARIOS
        noContentFuncionarios = new PanelNoContent(
                Res.getClasspathImage("no_content_funcionario.png"), "",
                Res.getString("nenhum_funcionario_cadastrado_agenda"))
                .getRoot();
        ParentUtils.addStyle(noContentFuncionarios, "h0");

        progressFuncionarios = ResGraphic.getProgressPesquisa();

        // Retry placeholder shown after a failed or null employee load; its reload button starts a
        // fresh load.
        reloadFuncionarios = new NoContentRecarregar() {
            @Override
            protected void reload(ActionEvent event) {
                super.reload(event);

                loadBDFuncionarios();
            }
        }.getRoot();

        grid = new AgendaPesquisarGridFuncionario();
        // Inserted at index 0 so the grid is drawn beneath any children panelGrid already holds
        // from the FXML.
        panelGrid.getChildren().add(0, grid.getRoot());

        grid.setAction(new AgendaPesquisarGrid.OnAction() {
            @Override
            public void onScrollDown() {
                // With the graphic-effects preference on, both controls jump 100 px down at once;
                // with it off, they slide there together over 400 ms.
                if (PreferencesConfigSistema.loadEfeitosGraficos()) {
                    panelZoom.setTranslateY(100);
                    btnCadastrar.setTranslateY(100);
                } else {
                    TranslateTransition onDownZoom = new TranslateTransition(Duration.millis(400), panelZoom);
                    onDownZoom.setToY(100);

                    TranslateTransition onDownCadastrar = new TranslateTransition(Duration.millis(400), btnCadastrar);
                    onDownCadastrar.setToY(100);

                    ParallelTransition onDown = new ParallelTransition(onDownCadastrar, onDownZoom);
                    onDown.play();
                }
            }

            @Override
            public void onScrollUp() {
                // Mirror of onScrollDown: brings both controls back to offset 0, either instantly
                // or with the same 400 ms slide.
                if (PreferencesConfigSistema.loadEfeitosGraficos()) {
                    panelZoom.setTranslateY(0);
                    btnCadastrar.setTranslateY(0);
                } else {
                    TranslateTransition onUpZoom = new TranslateTransition(Duration.millis(400), panelZoom);
                    onUpZoom.setToY(0);

                    TranslateTransition onUpCadastrar = new TranslateTransition(Duration.millis(400), btnCadastrar);
                    onUpCadastrar.setToY(0);

                    ParallelTransition onUp = new ParallelTransition(onUpCadastrar, onUpZoom);
                    onUp.play();
                }
            }
        });
    }

    /**
     * The task's constructor runs here on the calling thread, so the employee row is cleared and
     * the progress placeholder shown before the worker thread queries.
     */
    private void loadBDFuncionarios() {
        BuscandoFuncionarios task = new BuscandoFuncionarios();
        Thread th = new Thread(task);
        th.start();
    }

    /**
     * The node passed is added if it is not already a child, and each of the other two
     * placeholders is removed if present, so passing null removes all three.
     */
    private void setPlaceHolderFuncionarios(Node noContent) {
        if (noContent == noContentFuncionarios && !contFuncionarios.getChildren().contains(noContentFuncionarios)) {
            contFuncionarios.getChildren().add(noContentFuncionarios);
        } else if (contFuncionarios.getChildren().contains(noContentFuncionarios)) {
            contFuncionarios.getChildren().remove(noContentFuncionarios);
        }

        if (noContent == progressFuncionarios && !contFuncionarios.getChildren().contains(progressFuncionarios)) {
            contFuncionarios.getChildren().add(progressFuncionarios);
        } else if (contFuncionarios.getChildren().contains(progressFuncionarios)) {
            contFuncionarios.getChildren().remove(progressFuncionarios);
        }

        if (noContent == reloadFuncionarios && !contFuncionarios.getChildren().contains(reloadFuncionarios)) {
            contFuncionarios.getChildren().add(reloadFuncionarios);
        } else if (contFuncionarios.getChildren().contains(reloadFuncionarios)) {
            contFuncionarios.getChildren().remove(reloadFuncionarios);
        }
    }

    /**
     * Keeps an employee when any of its categories matches any selected category, e.g. selection
     * [A, B] keeps an employee in [B, C]; employees with no categories are dropped unless the
     * selection is empty.
     */
    private void filtraFuncionariosPorAreasAtuacao() {
        // funcionarios ainda nao carregados
        if (funcionariosAll == null) {
            return;
        }

        if (areasAtuacaoSelected == null || areasAtuacaoSelected.isEmpty()) {
            setFuncionarios(funcionariosAll);
            return;
        }

        funcionariosFiltred.clear();

        for (FuncionarioTO funcionario : funcionariosAll) {
            if (funcionario == null || funcionario.getCategoriasServico() == null || funcionario.getCategoriasServico().isEmpty()) {
                continue;
            }

            boolean added = false;
            for (String areaAtuacao : areasAtuacaoSelected) {
                for (String areaAtuacaoFuncionario : funcionario.getCategoriasServico()) {
                    if (areaAtuacao.equals(areaAtuacaoFuncionario)) {
                        funcionariosFiltred.add(funcionario);
                        added = true;
                        break;
                    }
                }
                // Leaving the outer loop on the first match keeps an employee in [A, B] from being
                // added twice when both A and B are selected.
                if (added) {
                    break;
                }
            }
        }

        setFuncionarios(funcionariosFiltred);
    }

    /**
     * Rebuilds the employee toggles, selects the first one and runs a single appointment search
     * for it; an empty result shows the no-content placeholder and leaves no employee selected.
     */
    private void setFuncionarios(ArrayList<FuncionarioTO> result) {
        weak.dispose("funcionarios");

        if (result.isEmpty()) {
            setPlaceHolderFuncionarios(noContentFuncionarios);
        } else {
            setPlaceHolderFuncionarios(null);
        }

        panelFuncionarios.getChildren().clear();

        funcionarioSelected = null;

        boolean refresh = false;

        ToggleGroup group = new ToggleGroup();
        for (final FuncionarioTO funcionario : result) {
            FuncionarioPesquisarItemToggle view = new FuncionarioPesquisarItemToggle(funcionario);
            ToggleButton btn = ResGraphic.getToggleButton(80, 61, view, FuncionarioUtils.getApelido(funcionario), "btn-transparent");
            weak.addChangeListener("funcionarios", btn.selectedProperty(), (obsList, oldValue, newValue) -> {
                if (newValue) {
                    // Only a switch to a different employee id starts a search; during the build
                    // the first button is selected after funcionarioSelected already holds its
                    // employee, so this listener sees equal ids and the one search runs after the
                    // loop instead.
                    if (funcionarioSelected != null && funcionario != null) {
                        if (!funcionarioSelected.getId().equals(funcionario.getId())) {
                            funcionarioSelected = funcionario;
                            setAgendaData();
                        }
                    }
                }
            });

            // Sharing one ToggleGroup makes the employee buttons mutually exclusive.
            group.getToggles().add(btn);

            if (funcionarioSelected == null) {
                funcionarioSelected = funcionario;
                btn.setSelected(true);
                refresh = true;
            }

            panelFuncionarios.getChildren().add(btn);
        }

        if (refresh) {
            setAgendaData();
        }
    }

    private void setAgendaData() {
        // Does nothing until setPesquisa has supplied the search and an employee with an id is
        // selected.
        if (pesquisa == null || funcionarioSelected == null || funcionarioSelected.getId() == null) {
            return;
        }

        pesquisa.setFuncionario(funcionarioSelected);

        // The public flag is set as well as Task.cancel() because succeeded() and failed() check
        // it, so a superseded search never writes to the grid or counts an error.
        if (taskPesquisa != null) {
            taskPesquisa.cancel = true;
            taskPesquisa.cancel();
        }

        taskPesquisa = new BuscandoAgendas();
        Thread th = new Thread(taskPesquisa);
        th.start();
    }

    private void atualizaQuantidadeDias() {
        // Counts whole day columns: with a 140-px column, a 700-px grid gives 5 days and a 699-px
        // grid gives 4; a width of 0 gives 0 days, hence no header dates and no queries.
        double gridWidth = panelGrid.getBoundsInLocal().getWidth();
        quantidadeDias = (int) (gridWidth / AgendaViewUtils.WIDTH_COLUMN);
    }

    /**
     * Fills the grid header with consecutive dates from the search day, one per column, e.g. 3
     * columns give that day and the next two; Calendar.add rolls over month and year ends.
     */
    private void setDataFiltro() {
        ArrayList<Date> datas = new ArrayList<>();

        atualizaQuantidadeDias();

        Calendar dia = Calendar.getInstance();
        dia.setTime(pesquisa.getDia());
        for (int x = 0; x < quantidadeDias; x++) {
            datas.add(dia.getTime());
            dia.add(Calendar.DAY_OF_YEAR, 1);
        }

        grid.setCabItens(datas);
    }

    public void setPesquisa(AgendaTOP pesquisa) {
        this.pesquisa = pesquisa;

        // Header dates are built first; with no cached employees a load starts, and its success
        // selects the first employee and searches, otherwise the current selection is searched
        // again right away.
        setDataFiltro();

        if (funcionariosAll == null || funcionariosAll.isEmpty()) {
            loadBDFuncionarios();
        } else {
            setAgendaData();
        }
    }

    public void forceUpdateStatic() {
        loadBDFuncionarios();
    }

    public void forceUpdateStatic(AgendaTO agenda) {
        if (agenda == null) {
            return;
        }
        // Removing the entry by id from the column keyed by its date before adding it again keeps
        // an edited entry from appearing twice.
        grid.removerGridItemInListPanel(grid.getIdentify(agenda.getData()), agenda.getId());
        grid.addingView(agenda, true);
    }

    public void forceRemoveStatic(AgendaTO agenda) {
        if (agenda == null) {
            return;
        }
        grid.removerGridItemInListPanel(grid.getIdentify(agenda.getData()), agenda.getId());
    }

    public Parent getRoot() {
        return root;
    }

    @FXML
    protected void cadastrar(ActionEvent event) {
        if (!Main.allow(UsuarioPermissaoTO.AGENDA_CADASTRAR)) {
            Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
            return;
        }
    }

    @FXML
    protected void zoomOut(ActionEvent event) {
        grid.zoomOut();

        // Disables zooming out once the grid is at the minimum, and re-enables zooming in since a
        // step out leaves room to zoom back in.
        if (grid.getZoom() <= AgendaViewUtils.ZOOM_MIN) {
            btnZoomOut.setDisable(true);
        }

        btnZoomIn.setDisable(false);
    }

    @FXML
    protected void zoomIn(ActionEvent event) {
        grid.zoomIn();

        // Same rule as zoomOut, mirrored for the maximum.
        if (grid.getZoom() >= AgendaViewUtils.ZOOM_MAX) {
            btnZoomIn.setDisable(true);
        }

        btnZoomOut.setDisable(false);
    }

    public void onShow() {
    }

    public void onPause() {
    }

    public void onClosed() {
        // Only a search that is still running is cancelled, using the same flag plus Task.cancel()
        // pair as setAgendaData.
        if (taskPesquisa != null && taskPesquisa.isRunning()) {
            taskPesquisa.cancel = true;
            taskPesquisa.cancel();
        }
    }

    /**
     * Appointment search for the selected employee over quantidadeDias days starting at the search
     * day.
     */
    class BuscandoAgendas extends Task<ArrayList<AgendaTO>> {

        public boolean cancel = false;
        private Date diaPesquisa;
        private AgendaTOP pesquisaDia = new AgendaTOP();

        public BuscandoAgendas() {
            // Runs on the thread that creates the task: points the grid at the employee, refreshes
            // the day count and copies type and employee into a private search object, so the
            // worker queries with these values even if the shared one changes later.
            grid.setFuncionario(pesquisa.getFuncionario());

            atualizaQuantidadeDias();

            diaPesquisa = pesquisa.getDia();
            pesquisaDia.setTipo(pesquisa.getTipo());
            pesquisaDia.setFuncionario(pesquisa.getFuncionario());
        }

        @Override
        protected ArrayList<AgendaTO> call() throws Exception {
            Agenda dao = new Agenda();

            ArrayList<AgendaTO> agendas = new ArrayList<>();

            Calendar dia = Calendar.getInstance();
            dia.setTime(diaPesquisa);
            // One DAO query per day, results concatenated in day order, e.g. 3 days from a Monday
            // query Monday, Tuesday and Wednesday.
            for (int x = 0; x < quantidadeDias; x++) {
                pesquisaDia.setDia(dia.getTime());
                agendas.addAll(dao.pesquisar(pesquisaDia));
                dia.add(Calendar.DAY_OF_YEAR, 1);
            }

            return agendas;
        }

        @Override
        protected void succeeded() {
            super.succeeded();
            // A superseded search leaves the grid untouched; a null result is also ignored,
            // keeping the items already shown.
            if (cancel) {
                return;
            }

            ArrayList<AgendaTO> result = getValue();

            if (result != null) {
                grid.setGridItens(result);
            }
        }

        @Override
        protected void failed() {
            super.failed();

            if (cancel) {
                return;
            }

            // The first failure of either task only increments the count; the second and later
            // ones are reported.
            errorsFuncionario++;
            if (errorsFuncionario > 1) {
                ExceptionView.relatar(getException(), AgendaPesquisarTipoFuncionario.class.getName());
            }
        }
    }

    /**
     * Loads the full employee list; the constructor clears the row and shows progress on the
     * creating thread before the worker runs.
     */
    class BuscandoFuncionarios extends Task<ArrayList<FuncionarioTO>> {

        public BuscandoFuncionarios() {
            panelFuncionarios.getChildren().clear();

            setPlaceHolderFuncionarios(progressFuncionarios);
        }

        @Override
        protected ArrayList<FuncionarioTO> call() throws Exception {
            Funcionario dao = new Funcionario();

            ArrayList<FuncionarioTO> dados = dao.pesquisar();

            return dados;
        }

        @Override
        protected void succeeded() {
            super.succeeded();

            ArrayList<FuncionarioTO> result = getValue();

            // A null list shows the retry placeholder and leaves the cache as it was; a non-null
            // list, even an empty one, becomes the cache and is shown without applying the current
            // category selection.
            if (result == null) {
                setPlaceHolderFuncionarios(reloadFuncionarios);
            } else {
                funcionariosAll = result;

                setFuncionarios(result);
            }
        }

        @Override
        protected void failed() {
            super.failed();
            errorsFuncionario++;
            if (errorsFuncionario > 1) {
                ExceptionView.relatar(getException(), AgendaPesquisarTipoFuncionario.class.getName());
            }

            // The retry placeholder appears on each failure, whether or not it was reported.
            setPlaceHolderFuncionarios(reloadFuncionarios);
        }
    }
}
