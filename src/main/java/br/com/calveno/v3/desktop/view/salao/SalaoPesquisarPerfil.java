/*
 * Shows the logged-in establishment's profile page: photos, header with service categories, an
 * "about" section, contacts, an address with a map, and a list of links. Every section is filled
 * from the single salao field, which onCreate loads from Preferences before any update method
 * runs. Each section has an edit button, kept hidden until its mouse handler shows it. Clicking
 * the button checks the permission and opens a BubbleDialog holding an edit panel seeded with the
 * current salao. On confirm the panel's result replaces salao, is persisted with
 * Preferences.savePrivado, and only the matching section is redrawn.
 */
package br.com.calveno.v3.desktop.view.salao;

import br.com.calveno.v3.desktop.modelo.to.SalaoFotoTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.obj.SalaoFotoUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResCategoriaServico;
import br.com.calveno.v3.desktop.res.ResFormaPagamento;
import br.com.calveno.v3.desktop.res.ResSalao;
import br.com.calveno.v3.desktop.utils.MapsUtils;
import br.com.calveno.v3.desktop.utils.Mask;
import br.com.calveno.v3.desktop.utils.Preferences;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.main.ViewLogged;
import br.com.calveno.v3.desktop.view.utils.BTooltip;
import br.com.calveno.v3.desktop.view.utils.ImageSalaoCapa;
import br.com.calveno.v3.desktop.view.utils.ImageSalaoPerfil;
import br.com.calveno.v3.desktop.view.utils.LinkPanelView;
import br.com.calveno.v3.desktop.view.utils.ParentUtils;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.awt.Dimension;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.web.WebView;

public class SalaoPesquisarPerfil extends ViewLogged {

    @FXML protected StackPane panelFotoCapa;
    @FXML protected StackPane panelFotoPerfil;
    @FXML protected Label txtNome;
    @FXML protected Label txtTipo;
    @FXML protected HBox panelCategorias;
    @FXML protected Label txtAtendimento;
    @FXML protected Label txtHorarioAtendimento;
    @FXML protected HBox panelFormasPagamento;
    @FXML protected Label txtPossuiWifi;
    @FXML protected Label txtPossuiEstacionamento;
    @FXML protected Label txtDescricao;
    @FXML protected Label txtVisibilidade;
    @FXML protected Label txtTipoPreco;
    @FXML protected Label txtEmail;
    @FXML protected Label txtEmail2;
    @FXML protected Label txtTelefone;
    @FXML protected Label txtTelefone2;
    @FXML protected Label txtEndereco;
    @FXML protected WebView imgMapStatic;
    @FXML protected VBox panelLinks;
    @FXML protected Button btnAlterarDadosCab;
    @FXML protected Button btnAlterarDadosSobre;
    @FXML protected Button btnAlterarDadosContato;
    @FXML protected Button btnAlterarEndereco;
    @FXML protected Button btnAlterarLinks;

    /**
     * Shared state read by every update method. Edit dialogs replace the whole reference on
     * confirm, while the photo-upload and calveno-link callbacks change it in place. Both paths
     * call Preferences.savePrivado right after, so the stored copy follows the screen.
     */
    private SalaoTO salao;

    public SalaoPesquisarPerfil() {
        super("Configuracao.node", "salao/salao_pesquisar_perfil.fxml");
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // Must come first: every update method below dereferences salao, so a null here fails at
        // the first getter inside updateFotos.
        salao = Preferences.loadSalao();

        // updateFotos runs only from here because it appends to its panels without clearing them.
        // The other update methods clear or reset their widgets first and are called again after
        // edits.
        updateFotos();
        updateCab();
        updateDadosSobre();
        updateDadosContato();
        updateDadosEndereco();
        updateLinks();

        // All edit buttons start hidden and become visible only through the mostrar/esconder
        // handlers. Their visibility ignores permissions; the permission is checked when a button
        // is clicked.
        btnAlterarDadosCab.setVisible(false);
        btnAlterarDadosSobre.setVisible(false);
        btnAlterarDadosContato.setVisible(false);
        btnAlterarEndereco.setVisible(false);
        btnAlterarLinks.setVisible(false);
    }

