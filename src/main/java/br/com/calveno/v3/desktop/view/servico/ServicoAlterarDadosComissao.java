/*
 * Edits a service's own commission percentage and how up to four helpers share commission, then
 * saves it through a background task. The constructor loads the FXML, then init masks the fields
 * and hides all four helper rows, then initDados refills the fields and shows rows from the
 * ServicoTO. The helper-type combo drives changeTipoComissao, which shows or clears rows and
 * switches whether helper commissions are editable. Whether a row is a child of panelAjudantes is
 * the only record of which helpers exist. getDados writes the controls back into the same
 * ServicoTO, which the task passes to Servico.alterarDadosComissao.
 */
package br.com.calveno.v3.desktop.view.servico;

import br.com.calveno.v3.desktop.modelo.Servico;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResTipoComissaoAjudante;
import br.com.calveno.v3.desktop.utils.EventUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.validate.InfoPopupFactory;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class ServicoAlterarDadosComissao extends AlterarCustomPanel<ServicoTO> {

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

    /**
     * The object being edited; getDados writes into it in place and the failure report reads it
     * back, so both see the submitted values.
     */
    private ServicoTO servico;


    /**
     * Saves the edited commission data off the UI thread; getTask creates a new instance for each
     * save.
     */
    class AlterandoDadosComissao extends Task<Boolean> {

        @Override
        protected Boolean call() throws Exception {
            Servico dao  = new Servico();
            // getDados is called inside call, so the controls are read and servico is updated when
            // the task runs, not when it is created.
            return dao.alterarDadosComissao(getDados());
        }

        @Override
        protected void failed() {
            super.failed();
            // Reports the exception with this class name, a description of the action and a ' ///
            // '-separated dump of every commission and helper field as getDados left them in
            // servico.
            ExceptionView.relatar(getException(), ServicoAlterarDadosComissao.class.getName(), "Alterou dados de comissão de um servico.",
                    new StringBuilder("Serviço ").append(servico.getId())
                    .append(" /// ").append("Nova comissão: ").append(servico.getComissao())
                    .append(" /// ").append("Tipo Ajudante: ").append(servico.getTipoComissaoAjudante())
                    .append(" /// ").append("Comissão Ajudante: ").append(servico.getComissaoAjudante())
                    .append(" /// ").append("Comissão Ajudante2: ").append(servico.getComissaoAjudante2())
                    .append(" /// ").append("Comissão Ajudante3: ").append(servico.getComissaoAjudante3())
                    .append(" /// ").append("Comissão Ajudante4: ").append(servico.getComissaoAjudante4())
                    .append(" /// ").append("Serviço Ajudante: ").append(servico.getServicoAjudante())
                    .append(" /// ").append("Serviço Ajudante2: ").append(servico.getServicoAjudante2())
                    .append(" /// ").append("Serviço Ajudante3: ").append(servico.getServicoAjudante3())
                    .append(" /// ").append("Serviço Ajudante4: ").append(servico.getServicoAjudante4())
                    .append(" /// ").toString());
        }
    }


    public ServicoAlterarDadosComissao(ServicoTO servico) {
        super("servico/servico_alterar_dados_comissao.fxml");
        this.servico = servico;
        // init must run before initDados: it removes all helper rows and attaches the combo
        // listener that initDados relies on to rebuild them.
        init();
        initDados();
    }

    private void init() {
        // The four commission fields take percentages, and the four helper role texts are limited
        // to 100 characters, each with the same info popup.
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
        // This default is selected before the listener below is attached, so it fires no change
        // event.
        cmbAjudante.getSelectionModel().select(ResTipoComissaoAjudante.getNaoPossuiAjudante());
        weak.addChangeListener(cmbAjudante.getSelectionModel().selectedItemProperty(), new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                // A null selection is ignored so changeTipoComissao only ever receives a type
                // description.
                if (newValue == null) {
                    return;
                }
                changeTipoComissao(newValue);
            }
        });
        EventUtils.filterComboBoxString(weak, cmbAjudante);
        // Start with no helper rows and no add button; initDados and changeTipoComissao put back
        // what the saved data or the chosen type needs.
        btnAddAjudante.setVisible(false);
        panelAjudantes.getChildren().remove(panelAjudante);
        panelAjudantes.getChildren().remove(panelAjudante2);
        panelAjudantes.getChildren().remove(panelAjudante3);
        panelAjudantes.getChildren().remove(panelAjudante4);
    }

    private void initDados() {
        if (servico.getComissao() != 0d) {
            txtComissao.setText(NumberUtils.percentToString(servico.getComissao()));
        }
        // The stored code is turned into its description because the combo holds descriptions;
        // getDados does the reverse with getCodigo.
        String tipoComissaoAjudante = ResTipoComissaoAjudante.getDescricao(servico.getTipoComissaoAjudante());
        cmbAjudante.getSelectionModel().select(tipoComissaoAjudante);
        // Called directly as well because selecting the item that is already selected fires no
        // change event, for example when the stored type is the default no-helper option; for the
        // helper types this can add row 1 before the checks below.
        changeTipoComissao(tipoComissaoAjudante);
        // Zero commissions and empty role texts are left blank rather than written into the
        // fields.
        if (servico.getComissaoAjudante() != 0d) {
            txtComissaoAjudante.setText(NumberUtils.percentToString(servico.getComissaoAjudante()));
        }
        if (servico.getComissaoAjudante2() != 0d) {
            txtComissaoAjudante2.setText(NumberUtils.percentToString(servico.getComissaoAjudante2()));
        }
        if (servico.getComissaoAjudante3() != 0d) {
            txtComissaoAjudante3.setText(NumberUtils.percentToString(servico.getComissaoAjudante3()));
        }
        if (servico.getComissaoAjudante4() != 0d) {
            txtComissaoAjudante4.setText(NumberUtils.percentToString(servico.getComissaoAjudante4()));
        }
        if (!TextUtils.isEmpty(servico.getServicoAjudante())) {
            txtServicoAjudante.setText(servico.getServicoAjudante());
        }
        if (!TextUtils.isEmpty(servico.getServicoAjudante2())) {
            txtServicoAjudante2.setText(servico.getServicoAjudante2());
        }
        if (!TextUtils.isEmpty(servico.getServicoAjudante3())) {
            txtServicoAjudante3.setText(servico.getServicoAjudante3());
        }
        if (!TextUtils.isEmpty(servico.getServicoAjudante4())) {
            txtServicoAjudante4.setText(servico.getServicoAjudante4());
        }
        // A row is shown when its helper has a commission or a role text, whatever type is
        // selected. Rows are appended: if only helper 3 has data under a helper type, row 1 was
        // already added by changeTipoComissao and row 3 goes after it.
        if (servico.getComissaoAjudante() != 0d || !TextUtils.isEmpty(servico.getServicoAjudante())) {
            if (!panelAjudantes.getChildren().contains(panelAjudante)) {
                panelAjudantes.getChildren().add(panelAjudante);
            }
        }
        if (servico.getComissaoAjudante2() != 0d || !TextUtils.isEmpty(servico.getServicoAjudante2())) {
            if (!panelAjudantes.getChildren().contains(panelAjudante2)) {
                panelAjudantes.getChildren().add(panelAjudante2);
            }
        }
        if (servico.getComissaoAjudante3() != 0d || !TextUtils.isEmpty(servico.getServicoAjudante3())) {
            if (!panelAjudantes.getChildren().contains(panelAjudante3)) {
                panelAjudantes.getChildren().add(panelAjudante3);
            }
        }
        if (servico.getComissaoAjudante4() != 0d || !TextUtils.isEmpty(servico.getServicoAjudante4())) {
            if (!panelAjudantes.getChildren().contains(panelAjudante4)) {
                panelAjudantes.getChildren().add(panelAjudante4);
            }
        }
        // changeTipoComissao may have shown the add button before these rows were restored, so it
        // is hidden again once all four are present.
        if (fullAjudantes()) {
            btnAddAjudante.setVisible(false);
        }
    }


    /**
     * FXML handler for the add-helper link; it delegates so changeTipoComissao can add a row
     * without an event.
     */
    @FXML
    protected void addAjudante(final ActionEvent event) {
        addAjudante();
    }

    /**
     * Appends the first of the four rows not yet shown, in order 1 to 4, and does nothing when all
     * are shown. The button is hidden only when row 4 is the one added, so with rows 1, 3 and 4
     * present a click adds row 2 and leaves the button visible.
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
     * True enables the four helper commission fields and false disables them; the flag is inverted
     * because setDisable takes the opposite meaning.
     */
    private void changeEditComissaoAjudante(boolean value) {
        value = !value;
        txtComissaoAjudante.setDisable(value);
        txtComissaoAjudante2.setDisable(value);
        txtComissaoAjudante3.setDisable(value);
        txtComissaoAjudante4.setDisable(value);
    }

    /**
     * True when panelAjudantes has any child at all, not only one of the four helper rows.
     */
    private boolean hasAjudante() {
        return !panelAjudantes.getChildren().isEmpty();
    }

    /**
     * True only when all four rows are shown, in whatever order they were added.
     */
    private boolean fullAjudantes() {
        if (panelAjudantes.getChildren().contains(panelAjudante) && panelAjudantes.getChildren().contains(panelAjudante2)
                && panelAjudantes.getChildren().contains(panelAjudante3) && panelAjudantes.getChildren().contains(panelAjudante4)) {
            return true;
        }
        return false;
    }

    /**
     * Used when the type has no helper. Role texts are emptied, commissions are reset to the
     * formatted zero percentage and every row is removed, so getDados then writes empty roles and
     * zero commissions.
     */
    private void clearAjudantes() {
        txtServicoAjudante.setText("");
        txtServicoAjudante2.setText("");
        txtServicoAjudante3.setText("");
        txtServicoAjudante4.setText("");
        txtComissaoAjudante.setText(NumberUtils.percentToString(0d));
        txtComissaoAjudante2.setText(NumberUtils.percentToString(0d));
        txtComissaoAjudante3.setText(NumberUtils.percentToString(0d));
        txtComissaoAjudante4.setText(NumberUtils.percentToString(0d));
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
     * Each of the three helper types offers the add button until four rows exist and makes sure at
     * least one row is shown. They differ only in editing: total dividido disables the per-helper
     * commissions, while individual and subtraido enable them. Any other type hides the button and
     * clears all rows.
     */
    private void changeTipoComissao(String tipo) {
        if (ResTipoComissaoAjudante.isTotalDividido(tipo)) {
            if (!fullAjudantes()) {
                this.btnAddAjudante.setVisible(true);
            }
            if (!hasAjudante()) {
                addAjudante();
            }
            changeEditComissaoAjudante(false);
        } else if (ResTipoComissaoAjudante.isIndividual(tipo)) {
            if (!fullAjudantes()) {
                this.btnAddAjudante.setVisible(true);
            }
            if (!hasAjudante()) {
                addAjudante();
            }
            changeEditComissaoAjudante(true);
        } else if (ResTipoComissaoAjudante.isSubtraidoComissao(tipo)) {
            if (!fullAjudantes()) {
                this.btnAddAjudante.setVisible(true);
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

    @Override
    protected ServicoTO getDados() {
        // Each call rereads the current screen, so repeated calls rewrite servico from the
        // controls.
        servico.setComissao(NumberUtils.getDouble(txtComissao.getText()));
        // The combo holds descriptions, so the selected one is mapped back to the stored code.
        servico.setTipoComissaoAjudante(ResTipoComissaoAjudante.getCodigo(cmbAjudante.getSelectionModel().getSelectedItem()));
        String tipo = cmbAjudante.getSelectionModel().getSelectedItem();
        if (!ResTipoComissaoAjudante.isNaoPossuiAjudante(tipo)) {
            // The quantity counts rows shown, not rows filled; three shown rows with one left
            // blank still give 3.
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
        } else {
            servico.setQuantidadeAjudante(0);
        }
        // Role texts are copied for all three helper types, including rows that are hidden and
        // therefore empty, and cleared with no helper.
        if (ResTipoComissaoAjudante.isNaoPossuiAjudante(tipo) || ResTipoComissaoAjudante.isTotalDividido(tipo) || ResTipoComissaoAjudante.isSubtraidoComissao(tipo) || ResTipoComissaoAjudante.isIndividual(tipo)) {
            servico.setServicoAjudante(txtServicoAjudante.getText());
            servico.setServicoAjudante2(txtServicoAjudante2.getText());
            servico.setServicoAjudante3(txtServicoAjudante3.getText());
            servico.setServicoAjudante4(txtServicoAjudante4.getText());
        }
        // Per-helper commissions are written for the subtracted and individual types and cleared
        // with no helper. Under total dividido the fields are disabled and the object keeps its
        // earlier commission values.
        if (ResTipoComissaoAjudante.isNaoPossuiAjudante(tipo) || ResTipoComissaoAjudante.isSubtraidoComissao(tipo) || ResTipoComissaoAjudante.isIndividual(tipo)) {
            servico.setComissaoAjudante(NumberUtils.getDouble(txtComissaoAjudante.getText()));
            servico.setComissaoAjudante2(NumberUtils.getDouble(txtComissaoAjudante2.getText()));
            servico.setComissaoAjudante3(NumberUtils.getDouble(txtComissaoAjudante3.getText()));
            servico.setComissaoAjudante4(NumberUtils.getDouble(txtComissaoAjudante4.getText()));
        }
        return servico;
    }

    @Override
    protected Task<?> getTask() {
        // A new task each time, since a JavaFX Task can run only once.
        return new ServicoAlterarDadosComissao.AlterandoDadosComissao();
    }


}
