/*
 * Controller for the side panel of a logged-in session. It does not implement Initializable, so
 * setData must be called after the FXML fields are injected. setData shows the salon name, the
 * salon's profile and cover photos, the current user's name and photo, and a list of modules
 * filtered by each module's canI check. Clicking a list entry runs that entry's action and then
 * calls Main.showLeft. The logout button ends the logged session through Main.fecharLogged and
 * also calls Main.showLeft.
 */
package br.com.calveno.v3.desktop.view.main;

import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTO;
import br.com.calveno.v3.desktop.obj.FotoUtils;
import br.com.calveno.v3.desktop.obj.SalaoFotoUtils;
import br.com.calveno.v3.desktop.utils.Preferences;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.modulos.ModuloAgenda;
import br.com.calveno.v3.desktop.view.modulos.ModuloCliente;
import br.com.calveno.v3.desktop.view.modulos.ModuloCompra;
import br.com.calveno.v3.desktop.view.modulos.ModuloFinanceiro;
import br.com.calveno.v3.desktop.view.modulos.ModuloFornecedor;
import br.com.calveno.v3.desktop.view.modulos.ModuloFuncionario;
import br.com.calveno.v3.desktop.view.modulos.ModuloMarketing;
import br.com.calveno.v3.desktop.view.modulos.ModuloPagamentoComissao;
import br.com.calveno.v3.desktop.view.modulos.ModuloProduto;
import br.com.calveno.v3.desktop.view.modulos.ModuloRelatorio;
import br.com.calveno.v3.desktop.view.modulos.ModuloServico;
import br.com.calveno.v3.desktop.view.modulos.ModuloVenda;
import br.com.calveno.v3.desktop.view.utils.ImagePerfilPessoa;
import br.com.calveno.v3.desktop.view.utils.ImageSalaoCapa;
import br.com.calveno.v3.desktop.view.utils.ImageSalaoPerfil;

import java.awt.Dimension;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;
import javafx.util.Callback;

public class LeftLogged {

    /**
     * List cell that builds a fresh LeftLoggedDrawerItemView, loading its FXML, each time a
     * non-empty item is bound; ListView reuses cells, so updateItem can run many times for one
     * cell.
     */
    class ListDrawerItemFactory extends ListCell<LeftLoggedDrawerItem> {

        @Override
        protected void updateItem(LeftLoggedDrawerItem leftLoggedDrawerItem, boolean isEmpty) {
            // super.updateItem must run first so the cell's item and empty state are current
            // before the graphic is chosen.
            super.updateItem(leftLoggedDrawerItem, isEmpty);
            if (leftLoggedDrawerItem != null && !isEmpty) {
                LeftLoggedDrawerItemView drawer = new LeftLoggedDrawerItemView();
                drawer.setData(leftLoggedDrawerItem);
                setGraphic(drawer.getPageContent());
            } else {
                // Clearing the graphic keeps a reused or empty cell from still showing a previous
                // module's icon and name.
                setGraphic(null);
            }
        }
    }

    /**
     * Supplies the list's mouse handler, registered under the key "listclick" in setData.
     */
    private WeakAdapter                     weak = new WeakAdapter();

    @FXML
    private StackPane                       panelFotoCapa;

    @FXML
    private StackPane                       panelFotoPerfil;

    @FXML
    private Label                           txtNome;

    @FXML
    private Label                           txtUsuario;
    @FXML
    private StackPane                       panelFotoUsuario;
    @FXML
    private ListView<LeftLoggedDrawerItem> listModulos;

    private SalaoTO                         salao;

    @FXML
    protected void hideLeft(ActionEvent evento) {
        Main.showLeft();
    }

    @FXML
    protected void sair(ActionEvent evento) {
        Main.fecharLogged();
        Main.showLeft();
    }

