/*
 * A JavaFX form for registering a new service. The constructor calls init, which sets up masks,
 * combos and validators and starts a background load of employee commission rows into
 * panelFuncionarios. The helper-commission combo decides how many of the four helper rows are
 * shown and whether their percentage fields can be edited. When the title bar confirms, the form
 * checks for validation errors, builds a ServicoTO with getDados and passes it, along with the
 * loaded commission list, to Servico.cadastrar. It then notifies the OnAction callback and closes.
 * The loading state is shown by swapping one of three placeholder nodes in and out of
 * panelFuncionarios.
 */
package br.com.calveno.v3.desktop.view.servico;

import br.com.calveno.v3.desktop.modelo.Servico;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioServicoComissaoTO;
import br.com.calveno.v3.desktop.modelo.to.GrupoServicoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResSimNao;
import br.com.calveno.v3.desktop.res.ResStringStatics;
import br.com.calveno.v3.desktop.res.ResTipoComissaoAjudante;
import br.com.calveno.v3.desktop.utils.EventUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.view.combo.loader.GrupoServicoComboLoader;
import br.com.calveno.v3.desktop.view.main.MainLoggedKeyShortcut;
import br.com.calveno.v3.desktop.view.main.MainLoggedTitleBar;
import br.com.calveno.v3.desktop.view.main.ViewLogged;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.NoContentRecarregar;
import br.com.calveno.v3.desktop.view.utils.PanelNoContent;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;
import br.com.calveno.v3.desktop.view.utils.TitleBarConfirmacao;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;
import br.com.calveno.v3.desktop.view.validate.InfoPopupFactory;

import java.util.ArrayList;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

/**
 * The title bar and the keyboard shortcuts come from the same TitleBarConfirmacao instance, so
 * getTitleBar must run before onKeyShortcut.
 */
public class ServicoCadastrar extends ViewLogged implements MainLoggedTitleBar, MainLoggedKeyShortcut {

    // #############################################################
    // class
    class BuscandoFuncionarios extends Task<ArrayList<FuncionarioServicoComissaoTO>> {

        /**
         * The constructor runs on the thread that creates the task, which is loadBDFuncionarios on
         * the caller's thread, so the progress placeholder appears before the background thread
         * starts.
         */
        public BuscandoFuncionarios() {
            setPlaceHolder(progress);
        }

        /**
         * Runs on the background thread and queries with a fresh, empty ServicoTO, because no
         * saved service exists yet for this form.
         */
        @Override
        protected ArrayList<FuncionarioServicoComissaoTO> call() throws Exception {
            Servico dao = new Servico();
            return dao.getComissaoFuncionario(new ServicoTO());
        }

        /**
         * Task delivers succeeded on the JavaFX Application Thread, so touching the scene graph
         * here is allowed. A null result shows the reload placeholder and leaves comissoes
         * unchanged. An empty list shows noContent. Otherwise the placeholder is cleared and one
         * ServicoDetalheComissaoFuncionario row is appended per entry, each given the same object
         * that is kept in comissoes.
         */
        @Override
        protected void succeeded() {
            super.succeeded();

            ArrayList<FuncionarioServicoComissaoTO> result = getValue();

            if (result != null) {
                if (result.isEmpty()) {
                    setPlaceHolder(noContent);
                } else {
                    setPlaceHolder(null);
                }

                comissoes = result;

                for (FuncionarioServicoComissaoTO comissao : result) {
                    ServicoDetalheComissaoFuncionario view = new ServicoDetalheComissaoFuncionario();
                    view.setData(comissao);
                    panelFuncionarios.getChildren().add(view.getRoot());
                }
            } else {
                setPlaceHolder(reload);
            }
        }

        /**
         * The errors counter is incremented on each failure and never reset here. The first
         * failure only shows the reload placeholder; from the second failure on, the exception is
         * also reported through ExceptionView.relatar.
         */
        @Override
        protected void failed() {
            super.failed();
            errors++;
            if (errors > 1) {
                ExceptionView.relatar(getException(), ServicoCadastrar.class.getName());
            }
            setPlaceHolder(reload);
        }

    }

    /**
     * The callback receives the ServicoTO built by getDados, after it has been passed to
     * Servico.cadastrar and before the form closes.
     */
    public interface OnAction {

