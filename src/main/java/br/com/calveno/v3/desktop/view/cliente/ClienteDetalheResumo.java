/*
 * Shows a client's summary in a JavaFX view: header facts, statistics, a rotating top panel, and
 * an editable name and observation. setData stores the client and starts a GetCliente task on a
 * new thread. On the FX thread, its succeeded() swaps in the freshly loaded record and rebuilds
 * the header, statistics and top panel. The top panel cycles through employees, services and
 * payment methods with fades, driven by changeContentTop and createAnimationTop, which share
 * viewDefault and fadePanelOut. Name, observation and photo edits run as background tasks that
 * change the shared cliente and report through OnAction, while the owner calls onShow, onPause and
 * onClosed.
 */
package br.com.calveno.v3.desktop.view.cliente;

import br.com.calveno.v3.desktop.modelo.Cliente;
import br.com.calveno.v3.desktop.modelo.EstatisticoCliente;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.FotoTO;
import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.modelo.top.ClienteTOP;
import br.com.calveno.v3.desktop.modelo.tos.ClienteTOS;
import br.com.calveno.v3.desktop.modelo.tos.ClienteTopFormasPagamentoTOS;
import br.com.calveno.v3.desktop.modelo.tos.ClienteTopFuncionariosTOS;
import br.com.calveno.v3.desktop.modelo.tos.ClienteTopServicosTOS;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.obj.FotoUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResClienteComoChegou;
import br.com.calveno.v3.desktop.res.ResRanking;
import br.com.calveno.v3.desktop.res.ResSimNao;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.Mask;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.dialog.AlterarTextarea;
import br.com.calveno.v3.desktop.view.dialog.AlterarTextfield;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.DrawerFormaPagamentoWithCount;
import br.com.calveno.v3.desktop.view.utils.DrawerFuncionarioWithCount;
import br.com.calveno.v3.desktop.view.utils.DrawerServicoWithCount;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.ImagePerfilPessoaSquare;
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

import org.controlsfx.control.HyperlinkLabel;

public class ClienteDetalheResumo {

	/**
	 * Collects the event handlers registered through it, so setData can drop them with dispose()
	 * before the header is rebuilt for another client.
	 */
	private WeakAdapter weak = new WeakAdapter();
	
	@FXML private StackPane panelProgress;
	@FXML private StackPane panelFotoPerfil;
	
	@FXML private Label txtNome;
	@FXML private VBox panelInfo1;
	@FXML private VBox panelInfo2;
	@FXML private Label txtStars;
	@FXML private ImageView imgStars;
	@FXML private VBox panelInfoResumo;
	@FXML private Label txtObservacao;
	@FXML private StackPane panelTop3;
	/**
	 * Child view for the rotating top panel; it is created in the constructor and placed inside
	 * panelTop3.
	 */
	private ClienteDetalheResumoTop viewTop;

	/**
	 * Client being shown. GetCliente replaces it with the reloaded record, and each edit task
	 * changes it in place before saving.
	 */
	private ClienteTO cliente;
	private Parent root;
	/**
	 * Latest load task; setData and onClosed cancel it.
	 */
	private GetCliente taskPesquisa;
	
	/**
	 * Codes for the three top lists, used as viewDefault values in rotation order: employee,
	 * service, payment method.
	 */
	final int funcionario = 0;
	final int servico = 1;
	final int forma_pagamento = 2;
	
	/**
	 * Code of the list shown last, where -1 means none yet. setData does not reset it, so a new
	 * client's rotation carries on from the last code.
	 */
	int viewDefault = -1;
	
	/**
	 * Fade-out of the current animation cycle. createAnimationTop compares it by identity to tell
	 * whether a cycle is still current, and onClosed sets it to null.
	 */
	FadeTransition fadePanelOut; 
	
	public ClienteDetalheResumo(){
		RESUMO: {
		
			FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("cliente/cliente_detalhe_resumo.fxml");
			// Loading with this object as controller fills the @FXML fields, which the TOP_3 block
			// uses, so this must come first.
			fxmlLoader.setController(this);
			
			try {
				root = (Parent) fxmlLoader.load();
			} catch (IOException e) {
				// A missing or unreadable layout becomes an unchecked exception, so construction
				// fails instead of leaving null fields.
				throw new RuntimeException(e);
			}
			
			loadStylesheet();
		}
		
		TOP_3: {
			
			viewTop = new ClienteDetalheResumoTop();
			
			panelTop3.getChildren().add(viewTop.getRoot());
			
			//inicia invisivel o painel de progressbar
			panelProgress.setVisible(false);
		}
	}
	
