/*
 * Builds the financial search filter panel and converts between its controls and a FinanceiroTOP
 * search object. The constructor loads the FXML layout, and init then inserts multi-select
 * controls into placeholder panes, fills the combos, applies input masks and checks the date
 * permission. toObject reads the controls into one reused FinanceiroTOP, fromObject writes a
 * FinanceiroTOP back into the controls, and pesquisar passes the result of toObject to the
 * registered OnAction. clear and getFiels share the same string keys ("tipo", "data",
 * "palavraChave" and so on), so a key listed by one can be handed to the other.
 */
package br.com.calveno.v3.desktop.view.financeiro;

import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroFormaPagamentoTO;
import br.com.calveno.v3.desktop.modelo.to.FornecedorTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.GrupoFinanceiroTO;
import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.modelo.top.FinanceiroTOP;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.res.ResFinanceiro;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.EventUtils;
import br.com.calveno.v3.desktop.utils.FieldIndentify;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.combo.loader.GrupoFinanceiroComboLoader;
import br.com.calveno.v3.desktop.view.combo.select.SelectMultiObjectControlCliente;
import br.com.calveno.v3.desktop.view.combo.select.SelectMultiObjectControlFormaPagamento;
import br.com.calveno.v3.desktop.view.combo.select.SelectMultiObjectControlFornecedor;
import br.com.calveno.v3.desktop.view.combo.select.SelectMultiObjectControlFuncionario;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TextArea;
import javafx.scene.layout.StackPane;

public class FinanceiroPesquisarFiltro implements FieldIndentify<FinanceiroTOP> {
    /**
     * Passed to every listener helper in init, so those listeners are registered through one
     * shared adapter.
     */
    private WeakAdapter weak = new WeakAdapter();
    @FXML
    private CheckBox titlePagar;
    @FXML
    private CheckBox titleReceber;
    @FXML
    private StackPane titlePanelFormaPagamento;
    private SelectMultiObjectControlFormaPagamento titleFormaPagamento;
    @FXML
    private ComboBox<GrupoFinanceiroTO> titleGrupo;
    @FXML
    private DatePicker titleDataDe;
    @FXML
    private DatePicker titleDataAte;
    @FXML
    private ComboBox<String> titleStatus;
    @FXML
    private StackPane titlePanelCliente;
    private SelectMultiObjectControlCliente titleCliente;
    @FXML
    private StackPane titlePanelFuncionario;
    private SelectMultiObjectControlFuncionario titleFuncionario;
    @FXML
    private StackPane titlePanelFornecedor;
    private SelectMultiObjectControlFornecedor titleFornecedor;
    @FXML
    private TextArea titlePalavraChave;
    private Parent root;
    /**
     * Holds the object last given to fromObject, or the one created by the first toObject;
     * toObject mutates and returns this same instance rather than a new one.
     */
    private FinanceiroTOP pesquisa;
    private OnAction action;