        void onAction(ServicoTO servico);

    }

    // #############################################################
    // atributes
    private ServicoCadastrar.OnAction action;

    // #############################################################
    // layout
    @FXML
    private TextField txtNome;
    @FXML
    private ComboBox<GrupoServicoTO> cmbGrupo;
    @FXML
    private ComboBox<String> cmbDuracao;
    @FXML
    private TextField txtValor;
    @FXML
    private TextField txtImposto;
    @FXML
    private TextField txtComissao;

    @FXML
    private ComboBox<String> cmbAjudante;

    @FXML
    private VBox panelAjudantes;
    @FXML
    private HBox panelAjudante;
    @FXML
    private TextField txtServicoAjudante;
    @FXML
    private TextField txtComissaoAjudante;
    @FXML
    private HBox panelAjudante2;
    @FXML
    private TextField txtServicoAjudante2;
    @FXML
    private TextField txtComissaoAjudante2;
    @FXML
    private HBox panelAjudante3;
    @FXML
    private TextField txtServicoAjudante3;
    @FXML
    private TextField txtComissaoAjudante3;
    @FXML
    private HBox panelAjudante4;
    @FXML
    private TextField txtServicoAjudante4;
    @FXML
    private TextField txtComissaoAjudante4;
    @FXML
    private Hyperlink btnAddAjudante;

    // FUNCIONARIOS
    @FXML
    private HBox panelFuncionarios;
    /**
     * The three placeholder nodes are built once in init and matched by reference in
     * setPlaceHolder, so the same instances must be passed back in.
     */
    private Node noContent;
    private ProgressIndicator progress;
    private Node reload;

    @FXML
    private ComboBox<String> cmbNotificarRetorno;
    @FXML
    private TextField txtNotificarRetorno;

    @FXML
    private ComboBox<String> cmbVisibilidade;
    @FXML
    private TextField txtNomeExterno;
    @FXML
    private TextArea txtDescricao;
    @FXML
    private TextArea txtProcedimento;

    @FXML
    private StackPane panelProdutoConsumo;
    /**
     * The product-consumption subview, whose getListConsumo result goes into the saved service.
     */
    private ServicoDetalheProdutoConsumo produtosConsumo;

    // #############################################################
    // values
    private ErrorValidationSupport validationSupport;
    /**
     * Stays null until a commission load succeeds. onConfirmar passes whatever it holds at that
     * moment to cadastrar.
     */
    private ArrayList<FuncionarioServicoComissaoTO> comissoes;

    /**
     * validationSupport must exist before init runs, because init registers the required-name
     * validator on it.
     */
    public ServicoCadastrar() {
        super("servico.node", "servico/servico_cadastrar.fxml");

        validationSupport = new ErrorValidationSupport();

        init();
    }

    /**
     * Puts the cursor on the name field each time the view is shown.
     */
    @Override
    protected void onShow() {
        super.onShow();
        txtNome.requestFocus();
    }

