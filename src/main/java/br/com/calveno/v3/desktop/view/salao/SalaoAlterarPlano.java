/*
 * Lets the user switch the salon's subscription plan among four toggle buttons and flags the plan
 * that fits the current employee count. onCreate wires the buttons, marks the plan stored in
 * Preferences, and starts BuscandoQuantidadeFuncionarios, whose result fills
 * quantidadeFuncionarios and sets the suggested plan. confirmar refuses to act until that count
 * has arrived. When the chosen plan allows fewer employees than exist, it first opens
 * SalaoAlterarPlanoFuncionarios in a BubbleDialog so the user picks who to remove. The change then
 * runs in AlterandoPlano, which on success notifies the registered OnAction, saves the plan and
 * closes the view.
 */
package br.com.calveno.v3.desktop.view.salao;

import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.SalaoAssinatura;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
import br.com.calveno.v3.desktop.obj.SalaoPlanoUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.Preferences;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.main.ViewLogged;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.util.ArrayList;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.ToggleButton;

public class SalaoAlterarPlano extends ViewLogged {

    @FXML
    protected ProgressIndicator progressConfirmar;
    @FXML
    protected ToggleButton btnMicro;
    @FXML
    protected ToggleButton btnPequeno;
    @FXML
    protected ToggleButton btnMedio;
    @FXML
    protected ToggleButton btnGrande;
    @FXML
    protected Label txtPlanoMicroIndicado;
    @FXML
    protected Label txtPlanoPequenoIndicado;
    @FXML
    protected Label txtPlanoMedioIndicado;
    @FXML
    protected Label txtPlanoGrandeIndicado;
    @FXML
    protected Label txtAvisoPlanoBaixo;

    private SalaoTO salao;
    /**
     * Stays -1 until BuscandoQuantidadeFuncionarios succeeds with a non-null count; confirmar
     * treats any negative value as the count not being loaded yet.
     */
    private int quantidadeFuncionarios = -1;
    /**
     * Last plan-change task started, kept so confirmar can ignore clicks while it is still running
     * and alterando can rebind the progress indicator.
     */
    private AlterandoPlano taskAlterandoPlano;

    public SalaoAlterarPlano() {
        super("Configuracao.node", "salao/salao_alterar_plano.fxml");
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        progressConfirmar.setVisible(false);

        // Hides all four "recommended" labels until the employee count is known.
        setIndicado(null);

        salao = Preferences.loadSalao();

        btnMicro.setOnAction(weak.addEventHandler(event -> {
            setSelecionado(btnMicro);
            setPlano("micro");
        }));
        btnPequeno.setOnAction(weak.addEventHandler(event -> {
            setSelecionado(btnPequeno);
            setPlano("pequeno");
        }));
        btnMedio.setOnAction(weak.addEventHandler(event -> {
            setSelecionado(btnMedio);
            setPlano("medio");
        }));
        btnGrande.setOnAction(weak.addEventHandler(event -> {
            setSelecionado(btnGrande);
            setPlano("grande");
        }));

        // Runs before the count task starts, so a recognised stored plan is already selected and
        // updateDadosQuantidadeFuncionario will then only add the recommendation label.
        updatePlanoAtual(salao.getPlano());

        BuscandoQuantidadeFuncionarios task = new BuscandoQuantidadeFuncionarios();
        Thread th = new Thread(task);
        th.start();
    }

    private void updatePlanoAtual(String plano) {
        if (SalaoPlanoUtils.isMicro(plano)) {
            setSelecionado(btnMicro);
        } else if (SalaoPlanoUtils.isPequeno(plano)) {
            setSelecionado(btnPequeno);
        } else if (SalaoPlanoUtils.isMedio(plano)) {
            setSelecionado(btnMedio);
        } else if (SalaoPlanoUtils.isGrande(plano)) {
            setSelecionado(btnGrande);
        } else {
            setSelecionado(null);
        }
    }

