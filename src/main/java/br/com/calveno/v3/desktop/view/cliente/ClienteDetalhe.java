/*
 * Builds a tabbed client detail screen in which one OptionPane holds six buttons, each tied to a
 * sub-view. Selecting a button closes the sub-view named by currentTab, passes the stored
 * ClienteTO to the chosen sub-view and returns that view's root. setData stores a client and asks
 * the pane to change content to the current tab's button. onShow, onPause and onClosed pass
 * lifecycle events on to the sub-views. getActions supplies edit and remove buttons, and edits and
 * deletions are reported to the owner through the OnAction listener.
 */
package br.com.calveno.v3.desktop.view.cliente;

import br.com.calveno.v3.desktop.modelo.Cliente;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.main.MainLoggedAction;
import br.com.calveno.v3.desktop.view.utils.MenuRightActionButton;
import br.com.calveno.v3.desktop.view.utils.OptionPane;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.util.ArrayList;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.layout.StackPane;

public class ClienteDetalhe implements MainLoggedAction {

	/**
	 * Owner's listener for edits and deletions; it may stay null, so every call site checks it
	 * first.
	 */
	private OnAction onAction;

	/**
	 * Holds the tab buttons; its onItemSelect override decides which content is shown.
	 */
	private OptionPane panelOptions;
	private OptionPane.OptionPaneButton opResumo;
	private OptionPane.OptionPaneButton opSobre;
	private OptionPane.OptionPaneButton opFotos;
	private OptionPane.OptionPaneButton opHistorico;
	private OptionPane.OptionPaneButton opPacotes;
	private OptionPane.OptionPaneButton opFinanceiro;
	private OptionPane.OptionPaneButton opEstatistico;

	public final static String RESUMO = "RESUMO";
	public final static String SOBRE = "SOBRE";
	public final static String FOTOS = "FOTOS";
	public final static String HISTORICO = "HISTORICO";
	public final static String PACOTES = "PACOTES";
	public final static String FINANCEIRO = "FINANCEIRO";
	public final static String ESTATISTICO = "ESTATISTICO";

	/**
	 * Name of the last selected tab, compared to the constants with equals and starting at RESUMO.
	 * A string that matches no constant makes setData and closeCurrentOption do nothing.
	 */
	private String currentTab = RESUMO;

	private ClienteDetalheResumo viewResumo;
	private ClienteDetalheSobre viewSobre;
	private ClienteDetalhePacotes viewPacotes;
	private ClienteDetalheHistorico viewHistorico;
	private ClienteDetalheFinanceiro viewFinanceiro;
	private ClienteDetalheEstatistico viewEstatistico;

	/**
	 * Client shared by every tab; it stays null until setData runs, so both action buttons test it
	 * before use.
	 */
	private ClienteTO cliente;

