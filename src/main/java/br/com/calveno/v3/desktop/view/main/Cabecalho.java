/*
 * Drives the window header: it switches between logged-out, login and logged-in layouts, shows the
 * user's name, photo and subscription-expiry styling, and toggles two drop-down panels, a user
 * menu and a business-notification list. Window buttons and logo clicks hand off to Main.
 * analisaNotificacoes runs a background Task that queries five notification lists and, back on the
 * FX thread, turns them into list items while countNotificationsBussines and its badge label stay
 * in step as items are cleared. Other screens add and remove buttons in panelThreads, matched by
 * id. setParent must come before the state methods, since each of them resizes or styles parent.
 */
package br.com.calveno.v3.desktop.view.main;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Utils;
import br.com.calveno.v3.desktop.modelo.Notificacao;
import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTO;
import br.com.calveno.v3.desktop.modelo.tor.NotificacaoClienteAniversarioTOR;
import br.com.calveno.v3.desktop.modelo.tor.NotificacaoFinanceiroChequeTOR;
import br.com.calveno.v3.desktop.modelo.tor.NotificacaoFinanceiroDespesaTOR;
import br.com.calveno.v3.desktop.modelo.tor.NotificacaoProdutoEstoqueMinimoTOR;
import br.com.calveno.v3.desktop.modelo.tor.NotificacaoProdutoSemEstoqueTOR;
import br.com.calveno.v3.desktop.obj.FotoUtils;
import br.com.calveno.v3.desktop.obj.SalaoFotoUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResSalao;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.Preferences;
import br.com.calveno.v3.desktop.utils.PreferencesConfigSistema;
import br.com.calveno.v3.desktop.view.config.ConfigPesquisar;
import br.com.calveno.v3.desktop.view.notificacao.NotificacaoBussinesViewItem;
import br.com.calveno.v3.desktop.view.salao.SalaoPesquisarPerfil;
import br.com.calveno.v3.desktop.view.salao.SalaoRenovacaoCadastrar;
import br.com.calveno.v3.desktop.view.usuario.UsuarioDetalhe;
import br.com.calveno.v3.desktop.view.utils.ImagePerfilPessoa;
import br.com.calveno.v3.desktop.view.utils.PanelNoContent;
import br.com.calveno.v3.desktop.view.utils.ParentUtils;
import br.com.calveno.v3.desktop.view.utils.QuickLink;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;
import br.com.calveno.v3.desktop.view.utils.Toast;
import br.com.calveno.v3.sync.SyncUtils;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Date;

import javafx.animation.FadeTransition;
import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.util.Callback;
import javafx.util.Duration;

public class Cabecalho {

    
    @FXML
    private HBox panelIn;
    @FXML
    private StackPane actionBar;
    @FXML
    private StackPane titleBar;
    @FXML
    private ImageView imgLogoBH;
    
    //NOTIFICATIONS BUSSINES
    
    @FXML
    private StackPane btnNotificationBussines;
    
    /**
     * Number of business-notification items now in the list, not the number of records; it feeds
     * the badge through setCountNotificationsBussines and is rebuilt on each successful analysis
     * and lowered by one each time an item is cleared.
     */
    int countNotificationsBussines = 0;
    
    @FXML
    private ListView<NotificacaoBussinesViewItem> listNotificationsBussines;
    
    @FXML
    private Label txtNotificationsBussinesCount;
    
    @FXML
    private StackPane menuNotificationsBussinesssines;
    
    //PAINEL USUARIO
    @FXML
    private HBox panelUsuario;
    @FXML
    private Label txtUsuario;
    @FXML
    private StackPane panelFotoPerfil;
    @FXML
    private Label txtExpiracao;
    
    //MENU
    @FXML
    private StackPane menuPanel;
    
    @FXML
    private VBox menuPanelExpiracao;
    @FXML
    private Label menuTxtExpiracao;

    @FXML
    private ImageView menuFotoUsuario;
    @FXML
    private Label menuTxtUsuario;
    
