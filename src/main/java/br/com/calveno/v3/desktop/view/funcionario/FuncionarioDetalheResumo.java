/*
 * JavaFX controller for an employee summary panel; the constructor loads the FXML layout and
 * builds the category circle and the top-3 view. setData starts a GetFuncionario task on a new
 * thread, which loads statistics and reloads the employee by id, then fills the header, the
 * ranking and counts, and a top-3 list that rotates between packages, services and products
 * through chained fade transitions. Name and photo edits run their own tasks and report the
 * changed employee to the optional OnAction listener. onShow, onPause and onClosed let the host
 * drive the animation and cancel a pending search.
 */
package br.com.calveno.v3.desktop.view.funcionario;

import br.com.calveno.v3.desktop.modelo.EstatisticoFuncionario;
import br.com.calveno.v3.desktop.modelo.Funcionario;
import br.com.calveno.v3.desktop.modelo.to.FotoTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.modelo.top.FuncionarioTOP;
import br.com.calveno.v3.desktop.modelo.tos.FuncionarioTOS;
import br.com.calveno.v3.desktop.modelo.tos.FuncionarioTopPacotesTOS;
import br.com.calveno.v3.desktop.modelo.tos.FuncionarioTopProdutosTOS;
import br.com.calveno.v3.desktop.modelo.tos.FuncionarioTopServicosTOS;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.obj.FotoUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResCategoriaServico;
import br.com.calveno.v3.desktop.res.ResRanking;
import br.com.calveno.v3.desktop.res.ResSituacaoFuncionario;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.Mask;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.agenda.AgendaPesquisar;
import br.com.calveno.v3.desktop.view.dialog.AlterarTextfield;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.main.MainLoggedViewFactory;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.DrawerPacoteWithCount;
import br.com.calveno.v3.desktop.view.utils.DrawerProdutoWithCount;
import br.com.calveno.v3.desktop.view.utils.DrawerServicoWithCount;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.ImagePerfilPessoaSquare;
import br.com.calveno.v3.desktop.view.utils.ParentUtils;
import br.com.calveno.v3.desktop.view.utils.Toast;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;

import java.awt.Dimension;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javafx.animation.FadeTransition;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextFlow;
import javafx.util.Duration;

import jfxtras.scene.layout.CircularPane;

public class FuncionarioDetalheResumo {

    @FXML
    private StackPane panelProgress;
    @FXML
    private StackPane panelFotoPerfil;
    @FXML
    private Label txtNome;
    @FXML
    private VBox panelInfo1;
    @FXML
    private StackPane panelInfo2;
    @FXML
    private Label txtAreaAtuacao;

    /**
     * Not injected from FXML; the constructor creates it and adds it to panelInfo2, so it exists
     * from construction on.
     */
    private CircularPane panelCategorias;
    @FXML
    private Label txtMes;
    @FXML
    private ImageView imgPosicao;
    @FXML
    private Label txtPosicao;
    @FXML
    private VBox panelInfoResumo;
    @FXML
    private StackPane panelTop3;

    /**
     * Holds the rotating top-3 list; its root is the node the fade transitions animate.
     */
    private FuncionarioDetalheResumoTop viewTop;

    /**
     * Shared by every inner task: GetFuncionario replaces it with the freshly loaded record, and
     * the edit tasks change its fields from their background threads.
     */
    private FuncionarioTO funcionario;
    private Parent root;
    /**
     * Latest search started by setData; setData and onClosed flag it so its late results are
     * ignored.
     */
    private GetFuncionario taskPesquisa;

    /**
     * Puts the uploaded photo on the shared employee and saves it; on success tells the listener
     * and forces the agenda search view to refresh its statics.
     */
    class AlterandoFoto extends Task<Boolean> {

        private FotoTO foto;

        public AlterandoFoto(FotoTO foto) {
            this.foto = foto;
        }

