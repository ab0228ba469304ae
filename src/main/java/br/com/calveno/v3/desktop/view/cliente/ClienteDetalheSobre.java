/*
 * Shows one client's personal data, phones, emails and address in a JavaFX panel loaded from FXML,
 * with this object as the FXML controller. setData stores the client and starts a GetCliente task
 * on a new thread; when it succeeds, the fetched record replaces the stored one and
 * updateDadosPessoais, updateDadosContato and updateDadosEndereco redraw the three sections in
 * that order. The cliente field is shared state that the search task, the render methods, the
 * removal tasks and the edit dialogs all read or replace. Phone and email removals change the
 * screen and the model first, then hand a task to MainLogged along with a callback that restores
 * both. Every edit action first checks the CLIENTE_ALTERAR permission and shows a toast if it is
 * denied.
 */
package br.com.calveno.v3.desktop.view.cliente;

import br.com.calveno.v3.desktop.modelo.Cliente;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.ContatoEmailTO;
import br.com.calveno.v3.desktop.modelo.to.ContatoTelefoneTO;
import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.modelo.top.ClienteTOP;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResClienteComoChegou;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.MapsUtils;
import br.com.calveno.v3.desktop.utils.Mask;
import br.com.calveno.v3.desktop.utils.TextUtils;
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
import br.com.calveno.v3.desktop.view.utils.ParentUtils;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.io.IOException;
import java.util.ArrayList;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.web.WebView;

import org.controlsfx.control.HyperlinkLabel;

public class ClienteDetalheSobre {

	/**
	 * Client currently shown; replaced by the search result and by the edit dialogs, and read by
	 * every render method and task, so a change here changes what all of them see.
	 */
	private ClienteTO cliente;
	
	@FXML private StackPane panelProgress;
	
	@FXML private GridPane panelDadosPessoais;
	
	@FXML private Label txtDataCadastro;
	@FXML private Label lblCpfCnpj;
	@FXML private Label txtCpfCnpj;
	@FXML private Label txtSexo;
	@FXML private Label txtAniversario;
	@FXML private Label txtProfissao;
	@FXML private Label txtPossuiFilho;
	
	@FXML private StackPane panelComoChegou;
	
	/**
	 * Built in code rather than injected by FXML; init places it inside panelComoChegou.
	 */
	private HyperlinkLabel txtComoChegou;
	
	@FXML private VBox panelTelefone;
	@FXML private VBox panelEmail;
	
	@FXML private Label txtEndereco;
	
	@FXML private WebView imgMapStatic;
	
	private Parent root;
	
	/**
	 * Most recent search, kept so a newer setData or onClosed can cancel it.
	 */
	private GetCliente taskPesquisa;
	
	@FXML private Button btnAlterarDadosPessoais;
	@FXML private Button btnAlterarEndereco;
	
