/*
 * Shows one service's details as six tabs inside an OptionPane, each tab being its own sub-view
 * that receives the current ServicoTO through setData when it is selected. The currentTab key
 * records which tab is showing. setData uses it to ask the pane for that same tab again with a new
 * service, and the selection handler uses it to call onClosed on the tab being left. getActions
 * supplies edit and remove buttons that check for a selected service and a permission before
 * acting, then report results to the OnAction listener. onShow enables or disables two tabs
 * according to the user's permissions.
 */
package br.com.calveno.v3.desktop.view.servico;

import br.com.calveno.v3.desktop.modelo.Servico;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.main.MainLoggedAction;
import br.com.calveno.v3.desktop.view.utils.MenuRightActionButton;
import br.com.calveno.v3.desktop.view.utils.OptionPane;
import br.com.calveno.v3.desktop.view.utils.OptionPane.OptionPaneButton;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.util.ArrayList;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.layout.StackPane;

public class ServicoDetalhe implements MainLoggedAction{
	
	/**
	 * Outer listener for edits and deletions; it may be null, so every call site checks it first.
	 */
	private OnAction onAction;
	private OptionPane panelOptions;
	
	private OptionPaneButton opResumo;
	private OptionPaneButton opSobre;
	private OptionPaneButton opComissao;
	private OptionPaneButton opPromocao;
	private OptionPaneButton opProdutoConsumo;
	private OptionPaneButton opEstatistico;
	
	private ServicoDetalheResumo viewResumo;
	private ServicoDetalheSobre viewSobre;
	private ServicoDetalheComissao viewComissao;
	private ServicoDetalhePromocao viewPromocao;
	private ServicoDetalheProdutoConsumo viewProdutoConsumo;
	private ServicoDetalheEstatistico viewEstatistico;
	
	/**
	 * Tab keys compared with equals in setData and closeCurrentOption to decide which sub-view to
	 * refresh or close.
	 */
	private final String RESUMO = "RESUMO";
	private final String SOBRE = "SOBRE";
	private final String COMISSAO = "COMISSAO";
	private final String PROMOCAO = "PROMOCAO";
	private final String PRODUTO_CONSUMO = "PRODUTO_CONSUMO";
	private final String ESTATISTICO = "ESTATISTICO";
	
	/**
	 * Starts at RESUMO, so a setData call made before any tab has been clicked targets the summary
	 * tab.
	 */
	private String currentTab = RESUMO;
	private ServicoTO servico;
	
