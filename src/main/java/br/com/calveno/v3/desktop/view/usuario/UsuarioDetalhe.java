/*
 * Shows the detail page of one salon user: a header with name, photo, type and link, plus access,
 * permission and employee sub-panels and a contact section. setData stores the SalaoUsuarioTO that
 * every section reads, then rebuilds all of them from it. The same object is later changed in
 * place by the name dialog, the contact add and remove handlers and the background tasks. Contact
 * data comes from the user itself when it has no employee, otherwise from the employee's phone and
 * email lists, shown as removable rows. Name changes and contact removals run as JavaFX Tasks that
 * report failures through ExceptionView, and the right-menu action deletes the user after
 * confirmation and tells the OnAction listener.
 */
package br.com.calveno.v3.desktop.view.usuario;

import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.Funcionario;
import br.com.calveno.v3.desktop.modelo.SalaoAuth;
import br.com.calveno.v3.desktop.modelo.Usuario;
import br.com.calveno.v3.desktop.modelo.to.ContatoEmailTO;
import br.com.calveno.v3.desktop.modelo.to.ContatoTelefoneTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.obj.FotoUtils;
import br.com.calveno.v3.desktop.obj.SalaoUsuarioUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResUsuario;
import br.com.calveno.v3.desktop.utils.Mask;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.Preferences;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.dialog.AlterarTextfield;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.funcionario.FuncionarioAlterarDadosContrato;
import br.com.calveno.v3.desktop.view.funcionario.FuncionarioCadastrarEmail;
import br.com.calveno.v3.desktop.view.funcionario.FuncionarioCadastrarTelefone;
import br.com.calveno.v3.desktop.view.main.MainLogged;
import br.com.calveno.v3.desktop.view.main.MainLoggedAction;
import br.com.calveno.v3.desktop.view.main.MainLoggedProcess;
import br.com.calveno.v3.desktop.view.main.ViewLogged;
import br.com.calveno.v3.desktop.view.utils.ContatoEmailView;
import br.com.calveno.v3.desktop.view.utils.ContatoTelefoneView;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.ImagePerfilPessoaSquare;
import br.com.calveno.v3.desktop.view.utils.MenuRightActionButton;
import br.com.calveno.v3.desktop.view.utils.ParentUtils;
import br.com.calveno.v3.desktop.view.utils.Toast;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;

import java.awt.Dimension;
import java.util.ArrayList;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

/**
 * Acts as a page of the logged-in main view: lifecycle calls are passed on to the three child
 * panels, and getActions supplies the buttons for the right-hand menu.
 */
public class UsuarioDetalhe extends ViewLogged implements MainLoggedAction {
	
	
	
	// RESUMO
	@FXML
	private StackPane panelFotoPerfil;
	@FXML
	private Label txtNome;
	@FXML
	private Label txtUsuarioDescricao;
	@FXML
	private ImageView imgTipo;
	@FXML
	private Label txtTipo;
	@FXML
	private Label txtVinculo;
	
	// Acesso
	@FXML
	private FlowPane panelDetalhe;
	@FXML
	private StackPane panelDetalheAcesso;
	/**
	 * Child panel built in init and placed inside panelDetalheAcesso; it receives the same
	 * SalaoUsuarioTO through its own setData.
	 */
	private UsuarioDetalheAcesso detalheAcesso;
	
	// CONTATO
	@FXML
	private Label txtTelefone;
	@FXML
	private Label txtEmail;
	@FXML
	private GridPane panelContatoUsuario;
	// Contato - Funcionário
	@FXML
	private VBox panelContatoFuncionario;
	@FXML
	private VBox panelTelefone;
	@FXML
	private VBox panelEmail;
	
	// PERMISSOES
	@FXML
	private StackPane panelDetalhePermissao;
	private UsuarioDetalhePermissao detalhePermissao;
	
	// FUNCIONARIO
	@FXML
	private StackPane panelDetalheFuncionario;
	private UsuarioDetalheFuncionario detalheFuncionario;
	
	/**
	 * The user on display; null until setData gets a non-null value. The dialog handlers
	 * dereference it without a null check, so they assume setData has already run.
	 */
	private SalaoUsuarioTO salaoUsuario;
	
