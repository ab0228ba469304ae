/*
 * JavaFX controller for the "about" panel of an employee record, showing personal, contact,
 * address, contract, bank and external data from one shared FuncionarioTO. setData renders the
 * given object at once, then starts a GetFuncionario task that reloads the record through the
 * Funcionario DAO and renders every section again. Each edit button opens a dialog; its confirm
 * callback replaces the shared object and redraws only the section it changed. Removing a phone or
 * email takes its row off the screen first, then hands a removal task to MainLogged together with
 * a callback that puts the row back. Every editing action first checks the FUNCIONARIO_ALTERAR
 * permission.
 */
package br.com.calveno.v3.desktop.view.funcionario;

import br.com.calveno.v3.desktop.modelo.Funcionario;
import br.com.calveno.v3.desktop.modelo.to.ContatoEmailTO;
import br.com.calveno.v3.desktop.modelo.to.ContatoTelefoneTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.modelo.top.FuncionarioTOP;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResSalao;
import br.com.calveno.v3.desktop.res.ResSimNao;
import br.com.calveno.v3.desktop.res.ResSituacaoFuncionario;
import br.com.calveno.v3.desktop.utils.ColorUtils;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.MapsUtils;
import br.com.calveno.v3.desktop.utils.Mask;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.agenda.AgendaPesquisar;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.main.MainLogged;
import br.com.calveno.v3.desktop.view.main.MainLoggedProcess;
import br.com.calveno.v3.desktop.view.main.MainLoggedViewFactory;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ContatoEmailView;
import br.com.calveno.v3.desktop.view.utils.ContatoTelefoneView;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.web.WebView;

/**
 * The controller is built in code: the constructor loads the FXML with this object as the
 * controller, and callers place getRoot() into their own layout and feed it with setData.
 */
public class FuncionarioDetalheSobre {

	/**
	 * The one record every update method reads. It is replaced by setData, by the first search
	 * result in GetFuncionario.succeeded, and by each edit dialog's confirmed value, so the
	 * sections always show whichever object was assigned last.
	 */
	private FuncionarioTO funcionario;
	@FXML private StackPane panelProgress; 
	@FXML private Label txtApelido;
	@FXML private ColorPicker btnCor;
	@FXML private Label txtSexo;
	@FXML private Label txtAniversario;
	@FXML private Label txtPossuiAgenda;
	@FXML private VBox panelTelefone;
	@FXML private VBox panelEmail;
	@FXML private Label txtEndereco;
	@FXML private WebView imgMapStatic;
	@FXML private Label txtSituacao;
	@FXML private Label txtDataAdmissao;
	@FXML private Label txtSalario;
	@FXML private Label txtFuncao;
	@FXML private Label lblCpfCnpj;
	@FXML private Label txtCpfCnpj;
	@FXML private Label txtBanco;
	@FXML private Label txtAgencia;
	@FXML private Label txtConta;
	@FXML private Label txtVisibilidade;
	@FXML private Label txtNomeExterno;
	@FXML private Label txtExperiencia;
	@FXML private Label txtHabilidades;
	@FXML private Label txtDescricao;
	
	private Parent root;
	/**
	 * Holds only the most recent search, so setData and onClosed can flag and cancel it before a
	 * newer search starts or the panel goes away.
	 */
	private GetFuncionario taskPesquisa;

	@FXML private Button btnAlterarDadosPessoais;
	@FXML private Button btnAlterarEndereco;
	@FXML private Button btnAlterarDadosContrato;
	@FXML private Button btnAlterarDadosBancarios;
	@FXML private Button btnAlterarDadosExternos;
	
	/**
	 * Reloads the full record for the current id on a worker thread. The public cancel flag is
	 * checked in succeeded and failed, so a task that was replaced cannot overwrite the fields,
	 * hide the progress panel or report an error for a search that no longer matters.
	 */
	class GetFuncionario extends Task<ArrayList<FuncionarioTO>> {
		public boolean cancel;
		/**
		 * Shows the progress overlay as soon as the task is created, so it must be created on the
		 * JavaFX thread; setData does this just before starting the thread.
		 */
		public GetFuncionario() {
			this.cancel = false;
			FuncionarioDetalheSobre.this.panelProgress.setVisible(true);
		}

