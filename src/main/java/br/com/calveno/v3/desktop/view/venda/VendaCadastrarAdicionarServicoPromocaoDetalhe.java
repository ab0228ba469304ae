/*
 * Shows the details of one service promotion with an option to remove it, reporting through
 * OnAction. Unlike the list view, this class is not a node itself: the FXML load produces the root
 * returned by getRoot, with this object as controller. init then places a
 * ServicoPromocaoItemDetalhe filled with the promotion into panelPromocao. The FXML remover
 * handler passes the promotion to action.remover, and Escape calls cancelar; both do nothing while
 * no action is set.
 */
package br.com.calveno.v3.desktop.view.venda;

import br.com.calveno.v3.desktop.modelo.to.ServicoPromocaoTO;
import br.com.calveno.v3.desktop.view.main.MainLoggedKeyShortcut;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.servico.ServicoPromocaoItemDetalhe;

import java.io.IOException;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.StackPane;

public class VendaCadastrarAdicionarServicoPromocaoDetalhe implements MainLoggedKeyShortcut {
    @FXML
    private StackPane panelPromocao;

    private Parent root;
    private ServicoPromocaoTO promocao;

    private OnAction action;

    /**
     * panelPromocao is injected during load, so init must run after it.
     */
    public VendaCadastrarAdicionarServicoPromocaoDetalhe(ServicoPromocaoTO promocao) {
        this.promocao = promocao;
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("venda/venda_cadastrar_adicionar_servico_promocao_detalhe.fxml");
        fxmlLoader.setController(this);
        try {
            root = (Parent) fxmlLoader.load();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        init();
    }

    private void init() {
        ServicoPromocaoItemDetalhe view = new ServicoPromocaoItemDetalhe();
        view.setData(promocao);
        panelPromocao.getChildren().add(view.getRoot());
    }

    public Parent getRoot() {
        return root;
    }

    public void setAction(OnAction action) {
        this.action = action;
    }

    @FXML
    protected void remover(ActionEvent event) {
        remover();
    }

    /**
     * Hands back the same promotion given to the constructor, so the caller can identify which one
     * to remove.
     */
    private void remover() {
        if (action != null) {
            action.remover(promocao);
        }
    }

    private EventHandler<KeyEvent> keyShortcut;

    /**
     * Creates the Escape handler once and returns the same instance on later calls.
     */
    public EventHandler<KeyEvent> onKeyShortcut() {
        if (keyShortcut == null) {
            keyShortcut = new EventHandler<KeyEvent>() {
                @Override
                public void handle(KeyEvent event) {
                    if (event.getCode() == KeyCode.ESCAPE) {
                        if (action != null) {
                            action.cancelar();
                        }
                    }
                }
            };
        }
        return keyShortcut;
    }

    public static interface OnAction {
        public void remover(ServicoPromocaoTO promocao);

        public void cancelar();
    }
}