	public ClienteDetalhe() {
		panelOptions = new OptionPane() {
			@Override
			public Parent onItemSelect(int id, OptionPane.OptionPaneButton parent) {
				Parent content = null;
				closeCurrentOption();
				if (parent == opResumo) {
					currentTab = RESUMO;
					viewResumo.setData(cliente);
					content = viewResumo.getRoot();
				} else if (parent == opSobre) {
					currentTab = SOBRE;
					viewSobre.setData(cliente);
					content = viewSobre.getRoot();
				} else if (parent == opPacotes) {
					currentTab = PACOTES;
					viewPacotes.setData(cliente);
					content = viewPacotes.getRoot();
				} else if (parent == opHistorico) {
					currentTab = HISTORICO;
					viewHistorico.setData(cliente);
					content = viewHistorico.getRoot();
				} else if (parent == opFinanceiro) {
					currentTab = FINANCEIRO;
					viewFinanceiro.setData(cliente);
					content = viewFinanceiro.getRoot();
				} else if (parent == opEstatistico) {
					currentTab = ESTATISTICO;
					viewEstatistico.setData(cliente);
					content = viewEstatistico.getRoot();
				} else {
					content = new StackPane();
				}
				return content;
			}
		};

		// Sub-views are built before the buttons because each button takes its view's root as
		// initial content. Only Resumo reports changes, and they are passed on to the owner's
		// listener.
		viewResumo = new ClienteDetalheResumo();
		viewResumo.setOnAction(new ClienteDetalheResumo.OnAction() {

			@Override
			public void onUpdate(ClienteTO cliente) {
				if (onAction != null)
					onAction.onUpdate(cliente);
			}
		});
		viewSobre = new ClienteDetalheSobre();
		viewPacotes = new ClienteDetalhePacotes();
		viewHistorico = new ClienteDetalheHistorico();
		viewFinanceiro = new ClienteDetalheFinanceiro();
		viewEstatistico = new ClienteDetalheEstatistico();

		opResumo = panelOptions.new OptionPaneButton(Res.getClasspathImage("ic_option_cliente_resumo_select.png"),
		        Res.getClasspathImage("ic_option_cliente_resumo_noselect.png"),
		        Res.getString("option_cliente_resumo"), Res.getString("option_cliente_resumo_tooltip"));
		opResumo.setContent(viewResumo.getRoot());

		opSobre = panelOptions.new OptionPaneButton(Res.getClasspathImage("ic_option_cliente_sobre_select.png"),
		        Res.getClasspathImage("ic_option_cliente_sobre_noselect.png"), Res.getString("option_cliente_sobre"),
		        Res.getString("option_cliente_sobre_tooltip"));
		opSobre.setContent(viewSobre.getRoot());

		opHistorico = panelOptions.new OptionPaneButton(Res.getClasspathImage("ic_option_cliente_historico_select.png"),
		        Res.getClasspathImage("ic_option_cliente_historico_noselect.png"),
		        Res.getString("option_cliente_historico"), Res.getString("option_cliente_historico_tooltip"));
		opHistorico.setContent(viewHistorico.getRoot());

		opPacotes = panelOptions.new OptionPaneButton(Res.getClasspathImage("ic_option_cliente_pacotes_select.png"),
		        Res.getClasspathImage("ic_option_cliente_pacotes_noselect.png"),
		        Res.getString("option_cliente_pacotes"), Res.getString("option_cliente_pacotes_tooltip"));
		opPacotes.setContent(viewPacotes.getRoot());

		opFinanceiro = panelOptions.new OptionPaneButton(
		        Res.getClasspathImage("ic_option_cliente_financeiro_select.png"),
		        Res.getClasspathImage("ic_option_cliente_financeiro_noselect.png"),
		        Res.getString("option_cliente_financeiro"), Res.getString("option_cliente_financeiro_tooltip"));
		opFinanceiro.setContent(viewFinanceiro.getRoot());

		opEstatistico = panelOptions.new OptionPaneButton(
		        Res.getClasspathImage("ic_option_cliente_estatistico_select.png"),
		        Res.getClasspathImage("ic_option_cliente_estatistico_noselect.png"),
		        Res.getString("option_cliente_estatistico"), Res.getString("option_cliente_estatistico_tooltip"));
		opEstatistico.setContent(viewEstatistico.getRoot());

		// Order here sets the order of the buttons in the pane. The checks elsewhere can use any
		// order because currentTab matches at most one constant.
		panelOptions.createButtons(opResumo, opSobre, opHistorico, opPacotes, opFinanceiro, opEstatistico);

	}

	/**
	 * Closes only the view of the current tab; the null checks skip any view that has not been
	 * created yet.
	 */
	protected void closeCurrentOption() {
		if (RESUMO.equals(currentTab) && viewResumo != null) {
			viewResumo.onClosed();
		} else if (SOBRE.equals(currentTab) && viewSobre != null) {
			viewSobre.onClosed();
		} else if (HISTORICO.equals(currentTab) && viewHistorico != null) {
			viewHistorico.onClosed();
		} else if (PACOTES.equals(currentTab) && viewPacotes != null) {
			viewPacotes.onClosed();
		} else if (FINANCEIRO.equals(currentTab) && viewFinanceiro != null) {
			viewFinanceiro.onClosed();
		} else if (ESTATISTICO.equals(currentTab) && viewEstatistico != null) {
			viewEstatistico.onClosed();
		}
	}

	/**
	 * Permissions are checked again on every show, so a change in the user's rights applies the
	 * next time the screen appears. Only viewResumo gets onShow, whatever tab is current.
	 */
	public void onShow() {
		checkPermissions();
		if (viewResumo != null)
			viewResumo.onShow();
	}

	private void checkPermissions() {
		// One permission enables or disables three tabs together: histórico, estatístico and
		// financeiro.
		if(Main.allow(UsuarioPermissaoTO.CLIENTE_VISUALIZAR_HISTORICO)){
			opHistorico.enable();
			opEstatistico.enable();
			opFinanceiro.enable();
		}else{
			opHistorico.disable();
			opEstatistico.disable();
			opFinanceiro.disable();
		}
	}

	public Parent getRoot() {
		return panelOptions.getRoot();
	}

	/**
	 * Stores the client, then passes the current tab's button and its id to changeContent, the
	 * same pair onItemSelect receives. The visible tab is refreshed in place instead of switching
	 * to Resumo.
	 */
	public void setData(final ClienteTO cliente) {
		this.cliente = cliente;
		if (RESUMO.equals(currentTab)) {
			panelOptions.changeContent(opResumo.getId(), opResumo);
		} else if (SOBRE.equals(currentTab)) {
			panelOptions.changeContent(opSobre.getId(), opSobre);
		} else if (HISTORICO.equals(currentTab)) {
			panelOptions.changeContent(opHistorico.getId(), opHistorico);
		} else if (PACOTES.equals(currentTab)) {
			panelOptions.changeContent(opPacotes.getId(), opPacotes);
		} else if (FINANCEIRO.equals(currentTab)) {
			panelOptions.changeContent(opFinanceiro.getId(), opFinanceiro);
		} else if (ESTATISTICO.equals(currentTab)) {
			panelOptions.changeContent(opEstatistico.getId(), opEstatistico);
		}
	}

