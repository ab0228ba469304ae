/*
 * Form for entering one free-text purchase item (description, quantity and unit value), handed
 * back through `OnAction`. The constructor loads the FXML with this object as both root and
 * controller, then sets up masks and validators and copies the given item's values into the
 * fields. `confirmar` checks the validators and then runs an `AdicionandoItem` task. That task
 * snapshots the fields into the item when it is created, then on success clears the form and
 * passes the item to `onConfirmar`.
 */
package br.com.calveno.v3.desktop.view.compra;

import br.com.calveno.v3.desktop.modelo.to.CompraItemTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;

import java.io.IOException;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class CompraCadastrarAdicionarItem extends GridPane
{
    public interface OnAction 
    {
        void onConfirmar(CompraItemTO compraItem);
        void onCancelar();
    }
    
    /**
     * Holds listeners added by the field masks so they can be managed together.
     */
    private WeakAdapter weak = new WeakAdapter();
    
    @FXML
    private TextArea txtDescricao;
    
    @FXML
    private TextField txtQuantidade;
    
    @FXML
    private TextField txtValor;
        
    private ErrorValidationSupport validationSupport = new ErrorValidationSupport();
    
    @FXML
    private ProgressIndicator progressConfirmar;
        
    private CompraItemTO compraItem;
    private OnAction action;
    
    public CompraCadastrarAdicionarItem()
    {
        // Starts from an empty item, so the fields keep the defaults set in `init`.
        this(new CompraItemTO());
    }
    
    public CompraCadastrarAdicionarItem(CompraItemTO compraItem)
    {
        super();
        
        this.compraItem = compraItem;
        
        final FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("compra/compra_cadastrar_adicionar_item.fxml");
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        
        try 
        {
            fxmlLoader.load();
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
        
        init();
        initData();
    }
    
    private void init()
    {
        MaskFieldUtil.changeFocusOnTabTextArea(weak, txtDescricao);
        validationSupport.registerValidator(ErrorValidatorFactory.newEmptyTextField(txtDescricao, Res.getString("campo_obrigatorio_compra_item")));
        
        MaskFieldUtil.integerField(weak, txtQuantidade);
        validationSupport.registerValidator(ErrorValidatorFactory.newEmptyNumericTextField(txtQuantidade, Res.getString("campo_obrigatorio_compra_item_quantidade")));
        // Quantity defaults to 1. `initData` overrides it only when the item has a positive
        // quantity.
        txtQuantidade.setText(NumberUtils.integerToString(1d));
        
        MaskFieldUtil.monetaryField(weak, txtValor);
                
        progressConfirmar.setVisible(false);
    }
    
    /**
     * Only non-empty descriptions and positive quantities and values are copied. Zero or empty
     * values leave the defaults set in `init` in place.
     */
    private void initData()
    {
        if (compraItem == null)
        {
            return;
        }
        
        if (!TextUtils.isEmpty(compraItem.getDescricao()))
        {
            txtDescricao.setText(compraItem.getDescricao());
        }
                
        if (compraItem.getQuantidade() > 0)
        {
            txtQuantidade.setText(NumberUtils.integerToString(compraItem.getQuantidade()));
        }
        
        if (compraItem.getValor() > 0)
        {
            txtValor.setText(NumberUtils.realToString(compraItem.getValor()));
        }       
    }
    
    public void setAction(OnAction action)
    {
        this.action = action;
    }

    @FXML
    protected void confirmar(ActionEvent event)
    {
        // Nothing happens while any registered validator reports an error, such as an empty
        // description or quantity.
        if (validationSupport.hasError())
        {    
            return;
        }

        // A new task is started only if none exists or the previous one has finished, so a double
        // click cannot add the item twice.
        if (taskAdicionandoItem == null || taskAdicionandoItem.isDone())
        {
            taskAdicionandoItem = new AdicionandoItem();
            Thread th = new Thread(taskAdicionandoItem);
            th.start();
            
            progressConfirmar.visibleProperty().unbind();
            // Any earlier binding is removed first, because binding an already bound property to a
            // new task would throw.
            progressConfirmar.visibleProperty().bind(taskAdicionandoItem.runningProperty());
        }
    }

    @FXML
    protected void cancelar(ActionEvent event)
    {
        clearFields();
        
        if (action != null)
        {
            action.onCancelar();
        }
    }
    
    private void clearFields()
    {
        txtDescricao.setText("");
        // After clearing, quantity shows 0 rather than the default 1 set in `init`.
        txtQuantidade.setText(NumberUtils.integerToString(0d));
        txtValor.setText(NumberUtils.realToString(0d));
        // A fresh object is created instead of clearing the old one, so an item already passed to
        // `onConfirmar` is not changed by the reset.
        compraItem = new CompraItemTO();
    }
    
    private AdicionandoItem taskAdicionandoItem;
    
    /**
     * The field initializer calls `getItem()` when the task is created in `confirmar`, so the form
     * is read at that moment. `call` does no work, and `succeeded` then delivers the item.
     */
    class AdicionandoItem extends Task<Integer>
    {
        private CompraItemTO compraItem = getItem();
        
        @Override
        protected Integer call() throws Exception
        {
            return 0;
        }
        
        @Override
        protected void succeeded()
        {
            super.succeeded();
            
            // The form is cleared before notifying the caller, but the captured `compraItem` still
            // points to the filled object because `clearFields` replaces the outer field.
            clearFields();
            
            if (action != null)
            {
                action.onConfirmar(compraItem);
            }
        }
    }

    /**
     * Writes the current field values into the outer `compraItem` in place, so an item passed to
     * the constructor is updated directly.
     */
    private CompraItemTO getItem()
    {
        compraItem.setDescricao(txtDescricao.getText());
        compraItem.setQuantidade(NumberUtils.getInteger(txtQuantidade.getText()));
        compraItem.setValor(NumberUtils.getDouble(txtValor.getText()));
        return compraItem;
    }
    
    /**
     * Sends focus straight to the description field, so typing can start as soon as the form is
     * shown.
     */
    @Override
    public void requestFocus()
    {
        super.requestFocus();
        
        txtDescricao.requestFocus();
    }
}