    @FXML
    private ImageView menuFotoSalao;
    @FXML
    private Label menuTxtSalao;
    
    
    //THREADS
    @FXML
    private HBox panelThreads;

    //BUTTONS ACTIONBAR
    @FXML
    private Button btnMinimize;
    @FXML
    private Button btnExtender;
    
    
    
    
    /**
     * Header container owned by the caller; toOut, toIn, toLogged and setDisable dereference it,
     * so setParent has to run first.
     */
    private StackPane parent;

    /**
     * Called once after the FXML fields are injected. Each show method toggles visibility, so
     * these two calls flip both drop-downs from whatever visibility the layout gave them.
     */
    public void init()
    {
        this.showMenu();
        this.showMenuNotificationsBussines();
        
        // Placeholder shown by the ListView whenever the notification list is empty, including
        // before any analysis has run.
        this.listNotificationsBussines.setPlaceholder(new PanelNoContent(Res.getClasspathImage("ic_business_gray50x50x.png"),
                Res.getString("tudo_certo_por_aqui"), Res.getString("aproveite_seu_dia")).getRoot());
    }

    
    /**
     * Logged-out layout: hides both the inner panel and the action bar and drops the bottom-shadow
     * style, since nothing is drawn below the bar.
     */
    public void toOut() {
        panelIn.setVisible(false);
        actionBar.setVisible(false);
        parent.setPrefHeight(50);
        
        // The style-class list accepts duplicates, so presence is checked before removal here and
        // before each add in the other states.
        if (parent.getStyleClass().contains("borda-inferior-sombra"))
        {
            parent.getStyleClass().remove("borda-inferior-sombra");
        }
        
        imgLogoBH.setFitHeight(40);
        
        //BUTTONS ACTIONBAR
        btnExtender.setDisable(true);
    }

    @FXML
    protected void menuLeft(ActionEvent action) {
        Main.showLeft();
    }

    /**
     * Intermediate layout: the inner panel becomes visible but the action bar stays hidden, and
     * the shadow style is added.
     */
    public void toIn()
    {
        actionBar.setVisible(false);
        parent.setPrefHeight(50);
        
        if (!parent.getStyleClass().contains("borda-inferior-sombra"))
        {
            parent.getStyleClass().add("borda-inferior-sombra");
        }
        
        imgLogoBH.setFitHeight(40);

        // Opacity is zeroed before the panel becomes visible so it never flashes at full opacity
        // before a fade starts.
        panelIn.setOpacity(0);
        panelIn.setVisible(true);

        // When loadEfeitosGraficos returns true the panel jumps straight to opacity 1; otherwise a
        // two-second fade from 0 to 1 runs.
        if (PreferencesConfigSistema.loadEfeitosGraficos()) {
            panelIn.setOpacity(1);
        } else {
            FadeTransition fadePanelIn = new FadeTransition(Duration.seconds(2), panelIn);
            fadePanelIn.setFromValue(0.0);
            fadePanelIn.setToValue(1.0);
            fadePanelIn.play();
        }

        btnExtender.setDisable(true);
    }
    
    /**
     * Logged-in layout: fills the user data, starts the notification analysis, then reveals the
     * action bar and enables the extend button.
     */
    public void toLogged()
    {
        SalaoUsuarioTO usuario = Main.getMain().getUsuario();
        setCabData(usuario);
        // The analysis runs on its own thread, so the layout changes below go ahead without
        // waiting for the badge.
        analisaNotificacoes();
        
        parent.setPrefHeight(50);
        
        if (!parent.getStyleClass().contains("borda-inferior-sombra"))
        {
            parent.getStyleClass().add("borda-inferior-sombra");
        }
        
        imgLogoBH.setFitHeight(40);

        //Efeitos do Painel Principal        
        panelIn.setOpacity(1);
        panelIn.setVisible(true);

        // Same pattern as toIn: hide by opacity first, then either set opacity 1 at once or fade
        // in over one second, depending on loadEfeitosGraficos.
        actionBar.setOpacity(0);
        actionBar.setVisible(true);
        
        if (PreferencesConfigSistema.loadEfeitosGraficos()) {
            actionBar.setOpacity(1);
        } else {
            FadeTransition fadeActionBar = new FadeTransition(Duration.seconds(1), actionBar);
            fadeActionBar.setFromValue(0.0);
            fadeActionBar.setToValue(1.0);

            fadeActionBar.play();
        }

        //BUTTONS ACTIONBAR
        btnExtender.setDisable(false);
    }