	/**
	 * Only records the name. Nothing is shown until the next setData call or selection.
	 */
	public void setCurrentTab(String currentTab) {
		this.currentTab = currentTab;
	}

	public OptionPane getPanelOptions() {
		return panelOptions;
	}

	@Override
	public ArrayList<Node> getActions() {
		// Builds new buttons on each call. Each button checks for a client first, then for the
		// permission, and shows a short toast if either check fails.
		ArrayList<Node> actions = new ArrayList<>();

		actions.add(new MenuRightActionButton(Res.getString("editar"), Res.getClasspathImage("ic_edit_white30x30x.png")) {
			@Override
			public void doAction() {
				if(BHObjectUtils.isNull(cliente)){
					Toast.make(Res.getString("selecione_um_cliente"), Toast.LENGTH_SHORT).show();
				}else if(!Main.allow(UsuarioPermissaoTO.CLIENTE_ALTERAR)){
					Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
				}else{
					ClienteAlterar view = new ClienteAlterar(cliente);
					// After a save, only the Resumo and Sobre tabs reload with the edited client;
					// other tabs keep their old data until the next setData. The owner is told in
					// every case where a listener is set.
					view.setAction(new ClienteAlterar.OnAction() {

						@Override
						public void onAction(ClienteTO cliente) {
							if (SOBRE.equals(currentTab) || RESUMO.equals(currentTab))
								setData(cliente);
							if (onAction != null)
								onAction.onUpdate(cliente);
						}
					});
					view.show();
				}
			}
		}.getButton());

		actions.add(new MenuRightActionButton(Res.getString("remover"), Res.getClasspathImage("ic_delete_white30x30x.png")) {
			@Override
			public void doAction() {
				if(BHObjectUtils.isNull(cliente)){
					Toast.make(Res.getString("selecione_um_cliente"), Toast.LENGTH_SHORT).show();
				}else if(!Main.allow(UsuarioPermissaoTO.CLIENTE_REMOVER)){
					Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
				}else{
					// Removal runs only from the confirmation's action handler; null is passed as
					// the last argument.
					ResDialog.showConfirmacao(Res.getString("confirma_exclusao_cliente"),
						Res.getString("confirma_exclusao_cliente_msg"), new ResDialog.OnButtonAction() {
	
							@Override
							public void doAction() {
								Cliente dao = new Cliente();
								// If the removal succeeds, only the owner is told through
								// onDelete, and this screen keeps its cliente reference. If it
								// fails, a long toast shows an error and the listener is not
								// called.
								boolean removido = dao.remover(cliente);
								if (removido) {
									if (onAction != null)
										onAction.onDelete(cliente);
								} else {
									Toast.make(Res.getString("ocorreu_erro_interno_derby"), Toast.LENGTH_LONG).show();
								}
							}
						}, null);
				}
			}
		}.getButton());

		return actions;
	}

	public void setOnAction(OnAction onAction) {
		this.onAction = onAction;
	}

	/**
	 * Pauses all six sub-views, whichever tab is current.
	 */
	public void onPause() {
		if (viewResumo != null)
			viewResumo.onPause();
		if (viewSobre != null)
			viewSobre.onPause();
		if (viewHistorico != null)
			viewHistorico.onPause();
		if (viewPacotes != null)
			viewPacotes.onPause();
		if (viewFinanceiro != null)
			viewFinanceiro.onPause();
		if (viewEstatistico != null)
			viewEstatistico.onPause();
	}

	/**
	 * Unlike closeCurrentOption, closes all six sub-views.
	 */
	public void onClosed() {
		if (viewResumo != null)
			viewResumo.onClosed();
		if (viewSobre != null)
			viewSobre.onClosed();
		if (viewHistorico != null)
			viewHistorico.onClosed();
		if (viewPacotes != null)
			viewPacotes.onClosed();
		if (viewFinanceiro != null)
			viewFinanceiro.onClosed();
		if (viewEstatistico != null)
			viewEstatistico.onClosed();
	}

	/**
	 * Callbacks for the owner screen: onUpdate follows a Resumo change or a saved edit, and
	 * onDelete follows a successful removal.
	 */
	public static interface OnAction {
		void onDelete(ClienteTO cliente);

		void onUpdate(ClienteTO cliente);
	}

}