    /**
     * Builds the profile and cover image widgets, wires their upload callbacks and adds them to
     * their panels. Nothing is cleared first, so calling this twice would leave duplicates.
     */
    private void updateFotos(){
        ImageSalaoPerfil fotoPerfil = new ImageSalaoPerfil();
        // Upload is switched on only for users holding the profile-editing permission; without it
        // the widget just shows the picture.
        if (Main.allow(UsuarioPermissaoTO.ADMINISTRACAO_ALTERAR_PERFIL_ESTABELECIMENTO)){
            fotoPerfil.setUpload(true);
        }
        // The 100x100 variant of the stored photo is requested and displayed in a 110x110 area.
        fotoPerfil.setFoto(SalaoFotoUtils.get100x100(salao.getFotoPerfil()), new Dimension(110, 110));
        // The callback stores the uploaded photo on salao and persists it. It calls no update
        // method, so the widget alone is responsible for showing the new picture.
        fotoPerfil.setAction(new ImageSalaoPerfil.OnAction() {
            @Override
            public void uploadFoto(SalaoFotoTO foto) {
                salao.setFotoPerfil(foto);
                Preferences.savePrivado(salao);
            }
        });
        // Appended, not replacing any existing child of the panel.
        panelFotoPerfil.getChildren().add(fotoPerfil.getPageContent());

        ImageSalaoCapa fotoCapa = new ImageSalaoCapa();
        if (Main.allow(UsuarioPermissaoTO.ADMINISTRACAO_ALTERAR_PERFIL_ESTABELECIMENTO)){
            fotoCapa.setUpload(true);
        }
        // The cover uses the 740x330 variant, shown in a 740x329 area.
        fotoCapa.setFoto(SalaoFotoUtils.get740x330(salao.getFotoCapa()), new Dimension(740, 329));
        fotoCapa.setAction(new ImageSalaoCapa.OnAction() {
            @Override
            public void uploadFoto(SalaoFotoTO foto) {
                salao.setFotoCapa(foto);
                // Same persistence step as the profile photo; both callbacks share the one salao
                // instance.
                Preferences.savePrivado(salao);
            }
        });
        panelFotoCapa.getChildren().add(fotoCapa.getPageContent());
    }

