/*
 * Employee picker: a background task asks the Funcionario DAO only for employees whose situation
 * is ResSituacaoFuncionario.getAtivo() or getAvisoPrevio(), and a text listener refills the
 * suggestion list from that full list on each keystroke. Names starting with the text come first;
 * matches from FuncionarioTO.equalsString follow only when three or fewer names match. There is no
 * narrowing between keystrokes and no two-character threshold. Registering an employee adds it to
 * lista, selects it and passes it to MainLoggedViewFactory under FuncionarioPesquisar; details
 * open in a dialog.
 */
package br.com.calveno.v3.desktop.view.combo.select;

import br.com.calveno.v3.desktop.modelo.Funcionario;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.top.FuncionarioTOP;
import br.com.calveno.v3.desktop.res.ResSituacaoFuncionario;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.funcionario.FuncionarioCadastrar;
import br.com.calveno.v3.desktop.view.funcionario.FuncionarioDetalhe;
import br.com.calveno.v3.desktop.view.funcionario.FuncionarioPesquisar;
import br.com.calveno.v3.desktop.view.main.MainLoggedViewFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.util.StringConverter;

public class SelectObjectControlFuncionario  extends SelectObjectControl<FuncionarioTO> {

    private ObservableList<FuncionarioTO> observableList;
    /**
     * Null until the first load succeeds; the listener offers nothing while it is null or empty.
     */
    private ArrayList<FuncionarioTO> lista;

    public SelectObjectControlFuncionario() {
        observableList = FXCollections.observableArrayList();


        weak.addChangeListener(editor.textProperty(), (ObservableValue<? extends String> observable, String oldValue, String newValue) -> {
            // Empty text returns without clearing, so the last suggestions stay in observableList.
            if (newValue == null || newValue.isEmpty()) {
                return;
            }
            // Cleared before the load check, so no stale suggestions remain while lista is
            // missing.
            observableList.clear();

            if(lista == null || lista.isEmpty()){
                return;
            }

            List<FuncionarioTO>  inicio = new ArrayList<>();
            List<FuncionarioTO>  meio = new ArrayList<>();

            for (FuncionarioTO funcionario : lista) {
                if (funcionario == null) {
                    continue;
                }

                if(TextUtils.startWith(funcionario.getNome(), newValue)){
                    inicio.add(funcionario);
                }else{
                    // Other-field matches count from the first character.
                    if(FuncionarioTO.equalsString(funcionario, newValue)){
                        meio.add(funcionario);
                    }
                }
            }
            observableList.addAll(inicio);
            // Example: 1 name match and 6 other matches give 7 suggestions; 5 name matches give
            // only those 5.
            if(inicio.size()<=3){
                observableList.addAll(meio);
            }
        });

        // The listener is in place before init binds autocompletion; refreshData then starts the
        // load.
        init();
        refreshData();
    }

    /**
     * Reloads employees off the FX thread; succeeded replaces lista on the FX thread, and a
     * failure retries through tentarDeNovo.
     */
    public void refreshData() {
        BuscandoFuncionarios task = new BuscandoFuncionarios();
        Thread th = new Thread(task);
        th.start();
    }

    class BuscandoFuncionarios extends Task<ArrayList<FuncionarioTO>> {
        @Override
        protected ArrayList<FuncionarioTO> call() throws Exception {
            Funcionario dao = new Funcionario();
            FuncionarioTOP pesquisa = new FuncionarioTOP();
            // Only these two situations are requested, so employees in any other situation never
            // reach the picker.
            pesquisa.setSituacao(ResSituacaoFuncionario.getAtivo(), ResSituacaoFuncionario.getAvisoPrevio());
            return dao.pesquisar(pesquisa);
        }

        @Override
        protected void succeeded() {
            super.succeeded();
            lista = getValue();
        }

        @Override
        protected void failed() {
            super.failed();
            SelectObjectControl.tentarDeNovo(new BuscandoFuncionarios());
        }

    }

    @Override
    public Collection<FuncionarioTO> getCollection() {
        return observableList;
    }

    @Override
    public StringConverter<FuncionarioTO> getStringConverter() {
        // The label depends on the editor text: a name starting with it is shown alone; otherwise
        // the field from equalsStringField is appended as "name - value" when it is non-empty and
        // differs from the name.
        return new StringConverter<FuncionarioTO>() {
            @Override
            public String toString(FuncionarioTO  funcionario) {
                if (funcionario == null) {
                    return "";
                }

                if(TextUtils.startWith(funcionario.getNome(), editor.getText())){
                    return funcionario.getNome();
                }

                String str = funcionario.getNome();
                String equals = FuncionarioTO.equalsStringField(funcionario, editor.getText());
                if(!TextUtils.isEmpty(str) && !TextUtils.isEmpty(equals) && !str.equals(equals)){
                    str += " - "+equals;
                }
                return str;
            }

            @Override
            public FuncionarioTO fromString(String nome) {
                // Builds a new employee holding only the given name.
                FuncionarioTO funcionario = new FuncionarioTO();
                funcionario.setNome(nome);
                return funcionario;
            }
        };
    }


    @Override
    public void cadastrar() {
        // A registered employee joins lista when loaded, becomes the selection, and is passed to
        // MainLoggedViewFactory under FuncionarioPesquisar.
        FuncionarioCadastrar viewCadastrar = new FuncionarioCadastrar();
        viewCadastrar.setAction(new FuncionarioCadastrar.OnAction() {
            @Override
            public void onAction(FuncionarioTO funcionario) {
                if(lista!=null){
                    lista.add(funcionario);
                }

                setValue(funcionario);

                MainLoggedViewFactory.forceInsertStaticsObject(FuncionarioPesquisar.class, funcionario);
            }
        });
        viewCadastrar.showInDialog();
    }

    @Override
    public void showDetalhe(FuncionarioTO obj) {
        // Shows the employee's detail view in a dialog at the dialog's preferred height, then
        // sizes and centres it.
        final BubbleDialog dialog = new BubbleDialog();

        FuncionarioDetalhe viewDetalhe = new FuncionarioDetalhe();
        viewDetalhe.getPanelOptions().setHeightRoot(BubbleDialog.getPrefHeight());
        viewDetalhe.setData(obj);
        viewDetalhe.onShow();


        ResDialog.showDialogCustomPane(dialog, viewDetalhe.getRoot());
        dialog.configSize();
        dialog.centraliza();
    }
}