    /**
     * A null user is replaced by an empty SalaoUsuarioTO, so the name and photo calls below never
     * get null. Each call replaces the photo node in panelFotoPerfil.
     */
    public void setCabData(SalaoUsuarioTO usuario) {
        if (usuario == null) {
            usuario = new SalaoUsuarioTO();
        }

        txtUsuario.setText(SalaoUsuarioTO.getNomeUsuario(usuario));

        //FOTO DE PERFIL DO USUARIO
        ImagePerfilPessoa fotoPerfil = new ImagePerfilPessoa(FotoUtils.get50x50(usuario.getFoto()), new Dimension(30, 30));
        // Clearing first keeps exactly one photo node in the panel across repeated calls.
        panelFotoPerfil.getChildren().clear();
        panelFotoPerfil.getChildren().add(fotoPerfil.getPageContent());

        //DADOS DO SALAO
        SalaoTO salao = Preferences.loadSalao();

        //EXPIRACAO DA ASSINATURA
        if (salao.getExpiracao() != null) {
            // Four bands by the value of dataDiff from now to the expiry: below 0 and below 5 both
            // get the urgency text and panel styles, below 10 gets the warning style, anything
            // else the ok style; a value of 7 fails the first two tests and lands in the warning
            // branch.
            int dateDiff = DataHoraUtils.dataDiff(new Date(), salao.getExpiracao());

            if (dateDiff < 0) {
                // Each branch both adds its own classes and removes the other bands' classes, so a
                // header that moved from one band to another does not keep stale styles.
                ParentUtils.addStyle(txtExpiracao, "text-expiracao-urgencia");
                ParentUtils.addStyle(panelUsuario, "panel-expiracao-urgencia");

                ParentUtils.removeStyle(txtExpiracao, "text-expiracao-aviso");
                ParentUtils.removeStyle(txtExpiracao, "text-expiracao-ok");
                ParentUtils.removeStyle(txtExpiracao, "text-above-calveno-color");

            } else if (dateDiff < 5) {
                ParentUtils.addStyle(txtExpiracao, "text-expiracao-urgencia");
                ParentUtils.addStyle(panelUsuario, "panel-expiracao-urgencia");

                ParentUtils.removeStyle(txtExpiracao, "text-expiracao-aviso");
                ParentUtils.removeStyle(txtExpiracao, "text-expiracao-ok");
                ParentUtils.removeStyle(txtExpiracao, "text-above-calveno-color");

            } else if (dateDiff < 10) {
                ParentUtils.removeStyle(txtExpiracao, "text-expiracao-urgencia");
                ParentUtils.removeStyle(panelUsuario, "panel-expiracao-urgencia");

                ParentUtils.addStyle(txtExpiracao, "text-expiracao-aviso");
                ParentUtils.removeStyle(txtExpiracao, "text-expiracao-ok");
                ParentUtils.removeStyle(txtExpiracao, "text-above-calveno-color");

            } else {
                ParentUtils.removeStyle(txtExpiracao, "text-expiracao-urgencia");
                ParentUtils.removeStyle(panelUsuario, "panel-expiracao-urgencia");

                ParentUtils.removeStyle(txtExpiracao, "text-expiracao-aviso");
                ParentUtils.addStyle(txtExpiracao, "text-expiracao-ok");
                ParentUtils.addStyle(txtExpiracao, "text-above-calveno-color");
            }

            // With a null expiry nothing here runs, so the label keeps whatever text and style it
            // already had.
            txtExpiracao.setText(ResSalao.getExpiracaoDescricao(salao.getExpiracao()));
        }
    }
    
//BUTTONS ACTION BAR
    @FXML
    protected void fechar(ActionEvent event) {
        // Closing the primary stage ends the window; minimize and extender below likewise delegate
        // straight to Main.
        Main.getStage().close();
    }