	/**
	 * Photo node currently shown in panelFotoPerfil, kept so the next header refresh can remove it
	 * before adding the new one; without it, each refresh would stack another photo in the pane.
	 */
	private Node fotoPerfilNode;
	
	/**
	 * Listener told when the name or contact data changes (onUpdate) or the user is deleted
	 * (onDelete); may be null, and every call site checks for that.
	 */
	private OnAction onAction;

	public UsuarioDetalhe() {
		// The superclass receives a node name and the FXML path of this page's layout.
		super("Configuracao.node", "usuario/usuario_detalhe_resumo.fxml");
		loadStylesheet();
		// init dereferences the @FXML fields and the root, so it has to run after the superclass
		// constructor has set them.
		init();
		
	}
	
	private void loadStylesheet() {
		Res.addStylesheet(root, "view_detalhe.css");
	}
	
	
	private void init() {
		// Starts hidden; the mouse handlers at the bottom of the class show and hide it on hover.
		btnAlterarDadosContato.setVisible(false);
		
		detalheAcesso = new UsuarioDetalheAcesso();
		panelDetalheAcesso.getChildren().add(detalheAcesso.getRoot());
		
		detalhePermissao = new UsuarioDetalhePermissao();
		panelDetalhePermissao.getChildren().add(detalhePermissao.getRoot());
		
		detalheFuncionario = new UsuarioDetalheFuncionario();
		panelDetalheFuncionario.getChildren().add(detalheFuncionario.getRoot());
		
	}
	
	@Override
	protected void onPause() {
		// Calls the superclass first, then each child panel, so every panel sees the same
		// lifecycle step.
		super.onPause();
		detalheAcesso.onPause();
		detalhePermissao.onPause();
		detalheFuncionario.onPause();
	}
	
	@Override
	protected void onClosed() {
		super.onClosed();
		detalheAcesso.onClosed();
		detalhePermissao.onClosed();
		detalheFuncionario.onClosed();
	}
	

	
	/**
	 * With null, the field is cleared but the widgets keep whatever they showed before; only a
	 * non-null value triggers the full rebuild.
	 */
	public void setData(SalaoUsuarioTO salaoUsuario) {
		this.salaoUsuario = salaoUsuario;
		if (this.salaoUsuario != null) {
			setResumo();
		}
	}
	
	/**
	 * Each step reads the field salaoUsuario, so the order only matters for layout; all five must
	 * run for the page to match the new user.
	 */
	private void setResumo() {
		updateResumoCabecalho();
		updateDadosAcesso();
		updateDadosContato();
		updateDadosPermissao();
		updateDadosFuncionario();
	}
	
	private void updateResumoCabecalho() {
		// When an employee is linked, its name takes precedence over the user's own name. The
		// photo below is chosen by the same rule.
		if (BHObjectUtils.isNull(salaoUsuario.getFuncionario())) {
			txtNome.setText(salaoUsuario.getNome());
		} else {
			txtNome.setText(salaoUsuario.getFuncionario().getNome());
		}
		
		// The photo is scaled to 250 by 110 and wrapped in a new square view on every refresh, so
		// the old node must be swapped out.
		ImagePerfilPessoaSquare fotoPerfil = new ImagePerfilPessoaSquare(
				FotoUtils.get250x110(
						BHObjectUtils.isNull(salaoUsuario.getFuncionario()) ? salaoUsuario.getFoto() : salaoUsuario.getFuncionario().getFotoPerfil()),
						new Dimension(250, 110));
		if (fotoPerfilNode != null) {
			panelFotoPerfil.getChildren().remove(fotoPerfilNode);
		}
		fotoPerfilNode = fotoPerfil.getPageContent();
		panelFotoPerfil.getChildren().add(fotoPerfilNode);
		
		// Formats the localized label with the login name of the user.
		txtUsuarioDescricao.setText(Res.getString("acesso_calveno_usuario_x", salaoUsuario.getUsuario()));
		
		txtTipo.setText(ResUsuario.getTipo(salaoUsuario));
		imgTipo.setImage(ResUsuario.getTipoImage(salaoUsuario, 30));
		
		txtVinculo.setText(ResUsuario.getVinculo(salaoUsuario));
		
	}

	private void updateDadosAcesso() {
		detalheAcesso.setData(salaoUsuario);
	}
	
	private void updateDadosPermissao() {
		detalhePermissao.setData(salaoUsuario);
	}
	