    /**
     * Call once per loaded view: the three photo panes are appended to and never cleared.
     */
    public void setData() {
        salao = Preferences.loadSalao();

        txtNome.setText(salao.getNome());

        ImageSalaoPerfil fotoPerfil = new ImageSalaoPerfil();
        fotoPerfil.setFoto(SalaoFotoUtils.get100x100(salao.getFotoPerfil()), new Dimension(90, 90));
        panelFotoPerfil.getChildren().add(fotoPerfil.getPageContent());

        ImageSalaoCapa fotoCapa = new ImageSalaoCapa();
        fotoCapa.setFoto(SalaoFotoUtils.get350x156(salao.getFotoCapa()), new Dimension(300, 133));
        panelFotoCapa.getChildren().add(fotoCapa.getPageContent());

        // Main.getMain().getUsuario() must be non-null, since getFoto is called on it; the
        // displayed name comes from SalaoUsuarioTO.getNomeUsuario.
        SalaoUsuarioTO usuario = Main.getMain().getUsuario();
        txtUsuario.setText(SalaoUsuarioTO.getNomeUsuario(usuario));

        // The user photo is requested at 50x50 and shown at 40x40.
        ImagePerfilPessoa fotoPerfilUsuario = new ImagePerfilPessoa(FotoUtils.get50x50(usuario.getFoto()), new Dimension(40, 40));
        panelFotoUsuario.getChildren().add(fotoPerfilUsuario.getPageContent());


        // Each item takes an icon resource name, resolved later by LeftLoggedDrawerItemView, the
        // visible label, and the action that onSelect runs. Modules are checked in a fixed order
        // and any whose canI returns false is left out. For example, if only Agenda and Venda are
        // permitted, the list has two rows: Agenda, then Venda.
        ObservableList<LeftLoggedDrawerItem> observableList = FXCollections.observableArrayList();
        if (ModuloAgenda.canI()) {
            observableList.add(new LeftLoggedDrawerItem("modulo_agenda30px30px.png", "Agenda", () -> {
                ModuloAgenda.goTo();
            }));
        }

        if (ModuloCliente.canI()) {
            observableList.add(new LeftLoggedDrawerItem("modulo_cliente30px30px.png", "Clientes", () -> {
                ModuloCliente.goTo();
            }));
        }

        if (ModuloFuncionario.canI()) {
            observableList.add(new LeftLoggedDrawerItem("modulo_funcionario30px30px.png", "Funcionários", () -> {
                ModuloFuncionario.goTo();
            }));
        }

        if (ModuloServico.canI()) {
            observableList.add(new LeftLoggedDrawerItem("modulo_servico30px30px.png", "Serviços", () -> {
                ModuloServico.goTo();
            }));
        }

        if (ModuloProduto.canI()) {
            observableList.add(new LeftLoggedDrawerItem("modulo_produto30px30px.png", "Produtos", () -> {
                ModuloProduto.goTo();
            }));
        }

        if (ModuloVenda.canI()) {
            observableList.add(new LeftLoggedDrawerItem("modulo_venda30px30px.png", "Venda", () -> {
                ModuloVenda.goTo();
            }));
        }

        if (ModuloFornecedor.canI()) {
            observableList.add(new LeftLoggedDrawerItem("modulo_fornecedor30px30px.png", "Fornecedores", () -> {
                ModuloFornecedor.goTo();
            }));
        }

        if (ModuloCompra.canI()) {
            observableList.add(new LeftLoggedDrawerItem("modulo_compra30px30px.png", "Compra", () -> {
                ModuloCompra.goTo();
            }));
        }

        if (ModuloPagamentoComissao.canI()) {
            observableList.add(new LeftLoggedDrawerItem("modulo_pagamento_comissao30px30px.png", "Pagamento de comissão", () -> {
                ModuloPagamentoComissao.goTo();
            }));
        }

        if (ModuloFinanceiro.canI()) {
            observableList.add(new LeftLoggedDrawerItem("modulo_financeiro30px30px.png", "Financeiro", () -> {
                ModuloFinanceiro.goTo();
            }));
        }

        if (ModuloRelatorio.canI()) {
            observableList.add(new LeftLoggedDrawerItem("modulo_relatorio30px30px.png", "Relatórios e Gráficos", () -> {
                ModuloRelatorio.goTo();
            }));
        }

        if (ModuloMarketing.canI()) {
            observableList.add(new LeftLoggedDrawerItem("modulo_marketing30px30px.png", "Marketing", () -> {
                ModuloMarketing.goTo();
            }));
        }

        listModulos.setItems(observableList);
        // The factory makes every row render through ListDrawerItemFactory instead of the default
        // text cell.
        listModulos.setCellFactory(new Callback<ListView<LeftLoggedDrawerItem>, ListCell<LeftLoggedDrawerItem>>() {
            @Override
            public ListCell<LeftLoggedDrawerItem> call(ListView<LeftLoggedDrawerItem> param) {
                return new ListDrawerItemFactory();
            }
        });

        // Every click on the list reaches cliqueNaLista, including clicks that land outside any
        // item.
        listModulos.setOnMouseClicked(weak.addEventHandlerTemp("listclick", evento -> {
            cliqueNaLista(evento);
        }));
    }

    private void cliqueNaLista(MouseEvent evento) {
        // Acts on whichever item is selected when the click happens, so with no selection the
        // click does nothing.
        LeftLoggedDrawerItem leftLoggedDrawerItem = listModulos.getSelectionModel().getSelectedItem();
        if (leftLoggedDrawerItem != null) {
            leftLoggedDrawerItem.onSelect();
            // After the module's action runs, Main.showLeft is called, the same call the hide
            // button makes.
            Main.showLeft();
        }
    }

}
