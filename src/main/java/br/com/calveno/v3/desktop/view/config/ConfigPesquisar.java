/*
 * Settings screen made of clickable section items and a panelContent area that shows the chosen
 * section. Each click handler creates its section view on first use, keeps it in a field, and
 * passes its root to changeSelect. changeSelect moves the highlight style to the clicked item and
 * swaps the content. Cached views therefore keep their state when the user switches back. Pause
 * and close events are forwarded only to the list views created so far.
 */
package br.com.calveno.v3.desktop.view.config;

import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.view.financeiro.caixabanco.FinanceiroCaixaBancoPesquisar;
import br.com.calveno.v3.desktop.view.financeiro.formapagamento.FinanceiroFormaPagamentoPesquisar;
import br.com.calveno.v3.desktop.view.grupo.GrupoFinanceiroPesquisar;
import br.com.calveno.v3.desktop.view.grupo.GrupoProdutoPesquisar;
import br.com.calveno.v3.desktop.view.grupo.GrupoServicoPesquisar;
import br.com.calveno.v3.desktop.view.main.ViewLogged;
import br.com.calveno.v3.desktop.view.usuario.UsuarioPesquisar;
import br.com.calveno.v3.desktop.view.utils.ParentUtils;

import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

public class ConfigPesquisar extends ViewLogged {
	@FXML private HBox configItemSistema;
	@FXML private StackPane panelContent;
	
	private ConfigSistema viewSistema;
	private ConfigNotificacao viewNotificacao;
	private UsuarioPesquisar viewUsuario;
	private GrupoServicoPesquisar viewGrupoServico;
	private GrupoProdutoPesquisar viewGrupoProduto;
	private GrupoFinanceiroPesquisar viewGrupoFinanceiro;
	private FinanceiroFormaPagamentoPesquisar viewFinanceiroFormaPagamento;
	private FinanceiroCaixaBancoPesquisar viewFinanceiroCaixaBanco;

	
	private Parent selected;
	
	public ConfigPesquisar() {
		// init uses the injected configItemSistema and panelContent right after this call returns.
		super("Configuracao.node", "config/config_pesquisar.fxml");
		
		loadStylesheet();
		init();
	}
	
	private void loadStylesheet() {
		// root is inherited from ViewLogged.
		Res.addStylesheet(root, "config.css");
	}
	
	private void init() {
		if (viewSistema == null) {
			viewSistema = new ConfigSistema();
		}
		// The System section is shown by default, with its item highlighted.
		changeSelect(configItemSistema, viewSistema.getRoot());
	}
	
	/**
	 * selected holds the highlighted item; removing its style first keeps exactly one item
	 * highlighted. panelContent holds a single child that is replaced on each call, so the
	 * previous view is detached but stays alive in its field.
	 */
	private void changeSelect(Parent select, Node node) {
		if (selected != null) {
			ParentUtils.removeStyle(selected, "config-item-selected");
		}
		ParentUtils.addStyle(select, "config-item-selected");
		selected = select;
		
		panelContent.getChildren().clear();
		panelContent.getChildren().add(node);
	}
	
	@FXML
	protected void configNotificacoes(MouseEvent event) {
		if (viewNotificacao == null) {
			viewNotificacao = new ConfigNotificacao();
		}
		// The event source is the clicked item, which must be a Parent for the cast to work.
		changeSelect((Parent) event.getSource(), viewNotificacao.getRoot());
	}

	@FXML
	protected void configUsuarios(MouseEvent event) {
		if (viewUsuario == null) {
			viewUsuario = new UsuarioPesquisar();
		}
		changeSelect((Parent) event.getSource(), viewUsuario.getRoot());
	}

	@FXML
	protected void configGruposServico(MouseEvent event) {
		if (viewGrupoServico == null) {
			viewGrupoServico = new GrupoServicoPesquisar();
		}
		changeSelect((Parent) event.getSource(), viewGrupoServico.getRoot());
	}

	@FXML
	protected void configGruposProduto(MouseEvent event) {
		if (viewGrupoProduto == null) {
			viewGrupoProduto = new GrupoProdutoPesquisar();
		}
		changeSelect((Parent) event.getSource(), viewGrupoProduto.getRoot());
	}
	
	@FXML
	protected void configGruposFinanceiro(MouseEvent event) {
		if (viewGrupoFinanceiro == null) {
			viewGrupoFinanceiro = new GrupoFinanceiroPesquisar();
		}
		changeSelect((Parent) event.getSource(), viewGrupoFinanceiro.getRoot());
	}
	
	@FXML
	protected void configFormasPagamento(MouseEvent event) {
		if (viewFinanceiroFormaPagamento == null) {
			viewFinanceiroFormaPagamento = new FinanceiroFormaPagamentoPesquisar();
		}
		changeSelect((Parent) event.getSource(), viewFinanceiroFormaPagamento.getRoot());
	}

	@FXML
	protected void configCaixasBancos(MouseEvent event) {
		if (viewFinanceiroCaixaBanco == null) {
			viewFinanceiroCaixaBanco = new FinanceiroCaixaBancoPesquisar();
		}
		changeSelect((Parent) event.getSource(), viewFinanceiroCaixaBanco.getRoot());
	}

	@FXML
	protected void configSistema(MouseEvent event) {
		// Already created by init, so this normally just selects it again.
		if (viewSistema == null) {
			viewSistema = new ConfigSistema();
		}
		changeSelect((Parent) event.getSource(), viewSistema.getRoot());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Repassa a pausa para as views já criadas
		if (viewUsuario != null) {
			viewUsuario.onPause();
		}
		if (viewGrupoServico != null) {
			viewGrupoServico.onPause();
		}
		if (viewGrupoProduto != null) {
			viewGrupoProduto.onPause();
		}
		if (viewGrupoFinanceiro != null) {
			viewGrupoFinanceiro.onPause();
		}
		if (viewFinanceiroFormaPagamento != null) {
			viewFinanceiroFormaPagamento.onPause();
		}
		if (viewFinanceiroCaixaBanco != null) {
			viewFinanceiroCaixaBanco.onPause();
		}
	}
	
	@Override
	protected void onClosed() {
		super.onClosed();
		// Same forwarding as onPause, done after the base close handling.
		if (viewUsuario != null) {
			viewUsuario.onClosed();
		}
		if (viewGrupoServico != null) {
			viewGrupoServico.onClosed();
		}
		if (viewGrupoProduto != null) {
			viewGrupoProduto.onClosed();
		}
		if (viewGrupoFinanceiro != null) {
			viewGrupoFinanceiro.onClosed();
		}
		if (viewFinanceiroFormaPagamento != null) {
			viewFinanceiroFormaPagamento.onClosed();
		}
		if (viewFinanceiroCaixaBanco != null) {
			viewFinanceiroCaixaBanco.onClosed();
		}
	}
}