        @Override
        protected Boolean call() throws Exception {
            Funcionario dao = new Funcionario();
            // The photo is set before the save, so the failure report below reads the new photo's
            // id from the employee.
            funcionario.setFotoPerfil(foto);
            return dao.alterarFoto(funcionario);
        }

        @Override
        protected void succeeded() {
            super.succeeded();
            if (onAction != null) {
                onAction.onUpdate(funcionario);
            }
            MainLoggedViewFactory.forceUpdateStatics(AgendaPesquisar.class);
        }

        @Override
        protected void failed() {
            super.failed();
            ExceptionView.relatar(getException(),
                    FuncionarioDetalheResumo.class.getName(),
                    "Alterou a foto de um funcionario.",
                    new StringBuilder("Funcionario ")
                    .append(funcionario.getId())
                    .append(" /// ")
                    .append("Nova foto: ")
                    .append(funcionario.getFotoPerfil().getId())
                    .toString());
        }
    }

    /**
     * Sets and saves the new name; it has no success handler, because alterarNome's doConfirmar
     * updates the label and the listener.
     */
    class AlterandoNome extends Task<Boolean> {

        private String nome;

        public AlterandoNome(String nome) {
            this.nome = nome;
        }

        @Override
        protected Boolean call() throws Exception {
            Funcionario dao = new Funcionario();
            funcionario.setNome(nome);
            return dao.alterarNome(funcionario);
        }

        @Override
        protected void failed() {
            super.failed();
            ExceptionView.relatar(getException(),
                    FuncionarioDetalheResumo.class.getName(),
                    "Alterou o nome de um funcionario.",
                    new StringBuilder("Funcionario ")
                    .append(funcionario.getId())
                    .append(" /// ")
                    .append("Novo nome: ")
                    .append(funcionario.getNome())
                    .toString());
        }
    }

    /**
     * Loads the service category names of the current employee and adds one 30-pixel icon per name
     * to the circular pane, which updateResumoCabecalho has already cleared.
     */
    class BuscandoCategorias extends Task<ArrayList<String>> {

        @Override
        protected ArrayList<String> call() throws Exception {
            Funcionario dao = new Funcionario();
            return dao.getCategoriasServico(funcionario);
        }

        @Override
        protected void succeeded() {
            super.succeeded();
            ArrayList<String> result = getValue();
            // A null result leaves the label's visibility as it was and adds no icons.
            if (result == null) {
                return;
            }
            if (result.isEmpty()) {
                txtAreaAtuacao.setVisible(false);
            } else {
                txtAreaAtuacao.setVisible(true);
            }
            for (String categoria : result) {
                ImageView imgCategoria = new ImageView();
                imgCategoria.setImage(ResCategoriaServico.getImage(categoria, 30));
                panelCategorias.getChildren().add(imgCategoria);
            }
        }

        @Override
        protected void failed() {
            super.failed();
            // On failure the area label is hidden so no caption stands over an empty circle.
            txtAreaAtuacao.setVisible(false);
            ExceptionView.relatar(getException(), FuncionarioDetalheResumo.class.getName());
        }
    }

    /**
     * Background load for setData; the constructor runs on the caller's thread and shows the
     * progress pane before the thread starts.
     */
    class GetFuncionario extends Task<ArrayList<FuncionarioTO>> {

        /**
         * Checked in succeeded and failed so a search superseded by a newer setData or ended by
         * onClosed never writes to the panel, alongside Task.cancel().
         */
        public boolean cancel = false;
        FuncionarioTOS dadosResumo;

        public GetFuncionario() {
            panelProgress.setVisible(true);
        }

        @Override
        protected ArrayList<FuncionarioTO> call() throws Exception {
            //estatistico
            EstatisticoFuncionario daoEstatistico = new EstatisticoFuncionario();
            // Written on the worker thread and read in succeeded; it may be null, which the
            // handlers below allow for.
            dadosResumo = daoEstatistico.getResumo(funcionario);
            //pesquisa
            FuncionarioTOP pesquisa = new FuncionarioTOP();
            pesquisa.setId(funcionario.getId());
            Funcionario dao = new Funcionario();
            // Searches by id only, so at most the first match is used.
            return dao.pesquisar(pesquisa);
        }

