/*
 * Shows one supplier's details in an option pane with four tabs: summary, about, history and
 * financial. Each tab has its own sub-view, which is given the stored supplier whenever its tab is
 * selected. currentTab records the open tab so that leaving it can close that sub-view, and so
 * that setData can show the same tab again for a new supplier. getActions builds edit and remove
 * buttons, and their results are reported through the OnAction listener.
 */
package br.com.calveno.v3.desktop.view.fornecedor;

import br.com.calveno.v3.desktop.modelo.Fornecedor;
import br.com.calveno.v3.desktop.modelo.to.FornecedorTO;
import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.main.MainLoggedAction;
import br.com.calveno.v3.desktop.view.utils.MenuRightActionButton;
import br.com.calveno.v3.desktop.view.utils.OptionPane;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.util.ArrayList;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.layout.StackPane;

public class FornecedorDetalhe implements MainLoggedAction {

    /**
     * Listener told about edits and removals. It may be null, and each use checks for that.
     */
    private OnAction onAction;
    private OptionPane panelOptions;

    private OptionPane.OptionPaneButton opResumo;
    private OptionPane.OptionPaneButton opSobre;
    private OptionPane.OptionPaneButton opHistorico;
    private OptionPane.OptionPaneButton opFinanceiro;

    private FornecedorDetalheResumo viewResumo;
    private FornecedorDetalheSobre viewSobre;
    private FornecedorDetalheHistorico viewHistorico;
    private FornecedorDetalheFinanceiro viewFinanceiro;

    /**
     * Tab keys kept in currentTab and compared with equals. currentTab starts at RESUMO, so the
     * first setData targets the summary tab.
     */
    private final String RESUMO = "RESUMO";
    private final String SOBRE = "SOBRE";
    private final String HISTORICO = "HISTORICO";
    private final String FINANCEIRO = "FINANCEIRO";

    private String currentTab = RESUMO;

    private FornecedorTO fornecedor;

    public FornecedorDetalhe() {
        super();
        // The override reads viewResumo and the other view fields. These are assigned only after
        // this pane object is built.
        panelOptions = new OptionPane() {

            @Override
            public Parent onItemSelect(int id, OptionPaneButton parent) {
                Parent content = null;
                // Runs before currentTab is overwritten, so the tab that was open gets onClosed.
                // If the same tab is picked again, its view is closed and then loaded again with
                // setData.
                FornecedorDetalhe.this.closeCurrentOption();

                if (parent == opResumo) {
                    currentTab = RESUMO;
                    viewResumo.setData(fornecedor);
                    content = viewResumo.getRoot();

                } else if (parent == opSobre) {
                    currentTab = SOBRE;
                    viewSobre.setData(fornecedor);
                    content = viewSobre.getRoot();

                } else if (parent == opHistorico) {
                    currentTab = HISTORICO;
                    viewHistorico.setData(fornecedor);
                    content = viewHistorico.getRoot();

                } else if (parent == opFinanceiro) {
                    currentTab = FINANCEIRO;
                    viewFinanceiro.setData(fornecedor);
                    content = viewFinanceiro.getRoot();
                } else {
                    // An unrecognised button gets an empty StackPane and leaves currentTab
                    // unchanged.
                    content = new StackPane();
                }
                return content;
            }
        };

        viewResumo = new FornecedorDetalheResumo();
        viewSobre = new FornecedorDetalheSobre();
        viewHistorico = new FornecedorDetalheHistorico();
        viewFinanceiro = new FornecedorDetalheFinanceiro();

        // Each button is an inner instance bound to panelOptions, with selected and unselected
        // icons, a label and a tooltip from Res. Its starting content is the root of its sub-view.
        opResumo = panelOptions.new OptionPaneButton(Res.getClasspathImage("ic_option_fornecedor_resumo_select.png"), Res.getClasspathImage("ic_option_fornecedor_resumo_noselect.png"), Res.getString("option_fornecedor_resumo"), Res.getString("option_fornecedor_resumo_tooltip"));
        opResumo.setContent(viewResumo.getRoot());

        opSobre = panelOptions.new OptionPaneButton(Res.getClasspathImage("ic_option_fornecedor_sobre_select.png"), Res.getClasspathImage("ic_option_fornecedor_sobre_noselect.png"), Res.getString("option_fornecedor_sobre"), Res.getString("option_fornecedor_sobre_tooltip"));
        opSobre.setContent(viewSobre.getRoot());

        opHistorico = panelOptions.new OptionPaneButton(Res.getClasspathImage("ic_option_fornecedor_historico_select.png"), Res.getClasspathImage("ic_option_fornecedor_historico_noselect.png"), Res.getString("option_fornecedor_historico"), Res.getString("option_fornecedor_historico_tooltip"));
        opHistorico.setContent(viewHistorico.getRoot());

        opFinanceiro = panelOptions.new OptionPaneButton(Res.getClasspathImage("ic_option_fornecedor_financeiro_select.png"), Res.getClasspathImage("ic_option_fornecedor_financeiro_noselect.png"), Res.getString("option_fornecedor_financeiro"), Res.getString("option_fornecedor_financeiro_tooltip"));
        opFinanceiro.setContent(viewFinanceiro.getRoot());

        // The buttons are registered in this order: summary, about, history, financial.
        panelOptions.createButtons(opResumo, opSobre, opHistorico, opFinanceiro);
    }