	public ServicoDetalhe() {
		// Buttons are matched by identity (==) against the six fields. Any other button gets an
		// empty StackPane instead of a sub-view.
		panelOptions = new OptionPane(){
			
			@Override
			public Parent onItemSelect(int id, OptionPaneButton parent) {
				Parent content = null;
				// Must run before currentTab is reassigned, because closeCurrentOption reads
				// currentTab; reversing the order would close the tab being opened instead of the
				// one being left.
				closeCurrentOption();
				if(parent == opResumo) {
					currentTab = RESUMO;
					// servico is whatever setData last stored, and may still be null if setData
					// has not been called yet.
					viewResumo.setData(servico);
					content = viewResumo.getRoot();
				}else if(parent == opSobre) {
					currentTab = SOBRE;
					viewSobre.setData(servico);
					content = viewSobre.getRoot();
				}else if(parent == opComissao) {
					currentTab = COMISSAO;
					viewComissao.setData(servico);
					content = viewComissao.getRoot();
				}else if(parent == opPromocao) {
					currentTab = PROMOCAO;
					viewPromocao.setData(servico);
					content = viewPromocao.getRoot();
				}else if(parent == opProdutoConsumo) {
					currentTab = PRODUTO_CONSUMO;
					viewProdutoConsumo.setData(servico);
					content = viewProdutoConsumo.getRoot();
				}else if(parent == opEstatistico) {
					currentTab = ESTATISTICO;
					viewEstatistico.setData(servico);
					content = viewEstatistico.getRoot();
				}else {
					content = new StackPane();
				}
				return content;
			}
		};
		
		//Container de cada opção da aba do servico
		viewResumo = new ServicoDetalheResumo();
		viewSobre = new ServicoDetalheSobre();
		// Edits saved from the Sobre tab are forwarded unchanged to the outer listener, the same
		// path the edit action below uses.
		viewSobre.setOnAction(new ServicoDetalheSobre.OnAction() {
			
			@Override
			public void onUpdate(ServicoTO servico) {
				if(onAction != null) {
					onAction.onUpdate(servico);
				}
			}
		});
		viewComissao = new ServicoDetalheComissao();
		viewPromocao = new ServicoDetalhePromocao();
		viewProdutoConsumo = new ServicoDetalheProdutoConsumo();
		viewEstatistico = new ServicoDetalheEstatistico();
		
		
		//Definição das opções
		opResumo = panelOptions.new OptionPaneButton(Res.getClasspathImage("ic_option_servico_resumo_select.png"),  Res.getClasspathImage("ic_option_servico_resumo_noselect.png"), Res.getString("option_servico_resumo"), Res.getString("option_servico_resumo_tooltip"));
		// Each button starts with its sub-view's root; onItemSelect later returns that same root
		// object after loading data into it.
		opResumo.setContent(viewResumo.getRoot());
		
		opSobre = panelOptions.new OptionPaneButton(Res.getClasspathImage("ic_option_servico_sobre_select.png"),  Res.getClasspathImage("ic_option_servico_sobre_noselect.png"), Res.getString("option_servico_sobre"), Res.getString("option_servico_sobre_tooltip"));
		opSobre.setContent(viewSobre.getRoot());
		
		opComissao = panelOptions.new OptionPaneButton(Res.getClasspathImage("ic_option_servico_comissao_select.png"),  Res.getClasspathImage("ic_option_servico_comissao_noselect.png"), Res.getString("option_servico_comissao"), Res.getString("option_servico_comissao_tooltip"));
		opComissao.setContent(viewComissao.getRoot());
		
		opPromocao = panelOptions.new OptionPaneButton(Res.getClasspathImage("ic_option_servico_promocao_select.png"),  Res.getClasspathImage("ic_option_servico_promocao_noselect.png"), Res.getString("option_servico_promocao"), Res.getString("option_servico_promocao_tooltip"));
		opPromocao.setContent(viewPromocao.getRoot());
		
		opProdutoConsumo = panelOptions.new OptionPaneButton(Res.getClasspathImage("ic_option_servico_produto_consumo_select.png"),  Res.getClasspathImage("ic_option_servico_produto_consumo_noselect.png"), Res.getString("option_servico_produto_consumo"), Res.getString("option_servico_produto_consumo_tooltip"));
		opProdutoConsumo.setContent(viewProdutoConsumo.getRoot());
		
		opEstatistico = panelOptions.new OptionPaneButton(Res.getClasspathImage("ic_option_servico_estatistico_select.png"),  Res.getClasspathImage("ic_option_servico_estatistico_noselect.png"), Res.getString("option_servico_estatistico"), Res.getString("option_servico_estatistico_tooltip"));
		opEstatistico.setContent(viewEstatistico.getRoot());
		
		// Registers all six buttons with the pane in this order.
		panelOptions.createButtons(opResumo, opSobre, opComissao, opPromocao, opProdutoConsumo, opEstatistico);
	}
	
	
	/**
	 * Calls onClosed only on the sub-view named by currentTab; if currentTab matches no key,
	 * nothing is closed.
	 */
	protected void closeCurrentOption() {
		if(RESUMO.equals(currentTab)) {
			viewResumo.onClosed();
		}else if(SOBRE.equals(currentTab)) {
			viewSobre.onClosed();
		}else if(COMISSAO.equals(currentTab)) {
			viewComissao.onClosed();
		}else if(PROMOCAO.equals(currentTab)) {
			viewPromocao.onClosed();
		}else if(PRODUTO_CONSUMO.equals(currentTab)) {
			viewProdutoConsumo.onClosed();
		}else if(ESTATISTICO.equals(currentTab)) {
			viewEstatistico.onClosed();
		}
	}
	
	
	/**
	 * Permissions are re-evaluated on every show, so a change in the user's rights takes effect
	 * the next time this view is shown.
	 */
	public void onShow() {
		checkPermissions();
	}
	
	/**
	 * Only the product-consumption and promotion tabs are gated. The enable branches matter
	 * because a tab disabled on an earlier show must be re-enabled once the permission is granted.
	 */
	private void checkPermissions() {
		if(!Main.allow(UsuarioPermissaoTO.SERVICO_VISUALIZAR_PRODUTOS_CONSUMO)) {
			opProdutoConsumo.disable();
		}else {
			opProdutoConsumo.enable();
		}
		
		if(!Main.allow(UsuarioPermissaoTO.SERVICO_VISUALIZAR_PROMOCAO)) {
			opPromocao.disable();
		}else {
			opPromocao.enable();
		}
	}
	
	public Parent getRoot() {
		return panelOptions.getRoot();
	}

