/*
 * Builds the employee detail screen: a tabbed OptionPane holding nine sub-views, plus Edit and
 * Remove buttons for the right-hand menu. The constructor creates the pane, then the views, then
 * one button per view, and registers the buttons. When a button is selected, the pane's handler
 * closes the tab named in currentTab, records the new tab, gives that view the stored employee and
 * returns the view's root. The fields funcionario and currentTab are shared by that handler,
 * setData, closeCurrentOption and both menu actions. The owner gets edits and removals through the
 * OnAction set with setOnAction, and onShow applies the user's permissions to the buttons again.
 */
package br.com.calveno.v3.desktop.view.funcionario;

import br.com.calveno.v3.desktop.modelo.Funcionario;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.view.agenda.AgendaPesquisar;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.main.MainLoggedAction;
import br.com.calveno.v3.desktop.view.main.MainLoggedViewFactory;
import br.com.calveno.v3.desktop.view.utils.MenuRightActionButton;
import br.com.calveno.v3.desktop.view.utils.OptionPane;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.util.ArrayList;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.layout.StackPane;

/**
 * Employee detail screen with nine tabs. Each tab view is built once here and reused; currentTab
 * records which one is open so it can be closed or reloaded.
 */
public class FuncionarioDetalhe implements MainLoggedAction {
    
    /**
     * Listener for the screen's owner. It stays null until setOnAction is called, so each use is
     * guarded by a null check.
     */
    private OnAction onAction;
    /**
     * Its anonymous subclass, created in the constructor, decides which view's root appears for
     * each selected button.
     */
    private OptionPane panelOptions;
    /**
     * onItemSelect matches these buttons with ==, so each field must hold the same instance that
     * was passed to createButtons.
     */
    private OptionPane.OptionPaneButton opResumo;
    private OptionPane.OptionPaneButton opSobre;
    private OptionPane.OptionPaneButton opHistorico;
    private OptionPane.OptionPaneButton opCategoriaServico;
    private OptionPane.OptionPaneButton opVale;
    private OptionPane.OptionPaneButton opGorjeta;
    private OptionPane.OptionPaneButton opComissao;
    private OptionPane.OptionPaneButton opUsuario;
    private OptionPane.OptionPaneButton opEstatistico;
    /**
     * One view per tab, all assigned in the constructor before the buttons that use their roots.
     */
    private FuncionarioDetalheResumo viewResumo;
    private FuncionarioDetalheSobre viewSobre;
    private FuncionarioDetalheHistorico viewHistorico;
    private FuncionarioDetalheCategoriaServico viewCategoriaServico;
    private FuncionarioDetalheVale viewVale;
    private FuncionarioDetalheGorjeta viewGorjeta;
    private FuncionarioDetalheComissao viewComissao;
    private FuncionarioDetalheUsuario viewUsuario;
    private FuncionarioDetalheEstatistico viewEstatistico;
    /**
     * Tab keys stored in currentTab. They are only compared with each other through equals, so all
     * that matters is that each text is different.
     */
    private final String RESUMO = "RESUMO";
    private final String SOBRE = "SOBRE";
    private final String HISTORICO = "HISTORICO";
    private final String CATEGORIA_SERVICO = "CATEGORIA_SERVICO";
    private final String VALE = "VALE";
    private final String GORJETA = "GORJETA";
    private final String COMISSAO = "COMISSAO";
    private final String USUARIO = "USUARIO";
    private final String ESTATISTICO = "ESTATISTICO";
    /**
     * The Resumo tab is assumed to be open first. Tab names are compared with equals() throughout.
     */
    private String currentTab = RESUMO;
    
    /**
     * Null until setData is called. onItemSelect passes it on unchanged, so a tab selected before
     * setData receives null. Both menu actions check for null before they use it.
     */
    private FuncionarioTO funcionario;