    @FXML
    protected void minimize(ActionEvent event) {
        Main.getStage().setIconified(true);
    }

    @FXML
    protected void extender(ActionEvent event) {
        Main.getMain().logged.extend();
    }

//CALVENO LOGO
    @FXML
    protected void goHome(MouseEvent event) {
        
        // With a session the logo returns to the logged view's home; without one it opens an
        // external page in the browser.
        if (Main.isLogged())
        {
            Main.getMain().logged.goHome();
        }
        else
        {
            QuickLink.callBrowser("http://www.salonsoft.example");
        }
    }

//MENU USUARIO
    @FXML
    protected void showMenu(MouseEvent event)
    {
        showMenu();
    }
            
    /**
     * Toggles the user drop-down. On show it fills the data first, then places the panel just
     * below the header and right-aligns it with panelUsuario. Because it toggles, every menu
     * action below calls it once to close the open menu.
     */
    private void showMenu() 
    {
        if (!menuPanel.isVisible()) 
        {
            setDataMenu();

            // Bounds are read on each call, so the offset follows the panel's current size.
            double heiht = menuPanel.getBoundsInLocal().getHeight();

            menuPanel.setTranslateY(heiht-10);
            
            double x = panelUsuario.localToParent(panelUsuario.getBoundsInLocal()).getMinX();
            
            double widthOrigem = panelUsuario.getBoundsInLocal().getWidth();
            double widthAndMargin = menuPanel.getBoundsInLocal().getWidth();
            
            // Right-aligns the two nodes: with x 600, panelUsuario width 200 and menu width 300,
            // translateX is 600 + 200 - 300 = 500, so both right edges meet at 800.
            menuPanel.setTranslateX(x+widthOrigem-widthAndMargin);
            
            menuPanel.setVisible(true);
        }
        else 
        {
            menuPanel.setVisible(false);
            
            double heiht = menuPanel.getBoundsInLocal().getHeight();

            // On hide the panel is moved up by its full height, back above its visible spot.
            menuPanel.setTranslateY(-heiht);
        }
    }

