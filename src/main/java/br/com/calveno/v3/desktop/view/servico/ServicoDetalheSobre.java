/*
 * Shows one service's details in three sections built from an FXML layout: basic data, values with
 * commission, and external data. setData stores the service and fills every section. Each section
 * first puts placeholder text with the "dinamic-empty" style on its labels, then overwrites the
 * ones that have real values and styles them "dinamic". Each edit button stays hidden until the
 * mouse enters its section. A click checks the SERVICO_ALTERAR permission and opens an editor
 * dialog. On confirm, the new service replaces the stored one, the OnAction listener is notified,
 * and only the affected section is refreshed.
 */
package br.com.calveno.v3.desktop.view.servico;

import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResDataHora;
import br.com.calveno.v3.desktop.res.ResSalao;
import br.com.calveno.v3.desktop.res.ResSimNao;
import br.com.calveno.v3.desktop.res.ResTipoComissaoAjudante;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.io.IOException;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;

public class ServicoDetalheSobre {
	
	/**
	 * Service currently displayed; replaced by setData and by every confirmed edit, and read by
	 * all update methods, which dereference it without a null check.
	 */
	private ServicoTO servico;
	
    @FXML
    private Label txtNome;
    @FXML
    private Label txtGrupo;
    @FXML
    private Label txtDuracao;
    @FXML
    private Label txtValor;
    @FXML
    private Label txtImposto;
    @FXML
    private Label txtComissao;
    @FXML
    private Label txtAjudante;
    @FXML
    private Label txtNotRetornoDias;
    @FXML
    private Label txtVisibilidade;
    @FXML
    private Label txtNomeExterno;
    @FXML
    private Label txtDescricao;
	@FXML
	private Label txtProcedimento;
	
	private Parent root;
	