    /**
     * Order matters here: OptionPaneButton is an inner class of OptionPane and is created through
     * panelOptions.new. The views must also exist before setContent reads their roots.
     */
    public FuncionarioDetalhe() {
        panelOptions = new OptionPane() {
            @Override
            public Parent onItemSelect(int id, OptionPane.OptionPaneButton parent) {
                
                // Stays null only until one of the branches below assigns it. Every path returns a
                // non-null node.
                Parent content = null;
                // Must run before currentTab is reassigned below; it closes the tab being left.
                closeCurrentOption();
                // For example, a click on the Vale button first closes the tab named by
                // currentTab, then sets currentTab to VALE and loads the employee into viewVale.
                if(parent == opResumo){
                    currentTab = RESUMO;
                    // Every tab receives the current employee each time it is selected, so a tab
                    // shows the data from the latest setData.
                    viewResumo.setData(funcionario);
                    content = viewResumo.getRoot();
                }else if(parent == opSobre){
                    currentTab = SOBRE;
                    viewSobre.setData(funcionario);
                    content = viewSobre.getRoot();
                }else if(parent == opHistorico){
                    currentTab = HISTORICO;
                    viewHistorico.setData(funcionario);
                    content = viewHistorico.getRoot();
                }else if(parent == opCategoriaServico){
                    currentTab = CATEGORIA_SERVICO;
                    viewCategoriaServico.setData(funcionario);
                    content = viewCategoriaServico.getRoot();
                }else if(parent == opVale){
                    currentTab = VALE;
                    viewVale.setData(funcionario);
                    content = viewVale.getRoot();
                }else if(parent == opGorjeta){
                    currentTab = GORJETA;
                    viewGorjeta.setData(funcionario);
                    content = viewGorjeta.getRoot();
                }else if(parent == opComissao){
                    currentTab = COMISSAO;
                    viewComissao.setData(funcionario);
                    content = viewComissao.getRoot();
                }else if(parent == opUsuario){
                    currentTab = USUARIO;
                    viewUsuario.setData(funcionario);
                    content = viewUsuario.getRoot();
                }else if(parent == opEstatistico){
                    currentTab = ESTATISTICO;
                    viewEstatistico.setData(funcionario);
                    content = viewEstatistico.getRoot();
                }else{
                    // An unrecognised button gets an empty pane instead of null content.
                    content = new StackPane();
                }
                // This is the view's existing root, the same node given to the button through
                // setContent in the constructor.
                return content;
            }
        };
        
        // Only this view and viewUsuario get a listener. Changes made in the other seven tabs are
        // not forwarded to the owner.
        viewResumo = new FuncionarioDetalheResumo();
        viewResumo.setOnAction(new FuncionarioDetalheResumo.OnAction() {
            // Reads the onAction field when the event fires, so a listener set after construction
            // still receives it.
            @Override
            public void onUpdate(FuncionarioTO funcionario) {
                // Only the Resumo and Usuario tabs report changes back to the owner of this
                // screen.
                if(onAction != null)
                    onAction.onUpdate(funcionario);
            }
        });
        // These six views are created without listeners.
        viewSobre = new FuncionarioDetalheSobre();
        viewHistorico = new FuncionarioDetalheHistorico();
        viewCategoriaServico = new FuncionarioDetalheCategoriaServico();
        viewVale = new FuncionarioDetalheVale();
        viewGorjeta = new FuncionarioDetalheGorjeta();
        viewComissao = new FuncionarioDetalheComissao();
        viewUsuario = new FuncionarioDetalheUsuario();
        // Same forwarding as the Resumo tab.
        viewUsuario.setAction(new FuncionarioDetalheUsuario.OnAction() {
            @Override
            public void onUpdate(FuncionarioTO funcionario) {
                if(onAction != null)
                    onAction.onUpdate(funcionario);
            }
        });
        // Created last, before the buttons that refer to its root.
        viewEstatistico = new FuncionarioDetalheEstatistico();
        
        // Each button takes a selected icon, an unselected icon, a label and a tooltip from Res.
        // setContent then attaches the root of the matching view.
        opResumo = panelOptions.new OptionPaneButton(Res.getClasspathImage("ic_option_funcionario_resumo_select.png"), Res.getClasspathImage("ic_option_funcionario_resumo_noselect.png"), Res.getString("option_funcionario_resumo"), Res.getString("option_funcionario_resumo_tooltip"));
        opResumo.setContent(viewResumo.getRoot());        
        opSobre = panelOptions.new OptionPaneButton(Res.getClasspathImage("ic_option_funcionario_sobre_select.png"), Res.getClasspathImage("ic_option_funcionario_sobre_noselect.png"), Res.getString("option_funcionario_sobre"), Res.getString("option_funcionario_sobre_tooltip"));
        opSobre.setContent(viewSobre.getRoot());
        opHistorico = panelOptions.new OptionPaneButton(Res.getClasspathImage("ic_option_funcionario_historico_select.png"), Res.getClasspathImage("ic_option_funcionario_historico_noselect.png"), Res.getString("option_funcionario_historico"), Res.getString("option_funcionario_historico_tooltip"));
        opHistorico.setContent(viewHistorico.getRoot());
        opCategoriaServico = panelOptions.new OptionPaneButton(Res.getClasspathImage("ic_option_funcionario_categoria_servico_select.png"), Res.getClasspathImage("ic_option_funcionario_categoria_servico_noselect.png"), Res.getString("option_funcionario_categoria_servico"), Res.getString("option_funcionario_categoria_servico_tooltip"));
        opCategoriaServico.setContent(viewCategoriaServico.getRoot());
        opVale = panelOptions.new OptionPaneButton(Res.getClasspathImage("ic_option_funcionario_vale_select.png"), Res.getClasspathImage("ic_option_funcionario_vale_noselect.png"), Res.getString("option_funcionario_vale"), Res.getString("option_funcionario_vale_tooltip"));
        opVale.setContent(viewVale.getRoot());
        opGorjeta = panelOptions.new OptionPaneButton(Res.getClasspathImage("ic_option_funcionario_gorjeta_select.png"), Res.getClasspathImage("ic_option_funcionario_gorjeta_noselect.png"), Res.getString("option_funcionario_gorjeta"), Res.getString("option_funcionario_gorjeta_tooltip"));
        opGorjeta.setContent(viewGorjeta.getRoot());
        opComissao = panelOptions.new OptionPaneButton(Res.getClasspathImage("ic_option_funcionario_comissao_select.png"), Res.getClasspathImage("ic_option_funcionario_comissao_noselect.png"), Res.getString("option_funcionario_comissao"), Res.getString("option_funcionario_comissao_tooltip"));
        opComissao.setContent(viewComissao.getRoot());
        opUsuario = panelOptions.new OptionPaneButton(Res.getClasspathImage("ic_option_funcionario_usuario_select.png"), Res.getClasspathImage("ic_option_funcionario_usuario_noselect.png"), Res.getString("option_funcionario_usuario"), Res.getString("option_funcionario_usuario_tooltip"));
        opUsuario.setContent(viewUsuario.getRoot());
        // The last button must be created before createButtons, which receives all nine at once.
        opEstatistico = panelOptions.new OptionPaneButton(Res.getClasspathImage("ic_option_funcionario_estatistico_select.png"), Res.getClasspathImage("ic_option_funcionario_estatistico_noselect.png"), Res.getString("option_funcionario_estatistico"), Res.getString("option_funcionario_estatistico_tooltip"));
        opEstatistico.setContent(viewEstatistico.getRoot());
        // All nine buttons are registered here, including those later disabled by
        // checkPermissions().
        panelOptions.createButtons(opResumo, opSobre, opHistorico, opCategoriaServico, opVale, opGorjeta, opComissao, opUsuario, opEstatistico);
    }