	private void loadStylesheet(){
		Res.addStylesheet(root, "view_detalhe.css");
	}
	
	public Parent getRoot(){
		return root;
	}
	
	/**
	 * Does nothing for a null client. Otherwise the previous load is flagged and cancelled so its
	 * late results cannot overwrite the new client. Handlers from the old header are disposed, and
	 * a new GetCliente runs on its own thread; its constructor shows the progress panel.
	 */
	public void setData(ClienteTO cliente){
		this.cliente = cliente;
		
		if(!BHObjectUtils.isNull(this.cliente)){
			if(taskPesquisa != null){
				//canncela a task
				taskPesquisa.cancel = true; 
				taskPesquisa.cancel();
			}
		
			//remove todos os ouvintes dos eventos
			weak.dispose();
			
			taskPesquisa = new GetCliente();
			Thread th = new Thread(taskPesquisa);
			th.start();
		}
	}
	
	/**
	 * Rebuilds the header from cliente: name, photo and two info columns. Each fact is added only
	 * when its source value is non-empty, and addInfo spreads facts over the columns, so the order
	 * of these steps decides which column each fact lands in.
	 */
	private void updateResumoCabecalho(){
		
		txtNome.setText(cliente.getNome());
		
		ImagePerfilPessoaSquare fotoPerfil = new ImagePerfilPessoaSquare(
				FotoUtils.get250x110(cliente.getFotoPerfil()),
				new Dimension(250, 110),
				Main.allow(UsuarioPermissaoTO.CLIENTE_ALTERAR));

		// The photo view hands back the chosen photo, which AlterandoFoto saves on a separate
		// thread.
		fotoPerfil.setAction(new ImagePerfilPessoaSquare.OnAction() {
			@Override
			public void uploadFoto(FotoTO foto) {
				AlterandoFoto task = new AlterandoFoto(foto);
				Thread th = new Thread(task);
				th.start();
			}
		}); 
		
		// Both areas are cleared first because this runs again on each load of the same view.
		panelFotoPerfil.getChildren().clear();
		panelFotoPerfil.getChildren().add(fotoPerfil.getPageContent());
		
		panelInfo1.getChildren().clear();
		panelInfo2.getChildren().clear();
		if(!TextUtils.isEmpty(cliente.getProfissao())){
			addInfo(getLabel(cliente.getProfissao()));
		}
		
		String aniversario = Mask.getAniversario(cliente);
		if(!TextUtils.isEmpty(aniversario)){
			addAniversarioInfo(aniversario);
		}
		
		// The neighbourhood takes precedence; the city is shown only when no neighbourhood is set.
		if(!TextUtils.isEmpty(cliente.getBairro())){
			addInfo(getLabel(Res.getString("mora_no_bairro_x", cliente.getBairro())));
		}else if(!TextUtils.isEmpty(cliente.getCidade())){
			addInfo(getLabel(Res.getString("mora_na_cidade_x", cliente.getCidade())));
		}
	
		if(DataHoraUtils.dateToString(cliente.getDataCadastro()) != null){
			addInfo(getLabel(Res.getString("cliente_desde_x", DataHoraUtils.dateToString(cliente.getDataCadastro(), "MMM yyyy"))));
		}
		
		// A value that is neither yes nor no according to ResSimNao adds nothing.
		if(!TextUtils.isEmpty(cliente.getPossuiFilho())){
			if(ResSimNao.sim(cliente.getPossuiFilho())){
				addInfo(getLabel(TextUtils.toFirstUpperCase(Res.getString("possui_filho"))));
			}else if(ResSimNao.nao(cliente.getPossuiFilho())){
				addInfo(getLabel(TextUtils.toFirstUpperCase(Res.getString("nao_possui_filho"))));
			}
		}
		
		if(!TextUtils.isEmpty(cliente.getComoChegou())){
			addIndicacaoInfo(cliente.getComoChegou(), cliente.getIndicado());
		}
	}
	