	public ServicoDetalheSobre()
	{
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("servico/servico_detalhe_sobre.fxml");
		fxmlLoader.setController(this);
		try {
			root = (Parent)fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		loadStylesheet();
		init();
	}
	
	private void loadStylesheet() {
		Res.addStylesheet(root, "view_detalhe.css");
	}
	
	private void init()
	{
		// Edit buttons start hidden and are only shown while the mouse is over their section,
		// through the mostrar/esconder handlers below.
		btnAlterarDadosSobre.setVisible(false);
		btnAlterarDadosValores.setVisible(false);
		btnAlterarDadosComissao.setVisible(false);
		btnAlterarDadosExternos.setVisible(false);
	}
	
	public Parent getRoot()
	{
		return root;
	}
	
	/**
	 * Lifecycle hooks that the owning screen can call; they do nothing here.
	 */
	public void onShow() {}
	public void onPause() {}
	public void onClosed() {}
	
	/**
	 * A null service is stored but no label is touched, so the previous service's text stays on
	 * screen.
	 */
	public void setData(ServicoTO servico)
	{
		this.servico = servico;
		if (this.servico != null)
		{
			updateDadosSobre();
			updateDadosValores();
			updateDadosExternos();
		}
	}
	
	private void updateDadosSobre()
	{
		// Placeholders are set first so any field the service leaves empty keeps a readable
		// default instead of stale text.
		setTextFieldToEmpty(txtNome, Res.getString("nao_cadastrado"));
		setTextFieldToEmpty(txtGrupo, Res.getString("sem_grupo"));
		setTextFieldToEmpty(txtDuracao, Res.getString("nao_cadastrado"));
		
		setTextField(txtNome, servico.getNome());
		// The group is shown only when it has an id; a group object with a null id keeps the
		// "sem_grupo" placeholder.
		if (servico.getGrupo() != null && servico.getGrupo().getId() != null) {
			setTextField(txtGrupo, servico.getGrupo().getCodigo());
		}
		
		// A duration of zero or less keeps the placeholder; only positive durations are formatted.
		if (servico.getDuracao() > 0) {
			setTextField(txtDuracao, ResDataHora.getDuracao(servico.getDuracao()));
		}
		
	}
	
	/**
	 * Marks a label as showing a placeholder by swapping the "dinamic" style class for
	 * "dinamic-empty"; setTextField does the reverse, so CSS can style real and default values
	 * differently.
	 */
	private void setTextFieldToEmpty(Label field, String value)
	{
		field.getStyleClass().removeAll("dinamic");
		field.getStyleClass().add("dinamic-empty");
		field.setText(value);
	}
	
	private void setTextField(Label field, String value)
	{
		field.getStyleClass().removeAll("dinamic-empty");
		field.getStyleClass().add("dinamic");
		field.setText(value);
	}   
	
	private void updateDadosValores()
	{
		// Defaults for the values section: "gratis" for price and 0% for tax and commission; the
		// helper label is cleared and later always overwritten.
		setTextFieldToEmpty(txtValor, Res.getString("gratis"));
		setTextFieldToEmpty(txtImposto, NumberUtils.percentToString(0d));
		setTextFieldToEmpty(txtComissao, NumberUtils.percentToString(0d));
		txtAjudante.setText("");
		
		// Only positive amounts replace the defaults; a price of 0 stays shown as "gratis".
		if (servico.getValor() > 0) {
			setTextField(txtValor, NumberUtils.realToString(servico.getValor()));
		}
		
		if (servico.getImposto() > 0) {
			setTextField(txtImposto, NumberUtils.percentToString(servico.getImposto()));
		}
		
		if (servico.getComissao() > 0) {
			setTextField(txtComissao, NumberUtils.percentToString(servico.getComissao()));
		}
		
		// The helper commission text is set straight from the service without the empty/filled
		// styling used by the other labels.
		txtAjudante.setText(ResTipoComissaoAjudante.getDescricao(servico));
	}
	
	private void updateDadosExternos()
	{
		setTextFieldToEmpty(txtNotRetornoDias, Res.getString("nao_notificar"));
		setTextFieldToEmpty(txtVisibilidade, Res.getString("nao_cadastrado"));
		setTextFieldToEmpty(txtNomeExterno, Res.getString("nao_cadastrado"));
		setTextFieldToEmpty(txtDescricao, Res.getString("nao_cadastrado"));
		setTextFieldToEmpty(txtProcedimento, Res.getString("nao_cadastrado"));
		
		// One day uses the singular "x_dia" key; for example 7 goes to "x_dias" with "7". Zero or
		// negative keeps "nao_notificar".
		if (servico.getNotRetornoDias() == 1) {
			setTextField(txtNotRetornoDias, Res.getString("x_dia", "1"));
		} else if (servico.getNotRetornoDias() > 1) {
			setTextField(txtNotRetornoDias, Res.getString("x_dias", servico.getNotRetornoDias() + ""));
		}
		
		String visibilidade = servico.getVisibilidade();
		// Visibility always ends up as yes or no, so its "nao_cadastrado" placeholder is replaced
		// on every call.
		if(ResSalao.isPublico(visibilidade)) {
			setTextField(txtVisibilidade, ResSimNao.getSim());
		} else {
			setTextField(txtVisibilidade, ResSimNao.getNao());
		}
		
		String nomeExterno = servico.getNomeExterno();
		// The three free-text fields keep their placeholder whenever TextUtils.isEmpty reports the
		// value empty.
		if (!TextUtils.isEmpty(nomeExterno)) {
			setTextField(txtNomeExterno, nomeExterno);
		}
		
		String descricao = servico.getDescricao();
		if (!TextUtils.isEmpty(descricao)) {
			setTextField(txtDescricao, descricao);
		}
		
		String procedimento = servico.getProcedimento();
		if (!TextUtils.isEmpty(procedimento)) {
			setTextField(txtProcedimento, procedimento);
		}
	}
	
	
	/**
	 * Callback through which the owner learns about a service changed in any of the edit dialogs,
	 * so it can refresh lists or save.
	 */
	public static interface OnAction
	{
		void onUpdate(ServicoTO servico);
	}
	
	/**
	 * Optional listener; every use checks it for null first.
	 */
	private OnAction onAction;
	
	public void setOnAction(OnAction onAction)
	{
		this.onAction = onAction;
	}
	
    
    @FXML
    private Button btnAlterarDadosSobre;
    /**
     * Refuses with a toast when the user lacks SERVICO_ALTERAR; otherwise opens the basic-data
     * editor with the current service in a dialog.
     */
    @FXML
    protected void alterarDadosSobre(ActionEvent event) {
    	if (!Main.allow(UsuarioPermissaoTO.SERVICO_ALTERAR)) {
    		Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
    		return;
    	}
    	// Final so the anonymous callback can close it.
    	final BubbleDialog dialog = new BubbleDialog();
    	ServicoAlterarDadosSobre view = new ServicoAlterarDadosSobre(servico);
    	view.setAction(new AlterarCustomPanel.OnAction<ServicoTO>() {
			@Override
			public void doConfirmar(ServicoTO newValue) {
				// The new value is stored before notifying and refreshing so both see it; the
				// dialog is closed last.
				servico = newValue;
				if (onAction != null) {
					onAction.onUpdate(servico);
				}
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
    private Button btnAlterarDadosValores;
    @FXML
    protected void alterarDadosValores(ActionEvent event) {
    	if (!Main.allow(UsuarioPermissaoTO.SERVICO_ALTERAR)) {
    		Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
    		return;
    	}
    	final BubbleDialog dialog = new BubbleDialog();
    	ServicoAlterarDadosValor view = new ServicoAlterarDadosValor(servico);
    	view.setAction(new AlterarCustomPanel.OnAction<ServicoTO>() {
			@Override
			public void doConfirmar(ServicoTO newValue) {
				servico = newValue;
				if (onAction != null) {
					onAction.onUpdate(servico);
				}
				updateDadosValores();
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
	private Button btnAlterarDadosComissao;
    @FXML
    protected void alterarDadosComissao(ActionEvent event) {
    	if (!Main.allow(UsuarioPermissaoTO.SERVICO_ALTERAR)) {
    		Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
    		return;
    	}
    	final BubbleDialog dialog = new BubbleDialog();
    	ServicoAlterarDadosComissao view = new ServicoAlterarDadosComissao(servico);
    	view.setAction(new AlterarCustomPanel.OnAction<ServicoTO>() {
			@Override
			public void doConfirmar(ServicoTO newValue) {
				servico = newValue;
				if (onAction != null) {
					onAction.onUpdate(servico);
				}
				updateDadosValores();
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
    protected void mostrarBtnAlterarDadosValorComissao(MouseEvent event) {
    	btnAlterarDadosValores.setVisible(true);
    	btnAlterarDadosComissao.setVisible(true);
    }
    @FXML
    protected void esconderBtnAlterarDadosValorComissao(MouseEvent event) {
    	btnAlterarDadosValores.setVisible(false);
    	btnAlterarDadosComissao.setVisible(false);
    }

    
    @FXML
    private Button btnAlterarDadosExternos;
    @FXML
    protected void alterarDadosExternos(ActionEvent event) {
    	if (!Main.allow(UsuarioPermissaoTO.SERVICO_ALTERAR)) {
    		Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
    		return;
    	}
    	final BubbleDialog dialog = new BubbleDialog();
    	ServicoAlterarDadosExternos view = new ServicoAlterarDadosExternos(servico);
    	view.setAction(new AlterarCustomPanel.OnAction<ServicoTO>() {
			@Override
			public void doConfirmar(ServicoTO newValue) {
				servico = newValue;
				if (onAction != null) {
					onAction.onUpdate(servico);
				}
				updateDadosExternos();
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
    protected void mostrarBtnAlterarDadosExternos(MouseEvent event) {
    	btnAlterarDadosExternos.setVisible(true);
    }
    @FXML
    protected void esconderBtnAlterarDadosExternos(MouseEvent event) {
    	btnAlterarDadosExternos.setVisible(false);
    }

}