    /**
     * Closes only the tab named by currentTab. An unmatched value closes nothing.
     */
    protected void closeCurrentOption() {
        // Example: with currentTab set to GORJETA, only viewGorjeta.onClosed() runs. The other
        // eight views keep their state.
        if(RESUMO.equals(currentTab)){
            viewResumo.onClosed();
        }else if(SOBRE.equals(currentTab)){
            viewSobre.onClosed();
        }else if(HISTORICO.equals(currentTab)){
            viewHistorico.onClosed();
        }else if(CATEGORIA_SERVICO.equals(currentTab)){
            viewCategoriaServico.onClosed();
        }else if(VALE.equals(currentTab)){
            viewVale.onClosed();
        }else if(GORJETA.equals(currentTab)){
            viewGorjeta.onClosed();
        }else if(COMISSAO.equals(currentTab)){
            viewComissao.onClosed();
        }else if(USUARIO.equals(currentTab)){
            viewUsuario.onClosed();
        }else if(ESTATISTICO.equals(currentTab)){
            viewEstatistico.onClosed();
        }
    }
    

    /**
     * Permissions are checked again on every show, so tabs follow the rights of the logged-in
     * user. Only Resumo and Comissao get onShow.
     */
    public void onShow() {
        // Permissions are applied before the views' onShow runs, so the button states match the
        // current user first.
        checkPermissions();
        // The null checks cannot fail after the constructor finishes, because it assigns every
        // view.
        if(viewResumo != null)viewResumo.onShow();
        if(viewComissao != null)viewComissao.onShow();
    }
    