    /**
     * Maps the employee count to a recommended plan: up to 2 is micro, 3 to 6 pequeno, 7 to 12
     * medio, more than 12 grande. For example, 5 employees shows the pequeno label. A button is
     * selected only when none is, which happens when the stored plan matched none of the four.
     */
    private void updateDadosQuantidadeFuncionario() {
        boolean seleciona = !btnMicro.isSelected()
                && !btnPequeno.isSelected()
                && !btnMedio.isSelected()
                && !btnGrande.isSelected();
        if (quantidadeFuncionarios <= 2) {
            setIndicado(txtPlanoMicroIndicado);
            if (seleciona) {
                setSelecionado(btnMicro);
            }
        } else if (quantidadeFuncionarios <= 6) {
            setIndicado(txtPlanoPequenoIndicado);
            if (seleciona) {
                setSelecionado(btnPequeno);
            }
        } else if (quantidadeFuncionarios <= 12) {
            setIndicado(txtPlanoMedioIndicado);
            if (seleciona) {
                setSelecionado(btnMedio);
            }
        } else {
            setIndicado(txtPlanoGrandeIndicado);
            if (seleciona) {
                setSelecionado(btnGrande);
            }
        }
    }

    /**
     * Shows only the given label and hides the other three; null hides all of them.
     */
    private void setIndicado(Label txtIndicado) {
        if (txtIndicado == txtPlanoMicroIndicado) {
            txtPlanoMicroIndicado.setVisible(true);
        } else {
            txtPlanoMicroIndicado.setVisible(false);
        }
        if (txtIndicado == txtPlanoPequenoIndicado) {
            txtPlanoPequenoIndicado.setVisible(true);
        } else {
            txtPlanoPequenoIndicado.setVisible(false);
        }
        if (txtIndicado == txtPlanoMedioIndicado) {
            txtPlanoMedioIndicado.setVisible(true);
        } else {
            txtPlanoMedioIndicado.setVisible(false);
        }
        if (txtIndicado == txtPlanoGrandeIndicado) {
            txtPlanoGrandeIndicado.setVisible(true);
        } else {
            txtPlanoGrandeIndicado.setVisible(false);
        }
    }

    /**
     * Keeps exactly one button selected by hand, so selection does not depend on a ToggleGroup;
     * null clears all four.
     */
    private void setSelecionado(ToggleButton btnSelecionado) {
        if (btnSelecionado == btnMicro) {
            btnMicro.setSelected(true);
        } else {
            btnMicro.setSelected(false);
        }
        if (btnSelecionado == btnPequeno) {
            btnPequeno.setSelected(true);
        } else {
            btnPequeno.setSelected(false);
        }
        if (btnSelecionado == btnMedio) {
            btnMedio.setSelected(true);
        } else {
            btnMedio.setSelected(false);
        }
        if (btnSelecionado == btnGrande) {
            btnGrande.setSelected(true);
        } else {
            btnGrande.setSelected(false);
        }
    }

    /**
     * Sets the too-small warning when the plan's limit is below the current count. With 8
     * employees and a limit of 6, the text gets 8 and 2, the number to remove. A negative limit is
     * treated as no limit, and while the count is still -1 no warning appears.
     */
    private void setPlano(String plano) {
        int quantidadeFuncionariosPermitida = SalaoPlanoUtils.getQuantidadeFuncionarios(plano);
        if (quantidadeFuncionariosPermitida >= 0
                && quantidadeFuncionarios > quantidadeFuncionariosPermitida) {
            txtAvisoPlanoBaixo.setText(Res.getString("alterar_plano_aviso_plano_baixo", quantidadeFuncionarios, (quantidadeFuncionarios - quantidadeFuncionariosPermitida)));
        } else {
            txtAvisoPlanoBaixo.setText("");
        }
    }

    private String getPlano() {
        if (btnMicro.isSelected()) {
            return "micro";
        } else if (btnPequeno.isSelected()) {
            return "pequeno";
        } else if (btnMedio.isSelected()) {
            return "medio";
        } else if (btnGrande.isSelected()) {
            return "grande";
        }
        return null;
    }