    private void init() {
        MaskFieldUtil.maxField(weak, txtNome, 150);
        validationSupport.registerValidator(ErrorValidatorFactory.newEmptyTextField(txtNome, Res.getString("campo_obrigatorio_servico_nome")));
        GrupoServicoComboLoader.loader(cmbGrupo);

        ObservableList<String> olistDuracao = FXCollections.observableArrayList(ResStringStatics.getArrayDuracao());
        cmbDuracao.setItems(olistDuracao);
        EventUtils.filterComboBoxString(weak, cmbDuracao);

        MaskFieldUtil.monetaryField(weak, txtValor);
        MaskFieldUtil.percentField(weak, txtImposto);

        MaskFieldUtil.percentField(weak, txtComissao);
        MaskFieldUtil.percentField(weak, txtComissaoAjudante);
        MaskFieldUtil.percentField(weak, txtComissaoAjudante2);
        MaskFieldUtil.percentField(weak, txtComissaoAjudante3);
        MaskFieldUtil.percentField(weak, txtComissaoAjudante4);

        MaskFieldUtil.maxField(weak, txtServicoAjudante, 100);
        MaskFieldUtil.maxField(weak, txtServicoAjudante2, 100);
        MaskFieldUtil.maxField(weak, txtServicoAjudante3, 100);
        MaskFieldUtil.maxField(weak, txtServicoAjudante4, 100);

        InfoPopupFactory.showInfo(weak, txtServicoAjudante, Res.getString("funcao_ajudante_info"));
        InfoPopupFactory.showInfo(weak, txtServicoAjudante2, Res.getString("funcao_ajudante_info"));
        InfoPopupFactory.showInfo(weak, txtServicoAjudante3, Res.getString("funcao_ajudante_info"));
        InfoPopupFactory.showInfo(weak, txtServicoAjudante4, Res.getString("funcao_ajudante_info"));

        ObservableList<String> olistComissao = FXCollections.observableArrayList(ResTipoComissaoAjudante.getOpcoes());
        cmbAjudante.setItems(olistComissao);
        // The initial selection is made before the change listener below is registered, so
        // changeTipoComissao does not run for it. init instead hides the add button and removes
        // the helper rows directly to match the no-helper state.
        cmbAjudante.getSelectionModel().select(ResTipoComissaoAjudante.getNaoPossuiAjudante());

        weak.addChangeListener(cmbAjudante.getSelectionModel().selectedItemProperty(), new ChangeListener<String>() {

            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                // A null selection, for example while the filtered combo is cleared, leaves the
                // helper rows as they are.
                if (newValue == null) {
                    return;
                }

                changeTipoComissao(newValue);
            }
        });
        EventUtils.filterComboBoxString(weak, cmbAjudante);

        // VISIBLE
        btnAddAjudante.setVisible(false);

        // CLEAR VIEWS
        panelAjudantes.getChildren().remove(panelAjudante);
        // The four helper rows are defined in the layout but taken out at start. addAjudante
        // re-adds them one at a time, in order.
        panelAjudantes.getChildren().remove(panelAjudante2);
        panelAjudantes.getChildren().remove(panelAjudante3);
        panelAjudantes.getChildren().remove(panelAjudante4);

        // SETS
        noContent = new PanelNoContent(
                Res.getClasspathImage("no_content_funcionario_comissao.png"),
                Res.getString("nenhum_comissao_servico"),
                Res.getString("nenhum_comissao_servico_dica")
        ).getRoot();

        // Shown while a load runs; passed to setPlaceHolder by the task constructor.
        progress = ResGraphic.getProgressPesquisa();

        // The reload placeholder's action starts a fresh load, which creates a new task and thread
        // each time.
        reload = new NoContentRecarregar() {
            @Override
            protected void reload(ActionEvent event) {
                super.reload(event);
                loadBDFuncionarios();
            }
        }.getRoot();

        // The load starts during construction, so the request may still be running when the view
        // is first shown.
        loadBDFuncionarios();

        ObservableList<String> olistNotificarRetorno = FXCollections.observableArrayList(ResStringStatics.getArraySimNao());
        cmbNotificarRetorno.setItems(olistNotificarRetorno);
        // The default is no. Because the listener is not registered yet, txtNotificarRetorno is
        // disabled explicitly further down to match.
        cmbNotificarRetorno.getSelectionModel().select(ResSimNao.getNao());
        EventUtils.filterComboBoxString(weak, cmbNotificarRetorno);