    private void checkPermissions() {
        
        // Both branches set the button state explicitly. A right removed or granted since the last
        // show therefore disables or enables the button on this call.
        if(!Main.allow(UsuarioPermissaoTO.FUNCIONARIO_VISUALIZAR_VALE)){
            opVale.disable();
        }else{
            opVale.enable();
        }
        
        // This one permission controls three tabs: Estatistico, Historico and Comissao.
        if(!Main.allow(UsuarioPermissaoTO.FUNCIONARIO_VISUALIZAR_HISTORICO)){
            opEstatistico.disable();
            opHistorico.disable();
            opComissao.disable();
        }else{
            opEstatistico.enable();
            opHistorico.enable();
            opComissao.enable();
        }
        
        // The Usuario tab depends on an administration permission, not an employee permission.
        if(!Main.allow(UsuarioPermissaoTO.ADMINISTRACAO_VISUALIZAR_USUARIO)){
            // The Usuario button is the only one tied to this permission.
            opUsuario.disable();
        }else{
            opUsuario.enable();
        }
    }

    /**
     * The pane's root holds the buttons and the content area, so this node is what gets placed on
     * screen.
     */
    public Parent getRoot() {
        return panelOptions.getRoot();
    }

    /**
     * Stores the employee, then asks the option pane to redisplay the open tab. Other tabs receive
     * the new employee when they are next selected.
     */
    public void setData(FuncionarioTO funcionario) {
        // Example: with currentTab set to HISTORICO, this calls changeContent with opHistorico's
        // id and the button itself. The new employee reaches only that tab now.
        this.funcionario = funcionario;
        if(RESUMO.equals(currentTab)){
            // The button's own id and the button are passed together, matching the signature of
            // onItemSelect.
            panelOptions.changeContent(opResumo.getId(), opResumo);
        }else if(SOBRE.equals(currentTab)){
            panelOptions.changeContent(opSobre.getId(), opSobre);
        }else if(HISTORICO.equals(currentTab)){
            panelOptions.changeContent(opHistorico.getId(), opHistorico);
        }else if(CATEGORIA_SERVICO.equals(currentTab)){
            panelOptions.changeContent(opCategoriaServico.getId(), opCategoriaServico);
        }else if(VALE.equals(currentTab)){
            panelOptions.changeContent(opVale.getId(), opVale);
        }else if(GORJETA.equals(currentTab)){
            panelOptions.changeContent(opGorjeta.getId(), opGorjeta);
        }else if(COMISSAO.equals(currentTab)){
            panelOptions.changeContent(opComissao.getId(), opComissao);
        }else if(USUARIO.equals(currentTab)){
            panelOptions.changeContent(opUsuario.getId(), opUsuario);
        }else if(ESTATISTICO.equals(currentTab)){
            panelOptions.changeContent(opEstatistico.getId(), opEstatistico);
        }
    }
    
    /**
     * Gives callers direct access to the pane, for example to read or change the selection.
     */
    public OptionPane getPanelOptions() {
        return panelOptions;
    }

