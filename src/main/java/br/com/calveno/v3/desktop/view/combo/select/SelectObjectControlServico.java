/*
 * Supplies a searchable combo for ServicoTO records. One background load fills lista, and each
 * edit of the editor text rebuilds observableList, which getCollection hands to the superclass.
 * The converter labels each suggestion against the current editor text. cadastrar selects a newly
 * registered service, and showDetalhe opens a detail view inside a dialog. The listener is added
 * before init() and refreshData(), and lista is null until a load succeeds, so typing before then
 * yields an empty list.
 */
package br.com.calveno.v3.desktop.view.combo.select;

import br.com.calveno.v3.desktop.modelo.Servico;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.servico.ServicoCadastrar;
import br.com.calveno.v3.desktop.view.servico.ServicoDetalhe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.util.StringConverter;

public class SelectObjectControlServico extends SelectObjectControl<ServicoTO> {

    /**
     * Holds the suggestions for the current text; it is cleared and refilled rather than replaced,
     * so the collection returned by getCollection stays the same object.
     */
    private ObservableList<ServicoTO> observableList = FXCollections.observableArrayList();
    /**
     * Holds every service from the latest successful load, plus any created through cadastrar; it
     * is null before that load.
     */
    private ArrayList<ServicoTO> lista;

    public SelectObjectControlServico() {
        super();
        weak.addChangeListener(editor.textProperty(), (ChangeListener<String>) (observable, oldValue, text) -> {

            // The early return comes before the clear, so null or empty text leaves the previous
            // suggestions shown.
            if (text == null || text.isEmpty()) {
                return;
            }

            observableList.clear();

            if (lista == null || lista.isEmpty()) {
                return;
            }

            List<ServicoTO> inicio = new ArrayList<>();
            List<ServicoTO> meio = new ArrayList<>();

            // A service whose name passes startWith goes to inicio and is not tested further. Any
            // other service goes to meio only when equalsString accepts it.
            for (ServicoTO servico : lista) {

                if (servico == null) {
                    continue;
                }

                if (TextUtils.startWith(servico.getNome(), text)) {
                    inicio.add(servico);
                    continue;
                }

                if (ServicoTO.equalsString(servico, text)) {
                    meio.add(servico);
                }
            }

            observableList.addAll(inicio);

            // Secondary matches are included only when there are at most three name-prefix
            // matches: 1 in inicio and 4 in meio give 5 entries, while 6 in inicio give 6.
            if (inicio.size() <= 3) {
                observableList.addAll(meio);
            }

        });

        init();
        refreshData();
    }

    class BuscandoServicos extends Task<ArrayList<ServicoTO>> {

        public BuscandoServicos() {
        }

        @Override
        protected ArrayList<ServicoTO> call() throws Exception {
            Servico dao = new Servico();
            return dao.pesquisar();
        }

        @Override
        protected void succeeded() {
            super.succeeded();
            // succeeded is called on the JavaFX application thread, so lista changes on the thread
            // that handles the editor text.
            lista = getValue();
        }

        @Override
        protected void failed() {
            super.failed();
            // A finished Task cannot be rerun, so the retry gets a new BuscandoServicos.
            SelectObjectControl.tentarDeNovo(new BuscandoServicos());
        }
    }



    /**
     * Every call spawns a separate thread for the load; lista is assigned only when a load
     * succeeds.
     */
    public void refreshData() {
        BuscandoServicos task = new BuscandoServicos();
        Thread th = new Thread(task);
        th.start();
    }

    @Override
    public Collection<ServicoTO> getCollection() {
        return observableList;
    }

    @Override
    public StringConverter<ServicoTO> getStringConverter() {
        return new StringConverter<ServicoTO>() {

            @Override
            public ServicoTO fromString(String nome) {
                ServicoTO servico = new ServicoTO();
                // Only the name is filled in; the other fields of the new object keep their
                // defaults.
                servico.setNome(nome);
                return servico;
            }

            @Override
            public String toString(ServicoTO servico) {

                if (servico == null) {
                    return "";
                }

                if (TextUtils.startWith(servico.getNome(),
                        editor.getText())) {
                    return servico.getNome();
                }


                // When the name does not pass the prefix check, the value from equalsStringField
                // is appended. Name N and value F give "N - F", and nothing is appended if either
                // value is empty or both are equal.
                String str = servico.getNome();

                String equals = ServicoTO.equalsStringField(servico,
                        editor.getText());
                if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(equals)
                        && !str.equals(equals)) {
                    str += " - " + equals;
                }
                return str;
            }
        };
    }

    @Override
    public void cadastrar() {
        ServicoCadastrar viewCadastrar = new ServicoCadastrar();
        viewCadastrar.setAction(new ServicoCadastrar.OnAction() {
            @Override
            public void onAction(ServicoTO servico) {

                // Keeping the new service in lista lets later searches find it without a reload;
                // before the first load it is only selected.
                if (lista != null) {
                    lista.add(servico);
                }

                setValue(servico);
            }
        });
        viewCadastrar.showInDialog();
    }

    @Override
    public void showDetalhe(ServicoTO obj) {

        BubbleDialog dialog = new BubbleDialog();

        ServicoDetalhe viewDetalhe = new ServicoDetalhe();
        // The height, the data and the onShow call are all applied to the detail view before its
        // root is placed in the dialog.
        viewDetalhe.getPanelOptions().setHeightRoot(BubbleDialog.getPrefHeight());
        viewDetalhe.setData(obj);
        viewDetalhe.onShow();

        ResDialog.showDialogCustomPane(dialog, viewDetalhe.getRoot());
        dialog.configSize();
        dialog.centraliza();
    }
}