    /**
     * Checks run in order: a running change, a missing count, no new plan chosen, then whether the
     * plan's limit covers the staff. Only the last case goes straight to alterando. Otherwise the
     * dialog collects the employees to remove and passes them on.
     */
    @FXML
    protected void confirmar(ActionEvent e) {
        if (taskAlterandoPlano != null
                && !taskAlterandoPlano.isDone()) {
            return;
        }
        if (quantidadeFuncionarios < 0) {
            Toast.make(Res.getString("ocorreu_erro_interno_rede"), 4L).show();
            return;
        }
        final String plano = getPlano();
        // Choosing the plan the salon already has counts as no choice, since salao still holds the
        // plan loaded in onCreate.
        if (plano == null || plano.equals(salao.getPlano())) {
            Toast.make(Res.getString("alterar_plano_selecione_plano"), 4L).show();
            return;
        }
        int quantidadeFuncionariosPermitida = SalaoPlanoUtils.getQuantidadeFuncionarios(plano);
        if (quantidadeFuncionariosPermitida < 0
                || quantidadeFuncionariosPermitida >= quantidadeFuncionarios) {
            alterando(plano, null);
            return;
        }

        BubbleDialog dialog = new BubbleDialog();
        // Receives both counts so the dialog can ask for their difference, e.g. 8 and 6 asks for 2
        // removals.
        SalaoAlterarPlanoFuncionarios viewFuncionarios = new SalaoAlterarPlanoFuncionarios(quantidadeFuncionarios, quantidadeFuncionariosPermitida);
        viewFuncionarios.setAction(new SalaoAlterarPlanoFuncionarios.OnAction() {
            @Override
            public void confirmar(ArrayList<FuncionarioTO> remover) {
                alterando(plano, remover);
                dialog.close();
            }

            @Override
            public void cancelar() {
                dialog.close();
            }
        });
        Scene scene = new Scene(viewFuncionarios.getRoot());
        Res.addStylePatterns(scene);
        dialog.setScene(scene);
        dialog.show();
        dialog.centraliza();
    }

    /**
     * Starts the change on a new thread; remover is null when no employees need to go.
     */
    private void alterando(String plano, ArrayList<FuncionarioTO> remover) {
        taskAlterandoPlano = new AlterandoPlano(plano, remover);
        Thread th = new Thread(taskAlterandoPlano);
        th.start();
        
        // Detaches the indicator from any earlier task before tying its visibility to this task's
        // running state.
        progressConfirmar.visibleProperty().unbind();
        progressConfirmar.visibleProperty().bind(taskAlterandoPlano.runningProperty());
    }

    @FXML
    protected void cancelar(ActionEvent e) {
        close();
    }

    private OnAction action;

    public void setAction(OnAction action) {
        this.action = action;
    }

    /**
     * Runs the remote plan change off the UI thread. succeeded and failed are run by JavaFX on the
     * application thread, so they may touch the view.
     */
    class AlterandoPlano extends Task<Boolean> {

        private String plano;
        private ArrayList<FuncionarioTO> remover;

        public AlterandoPlano(String plano, ArrayList<FuncionarioTO> remover) {
            this.plano = plano;
            this.remover = remover;
        }

        @Override
        protected Boolean call() throws Exception {
            SalaoAssinatura dao = new SalaoAssinatura();
            return dao.alterarPlano(plano, remover);
        }

        @Override
        protected void succeeded() {
            super.succeeded();
            // A false result from alterarPlano is reported with the same error toast as an
            // exception, and the view stays open.
            boolean result = getValue();
            if (!result) {
                Toast.make(Res.getString("ocorreu_erro_interno_rede"), 4L).show();
                return;
            }
            // The listener gets the new plan and its price from SalaoPlanoUtils.getValor before
            // the plan is saved locally and the view closes.
            if (action != null) {
                action.onConfirmar(plano, SalaoPlanoUtils.getValor(plano));
            }
            Toast.make(Res.getString("alterar_plano_sucesso"), 4L).show();
            Preferences.savePlano(plano);
            close();
        }

        @Override
        protected void failed() {
            super.failed();
            boolean isErroDAO = getException() instanceof ErrorDAOException;
            Toast.make(Res.getString("ocorreu_erro_interno_rede"), 4L).show();
        }
    }

    /**
     * Callback for whoever opened this view, told the new plan and its price after a successful
     * change.
     */
    public interface OnAction {

        public void onConfirmar(String plano, double valor);
    }

    /**
     * Loads the current employee count in the background; a null result leaves the count at -1, so
     * confirmar keeps refusing.
     */
    class BuscandoQuantidadeFuncionarios extends Task<Integer> {

        @Override
        protected Integer call() throws Exception {
            SalaoAssinatura dao = new SalaoAssinatura();
            return dao.getQuantidadeFuncionario();
        }

        @Override
        protected void succeeded() {
            super.succeeded();
            Integer result = getValue();
            if (result != null) {
                quantidadeFuncionarios = result;
                updateDadosQuantidadeFuncionario();
            }
        }
    }
}
