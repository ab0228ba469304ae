/*
 * Modal content that makes the user choose which employees to drop when moving to a plan with a
 * lower employee limit. The constructor stores how many must go, loads the FXML with this object
 * as its controller, and starts BuscandoFuncionarios. That task fills a FlowPane with one toggle
 * per employee. Each toggle's listener keeps funcionariosSelected in sync and enables confirmation
 * once enough are chosen. The confirm and cancel buttons only forward to the OnAction set by the
 * opener, which decides what to do with the list and closes the dialog.
 */
package br.com.calveno.v3.desktop.view.salao;

import br.com.calveno.v3.desktop.modelo.Funcionario;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.obj.FuncionarioUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.funcionario.FuncionarioPesquisarItemToggleCode;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;

import java.io.IOException;
import java.util.ArrayList;

import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.FlowPane;

public class SalaoAlterarPlanoFuncionarios {

    private WeakAdapter weak = new WeakAdapter();

    @FXML
    protected Label txtQuantidadeRemover;
    @FXML
    private FlowPane panelFuncionarios;
    @FXML
    protected Label txtTotalSelecionado;
    @FXML
    protected Button btnConfirmar;

    /**
     * Employees currently toggled on; this same list object is what confirmar hands to the
     * callback.
     */
    private ArrayList<FuncionarioTO> funcionariosSelected = new ArrayList<FuncionarioTO>();
    /**
     * How many employees must be selected before confirming is allowed.
     */
    private int quantidadeFuncionariosRemover;

    private Parent root;

    public SalaoAlterarPlanoFuncionarios(int quantidadeFuncionarios, int quantidadeFuncionariosPermitido) {
        quantidadeFuncionariosRemover = quantidadeFuncionarios - quantidadeFuncionariosPermitido;
        final FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("salao/salao_alterar_plano_funcionarios.fxml");
        // Setting the controller before load makes FXML inject the annotated fields, which init
        // needs right after.
        fxmlLoader.setController(this);
        try {
            root = (Parent) fxmlLoader.load();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
        init();
    }

    public Parent getRoot() {
        return root;
    }

    private void init() {
        btnConfirmar.setDisable(true);

        txtQuantidadeRemover.setText(Res.getString("alterar_plano_text9", quantidadeFuncionariosRemover));

        BuscandoFuncionarios task = new BuscandoFuncionarios();
        Thread th = new Thread(task);
        th.start();
    }

    /**
     * Fetches all employees in the background and builds one selectable button for each.
     */
    class BuscandoFuncionarios extends Task<ArrayList<FuncionarioTO>> {

        /**
         * Runs on the creating thread, not the worker, so the panel and the "pesquisa" listeners
         * are cleared before any new buttons are added.
         */
        public BuscandoFuncionarios() {
            panelFuncionarios.getChildren().clear();
            weak.dispose("pesquisa");
        }

        @Override
        protected ArrayList<FuncionarioTO> call() throws Exception {
            Funcionario dao = new Funcionario();
            return dao.pesquisar();
        }

        @Override
        protected void succeeded() {
            super.succeeded();
            ArrayList<FuncionarioTO> result = getValue();
            if (result != null) {
                for (final FuncionarioTO funcionario : result) {
                    FuncionarioPesquisarItemToggleCode view = new FuncionarioPesquisarItemToggleCode();
                    view.bigger();
                    view.setData(funcionario);

                    final ToggleButton btn = ResGraphic.getToggleButton(100, 80, view, FuncionarioUtils.getApelido(funcionario), "btn-transparent");
                    // Listeners are registered under "pesquisa" so the next search's constructor
                    // can dispose them together.
                    weak.addChangeListener("pesquisa", btn.selectedProperty(), (ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) -> {
                        if (newValue) {
                            funcionariosSelected.add(funcionario);
                        } else {
                            funcionariosSelected.remove(funcionario);
                        }
                        // With 2 to remove and 1 selected, the label shows 1 selected and 1
                        // remaining and confirm stays disabled; selecting more than required still
                        // enables it.
                        if (funcionariosSelected.size() >= quantidadeFuncionariosRemover) {
                            txtTotalSelecionado.setText(Res.getString("alterar_plano_aviso_plano_baixo_pronto"));
                            btnConfirmar.setDisable(false);
                        } else {
                            txtTotalSelecionado.setText(Res.getString("alterar_plano_aviso_plano_baixo_selecionado", funcionariosSelected.size(), quantidadeFuncionariosRemover - funcionariosSelected.size()));
                            btnConfirmar.setDisable(true);
                        }
                    });

                    panelFuncionarios.getChildren().add(btn);
                }
            }
        }

        @Override
        protected void failed() {
            super.failed();
            // Every failure is reported, including the first one.
            errorsFuncionario++;
            if (errorsFuncionario > 0) {
                ExceptionView.relatar(getException(), SalaoAlterarPlanoFuncionarios.class.getName());
            }
        }
    }

    /**
     * Counts failed employee loads for this dialog.
     */
    private int errorsFuncionario = 0;

    private OnAction action;

    /**
     * Forwards the current selection, so the callback sees whichever toggles are on at the moment
     * of the click.
     */
    @FXML
    protected void confirmar(ActionEvent e) {
        if (action != null) {
            action.confirmar(funcionariosSelected);
        }
    }

    @FXML
    protected void cancelar(ActionEvent e) {
        if (action != null) {
            action.cancelar();
        }
    }

    public void setAction(OnAction action) {
        this.action = action;
    }

    /**
     * Implemented by the opener: confirmar receives the employees to remove, and both methods are
     * where the opener closes its dialog.
     */
    public interface OnAction {

        public void confirmar(ArrayList<FuncionarioTO> remover);

        public void cancelar();
    }

}
