/*
 * Drives a searchable combo for PacoteTO records: the full list is loaded once on a background
 * thread into lista, and each edit of the editor text rebuilds observableList, which getCollection
 * hands to the superclass as the suggestion source. The string converter labels each suggestion
 * against the current editor text. cadastrar opens a registration view and selects what it
 * returns, and showDetalhe shows one record in a dialog. The text listener is registered before
 * init() and refreshData(), and until the first load succeeds lista is null and typing yields no
 * suggestions.
 */
package br.com.calveno.v3.desktop.view.combo.select;

import br.com.calveno.v3.desktop.modelo.Pacote;
import br.com.calveno.v3.desktop.modelo.to.PacoteTO;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.pacote.PacoteCadastrar;
import br.com.calveno.v3.desktop.view.pacote.PacoteDetalhe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.util.StringConverter;

public class SelectObjectControlPacote extends SelectObjectControl<PacoteTO> {

    /**
     * Holds the suggestions for the current editor text; it is cleared and refilled in place, so
     * the reference returned by getCollection stays the same object.
     */
    private ObservableList<PacoteTO> observableList = FXCollections.observableArrayList();
    /**
     * Holds every record from the last successful load, plus any added through cadastrar; it is
     * null until a load succeeds.
     */
    private ArrayList<PacoteTO> lista;

    public SelectObjectControlPacote() {
        super();
        weak.addChangeListener(editor.textProperty(), (ChangeListener<String>) (observable, oldValue, text) -> {

            // Null or empty text returns before the clear, so the previous suggestions stay in
            // place.
            if (text == null || text.isEmpty()) {
                return;
            }

            observableList.clear();

            // Reached after the clear, so before the first load the suggestion list ends up empty.
            if (lista == null || lista.isEmpty()) {
                return;
            }

            List<PacoteTO> inicio = new ArrayList<>();
            List<PacoteTO> meio = new ArrayList<>();

            // A record that passes the startWith check on its name goes to inicio and skips the
            // equalsString test, so no record lands in both lists.
            for (PacoteTO pacote : lista) {

                if (pacote == null) {
                    continue;
                }

                if (TextUtils.startWith(pacote.getNome(), text)) {
                    inicio.add(pacote);
                    continue;
                }

                if (PacoteTO.equalsString(pacote, text)) {
                    meio.add(pacote);
                }
            }

            observableList.addAll(inicio);

            // Looser matches are added only when there are few prefix matches: 2 in inicio and 5
            // in meio give 7 suggestions, while 4 in inicio give just those 4.
            if (inicio.size() <= 3) {
                observableList.addAll(meio);
            }

        });

        init();
        refreshData();
    }

    class BuscandoPacotes extends Task<ArrayList<PacoteTO>> {

        public BuscandoPacotes() {
        }

        @Override
        protected ArrayList<PacoteTO> call() throws Exception {
            Pacote dao = new Pacote();
            return dao.pesquisar();
        }

        @Override
        protected void succeeded() {
            super.succeeded();
            // JavaFX runs succeeded on the application thread, so lista is replaced on the thread
            // that handles editor events.
            lista = getValue();
        }

        @Override
        protected void failed() {
            super.failed();
            // A JavaFX Task can run only once, so the retry needs a new instance.
            SelectObjectControl.tentarDeNovo(new BuscandoPacotes());
        }
    }



    /**
     * Each call starts a new load on its own thread, and lista changes only when that load
     * succeeds.
     */
    public void refreshData() {
        BuscandoPacotes task = new BuscandoPacotes();
        Thread th = new Thread(task);
        th.start();
    }

    @Override
    public Collection<PacoteTO> getCollection() {
        return observableList;
    }

    @Override
    public StringConverter<PacoteTO> getStringConverter() {
        return new StringConverter<PacoteTO>() {

            @Override
            public PacoteTO fromString(String nome) {
                // Only the name is set, so the other fields of the object stay at their defaults.
                PacoteTO pacote = new PacoteTO();
                pacote.setNome(nome);
                return pacote;
            }

            @Override
            public String toString(PacoteTO pacote) {

                if (pacote == null) {
                    return "";
                }

                // If the name passes the startWith check against the editor text, the name alone
                // is shown. Otherwise the value from equalsStringField is appended, so name N and
                // value F give "N - F". Nothing is appended when either value is empty or both are
                // equal.
                if (TextUtils.startWith(pacote.getNome(),
                        editor.getText())) {
                    return pacote.getNome();
                }


                String str = pacote.getNome();

                String equals = PacoteTO.equalsStringField(pacote,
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
        PacoteCadastrar viewCadastrar = new PacoteCadastrar();
        viewCadastrar.setAction(new PacoteCadastrar.OnAction() {
            @Override
            public void onAction(PacoteTO pacote) {

                // Adding the record to lista lets later searches find it without a reload; if no
                // load has finished yet, the record is only selected.
                if (lista != null) {
                    lista.add(pacote);
                }

                setValue(pacote);
            }
        });
        viewCadastrar.showInDialog();
    }

    @Override
    public void showDetalhe(PacoteTO obj) {
        BubbleDialog dialog = new BubbleDialog();
        PacoteDetalhe viewDetalhe = new PacoteDetalhe();
        viewDetalhe.setData(obj);

        ResDialog.showDialogCustomPane(dialog, viewDetalhe.getRoot());
        dialog.configSize();
        dialog.centraliza();
    }
}
