/*
 * Builds the header shown in a group row of the commission table, loading its layout from FXML
 * with itself as controller. setData puts the group's code in the label. The clear and assign
 * handlers forward to the action the owner set and do nothing until one is set.
 */
package br.com.calveno.v3.desktop.view.funcionario;

import br.com.calveno.v3.desktop.modelo.to.GrupoServicoTO;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

public class FuncionarioDetalheComissaoGrupo {

    @FXML
    private Label txtGrupo;
    @FXML
    private Button btnReabrirSessao;
    @FXML
    private Button btnCancelarSessao;
    private HBox pageContent;
    /**
     * Set by ColDescricao once per view; the callbacks read the current row, so one action serves
     * every group the cell shows.
     */
    private FuncionarioComissaoGrupoViewAction action;

    public FuncionarioDetalheComissaoGrupo() {
        //CARREGAR XML
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("funcionario/funcionario_detalhe_comissao_grupo.fxml");
        fxmlLoader.setController(this);
        try {
            pageContent = (HBox) fxmlLoader.load();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void setData(GrupoServicoTO data) {
        this.txtGrupo.setText(data.getCodigo());
    }

    public void setAction(FuncionarioComissaoGrupoViewAction action) {
        this.action = action;
    }

    @FXML
    protected void limpar(ActionEvent event) {
        if (action != null) {
            action.doLimpar();
        }
    }

    @FXML
    protected void atribuirComissao(ActionEvent event) {
        if (action != null) {
            action.doAtribuirComissao();
        }
    }

    /**
     * Callbacks the owning table supplies: doLimpar clears the group's commissions and
     * doAtribuirComissao asks for one value to apply to the whole group.
     */
    interface FuncionarioComissaoGrupoViewAction {

        void doLimpar();

        void doAtribuirComissao();
    }

    public Parent getPageContent() {
        return pageContent;
    }
}
