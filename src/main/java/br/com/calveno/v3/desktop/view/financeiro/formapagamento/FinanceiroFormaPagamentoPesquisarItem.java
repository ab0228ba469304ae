/*
 * Renders one payment method as a card with edit and delete actions, loading its layout from FXML
 * with itself as controller. setData fills the labels and shows the interest, discount and
 * commission-discount labels only when their value is above zero. alterar opens the edit form and
 * redraws the card with the saved data. remover asks for confirmation, deletes the record and then
 * tells the owner through OnAction, so the owner can drop the card.
 */
package br.com.calveno.v3.desktop.view.financeiro.formapagamento;

import br.com.calveno.v3.desktop.modelo.FinanceiroFormaPagamento;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroFormaPagamentoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResCaixaBanco;
import br.com.calveno.v3.desktop.res.ResFormaPagamento;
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
import javafx.scene.layout.VBox;

public class FinanceiroFormaPagamentoPesquisarItem {


    @FXML
    private ImageView imgTipo;

    @FXML
    private Label txtNome;

    @FXML
    private ImageView imgCaixaBanco;

    @FXML
    private Label txtCaixaBanco;

    @FXML
    private Label txtJuros;

    @FXML
    private Label txtDesconto;

    @FXML
    private Label txtDescontoComissao;

    @FXML
    private VBox panelDetalhe1;

    @FXML
    private VBox panelDetalhe2;

    /**
     * The item last passed to setData; alterar and remover act on it.
     */
    private FinanceiroFormaPagamentoTO formaPagamento;
    private Parent root;
    private OnAction action;

    public FinanceiroFormaPagamentoPesquisarItem() {
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("financeiro/financeiro_fp_pesquisar_item.fxml");
        // Setting this object as controller fills the @FXML fields during load; an IOException
        // becomes unchecked, so callers such as grid cells need no handling.
        fxmlLoader.setController(this);
        try {
            root = fxmlLoader.load();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void setData(FinanceiroFormaPagamentoTO data) {
        formaPagamento = data;
        imgTipo.setImage(ResFormaPagamento.getTipoImage(data.getTipo(), 70));
        txtNome.setText(data.getNome());
        imgCaixaBanco.setImage(ResCaixaBanco.getTipoImage(data.getCaixaBanco().getTipo(), 40));
        txtCaixaBanco.setText(Res.getString("baixado_em_x", data.getCaixaBanco().getNome()));

        // The label text is set even when the label is hidden, so it is already current if a later
        // value shows it.
        txtJuros.setText(Res.getString("x_juros", "+" + NumberUtils.percentToString(data.getJuros())));
        // One card view is reused across items, so each label must be added when its value is
        // positive and removed otherwise; e.g. juros 0 removes txtJuros, and a following item with
        // juros 2 adds it back.
        if (data.getJuros() > 0) {
            if (!panelDetalhe1.getChildren().contains(txtJuros)) {
                panelDetalhe1.getChildren().add(txtJuros);
            }
        } else if (panelDetalhe1.getChildren().contains(txtJuros)) {
            panelDetalhe1.getChildren().remove(txtJuros);
        }

        txtDesconto.setText(Res.getString("x_desconto", "-" + NumberUtils.percentToString(data.getDesconto())));
        if (data.getDesconto() > 0) {
            if (!panelDetalhe1.getChildren().contains(txtDesconto)) {
                panelDetalhe1.getChildren().add(txtDesconto);
            }
        } else if (panelDetalhe1.getChildren().contains(txtDesconto)) {
            panelDetalhe1.getChildren().remove(txtDesconto);
        }

        txtDescontoComissao.setText(Res.getString("x_desconto_comissao", "-" + NumberUtils.percentToString(data.getDescontoComissao())));
        if (data.getDescontoComissao() > 0) {
            if (!panelDetalhe2.getChildren().contains(txtDescontoComissao)) {
                panelDetalhe2.getChildren().add(txtDescontoComissao);
            }
        } else if (panelDetalhe2.getChildren().contains(txtDescontoComissao)) {
            panelDetalhe2.getChildren().remove(txtDescontoComissao);
        }
    }

    @FXML
    protected void alterar(ActionEvent event) {
        FinanceiroFormaPagamentoAlterar view = new FinanceiroFormaPagamentoAlterar(formaPagamento);
        view.setAction(new FinanceiroFormaPagamentoAlterar.OnAction() {
            @Override
            public void onAction(FinanceiroFormaPagamentoTO formaPagamento) {
                // Redraws with the saved object, which also becomes the one later edits and
                // removals use.
                setData(formaPagamento);
            }
        });
        view.show();
    }

    @FXML
    protected void remover(ActionEvent event) {
        ResDialog.showConfirmacao(Res.getString("confirma_exclusao_forma_pagamento"), Res.getString("confirma_exclusao_forma_pagamento_msg"), new ResDialog.OnButtonAction() {
            @Override
            public void doAction() {
                FinanceiroFormaPagamento dao = new FinanceiroFormaPagamento();
                // The removal runs inside the confirmation callback, and its boolean result
                // decides between an error toast and notifying the owner.
                boolean removido = dao.remover(formaPagamento);
                if (!removido) {
                    Toast.make(Res.getString("ocorreu_erro_interno_derby"), Toast.LENGTH_LONG).show();
                } else {
                    // Without an OnAction the record is deleted but the card stays on screen.
                    if (action != null) {
                        action.onRemover(formaPagamento);
                    }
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

    /**
     * Callback for the owner, invoked only after a successful database removal.
     */
    public interface OnAction {
        public void onRemover(FinanceiroFormaPagamentoTO formaPagamento);
    }
}