    /**
     * Each call builds two new buttons. Their handlers read funcionario and currentTab when
     * clicked, not when created.
     */
    @Override
    public ArrayList<Node> getActions() {
        // A raw ArrayList assigned to the typed variable. Only Node values are added.
        ArrayList<Node> actions = new ArrayList();
        actions.add(new MenuRightActionButton(Res.getString("editar"), Res.getClasspathImage("ic_edit_white30x30x.png")) {
            @Override
            public void doAction() {
                
                // Both actions check the same two things, in this order: an employee must be
                // selected, then the permission for the action.
                if(BHObjectUtils.isNull(funcionario)){
                    // Shown when no employee has been loaded through setData.
                    Toast.make(Res.getString("selecione_um_funcionario"), Toast.LENGTH_SHORT).show();
                    return;  
                }
                
                // FUNCIONARIO_ALTERAR is checked on every click, so a change of user or rights
                // takes effect without rebuilding the buttons.
                if(!Main.allow(UsuarioPermissaoTO.FUNCIONARIO_ALTERAR)){
                    Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
                    return;
                }
                
                // The edit dialog receives the employee currently shown on this screen.
                FuncionarioAlterar view = new FuncionarioAlterar(funcionario);
                view.setAction(new FuncionarioAlterar.OnAction() {
                    // Runs after the dialog reports an edited employee. With another tab open, the
                    // stored funcionario stays as it was until the next setData.
                    @Override
                    public void onAction(FuncionarioTO funcionario) {
                        // Only the Sobre and Resumo tabs are reloaded with the edited employee.
                        // The owner is notified whichever tab is open.
                        if(SOBRE.equals(currentTab) || RESUMO.equals(currentTab))
                            setData(funcionario);
                        if(onAction != null)
                            onAction.onUpdate(funcionario);
                    }
                });
                // The dialog opens from here. The listener registered above handles what happens
                // after an edit.
                view.show();
            }
        }.getButton());
        
        // Same structure as Edit, with the FUNCIONARIO_REMOVER permission and a confirmation step
        // before anything is deleted.
        actions.add(new MenuRightActionButton(Res.getString("remover"), Res.getClasspathImage("ic_delete_white30x30x.png")) {
            @Override
            public void doAction() {
                
                // Shows the same toast as the Edit action when no employee is loaded.
                if(BHObjectUtils.isNull(funcionario)){
                    Toast.make(Res.getString("selecione_um_funcionario"), Toast.LENGTH_SHORT).show();
                    return;  
                }
                
                // Checked only after the null check, so a user without rights and with no employee
                // selected sees the selection message.
                if(!Main.allow(UsuarioPermissaoTO.FUNCIONARIO_REMOVER)){
                    Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
                    return;
                }
                                
                // Removal only happens after the user confirms. No action is given for the other
                // button.
                ResDialog.showConfirmacao(Res.getString("confirma_exclusao_funcionario"), Res.getString("confirma_exclusao_funcionario_msg"), new ResDialog.OnButtonAction() {
                    @Override
                    public void doAction() {
                        
                        // A new DAO for each confirmed removal. remover reports the outcome as a
                        // boolean instead of the result of a background task.
                        Funcionario dao = new Funcionario();
                        // On success the owner is told first, then AgendaPesquisar is forced to
                        // update. On failure the toast stays up longer than the validation
                        // messages (4L against 2L).
                        boolean removido = dao.remover(funcionario);
                        // Only a true result notifies the owner. A false result leaves this screen
                        // and funcionario unchanged.
                        if(removido){
                            if(onAction != null)
                                onAction.onDelete(funcionario);
                            // Runs after the owner's onDelete, so AgendaPesquisar is refreshed
                            // once the employee is gone.
                            MainLoggedViewFactory.forceUpdateStatics(AgendaPesquisar.class);
                        }else{
                            Toast.make(Res.getString("ocorreu_erro_interno_derby"), Toast.LENGTH_LONG).show();
                        }
                        
                    }
                }, null);
            }
        }.getButton());
        // Edit comes first and Remove second, in the order they were added.
        return actions;
    }
    
    /**
     * Callback for the screen's owner. onUpdate comes from editing and from the Resumo and Usuario
     * tabs. onDelete comes only after a successful removal.
     */
    public interface OnAction{
        /**
         * Receives the updated employee, either from the edit dialog or from the Resumo or Usuario
         * tab.
         */
        void onUpdate(FuncionarioTO funcionario);
        /**
         * Receives the employee that was just removed. This screen keeps the object in
         * funcionario; it does not clear it.
         */
        void onDelete(FuncionarioTO funcionario);
    }

    /**
     * May stay null; every call site checks it first.
     */
    public void setOnAction(OnAction onAction) {
        // Replaces any earlier listener. Passing null stops all callbacks.
        this.onAction = onAction;
    }

    /**
     * Pauses all nine tabs, not just the open one.
     */
    public void onPause() {
        // Each view is paused on its own line, in tab order, whichever tab is open.
        if(viewResumo != null)viewResumo.onPause();
        if(viewSobre != null)viewSobre.onPause();
        if(viewHistorico != null)viewHistorico.onPause();
        if(viewCategoriaServico != null)viewCategoriaServico.onPause();
        if(viewVale != null)viewVale.onPause();
        if(viewGorjeta != null)viewGorjeta.onPause();
        if(viewComissao != null)viewComissao.onPause();
        if(viewUsuario != null)viewUsuario.onPause();
        if(viewEstatistico != null)viewEstatistico.onPause();
    }

    /**
     * Closes every tab whatever currentTab holds, unlike closeCurrentOption().
     */
    public void onClosed() {
        // currentTab is left unchanged, so the next selection calls onClosed once more for the tab
        // it names.
        if(viewResumo != null)viewResumo.onClosed();
        if(viewSobre != null)viewSobre.onClosed();
        if(viewHistorico != null)viewHistorico.onClosed();
        if(viewCategoriaServico != null)viewCategoriaServico.onClosed();
        if(viewVale != null)viewVale.onClosed();
        if(viewGorjeta != null)viewGorjeta.onClosed();
        if(viewComissao != null)viewComissao.onClosed();
        if(viewUsuario != null)viewUsuario.onClosed();
        if(viewEstatistico != null)viewEstatistico.onClosed();
    }
      
}
