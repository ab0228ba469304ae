/*
 * Backs a searchable combo for ProdutoTO records. One background load fills lista, and every
 * change of the editor text rebuilds observableList, the collection getCollection gives the
 * superclass. A record matches first on description, then code, then barcode, and the string
 * converter shows the field that matched. cadastrar opens a registration view and selects the
 * product it returns, and showDetalhe opens a detail view in a dialog. The listener is attached
 * before init() and refreshData(), and lista stays null until the first load succeeds.
 */
package br.com.calveno.v3.desktop.view.combo.select;

import br.com.calveno.v3.desktop.modelo.Produto;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.produto.ProdutoCadastrar;
import br.com.calveno.v3.desktop.view.produto.ProdutoDetalhe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.util.StringConverter;

public class SelectObjectControlProduto extends SelectObjectControl<ProdutoTO> {

    /**
     * Holds the current suggestions; it is refilled in place so the collection handed out by
     * getCollection stays the same object.
     */
    private ObservableList<ProdutoTO> observableList = FXCollections.observableArrayList();
    /**
     * Holds all products from the last successful load, plus any created through cadastrar; it is
     * null until that load finishes.
     */
    private ArrayList<ProdutoTO> lista;

    public SelectObjectControlProduto() {
        super();
        weak.addChangeListener(editor.textProperty(), (ChangeListener<String>) (observable, oldValue, text) -> {

            // Returning before the clear keeps the old suggestions when the text is null or empty.
            if (text == null || text.isEmpty()) {
                return;
            }

            observableList.clear();

            if (lista == null || lista.isEmpty()) {
                return;
            }

            List<ProdutoTO> inicio = new ArrayList<>();
            List<ProdutoTO> meio = new ArrayList<>();

            // The three startWith checks run in order and the first hit sends the product to
            // inicio. A product matching none of them is tested with equalsString and may go to
            // meio, so no product is counted twice.
            for (ProdutoTO produto : lista) {

                if (produto == null) {
                    continue;
                }

                if (TextUtils.startWith(produto.getDescricao(), text)) {
                    inicio.add(produto);
                    continue;
                }

                if (TextUtils.startWith(produto.getCodigo(), text)) {
                    inicio.add(produto);
                    continue;
                }

                if (TextUtils.startWith(produto.getCodigoBarras(), text)) {
                    inicio.add(produto);
                    continue;
                }

                if (ProdutoTO.equalsString(produto, text)) {
                    meio.add(produto);
                }

            }

            observableList.addAll(inicio);

            // The meio matches fill in only when there are at most three prefix matches: 3 prefix
            // matches and 6 others give 9 entries, while 5 prefix matches give only those 5.
            if (inicio.size() <= 3) {
                observableList.addAll(meio);
            }

        });

        init();
        refreshData();
    }

    class BuscandoProdutos extends Task<ArrayList<ProdutoTO>> {

        public BuscandoProdutos() {
        }

        @Override
        protected ArrayList<ProdutoTO> call() throws Exception {
            Produto dao = new Produto();
            return dao.pesquisar();
        }

        @Override
        protected void succeeded() {
            super.succeeded();
            // succeeded runs on the JavaFX application thread, so lista is swapped on the same
            // thread that runs the text listener for editor events.
            lista = getValue();
        }

        @Override
        protected void failed() {
            super.failed();
            // A Task cannot be started twice, so each retry gets a fresh BuscandoProdutos.
            SelectObjectControl.tentarDeNovo(new BuscandoProdutos());
        }
    }



    /**
     * Starts the load on a new thread; lista changes only once a load succeeds.
     */
    public void refreshData() {
        BuscandoProdutos task = new BuscandoProdutos();
        Thread th = new Thread(task);
        th.start();
    }

    @Override
    public Collection<ProdutoTO> getCollection() {
        return observableList;
    }

    @Override
    public StringConverter<ProdutoTO> getStringConverter() {
        return new StringConverter<ProdutoTO>() {

            @Override
            public ProdutoTO fromString(String nome) {
                ProdutoTO produto = new ProdutoTO();
                // The typed text becomes the description of a new object with no code or barcode
                // set.
                produto.setDescricao(nome);
                return produto;
            }

            @Override
            public String toString(ProdutoTO produto) {

                if (produto == null) {
                    return "";
                }

                // This follows the same order as the filter, so the label names the field that
                // matched. A code match with description D and code C shows "D - C".
                if (TextUtils.startWith(produto.getDescricao(), editor.getText())) {
                    return produto.getDescricao();
                }

                if (TextUtils.startWith(produto.getCodigo(), editor.getText())) {
                    return produto.getDescricao() + " - " + produto.getCodigo();
                }

                if (TextUtils.startWith(produto.getCodigoBarras(), editor.getText())) {
                    return produto.getDescricao() + " - " + produto.getCodigoBarras();
                }

                // If no prefix check matches, the value from equalsStringField is appended only
                // when both it and the description are non-empty and they differ.
                String str = produto.getDescricao();

                String equals = ProdutoTO.equalsStringField(produto, editor.getText());

                if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(equals) && !str.equals(equals)) {
                    str += " - " + equals;
                }

                return str;
            }
        };
    }

    @Override
    public void cadastrar() {
        ProdutoCadastrar viewCadastrar = new ProdutoCadastrar();
        viewCadastrar.setAction(new ProdutoCadastrar.OnAction() {
            @Override
            public void onAction(ProdutoTO produto) {

                // Appending to lista makes the new product searchable without a reload; if no load
                // has finished, it is only selected.
                if (lista != null) {
                    lista.add(produto);
                }

                setValue(produto);
            }
        });
        viewCadastrar.showInDialog();
    }

    @Override
    public void showDetalhe(ProdutoTO obj) {

        BubbleDialog dialog = new BubbleDialog();

        ProdutoDetalhe viewDetalhe = new ProdutoDetalhe();
        // The detail view's height is set from the BubbleDialog preferred height before the data
        // is loaded into it.
        viewDetalhe.getPanelOptions().setHeightRoot(BubbleDialog.getPrefHeight());
        viewDetalhe.setData(obj);

        ResDialog.showDialogCustomPane(dialog, viewDetalhe.getRoot());
        dialog.configSize();
        dialog.centraliza();
    }
}