    /**
     * Fills the user drop-down from the current session user and the stored salon. With no user it
     * returns at once and leaves the menu showing earlier data.
     */
    private void setDataMenu() 
    {
        SalaoUsuarioTO usuario = Main.getMain().getUsuario();
        
        if (usuario == null)
        {   
            return;
        }

        //FOTO DE PERFIL DO USUARIO
        ImagePerfilPessoa.setSimpleImage(menuFotoUsuario, FotoUtils.get50x50(usuario.getFoto()), 30, 30, 50);

        menuTxtUsuario.setText(SalaoUsuarioTO.getNomeUsuario(usuario));

        //DADOS DO SALAO
        SalaoTO salao = Preferences.loadSalao();
        
        //EXPIRACAO DA ASSINATURA
        if (salao.getExpiracao() != null)
        {
            int dateDiff = DataHoraUtils.dataDiff(new Date(), salao.getExpiracao());
            
            // Unlike setCabData, a negative value matches none of these bands, so the menu keeps
            // its previous expiry styles while its text is still updated below.
            if (dateDiff >= 0)
            {
                // Same band limits as in the header: below 5 urgency, below 10 warning, otherwise
                // ok.
                if (dateDiff < 5)
                {
                    ParentUtils.addStyle(menuTxtExpiracao, "text-expiracao-urgencia");
                    ParentUtils.addStyle(menuPanelExpiracao, "panel-expiracao-urgencia");

                    ParentUtils.removeStyle(menuTxtExpiracao, "text-expiracao-aviso");
                    ParentUtils.removeStyle(menuTxtExpiracao, "text-expiracao-ok");
                    ParentUtils.removeStyle(menuTxtExpiracao, "text-above-calveno-clor");
                }
                else if (dateDiff < 10)
                {
                    ParentUtils.removeStyle(menuTxtExpiracao, "text-expiracao-urgencia");
                    ParentUtils.removeStyle(menuPanelExpiracao, "panel-expiracao-urgencia");

                    ParentUtils.addStyle(menuTxtExpiracao, "text-expiracao-aviso");
                    ParentUtils.removeStyle(menuTxtExpiracao, "text-expiracao-ok");
                    ParentUtils.removeStyle(menuTxtExpiracao, "text-above-calveno-clor");
                }
                else
                {
                    ParentUtils.removeStyle(menuTxtExpiracao, "text-expiracao-urgencia");
                    ParentUtils.removeStyle(menuPanelExpiracao, "panel-expiracao-urgencia");

                    ParentUtils.removeStyle(menuTxtExpiracao, "text-expiracao-aviso");
                    ParentUtils.addStyle(menuTxtExpiracao, "text-expiracao-ok");
                    ParentUtils.addStyle(menuTxtExpiracao, "text-above-calveno-clor");
                }
            }

            // Formats the expiry with the pattern dd/MM/yyyy plus the short weekday name and
            // inserts it into the resource string.
            menuTxtExpiracao.setText(Res.getString("calveno_expiracao_descricao_x", DataHoraUtils.dateToString(salao.getExpiracao(), "dd/MM/yyyy - EEE")));
        }
        else
        {
            menuPanelExpiracao.setVisible(false);
        }
        
        // The salon photo falls back to the classpath image when no salon photo is found, with the
        // same 30 by 30 size as the user photo.
        ImagePerfilPessoa.setSimpleImage(menuFotoSalao, SalaoFotoUtils.get50x50(salao.getFotoPerfil()), 30, 30, 5, Res.getClasspathImage("no_image_estabelecimento_192x192.png"));
        menuTxtSalao.setText(salao.getNome());

    }

    @FXML
    protected void menuRenovarAgora(ActionEvent event) {
        // showMenu hides the open menu before the renewal view is created and shown.
        showMenu();
        
        SalaoRenovacaoCadastrar view = new SalaoRenovacaoCadastrar();
        view.show();
    }

    @FXML
    protected void menuUsuario(MouseEvent event) {
        // The user is read from Main at click time, so the detail view gets the current session
        // user.
        SalaoUsuarioTO usuario = Main.getMain().getUsuario();

        showMenu();
        
        UsuarioDetalhe view = new UsuarioDetalhe();
        view.setData(usuario);
        view.show();
    }

    @FXML
    protected void menuPerfilSalao(MouseEvent event) {
        showMenu();
        
        SalaoPesquisarPerfil view = new SalaoPesquisarPerfil();
        view.show();
    }
    
    @FXML
    protected void menuConfiguracoes(MouseEvent event) {
        showMenu();

        ConfigPesquisar view = new ConfigPesquisar();
        view.show();
    }

    @FXML
    protected void menuAjuda(MouseEvent event)
    {
        showMenu();
        MenuHelp view = new MenuHelp();
        view.show();
    }
    
    @FXML
    protected void menuBug(MouseEvent event)
    {
        showMenu();
        
        MenuReporarErro view = new MenuReporarErro();
        view.show();
    }
    
    @FXML
    protected void menuSobre(MouseEvent event) {
        showMenu();
        
        MenuSobre view = new MenuSobre();
        view.show();
    }

    @FXML
    protected void menuSair(MouseEvent event) {
        showMenu();
        
        // Closes the menu, then ends the logged session through Main.
        Main.fecharLogged();
    }
    
    
//NOTIFICATION COMUNICATIONS