    /**
     * Fills the name, the public type text and one icon per enabled service category. It runs at
     * creation and again after the header edit dialog confirms.
     */
    private void updateCab(){
        txtNome.setText(salao.getNome());
        txtTipo.setText(ResSalao.getTipoPublico(salao));

        // Cleared first so a re-run after an edit does not stack a second set of icons.
        panelCategorias.getChildren().clear();

        // Twelve flags are checked in a fixed order, each adding a 30-size icon with a tooltip.
        // For example, with only barbearia and spa true the panel gets two icons, barbearia first
        // and spa last.
        if (salao.getCatBarbearia()){
            ImageView view = new ImageView(ResCategoriaServico.getImage("barbearia", 30));
            Tooltip tooltip = BTooltip.getTooltipText(ResCategoriaServico.getDescricao("barbearia"));
            // The tooltip timing is adjusted before Tooltip.install attaches it to the icon.
            BTooltip.hackTooltipStartTiming(tooltip);
            Tooltip.install(view, tooltip);
            panelCategorias.getChildren().add(view);
        }
        if (salao.getCatCabelo()){
            ImageView view = new ImageView(ResCategoriaServico.getImage("cabelo", 30));
            Tooltip tooltip = BTooltip.getTooltipText(ResCategoriaServico.getDescricao("cabelo"));
            BTooltip.hackTooltipStartTiming(tooltip);
            Tooltip.install(view, tooltip);
            panelCategorias.getChildren().add(view);
        }
        if (salao.getCatDepilacao()){
            ImageView view = new ImageView(ResCategoriaServico.getImage("depilacao", 30));
            Tooltip tooltip = BTooltip.getTooltipText(ResCategoriaServico.getDescricao("depilacao"));
            BTooltip.hackTooltipStartTiming(tooltip);
            Tooltip.install(view, tooltip);
            panelCategorias.getChildren().add(view);
        }
        if (salao.getCatEsteticaFacial()){
            ImageView view = new ImageView(ResCategoriaServico.getImage("estetica_facial", 30));
            Tooltip tooltip = BTooltip.getTooltipText(ResCategoriaServico.getDescricao("estetica_facial"));
            BTooltip.hackTooltipStartTiming(tooltip);
            Tooltip.install(view, tooltip);
            panelCategorias.getChildren().add(view);
        }
        if (salao.getCatEsteticaCorporal()){
            ImageView view = new ImageView(ResCategoriaServico.getImage("estetica_corporal", 30));
            Tooltip tooltip = BTooltip.getTooltipText(ResCategoriaServico.getDescricao("estetica_corporal"));
            BTooltip.hackTooltipStartTiming(tooltip);
            Tooltip.install(view, tooltip);
            panelCategorias.getChildren().add(view);
        }
        if (salao.getCatManicurePedicure()){
            ImageView view = new ImageView(ResCategoriaServico.getImage("manicure_pedicure", 30));
            Tooltip tooltip = BTooltip.getTooltipText(ResCategoriaServico.getDescricao("manicure_pedicure"));
            BTooltip.hackTooltipStartTiming(tooltip);
            Tooltip.install(view, tooltip);
            panelCategorias.getChildren().add(view);
        }
        if (salao.getCatMaquiagem()){
            ImageView view = new ImageView(ResCategoriaServico.getImage("maquiagem", 30));
            Tooltip tooltip = BTooltip.getTooltipText(ResCategoriaServico.getDescricao("maquiagem"));
            BTooltip.hackTooltipStartTiming(tooltip);
            Tooltip.install(view, tooltip);
            panelCategorias.getChildren().add(view);
        }
        if (salao.getCatMassagemRelaxamento()){
            ImageView view = new ImageView(ResCategoriaServico.getImage("massagem_relaxamento", 30));
            Tooltip tooltip = BTooltip.getTooltipText(ResCategoriaServico.getDescricao("massagem_relaxamento"));
            BTooltip.hackTooltipStartTiming(tooltip);
            Tooltip.install(view, tooltip);
            panelCategorias.getChildren().add(view);
        }
        if (salao.getCatPodologia()){
            ImageView view = new ImageView(ResCategoriaServico.getImage("podologia", 30));
            Tooltip tooltip = BTooltip.getTooltipText(ResCategoriaServico.getDescricao("podologia"));
            BTooltip.hackTooltipStartTiming(tooltip);
            Tooltip.install(view, tooltip);
            panelCategorias.getChildren().add(view);
        }
        if (salao.getCatSobrancelha()){
            ImageView view = new ImageView(ResCategoriaServico.getImage("sobrancelha", 30));
            Tooltip tooltip = BTooltip.getTooltipText(ResCategoriaServico.getDescricao("sobrancelha"));
            BTooltip.hackTooltipStartTiming(tooltip);
            Tooltip.install(view, tooltip);
            panelCategorias.getChildren().add(view);
        }
        if (salao.getCatSpa()){
            ImageView view = new ImageView(ResCategoriaServico.getImage("spa", 30));
            Tooltip tooltip = BTooltip.getTooltipText(ResCategoriaServico.getDescricao("spa"));
            BTooltip.hackTooltipStartTiming(tooltip);
            Tooltip.install(view, tooltip);
            panelCategorias.getChildren().add(view);
        }
        if (salao.getCatOutros()){
            ImageView view = new ImageView(ResCategoriaServico.getImage("outros", 30));
            Tooltip tooltip = BTooltip.getTooltipText(ResCategoriaServico.getDescricao("outros"));
            BTooltip.hackTooltipStartTiming(tooltip);
            Tooltip.install(view, tooltip);
            panelCategorias.getChildren().add(view);
        }

        // An empty panel is hidden; setting it visible again in the else branch matters when an
        // edit turns a category back on.
        if (panelCategorias.getChildren().isEmpty()){
            panelCategorias.setVisible(false);
        }else{
            panelCategorias.setVisible(true);
        }
    }

