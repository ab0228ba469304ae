/*
 * Client picker: a background task loads all clients into lista, and a text listener on the editor
 * rebuilds observableList, the collection autocompletion reads, on each keystroke. Names starting
 * with the typed text come first; clients matched another way by ClienteTO.equalsString follow
 * only from two characters on and only when three or fewer names match. The previous keystroke's
 * matches are kept in inicio and meio so longer text filters fewer items. Registering a client
 * adds it to lista, selects it and hands it to MainLoggedViewFactory; details open in a dialog.
 */
package br.com.calveno.v3.desktop.view.combo.select;

import br.com.calveno.v3.desktop.modelo.Cliente;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.cliente.ClienteCadastrar;
import br.com.calveno.v3.desktop.view.cliente.ClienteDetalhe;
import br.com.calveno.v3.desktop.view.cliente.ClientePesquisar;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.main.MainLoggedViewFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.util.StringConverter;

public class SelectObjectControlCliente  extends SelectObjectControl<ClienteTO> {

    /**
     * The suggestions autocompletion offers, refilled by the text listener.
     */
    private ObservableList<ClienteTO> observableList;
    /**
     * All clients from the last successful load; null before that, and while null or empty the
     * listener offers nothing.
     */
    private ArrayList<ClienteTO> lista;

    /**
     * Matches from the last keystroke. While either list is non-empty and the text only grows from
     * at least two characters, the next keystroke filters only these instead of the whole list.
     */
    private List<ClienteTO>  inicio = new ArrayList<>();
    private List<ClienteTO>  meio = new ArrayList<>();

    public SelectObjectControlCliente() {

        observableList = FXCollections.observableArrayList();


        weak.addChangeListener(editor.textProperty(), (ObservableValue<? extends String> observable, String oldValue, String newValue) -> {
            // Emptied text resets the narrowing, so the next query searches the whole list.
            if (newValue == null || newValue.isEmpty()) {
                inicio.clear();
                meio.clear();
                return;
            }
            // Cleared before the load check, so no stale suggestions remain while lista is
            // missing.
            observableList.clear();

            if(lista == null || lista.isEmpty()){
                return;
            }

            List<ClienteTO>  inicioTemp = new ArrayList<>();
            List<ClienteTO>  meioTemp = new ArrayList<>();

            List<ClienteTO> listaTemp = null;
            // Narrowing holds only when the new text extends an old one of two or more characters.
            // Typing "an" then "ana" filters the matches for "an"; deleting back to "a" fails
            // startsWith and searches lista again. Going from "a" to "an" also searches lista,
            // because at one character meio was never filled and narrowing would lose other-field
            // matches.
            if(inicio.isEmpty() && meio.isEmpty() || oldValue == null || oldValue.length() < 2
                    || !newValue.startsWith(oldValue)){
                listaTemp = lista;
            }else{
                listaTemp = new ArrayList<>();
                listaTemp.addAll(inicio);
                listaTemp.addAll(meio);
            }

            for (ClienteTO cliente : listaTemp) {
                if (cliente == null) {
                    continue;
                }

                if(TextUtils.startWith(cliente.getNome(), newValue)){
                    inicioTemp.add(cliente);
                }else{
                    // Other-field matches start at two characters, so a single letter lists only
                    // names.
                    if(newValue.length()>=2 && ClienteTO.equalsString(cliente, newValue)){
                        meioTemp.add(cliente);
                    }
                }
            }

            // Saved for the next keystroke's narrowing.
            inicio.clear();
            inicio.addAll(inicioTemp);

            meio.clear();
            meio.addAll(meioTemp);

            observableList.addAll(inicio);
            // Example: 2 name matches and 5 other matches give 7 suggestions; 4 name matches give
            // only those 4.
            if(inicio.size()<=3){
                observableList.addAll(meio);
            }
        });

        // The listener exists before init binds autocompletion; until the load succeeds the
        // suggestions stay empty.
        init();
        refreshData();
    }

    /**
     * Loads all clients off the FX thread; succeeded replaces lista on the FX thread, and a
     * failure retries through tentarDeNovo.
     */
    public void refreshData() {
        BuscandoClientes task = new BuscandoClientes();
        Thread th = new Thread(task);
        th.start();
    }

    class BuscandoClientes extends Task<ArrayList<ClienteTO>> {
        @Override
        protected ArrayList<ClienteTO> call() throws Exception {
            Cliente dao = new Cliente();
            return dao.pesquisar();
        }

        @Override
        protected void succeeded() {
            super.succeeded();
            lista = getValue();
        }

        @Override
        protected void failed() {
            super.failed();
            SelectObjectControl.tentarDeNovo(new BuscandoClientes());
        }

    }

    @Override
    public Collection<ClienteTO> getCollection() {
        return observableList;
    }

    @Override
    public StringConverter<ClienteTO> getStringConverter() {
        // The label depends on the current editor text: a name starting with it is shown alone;
        // otherwise the field found by equalsStringField is appended as "name - value", unless
        // either is empty or it equals the name.
        return new StringConverter<ClienteTO>() {
            @Override
            public String toString(ClienteTO  cliente) {
                if (cliente == null) {
                    return "";
                }

                if(TextUtils.startWith(cliente.getNome(), editor.getText())){
                    return cliente.getNome();
                }

                String str = cliente.getNome();
                String equals = ClienteTO.equalsStringField(cliente, editor.getText());
                if(!TextUtils.isEmpty(str) && !TextUtils.isEmpty(equals) && !str.equals(equals)){
                    str += " - "+equals;
                }
                return str;
            }

            @Override
            public ClienteTO fromString(String nome) {
                ClienteTO cliente = new ClienteTO();
                cliente.setNome(nome);
                return cliente;
            }
        };
    }


    @Override
    public void cadastrar() {
        // A registered client joins lista so later searches find it, becomes the selection, and is
        // passed to MainLoggedViewFactory under ClientePesquisar.
        ClienteCadastrar viewCadastrar = new ClienteCadastrar();
        viewCadastrar.setAction(new ClienteCadastrar.OnAction() {
            @Override
            public void onAction(ClienteTO cliente) {
                if(lista!=null){
                    lista.add(cliente);
                }

                setValue(cliente);

                MainLoggedViewFactory.forceInsertStaticsObject(ClientePesquisar.class, cliente);
            }
        });
        viewCadastrar.showInDialog();
    }

    @Override
    public void showDetalhe(ClienteTO obj) {
        // Shows the client's detail view in a dialog at the dialog's preferred height, then sizes
        // and centres it.
        final BubbleDialog dialog = new BubbleDialog();

        ClienteDetalhe viewDetalhe = new ClienteDetalhe();
        viewDetalhe.getPanelOptions().setHeightRoot(BubbleDialog.getPrefHeight());
        viewDetalhe.setData(obj);
        viewDetalhe.onShow();


        ResDialog.showDialogCustomPane(dialog, viewDetalhe.getRoot());
        dialog.configSize();
        dialog.centraliza();
    }
}