    @FXML
    protected void notifications(ActionEvent event) 
    {
        // Both of these buttons only show a short toast with a fixed resource string and do
        // nothing else.
        Toast.make(Res.getString("calveno_funcao_nao_disponivel"), Toast.LENGTH_SHORT).show();
    }
    @FXML
    protected void notificationsMessenger(ActionEvent event) 
    {
         Toast.make(Res.getString("calveno_funcao_nao_disponivel"), Toast.LENGTH_SHORT).show();
    }    
    
//NOTIFICATION BUSSINES

    @FXML
    protected void notificationsBussines(MouseEvent event) {
        showMenuNotificationsBussines();
    }

    /**
     * Toggles the notification drop-down the same way showMenu handles the user menu, including a
     * call to setDataMenu on show, but places the panel relative to btnNotificationBussines.
     */
    private void showMenuNotificationsBussines() {
        if (!menuNotificationsBussinesssines.isVisible()) {
            setDataMenu();

            double heiht = menuNotificationsBussinesssines.getBoundsInLocal().getHeight();

            menuNotificationsBussinesssines.setTranslateY(heiht - 10);

            double x = btnNotificationBussines.localToParent(btnNotificationBussines.getBoundsInLocal()).getMinX();

            double widthAndMargin = menuNotificationsBussinesssines.getBoundsInLocal().getWidth();
            
            // Only the panel width minus 45 is subtracted, so the panel's right edge lands 45 past
            // the button's left edge: with x 700 and width 345, translateX is 700 - 300 = 400 and
            // the right edge sits at 745.
            widthAndMargin = widthAndMargin - 45;

            menuNotificationsBussinesssines.setTranslateX(x - widthAndMargin);

            menuNotificationsBussinesssines.setVisible(true);
        } else {
            menuNotificationsBussinesssines.setVisible(false);

            double heiht = menuNotificationsBussinesssines.getBoundsInLocal().getHeight();

            menuNotificationsBussinesssines.setTranslateY(-heiht);
        }
    }
    
    @FXML
    protected void selectNotificacaoBussines(MouseEvent event) {

        // Fires on any click in the list; with nothing selected the handler does nothing.
        NotificacaoBussinesViewItem newValue = listNotificationsBussines.getSelectionModel().getSelectedItem();

        if (newValue != null) {
            // The drop-down is open whenever its list can be clicked, so this toggle closes it
            // before the item's action runs.
            showMenuNotificationsBussines();
            
            newValue.doAction();
        }
    }
    
    /**
     * Analysis runs only when CalveNoH2Utils.isTablesSync() and SyncUtils.isInitialLoadComplete()
     * both return true; otherwise the count is reset to 0 and the badge hidden right away.
     */
    public void analisaNotificacoes()
    {
        if (CalveNoH2Utils.isTablesSync() && SyncUtils.isInitialLoadComplete())
        {
            // The Task's constructor runs here on the calling thread and hides the badge; the
            // queries run on the new thread, and JavaFX delivers succeeded or failed on the FX
            // application thread.
            AnalisadorNotificacoes notificacoes = new AnalisadorNotificacoes();
            Thread th = new Thread(notificacoes);
            th.start();
        }
        else
        {
            countNotificationsBussines = 0;
            setCountNotificationsBussines();
        }        
    }
    
    /**
     * Shows the badge only for a positive count, with its text produced by
     * NumberUtils.getMaximum99; a zero or negative count hides it and blanks the text.
     */
    private void setCountNotificationsBussines()
    {
        if (countNotificationsBussines > 0)
        {
            txtNotificationsBussinesCount.setVisible(true);
            
            txtNotificationsBussinesCount.setText(NumberUtils.getMaximum99(countNotificationsBussines));
        }
        else
        {
            txtNotificationsBussinesCount.setVisible(false);
            txtNotificationsBussinesCount.setText("");
        }
    }
    
//THREADS
    public void addThread(CabecalhoThread thread)
    {
        // The button's id is copied from the thread so removeThread can later find it by id.
        Button btn = ResGraphic.getButtonOnlyImageTransparent(40, thread.getImg(), thread.getTooltip());
        btn.setOnAction((javafx.event.ActionEvent event) -> {
            thread.getAction().doAction();
        });
        btn.setId(thread.getId());
        
        panelThreads.getChildren().add(btn);
    }
    