	private void updateDadosFuncionario() {
		detalheFuncionario.setData(salaoUsuario);
	}
	
	/**
	 * Both labels go back to the "not registered" placeholder first, so values from a previously
	 * shown user never remain when the new one lacks them.
	 */
	private void updateDadosContato() {
		setTextFieldToEmpty(txtTelefone, Res.getString("nao_cadastrado"));
		setTextFieldToEmpty(txtEmail, Res.getString("nao_cadastrado"));
		
		// Without an employee, the user's own phone and email grid is shown. With one, the grid is
		// swapped for the employee panel, which lists every phone and email.
		if (BHObjectUtils.isNull(salaoUsuario.getFuncionario())) {
			ParentUtils.addChildren(panelDetalhe, panelContatoUsuario);
			ParentUtils.removeChildren(panelDetalhe, panelContatoFuncionario);
			if (!TextUtils.isEmpty(salaoUsuario.getTelefone())) {
				// Only non-empty values replace the placeholder. The phone is formatted with the
				// mobile mask.
				setTextField(txtTelefone, Mask.telefoneCelular(salaoUsuario.getTelefone()));
			}
			if (!TextUtils.isEmpty(salaoUsuario.getEmail())) {
				setTextField(txtEmail, salaoUsuario.getEmail());
			}
		} else {
			ParentUtils.removeChildren(panelDetalhe, panelContatoUsuario);
			ParentUtils.addChildren(panelDetalhe, panelContatoFuncionario);
			updateDadosContatoFuncionario();
		}
	}
	