    public FinanceiroPesquisarFiltro() {
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("financeiro/financeiro_pesquisar_filtro.fxml");
        fxmlLoader.setController(this);
        try {
            root = fxmlLoader.load();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // Must run after load, because init uses the FXML-injected panes, combos and pickers,
        // which are null before then.
        init();
    }

    public Parent getRoot() {
        return root;
    }

    private void init() {
        titleFormaPagamento = new SelectMultiObjectControlFormaPagamento();
        titlePanelFormaPagamento.getChildren().add(titleFormaPagamento);

        GrupoFinanceiroComboLoader.loader(titleGrupo);

        ObservableList<String> olistStatus = FXCollections.observableArrayList(ResFinanceiro.getListaStatus());
        titleStatus.setItems(olistStatus);
        EventUtils.filterComboBoxString(weak, titleStatus);

        MaskFieldUtil.dateField(weak, titleDataDe);
        MaskFieldUtil.dateField(weak, titleDataAte);

        titleCliente = new SelectMultiObjectControlCliente();
        titlePanelCliente.getChildren().add(titleCliente);

        titleFuncionario = new SelectMultiObjectControlFuncionario();
        titlePanelFuncionario.getChildren().add(titleFuncionario);

        titleFornecedor = new SelectMultiObjectControlFornecedor();
        titlePanelFornecedor.getChildren().add(titleFornecedor);

        MaskFieldUtil.changeFocusOnTabTextArea(weak, titlePalavraChave);
        checkPermissions();
    }

    private void checkPermissions() {
        // Denial only disables the pickers; their values are kept and still read by toObject.
        if (Main.deny(UsuarioPermissaoTO.FINANCEIRO_BLOQUEAR_OUTROS_DIAS)) {
            titleDataDe.setDisable(true);
            titleDataAte.setDisable(true);
        } else {
            titleDataDe.setDisable(false);
            titleDataAte.setDisable(false);
        }
    }

    public FinanceiroTOP toObject() {
        if (pesquisa == null) {
            pesquisa = new FinanceiroTOP();
        }
        // Only Pagar gives "P", only Receber gives "R", and both or neither give null, meaning no
        // type filter.
        if (titlePagar.isSelected() && !titleReceber.isSelected()) {
            pesquisa.setTipo("P");
        } else if (!titlePagar.isSelected() && titleReceber.isSelected()) {
            pesquisa.setTipo("R");
        } else {
            pesquisa.setTipo(null);
        }
        pesquisa.setFormasPagamento(titleFormaPagamento.getValues());
        pesquisa.setGrupo(titleGrupo.getValue());
        // The combo holds display descriptions, and ResFinanceiro turns the chosen one back into a
        // status code for the search object.
        pesquisa.setStatus(ResFinanceiro.getStatus(titleStatus.getValue()));
        pesquisa.setDataDe(DataHoraUtils.localdateToDate(titleDataDe.getValue()));
        pesquisa.setDataAte(DataHoraUtils.localdateToDate(titleDataAte.getValue()));
        pesquisa.setCliente(titleCliente.getValues());
        pesquisa.setFuncionario(titleFuncionario.getValues());
        pesquisa.setFornecedor(titleFornecedor.getValues());
        pesquisa.setPalavraChave(titlePalavraChave.getText());
        return pesquisa;
    }

    public void fromObject(FinanceiroTOP pesquisa) {
        // Stored so that later toObject calls write into the caller's object.
        this.pesquisa = pesquisa;
        // A null type checks both boxes, matching what toObject turns into null; a value other
        // than null, "P" or "R" leaves both boxes as they were.
        if (pesquisa.getTipo() == null) {
            titlePagar.setSelected(true);
            titleReceber.setSelected(true);
        } else if ("P".equals(pesquisa.getTipo())) {
            titlePagar.setSelected(true);
            titleReceber.setSelected(false);
        } else if ("R".equals(pesquisa.getTipo())) {
            titlePagar.setSelected(false);
            titleReceber.setSelected(true);
        }

        // Each multi-select is cleared before values are added, so selections from an earlier
        // search don't accumulate.
        titleFormaPagamento.clearData();
        if (pesquisa.getFormasPagamento() != null && !pesquisa.getFormasPagamento().isEmpty()) {
            for (FinanceiroFormaPagamentoTO formaPagamento : pesquisa.getFormasPagamento()) {
                titleFormaPagamento.addValue(formaPagamento);
            }
        }

        if (!BHObjectUtils.isNull(pesquisa.getGrupo())) {
            GrupoFinanceiroComboLoader.select(titleGrupo, pesquisa.getGrupo());
        } else {
            titleGrupo.getSelectionModel().clearSelection();
        }

        if (!TextUtils.isEmpty(pesquisa.getStatus())) {
            // Status codes are stored in the search object, so the code is mapped back to its
            // description to select the matching combo entry.
            titleStatus.getSelectionModel().select(ResFinanceiro.getStatusDescricao(pesquisa.getStatus()));
        } else {
            titleStatus.getSelectionModel().clearSelection();
        }

        if (pesquisa.getDataDe() != null) {
            titleDataDe.setValue(DataHoraUtils.dateToLocalDate(pesquisa.getDataDe()));
        } else {
            titleDataDe.setValue(null);
        }
        if (pesquisa.getDataAte() != null) {
            titleDataAte.setValue(DataHoraUtils.dateToLocalDate(pesquisa.getDataAte()));
        } else {
            titleDataAte.setValue(null);
        }

        titleCliente.clearData();
        if (pesquisa.getCliente() != null && !pesquisa.getCliente().isEmpty()) {
            for (ClienteTO cliente : pesquisa.getCliente()) {
                titleCliente.addValue(cliente);
            }
        }

        titleFuncionario.clearData();
        if (pesquisa.getFuncionario() != null && !pesquisa.getFuncionario().isEmpty()) {
            for (FuncionarioTO funcionario : pesquisa.getFuncionario()) {
                titleFuncionario.addValue(funcionario);
            }
        }

        titleFornecedor.clearData();
        if (pesquisa.getFornecedor() != null && !pesquisa.getFornecedor().isEmpty()) {
            for (FornecedorTO fornecedor : pesquisa.getFornecedor()) {
                titleFornecedor.addValue(fornecedor);
            }
        }

        // An empty or null keyword resets the text area to "" instead of keeping old text.
        if (!TextUtils.isEmpty(pesquisa.getPalavraChave())) {
            titlePalavraChave.setText(pesquisa.getPalavraChave());
        } else {
            titlePalavraChave.setText("");
        }
    }

    public void setAction(OnAction action) {
        this.action = action;
    }

    /**
     * FXML action handler; it does nothing if no OnAction has been set.
     */
    @FXML
    protected void pesquisar(ActionEvent event) {
        if (action != null) {
            action.onPesquisar(toObject());
        }
    }

    @Override
    public void clear(FinanceiroTOP obj, String data) {
        if ("tipo".equals(data)) {
            obj.setTipo(null);
        } else if ("formaPagamento".equals(data)) {
            obj.setFormasPagamento(null);
        } else if ("grupo".equals(data)) {
            obj.setGrupo(null);
        } else if ("data".equals(data)) {
            obj.setDataDe(null);
            obj.setDataAte(null);
        } else if ("status".equals(data)) {
            obj.setStatus(null);
        } else if ("cliente".equals(data)) {
            obj.setCliente(null);
        } else if ("funcionario".equals(data)) {
            obj.setFuncionario(null);
        } else if ("fornecedor".equals(data)) {
            obj.setFornecedor(null);
        } else if ("cliente".equals(data)) {
            obj.setCliente(null);
        } else if ("palavraChave".equals(data)) {
            obj.setPalavraChave(null);
        }
    }

    @Override
    public ArrayList<String> getFiels(FinanceiroTOP obj) {
        ArrayList<String> fields = new ArrayList<>();
        if (obj.getTipo() != null) {
            fields.add("tipo");
        }
        if (obj.getFormasPagamento() != null && !obj.getFormasPagamento().isEmpty()) {
            fields.add("formaPagamento");
        }
        if (!BHObjectUtils.isNull(obj.getGrupo())) {
            fields.add("grupo");
        }
        if (!TextUtils.isEmpty(obj.getStatus())) {
            fields.add("status");
        }
        if (obj.getDataDe() != null || obj.getDataAte() != null) {
            fields.add("data");
        }
        if (obj.getCliente() != null && !obj.getCliente().isEmpty()) {
            fields.add("cliente");
        }
        if (obj.getFuncionario() != null && !obj.getFuncionario().isEmpty()) {
            fields.add("funcionario");
        }
        if (obj.getFornecedor() != null && !obj.getFornecedor().isEmpty()) {
            fields.add("fornecedor");
        }
        // The keyword is checked from obj, like every other filter.
        if (!TextUtils.isEmpty(obj.getPalavraChave())) {
            fields.add("palavraChave");
        }
        return fields;
    }

    /**
     * Reads the live text area, not the stored search object, so it reflects typing that hasn't
     * yet gone through toObject.
     */
    public String getPalavraChave() {
        return titlePalavraChave.getText();
    }

    /**
     * Callback that receives the search object built from the controls when the search action
     * fires.
     */
    public interface OnAction {
        void onPesquisar(FinanceiroTOP pesquisa);
    }
}