	private void seeIndicacao(){
		
	}
	
	private void darParabens(){
		
	}
	
	/**
	 * Only an indication with a known indicating client becomes a hyperlink with the name in
	 * brackets. Any other way of arrival, or an indication with no indicated client, is shown as
	 * plain text.
	 */
	private void addIndicacaoInfo(String comoChegou, ClienteTO indicado){
		String descricao = "";
		if(ResClienteComoChegou.isIndicacao(comoChegou) && indicado != null){
			descricao = TextUtils.toFirstUpperCase(Res.getString("chegou_por_x_de_x", comoChegou, "[" + indicado.getNome() + "]"));
		
			HyperlinkLabel link = getLabelHyperlink(descricao);
			link.setOnAction(weak.addEventHandler(evento->{seeIndicacao();}));
			
			addInfo(link);
			
		}else{
			descricao = TextUtils.toFirstUpperCase(Res.getString("chegou_por_x", comoChegou));
			addInfo(getLabel(descricao));
		}
	}
	
	//diaMes: dd/MM OU dd/MM/yyyy
	public void addAniversarioInfo(String diaMesAniversario){
		// Accepts dd/MM (5 characters) or dd/MM/yyyy (10 characters). Any other length, or a
		// string that does not parse, gives a null date and the generic "birthday on day x" text.
		Calendar hoje = Calendar.getInstance();
		Calendar aniversario = Calendar.getInstance();
		
		Date dateAniversario = null;
		if(diaMesAniversario.length() == 5){
			dateAniversario = DataHoraUtils.stringToDate(diaMesAniversario, "dd/MM");
			
		}else if(diaMesAniversario.length() == 10){
			dateAniversario = DataHoraUtils.stringToDate(diaMesAniversario);
		}
		
		if(dateAniversario != null){
			aniversario.setTime(dateAniversario);
			// The year is forced to the current one so day-of-year and week comparisons with today
			// work; for example, 15/03/1990 becomes 15 March of this year.
			aniversario.set(Calendar.YEAR, hoje.get(Calendar.YEAR));
		}else{
			aniversario = null;
		}
		
		// Se o cálculo não suporta o formato da informação...
		if(aniversario == null){
			addInfo(getLabel(Res.getString("faz_aniversario_dia_x", diaMesAniversario)));
		
		// Se o dia está no mesmo dia do ano... hoje, yeah, aniversário...
		}else if(hoje.get(Calendar.DAY_OF_YEAR) == aniversario.get(Calendar.DAY_OF_YEAR)){
			// Birthday falls on today's day of year: a cake icon, the "today" text and a
			// congratulate link are grouped in one TextFlow, so they take a single slot in
			// addInfo.
			TextFlow flow = new TextFlow();
			ImageView cake = new ImageView(Res.getClasspathImage("ic_aniversario_blue_dark20x20x.png"));
			Label label = getLabel(Res.getString("faz_aniversario_hoje"));
			
			Hyperlink link = new Hyperlink(Res.getString("dar_parabens"));
			link.setOnAction(weak.addEventHandler(evento->{darParabens();}));
			
			flow.getChildren().addAll(cake, label, link);
			addInfo(flow);
		
		//Se esta na mesma semana e a data é no fututo...
		}else if((hoje.get(Calendar.WEEK_OF_YEAR) == aniversario.get(Calendar.WEEK_OF_YEAR))
				&& (hoje.get(Calendar.DAY_OF_YEAR) < aniversario.get(Calendar.DAY_OF_YEAR))){
			// Reached when the birthday is later this week, for example today is day 100 and the
			// birthday is day 102 with the same week number. Earlier days of this week fall
			// through.
			addInfo(getLabel(Res.getString("faz_aniversario_essa_semana_dia_x", diaMesAniversario)));
		
			// Se esta no mesmo mês e a data é no futuro...
		}else if((hoje.get(Calendar.MONTH) == aniversario.get(Calendar.MONTH))
				&& (hoje.get(Calendar.DAY_OF_YEAR) < aniversario.get(Calendar.DAY_OF_YEAR))){
			// Later in the current month but not this week. Earlier days this month, and dates in
			// other months, get the generic text below.
			addInfo(getLabel(Res.getString("faz_aniversario_esse_mes_dia_x", diaMesAniversario)));
		
			
		// Aniversário em qualquer dia do ano...
		}else{
			addInfo(getLabel(Res.getString("faz_aniversario_dia_x", diaMesAniversario)));
		}
	}
	
	
	private HyperlinkLabel getLabelHyperlink(String value){
		HyperlinkLabel link = new HyperlinkLabel(value);
		return link;
	}
	
