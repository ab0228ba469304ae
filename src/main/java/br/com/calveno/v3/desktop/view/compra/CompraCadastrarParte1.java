/*
 * Builds the first step of a purchase form: issue date, invoice number, supplier and notes, loaded
 * from FXML with this object as both root and controller. The CompraTO given to the constructor
 * fills the controls. On advance, the form is validated, written back into that same object and
 * passed to the OnAction listener. An existing purchase keeps its supplier locked.
 */
package br.com.calveno.v3.desktop.view.compra;

import br.com.calveno.v3.desktop.modelo.to.CompraTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.combo.select.SelectObjectControlFornecedor;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;
import br.com.calveno.v3.desktop.view.validate.ErrorValidator;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;
import br.com.calveno.v3.desktop.view.validate.InfoPopup;

import java.io.IOException;
import java.time.LocalDate;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.DatePicker;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

public class CompraCadastrarParte1 extends GridPane {

    /**
     * Host callback, called only after validation passes. It receives the same CompraTO given to
     * the constructor, now updated from the form.
     */
    public interface OnAction {
        public void onAvancar(CompraTO compra);
    }

    private WeakAdapter weak = new WeakAdapter();
    @FXML private DatePicker txtData;
    @FXML private TextField txtNF;
    @FXML private StackPane panelFornecedor;
        private SelectObjectControlFornecedor selectFornecedor;
    @FXML private TextArea txtObservacao;
    @FXML private ProgressIndicator progressAvancar;
    private ErrorValidationSupport validationSupport = new ErrorValidationSupport();
    private CompraTO compra;
    private OnAction action;

    /**
     * compra must be non-null, because initData reads its fields directly.
     */
    public CompraCadastrarParte1(CompraTO compra) {
        this.compra = compra;
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("compra/compra_cadastrar_parte1.fxml");
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        init();
        initData();
    }

    private void init() {

        MaskFieldUtil.dateField(weak, txtData);
        validationSupport.registerValidator(ErrorValidatorFactory.newEmptyDatePicker(txtData, Res.getString("campo_obrigatorio_compra_data")));

        // Limits the invoice number to 50 characters.
        MaskFieldUtil.maxField(weak, txtNF, 50);

        selectFornecedor = new SelectObjectControlFornecedor();
        panelFornecedor.getChildren().add(selectFornecedor);
        // The supplier is required. The error popup is attached to the selector's editor so it
        // shows beside the text input.
        validationSupport.registerValidator(new ErrorValidator(
                selectFornecedor,
                selectFornecedor.getEditor(),
                new InfoPopup(null, Res.getString("campo_obrigatorio_compra_fornecedor")),
                new ErrorValidator.ErrorValidatorRule() {
            @Override
            public boolean hasError() {
                return BHObjectUtils.isNull(selectFornecedor.getValue());
            }
        }));

        MaskFieldUtil.changeFocusOnTabTextArea(weak, txtObservacao);

        progressAvancar.setVisible(false);
    }

    public void initData() {
        // A purchase that already has an id keeps its supplier fixed.
        if(compra.getId() != null)
            selectFornecedor.disable(true);
        // A missing issue date defaults to today's date.
        if(compra.getEmissao() != null)
            txtData.setValue(DataHoraUtils.dateToLocalDate(compra.getEmissao()));
        else
            txtData.setValue(LocalDate.now());
        if(!TextUtils.isEmpty(compra.getNF()))
            txtNF.setText(compra.getNF());
        if(!BHObjectUtils.isNull(compra.getFornecedor()))
            selectFornecedor.setValue(compra.getFornecedor());
        if(!TextUtils.isEmpty(compra.getObservacao()))
            txtObservacao.setText(compra.getObservacao());
    }

    /**
     * Changes the caller's CompraTO in place, with no copy made, converting the picker's LocalDate
     * to a Date for the issue field.
     */
    private CompraTO getDados() {
        compra.setEmissao(DataHoraUtils.localdateToDate(txtData.getValue()));
        compra.setNF(txtNF.getText());
        compra.setFornecedor(selectFornecedor.getValue());
        compra.setObservacao(txtObservacao.getText());
        return compra;
    }

    @FXML
    protected void avancar(ActionEvent event) {
        avancar();
    }

    /**
     * Public so the host can trigger the advance without the button. It does nothing while any
     * field fails validation.
     */
    public void avancar() {
        if(validationSupport.hasError())
            return;
        getDados();
        if(action != null)
            action.onAvancar(compra);
    }

    public void setAction(OnAction action) {
        this.action = action;
    }

    @Override
    public void requestFocus() {
        super.requestFocus();
        // Focus then moves on to the supplier selector.
        selectFornecedor.requestFocus();
    }
}