    /**
     * Only the view matching currentTab is closed. The null checks skip views that have not been
     * assigned yet.
     */
    protected void closeCurrentOption() {
        if (RESUMO.equals(currentTab) && viewResumo != null) {
            viewResumo.onClosed();
        } else if (SOBRE.equals(currentTab) && viewSobre != null) {
            viewSobre.onClosed();
        } else if (HISTORICO.equals(currentTab) && viewHistorico != null) {
            viewHistorico.onClosed();
        } else if (FINANCEIRO.equals(currentTab) && viewFinanceiro != null) {
            viewFinanceiro.onClosed();
        }
    }

    public void onShow() {
        checkPermissions();
    }

    /**
     * The financial tab needs FORNECEDOR_VISUALIZAR_PENDENCIAS. The check runs again on every
     * onShow, so the tab follows the user's current permission rather than the one held when the
     * view was built.
     */
    private void checkPermissions() {
        if (!Main.allow(UsuarioPermissaoTO.FORNECEDOR_VISUALIZAR_PENDENCIAS)) {
            opFinanceiro.disable();
        } else {
            opFinanceiro.enable();
        }
    }

    public Parent getRoot() {
        return panelOptions.getRoot();
    }

    /**
     * Stores the supplier, then passes the current tab's button to changeContent. For example,
     * with currentTab at HISTORICO the history tab is shown for the new supplier instead of
     * falling back to the summary tab.
     */
    public void setData(FornecedorTO fornecedor) {
        this.fornecedor = fornecedor;

        if (RESUMO.equals(currentTab)) {
            panelOptions.changeContent(opResumo.getId(), opResumo);
        } else if (SOBRE.equals(currentTab)) {
            panelOptions.changeContent(opSobre.getId(), opSobre);
        } else if (HISTORICO.equals(currentTab)) {
            panelOptions.changeContent(opHistorico.getId(), opHistorico);
        } else if (FINANCEIRO.equals(currentTab)) {
            panelOptions.changeContent(opFinanceiro.getId(), opFinanceiro);
        }
    }

    public OptionPane getPanelOptions() {
        return panelOptions;
    }