	private Label getLabel(String value){
		Label label = new Label(value);
		// Wrapping lets long sentences break into several lines instead of being cut.
		label.setWrapText(true);
		
		return label;
	}
	
	private void addInfo(Node node){
		// Keeps the columns balanced: panelInfo2 gets the node only when panelInfo1 is longer.
		// With sizes 0/0 the node goes to column 1, with 1/0 to column 2, and with 1/1 to column 1
		// again.
		if(panelInfo1.getChildren().size() > panelInfo2.getChildren().size()){
			panelInfo2.getChildren().add(node);
		}else{
			panelInfo1.getChildren().add(node);
		}
	}
	
	/**
	 * Sets the stars label and image and rebuilds the statistics lines. A null summary leaves all
	 * of them unchanged.
	 */
	private void updateResumoEstatistico(ClienteTOS dadosResumo){
		if(dadosResumo == null){
			return;
		}
		
		// Stars are shown with one decimal place.
		txtStars.setText(NumberUtils.doubleToString(dadosResumo.getStars(), 1));
		imgStars.setImage(ResRanking.getClienteStarsImage(dadosResumo.getStars()));
		
		panelInfoResumo.getChildren().clear();
		
		// Visit count, average spend, last visit and frequency appear only for a client with at
		// least one visit.
		if(dadosResumo.getQuantidadePresenca() > 0){
			addInfoResumo(getLabel(
					Res.getString("veio_vezes_ao_estabelecimento_e_gasta_em_media", 
							dadosResumo.getQuantidadePresenca(),
							NumberUtils.realToString(dadosResumo.getValorMedioGasto()))));

			addInfoResumo(getLabel(
					Res.getString("a_sua_ultima_presenca_foi_no_dia",
							DataHoraUtils.dateToString(dadosResumo.getUltimaPresenca()))));

			if(!TextUtils.isEmpty(dadosResumo.getFrequencia())){
				addInfoResumo(getLabel(
						Res.getString("vem_x_estabelecimento", 
								ResRanking.getFrequenciaDescricao(dadosResumo.getFrequencia()))));
			}

		}
		
		if(dadosResumo.getCompraProdutos()){
			addInfoResumo(getLabel(Res.getString("costuma_comprar_produtos_no_estabelecimento")));
		}

		// If both counts are positive, the combined message is shown. If there are indications but
		// none realised, the shorter one is shown. With no indications, nothing is added.
		if(dadosResumo.getQuantidadeIndicacoes() > 0 && dadosResumo.getQuantidadeIndicacoesConcretizadas() > 0){
			addInfoResumo(getLabel(Res.getString("ja_fez_indicacoes_e_trouxe_clientes")));
		}else if(dadosResumo.getQuantidadeIndicacoes() > 0){
			addInfoResumo(getLabel(Res.getString("ja_fez_indicacoes")));
		}
		
	}
	
	private void addInfoResumo(Node node){
		panelInfoResumo.getChildren().add(node);
	}
	
	
	private void updateTop3(ClienteTOS tos){
		// Acts only when at least one of the three lists has items; otherwise nothing changes and
		// no animation starts. This guard also keeps the recursion in changeContentTop finite.
		if((tos.getTopFuncionario() != null && tos.getTopFuncionario().size() > 0) ||
			(tos.getTopServicos() != null && tos.getTopServicos().size() > 0) ||
			(tos.getTopFormasPagamento() != null && tos.getTopFormasPagamento().size() > 0)){
			
			// The first list is shown at once; the animation swaps to the next one after the
			// delay.
			changeContentTop(tos);
			createAnimationTop(tos);
		}
	}
	