	private void updateDadosContatoFuncionario() {
		// Clearing first lets this method run again after edits without duplicating rows.
		panelTelefone.getChildren().clear();
		panelEmail.getChildren().clear();

		// Only the first row of each list shows the icon. For example, with three phones the flags
		// passed are true, false, false.
		boolean exibirImgTel = true;
		if (salaoUsuario.getFuncionario().getTelefones() != null && salaoUsuario.getFuncionario().getTelefones().size() > 0) {
			for (ContatoTelefoneTO contato : salaoUsuario.getFuncionario().getTelefones()) {
				addTelefoneView(contato, exibirImgTel);
				exibirImgTel = false;
			}
		} else {
			// Empty or null list: a centred "no phone" label takes the place of rows. addTelefone
			// clears it when the first phone is added.
			HBox contTxtNaoPossui = new HBox();
			contTxtNaoPossui.setAlignment(Pos.CENTER);
			Label txtNaoPossui = new Label();
			txtNaoPossui.setText(Res.getString("nao_possui_telefone"));
			txtNaoPossui.getStyleClass().add("dinamic-empty");
			contTxtNaoPossui.getChildren().add(txtNaoPossui);
			panelTelefone.getChildren().add(contTxtNaoPossui);
		}
		
		
		// Same rule as for phones: icon on the first email row only, placeholder when the list is
		// null or empty.
		boolean exibirImgEmail = true;
		if (salaoUsuario.getFuncionario().getEmails() != null && salaoUsuario.getFuncionario().getEmails().size() > 0) {
			for (ContatoEmailTO contato : salaoUsuario.getFuncionario().getEmails()) {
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
	 * Builds one phone row whose remove action hides it at once and starts the background
	 * deletion.
	 */
	private void addTelefoneView(ContatoTelefoneTO contato, boolean exibirImgTel) {
		ContatoTelefoneView view = new ContatoTelefoneView(contato, exibirImgTel);
		view.setOnAction(new ContatoTelefoneView.OnAction() {
			
			@Override
			public void onRemove(final ContatoTelefoneTO dados) {
				// The index is taken before removal so the undo callback can put the row back in
				// its old place.
				int indexOf = panelTelefone.getChildren().indexOf(view.getRoot());
				panelTelefone.getChildren().remove(indexOf);
				RemovendoTelefone task = new RemovendoTelefone(dados);
				// Registers the task with the main view's process area, labelled with the phone
				// type and number. The lambda is the callback that restores the row.
				MainLogged.setProcess(MainLoggedProcess.newProcess(Res.getString("process_telefone_removido", contato.getTipo() + " " + contato.getNumero()), task,
						() -> {
							// The index is checked against the current size, since other rows may
							// have been removed meanwhile. For example, a row at index 2 of 3
							// comes back at 2 when two rows remain, but is appended when only one
							// row is left.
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
	
	
	private void addEmailView(ContatoEmailTO contato, boolean exibirImgEmail) {
		ContatoEmailView view = new ContatoEmailView(contato, exibirImgEmail);
		view.setOnAction(new ContatoEmailView.OnAction() {
			
			@Override
			public void onRemove(final ContatoEmailTO dados) {
				// Same removal and restore flow as for phones, applied to the email list.
				int indexOf = panelEmail.getChildren().indexOf(view.getRoot());
				panelEmail.getChildren().remove(indexOf);
				RemovendoEmail task = new RemovendoEmail(dados);
				MainLogged.setProcess(MainLoggedProcess.newProcess(Res.getString("process_email_removido", contato.getTipo() + " " + contato.getEmail()), task, () -> {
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
	
	@FXML
	protected void addTelefone(ActionEvent event) {
		// Opens the phone form for the linked employee in a bubble dialog. A confirmed value is
		// shown at once and appended to the employee's phone list.
		final BubbleDialog dialog = new BubbleDialog();
		FuncionarioCadastrarTelefone view = new FuncionarioCadastrarTelefone(salaoUsuario.getFuncionario());
		view.setAction(new AlterarCustomPanel.OnAction<ContatoTelefoneTO>() {

			@Override
			public void doConfirmar(ContatoTelefoneTO newValue) {
				if (newValue != null) {
					
					// With no phones yet, the panel only holds the placeholder, so it is cleared
					// and the new row gets the icon. Otherwise the row is appended without one.
					if (salaoUsuario.getFuncionario().getTelefones() != null && salaoUsuario.getFuncionario().getTelefones().size() > 0) {
						addTelefoneView(newValue, false);
					} else {
						panelTelefone.getChildren().clear();
						addTelefoneView(newValue, true);
					}
					// The list is updated after the view, so the size check above still sees the
					// state before the addition.
					salaoUsuario.getFuncionario().getTelefones().add(newValue);
					
				}
				// A null value just closes the dialog without changing anything.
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
		// Email counterpart of addTelefone, with the same placeholder and icon handling.
		final BubbleDialog dialog = new BubbleDialog();
		FuncionarioCadastrarEmail view = new FuncionarioCadastrarEmail(salaoUsuario.getFuncionario());
		view.setAction(new AlterarCustomPanel.OnAction<ContatoEmailTO>() {
			
			@Override
			public void doConfirmar(ContatoEmailTO newValue) {
				if (newValue != null) {

					if (salaoUsuario.getFuncionario().getEmails() != null && salaoUsuario.getFuncionario().getEmails().size() > 0) {
						addEmailView(newValue, false);
					} else {
						panelEmail.getChildren().clear();
						addEmailView(newValue, true);
					}
					salaoUsuario.getFuncionario().getEmails().add(newValue);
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
	 * Background removal of one employee phone through the Funcionario DAO. The Boolean result is
	 * what the DAO returns.
	 */
	class RemovendoTelefone extends Task<Boolean>{
		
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
			// JavaFX runs failed on the application thread. The report carries the employee id and
			// the phone's id, type and number to give context.
			ExceptionView.relatar(getException(), UsuarioDetalhe.class.getName(), "Removeu o telefone de um funcionario.", new StringBuilder("Funcionario ").append(salaoUsuario.getFuncionario().getId())
					.append(" /// ").append("Telefone ").append(dados.getId()).append(" ").append("Tipo/Número ").append(dados.getTipo()).append(" ").append(dados.getNumero()).toString());
		}
		
	}
	
	/**
	 * Background removal of one employee email, built like RemovendoTelefone.
	 */
	class RemovendoEmail extends Task<Boolean>{
		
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
			ExceptionView.relatar(getException(), UsuarioDetalhe.class.getName(), "Removeu o email de um funcionario.", new StringBuilder("Funcionario ").append(salaoUsuario.getFuncionario().getId())
					.append(" /// ").append("Email ").append(dados.getId()).append(" ").append("Tipo/Email ").append(dados.getTipo()).append(" ").append(dados.getEmail()).toString());
		}
		
	}
	
	
	/**
	 * Switches the label to the empty style. removeAll drops every copy of the other class so the
	 * two styles do not both apply.
	 */
	private void setTextFieldToEmpty(javafx.scene.control.Label field, String value) {
		field.getStyleClass().removeAll("dinamic");
		field.getStyleClass().add("dinamic-empty");
		field.setText(value);
	}
	
	/**
	 * Opposite of setTextFieldToEmpty: real value with the "dinamic" style.
	 */
	private void setTextField(javafx.scene.control.Label field, String value) {
		field.getStyleClass().removeAll("dinamic-empty");
		field.getStyleClass().add("dinamic");
		field.setText(value);
	}
	
	
	public void setOnAction(OnAction onAction) {
		this.onAction = onAction;
	}
	
	@FXML
	protected void alterarNome(MouseEvent event) {
		// Edits the employee's name when one is linked, otherwise the user's own name. The dialog
		// starts with the current value.
		final BubbleDialog dialog = new BubbleDialog();
		AlterarTextfield view = new AlterarTextfield(Res.getString("dialog_alterar_usuario_nome"),
				BHObjectUtils.isNull(salaoUsuario.getFuncionario()) ? salaoUsuario.getNome() : salaoUsuario.getFuncionario().getNome());
		// Input is capped at 150 characters, and the validator rejects an empty field.
		MaskFieldUtil.maxField(weak, view.getTextfield(), 150);
		view.getValidationSupport().registerValidator(
				ErrorValidatorFactory.newEmptyTextField(view.getTextfield(), Res.getString("campo_obrigatorio_usuario_nome")));
		view.setAction(new AlterarTextfield.OnAction() {

			@Override
			public Task<?> onConfirmar(String newValue) {
				if (BHObjectUtils.isNull(salaoUsuario.getFuncionario())) {
					return new AlterandoNomeUsuario(newValue);
				} else {
					return new AlterandoNomeFuncionario(newValue);
				}
			}

			@Override
			public void doConfirmar(String newValue) {
				// Refreshes the header from the changed object, then passes it on to the listener.
				updateResumoCabecalho();
				if (onAction != null) {
					onAction.onUpdate(salaoUsuario);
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
	private Button btnAlterarDadosContato;
	@FXML
	protected void alterarDadosContato(ActionEvent event) {
		// Only users without a linked employee get this dialog; for an employee the click does
		// nothing.
		if (BHObjectUtils.isNull(salaoUsuario.getFuncionario())) {
			alterarDadosContato();
		} 
	}
	
	private void alterarDadosContato() {
		final BubbleDialog dialog = new BubbleDialog();
		UsuarioAlterarDadosContato view = new UsuarioAlterarDadosContato(salaoUsuario);
		view.setAction(new AlterarCustomPanel.OnAction<SalaoUsuarioTO>() {
			
			@Override
			public void doConfirmar(SalaoUsuarioTO newValue) {
				// The dialog's result replaces the whole reference, so later handlers and the
				// listener work on the new object.
				salaoUsuario = newValue;
				updateDadosContato();
				if (onAction != null) {
					onAction.onUpdate(salaoUsuario);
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
	 * Employee version: the returned FuncionarioTO replaces the linked employee and the contact
	 * section is rebuilt. It does not notify onAction.
	 */
	private void alterarDadosContatoFuncionario() {
		final BubbleDialog dialog = new BubbleDialog();
		FuncionarioAlterarDadosContrato view = new FuncionarioAlterarDadosContrato(salaoUsuario.getFuncionario());
		view.setAction(new AlterarCustomPanel.OnAction<FuncionarioTO>() {

			@Override
			public void doConfirmar(FuncionarioTO newValue) {
				salaoUsuario.setFuncionario(newValue);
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
	
	/**
	 * Saves a new name for a user with no employee.
	 */
	class AlterandoNomeUsuario extends Task<Boolean>{
		
		private String nome;
		
		
		public AlterandoNomeUsuario(String nome) {
			this.nome = nome;
		}


		@Override
		protected Boolean call() throws Exception {
			Usuario dao = new Usuario();
			// The name is set on the shared object before the DAO call, so it stays changed in
			// memory even if the save fails. failed then reports this new name.
			salaoUsuario.setNome(nome);
			return dao.alterarNome(salaoUsuario);
		}
		
		@Override
		protected void failed() {
			super.failed();
			ExceptionView.relatar(getException(), UsuarioDetalhe.class.getName(), "Alterou o nome de um salaoUsuario.", new StringBuilder("Usuario ").append(salaoUsuario.getId())
					.append(" /// ").append("Novo nome: ").append(salaoUsuario.getNome()).toString());
		}
		
	}
	
	/**
	 * Saves a new name for the linked employee, changing the shared employee object before calling
	 * the DAO.
	 */
	class AlterandoNomeFuncionario extends Task<Boolean>{
		
		private String nome;
		
		
		public AlterandoNomeFuncionario(String nome) {
			this.nome = nome;
		}


		@Override
		protected Boolean call() throws Exception {
			Funcionario dao = new Funcionario();
			salaoUsuario.getFuncionario().setNome(nome);
			return dao.alterarNome(salaoUsuario.getFuncionario());
		}
		
		@Override
		protected void failed() {
			super.failed();
			ExceptionView.relatar(getException(), UsuarioDetalhe.class.getName(), "Alterou o nome de um funcionario.", new StringBuilder("Funcionario ").append(salaoUsuario.getFuncionario().getId())
					.append(" /// ").append("Novo nome: ").append(salaoUsuario.getFuncionario().getNome()).toString());
		}
		
	}
	
	@FXML
	protected void mostrarBtnAlterarDadosContato(MouseEvent event) {
		btnAlterarDadosContato.setVisible(true);
	}
	
	@FXML
	protected void esconderBtnAlterarDadosContato(MouseEvent event) {
		btnAlterarDadosContato.setVisible(false);
	}
	
	

	@Override
	public ArrayList<Node> getActions() {
		ArrayList<Node> actions = new ArrayList<>();
		actions.add(new MenuRightActionButton(Res.getString("remover"), 
				Res.getClasspathImage("ic_delete_white30x30x.png")) {

			@Override
			public void doAction() {
				// A click with no user selected, or on the salon's principal user, only shows a
				// toast. No confirmation dialog appears.
				if (BHObjectUtils.isNull(salaoUsuario)) {
					Toast.make(Res.getString("selecione_um_usuario"), Toast.LENGTH_SHORT).show();
				} else if (SalaoUsuarioUtils.isPrincipal(Preferences.loadSalao(), salaoUsuario)){
					Toast.make(Res.getString("nao_possivel_usuario_root"), Toast.LENGTH_SHORT).show();
				} else {
					ResDialog.showConfirmacao(Res.getString("confirma_exclusao_usuario"), Res.getString("confirma_exclusao_usuario_msg"), new ResDialog.OnButtonAction() {
						
						@Override
						public void doAction() {
							// Deletion has two steps. The user's link is removed through
							// SalaoAuth, and only on success is the local user record removed
							// through Usuario.
							try {
								SalaoAuth dao = new SalaoAuth();
								boolean alteradoVinculo = dao.removerUsuario(salaoUsuario);
								boolean alteradoLocal = false;
								if (alteradoVinculo) {
									Usuario daoUser = new Usuario();
									alteradoLocal = daoUser.remover(salaoUsuario);
								}
								
								// The listener hears about the deletion only when both steps
								// succeed. If either returns false, an internal error toast is
								// shown instead.
								if (alteradoVinculo && alteradoLocal) {
									if (onAction != null) { 
										onAction.onDelete(salaoUsuario);
									}
								} else {
									Toast.make(Res.getString("ocorreu_erro_interno_derby"), Toast.LENGTH_LONG).show();
								}
							} catch (ErrorDAOException e) {
								// DAO errors are reported with the cause of the exception plus the
								// user's id and login name.
								ExceptionView.relatar(e.getCause(), UsuarioDetalheAcesso.class.getName(), "Removeu um usuário.", new StringBuilder("Usuário Id:").append(salaoUsuario.getId())
										.append(" /// ").append("usuario: ").append(salaoUsuario.getUsuario()).toString());
							}
						}
					}, null);
				}
			}
			
		}.getButton());
		
		
		return actions;
	}
	

	/**
	 * Callback for the screen that hosts this page: onDelete after a successful deletion, onUpdate
	 * after a name or contact change.
	 */
	public interface OnAction {
		void onDelete(SalaoUsuarioTO salaoUsuario);
		void onUpdate(SalaoUsuarioTO salaoUsuario);
	}
 
	
}
