/*
 * Controller for a supplier detail view. The constructor loads the FXML with this object as
 * controller, and setData then fills the labels, contact lists, map and activity fields from a
 * FornecedorTO. The `fornecedor` field is the shared state. The edit dialogs replace it, and the
 * contact-add dialogs append to its lists. Every handler that changes data first checks the
 * FORNECEDOR_ALTERAR permission. A removed phone or email row leaves the panel at once, while a
 * background Task is handed to MainLogged together with a callback that reinserts the row.
 */
package br.com.calveno.v3.desktop.view.fornecedor;

import br.com.calveno.v3.desktop.modelo.Fornecedor;
import br.com.calveno.v3.desktop.modelo.to.ContatoEmailTO;
import br.com.calveno.v3.desktop.modelo.to.ContatoTelefoneTO;
import br.com.calveno.v3.desktop.modelo.to.FornecedorTO;
import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.MapsUtils;
import br.com.calveno.v3.desktop.utils.Mask;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.cliente.ClienteDetalheSobre;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.main.MainLogged;
import br.com.calveno.v3.desktop.view.main.MainLoggedProcess;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ContatoEmailView;
import br.com.calveno.v3.desktop.view.utils.ContatoTelefoneView;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.QuickLink;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.io.IOException;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.web.WebView;

/**
 * Holds one supplier at a time. setData must run before the button and link handlers, because they
 * read `fornecedor` without a null check.
 */
public class FornecedorDetalheSobre {

    /**
     * Starts as whatever setData received. Each edit dialog's confirm replaces it with the object
     * that dialog returns, so later handlers and dialogs work on the newest copy.
     */
    private FornecedorTO fornecedor;

    /**
     * Caption beside the document number. updateDadosSobre switches its text between the generic,
     * CPF and CNPJ resource strings.
     */
    @FXML
    private Label lblCpfCnpj;
    @FXML
    private Label txtCpfCnpj;
    @FXML
    private Label txtInscricaoEstadual;
    @FXML
    private Label txtNomeFantasia;
    @FXML
    private Label txtRazaoSocial;
    @FXML
    private Label txtContato;
    /**
     * txtSite and btnSite share one spot. updateDadosSobre shows the plain label when there is no
     * site, and the hyperlink when there is one.
     */
    @FXML
    private Label txtSite;
    @FXML
    private Hyperlink btnSite;
    @FXML
    private Label txtObservacao;

    @FXML
    private VBox panelTelefone;
    @FXML
    private VBox panelEmail;

    @FXML
    private Label txtEndereco;
    @FXML
    private WebView imgMapStatic;

    @FXML
    private Label txtTipo;
    @FXML
    private Label txtRamoAtividade;
    @FXML
    private Label txtMarcas;

    /**
     * Loaded once in the constructor and returned by getRoot for the caller to place in a scene.
     */
    private Parent root;

    /**
     * Optional listener. Each edit confirm checks it for null before calling it.
     */
    private OnAction onAction;
    @FXML
    private Button btnAlterarDadosSobre;
    @FXML
    private Button btnAlterarEndereco;
    @FXML
    private Button btnAlterarDadosRamoAtividade;

    /**
     * Called after an edit dialog confirms, with the replacement supplier object. Contact
     * additions and removals do not call it.
     */
    public interface OnAction {
        public void onUpdate(FornecedorTO fornecedor);
    }