        weak.addChangeListener(cmbNotificarRetorno.getSelectionModel().selectedItemProperty(), new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                if (newValue == null) {
                    return;
                }

                if (ResSimNao.sim(newValue)) {
                    txtNotificarRetorno.setDisable(false);
                } else {
                    txtNotificarRetorno.setDisable(true);
                    // Turning notification off disables the day field and resets it to 0. getDados
                    // reads the field only when the combo says yes.
                    txtNotificarRetorno.setText("0");
                }
            }
        });
        txtNotificarRetorno.setDisable(true);
        MaskFieldUtil.integerField(weak, txtNotificarRetorno);

        ObservableList<String> olistSimNao = FXCollections.observableArrayList(ResStringStatics.getArraySimNao());
        // No default is selected here. getDados stores "private" whenever ResSimNao.sim is false
        // for the current selection.
        cmbVisibilidade.setItems(olistSimNao);
        EventUtils.filterComboBoxString(weak, cmbVisibilidade);
        MaskFieldUtil.maxField(weak, txtNomeExterno, 100);
        InfoPopupFactory.showInfo(weak, txtNomeExterno, Res.getString("servico_nome_externo_info"));

        MaskFieldUtil.changeFocusOnTabTextArea(weak, txtDescricao);
        InfoPopupFactory.showInfo(weak, txtDescricao, Res.getString("descricao_servico_info"));

        MaskFieldUtil.changeFocusOnTabTextArea(weak, txtProcedimento);
        InfoPopupFactory.showInfo(weak, txtProcedimento, Res.getString("procedimento_servico_info"));

        produtosConsumo = new ServicoDetalheProdutoConsumo();
        // Passes null as the data because a new service has no existing consumption list.
        produtosConsumo.setData(null);
        panelProdutoConsumo.getChildren().add(produtosConsumo.getRoot());
    }

    @FXML
    protected void addAjudante(ActionEvent event) {
        addAjudante();
    }

    /**
     * Adds the first missing row in order 1 to 4. For example, with rows 1 and 2 present, row 3 is
     * added. Adding row 4 hides the add link. When all four are present nothing happens. Rows are
     * appended at the end of the VBox, so screen order follows the order they were added.
     */
    private void addAjudante() {
        if (!panelAjudantes.getChildren().contains(panelAjudante)) {
            panelAjudantes.getChildren().add(panelAjudante);
        } else if (!panelAjudantes.getChildren().contains(panelAjudante2)) {
            panelAjudantes.getChildren().add(panelAjudante2);
        } else if (!panelAjudantes.getChildren().contains(panelAjudante3)) {
            panelAjudantes.getChildren().add(panelAjudante3);
        } else if (!panelAjudantes.getChildren().contains(panelAjudante4)) {
            panelAjudantes.getChildren().add(panelAjudante4);
            btnAddAjudante.setVisible(false);
        }
    }

    /**
     * The flag is inverted because setDisable takes the opposite sense. true makes the four
     * percentage fields editable; false, as sent for the total-divided mode, disables all of them.
     */
    private void changeEditComissaoAjudante(boolean value) {
        value = !value;
        txtComissaoAjudante.setDisable(value);
        txtComissaoAjudante2.setDisable(value);
        txtComissaoAjudante3.setDisable(value);
        txtComissaoAjudante4.setDisable(value);
    }

    /**
     * True when panelAjudantes has any child at all. Helper rows are what this form adds there.
     */
    private boolean hasAjudante() {
        return !panelAjudantes.getChildren().isEmpty();
    }

    /**
     * True only when all four helper rows are in the panel. It decides whether the add link may be
     * shown.
     */
    private boolean fullAjudantes() {
        if (panelAjudantes.getChildren().contains(panelAjudante)
                && panelAjudantes.getChildren().contains(panelAjudante2)
                && panelAjudantes.getChildren().contains(panelAjudante3)
                && panelAjudantes.getChildren().contains(panelAjudante4)) {
            return true;
        }

        return false;
    }

    /**
     * Resets names to empty and percentages to a formatted 0.0 before removing the rows. A later
     * switch to a helper mode therefore starts with blank rows instead of old values.
     */
    private void clearAjudantes() {
        txtServicoAjudante.setText("");
        txtServicoAjudante2.setText("");
        txtServicoAjudante3.setText("");
        txtServicoAjudante4.setText("");

        txtComissaoAjudante.setText(NumberUtils.percentToString(0.0));
        txtComissaoAjudante2.setText(NumberUtils.percentToString(0.0));
        txtComissaoAjudante3.setText(NumberUtils.percentToString(0.0));
        txtComissaoAjudante4.setText(NumberUtils.percentToString(0.0));

        if (panelAjudantes.getChildren().contains(panelAjudante)) {
            panelAjudantes.getChildren().remove(panelAjudante);
        }

        if (panelAjudantes.getChildren().contains(panelAjudante2)) {
            panelAjudantes.getChildren().remove(panelAjudante2);
        }

        if (panelAjudantes.getChildren().contains(panelAjudante3)) {
            panelAjudantes.getChildren().remove(panelAjudante3);
        }

        if (panelAjudantes.getChildren().contains(panelAjudante4)) {
            panelAjudantes.getChildren().remove(panelAjudante4);
        }
    }

    /**
     * The three helper modes share the same row logic: show the add link unless all rows are
     * present, and ensure at least one row exists. They differ only in whether the percentage
     * fields are editable. Switching between two helper modes keeps the rows already shown and
     * their text. Any other value hides the link and clears every row.
     */
    private void changeTipoComissao(String tipo) {
        if (ResTipoComissaoAjudante.isTotalDividido(tipo)) {
            if (!fullAjudantes()) {
                btnAddAjudante.setVisible(true);
            }

            if (!hasAjudante()) {
                addAjudante();
            }

            changeEditComissaoAjudante(false);
        } else if (ResTipoComissaoAjudante.isIndividual(tipo)) {
            if (!fullAjudantes()) {
                btnAddAjudante.setVisible(true);
            }

            if (!hasAjudante()) {
                addAjudante();
            }

            changeEditComissaoAjudante(true);
        } else if (ResTipoComissaoAjudante.isSubtraidoComissao(tipo)) {
            if (!fullAjudantes()) {
                btnAddAjudante.setVisible(true);
            }

            if (!hasAjudante()) {
                addAjudante();
            }

            changeEditComissaoAjudante(true);
        } else {
            btnAddAjudante.setVisible(false);
            clearAjudantes();
        }
    }

    /**
     * Each call starts a new plain thread for a new task. Results come back through the task's
     * succeeded or failed callbacks.
     */
    private void loadBDFuncionarios() {
        BuscandoFuncionarios task = new BuscandoFuncionarios();
        Thread th = new Thread(task);
        th.start();
    }

    /**
     * Handles each of the three nodes in turn. A node is added if it is the requested one and
     * absent, and removed if it is present otherwise; passing null removes all three. For example,
     * with progress showing, setPlaceHolder(reload) skips noContent, removes progress, then adds
     * reload.
     */
    private void setPlaceHolder(Node placeHolder) {
        if (placeHolder == noContent && !panelFuncionarios.getChildren().contains(noContent)) {
            panelFuncionarios.getChildren().add(noContent);
        } else if (panelFuncionarios.getChildren().contains(noContent)) {
            panelFuncionarios.getChildren().remove(noContent);
        }

        if (placeHolder == progress && !panelFuncionarios.getChildren().contains(progress)) {
            panelFuncionarios.getChildren().add(progress);
        } else if (panelFuncionarios.getChildren().contains(progress)) {
            panelFuncionarios.getChildren().remove(progress);
        }

        if (placeHolder == reload && !panelFuncionarios.getChildren().contains(reload)) {
            panelFuncionarios.getChildren().add(reload);
        } else if (panelFuncionarios.getChildren().contains(reload)) {
            panelFuncionarios.getChildren().remove(reload);
        }
    }

    /**
     * Builds a new ServicoTO from the current field values. Only the name has a registered
     * validator; the other fields are converted with NumberUtils as they stand.
     */
    private ServicoTO getDados() {
        ServicoTO servico = new ServicoTO();

        servico.setNome(txtNome.getText());
        servico.setDuracao(NumberUtils.getInteger(cmbDuracao.getSelectionModel().getSelectedItem()));

        servico.setGrupo(cmbGrupo.getValue());
        servico.setValor(NumberUtils.getDouble(txtValor.getText()));
        servico.setImposto(NumberUtils.getDouble(txtImposto.getText()));
        servico.setComissao(NumberUtils.getDouble(txtComissao.getText()));
        // The combo's display text is converted to a stored code through
        // ResTipoComissaoAjudante.getCodigo. The text itself is kept in tipo for the mode checks
        // below.
        servico.setTipoComissaoAjudante(ResTipoComissaoAjudante.getCodigo(cmbAjudante.getSelectionModel().getSelectedItem()));

        String tipo = cmbAjudante.getSelectionModel().getSelectedItem();
        // The helper count is set only for the helper modes and counts the rows currently in the
        // panel. For example, with rows 1 and 2 shown the count is 2, and with no-helper the count
        // is not set at all.
        if (!ResTipoComissaoAjudante.isNaoPossuiAjudante(tipo)) {
            int quantidadeAjudante = 0;
            if (panelAjudantes.getChildren().contains(panelAjudante)) {
                quantidadeAjudante++;
            }

            if (panelAjudantes.getChildren().contains(panelAjudante2)) {
                quantidadeAjudante++;
            }

            if (panelAjudantes.getChildren().contains(panelAjudante3)) {
                quantidadeAjudante++;
            }

            if (panelAjudantes.getChildren().contains(panelAjudante4)) {
                quantidadeAjudante++;
            }

            servico.setQuantidadeAjudante(quantidadeAjudante);
        }

        // All four helper names are read in any helper mode, including those of rows not currently
        // shown.
        if (ResTipoComissaoAjudante.isTotalDividido(tipo)
                || ResTipoComissaoAjudante.isSubtraidoComissao(tipo)
                || ResTipoComissaoAjudante.isIndividual(tipo)) {
            servico.setServicoAjudante(txtServicoAjudante.getText());
            servico.setServicoAjudante2(txtServicoAjudante2.getText());
            servico.setServicoAjudante3(txtServicoAjudante3.getText());
            servico.setServicoAjudante4(txtServicoAjudante4.getText());
        }
        // Helper percentages are sent only in the subtracted and individual modes. In the
        // total-divided mode the fields are disabled and left out.
        if (ResTipoComissaoAjudante.isSubtraidoComissao(tipo)
                || ResTipoComissaoAjudante.isIndividual(tipo)) {
            servico.setComissaoAjudante(NumberUtils.getDouble(txtComissaoAjudante.getText()));
            servico.setComissaoAjudante2(NumberUtils.getDouble(txtComissaoAjudante2.getText()));
            servico.setComissaoAjudante3(NumberUtils.getDouble(txtComissaoAjudante3.getText()));
            servico.setComissaoAjudante4(NumberUtils.getDouble(txtComissaoAjudante4.getText()));
        }

        // Return-notification days are stored only when the combo says yes. Otherwise the setter
        // is not called.
        if (ResSimNao.sim(cmbNotificarRetorno.getSelectionModel().getSelectedItem())) {
            servico.setNotRetornoDias(NumberUtils.getInteger(txtNotificarRetorno.getText()));
        }

        if (ResSimNao.sim(cmbVisibilidade.getSelectionModel().getSelectedItem())) {
            servico.setVisibilidade("publico");
        } else {
            servico.setVisibilidade("private");
        }

        servico.setNomeExterno(txtNomeExterno.getText());
        servico.setDescricao(txtDescricao.getText());
        servico.setProcedimento(txtProcedimento.getText());
        servico.setProdutosConsumo(produtosConsumo.getListConsumo());
        return servico;
    }

    // #############################################################
    // MainLoggedTitleBar
    private TitleBarConfirmacao title;

    /**
     * Creates a new TitleBarConfirmacao on each call and keeps it in title, which onKeyShortcut
     * depends on. Confirming does nothing while any registered validator reports an error, such as
     * an empty name. The save is called directly on the calling thread, and the form closes after
     * the callback. Cancel closes without saving.
     */
    @Override
    public Node getTitleBar() {
        title = new TitleBarConfirmacao();
        title.setOnAction(new TitleBarConfirmacao.OnAction() {

            @Override
            public void onConfirmar() {
                if (validationSupport.hasError()) {
                    return;
                }

                ServicoTO servico = getDados();

                Servico dao = new Servico();
                // comissoes is whatever the commission load produced; it is still null if no load
                // has succeeded before confirmation.
                dao.cadastrar(servico, comissoes);

                // CALLBACK CLIENT
                if (action != null) {
                    action.onAction(servico);
                }

                close();
            }

            @Override
            public void onCancelar() {
                close();
            }
        });
        return title.getRoot();
    }

    /**
     * Delegates to the title bar created in getTitleBar, so it depends on that call having been
     * made first.
     */
    @Override
    public EventHandler<KeyEvent> onKeyShortcut() {
        return title.onKeyShortcut();
    }

    // #############################################################
    // set get
    public void setAction(ServicoCadastrar.OnAction action) {
        // Optional. onConfirmar checks for null, so the form can also be used without a callback.
        this.action = action;
    }

}
