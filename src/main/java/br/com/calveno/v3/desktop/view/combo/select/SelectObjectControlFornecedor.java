/*
 * Supplier picker matching on getNomeFantasia. The constructor only starts the load;
 * observableList, the text listener and the init call that binds autocompletion are all created in
 * succeeded, so the editor offers no suggestions until a load succeeds. Each keystroke filters the
 * whole lista with no narrowing: names starting with the text come first, and other matches from
 * FornecedorTO.equalsString follow when three or fewer names match. Registering a supplier adds it
 * to lista and selects it; details open in a dialog.
 */
package br.com.calveno.v3.desktop.view.combo.select;

import br.com.calveno.v3.desktop.modelo.Fornecedor;
import br.com.calveno.v3.desktop.modelo.to.FornecedorTO;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.fornecedor.FornecedorCadastrar;
import br.com.calveno.v3.desktop.view.fornecedor.FornecedorDetalhe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.util.StringConverter;

public class SelectObjectControlFornecedor  extends SelectObjectControl<FornecedorTO> {

    private ObservableList<FornecedorTO> observableList;
    /**
     * Set on the FX thread when the load succeeds.
     */
    private ArrayList<FornecedorTO> lista;

    public SelectObjectControlFornecedor() {
        // The load runs once here, with no refresh method, retrying on failure.
        BuscandoFornecedors task = new BuscandoFornecedors();
        Thread th = new Thread(task);
        th.start();
    }

    class BuscandoFornecedors extends Task<ArrayList<FornecedorTO>> {
        @Override
        protected ArrayList<FornecedorTO> call() throws Exception {
            Fornecedor dao = new Fornecedor();
            return dao.pesquisar();
        }

        @Override
        protected void succeeded() {
            super.succeeded();
            lista = getValue();
            // Created only now, so the listener below always runs with lista set.
            observableList = FXCollections.observableArrayList();


            weak.addChangeListener(editor.textProperty(), (ObservableValue<? extends String> observable, String oldValue, String newValue) -> {
                if (newValue == null || newValue.isEmpty()) {
                    // Empty text returns without clearing, so the last suggestions stay in the
                    // list.
                    return;
                }
                observableList.clear();

                List<FornecedorTO>  inicio = new ArrayList<>();
                List<FornecedorTO>  meio = new ArrayList<>();

                for (FornecedorTO fornecedor : lista) {
                    if (fornecedor == null) {
                        continue;
                    }

                    if(TextUtils.startWith(fornecedor.getNomeFantasia(), newValue)){
                        inicio.add(fornecedor);
                    }else{
                        // No length threshold here: other-field matches count from the first
                        // character.
                        if(FornecedorTO.equalsString(fornecedor, newValue)){
                            meio.add(fornecedor);
                        }
                    }
                }
                observableList.addAll(inicio);
                // Example: 3 name matches and 2 other matches give 5 suggestions; 4 name matches
                // give only those 4.
                if(inicio.size()<=3){
                    observableList.addAll(meio);
                }
            });

            // Autocompletion is bound only once data has arrived.
            init();
        }

        @Override
        protected void failed() {
            super.failed();
            // A failed load retries with a new task after the pause.
            SelectObjectControl.tentarDeNovo(new BuscandoFornecedors());
        }

    }

    @Override
    public Collection<FornecedorTO> getCollection() {
        return observableList;
    }

    @Override
    public StringConverter<FornecedorTO> getStringConverter() {
        return new StringConverter<FornecedorTO>() {
            @Override
            public String toString(FornecedorTO  fornecedor) {
                if (fornecedor == null) {
                    return "";
                }

                // A trade name starting with the editor text is shown alone; otherwise the field
                // from equalsStringField is appended as "name - value" when it is non-empty and
                // differs from the name.
                if(TextUtils.startWith(fornecedor.getNomeFantasia(), editor.getText())){
                    return fornecedor.getNomeFantasia();
                }

                String str = fornecedor.getNomeFantasia();
                String equals = FornecedorTO.equalsStringField(fornecedor, editor.getText());
                if(!TextUtils.isEmpty(str) && !TextUtils.isEmpty(equals) && !str.equals(equals)){
                    str += " - "+equals;
                }
                return str;
            }

            @Override
            public FornecedorTO fromString(String nome) {
                // Builds a new supplier holding only the trade name.
                FornecedorTO fornecedor = new FornecedorTO();
                fornecedor.setNomeFantasia(nome);
                return fornecedor;
            }
        };
    }


    @Override
    public void cadastrar() {
        // A registered supplier joins lista when loaded, so later searches find it, and becomes
        // the selection.
        FornecedorCadastrar viewCadastrar = new FornecedorCadastrar();
        viewCadastrar.setAction(new FornecedorCadastrar.OnAction() {
            @Override
            public void onAction(FornecedorTO fornecedor) {
                if(lista!=null){
                    lista.add(fornecedor);
                }
                setValue(fornecedor);
            }
        });
        viewCadastrar.showInDialog();
    }

    @Override
    public void showDetalhe(FornecedorTO obj) {
        // Shows the supplier's detail view in a dialog at the dialog's preferred height, then
        // sizes and centres it.
        final BubbleDialog dialog = new BubbleDialog();

        FornecedorDetalhe viewDetalhe = new FornecedorDetalhe();
        viewDetalhe.getPanelOptions().setHeightRoot(BubbleDialog.getPrefHeight());
        viewDetalhe.setData(obj);
        viewDetalhe.onShow();


        ResDialog.showDialogCustomPane(dialog, viewDetalhe.getRoot());
        dialog.configSize();
        dialog.centraliza();
    }
}