    public FornecedorDetalheSobre() {
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("fornecedor/fornecedor_detalhe_sobre.fxml");
        fxmlLoader.setController(this);
        try {
            root = (Parent) fxmlLoader.load();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        loadStylesheet();
        init();
    }

    private void loadStylesheet() {
        Res.addStylesheet(root, "view_detalhe.css");
    }

    /**
     * The three edit buttons start hidden. The mostrar/esconder handlers below toggle them.
     */
    private void init() {
        btnAlterarDadosSobre.setVisible(false);
        btnAlterarEndereco.setVisible(false);
        btnAlterarDadosRamoAtividade.setVisible(false);
    }

    /**
     * Lifecycle hooks with empty bodies; calling them changes nothing.
     */
    public void onShow() {

    }

    public void onPause() {

    }

    public void onClosed() {

    }

    public Parent getRoot() {
        return root;
    }

    /**
     * A null argument is stored, and the labels keep whatever they showed before. A non-null
     * argument refreshes all four sections.
     */
    public void setData(FornecedorTO fornecedor) {
        this.fornecedor = fornecedor;
        if (this.fornecedor != null) {
            updateDadosSobre();
            updateDadosContato();
            updateDadosEndereco();
            updateDadosRamoAtividade();
        }
    }

    /**
     * Every field is first reset to the "nao_cadastrado" placeholder with the empty style, and
     * only fields with a value are then overwritten. A value that an edit has cleared therefore
     * goes back to the placeholder instead of keeping the old text.
     */
    private void updateDadosSobre() {
        lblCpfCnpj.setText(Res.getString("cpf_cnpj"));
        setTextFieldToEmpty(txtCpfCnpj, Res.getString("nao_cadastrado"));
        setTextFieldToEmpty(txtInscricaoEstadual, Res.getString("nao_cadastrado"));
        setTextFieldToEmpty(txtNomeFantasia, Res.getString("nao_cadastrado"));
        setTextFieldToEmpty(txtRazaoSocial, Res.getString("nao_cadastrado"));
        setTextFieldToEmpty(txtContato, Res.getString("nao_cadastrado"));
        txtSite.setVisible(true);
        btnSite.setVisible(false);
        setTextFieldToEmpty(txtObservacao, Res.getString("nao_cadastrado"));

        String cpfCnpj = TextUtils.justNumbers(fornecedor.getCpfCnpj());
        // When justNumbers yields nothing, the generic caption and the placeholder set above
        // remain.
        if (!TextUtils.isEmpty(cpfCnpj)) {
            // Goes by the number of digits: up to 11 gets the CPF pattern (11 '#'), more gets the
            // CNPJ pattern (14 '#').
            if (cpfCnpj.length() <= 11) {
                lblCpfCnpj.setText(Res.getString("cpf"));
                setTextField(txtCpfCnpj, Mask.toMask("###.###.###-##", cpfCnpj));
            } else {
                lblCpfCnpj.setText(Res.getString("cnpj"));
                setTextField(txtCpfCnpj, Mask.toMask("##.###.###/####-##", cpfCnpj));
            }
        }

        String insricaoEstadual = fornecedor.getInscricaoEstadual();
        if (!TextUtils.isEmpty(insricaoEstadual)) {
            setTextField(txtInscricaoEstadual, insricaoEstadual);
        }

        String nomeFantasia = fornecedor.getNomeFantasia();
        if (!TextUtils.isEmpty(nomeFantasia)) {
            setTextField(txtNomeFantasia, nomeFantasia);
        }

        String razaoSocial = fornecedor.getRazaoSocial();
        if (!TextUtils.isEmpty(razaoSocial)) {
            setTextField(txtRazaoSocial, razaoSocial);
        }

        String contato = fornecedor.getContato();
        if (!TextUtils.isEmpty(contato)) {
            setTextField(txtContato, contato);
        }

        // goToSite later opens fornecedor.getSite() rather than the link text; right after this
        // block the two hold the same string.
        String site = fornecedor.getSite();
        if (!TextUtils.isEmpty(site)) {
            btnSite.setText(site);
            btnSite.setVisible(true);
            txtSite.setVisible(false);
        }

        String observacao = fornecedor.getObservacao();
        if (!TextUtils.isEmpty(observacao)) {
            setTextField(txtObservacao, observacao);
        }
    }

    /**
     * The two style classes are swapped so a label does not carry both. The text is set last.
     */
    private void setTextFieldToEmpty(Label field, String value) {
        field.getStyleClass().removeAll("dinamic");
        field.getStyleClass().add("dinamic-empty");
        field.setText(value);
    }

    /**
     * Mirror of setTextFieldToEmpty, marking the label as holding real data.
     */
    private void setTextField(Label field, String value) {
        field.getStyleClass().removeAll("dinamic-empty");
        field.getStyleClass().add("dinamic");
        field.setText(value);
    }

    @FXML
    protected void goToSite(ActionEvent event) {
        QuickLink.callBrowser(fornecedor.getSite());
    }

    /**
     * Both panels are cleared first, so repeated calls rebuild the lists instead of appending
     * duplicates. A null or empty list gets a centered placeholder label instead of rows.
     */
    private void updateDadosContato() {
        panelTelefone.getChildren().clear();
        panelEmail.getChildren().clear();

        // Only the first row gets the icon flag. With three phones, the first is added with true
        // and the next two with false.
        boolean exibirImgTel = true;
        if (fornecedor.getTelefones() != null && fornecedor.getTelefones().size() > 0) {
            for (ContatoTelefoneTO contato : fornecedor.getTelefones()) {
                addTelefoneView(contato, exibirImgTel);
                exibirImgTel = false;
            }
        } else {
            HBox contTxtNaoPossui = new HBox();
            contTxtNaoPossui.setAlignment(Pos.CENTER);
            Label txtNaoPossui = new Label();
            txtNaoPossui.setText(Res.getString("nao_possui_telefone"));
            txtNaoPossui.getStyleClass().add("dinamic-empty");
            contTxtNaoPossui.getChildren().add(txtNaoPossui);
            panelTelefone.getChildren().add(contTxtNaoPossui);
        }

        boolean exibirImgEmail = true;
        if (fornecedor.getEmails() != null && fornecedor.getEmails().size() > 0) {
            for (ContatoEmailTO contato : fornecedor.getEmails()) {
                addEmailView(contato, exibirImgEmail);
                exibirImgEmail = false;
            }
        } else {
            HBox contTxtNaoPossui = new HBox();
            contTxtNaoPossui.setAlignment(Pos.CENTER);
            Label txtNaoPossui = new Label();
            txtNaoPossui.setText(Res.getString("nao_possui_email"));
            txtNaoPossui.getStyleClass().add("dinamic-empty");
            contTxtNaoPossui.getChildren().add(txtNaoPossui);
            panelEmail.getChildren().add(contTxtNaoPossui);
        }
    }

    /**
     * Builds one phone row and appends it. Its remove handler records the row's position and takes
     * it out of the panel straight away. The handler then hands a RemovendoTelefone task to
     * MainLogged with a callback that puts the row back. The supplier's telefones list is not
     * changed here.
     */
    private void addTelefoneView(ContatoTelefoneTO contato, boolean exibirImgTel) {
        ContatoTelefoneView view = new ContatoTelefoneView(contato, exibirImgTel);
        view.setOnAction(new ContatoTelefoneView.OnAction() {
            @Override
            public void onRemove(ContatoTelefoneTO dados) {
                if (Main.allow(UsuarioPermissaoTO.FORNECEDOR_ALTERAR) == false) {
                    Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The index is captured before the removal so the callback can put the row back
                // where it was.
                int indexOf = panelTelefone.getChildren().indexOf(view.getRoot());
                panelTelefone.getChildren().remove(indexOf);

                RemovendoTelefone task = new RemovendoTelefone(dados);
                MainLogged.setProcess(MainLoggedProcess.newProcess(
                        Res.getString("process_telefone_removido", contato.getTipo() + " " + contato.getNumero()),
                        task, () -> {
                            // The bound is inclusive because inserting at index == size appends.
                            // If the panel has shrunk, for example from index 2 to a size of 1,
                            // the row is appended at the end instead.
                            if (indexOf >= 0 && indexOf <= panelTelefone.getChildren().size()) {
                                panelTelefone.getChildren().add(indexOf, view.getRoot());
                            } else {
                                panelTelefone.getChildren().add(view.getRoot());
                            }
                        }));
            }
        });
        panelTelefone.getChildren().add(view.getRoot());
    }

    /**
     * Same flow as addTelefoneView, for email rows in panelEmail, with a RemovendoEmail task.
     */
    private void addEmailView(ContatoEmailTO contato, boolean exibirImgEmail) {
        ContatoEmailView view = new ContatoEmailView(contato, exibirImgEmail);
        view.setOnAction(new ContatoEmailView.OnAction() {
            @Override
            public void onRemove(ContatoEmailTO dados) {
                if (Main.allow(UsuarioPermissaoTO.FORNECEDOR_ALTERAR) == false) {
                    Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
                    return;
                }
                int indexOf = panelEmail.getChildren().indexOf(view.getRoot());
                panelEmail.getChildren().remove(indexOf);

                RemovendoEmail task = new RemovendoEmail(dados);
                MainLogged.setProcess(MainLoggedProcess.newProcess(
                        Res.getString("process_email_removido", contato.getTipo() + " " + contato.getEmail()),
                        task,

                        () -> {
                            // Inclusive bound for the same reason as the phone callback. A
                            // position beyond the current size falls back to appending.
                            if (indexOf >= 0 && indexOf <= panelEmail.getChildren().size()) {
                                panelEmail.getChildren().add(indexOf, view.getRoot());
                            } else {
                                panelEmail.getChildren().add(view.getRoot());
                            }
                        }));
            }
        });
        panelEmail.getChildren().add(view.getRoot());
    }

    /**
     * Opens the phone dialog after the permission check. A null value from confirm only closes the
     * dialog. The list size is read before the new value is added. If the supplier had no phones,
     * the panel holds only the placeholder, so it is cleared and the new row gets the icon.
     * Otherwise the row is appended without one.
     */
    @FXML
    protected void addTelefone(ActionEvent event) {
        if (Main.allow(UsuarioPermissaoTO.FORNECEDOR_ALTERAR) == false) {
            Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
            return;
        }
        BubbleDialog dialog = new BubbleDialog();
        FornecedorCadastrarTelefone view = new FornecedorCadastrarTelefone(fornecedor);
        view.setAction(new AlterarCustomPanel.OnAction<ContatoTelefoneTO>() {
            @Override
            public void doConfirmar(ContatoTelefoneTO newValue) {
                if (newValue != null) {
                    if (fornecedor.getTelefones() != null && fornecedor.getTelefones().size() > 0) {
                        addTelefoneView(newValue, false);
                    } else {
                        panelTelefone.getChildren().clear();
                        addTelefoneView(newValue, true);
                    }
                    // Added after the view so that the emptiness check above sees the list as it
                    // was before this phone.
                    fornecedor.getTelefones().add(newValue);
                }
                dialog.close();
            }

            @Override
            public void doCancelar() {
                dialog.close();
            }
        });
        ResDialog.showDialogCustomPane(dialog, view.getRoot());
    }

    /**
     * Email counterpart of addTelefone: checks the permission, opens the dialog and handles the
     * placeholder in panelEmail the same way.
     */
    @FXML
    protected void addEmail(ActionEvent event) {
        if (Main.allow(UsuarioPermissaoTO.FORNECEDOR_ALTERAR) == false) {
            Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
            return;
        }
        BubbleDialog dialog = new BubbleDialog();
        FornecedorCadastrarEmail view = new FornecedorCadastrarEmail(fornecedor);
        view.setAction(new AlterarCustomPanel.OnAction<ContatoEmailTO>() {
            @Override
            public void doConfirmar(ContatoEmailTO newValue) {
                if (newValue != null) {
                    if (fornecedor.getEmails() != null && fornecedor.getEmails().size() > 0) {
                        addEmailView(newValue, false);
                    } else {
                        panelEmail.getChildren().clear();
                        addEmailView(newValue, true);
                    }
                    // Appended last, so the emptiness check above sees the old email list.
                    fornecedor.getEmails().add(newValue);
                }
                dialog.close();
            }

            @Override
            public void doCancelar() {
                dialog.close();
            }
        });
        ResDialog.showDialogCustomPane(dialog, view.getRoot());
    }

    /**
     * Background job for one phone removal. call() runs off the FX thread and returns the Boolean
     * from Fornecedor.removerTelefone.
     */
    class RemovendoTelefone extends Task<Boolean> {
        private ContatoTelefoneTO dados;

        public RemovendoTelefone(ContatoTelefoneTO dados) {
            this.dados = dados;
        }

        @Override
        protected Boolean call() throws Exception {
            Fornecedor dao = new Fornecedor();
            return dao.removerTelefone(dados);
        }

        /**
         * JavaFX runs failed() on the FX thread. It reports the exception together with the
         * supplier id, read from the outer field at failure time, and the phone's id, type and
         * number.
         */
        @Override
        protected void failed() {
            super.failed();
            ExceptionView.relatar(getException(), ClienteDetalheSobre.class.getName(), "Removeu o telefone de um fornecedor.", "Fornecedor " + fornecedor.getId() + " /// "
                    + "Telefone " + dados.getId() + " " + "Tipo/Número " + dados.getTipo() + " " + dados.getNumero());
        }
    }

    /**
     * Background job for one email removal. call() returns the Boolean from
     * Fornecedor.removerEmail.
     */
    class RemovendoEmail extends Task<Boolean> {
        private ContatoEmailTO dados;

        public RemovendoEmail(ContatoEmailTO dados) {
            this.dados = dados;
        }

        @Override
        protected Boolean call() throws Exception {
            Fornecedor dao = new Fornecedor();
            return dao.removerEmail(dados);
        }

        /**
         * Reports the failure with the supplier id and the email's id, type and address.
         */
        @Override
        protected void failed() {
            super.failed();
            ExceptionView.relatar(getException(), ClienteDetalheSobre.class.getName(), "Removeu o email de um cliente.", "Fornecedor " + fornecedor.getId() + " /// " + "Email " + dados.getId() + " "
                    + "Tipo/Email " + dados.getTipo() + " " + dados.getEmail());
        }
    }

    /**
     * The label and the map are reset first, so a supplier without an address does not keep the
     * previous map. The map is requested only when getEndereco is non-empty.
     */
    private void updateDadosEndereco() {
        setTextFieldToEmpty(txtEndereco, Res.getString("nao_possui_endereco"));
        imgMapStatic.getEngine().load(null);

        String endereco = fornecedor.getEndereco();
        if (!TextUtils.isEmpty(endereco)) {
            setTextField(txtEndereco, endereco);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    setMapa();
                }
            }).run();
        }
    }

    /**
     * The label shows getEndereco, but the map query is built from the separate street, number,
     * district, city and state fields. The query is then passed with fixed arguments to
     * MapsUtils.getUrlStatic, and the resulting URL is loaded into the WebView.
     */
    private void setMapa() {
        String enderecoGeocodification = MapsUtils.getEnderecoToGeocodification(fornecedor.getLogradouro(), fornecedor.getNumero(), fornecedor.getBairro(), fornecedor.getCidade(), fornecedor.getUf());
        String url = MapsUtils.getUrlStatic(enderecoGeocodification, 16, 300, 160);
        imgMapStatic.getEngine().load(url);
    }

    /**
     * Same reset-then-fill pattern as updateDadosSobre, applied to type, activity and brands.
     */
    private void updateDadosRamoAtividade() {
        setTextFieldToEmpty(txtTipo, Res.getString("nao_cadastrado"));
        setTextFieldToEmpty(txtRamoAtividade, Res.getString("nao_cadastrado"));
        setTextFieldToEmpty(txtMarcas, Res.getString("nao_cadastrado"));

        String tipo = fornecedor.getTipo();
        if (!TextUtils.isEmpty(tipo)) {
            setTextField(txtTipo, tipo);
        }

        String ramoAtividade = fornecedor.getRamoAtividade();
        if (!TextUtils.isEmpty(ramoAtividade)) {
            setTextField(txtRamoAtividade, ramoAtividade);
        }

        String marcas = fornecedor.getMarcas();
        if (!TextUtils.isEmpty(marcas)) {
            setTextField(txtMarcas, marcas);
        }
    }

    /**
     * Replaces any earlier listener. Passing null stops the notifications.
     */
    public void setOnAction(OnAction onAction) {
        this.onAction = onAction;
    }

    /**
     * After the permission check, opens the "about" edit dialog. On confirm, the returned object
     * becomes the current supplier and only the about section is redrawn, before the listener is
     * told and the dialog closes. Contacts, address and activity labels keep their current
     * content.
     */
    @FXML
    protected void alterarDadosSobre(ActionEvent event) {
        if (Main.allow(UsuarioPermissaoTO.FORNECEDOR_ALTERAR) == false) {
            Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
            return;
        }
        BubbleDialog dialog = new BubbleDialog();
        FornecedorAlterarDadosSobre view = new FornecedorAlterarDadosSobre(fornecedor);
        view.setAction(new AlterarCustomPanel.OnAction<FornecedorTO>() {
            @Override
            public void doConfirmar(FornecedorTO newValue) {
                fornecedor = newValue;
                updateDadosSobre();
                if (onAction != null)
                    onAction.onUpdate(fornecedor);
                dialog.close();
            }

            @Override
            public void doCancelar() {
                dialog.close();
            }
        });
        ResDialog.showDialogCustomPane(dialog, view.getRoot());
    }

    /**
     * Hover handlers show the edit button; the matching esconder handler hides it again.
     */
    @FXML
    protected void mostrarBtnAlterarDadosSobre(MouseEvent event) {
        btnAlterarDadosSobre.setVisible(true);
    }

    @FXML
    protected void esconderBtnAlterarDadosSobre(MouseEvent event) {
        btnAlterarDadosSobre.setVisible(false);
    }

    /**
     * Same dialog flow as alterarDadosSobre, but a confirm redraws only the address label and the
     * map.
     */
    @FXML
    protected void alterarEndereco(ActionEvent event) {
        if (Main.allow(UsuarioPermissaoTO.FORNECEDOR_ALTERAR) == false) {
            Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
            return;
        }
        BubbleDialog dialog = new BubbleDialog();
        FornecedorAlterarEndereco view = new FornecedorAlterarEndereco(fornecedor);
        view.setAction(new AlterarCustomPanel.OnAction<FornecedorTO>() {
            @Override
            public void doConfirmar(FornecedorTO newValue) {
                fornecedor = newValue;
                updateDadosEndereco();
                if (onAction != null)
                    onAction.onUpdate(fornecedor);
                dialog.close();
            }

            @Override
            public void doCancelar() {
                dialog.close();
            }
        });
        ResDialog.showDialogCustomPane(dialog, view.getRoot());
    }

    /**
     * Shows the address edit button; esconderBtnAlterarEndereco hides it.
     */
    @FXML
    protected void mostrarBtnAlterarEndereco(MouseEvent event) {
        btnAlterarEndereco.setVisible(true);
    }

    @FXML
    protected void esconderBtnAlterarEndereco(MouseEvent event) {
        btnAlterarEndereco.setVisible(false);
    }

    /**
     * Same dialog flow, redrawing only the type, activity and brands labels after a confirm.
     */
    @FXML
    protected void alterarDadosRamoAtividade(ActionEvent event) {
        if (Main.allow(UsuarioPermissaoTO.FORNECEDOR_ALTERAR) == false) {
            Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
            return;
        }
        BubbleDialog dialog = new BubbleDialog();
        FornecedorAlterarDadosRamoAtividade view = new FornecedorAlterarDadosRamoAtividade(fornecedor);
        view.setAction(new AlterarCustomPanel.OnAction<FornecedorTO>() {
            @Override
            public void doConfirmar(FornecedorTO newValue) {
                fornecedor = newValue;
                updateDadosRamoAtividade();
                if (onAction != null)
                    onAction.onUpdate(fornecedor);
                dialog.close();
            }

            @Override
            public void doCancelar() {
                dialog.close();
            }
        });
        ResDialog.showDialogCustomPane(dialog, view.getRoot());
    }

    /**
     * Shows the activity edit button; the next handler hides it.
     */
    @FXML
    protected void mostrarBtnAlterarDadosRamoAtividade(MouseEvent event) {
        btnAlterarDadosRamoAtividade.setVisible(true);
    }

    @FXML
    protected void esconderBtnAlterarDadosRamoAtividade(MouseEvent event) {
        btnAlterarDadosRamoAtividade.setVisible(false);
    }


}