        @Override
        protected void succeeded() {
            super.succeeded();
            if (cancel) {
                return;
            }
            panelProgress.setVisible(false);
            ArrayList<FuncionarioTO> result = getValue();
            // With a null or empty result the employee passed to setData stays in use and the
            // header is still drawn from it.
            if (result != null && !result.isEmpty()) {
                funcionario = result.get(0);
            }
            updateResumoCabecalho();
            updateResumoEstatistico(dadosResumo);
            // updateResumoEstatistico checks for null itself, but updateTop3 reads the lists
            // directly, so it needs this guard.
            if (dadosResumo != null) {
                updateTop3(dadosResumo);
            }
        }

        @Override
        protected void failed() {
            super.failed();
            if (cancel) {
                return;
            }
            panelProgress.setVisible(false);
            ExceptionView.relatar(getException(), FuncionarioDetalheResumo.class.getName());
        }
    }

    /**
     * Called with the shared employee after a name or photo change so the owner can refresh its
     * own copy.
     */
    public interface OnAction {

        void onUpdate(FuncionarioTO funcionario);
    }

    public FuncionarioDetalheResumo() {
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("funcionario/funcionario_detalhe_resumo.fxml");
        fxmlLoader.setController(this);
        try {
            root = (Parent) fxmlLoader.load();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        loadStylesheet();
        panelProgress.setVisible(false);
        viewTop = new FuncionarioDetalheResumoTop();
        panelTop3.getChildren().add(viewTop.getRoot());
        panelCategorias = new CircularPane();
        panelCategorias.setAnimationDuration(Duration.millis(500));
        panelCategorias.setGap(5.0);
        // A 360-degree arc lays the category icons around a full circle, 5 pixels apart, animating
        // over 500 ms.
        panelCategorias.setArc(360.0);
        panelInfo2.getChildren().add(panelCategorias);
    }

    private void loadStylesheet() {
        Res.addStylesheet(root, "view_detalhe.css");
    }

    public Parent getRoot() {
        return root;
    }

    /**
     * A null employee is stored but starts no search, so the panel keeps what it showed before.
     * Otherwise any earlier search is flagged and cancelled before the new one starts.
     */
    public void setData(final FuncionarioTO funcionario) {
        this.funcionario = funcionario;
        if (BHObjectUtils.isNull(this.funcionario)) {
            return;
        }
        if (taskPesquisa != null) {
            taskPesquisa.cancel = true;
            taskPesquisa.cancel();
        }
        taskPesquisa = new GetFuncionario();
        Thread th = new Thread(taskPesquisa);
        th.start();
    }

    /**
     * Rebuilds the header from the current employee; each panel it fills is cleared first so
     * repeated loads do not stack entries.
     */
    private void updateResumoCabecalho() {
        txtNome.setText(funcionario.getNome());
        //foto perfil
        ImagePerfilPessoaSquare fotoPerfil = new ImagePerfilPessoaSquare(
                FotoUtils.get250x110(funcionario.getFotoPerfil()),
                new Dimension(250, 110),
                Main.allow(UsuarioPermissaoTO.FUNCIONARIO_ALTERAR));
        // The photo widget is editable only when the user holds FUNCIONARIO_ALTERAR; an upload
        // saves through AlterandoFoto on its own thread.
        fotoPerfil.setAction(new ImagePerfilPessoaSquare.OnAction() {
            @Override
            public void uploadFoto(FotoTO foto) {
                AlterandoFoto task = new AlterandoFoto(foto);
                Thread th = new Thread(task);
                th.start();
            }
        });
        panelFotoPerfil.getChildren().clear();
        panelFotoPerfil.getChildren().add(fotoPerfil.getPageContent());
        panelInfo1.getChildren().clear();
        // Emptied here and refilled asynchronously by the BuscandoCategorias task started at the
        // end of this method.
        panelCategorias.getChildren().clear();
        if (!TextUtils.isEmpty(funcionario.getSituacao())) {
            addInfo(getLabel(funcionario.getSituacao()));
        }
        String aniversario = Mask.getAniversario(funcionario);
        if (!TextUtils.isEmpty(aniversario)) {
            addAniversarioInfo(aniversario);
        }
        if (!TextUtils.isEmpty(funcionario.getNomeExterno())) {
            addInfo(getLabel(Res.getString("visualizado_externamente_como_x", funcionario.getNomeExterno())));
        }
        //faz parte da equipe desde
        if (funcionario.getDataAdmissao() != null) {
            if (ResSituacaoFuncionario.isAtivo(funcionario.getSituacao())) {
                addInfo(getLabel(Res.getString("faz_parte_equipe_desde",
                        DataHoraUtils.dateToString(funcionario.getDataAdmissao(), "MMM yyyy"))));
            } else {
                addInfo(getLabel(Res.getString("nao_faz_parte_equipe")));
            }
        }
        //experiencia
        if (!TextUtils.isEmpty(funcionario.getExperiencia())) {
            addInfo(getLabel(Res.getString("experiencia_x", funcionario.getExperiencia())));
        }
        //habilidades
        if (!TextUtils.isEmpty(funcionario.getHabilidades())) {
            addInfo(getLabel(Res.getString("sabe_fazer_x", funcionario.getHabilidades())));
        }
        //categorias
        BuscandoCategorias task = new BuscandoCategorias();
        Thread th = new Thread(task);
        th.start();
    }

    /**
     * Accepts a five-character day/month or a ten-character full date; other lengths, or text that
     * fails to parse, fall back to the plain line with the raw text. The date is moved into the
     * current year, then tested for today, a later day this week, and a later day this month, in
     * that order.
     */
    public void addAniversarioInfo(String diaMesAniversario) {
        Calendar hoje = Calendar.getInstance();
        Calendar aniversario = Calendar.getInstance();
        Date dateAniversario = null;
        if (diaMesAniversario.length() == 5) {
            dateAniversario = DataHoraUtils.stringToDate(diaMesAniversario, "dd/MM");
        } else if (diaMesAniversario.length() == 10) {
            dateAniversario = DataHoraUtils.stringToDate(diaMesAniversario);
        }
        if (dateAniversario != null) {
            aniversario.setTime(dateAniversario);
            // Moving the date into this year makes a full date with a birth year comparable by
            // DAY_OF_YEAR and WEEK_OF_YEAR with today.
            aniversario.set(Calendar.YEAR, hoje.get(Calendar.YEAR));
        } else {
            aniversario = null;
        }
        if (aniversario == null) {
            //invalido
            addInfo(getLabel(Res.getString("faz_aniversario_dia_x",
                    diaMesAniversario)));
        } else if (hoje.get(Calendar.DAY_OF_YEAR) == aniversario.get(Calendar.DAY_OF_YEAR)) {
            TextFlow flow = new TextFlow();
            ImageView cake = new ImageView(Res.getClasspathImage("ic_aniversario_blue_dark20x20x.png"));
            Label label = getLabel(Res.getString("faz_aniversario_hoje"));
            Hyperlink link = new Hyperlink(Res.getString("dar_parabens"));
            flow.getChildren().addAll(cake, label, link);
            addInfo(flow);
        } else if (hoje.get(Calendar.WEEK_OF_YEAR) == aniversario.get(Calendar.WEEK_OF_YEAR)
                && hoje.get(Calendar.DAY_OF_YEAR) < aniversario.get(Calendar.DAY_OF_YEAR)) {
            //essa semana
            addInfo(getLabel(Res.getString("faz_aniversario_essa_semana_dia_x",
                    diaMesAniversario)));
        } else if (hoje.get(Calendar.MONTH) == aniversario.get(Calendar.MONTH)
                && hoje.get(Calendar.DAY_OF_YEAR) < aniversario.get(Calendar.DAY_OF_YEAR)) {
            //esse mes
            addInfo(getLabel(Res.getString("faz_aniversario_esse_mes_dia_x",
                    diaMesAniversario)));
        } else {
            addInfo(getLabel(Res.getString("faz_aniversario_dia_x",
                    diaMesAniversario)));
        }
    }

    private Label getLabel(String value) {
        Label label = new Label(value);
        label.setWrapText(true);
        return label;
    }

    private void addInfo(Node node) {
        panelInfo1.getChildren().add(node);
    }

    //ranking e resumo
    private void updateResumoEstatistico(FuncionarioTOS dadosResumo) {
        if (dadosResumo == null) {
            return;
        }
        // The caption shows the current month, not a month taken from the data.
        txtMes.setText(DataHoraUtils.dateToString(DataHoraUtils.getCurDate(), "MMMM 'de' yyyy"));
        int posicao = dadosResumo.getPosicao();
        txtPosicao.setText(new StringBuilder().append(posicao).append("º").toString());
        imgPosicao.setImage(ResRanking.getPosicaoImage(posicao));
        if (posicao == 1) {
            ParentUtils.addStyle(txtPosicao, "text-gold");
            ParentUtils.removeStyle(txtPosicao, "text-silver");
            ParentUtils.removeStyle(txtPosicao, "text-bronze");
        } else if (posicao == 2) {
            ParentUtils.removeStyle(txtPosicao, "text-gold");
            ParentUtils.addStyle(txtPosicao, "text-silver");
            ParentUtils.removeStyle(txtPosicao, "text-bronze");
        } else if (posicao == 3) {
            ParentUtils.removeStyle(txtPosicao, "text-gold");
            ParentUtils.removeStyle(txtPosicao, "text-silver");
            ParentUtils.addStyle(txtPosicao, "text-bronze");
        } else {
            ParentUtils.removeStyle(txtPosicao, "text-gold");
            ParentUtils.removeStyle(txtPosicao, "text-silver");
            ParentUtils.removeStyle(txtPosicao, "text-bronze");
        }
        //resumo detalhado
        panelInfoResumo.getChildren().clear();
        if (dadosResumo.getQuantidadeServicos() > 0) {
            addInfoResumo(getLabelResumo(Res.getString("x_servicos_realizados",
                    NumberUtils.integerToString(dadosResumo.getQuantidadeServicos()))));
        }
        if (dadosResumo.getQuantidadePacotes() > 0) {
            addInfoResumo(getLabelResumo(Res.getString("x_pacotes_vendidos",
                    NumberUtils.integerToString(dadosResumo.getQuantidadePacotes()))));
        }
        if (dadosResumo.getQuantidadeProdutos() > 0) {
            addInfoResumo(getLabelResumo(Res.getString("x_produtos_vendidos",
                    NumberUtils.integerToString(dadosResumo.getQuantidadeProdutos()))));
        }
    }

    private void addInfoResumo(Node node) {
        panelInfoResumo.getChildren().add(node);
    }

    private Label getLabelResumo(String value) {
        Label label = new Label(value);
        label.setStyle("-fx-font-size:1.2em");
        label.setWrapText(true);
        return label;
    }

    //top3
    private void updateTop3(FuncionarioTOS tos) {
        if ((tos.getTopServicos() != null && tos.getTopServicos().size() > 0)
                || (tos.getTopPacotes() != null && tos.getTopPacotes().size() > 0)
                || (tos.getTopProdutos() != null && tos.getTopProdutos().size() > 0)) {
            changeContentTop(tos);
            createAnimationTop(tos);
        } else {
            // An employee with no top list must not keep the previous employee's list rotating.
            stopAnimationTop();
            viewTop.setTop("");
            viewTop.clearItens();
        }
    }
    /**
     * viewDefault holds the category last shown, -1 meaning none yet; it is a field, so the next
     * employee's rotation continues from where the last one stopped.
     */
    final int pacote = 0, servico = 1, produto = 2;
    int viewDefault = -1;

    /**
     * Transitions of the running rotation; stopAnimationTop nulls them, which is how onShow and
     * onPause see that no loop is active.
     */
    FadeTransition fadePanelOut;
    FadeTransition fadePanelIn;

    /**
     * One cycle: wait 3 s, fade out over 1 s, switch to the next category, fade in over 1 s, then
     * call this method again for a new cycle, about 5 s each. The calls are chained through finish
     * handlers, so the stack does not grow.
     */
    private void createAnimationTop(final FuncionarioTOS tos) {
        if (fadePanelOut != null) {
            fadePanelOut.stop();
        }
        // A fade-in still running would restart the loop with the list it was given.
        if (fadePanelIn != null) {
            fadePanelIn.stop();
        }
        // An earlier loop stopped mid-fade could leave the view partly transparent, so each cycle
        // starts fully visible.
        viewTop.getRoot().setOpacity(1);
        fadePanelOut = new FadeTransition(Duration.millis(1000), viewTop.getRoot());
        fadePanelOut.setFromValue(1.0);
        fadePanelOut.setToValue(0.0);
        fadePanelOut.setDelay(Duration.seconds(3));
        EventHandler<ActionEvent> onFinishedOut = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                viewTop.getRoot().setOpacity(0);
                // The content switch happens at zero opacity, so the change is never seen
                // half-drawn.
                changeContentTop(tos);
                fadePanelIn = new FadeTransition(Duration.millis(1000), viewTop.getRoot());
                fadePanelIn.setFromValue(0.0);
                fadePanelIn.setToValue(1.0);
                EventHandler<ActionEvent> onFinishedIn = new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent t) {
                        viewTop.getRoot().setOpacity(1);
                        createAnimationTop(tos);
                    }
                };
                fadePanelIn.setOnFinished(onFinishedIn);
                fadePanelIn.play();
            }
        };
        fadePanelOut.setOnFinished(onFinishedOut);
        fadePanelOut.play();
    }

    /**
     * Plays the fade-out again after a pause; with no loop running it does nothing.
     */
    public void onShow() {
        if (fadePanelOut != null) {
            fadePanelOut.play();
        }
    }

    /**
     * Pausing the fade-out also holds its 3-second delay, freezing the rotation while the panel is
     * hidden.
     */
    public void onPause() {
        if (fadePanelOut != null) {
            fadePanelOut.pause();
        }
    }

    /**
     * Only a search still running is flagged and cancelled; the top-3 loop is stopped in any case.
     */
    public void onClosed() {
        if (taskPesquisa != null && taskPesquisa.isRunning()) {
            taskPesquisa.cancel = true;
            taskPesquisa.cancel();
        }
        stopAnimationTop();
    }

    /** Stops the top-3 loop and nulls it, so a later onShow cannot restart it. */
    private void stopAnimationTop() {
        if (fadePanelOut != null) {
            fadePanelOut.stop();
            fadePanelOut = null;
        }
        if (fadePanelIn != null) {
            fadePanelIn.stop();
            fadePanelIn = null;
        }
    }

    /**
     * Moves through the categories in the order packages, services, products, then back to
     * packages: with viewDefault at -1 and a non-empty package list, this call shows packages and
     * the next shows services. A category whose list is empty is skipped by calling this method
     * again with the advanced viewDefault.
     */
    public void changeContentTop(FuncionarioTOS tos) {
        viewTop.clearItens();
        //pacote
        if (viewDefault < 0 || viewDefault == produto) {
            viewDefault = pacote;
            if (tos.getTopPacotes() != null && tos.getTopPacotes().size() > 0) {
                viewTop.setTop(Res.getString("top_pacote_funcionario"));
                for (FuncionarioTopPacotesTOS func : tos.getTopPacotes()) {
                    DrawerPacoteWithCount viewItem = new DrawerPacoteWithCount();
                    DrawerPacoteWithCount.DrawerPacoteWithCountView drawer = new DrawerPacoteWithCount.DrawerPacoteWithCountView();
                    drawer.pacote = func.getPacote();
                    drawer.count = func.getValue();
                    viewItem.setData(drawer);
                    viewTop.addItem(viewItem.getRoot());
                }
                return;
            } else {
                changeContentTop(tos);
            }
        }
        //servico
        if (viewDefault == pacote) {
            viewDefault = servico;
            if (tos.getTopServicos() != null && tos.getTopServicos().size() > 0) {
                viewTop.setTop(Res.getString("top_servico_funcionario"));
                for (FuncionarioTopServicosTOS serv : tos.getTopServicos()) {
                    DrawerServicoWithCount viewItem = new DrawerServicoWithCount();
                    DrawerServicoWithCount.DrawerServicoWithCountView drawer = new DrawerServicoWithCount.DrawerServicoWithCountView();
                    drawer.servico = serv.getServico();
                    drawer.count = serv.getValue();
                    viewItem.setData(drawer);
                    viewTop.addItem(viewItem.getRoot());
                }
                return;
            } else {
                changeContentTop(tos);
            }
        }
        //produto
        if (viewDefault == servico) {
            viewDefault = produto;
            if (tos.getTopProdutos() != null && tos.getTopProdutos().size() > 0) {
                viewTop.setTop(Res.getString("top_produto_funcionario"));
                for (FuncionarioTopProdutosTOS serv : tos.getTopProdutos()) {
                    DrawerProdutoWithCount viewItem = new DrawerProdutoWithCount();
                    DrawerProdutoWithCount.DrawerProdutoWithCountView drawer = new DrawerProdutoWithCount.DrawerProdutoWithCountView();
                    drawer.produto = serv.getProduto();
                    drawer.count = serv.getValue();
                    viewItem.setData(drawer);
                    viewTop.addItem(viewItem.getRoot());
                }
                return;
            }
        }
    }

    /**
     * Editing the name needs FUNCIONARIO_ALTERAR; without it a short toast is shown and no dialog
     * opens.
     */
    @FXML
    protected void alterarNome(MouseEvent event) {
        if (!Main.allow(UsuarioPermissaoTO.FUNCIONARIO_ALTERAR)) {
            Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
            return;
        }
        final BubbleDialog dialog = new BubbleDialog();
        AlterarTextfield view = new AlterarTextfield(Res.getString("dialog_alterar_funcionario_nome"), funcionario.getNome());
        // The field is capped at 150 characters and must not be empty before confirmation is
        // allowed.
        MaskFieldUtil.maxField(view.getWeak(), view.getTextfield(), 150);
        //validations
        view.getValidationSupport().registerValidator(ErrorValidatorFactory.newEmptyTextField(view.getTextfield(),
                Res.getString("campo_obrigatorio_funcionario_nome")));
        view.setAction(new AlterarTextfield.OnAction() {
            @Override
            public Task<?> onConfirmar(String newValue) {
                // The dialog runs the returned AlterandoNome task with the confirmed text, which
                // changes and saves the shared employee.
                return new AlterandoNome(newValue);
            }

            @Override
            public void doConfirmar(String newValue) {
                // Updates the label directly rather than rebuilding the header, then notifies the
                // listener and refreshes the agenda search statics before closing.
                txtNome.setText(newValue);
                //fui modificado, avise o object que fui modificado!!!!!
                if (onAction != null) {
                    onAction.onUpdate(funcionario);
                }
                //update statics
                MainLoggedViewFactory.forceUpdateStatics(AgendaPesquisar.class);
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
     * Optional; every caller checks it for null, so the panel works without a listener.
     */
    private OnAction onAction;

    public void setOnAction(OnAction onAction) {
        this.onAction = onAction;
    }
}