    public void removeThread(CabecalhoThread thread)
    {
        // Every child whose id matches is queued for removal; removing through Platform.runLater
        // happens after this loop ends, so the list being iterated is never changed mid-loop.
        for (Node node : panelThreads.getChildren())
        {
            if (node.getId().equals(thread.getId()))
            {
                Platform.runLater(new Runnable() {
                    public void run() {
                        panelThreads.getChildren().remove(node);
                    }
                });
            }
        }
    }
    
//AUXILIARES    
    public void clearTitleBar()
    {
        // clearTitleBar and setTitleBar work as a pair: setTitleBar only appends, so callers clear
        // first to replace the contents.
        titleBar.getChildren().clear();
    }

    public void setTitleBar(Node node)
    {
        titleBar.getChildren().add(node);
    }

    /**
     * @return the parent
     */
    public StackPane getParent() {
        return parent;
    }

    /**
     * @param parent the parent to set
     */
    public void setParent(StackPane parent) {
        this.parent = parent;
    }
    
    public void setDisable(boolean disable)
    {
        // Disables the whole header container, children included.
        parent.setDisable(disable);
    }

    /**
     * Background job that loads the notification data. call fills the five list fields off the FX
     * thread; succeeded reads them on the FX thread to build the list items, and failed resets the
     * count instead.
     */
    private class AnalisadorNotificacoes extends Task<Void> 
    {
        /**
         * These fields carry results from call to succeeded; they stay null if call fails before
         * assigning them.
         */
        ArrayList<NotificacaoClienteAniversarioTOR> clienteAniversariantes;
        ArrayList<NotificacaoFinanceiroDespesaTOR> financeiroDespesas;
        ArrayList<NotificacaoFinanceiroChequeTOR> financeiroCheques;
        ArrayList<NotificacaoProdutoSemEstoqueTOR> produtosSemEstoque;
        ArrayList<NotificacaoProdutoEstoqueMinimoTOR> produtosEstoqueMinimo;

        public AnalisadorNotificacoes() 
        {
            txtNotificationsBussinesCount.setVisible(false);
        }

        @Override
        protected Void call() throws Exception 
        {
            // Five queries run in a fixed order; if any of them throws, the remaining ones are
            // skipped and failed runs instead of succeeded.
            Notificacao dao = new Notificacao();
            
            clienteAniversariantes = dao.clienteAniversario();
            financeiroDespesas = dao.financeiroDespesa();
            financeiroCheques = dao.financeiroCheque();
            produtosSemEstoque = dao.produtoSemEstoque();
            produtosEstoqueMinimo = dao.produtoEstoqueMinimo();

            return null;
        }

        @Override
        protected void failed()
        {
            super.failed();

            // On failure the badge is hidden rather than left showing a stale count, and the stack
            // trace is printed.
            countNotificationsBussines = 0;
            setCountNotificationsBussines();

            Throwable error = getException();
            if (error != null)
            {
                error.printStackTrace();
            }
        }