	/**
	 * Stores the service, then passes the current tab's button and its id to the pane's
	 * changeContent. For example, with currentTab COMISSAO the call receives opComissao.getId()
	 * and opComissao.
	 */
	public void setData(ServicoTO servico) {
		this.servico = servico;
		
		if(RESUMO.equals(currentTab)) {
			panelOptions.changeContent(opResumo.getId(), opResumo);
		}else if(SOBRE.equals(currentTab)) {
			panelOptions.changeContent(opSobre.getId(), opSobre);
		}else if(COMISSAO.equals(currentTab)) {
			panelOptions.changeContent(opComissao.getId(), opComissao);
		}else if(PROMOCAO.equals(currentTab)) {
			panelOptions.changeContent(opPromocao.getId(), opPromocao);
		}else if(PRODUTO_CONSUMO.equals(currentTab)) {
			panelOptions.changeContent(opProdutoConsumo.getId(), opProdutoConsumo);
		}else if(ESTATISTICO.equals(currentTab)) {
			panelOptions.changeContent(opEstatistico.getId(), opEstatistico);
		}
	}
	
	public OptionPane getPanelOptions() {
		return panelOptions;
	}

	/**
	 * Builds the two right-menu buttons. Each one first checks that a service is set, then checks
	 * the matching permission, and shows a short toast and stops if either check fails.
	 */
	@Override
	public ArrayList<Node> getActions(){
		ArrayList<Node> actions = new ArrayList<>();
		actions.add(new MenuRightActionButton(Res.getString("editar"), Res.getClasspathImage("ic_edit_white30x30x.png")) {
			@Override
			public void doAction() {
				if(BHObjectUtils.isNull(servico)) {
					Toast.make(Res.getString("selecione_um_servico"), Toast.LENGTH_SHORT).show();
					return;
				}
				if(!Main.allow(UsuarioPermissaoTO.SERVICO_ALTERAR)) {
					Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
					return;
				}
				ServicoAlterar view = new ServicoAlterar(servico);
				view.setAction(new ServicoAlterar.OnAction(){

					@Override
					public void onAction(ServicoTO servico) {
						// Only these three tabs are redrawn with the edited service. The other
						// tabs keep their content until reselected, while the listener is told of
						// the update in every case.
						if(SOBRE.equals(currentTab) || RESUMO.equals(currentTab) || COMISSAO.equals(currentTab)) {
							setData(servico);
						}
						if(onAction != null) {
							onAction.onUpdate(servico);
						}
					}
				});
				view.show();
			}
		}.getButton());
		
		actions.add(new MenuRightActionButton(Res.getString("remover"), Res.getClasspathImage("ic_delete_white30x30x.png")) {
			@Override
			public void doAction() {
				if(BHObjectUtils.isNull(servico)) {
					Toast.make(Res.getString("selecione_um_servico"), Toast.LENGTH_SHORT).show();
					return;
				}
				if(!Main.allow(UsuarioPermissaoTO.SERVICO_REMOVER)) {
					Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
					return;
				}
				
				
				// On confirmation the service is removed through the Servico DAO. onDelete reaches
				// the listener only when remover returns true; a false result shows a long error
				// toast instead.
				ResDialog.showConfirmacao(Res.getString("confirma_exclusao_servico"), Res.getString("confirma_exclusao_servico_msg"), new ResDialog.OnButtonAction() {
					@Override
					public void doAction() {
						Servico dao = new Servico();
						boolean removido = dao.remover(servico);
						if(removido) {
							if(onAction != null) {
								onAction.onDelete(servico);
							}						
						}else {
							Toast.make(Res.getString("ocorreu_erro_interno_derby"), Toast.LENGTH_LONG).show();
						}
					}
				}, null);
			}
		}.getButton());
		return actions;
	}
	
	/**
	 * Callbacks through which this view reports a changed or removed service to its owner.
	 */
	public interface OnAction{
		public void onUpdate(ServicoTO servico);
		public void onDelete(ServicoTO servico);
	}


	public void setOnAction(OnAction onAction) {
		this.onAction = onAction;
	}

	/**
	 * Forwards the pause to all six sub-views, not only the visible one.
	 */
	public void onPause() {
		if(viewResumo != null) {
			viewResumo.onPause();
		}
		if(viewSobre != null) {
			viewSobre.onPause();
		}
		if(viewComissao != null) {
			viewComissao.onPause();
		}
		if(viewPromocao != null) {
			viewPromocao.onPause();
		}
		if(viewProdutoConsumo != null) {
			viewProdutoConsumo.onPause();
		}
		if(viewEstatistico != null) {
			viewEstatistico.onPause();
		}
	}

	/**
	 * Closes every sub-view, unlike closeCurrentOption, which closes only the tab named by
	 * currentTab.
	 */
	public void onClosed() {
		if(viewResumo != null) {
			viewResumo.onClosed();
		}
		if(viewSobre != null) {
			viewSobre.onClosed();
		}
		if(viewComissao != null) {
			viewComissao.onClosed();
		}
		if(viewPromocao != null) {
			viewPromocao.onClosed();
		}
		if(viewProdutoConsumo != null) {
			viewProdutoConsumo.onClosed();
		}
		if(viewEstatistico != null) {
			viewEstatistico.onClosed();
		}
	}
}