    /**
     * Resets every field to its placeholder and "empty" style, then overwrites only the fields
     * that have data. A re-run after an edit therefore never keeps stale text from before.
     */
    private void updateDadosSobre(){
        setTextFieldToEmpty(txtAtendimento, Res.getString("nao_cadastrado"));
        setTextFieldToEmpty(txtHorarioAtendimento, Res.getString("nao_cadastrado"));
        setTextFieldToEmpty(txtPossuiWifi, Res.getString("nao_cadastrado"));
        setTextFieldToEmpty(txtPossuiEstacionamento, Res.getString("nao_cadastrado"));
        setTextFieldToEmpty(txtVisibilidade, Res.getString("nao_permite"));
        // Price type starts blank, and the description starts with a hint text that, unlike the
        // other fields, gets no style change.
        txtTipoPreco.setText("");
        txtDescricao.setText(Res.getString("descreva_seu_estabelecimento"));

        // When ResSalao returns empty text the placeholder set above stays, together with its
        // empty style.
        String atendimento = ResSalao.getAtendimento(salao);
        if (!TextUtils.isEmpty(atendimento)){
            setTextField(txtAtendimento, atendimento);
        }

        String horarioAtendimento = ResSalao.getHorarioAtendimento(salao);
        if (!TextUtils.isEmpty(horarioAtendimento)){
            setTextField(txtHorarioAtendimento, horarioAtendimento);
        }

        // Both boolean fields always end as "sim" or "nao" with the filled style, so their
        // placeholder never remains.
        if (salao.getPossuiWifi()){
            setTextField(txtPossuiWifi, Res.getString("sim"));
        }else{
            setTextField(txtPossuiWifi, Res.getString("nao"));
        }

        if (salao.getPossuiEstacionamento()){
            setTextField(txtPossuiEstacionamento, Res.getString("sim"));
        }else{
            setTextField(txtPossuiEstacionamento, Res.getString("nao"));
        }

        // Visibility and price type always pass through setTextField, so they end with the filled
        // style whatever description ResSalao returns.
        setTextField(txtVisibilidade, ResSalao.getVisibilidadeAgendaOnlineDescricao(salao.getVisibilidade()));

        setTextField(txtTipoPreco, ResSalao.getTipoPrecoDescricao(salao.getTipoPreco()));

        // Payment methods follow the category pattern: the panel is cleared, three flags are
        // checked in order (cash, card, cheque), and each adds a 30-size icon with a tooltip.
        panelFormasPagamento.getChildren().clear();

        if (salao.getFpDinheiro()){
            ImageView view = new ImageView(ResFormaPagamento.getTipoImage("dinheiro", 30));
            Tooltip tooltip = BTooltip.getTooltipText(ResFormaPagamento.getTipoDescricao("dinheiro"));
            BTooltip.hackTooltipStartTiming(tooltip);
            Tooltip.install(view, tooltip);
            panelFormasPagamento.getChildren().add(view);
        }
        if (salao.getFpCartao()){
            ImageView view = new ImageView(ResFormaPagamento.getTipoImage("cartao", 30));
            Tooltip tooltip = BTooltip.getTooltipText(ResFormaPagamento.getTipoDescricao("cartao"));
            BTooltip.hackTooltipStartTiming(tooltip);
            Tooltip.install(view, tooltip);
            panelFormasPagamento.getChildren().add(view);
        }
        if (salao.getFpCheque()){
            ImageView view = new ImageView(ResFormaPagamento.getTipoImage("cheque", 30));
            Tooltip tooltip = BTooltip.getTooltipText(ResFormaPagamento.getTipoDescricao("cheque"));
            BTooltip.hackTooltipStartTiming(tooltip);
            Tooltip.install(view, tooltip);
            panelFormasPagamento.getChildren().add(view);
        }

        // Hidden when no method is enabled, shown otherwise.
        if (panelFormasPagamento.getChildren().isEmpty()){
            panelFormasPagamento.setVisible(false);
        }else{
            panelFormasPagamento.setVisible(true);
        }

        // An empty description leaves the hint text set at the start.
        if (!TextUtils.isEmpty(salao.getDescricao())){
            txtDescricao.setText(salao.getDescricao());
        }
    }