		@Override
		protected ArrayList<FuncionarioTO> call() throws Exception {
			FuncionarioTOP pesquisa = new FuncionarioTOP();
			pesquisa.setId(funcionario.getId());
			
			Funcionario dao = new Funcionario();
			return dao.pesquisar(pesquisa);
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			if(cancel) return;
			
			FuncionarioDetalheSobre.this.panelProgress.setVisible(false);
			
			ArrayList<FuncionarioTO> result = getValue();
			if(result!=null && !result.isEmpty()) {
				FuncionarioDetalheSobre.this.funcionario = result.get(0);
			}
			
			FuncionarioDetalheSobre.this.updateDadosPessoais();
			FuncionarioDetalheSobre.this.updateDadosContato();
			FuncionarioDetalheSobre.this.updateDadosEndereco();
			FuncionarioDetalheSobre.this.updateDadosContrato();
			FuncionarioDetalheSobre.this.updateDadosBancarios();
			FuncionarioDetalheSobre.this.updateDadosExternos();
		}

		@Override
		protected void failed() {
			super.failed();
			if(cancel) return;
			
			ExceptionView.relatar(getException(), FuncionarioDetalheSobre.class.getName());
		}
	}
	
	/**
	 * Deletes one email through the DAO. On failure it reports the employee id plus the email's
	 * id, type and address, so the error report identifies the exact contact.
	 */
	class RemovendoEmail extends Task<Boolean> {
		private ContatoEmailTO dados;
		public RemovendoEmail(ContatoEmailTO dados) {
			this.dados = dados;
		}
		
		@Override
		protected Boolean call() throws Exception {
			Funcionario dao = new Funcionario();
			return dao.removerEmail(dados);
		}
		
		@Override
		protected void failed() {
			super.failed();
			ExceptionView.relatar(getException(), FuncionarioDetalheSobre.class.getName(), "Removeu o email de um funcionario." , 
					new StringBuilder("Funcionario ").append(funcionario.getId()).append(" /// ")
					.append("Email ").append(dados.getId()).append(" ")
					.append("Tipo/Email ").append(dados.getTipo()).append(" ").append(dados.getEmail())
					.toString());
		}
	}
	
	/**
	 * The phone counterpart of RemovendoEmail. Its failure report adds the employee id and the
	 * phone's id, type and number.
	 */
	class RemovendoTelefone extends Task<Boolean> {
		private ContatoTelefoneTO dados;
		public RemovendoTelefone(ContatoTelefoneTO dados) {
			this.dados = dados;
		}
		
		@Override
		protected Boolean call() throws Exception {
			Funcionario dao = new Funcionario();
			return dao.removerTelefone(dados);
		}
		
		@Override
		protected void failed() {
			super.failed();
			ExceptionView.relatar(getException(), FuncionarioDetalheSobre.class.getName(), "Removeu o telefone de um funcionario." , 
					new StringBuilder("Funcionario ").append(funcionario.getId()).append(" /// ")
					.append("Telefone ").append(dados.getId()).append(" ")
					.append("Tipo/Número ").append(dados.getTipo()).append(" ").append(dados.getNumero())
					.toString());
		}
	}
	