        @Override
        protected void succeeded() 
        {
            super.succeeded();

            // The count is rebuilt from scratch and the list replaced, so running the analysis
            // again does not add to old results.
            countNotificationsBussines = 0;
            
            final ObservableList<NotificacaoBussinesViewItem> observableList = FXCollections.observableArrayList();

            // All birthdays together make one item and add 1 to the count, whereas each expense
            // and each cheque below becomes its own item.
            if (clienteAniversariantes != null && !clienteAniversariantes.isEmpty())
            {
                countNotificationsBussines++;
                
                NotificacaoBussinesViewItem item = new NotificacaoBussinesViewItem(clienteAniversariantes);               
                item.setAction(new NotificacaoBussinesViewItem.OnAction() {

                    // Clearing an item removes it from this run's list, lowers the count by one
                    // and refreshes the badge, keeping count and list size equal.
                    @Override
                    public void limpar() {
                        observableList.remove(item);
                        countNotificationsBussines--;
                        
                        setCountNotificationsBussines();
                    }
                });
                
                observableList.add(item);
            }

            if (financeiroDespesas != null && !financeiroDespesas.isEmpty()) 
            {
                for (NotificacaoFinanceiroDespesaTOR value : financeiroDespesas) 
                {
                    countNotificationsBussines++;

                    NotificacaoBussinesViewItem item = new NotificacaoBussinesViewItem(value);                    
                    item.setAction(new NotificacaoBussinesViewItem.OnAction() {

                        @Override
                        public void limpar() {
                            observableList.remove(item);
                            countNotificationsBussines--;
                            
                            setCountNotificationsBussines();
                        }
                    });
                    
                    observableList.add(item);
                }
            }

            if (financeiroCheques != null && !financeiroCheques.isEmpty()) 
            {
                for (NotificacaoFinanceiroChequeTOR value : financeiroCheques) 
                {
                    countNotificationsBussines++;
                    
                    NotificacaoBussinesViewItem item = new NotificacaoBussinesViewItem(value);                    
                    item.setAction(new NotificacaoBussinesViewItem.OnAction() {

                        @Override
                        public void limpar() {
                            observableList.remove(item);
                            countNotificationsBussines--;
                            
                            setCountNotificationsBussines();
                        }
                    });
                    
                    observableList.add(item);
                }
            }
            
            // Out-of-stock and minimum-stock products share one item, made when either list is
            // non-empty. Example: 3 birthdays, 2 expenses, 1 cheque and no stock alerts give 1 + 2
            // + 1 = 4 items and a count of 4.
            if ((produtosSemEstoque != null && !produtosSemEstoque.isEmpty()) || (produtosEstoqueMinimo != null && !produtosEstoqueMinimo.isEmpty())) 
            {
                countNotificationsBussines++;
                
                NotificacaoBussinesViewItem item = new NotificacaoBussinesViewItem(produtosSemEstoque, produtosEstoqueMinimo);                    
                item.setAction(new NotificacaoBussinesViewItem.OnAction() {

                    @Override
                    public void limpar() {
                        observableList.remove(item);
                        countNotificationsBussines--;
                        
                        setCountNotificationsBussines();
                    }
                });
                
                observableList.add(item);
            }
            
            setCountNotificationsBussines();
            
            // The new list replaces the old one wholesale, and the cell factory is set again on
            // each run.
            listNotificationsBussines.setItems(observableList);
            
            listNotificationsBussines.setCellFactory(new Callback<ListView<NotificacaoBussinesViewItem>, ListCell<NotificacaoBussinesViewItem>>() {
                @Override
                public ListCell<NotificacaoBussinesViewItem> call(ListView<NotificacaoBussinesViewItem> listItem) {
                    return new ListNotificacaoBussinesItemFactory();
                }
            });
        }
    }

    /**
     * Cell that displays each notification item's own view node. Cells are reused while scrolling,
     * so an empty cell must drop its graphic or it would keep showing an earlier item.
     */
    class ListNotificacaoBussinesItemFactory extends ListCell<NotificacaoBussinesViewItem> {

        @Override
        protected void updateItem(NotificacaoBussinesViewItem item, boolean empty) {
            super.updateItem(item, empty);

            if (item == null || empty) {
                setGraphic(null);
            } else {
                setGraphic(item.getView());
                
                // Ties the item's clear control visibility to the cell's hover state, so the
                // control only shows while the pointer is over that row.
                item.getClearHover().visibleProperty().bind(hoverProperty());
            }
        }
    }

}