    /**
     * Each call builds two new buttons. Their handlers read fornecedor when clicked, not when the
     * button is created.
     */
    @Override
    public ArrayList<Node> getActions() {
        ArrayList<Node> actions = new ArrayList<>();

        actions.add(new MenuRightActionButton(Res.getString("editar"), Res.getClasspathImage("ic_edit_white30x30x.png")) {

            @Override
            public void doAction() {
                // The supplier check comes before the permission check, so with no supplier the
                // user sees the selection message even without edit rights.
                if (BHObjectUtils.isNull(fornecedor)) {
                    Toast.make(Res.getString("selecione_um_fornecedor"), Toast.LENGTH_SHORT).show();
                } else if (!Main.allow(UsuarioPermissaoTO.FORNECEDOR_ALTERAR)) {
                    Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
                } else {
                    FornecedorAlterar view = new FornecedorAlterar(fornecedor);
                    view.setAction(new FornecedorAlterar.OnAction() {
                        @Override
                        public void onAction(FornecedorTO fornecedor) {
                            // Only the summary and about tabs are refreshed with the edited
                            // supplier. On the history or financial tab, the stored fornecedor is
                            // left as it was.
                            if (SOBRE.equals(currentTab) || RESUMO.equals(currentTab)) {
                                FornecedorDetalhe.this.setData(fornecedor);
                            }
                            // The listener receives the edited supplier whichever tab is open.
                            if (FornecedorDetalhe.this.onAction != null) {
                                FornecedorDetalhe.this.onAction.onUpdate(fornecedor);
                            }
                        }
                    });
                    view.show();
                }
            }
        }.getButton());

        actions.add(new MenuRightActionButton(Res.getString("remover"), Res.getClasspathImage("ic_delete_white30x30x.png")) {

            @Override
            public void doAction() {
                // The same order of checks as editing applies, using FORNECEDOR_REMOVER as the
                // permission.
                if (BHObjectUtils.isNull(fornecedor)) {
                    Toast.make(Res.getString("selecione_um_fornecedor"), Toast.LENGTH_SHORT).show();
                } else if (!Main.allow(UsuarioPermissaoTO.FORNECEDOR_REMOVER)) {
                    Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
                } else {
                    // Removal runs only inside the confirm callback of the dialog.
                    ResDialog.showConfirmacao(Res.getString("confirma_exclusao_fornecedor"), Res.getString("confirma_exclusao_fornecedor_msg"), new ResDialog.OnButtonAction() {
                        @Override
                        public void doAction() {
                            Fornecedor dao = new Fornecedor();
                            // remover reports success as a boolean. On false, a long toast shows
                            // an error and the listener is not told. On true, this view keeps its
                            // supplier and leaves any follow-up to the listener.
                            boolean removido = dao.remover(fornecedor);
                            if (removido) {
                                if (FornecedorDetalhe.this.onAction != null) {
                                    FornecedorDetalhe.this.onAction.onDelete(fornecedor);
                                }
                            } else {
                                Toast.make(Res.getString("ocorreu_erro_interno_derby"), Toast.LENGTH_LONG).show();
                            }
                        }
                    }, null);
                }
            }
        }.getButton());

        return actions;
    }

    public void setOnAction(OnAction onAction) {
        this.onAction = onAction;
    }

    /**
     * Callback set through setOnAction. onDelete fires after a successful removal, and onUpdate
     * fires after each completed edit.
     */
    public static interface OnAction {
        public void onDelete(FornecedorTO fornecedor);

        public void onUpdate(FornecedorTO fornecedor);
    }

    /**
     * Pauses all four sub-views, not just the one that is open.
     */
    public void onPause() {
        if (viewResumo != null) {
            viewResumo.onPause();
        }
        if (viewSobre != null) {
            viewSobre.onPause();
        }
        if (viewHistorico != null) {
            viewHistorico.onPause();
        }
        if (viewFinanceiro != null) {
            viewFinanceiro.onPause();
        }
    }

    /**
     * Closes every sub-view whatever tab is open. closeCurrentOption, by contrast, closes only the
     * open one.
     */
    public void onClosed() {
        if (viewResumo != null) {
            viewResumo.onClosed();
        }
        if (viewSobre != null) {
            viewSobre.onClosed();
        }
        if (viewHistorico != null) {
            viewHistorico.onClosed();
        }
        if (viewFinanceiro != null) {
            viewFinanceiro.onClosed();
        }
    }
}
