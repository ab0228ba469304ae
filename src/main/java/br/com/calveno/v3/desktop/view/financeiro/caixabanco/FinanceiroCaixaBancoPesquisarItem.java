/*
 * Renders one cash/bank record as a grid card and handles its edit and delete buttons. The
 * constructor loads the card's FXML layout with this object as controller. setData fills the type
 * image, name, bank details and balance label, and stores the record that both button handlers act
 * on. alterar opens the edit view and redraws the card with the saved record. remover asks for
 * confirmation, deletes through the DAO and, only on success, tells the registered OnAction so the
 * owner can drop the record from its list.
 */
package br.com.calveno.v3.desktop.view.financeiro.caixabanco;

import br.com.calveno.v3.desktop.modelo.FinanceiroCaixaBanco;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroCaixaBancoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResCaixaBanco;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.io.IOException;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;

/**
 * Classe FinanceiroCaixaBancoPesquisarItem responsável pelo item da tela de pesquisar
 */
public class FinanceiroCaixaBancoPesquisarItem {
    @FXML
    private ImageView imgTipo;
    @FXML
    private Label txtNome;
    @FXML
    private Label txtDadosBanco;
    @FXML
    private Label txtSaldo;

    private FinanceiroCaixaBancoTO caixaBanco;
    private Parent root;
    private OnAction action;

    public FinanceiroCaixaBancoPesquisarItem() {
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("financeiro/financeiro_ct_pesquisar_item.fxml");
        // The controller is set before load so the @FXML fields are injected into this instance. A
        // load failure is rethrown unchecked, so a missing layout makes the constructor itself
        // fail.
        fxmlLoader.setController(this);
        try {
            this.root = fxmlLoader.load();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void setData(FinanceiroCaixaBancoTO data) {
        caixaBanco = data;
        imgTipo.setImage(ResCaixaBanco.getTipoImage(data.getTipo(), 70));
        txtNome.setText(data.getNome());
        txtDadosBanco.setText(ResCaixaBanco.getDadosBanco(data));
        txtSaldo.setText(Res.getString("saldo_x", NumberUtils.realToString(data.getSaldo())));
        // The balance sign picks the style: below zero keeps only text-valor-negativo, above zero
        // only text-valor-positivo, and exactly zero neither. The contains checks stop classes
        // from piling up or lingering when setData runs again on the same card, for example after
        // an edit turns a balance of -10 into 5.
        if (data.getSaldo() < 0) {
            if (!txtSaldo.getStyleClass().contains("text-valor-negativo"))
                txtSaldo.getStyleClass().add("text-valor-negativo");
            if (txtSaldo.getStyleClass().contains("text-valor-positivo"))
                txtSaldo.getStyleClass().remove("text-valor-positivo");
        } else {
            if (data.getSaldo() > 0) {
                if (txtSaldo.getStyleClass().contains("text-valor-negativo"))
                    txtSaldo.getStyleClass().remove("text-valor-negativo");
                if (!txtSaldo.getStyleClass().contains("text-valor-positivo"))
                    txtSaldo.getStyleClass().add("text-valor-positivo");
            } else {
                if (txtSaldo.getStyleClass().contains("text-valor-negativo"))
                    txtSaldo.getStyleClass().remove("text-valor-negativo");
                if (txtSaldo.getStyleClass().contains("text-valor-positivo"))
                    txtSaldo.getStyleClass().remove("text-valor-positivo");
            }
        }
    }

    @FXML
    protected void alterar(ActionEvent event) {
        // The edit view receives the stored record. Its callback re-renders this card and replaces
        // the stored reference with the returned record.
        FinanceiroCaixaBancoAlterar view = new FinanceiroCaixaBancoAlterar(caixaBanco);
        view.setAction(new FinanceiroCaixaBancoAlterar.OnAction() {
            @Override
            public void onAction(FinanceiroCaixaBancoTO caixaBanco) {
                 setData(caixaBanco);
            }
        });
        view.show();
    }

    @FXML
    protected void remover(ActionEvent event) {
        ResDialog.showConfirmacao(Res.getString("confirma_exclusao_caixa_banco"), Res.getString("confirma_exclusao_caixa_banco_msg"), new ResDialog.OnButtonAction() {
            @Override
            public void doAction() {
                FinanceiroCaixaBanco dao = new FinanceiroCaixaBanco();
                // When remover returns false, only a toast is shown. The listener is not called,
                // so the card stays in the grid.
                boolean removido = dao.remover(caixaBanco);
                if (!removido) {
                    Toast.make(Res.getString("ocorreu_erro_interno_derby"), Toast.LENGTH_LONG).show();
                } else {
                    // The listener is optional; without one, the deletion is not reflected in any
                    // list.
                    if (action != null)
                        action.onRemover(caixaBanco);
                }
            }
        }, null);
    }

    public Parent getRoot() {
        return root;
    }

    public void setAction(OnAction action) {
        this.action = action;
    }

    public interface OnAction {
        void onRemover(FinanceiroCaixaBancoTO caixaBanco);
    }
}