	public FuncionarioDetalheSobre() {
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("funcionario/funcionario_detalhe_sobre.fxml");
        fxmlLoader.setController(this);
        
		try {
			this.root = fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		
		loadStylesheet();
		// Must run after load, because the buttons it hides are only injected by the FXML loader.
		init();
	}
	
	private void loadStylesheet(){
		Res.addStylesheet(root, "view_detalhe.css");
	}
	
	/**
	 * Every edit button starts hidden. The mostrar/esconder mouse handlers show it only while the
	 * pointer is over its section.
	 */
	private void init() {
		btnAlterarDadosPessoais.setVisible(false);
		btnAlterarEndereco.setVisible(false);
		btnAlterarDadosContrato.setVisible(false);
		btnAlterarDadosBancarios.setVisible(false);
		btnAlterarDadosExternos.setVisible(false);
	}
	
	public Parent getRoot() {
		return root;
	}
	
	/**
	 * Steps run in this order: store the record, cancel any search still running, start a new
	 * search thread, then render the passed object right away so the panel is not blank while
	 * loading. A null argument changes nothing on screen.
	 */
	public void setData(FuncionarioTO funcionario) {
		this.funcionario = funcionario;
		
		if(!BHObjectUtils.isNull(this.funcionario)) {
			if(taskPesquisa!=null) {
				taskPesquisa.cancel = true;
				taskPesquisa.cancel();
			}
			taskPesquisa = new GetFuncionario();
			Thread th = new Thread(taskPesquisa);
			th.start();
		}
		
		if(funcionario!=null) {
			updateDadosPessoais();
			updateDadosContato();
			updateDadosEndereco();
			updateDadosContrato();
			updateDadosBancarios();
			updateDadosExternos();
		}
	}
	
	/**
	 * Every update method first resets its labels to the placeholder look, then overwrites only
	 * what the record holds. This keeps stale values from a previously shown employee from
	 * surviving.
	 */
	private void updateDadosPessoais() {
		setTextFieldToEmpty(txtApelido, Res.getString("nao_cadastrado"));
		setTextFieldToEmpty(txtSexo, Res.getString("masculino_feminino"));
		setTextFieldToEmpty(txtAniversario, Res.getString("nao_cadastrado"));
		setTextFieldToEmpty(txtPossuiAgenda, Res.getString("nao_sei"));
		
		// The colour picker is always set, even when the other personal fields fall back to their
		// placeholders.
		setTextField(txtApelido, 	funcionario.getApelido());
		btnCor.setValue(ColorUtils.getColorFX(funcionario.getCor()));
		
		String sexo = funcionario.getSexo();
		// Only the codes "M" and "F" are translated. Any other non-empty value leaves the
		// "masculino_feminino" placeholder in place.
		if(!TextUtils.isEmpty(sexo)) {
			if("M".equals(sexo)) {
				setTextField(txtSexo, Res.getString("masculino"));
			}
			else if("F".equals(sexo)) {
				setTextField(txtSexo, Res.getString("feminino"));
			}
		}
		
		String aniversario = Mask.getAniversario(funcionario);
		if(!TextUtils.isEmpty(aniversario)) {
			setTextField(txtAniversario, aniversario);
		}
		setTextField(txtPossuiAgenda, ResSimNao.getSimNao(funcionario.getAgenda()));
	}
	
	/**
	 * Switches a label to the muted placeholder style by removing the "dinamic" class and adding
	 * "dinamic-empty"; setTextField below does the reverse swap.
	 */
	private void setTextFieldToEmpty(Label field, String value){
		field.getStyleClass().removeAll("dinamic");
		field.getStyleClass().add("dinamic-empty");
		field.setText(value);
	}
	
	private void setTextField(Label field, String value){
		field.getStyleClass().removeAll("dinamic-empty");
		field.getStyleClass().add("dinamic");
		field.setText(value);
	}
	
	/**
	 * Both contact panels are emptied and rebuilt from the record's lists, so calling this again
	 * never produces duplicate rows.
	 */
	private void updateDadosContato() {
		panelTelefone.getChildren().clear();
		panelEmail.getChildren().clear();
		boolean exibirImgTel = true;
		
		if(funcionario.getTelefones()!=null && funcionario.getTelefones().size()>0) {
			for (ContatoTelefoneTO contato : funcionario.getTelefones()) {
				// The first row gets the icon flag true and every later row false. With three
				// phones, only the first row passes true.
				addTelefoneView(contato, exibirImgTel);
				exibirImgTel = false;
			}
		}
		else {
			// An empty or null list shows a single centred placeholder label. addTelefone and
			// addEmail clear that label before adding the first real row.
			HBox contTxtNaoPossui = new HBox();
			contTxtNaoPossui.setAlignment(Pos.CENTER);
			
			Label txtNaoPossui = new Label();
			txtNaoPossui.setText(Res.getString("nao_possui_telefone"));
			txtNaoPossui.getStyleClass().add("dinamic-empty");
			
			contTxtNaoPossui.getChildren().add(txtNaoPossui);
			panelTelefone.getChildren().add(contTxtNaoPossui);
		}
		
		boolean exibirImgEmail = true;
		if(funcionario.getEmails()!=null && funcionario.getEmails().size()>0) {
			for (ContatoEmailTO contato : funcionario.getEmails()) {
				addEmailView(contato, exibirImgEmail);
				exibirImgEmail = false;
			}
		}
		else {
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
	 * Builds one phone row and attaches its remove handler before adding the row to the panel.
	 */
	private void addTelefoneView(ContatoTelefoneTO contato, boolean exibirImgTel) {
		ContatoTelefoneView view = new ContatoTelefoneView(contato, exibirImgTel);
		view.setOnAction(new ContatoTelefoneView.OnAction() {
			public void onRemove(ContatoTelefoneTO dados) {
				if(!Main.allow(UsuarioPermissaoTO.FUNCIONARIO_ALTERAR)) {
					Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
					return;
				}
				
				// The row's position is recorded before the row is removed, so the restore
				// callback can put it back in the same place. For example, removing the second of
				// three rows records index 1.
				int indexOf = panelTelefone.getChildren().indexOf(view.getRoot());
				panelTelefone.getChildren().remove(indexOf);
				
				RemovendoTelefone task = new RemovendoTelefone(dados);
				MainLogged.setProcess(MainLoggedProcess.newProcess(Res.getString("process_telefone_removido", contato.getTipo() + " " + contato.getNumero()), task, ()->{
					// List.add(index, e) accepts an index equal to the size, so <= is used. If the
					// panel has shrunk below the recorded index, the row is appended at the end
					// instead.
					if(indexOf>=0 && indexOf<=panelTelefone.getChildren().size()) {
						panelTelefone.getChildren().add(indexOf, view.getRoot());
					}
					else {
						panelTelefone.getChildren().add(view.getRoot());
					}
				}));
			}
		});
		panelTelefone.getChildren().add(view.getRoot());
	}
	
	/**
	 * Mirrors addTelefoneView for email rows. It uses the same index-record-then-restore logic on
	 * panelEmail.
	 */
	private void addEmailView(ContatoEmailTO contato, boolean exibirImgEmail) {
		ContatoEmailView view = new ContatoEmailView(contato, exibirImgEmail);
		view.setOnAction(new ContatoEmailView.OnAction() {
			public void onRemove(ContatoEmailTO dados) {
				if(!Main.allow(UsuarioPermissaoTO.FUNCIONARIO_ALTERAR)) {
					Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
					return;
				}
				
				int indexOf = panelEmail.getChildren().indexOf(view.getRoot());
				panelEmail.getChildren().remove(indexOf);
				
				RemovendoEmail task = new RemovendoEmail(dados);
				MainLogged.setProcess(MainLoggedProcess.newProcess(Res.getString("process_email_removido", contato.getTipo() + " " + contato.getEmail()), task, ()->{
					if(indexOf>=0 && indexOf<=panelEmail.getChildren().size()) {
						panelEmail.getChildren().add(indexOf, view.getRoot());
					}
					else {
						panelEmail.getChildren().add(view.getRoot());
					}
				}));
			}
		});
		panelEmail.getChildren().add(view.getRoot());
	}
	
	@FXML
	protected void addTelefone(ActionEvent event){
		if(!Main.allow(UsuarioPermissaoTO.FUNCIONARIO_ALTERAR)) {
			Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
			return;
		}
		
		BubbleDialog dialog = new BubbleDialog();
		FuncionarioCadastrarTelefone view = new FuncionarioCadastrarTelefone(funcionario);
		view.setAction(new AlterarCustomPanel.OnAction<ContatoTelefoneTO>() {
			public void doConfirmar(ContatoTelefoneTO newValue) {
				if(newValue!=null) {
					// The list is checked before the new phone is added to it. This decides
					// whether the placeholder label must be cleared and whether the new row is the
					// first one, which gets the icon.
					if(funcionario.getTelefones()!=null && funcionario.getTelefones().size()>0) {
						addTelefoneView(newValue, false);
					}
					else {
						panelTelefone.getChildren().clear();
						addTelefoneView(newValue, true);
					}
					
					// The new phone is also added to the record's own list, so a later
					// updateDadosContato redraw still shows it.
					funcionario.getTelefones().add(newValue);
				}
				dialog.close();
			}
			
			public void doCancelar() {
				dialog.close();
			}
		});
		ResDialog.showDialogCustomPane(dialog, view.getRoot());
	}
	
	@FXML
	protected void addEmail(ActionEvent event){
		if(!Main.allow(UsuarioPermissaoTO.FUNCIONARIO_ALTERAR)) {
			Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
			return;
		}
		
		BubbleDialog dialog = new BubbleDialog();
		FuncionarioCadastrarEmail view = new FuncionarioCadastrarEmail(funcionario);
		view.setAction(new AlterarCustomPanel.OnAction<ContatoEmailTO>() {
			public void doConfirmar(ContatoEmailTO newValue) {
				if(newValue!=null) {
					if(funcionario.getEmails()!=null && funcionario.getEmails().size()>0) {
						addEmailView(newValue, false);
					}
					else {
						panelEmail.getChildren().clear();
						addEmailView(newValue, true);
					}
					
					funcionario.getEmails().add(newValue);
				}
				dialog.close();
			}
			public void doCancelar() {
				dialog.close();
			}
		});
		ResDialog.showDialogCustomPane(dialog, view.getRoot());
	}
	
	/**
	 * Resets the address label and blanks the WebView before deciding whether an address exists.
	 * Without this, a previous employee's map would stay visible for an employee with no address.
	 */
	private void updateDadosEndereco() {
		setTextFieldToEmpty(txtEndereco, Res.getString("nao_possui_endereco"));
		
		imgMapStatic.getEngine().load(null);//reinicia o mapa
		
		String endereco = funcionario.getEndereco();
		if(!TextUtils.isEmpty(endereco)) {
			setTextField(txtEndereco, endereco);
			
			// Calling run() rather than start() runs setMapa on the calling thread, which is the
			// thread that already uses the WebView's engine.
			new Thread(new Runnable() {
				public void run() {
					setMapa();
				}
			}).run();
		}
	}
	
	/**
	 * Builds the geocoding address from street, number, district, city and state. It then loads
	 * the static map URL that MapsUtils returns for it, using fixed arguments.
	 */
	private void setMapa() {
		String url = MapsUtils.getUrlStatic(MapsUtils.getEnderecoToGeocodification(
											funcionario.getLogradouro(), funcionario.getNumero(), funcionario.getBairro(), 
											funcionario.getCidade(), funcionario.getUf()), 16, 300, 160);
		imgMapStatic.getEngine().load(url);
	}
	
	private void updateDadosContrato(){
		setTextFieldToEmpty(txtSituacao, 		Res.getString("nao_cadastrado"));
		setTextFieldToEmpty(txtDataAdmissao, 	Res.getString("nao_cadastrado"));
		setTextFieldToEmpty(txtSalario, 		Res.getString("nao_cadastrado"));
		setTextFieldToEmpty(txtFuncao, 			Res.getString("nao_cadastrado"));
		
		// A dismissed employee with a dismissal date is shown through the "dispensado_dia_x" text
		// with that date. Without the date, the raw situation string is shown.
		String situacao = funcionario.getSituacao();
		Date dataDemissao = funcionario.getDataDemissao();
		if(!TextUtils.isEmpty(situacao)) {
			if(ResSituacaoFuncionario.isDispensado(situacao) && dataDemissao!=null) {
				setTextField(txtSituacao, 	Res.getString("dispensado_dia_x", DataHoraUtils.dateToString(dataDemissao)));
			}
			else {
				setTextField(txtSituacao, 	situacao);
			}
		}
		
		Date dataAdmissao = funcionario.getDataAdmissao();
		if(dataAdmissao!=null) {
			setTextField(txtDataAdmissao, 	DataHoraUtils.dateToString(dataAdmissao));
		}
		
		double salario = funcionario.getSalario();
		// A salary of exactly 0 is treated as not registered, so 0.0 keeps the "nao_cadastrado"
		// placeholder instead of showing a zero amount.
		if(salario!=0) {
			setTextField(txtSalario, 	NumberUtils.realToString(salario));
		}
		
		String funcao = funcionario.getFuncao();
		if(!TextUtils.isEmpty(funcao)) {
			setTextField(txtFuncao, 	funcao);
		}
	}
	
	private void updateDadosBancarios(){
		// The caption is reset to the combined CPF/CNPJ text on every call, so switching between a
		// person and a company never leaves the old caption behind.
		lblCpfCnpj.setText(Res.getString("cpf_cnpj"));
		
		setTextFieldToEmpty(txtCpfCnpj, 		Res.getString("nao_cadastrado"));
		setTextFieldToEmpty(txtBanco, 			Res.getString("nao_cadastrado"));
		setTextFieldToEmpty(txtAgencia, 		Res.getString("nao_cadastrado"));
		setTextFieldToEmpty(txtConta, 			Res.getString("nao_cadastrado"));
		
		String cpfCnpj = funcionario.getCpfCnpj();
		if(!TextUtils.isEmpty(cpfCnpj)) {
			// Values of up to 11 characters get the CPF caption and the ###.###.###-## pattern.
			// For example, an 11-character value is treated as a CPF, while a 14-character value
			// gets the CNPJ caption and pattern.
			if(cpfCnpj.length()<=11) {
				lblCpfCnpj.setText(Res.getString("cpf"));
				setTextField(txtCpfCnpj, Mask.toMask(cpfCnpj, "###.###.###-##"));
			}
			else { 
				lblCpfCnpj.setText(Res.getString("cnpj"));
				setTextField(txtCpfCnpj, Mask.toMask(cpfCnpj, "##.###.###/####-##"));
			}
		}
		
		String banco = funcionario.getBanco();
		if(!TextUtils.isEmpty(banco)) {
			setTextField(txtBanco, banco);
		}
		
		String agencia = funcionario.getAgencia();
		if(!TextUtils.isEmpty(agencia)) {
			setTextField(txtAgencia, agencia);
		}

		String cc = funcionario.getCc();
		if(!TextUtils.isEmpty(cc)) {
			setTextField(txtConta, cc);
		}
	}
	
	private void updateDadosExternos(){
		setTextFieldToEmpty(txtVisibilidade, 		Res.getString("nao_cadastrado"));
		setTextFieldToEmpty(txtNomeExterno, 		Res.getString("nao_cadastrado"));
		setTextFieldToEmpty(txtExperiencia, 		Res.getString("nao_cadastrado"));
		setTextFieldToEmpty(txtHabilidades, 		Res.getString("nao_cadastrado"));
		setTextFieldToEmpty(txtDescricao, 			Res.getString("nao_cadastrado"));
		
		// Visibility always ends up as yes or no: any value ResSalao does not consider public
		// shows "no". Its placeholder is therefore never what remains on screen.
		String visibilidade = funcionario.getVisibilidade();
		if(ResSalao.isPublico(visibilidade)) {
			setTextField(txtVisibilidade, ResSimNao.getSim());
		}
		else {
			setTextField(txtVisibilidade, ResSimNao.getNao());
		}
		
		String nomeExterno = funcionario.getNomeExterno();
		if(!TextUtils.isEmpty(nomeExterno)) {
			setTextField(txtNomeExterno, nomeExterno);
		}
		
		String experiencia = funcionario.getExperiencia();
		if(!TextUtils.isEmpty(experiencia)) {
			setTextField(txtExperiencia, experiencia);
		}
		
		String habilidades = funcionario.getHabilidades();
		if(!TextUtils.isEmpty(habilidades)) {
			setTextField(txtHabilidades, habilidades);
		}
		
		String descricao = funcionario.getDescricao();
		if(!TextUtils.isEmpty(descricao)) {
			setTextField(txtDescricao, descricao);
		}
	}
	
	@FXML
	protected void alterarDadosPessoais(ActionEvent event){
		if(!Main.allow(UsuarioPermissaoTO.FUNCIONARIO_ALTERAR)) {
			Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
			return;
		}
		
		BubbleDialog dialog = new BubbleDialog();
		FuncionarioAlterarDadosPessoais view = new FuncionarioAlterarDadosPessoais(funcionario);
		view.setAction(new AlterarCustomPanel.OnAction<FuncionarioTO>() {
			public void doConfirmar(FuncionarioTO newValue) {
				funcionario = newValue;
				updateDadosPessoais();
				
				MainLoggedViewFactory.forceUpdateStatics(AgendaPesquisar.class);
				
				dialog.close();
			}
			public void doCancelar() {
				dialog.close();
			}
		});
		ResDialog.showDialogCustomPane(dialog, view.getRoot());
	}

	@FXML
	protected void mostrarBtnAlterarDadosPessoais(MouseEvent event){
		btnAlterarDadosPessoais.setVisible(true);
	}
	
	@FXML
	protected void esconderBtnAlterarDadosPessoais(MouseEvent event){
		btnAlterarDadosPessoais.setVisible(false);
	}
	
	@FXML
	protected void alterarEndereco(ActionEvent event){
		if(!Main.allow(UsuarioPermissaoTO.FUNCIONARIO_ALTERAR)) {
			Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
			return;
		}
		
		BubbleDialog dialog = new BubbleDialog();
		FuncionarioAlterarEndereco view = new FuncionarioAlterarEndereco(funcionario);
		view.setAction(new AlterarCustomPanel.OnAction<FuncionarioTO>() {
			public void doConfirmar(FuncionarioTO newValue) {
				funcionario = newValue;
				updateDadosEndereco();
				dialog.close();
			}
			public void doCancelar() {
				dialog.close();
			}
		});
		ResDialog.showDialogCustomPane(dialog, view.getRoot());
	}

	@FXML
	protected void mostrarBtnAlterarEndereco(MouseEvent event){
		btnAlterarEndereco.setVisible(true);
	}
	
	@FXML
	protected void esconderBtnAlterarEndereco(MouseEvent event){
		btnAlterarEndereco.setVisible(false);
	}
	
	@FXML
	protected void alterarDadosContrato(ActionEvent event){
		if(!Main.allow(UsuarioPermissaoTO.FUNCIONARIO_ALTERAR)) {
			Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
			return;
		}
		
		BubbleDialog dialog = new BubbleDialog();
		FuncionarioAlterarDadosContrato view = new FuncionarioAlterarDadosContrato(funcionario);
		view.setAction(new AlterarCustomPanel.OnAction<FuncionarioTO>() {
			public void doConfirmar(FuncionarioTO newValue) {
				funcionario = newValue;
				updateDadosContrato();
				dialog.close();
			}
			public void doCancelar() {
				dialog.close();
			}
		});
		ResDialog.showDialogCustomPane(dialog, view.getRoot());
	}
	
	@FXML
	protected void mostrarBtnAlterarDadosContrato(MouseEvent event){
		btnAlterarDadosContrato.setVisible(true);
	}
	
	@FXML
	protected void esconderBtnAlterarDadosContrato(MouseEvent event){
		btnAlterarDadosContrato.setVisible(false);
	}
	
	@FXML
	protected void alterarDadosBancarios(ActionEvent event){
		if(!Main.allow(UsuarioPermissaoTO.FUNCIONARIO_ALTERAR)) {
			Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
			return;
		}
		
		BubbleDialog dialog = new BubbleDialog();
		FuncionarioAlterarDadosBancarios view = new FuncionarioAlterarDadosBancarios(funcionario);
		view.setAction(new AlterarCustomPanel.OnAction<FuncionarioTO>() {
			public void doConfirmar(FuncionarioTO newValue) {
				funcionario = newValue;
				updateDadosBancarios();
				dialog.close();
			}
			public void doCancelar() {
				dialog.close();
			}
		});
		ResDialog.showDialogCustomPane(dialog, view.getRoot());
	}
	
	@FXML
	protected void mostrarBtnAlterarDadosBancarios(MouseEvent event){
		btnAlterarDadosBancarios.setVisible(true);
	}
	
	@FXML
	protected void esconderBtnAlterarDadosBancarios(MouseEvent event){
		btnAlterarDadosBancarios.setVisible(false);
	}
	
	@FXML
	protected void alterarDadosExternos(ActionEvent event){
		if(!Main.allow(UsuarioPermissaoTO.FUNCIONARIO_ALTERAR)) {
			Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
			return;
		}
		
		BubbleDialog dialog = new BubbleDialog();
		FuncionarioAlterarDadosExternos view = new FuncionarioAlterarDadosExternos(funcionario);
		view.setAction(new AlterarCustomPanel.OnAction<FuncionarioTO>() {
			public void doConfirmar(FuncionarioTO newValue) {
				funcionario = newValue;
				updateDadosExternos();
				dialog.close();
			}
			public void doCancelar() {
				dialog.close();
			}
		});
		ResDialog.showDialogCustomPane(dialog, view.getRoot());
	}
	
	@FXML
	protected void mostrarBtnAlterarDadosExternos(MouseEvent event){
		btnAlterarDadosExternos.setVisible(true);
	}
	
	@FXML
	protected void esconderBtnAlterarDadosExternos(MouseEvent event){
		btnAlterarDadosExternos.setVisible(false);
	}
	
	/**
	 * Lifecycle hook called when the panel is shown; it currently does nothing.
	 */
	public void onShow() {
		
	}

	public void onPause() {
		
	}
	
	/**
	 * Only a search that is still running is flagged and cancelled. This way a search that
	 * finishes after the panel closes cannot touch its controls or report an error.
	 */
	public void onClosed() {
		if(taskPesquisa!=null && taskPesquisa.isRunning()) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
	}
}