    /**
     * Primary email and phone fall back to the placeholder; the secondary ones fall back to an
     * empty string. All four carry the empty style until data arrives.
     */
    private void updateDadosContato(){
        setTextFieldToEmpty(txtEmail, Res.getString("nao_cadastrado"));
        setTextFieldToEmpty(txtEmail2, "");
        setTextFieldToEmpty(txtTelefone, Res.getString("nao_cadastrado"));
        setTextFieldToEmpty(txtTelefone2, "");

        if (!TextUtils.isEmpty(salao.getEmail())){
            setTextField(txtEmail, salao.getEmail());
        }
        if (!TextUtils.isEmpty(salao.getEmail2())){
            setTextField(txtEmail2, salao.getEmail2());
        }

        if (!TextUtils.isEmpty(salao.getTelefone())){
            // The mask only formats the text shown in the label; the value on salao is left as
            // stored.
            setTextField(txtTelefone, Mask.telefoneCelular(salao.getTelefone()));
        }
        if (!TextUtils.isEmpty(salao.getTelefone2())){
            setTextField(txtTelefone2, Mask.telefoneCelular(salao.getTelefone2()));
        }
    }

    /**
     * Shows the address text and loads a map for it. It runs at creation and again after the
     * address dialog confirms.
     */
    private void updateDadosEndereco(){
        setTextFieldToEmpty(txtEndereco, Res.getString("nao_possui_endereco"));
        // Loading null clears the WebView, so an address removed by an edit does not leave the
        // previous map on screen.
        imgMapStatic.getEngine().load(null);

        String endereco = salao.getEndereco();
        // The map is requested only when an address string exists; otherwise the view stays blank
        // under the placeholder.
        if (!TextUtils.isEmpty(endereco)){
            setTextField(txtEndereco, endereco);

            // run() executes on the current thread, not a new one
            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            setMapa();
                        }
                    }
            ).run();
        }
    }

    /**
     * The map URL is built from the separate street, number, district, city and state fields, not
     * from the getEndereco string shown in the label. The values 16, 300 and 160 are passed to
     * MapsUtils as they stand.
     */
    private void setMapa(){
        String url = MapsUtils.getUrlStatic(MapsUtils.getEnderecoToGeocodification(salao.getLogradouro(), salao.getNumero(), salao.getBairro(), salao.getCidade(), salao.getUf()), 16, 300, 160);
        imgMapStatic.getEngine().load(url);
    }

    /**
     * Rebuilds the link list from scratch on each call, one LinkPanelView per non-empty link, in a
     * fixed order from calveno to linkedin.
     */
    private void updateLinks(){
        panelLinks.getChildren().clear();

        if (!TextUtils.isEmpty(salao.getUrl())){
            // Only the calveno link gets an action. It is declared final because the anonymous
            // callback refers to it.
            final LinkPanelView view = new LinkPanelView();
            view.setDados("calveno", salao.getUrl());
            view.setAction(new LinkPanelView.OnAction() {
                @Override
                public void doConfirmar(SalaoTO newValue) {
                    // Updates just the url on salao, persists it and refreshes this one link view;
                    // the rest of the list is not rebuilt.
                    salao.setUrl(newValue.getUrl());
                    Preferences.savePrivado(salao);
                    view.setDados("calveno", newValue.getUrl());
                }
            });
            panelLinks.getChildren().add(view.getRoot());
        }

        // The remaining links are display-only and get no callback.
        if (!TextUtils.isEmpty(salao.getSite())){
            LinkPanelView view = new LinkPanelView();
            view.setDados("site", salao.getSite());
            panelLinks.getChildren().add(view.getRoot());
        }

        if (!TextUtils.isEmpty(salao.getLinkWhatsapp())){
            LinkPanelView view = new LinkPanelView();
            view.setDados("whatsapp", salao.getLinkWhatsapp());
            panelLinks.getChildren().add(view.getRoot());
        }
        if (!TextUtils.isEmpty(salao.getLinkTwitter())){
            LinkPanelView view = new LinkPanelView();
            view.setDados("twitter", salao.getLinkTwitter());
            panelLinks.getChildren().add(view.getRoot());
        }
        if (!TextUtils.isEmpty(salao.getLinkFacebook())){
            LinkPanelView view = new LinkPanelView();
            view.setDados("facebook", salao.getLinkFacebook());
            panelLinks.getChildren().add(view.getRoot());
        }
        if (!TextUtils.isEmpty(salao.getLinkInstagram())){
            LinkPanelView view = new LinkPanelView();
            view.setDados("instagram", salao.getLinkInstagram());
            panelLinks.getChildren().add(view.getRoot());
        }
        if (!TextUtils.isEmpty(salao.getLinkGplus())){
            LinkPanelView view = new LinkPanelView();
            view.setDados("gplus", salao.getLinkGplus());
            panelLinks.getChildren().add(view.getRoot());
        }
        if (!TextUtils.isEmpty(salao.getLinkYoutube())){
            LinkPanelView view = new LinkPanelView();
            view.setDados("youtube", salao.getLinkYoutube());
            panelLinks.getChildren().add(view.getRoot());
        }
        if (!TextUtils.isEmpty(salao.getLinkSkype())){
            LinkPanelView view = new LinkPanelView();
            view.setDados("skype", salao.getLinkSkype());
            panelLinks.getChildren().add(view.getRoot());
        }
        if (!TextUtils.isEmpty(salao.getLinkLinkedin())){
            LinkPanelView view = new LinkPanelView();
            view.setDados("linkedin", salao.getLinkLinkedin());
            panelLinks.getChildren().add(view.getRoot());
        }

        // When no link was added, a centered label in the empty style takes the place of the list.
        if (panelLinks.getChildren().isEmpty()){
            HBox contTxtNaoPossui = new HBox();
            contTxtNaoPossui.setAlignment(Pos.CENTER);

            Label txtNaoPossui = new Label();
            txtNaoPossui.setText(Res.getString("nao_possui_links"));
            txtNaoPossui.getStyleClass().add("dinamic-empty");
            contTxtNaoPossui.getChildren().add(txtNaoPossui);

            panelLinks.getChildren().add(contTxtNaoPossui);
        }
    }

    /**
     * Puts a label into the placeholder state: it swaps "dinamic" for "dinamic-empty" and sets the
     * given text.
     */
    private void setTextFieldToEmpty(Label field, String value){
        ParentUtils.removeStyle(field, "dinamic");
        ParentUtils.addStyle(field, "dinamic-empty");
        field.setText(value);
    }

    /**
     * Opposite of setTextFieldToEmpty, so after either call a label carries only one of the two
     * style classes.
     */
    private void setTextField(Label field, String value){
        ParentUtils.addStyle(field, "dinamic");
        ParentUtils.removeStyle(field, "dinamic-empty");
        field.setText(value);
    }
    
    @FXML
    protected void alterarDadosCab(ActionEvent event) {
        if (!Main.allow(UsuarioPermissaoTO.ADMINISTRACAO_ALTERAR_PERFIL_ESTABELECIMENTO)){
            Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
            return;
        }
        
        final BubbleDialog dialog = new BubbleDialog();
        // The panel gets the current salao. Its confirmed result replaces the field entirely, so
        // later sections read the new object too.
        SalaoAlterarDadosCab view = new SalaoAlterarDadosCab(salao);
        view.setAction(new AlterarCustomPanel.OnAction<SalaoTO>() {
            @Override
            public void doConfirmar(SalaoTO newValue) {
                salao = newValue;
                Preferences.savePrivado(salao);
                // Only the header is redrawn after saving. The dialog is closed last, once the new
                // data is already on screen.
                updateCab();
                dialog.close();
            }

            @Override
            public void doCancelar() {
                dialog.close();
            }
        });
        ResDialog.showDialogCustomPane(dialog, view.getRoot());
    }

    @FXML
    protected void mostrarBtnAlterarDadosCab(MouseEvent event) {
        btnAlterarDadosCab.setVisible(true);
    }

    @FXML
    protected void esconderBtnAlterarDadosCab(MouseEvent event) {
        btnAlterarDadosCab.setVisible(false);
    }

    @FXML
    protected void alterarDadosSobre(ActionEvent event) {
        if (!Main.allow(UsuarioPermissaoTO.ADMINISTRACAO_ALTERAR_PERFIL_ESTABELECIMENTO)){
            Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
            return;
        }
        
        final BubbleDialog dialog = new BubbleDialog();
        // The panel edits the current salao, the same object that updateDadosSobre reads.
        SalaoAlterarDadosSobre view = new SalaoAlterarDadosSobre(salao);
        view.setAction(new AlterarCustomPanel.OnAction<SalaoTO>() {
            @Override
            public void doConfirmar(SalaoTO newValue) {
                salao = newValue;
                Preferences.savePrivado(salao);
                updateDadosSobre();
                dialog.close();
            }

            @Override
            public void doCancelar() {
                dialog.close();
            }
        });
        ResDialog.showDialogCustomPane(dialog, view.getRoot());
    }

    @FXML
    protected void mostrarBtnAlterarDadosSobre(MouseEvent event) {
        btnAlterarDadosSobre.setVisible(true);
    }

    @FXML
    protected void esconderBtnAlterarDadosSobre(MouseEvent event) {
        btnAlterarDadosSobre.setVisible(false);
    }

    @FXML
    protected void alterarDadosContato(ActionEvent event) {
        if (!Main.allow(UsuarioPermissaoTO.ADMINISTRACAO_ALTERAR_PERFIL_ESTABELECIMENTO)){
            Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
            return;
        }
        
        final BubbleDialog dialog = new BubbleDialog();
        SalaoAlterarDadosContato view = new SalaoAlterarDadosContato(salao);
        view.setAction(new AlterarCustomPanel.OnAction<SalaoTO>() {
            @Override
            public void doConfirmar(SalaoTO newValue) {
                salao = newValue;
                Preferences.savePrivado(salao);
                updateDadosContato();
                dialog.close();
            }

            @Override
            public void doCancelar() {
                dialog.close();
            }
        });
        ResDialog.showDialogCustomPane(dialog, view.getRoot());
    }

    @FXML
    protected void mostrarBtnAlterarDadosContato(MouseEvent event) {
        btnAlterarDadosContato.setVisible(true);
    }

    @FXML
    protected void esconderBtnAlterarDadosContato(MouseEvent event) {
        btnAlterarDadosContato.setVisible(false);
    }

    @FXML
    protected void alterarEndereco(ActionEvent event) {
        if (!Main.allow(UsuarioPermissaoTO.ADMINISTRACAO_ALTERAR_PERFIL_ESTABELECIMENTO)){
            Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
            return;
        }
        
        final BubbleDialog dialog = new BubbleDialog();
        SalaoAlterarDadosEndereco view = new SalaoAlterarDadosEndereco(salao);
        view.setAction(new AlterarCustomPanel.OnAction<SalaoTO>() {
            @Override
            public void doConfirmar(SalaoTO newValue) {
                salao = newValue;
                Preferences.savePrivado(salao);
                updateDadosEndereco();
                dialog.close();
            }

            @Override
            public void doCancelar() {
                dialog.close();
            }
        });
        ResDialog.showDialogCustomPane(dialog, view.getRoot());
    }

    @FXML
    protected void mostrarBtnAlterarEndereco(MouseEvent event) {
        btnAlterarEndereco.setVisible(true);
    }

    @FXML
    protected void esconderBtnAlterarEndereco(MouseEvent event) {
        btnAlterarEndereco.setVisible(false);
    }

    @FXML
    protected void alterarLinks(ActionEvent event) {
        if (!Main.allow(UsuarioPermissaoTO.ADMINISTRACAO_ALTERAR_PERFIL_ESTABELECIMENTO)){
            Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
            return;
        }
        
        final BubbleDialog dialog = new BubbleDialog();
        SalaoAlterarDadosLinks view = new SalaoAlterarDadosLinks(salao);
        view.setAction(new AlterarCustomPanel.OnAction<SalaoTO>() {
            @Override
            public void doConfirmar(SalaoTO newValue) {
                salao = newValue;
                Preferences.savePrivado(salao);
                updateLinks();
                dialog.close();
            }

            @Override
            public void doCancelar() {
                dialog.close();
            }
        });
        ResDialog.showDialogCustomPane(dialog, view.getRoot());
    }

    @FXML
    protected void mostrarBtnAlterarLinks(MouseEvent event) {
        btnAlterarLinks.setVisible(true);
    }

    @FXML
    protected void esconderBtnAlterarLinks(MouseEvent event) {
        btnAlterarLinks.setVisible(false);
    }
}
