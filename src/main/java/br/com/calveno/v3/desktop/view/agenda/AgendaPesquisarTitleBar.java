/*
 * Builds the agenda title bar: a rectangular menu with day, employee and client options, each
 * backed by a panel that edits the same AgendaTOP search object. Updates from the employee and
 * client panels, and each switch to a different view type, are forwarded to a single OnAction
 * listener when one is set. Construction sets the search day to the current date, and initData()
 * must be called afterwards to open the day view.
 */
package br.com.calveno.v3.desktop.view.agenda;

import br.com.calveno.v3.desktop.modelo.top.AgendaTOP;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.RetangularMenuRightContent;

import java.io.IOException;
import java.util.Date;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.layout.StackPane;

public class AgendaPesquisarTitleBar {

    private StackPane root;
    private RetangularMenuRightContent rotateMenu;
    private RetangularMenuRightContent.RetangularMenuPaneButton opDia;
    private RetangularMenuRightContent.RetangularMenuPaneButton opFuncionario;
    private RetangularMenuRightContent.RetangularMenuPaneButton opCliente;
    private AgendaPesquisarTitleBarDia panelDia;
    private AgendaPesquisarTitleBarFuncionario panelFuncionario;
    private AgendaPesquisarTitleBarCliente panelCliente;
    private AgendaTOP pesquisa;
    /**
     * Receiver of update and type-change events; while it is null those events are dropped.
     */
    private OnAction action;

    public AgendaPesquisarTitleBar(AgendaTOP pesquisa) {
        this.pesquisa = pesquisa;

        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("agenda/agenda_title_bar.fxml");
        fxmlLoader.setController(this);
        try {
            root = fxmlLoader.load();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        init();
    }

    private void init() {
        // Set before any panel is created, so the search starts at the current date.
        pesquisa.setDia(new Date());

        panelDia = new AgendaPesquisarTitleBarDia(pesquisa);
        panelFuncionario = new AgendaPesquisarTitleBarFuncionario(pesquisa);
        // Only the employee and client panels get update listeners; the day panel has none here.
        panelFuncionario.setAction(new AgendaPesquisarTitleBarFuncionario.OnAction() {
            @Override
            public void onUpdate(AgendaTOP pesquisa) {
                if (action != null) {
                    action.onUpdate(pesquisa);
                }
            }
        });
        panelCliente = new AgendaPesquisarTitleBarCliente(pesquisa);
        panelCliente.setAction(new AgendaPesquisarTitleBarCliente.OnAction() {
            @Override
            public void onUpdate(AgendaTOP pesquisa) {
                if (action != null) {
                    action.onUpdate(pesquisa);
                }
            }
        });

        rotateMenu = new RetangularMenuRightContent(true) {
            @Override
            public Parent onItemSelect(int id, RetangularMenuPaneButton back) {
                // A panel's change() runs and onChangeTipo fires only when the chosen option
                // differs from the search's current type string; choosing the option already in
                // force, or any other button, yields an empty StackPane as content.
                if (back == opDia && !"DIA".equals(pesquisa.getTipo())) {
                    panelDia.change();
                    if (action != null) {
                        action.onChangeTipo(pesquisa);
                    }
                    return panelDia.getRoot();
                } else if (back == opFuncionario && !"FUNCIONARIO".equals(pesquisa.getTipo())) {
                    panelFuncionario.change();
                    if (action != null) {
                        action.onChangeTipo(pesquisa);
                    }
                    return panelFuncionario.getRoot();
                } else if (back == opCliente && !"CLIENTE".equals(pesquisa.getTipo())) {
                    panelCliente.change();
                    if (action != null) {
                        action.onChangeTipo(pesquisa);
                    }
                    return panelCliente.getRoot();
                }

                return new StackPane();
            }
        };

        // The buttons must exist before createButtons, and the identity checks in onItemSelect
        // compare against these exact instances.
        opDia = rotateMenu.new RetangularMenuPaneButton(Res.getClasspathImage("ic_agenda_tipo_dia_white30x30x.png"), Res.getString("visualizar_agenda_dia"), 20);
        opFuncionario = rotateMenu.new RetangularMenuPaneButton(Res.getClasspathImage("ic_agenda_tipo_funcionario_white30x30x.png"), Res.getString("visualizar_agenda_funcionario"), 20);
        opCliente = rotateMenu.new RetangularMenuPaneButton(Res.getClasspathImage("ic_agenda_tipo_cliente_white30x30x.png"), Res.getString("visualizar_agenda_cliente"), 20);

        rotateMenu.createButtons(opDia, opFuncionario, opCliente);

        root.getChildren().add(rotateMenu);
    }

    public void initData() {
        rotateMenu.changeContent(opDia.getIdParent(), opDia);
    }

    /**
     * Reloads the client picker when the client view is the open one, since change() is not
     * called for it again.
     */
    public void onShow() {
        if ("CLIENTE".equals(pesquisa.getTipo())) {
            panelCliente.refreshData();
        }
    }

    public StackPane getRoot() {
        return root;
    }

    public void setAction(OnAction action) {
        this.action = action;
    }

    public static interface OnAction {
        public void onUpdate(AgendaTOP pesquisa);

        public void onChangeTipo(AgendaTOP pesquisa);
    }
}