	/**
	 * Each cycle waits 3 s, fades the top view out over 1 s, swaps to the next list, fades in over
	 * 1 s and then starts a new cycle. Any earlier fade-out is stopped first, and an older cycle's
	 * fade-in fails the identity check, so only the newest cycle restarts.
	 */
	private void createAnimationTop(ClienteTOS tos){
		if(fadePanelOut != null){
			fadePanelOut.stop();
		}
		
		fadePanelOut = new FadeTransition(Duration.millis(1000.0), viewTop.getRoot());
		fadePanelOut.setFromValue(1.0);
		fadePanelOut.setToValue(0.0);
		fadePanelOut.setDelay(Duration.seconds(3));
		// Holds this cycle's fade-out for the identity check run when the fade-in ends.
		final FadeTransition ciclo = fadePanelOut;
		
		EventHandler<ActionEvent> onFinishedOut = new EventHandler<ActionEvent>() {
	        public void handle(ActionEvent t) {
        		viewTop.getRoot().setOpacity(0.0);
        		
        		changeContentTop(tos);
        		
        		FadeTransition fadePanelIn = new FadeTransition(Duration.millis(1000.0), viewTop.getRoot());
        		fadePanelIn.setFromValue(0.0);
        		fadePanelIn.setToValue(1.0);
        		
        		EventHandler<ActionEvent> onFinishedIn = new EventHandler<ActionEvent>() {
        			public void handle(ActionEvent t) {
        				viewTop.getRoot().setOpacity(1.0);
        				// A cycle stopped by onClosed or replaced by a newer load is not started again.
        				if(fadePanelOut == ciclo){
        					createAnimationTop(tos);
        				}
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
	 * Advances viewDefault one step in the cycle employee, service, payment method, employee, and
	 * fills the top view with that list. An empty or null list is skipped by calling itself again,
	 * so at least one list must have items or the calls never end. Example: with only services
	 * present and viewDefault at -1, it moves to employee (empty), recurses to service and shows
	 * it. The next call goes to payment (empty), then employee (empty), then service again.
	 */
	public void changeContentTop(ClienteTOS tos){
		viewTop.clearItens();
		
		// The initial -1 also starts at employees.
		if(viewDefault < 0 || viewDefault == forma_pagamento){
			viewDefault = funcionario;
			
			if(tos.getTopFuncionario() != null && tos.getTopFuncionario().size() > 0){
				viewTop.setTop(Res.getString("top_funcionario"));
				
				for (ClienteTopFuncionariosTOS func : tos.getTopFuncionario()) {
					DrawerFuncionarioWithCount viewItem = new DrawerFuncionarioWithCount();
					DrawerFuncionarioWithCount.DrawerFuncionarioWithCountView drawer = new DrawerFuncionarioWithCount.DrawerFuncionarioWithCountView();
					
					drawer.funcionario = func.getFuncionario();
					drawer.count = func.getValue();
					
					viewItem.setData(drawer);
					
					viewTop.addItem(viewItem.getRoot());
				}
				
				// Returning stops the later viewDefault checks, which would match the code just
				// set, from running in the same call.
				return;
				
			}else{
				changeContentTop(tos);
				return;
			}
		}
		
		if(viewDefault == funcionario){
			viewDefault = servico;
			
			if(tos.getTopServicos() != null && tos.getTopServicos().size() > 0){
				viewTop.setTop(Res.getString("top_servico"));
				
				for (ClienteTopServicosTOS serv : tos.getTopServicos()) {
					DrawerServicoWithCount viewItem = new DrawerServicoWithCount();
					DrawerServicoWithCount.DrawerServicoWithCountView drawer = new DrawerServicoWithCount.DrawerServicoWithCountView();
					
					drawer.servico = serv.getServico();
					drawer.count = serv.getValue();
					
					viewItem.setData(drawer);
					
					viewTop.addItem(viewItem.getRoot());
				}
				
				return;
			}else{
				changeContentTop(tos);
				return;
			}
		}
		
		if(viewDefault == servico){
			viewDefault = forma_pagamento;
			
			if(tos.getTopFormasPagamento() != null && tos.getTopFormasPagamento().size() > 0){
				viewTop.setTop(Res.getString("top_forma_pagamento"));
				
				for (ClienteTopFormasPagamentoTOS serv : tos.getTopFormasPagamento()) {
					DrawerFormaPagamentoWithCount viewItem = new DrawerFormaPagamentoWithCount();
					DrawerFormaPagamentoWithCount.DrawerFormaPagamentoWithCountView drawer = new DrawerFormaPagamentoWithCount.DrawerFormaPagamentoWithCountView();
					
					drawer.formaPagamento = serv.getFormaPagamento();
					drawer.count = serv.getValue();
					
					viewItem.setData(drawer);
					
					viewTop.addItem(viewItem.getRoot());
				}
				
				return;
				
			}else{
				changeContentTop(tos);
			}
		}
	}
	
	/**
	 * The callback runs after a name, observation or photo change and receives the shared cliente.
	 */
	public void setOnAction(OnAction onAction){
		this.onAction = onAction;
	}
	
	private OnAction onAction;
    /**
     * Receives the same client object shown here, already changed in place.
     */
    public interface OnAction {
    	void onUpdate(ClienteTO cliente);
    }
	
	
	/** 
	 * 
	 * =========================================================
	 * EVENTS LISTENERs
	 * =========================================================
	 * 
	 */

	@FXML
    protected void alterarNome(MouseEvent event) {
    	// Without the client-change permission, a short toast is shown instead of the dialog.
    	if(!Main.allow(UsuarioPermissaoTO.CLIENTE_ALTERAR)){
    		Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
    		return;
    	}
    	
    	BubbleDialog dialog = new BubbleDialog();
    	
    	AlterarTextfield view = new AlterarTextfield(Res.getString("dialog_alterar_cliente_nome"), cliente.getNome());
		
		// The name is limited to 150 characters and must not be empty.
		MaskFieldUtil.maxField(view.getWeak(), view.getTextfield(), 150);
		
		view.getValidationSupport().registerValidator(
				ErrorValidatorFactory.newEmptyTextField(view.getTextfield(), Res.getString("campo_obrigatorio_cliente_nome")));
    	
    	view.setAction(new AlterarTextfield.OnAction() {
			@Override
			public Task<?> onConfirmar(String newValue) {
				return new AlterandoNome(newValue);
			}
			
			@Override
			public void doConfirmar(String newValue) {
				// Updates the header name, tells the owner and closes the dialog.
				txtNome.setText(newValue);
				
				if(onAction != null){
					onAction.onUpdate(cliente);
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
	
	@FXML
    protected void alterarObservacao(MouseEvent event) {
    	if(!Main.allow(UsuarioPermissaoTO.CLIENTE_ALTERAR)){
    		Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
    		return;
    	}
    	
    	BubbleDialog dialog = new BubbleDialog();
    	
    	AlterarTextarea view = new AlterarTextarea(Res.getString("dialog_alterar_cliente_observacao"), cliente.getObservacao());
		
		MaskFieldUtil.changeFocusOnTabTextArea(view.getWeak(), view.getTextarea());
    	
    	view.setAction(new AlterarTextarea.OnAction() {
			@Override
			public Task<?> onConfirmar(String newValue) {
				// Follows the same flow as alterarNome, with AlterandoObservacao saving the text.
				return new AlterandoObservacao(newValue);
			}
			
			@Override
			public void doConfirmar(String newValue) {
				txtObservacao.setText(newValue);
				
				if(onAction != null){
					onAction.onUpdate(cliente);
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
	 * Resumes only the current cycle's fade-out. It does nothing before the first top panel or
	 * after onClosed.
	 */
	public void onShow(){
		if(fadePanelOut != null){
			fadePanelOut.play();
		}
	}
	
	/**
	 * Pauses only the fade-out; a fade-in already playing still runs to its end.
	 */
	public void onPause(){
		if(fadePanelOut != null){
			fadePanelOut.pause();
		}
	}
	
	/**
	 * Cancels a running load and stops the cycle. Setting fadePanelOut to null makes any pending
	 * fade-in end without starting a new cycle, because the identity check then fails.
	 */
	public void onClosed(){
		if(taskPesquisa != null && taskPesquisa.isRunning()){
			//canncela a task
			taskPesquisa.cancel = true; 
			taskPesquisa.cancel();
		}
		
		if(fadePanelOut != null){
			fadePanelOut.stop();
			fadePanelOut = null;
		}
	}
	
	
	
	/** 
	 * 
	 * =========================================================
	 * JAVAFX TASKs
	 * =========================================================
	 * 
	 */
	
	class AlterandoFoto extends Task<Boolean> {

		private FotoTO foto;
		
		public AlterandoFoto(FotoTO foto){
			this.foto = foto;
		}
		
		@Override
		protected Boolean call() throws Exception {
			Cliente dao = new Cliente();
			
			cliente.setFotoPerfil(foto);
			
			return dao.alterarFoto(cliente);
		}
		
		@Override
		protected void succeeded() {
			super.succeeded();
			
			if(onAction != null){
				onAction.onUpdate(cliente);
			}
		}
		
		@Override
		protected void failed() {
			// Reports the exception together with the client id and the new photo id.
			super.failed();
			
			ExceptionView.relatar(getException(), ClienteDetalheResumo.class.getName(), 
					"Alterou a foto de um cliente.",
					"Cliente " + cliente.getId() + " /// " +
					"Nova foto: " + cliente.getFotoPerfil().getId());
		}
	};
	
	class AlterandoNome extends Task<Boolean> {

		private String nome;
		
		public AlterandoNome(String nome){
			this.nome = nome;
		}
		
		@Override
		protected Boolean call() throws Exception {
			Cliente dao = new Cliente();
			
			cliente.setNome(nome);
			
			return dao.alterarNome(cliente);
		}
		
		
		@Override
		protected void failed() {
			super.failed();
			
			ExceptionView.relatar(getException(), ClienteDetalheResumo.class.getName(), 
					"Alterou o nome de um cliente.",
					"Cliente " + cliente.getId() + " /// " +
					"Novo nome: " + cliente.getNome());
		}
	};
	
	class AlterandoObservacao extends Task<Boolean> {

		private String observacao;
		
		public AlterandoObservacao(String observacao){
			this.observacao = observacao;
		}
		
		@Override
		protected Boolean call() throws Exception {
			Cliente dao = new Cliente();
			
			cliente.setObservacao(observacao);
			
			return dao.alterarObservacao(cliente);
		}
		
		@Override
		protected void failed() {
			super.failed();
			
			ExceptionView.relatar(getException(), ClienteDetalheResumo.class.getName(), 
					"Alterou a observação de um cliente.",
					"Cliente " + cliente.getId() + " /// " +
					"Nova observação: " + cliente.getObservacao());
		}
	};
	
	/**
	 * Loads the client's statistics summary and a fresh copy of the client record off the FX
	 * thread.
	 */
	class GetCliente extends Task<ArrayList<ClienteTO>> {

		/**
		 * Set together with cancel() by setData and onClosed. succeeded and failed return early
		 * when it is set, leaving the view to the newer task.
		 */
		public boolean cancel = false;
		ClienteTOS dadosResumo;
		
		public GetCliente(){
			// Runs on the thread that creates the task, which is the one calling setData, before
			// the worker thread starts.
			panelProgress.setVisible(true);
		}
		
		@Override
		protected ArrayList<ClienteTO> call() throws Exception {
			
			EstatisticoCliente daoEstatistico = new EstatisticoCliente();
			
			dadosResumo = daoEstatistico.getResumo(cliente);
			
			//atualiza informação do cliente
			ClienteTOP pesquisa = new ClienteTOP();
			pesquisa.setId(cliente.getId());
			
			Cliente dao = new Cliente();
			
			return dao.pesquisar(pesquisa);
		}
		
		@Override
		protected void succeeded() {
			super.succeeded();
			
			if(cancel){
				return;
			}
			
			panelProgress.setVisible(false);
			
			ArrayList<ClienteTO> result = getValue();
			// An empty or null result keeps the client passed to setData.
			if(result != null && !result.isEmpty()){
				cliente = result.get(0);
			}
			
			updateResumoCabecalho();
			updateResumoEstatistico(dadosResumo);
			// updateTop3 reads the lists directly, so it is skipped for a null summary;
			// updateResumoEstatistico checks for null itself.
			if(dadosResumo != null){
				updateTop3(dadosResumo);
			}
			
			// The observation comes from the reloaded record, like the header.
			txtObservacao.setText(cliente.getObservacao());
		}
		
		@Override
		protected void failed() {
			// Hides the progress panel and reports the error, unless the task was flagged as
			// cancelled.
			super.failed();
			
			if(cancel){
				return;
			}
			
			panelProgress.setVisible(false);
			
			ExceptionView.relatar(getException(), ClienteDetalheResumo.class.getName());
		}
	};
}