	public ClienteDetalheSobre() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("cliente/cliente_detalhe_sobre.fxml");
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
		Res.addStylesheet(root,"view_detalhe.css");
	}
	
	private void init() {
		txtComoChegou = new HyperlinkLabel();
		panelComoChegou.getChildren().add(txtComoChegou);
		
		// The edit buttons start hidden and only appear through the mouse handlers near the end of
		// the class.
		btnAlterarDadosPessoais.setVisible(false);
		btnAlterarEndereco.setVisible(false);
	}
	
	public void onShow() {
		
	}
	
	public void onPause() {
		
	}
	
	/**
	 * Raising the flag before cancel() makes succeeded and failed ignore their results even if
	 * cancel() comes too late to stop the task.
	 */
	public void onClosed() {
		if(taskPesquisa!=null && taskPesquisa.isRunning())  {
			taskPesquisa.cancel=true;
			taskPesquisa.cancel();
		}
	}
	
	public Parent getRoot() {
		return root;
	}
	
	/**
	 * A null client is stored but starts no search and leaves any running search alive. Creating
	 * GetCliente touches panelProgress, so this belongs on the JavaFX application thread.
	 */
	public void setData(ClienteTO cliente) {
		this.cliente = cliente;
		
		if(!BHObjectUtils.isNull(this.cliente)) {
			if(taskPesquisa!=null)  {
				taskPesquisa.cancel=true;
				taskPesquisa.cancel();
			}
			
			taskPesquisa = new GetCliente();
			Thread th = new Thread(taskPesquisa);
			th.start();
		}
	}
	
	/**
	 * Loads the full client record by id off the UI thread; the result list is expected to hold
	 * the match first.
	 */
	class GetCliente extends Task<ArrayList<ClienteTO>> {
		// set when the search is superseded or the view is closed, so late results are ignored
		public boolean cancel=false;
		
		public GetCliente() {
			panelProgress.setVisible(true);
		}
		
		/**
		 * Runs on the background thread and reads the outer cliente only for its id.
		 */
		@Override
		protected ArrayList<ClienteTO> call() throws Exception {
			ClienteTOP pesquisa = new ClienteTOP();
			pesquisa.setId(cliente.getId());
			Cliente dao = new Cliente();
			return dao.pesquisar(pesquisa);
		}
		
		@Override
		protected void succeeded() {
			super.succeeded();
			if(cancel) {
				return;
			}
		
			panelProgress.setVisible(false);
			
			// An empty or null result keeps the client passed to setData, so the sections are
			// still drawn from that object.
			ArrayList<ClienteTO> result = getValue();
			if(result!=null && !result.isEmpty()) {
				cliente=result.get(0);
			}
			
			updateDadosPessoais();
			updateDadosContato();
			updateDadosEndereco();
		}
		
		@Override
		protected void failed() {
			super.failed();
			if(cancel) return;
			
			panelProgress.setVisible(false);
			ExceptionView.relatar(getException(),ClienteDetalheSobre.class.getName());
		}
		
	}
	
	/**
	 * Every field is reset to its placeholder and empty style first, so a value from a previously
	 * shown client never survives when the new one lacks it.
	 */
	private void updateDadosPessoais() {
		lblCpfCnpj.setText(Res.getString("cpf_cnpj"));
		setTextFieldToEmpty(txtCpfCnpj,Res.getString("nao_cadastrado"));
		setTextFieldToEmpty(txtSexo,Res.getString("masculino_feminino"));
		setTextFieldToEmpty(txtAniversario,Res.getString("nao_cadastrado"));
		setTextFieldToEmpty(txtProfissao,Res.getString("nao_cadastrado"));
		setTextFieldToEmpty(txtPossuiFilho,Res.getString("nao_sei"));
		setTextHyperlinkToEmpty(txtComoChegou,Res.getString("nao_sei"));
		
		txtDataCadastro.setText(DataHoraUtils.dateToString(cliente.getDataCadastro()));
		
		// Only digits are kept to choose the mask: "123.456.789-09" gives 11 digits and the CPF
		// mask, while 14 digits such as a CNPJ take the else branch.
		String cpfCnpj = TextUtils.justNumbers(cliente.getCpfCnpj());
		if(!TextUtils.isEmpty(cpfCnpj)) {
			if(cpfCnpj.length()<=11) {
				lblCpfCnpj.setText(Res.getString("cpf"));
				setTextField(txtCpfCnpj,Mask.toMask("###.###.###-##",cpfCnpj));
			}else {
				lblCpfCnpj.setText(Res.getString("cnpj"));
				setTextField(txtCpfCnpj,Mask.toMask("##.###.###/####-##",cpfCnpj));
			}
		}
		
		String sexo = cliente.getSexo();
		if(!TextUtils.isEmpty(sexo)) {
			// Any value other than "M" or "F" keeps the placeholder set above.
			if("M".equals(sexo)) {
				setTextField(txtSexo,Res.getString("masculino"));
			}else if("F".equals(sexo)) {
				setTextField(txtSexo,Res.getString("feminino"));
			}
		}
		
		String aniversario = Mask.getAniversario(cliente);
		if(!TextUtils.isEmpty(aniversario)) {
			setTextField(txtAniversario,aniversario);
		}
		
		String profissao = cliente.getProfissao();
		if(!TextUtils.isEmpty(profissao)) {
			setTextField(txtProfissao,profissao);
		}
		
		String possuiFilho = cliente.getPossuiFilho();
		if(!TextUtils.isEmpty(possuiFilho)) {
			setTextField(txtPossuiFilho,possuiFilho);
		}
		
		String comoChegou = cliente.getComoChegou();
		ClienteTO indicado = cliente.getIndicado();
		if(!TextUtils.isEmpty(comoChegou)) {
			// The referrer's name is wrapped in square brackets, which HyperlinkLabel renders as a
			// link; a referral without an indicado record falls back to the plain text form.
			if(ResClienteComoChegou.isIndicacao(comoChegou) && indicado!=null) {
				setTextHyperlinkField(txtComoChegou,Res.getString("por_x_de_x",comoChegou,"["+indicado.getNome()+"]"));
			}else {
				setTextHyperlinkField(txtComoChegou,Res.getString("por_x",comoChegou));
			}
		}
	}
	
	/**
	 * This pair and the hyperlink pair below swap the "dinamic" and "dinamic-empty" style classes
	 * so the stylesheet can tell real values from placeholders.
	 */
	private void setTextFieldToEmpty(Label field,String value) {
		ParentUtils.removeStyle(field,"dinamic");
		ParentUtils.addStyle(field,"dinamic-empty");
		field.setText(value);
	}
	
	private void setTextField(Label field,String value) {
		ParentUtils.addStyle(field,"dinamic");
		ParentUtils.removeStyle(field,"dinamic-empty");
		field.setText(value);
	}
	
	private void setTextHyperlinkToEmpty(HyperlinkLabel field,String value) {
		ParentUtils.removeStyle(field,"dinamic");
		ParentUtils.addStyle(field,"dinamic-empty");
		field.setText(value);
	}
	
	private void setTextHyperlinkField(HyperlinkLabel field,String value) {
		ParentUtils.addStyle(field,"dinamic");
		ParentUtils.removeStyle(field,"dinamic-empty");
		field.setText(value);
	}
	
	/**
	 * Both panels are cleared first because this also runs when a new search result arrives for a
	 * panel already filled.
	 */
	private void updateDadosContato() {
		panelTelefone.getChildren().clear();;
		panelEmail.getChildren().clear();
		
		boolean exibirImgTel=true;
		if(cliente.getTelefones()!=null && cliente.getTelefones().size()>0) {
			for(ContatoTelefoneTO contato:cliente.getTelefones()) {
				// Only the first phone gets true for its image flag; every later one gets false.
				addTelefoneView(contato,exibirImgTel);
				exibirImgTel=false;
			}
		}else {
			addNaoPossui(panelTelefone, "nao_possui_telefone");
		}
		
		boolean exibirImgEmail=true;
		if(cliente.getEmails()!=null && cliente.getEmails().size()>0) {
			for(ContatoEmailTO contato:cliente.getEmails()) {
				addEmailView(contato,exibirImgEmail);
				exibirImgEmail=false;
			}
		}else {
			addNaoPossui(panelEmail, "nao_possui_email");
		}
	}
	
	/**
	 * The row's remove handler captures this view, so the rollback can re-insert exactly the same
	 * node.
	 */
	private void addTelefoneView(ContatoTelefoneTO contato,boolean exibirImgTel) {
		ContatoTelefoneView view = new ContatoTelefoneView(contato,exibirImgTel);
		view.setOnAction(new ContatoTelefoneView.OnAction() {
			@Override
			public void onRemove(ContatoTelefoneTO dados) {
				if(!Main.allow(UsuarioPermissaoTO.CLIENTE_ALTERAR)) {
					Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
					return;
				}
				// The index is taken before removal so the rollback can put the row back where it
				// was.
				int indexOf = panelTelefone.getChildren().indexOf(view.getRoot());
				panelTelefone.getChildren().remove(indexOf);
				// When the last phone goes, a placeholder row is added; the rollback clears the
				// panel again before re-adding, which removes that placeholder.
				if(cliente.getTelefones()!=null) {
					cliente.getTelefones().remove(dados);
					if(cliente.getTelefones().isEmpty()) {
						addNaoPossui(panelTelefone, "nao_possui_telefone");
					}
				}
				RemovendoTelefone task = new RemovendoTelefone(dados);
				// on failure the removed view is put back in its old position
				MainLogged.setProcess(MainLoggedProcess.newProcess(Res.getString("process_telefone_removido",String.valueOf(contato.getTipo())+" "+contato.getNumero()),task,()->{
					if(cliente.getTelefones()!=null) {
						if(cliente.getTelefones().isEmpty()) {
							panelTelefone.getChildren().clear();
						}
						cliente.getTelefones().add(dados);
					}
					// add(index, node) accepts 0 through size, so an index still in range restores
					// the old position; otherwise, for example when other rows were removed
					// meanwhile, the row is appended.
					if(indexOf>=0 && indexOf<=panelTelefone.getChildren().size()) {
						panelTelefone.getChildren().add(indexOf, view.getRoot());
					}else {
						panelTelefone.getChildren().add(view.getRoot());
					}
				}));
			}
		});
		panelTelefone.getChildren().add(view.getRoot());
	}
	
	/**
	 * Same optimistic removal flow as addTelefoneView, applied to emails and panelEmail.
	 */
	private void addEmailView(ContatoEmailTO contato,boolean exibirImgEmail) {
		ContatoEmailView view = new ContatoEmailView(contato,exibirImgEmail);
		view.setOnAction(new ContatoEmailView.OnAction() {
			@Override
			public void onRemove(ContatoEmailTO dados) {
				if(!Main.allow(UsuarioPermissaoTO.CLIENTE_ALTERAR)) {
					Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
					return;
				}
				// Index captured before removal for the same reason as with phones: the rollback
				// re-inserts at it when it is still within 0 through size.
				int indexOf = panelEmail.getChildren().indexOf(view.getRoot());
				panelEmail.getChildren().remove(indexOf);
				if(cliente.getEmails()!=null) {
					cliente.getEmails().remove(dados);
					if(cliente.getEmails().isEmpty()) {
						addNaoPossui(panelEmail, "nao_possui_email");
					}
				}
				RemovendoEmail task = new RemovendoEmail(dados);
				MainLogged.setProcess(MainLoggedProcess.newProcess(Res.getString("process_email_removido",String.valueOf(contato.getTipo())+" "+contato.getEmail()),task,()->{
					if(cliente.getEmails()!=null) {
						if(cliente.getEmails().isEmpty()) {
							panelEmail.getChildren().clear();
						}
						cliente.getEmails().add(dados);
					}
					if(indexOf>=0 && indexOf<=panelEmail.getChildren().size()) {
						panelEmail.getChildren().add(indexOf, view.getRoot());
					}else {
						panelEmail.getChildren().add(view.getRoot());
					}
				}));
			}
		});
		panelEmail.getChildren().add(view.getRoot());
	}
	
	/**
	 * Placeholder row shown when a list is null or empty; the add and remove paths expect it to be
	 * the panel's only child in that state and clear it before adding a real row.
	 */
	private void addNaoPossui(VBox panel, String chave) {
		HBox contTxtNaoPossui = new HBox();
		contTxtNaoPossui.setAlignment(Pos.CENTER);
		Label txtNaoPossui = new Label();
		txtNaoPossui.setText(Res.getString(chave));
		txtNaoPossui.getStyleClass().add("dinamic-empty");
		contTxtNaoPossui.getChildren().add(txtNaoPossui);
		panel.getChildren().add(contTxtNaoPossui);
	}
	
	/**
	 * Persists a phone removal; the boolean comes straight from the DAO call.
	 */
	class RemovendoTelefone extends Task<Boolean> {
		private ContatoTelefoneTO dados;
		
		public RemovendoTelefone(ContatoTelefoneTO dados) {
			this.dados=dados;
		}
		
		@Override
		protected Boolean call() throws Exception {
			Cliente dao = new Cliente();
			return dao.removerTelefone(dados);
		}
		
		@Override
		protected void failed() {
			super.failed();
			ExceptionView.relatar(getException(),ClienteDetalheSobre.class.getName(),"Removeu o telefone de um cliente.","Cliente "+cliente.getId()+" /// "+
					"Telefone "+dados.getId()+" "+"Tipo/N\u00famero "+dados.getTipo()+" "+dados.getNumero());
		}
	}
	
	/**
	 * Persists an email removal; the boolean comes straight from the DAO call.
	 */
	class RemovendoEmail extends Task<Boolean> {
		private ContatoEmailTO dados;
		
		public RemovendoEmail(ContatoEmailTO dados) {
			this.dados=dados;
		}
		
		@Override
		protected Boolean call() throws Exception {
			Cliente dao = new Cliente();
			return dao.removerEmail(dados);
		}
		
		@Override
		protected void failed() {
			super.failed();
			ExceptionView.relatar(getException(),ClienteDetalheSobre.class.getName(),"Removeu o email de um cliente.","Cliente "+cliente.getId()+" /// "+
					"Email "+dados.getId()+" "+"Tipo/Email "+dados.getTipo()+" "+dados.getEmail());
		}
	}
	
	@FXML
	protected void addTelefone(ActionEvent event) {
		if(!Main.allow(UsuarioPermissaoTO.CLIENTE_ALTERAR)) {
			Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
			return;
		}	
		BubbleDialog dialog = new BubbleDialog();
		ClienteCadastrarTelefone view = new ClienteCadastrarTelefone(cliente);
		view.setAction(new AlterarCustomPanel.OnAction<ContatoTelefoneTO>() {
			@Override
			public void doConfirmar(ContatoTelefoneTO newValue) {
				// A null value just closes the dialog. The list size is checked before the new
				// phone is added to it: an empty list means the panel holds only the placeholder,
				// which is cleared, and the new row gets the image.
				if(newValue!=null) {
					if(cliente.getTelefones()!=null && cliente.getTelefones().size()>0) {
						addTelefoneView(newValue,false);
					}else {
						panelTelefone.getChildren().clear();
						addTelefoneView(newValue,true);
					}
					// A client with no phone list gets a new one here, so later removals find a
					// list to work with.
					if(cliente.getTelefones()==null) {
						cliente.setTelefones(new ArrayList<>());
					}
					cliente.getTelefones().add(newValue);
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
	protected void addEmail(ActionEvent event) {
		if(!Main.allow(UsuarioPermissaoTO.CLIENTE_ALTERAR)) {
			Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
			return;
		}	
		BubbleDialog dialog = new BubbleDialog();
		ClienteCadastrarEmail view = new ClienteCadastrarEmail(cliente);
		view.setAction(new AlterarCustomPanel.OnAction<ContatoEmailTO>() {
			@Override
			public void doConfirmar(ContatoEmailTO newValue) {
				// Same as for phones: the size check must come before the add, and a null value
				// only closes the dialog.
				if(newValue!=null) {
					if(cliente.getEmails()!=null && cliente.getEmails().size()>0) {
						addEmailView(newValue,false);
					}else {
						panelEmail.getChildren().clear();
						addEmailView(newValue,true);
					}
					if(cliente.getEmails()==null) {
						cliente.setEmails(new ArrayList<>());
					}
					cliente.getEmails().add(newValue);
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
	 * Text and map are reset first so an address removed by an edit does not leave the old text or
	 * map on screen.
	 */
	private void updateDadosEndereco() {
		setTextFieldToEmpty(txtEndereco, Res.getString("nao_possui_endereco"));
		// Passing null to load clears the map still showing from a previous client or address.
		imgMapStatic.getEngine().load(null);
		
		String endereco = cliente.getEndereco();
		if(!TextUtils.isEmpty(endereco)) {
			setTextField(txtEndereco,endereco);
			// run() executes on the calling thread, which the WebView engine requires
			new Thread(new Runnable() {
				@Override
				public void run() {
					setMapa();
				}
			}).run();
		}
	}
	
	/**
	 * The map is built from the structured address fields, not from the endereco string shown in
	 * the label; 16, 300 and 160 are passed to getUrlStatic unchanged.
	 */
	private void setMapa() {
		String url = MapsUtils.getUrlStatic(MapsUtils.getEnderecoToGeocodification(cliente.getLogradouro(),cliente.getNumero(),cliente.getBairro(),cliente.getCidade(),cliente.getUf()),16,300,160);
		imgMapStatic.getEngine().load(url);
	}
	
	@FXML
	protected void alterarDadosPessoais(ActionEvent event) {
		if(!Main.allow(UsuarioPermissaoTO.CLIENTE_ALTERAR)) {
			Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
			return;
		}	
		BubbleDialog dialog = new BubbleDialog();
		// Only the personal section is redrawn on confirm, even though the whole client object is
		// replaced, so the contact and address sections keep showing what they already showed.
		ClienteAlterarDadosPessoal view = new ClienteAlterarDadosPessoal(cliente);
		view.setAction(new AlterarCustomPanel.OnAction<ClienteTO>() {
			@Override
			public void doConfirmar(ClienteTO newValue) {
				cliente = newValue;
				updateDadosPessoais();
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
	 * The edit button shows and hides through these two handlers, wired in the FXML.
	 */
	@FXML
	protected void mostrarBtnAlterarDadosPessoais(MouseEvent event) {
		btnAlterarDadosPessoais.setVisible(true);
	}
	
	@FXML
	protected void esconderBtnAlterarDadosPessoais(MouseEvent event) {
		btnAlterarDadosPessoais.setVisible(false);
	}
	
	@FXML
	protected void alterarEndereco(ActionEvent event) {
		if(!Main.allow(UsuarioPermissaoTO.CLIENTE_ALTERAR)) {
			Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
			return;
		}	
		BubbleDialog dialog = new BubbleDialog();
		// On confirm the client is replaced and only the address section and map are redrawn.
		ClienteAlterarEndereco view = new ClienteAlterarEndereco(cliente);
		view.setAction(new AlterarCustomPanel.OnAction<ClienteTO>() {
			@Override
			public void doConfirmar(ClienteTO newValue) {
				cliente = newValue;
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
	
}
