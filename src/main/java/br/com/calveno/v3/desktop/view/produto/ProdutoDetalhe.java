/*
 * Shows one product's details in a tabbed OptionPane with four sub-views (summary, about, history,
 * statistics), and supplies the right-menu actions to edit, remove, change profitability and
 * adjust stock. setData stores the product and hands the pane the button of the tab recorded in
 * currentTab. The pane's onItemSelect closes the sub-view being left, records the new tab and
 * pushes the stored product into the chosen sub-view. Edits, stock adjustments and about-view
 * updates reach the OnAction listener through onUpdate, and a successful removal through onDelete.
 * The profitability change only refreshes the open tab.
 */
package br.com.calveno.v3.desktop.view.produto;

import br.com.calveno.v3.desktop.modelo.Produto;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.main.MainLoggedAction;
import br.com.calveno.v3.desktop.view.utils.MenuRightActionButton;
import br.com.calveno.v3.desktop.view.utils.OptionPane;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.util.ArrayList;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.layout.StackPane;

public class ProdutoDetalhe implements MainLoggedAction {

	/**
	 * Callbacks for the owner of this view: onUpdate receives the changed product, and onDelete
	 * the product after Produto.remover returned true.
	 */
	public static interface OnAction {
		public void onUpdate(ProdutoTO produto);

		public void onDelete(ProdutoTO produto);
	}

	private OnAction onAction;
	private OptionPane panelOptions;
	private OptionPane.OptionPaneButton opResumo;
	private OptionPane.OptionPaneButton opSobre;
	private OptionPane.OptionPaneButton opHistorico;
	private OptionPane.OptionPaneButton opEstatistico;
	private ProdutoDetalheResumo viewResumo;
	private ProdutoDetalheSobre viewSobre;
	private ProdutoDetalheHistorico viewHistorico;
	private ProdutoDetalheEstatistico viewEstatistico;

	/**
	 * Tab keys are compared with equals. currentTab starts at RESUMO, so the summary tab is the
	 * one selected until another is picked.
	 */
	private final String RESUMO = "RESUMO";
	private final String SOBRE = "SOBRE";
	private final String HISTORICO = "HISTORICO";
	private final String ESTATISTICO = "ESTATISTICO";
	private String currentTab = RESUMO;
	private ProdutoTO produto;

	public ProdutoDetalhe() {
		// Decides what each tab shows. It matches the clicked button by identity, records its key
		// in currentTab, loads the stored product into that sub-view and returns its root.
		panelOptions = new OptionPane() {

			@Override
			public Parent onItemSelect(int id, OptionPane.OptionPaneButton parent) {
				Parent content = null;
				// Runs while currentTab still names the tab being left, so the old sub-view is
				// closed. Picking the tab already open closes it and then reloads it.
				closeCurrentOption();
				if (parent == opResumo) {
					currentTab = RESUMO;
					viewResumo.setData(produto);
					content = viewResumo.getRoot();
				} else if (parent == opSobre) {
					currentTab = SOBRE;
					viewSobre.setData(produto);
					content = viewSobre.getRoot();
				} else if (parent == opHistorico) {
					currentTab = HISTORICO;
					viewHistorico.setData(produto);
					content = viewHistorico.getRoot();
				} else if (parent == opEstatistico) {
					currentTab = ESTATISTICO;
					viewEstatistico.setData(produto);
					content = viewEstatistico.getRoot();
				} else {
					// A button that matches none of the four gets an empty pane, and currentTab
					// keeps its old value.
					content = new StackPane();// TODO: colocar mensagem de erro aqui
				}

				return content;
			};

		};

		viewResumo = new ProdutoDetalheResumo();
		viewSobre = new ProdutoDetalheSobre();
		// Forwards the about view's update to the owner. The update is dropped while no listener
		// is set.
		viewSobre.setOnAction(new ProdutoDetalheSobre.OnAction() {

			@Override
			public void onUpdate(ProdutoTO produto) {
				if(onAction != null){
					onAction.onUpdate(produto);
				}
			}
		});
		viewHistorico = new ProdutoDetalheHistorico();
		viewEstatistico = new ProdutoDetalheEstatistico();

		// Each button gets a selected and an unselected icon, a label and a tooltip from
		// resources, with the sub-view root as its first content. createButtons receives them in
		// the order summary, about, history, statistics.
		opResumo = panelOptions.new OptionPaneButton(Res.getClasspathImage("ic_option_produto_resumo_select.png"), Res.getClasspathImage("ic_option_produto_resumo_noselect.png"), Res.getString("option_produto_resumo"), Res.getString("option_produto_resumo_tooltip"));
		opResumo.setContent(viewResumo.getRoot());
		opSobre = panelOptions.new OptionPaneButton(Res.getClasspathImage("ic_option_produto_sobre_select.png"), Res.getClasspathImage("ic_option_produto_sobre_noselect.png"), Res.getString("option_produto_sobre"), Res.getString("option_produto_sobre_tooltip"));
		opSobre.setContent(viewSobre.getRoot());
		opHistorico = panelOptions.new OptionPaneButton(Res.getClasspathImage("ic_option_produto_historico_select.png"), Res.getClasspathImage("ic_option_produto_historico_noselect.png"), Res.getString("option_produto_historico"), Res.getString("option_produto_historico_tooltip"));
		opHistorico.setContent(viewHistorico.getRoot());
		opEstatistico = panelOptions.new OptionPaneButton(Res.getClasspathImage("ic_option_produto_estatistico_select.png"), Res.getClasspathImage("ic_option_produto_estatistico_noselect.png"), Res.getString("option_produto_estatistico"), Res.getString("option_produto_estatistico_tooltip"));
		opEstatistico.setContent(viewEstatistico.getRoot());

		panelOptions.createButtons(opResumo, opSobre, opHistorico, opEstatistico);
	}

	/**
	 * Does nothing when currentTab matches no key. It only closes the sub-view of the recorded
	 * tab, not all four.
	 */
	protected void closeCurrentOption() {
		if (RESUMO.equals(currentTab)) {
			viewResumo.onClosed();
		} else if (SOBRE.equals(currentTab)) {
			viewSobre.onClosed();
		} else if (HISTORICO.equals(currentTab)) {
			viewHistorico.onClosed();
		} else if (ESTATISTICO.equals(currentTab)) {
			viewEstatistico.onClosed();
		}
	}

	/*
	 * Root que deve ser adicionado a uma view
	 */
	public Parent getRoot() {
		return panelOptions.getRoot();
	}

	/**
	 * The product is stored before changeContent so that the tab content built for it reads the
	 * new value. Passing the current tab's button keeps the same tab selected after a product
	 * change.
	 */
	public void setData(ProdutoTO produto) {
		this.produto = produto;
		if (RESUMO.equals(currentTab)) {
			panelOptions.changeContent(opResumo.getId(), opResumo);
		} else if (SOBRE.equals(currentTab)) {
			panelOptions.changeContent(opSobre.getId(), opSobre);
		} else if (HISTORICO.equals(currentTab)) {
			panelOptions.changeContent(opHistorico.getId(), opHistorico);
		} else if (ESTATISTICO.equals(currentTab)) {
			panelOptions.changeContent(opEstatistico.getId(), opEstatistico);
		}
	}

	public OptionPane getPanelOptions() {
		return panelOptions;
	}

	// *************************************************************************************************************************
	// MainLoggedAction
	// *************************************************************************************************************************

	@Override
	public ArrayList<Node> getActions() {
		// A new list of nodes is built on each call. Each entry is the node from getButton() of an
		// anonymous MenuRightActionButton.
		ArrayList<Node> actions = new ArrayList<Node>();
		actions.add(new MenuRightActionButton(Res.getString("editar"), Res.getClasspathImage("ic_edit_white30x30x.png")) {

			@Override
			public void doAction() {
				// All four actions first need a loaded product and then a permission. Either
				// failure shows a short toast and stops. Editing, profitability and stock check
				// PRODUTO_ALTERAR; removal checks PRODUTO_REMOVER.
				if (BHObjectUtils.isNull(produto)) {
					Toast.make(Res.getString("selecione_um_produto"), Toast.LENGTH_SHORT).show();
					return;
				}
				if (!Main.allow(UsuarioPermissaoTO.PRODUTO_ALTERAR)) {
					Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
					return;
				}
				ProdutoAlterar view = new ProdutoAlterar(produto);
				view.setAction(new ProdutoAlterar.OnAction() {
					
					@Override
					public void onAction(ProdutoTO produtoTO) {
						// The returned product is shown again only when the summary or about tab
						// is open. The owner is told in every case.
						if (SOBRE.equals(currentTab) || RESUMO.equals(currentTab)) {
							setData(produtoTO);
						}
						if (ProdutoDetalhe.this.onAction != null) {
							ProdutoDetalhe.this.onAction.onUpdate(produtoTO);
						}
					}
				});
				view.show();
			}

		}.getButton());
		actions.add(new MenuRightActionButton(Res.getString("remover"), Res.getClasspathImage("ic_delete_white30x30x.png")) {

			@Override
			public void doAction() {
				if (BHObjectUtils.isNull(produto)) {
					Toast.make(Res.getString("selecione_um_produto"), Toast.LENGTH_SHORT).show();
					return;
				}
				if (!Main.allow(UsuarioPermissaoTO.PRODUTO_REMOVER)) {
					Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
					return;
				}

				// The removal runs only from the confirm callback. If remover returns false, a
				// long toast appears and the owner is not notified.
				ResDialog.showConfirmacao(Res.getString("confirma_exclusao_produto"), Res.getString("confirma_exclusao_produto_msg"), new ResDialog.OnButtonAction() {

					@Override
					public void doAction() {
						Produto dao = new Produto();
						boolean removido = dao.remover(produto);
						if (removido) {
							if (ProdutoDetalhe.this.onAction != null) {
								ProdutoDetalhe.this.onAction.onDelete(produto);
							}
						} else {
							Toast.make(Res.getString("ocorreu_erro_interno_derby"), Toast.LENGTH_LONG).show();
						}
					}
				}, null);
			}
		}.getButton());

		actions.add(new MenuRightActionButton(Res.getString("alterar_rentabilidade"), Res.getClasspathImage("ic_alterar_produto_rentabilidade_white30x30x.png")) {

			@Override
			public void doAction() {
				if (BHObjectUtils.isNull(produto)) {
					Toast.make(Res.getString("selecione_um_produto"), Toast.LENGTH_SHORT).show();
					return;
				}

				if (!Main.allow(UsuarioPermissaoTO.PRODUTO_ALTERAR)) {
					Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
					return;
				}

				final BubbleDialog dialog = new BubbleDialog();
				ProdutoAlterarRentabilidade viewAlterarRentabilidade = new ProdutoAlterarRentabilidade(produto);
				viewAlterarRentabilidade.setAction(new ProdutoAlterarRentabilidade.OnAction() {

					@Override
					public void doConfirmar(int rentabilidade) {
						// Writes the new value into the held product object itself. This path
						// refreshes the view only when summary or about is open and does not call
						// the owner.
						produto.setRentabilidade(rentabilidade);

						if (SOBRE.equals(currentTab) || RESUMO.equals(currentTab)) {
							setData(produto);
						}
						dialog.close();
					}

					@Override
					public void doCancelar() {
						dialog.close();
					}
				});
				// The form gets its own Scene with the application styles added. centraliza runs
				// after show.
				Scene scene = new Scene(viewAlterarRentabilidade.getRoot());
				Res.addStylePatterns(scene);
				dialog.setScene(scene);
				dialog.show();
				dialog.centraliza();
			}
		}.getButton());

		actions.add(new MenuRightActionButton(Res.getString("alterar_estoque"), Res.getClasspathImage("ic_cadastrar_produto_ajuste_estoque_white30x30x.png")) {

			@Override
			public void doAction() {
				if (BHObjectUtils.isNull(produto)) {
					Toast.make(Res.getString("selecione_um_produto"), Toast.LENGTH_SHORT).show();
					return;
				}

				if (!Main.allow(UsuarioPermissaoTO.PRODUTO_ALTERAR)) {
					Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
					return;
				}

				final BubbleDialog dialog = new BubbleDialog();
				ProdutoCadastrarAjusteEstoque viewCadastrarAjusteEstoque = new ProdutoCadastrarAjusteEstoque(produto);
				viewCadastrarAjusteEstoque.setAction(new ProdutoCadastrarAjusteEstoque.OnAction() {
					@Override
					public void doConfirmar(int estoque) {
						// Sets the current stock record to the confirmed value and resets its
						// medidas to 0. The open tab is refreshed for summary, about or history,
						// and the owner always gets onUpdate.
						produto.getEstoqueAtual().setEstoque(estoque);
						produto.getEstoqueAtual().setMedidas(0);
						
						if (SOBRE.equals(currentTab) || RESUMO.equals(currentTab) || HISTORICO.equals(currentTab)) {
							setData(produto);
						}
						
						if (ProdutoDetalhe.this.onAction != null) {
							ProdutoDetalhe.this.onAction.onUpdate(produto);
						}
						
						dialog.close();
					}

					@Override
					public void doCancelar() {
						dialog.close();
					}
				});
				Scene scene = new Scene(viewCadastrarAjusteEstoque.getRoot());
				Res.addStylePatterns(scene);
				dialog.setScene(scene);
				dialog.show();
				dialog.centraliza();
			}
		}.getButton());

		return actions;

	}

	public void setOnAction(OnAction onAction) {
		this.onAction = onAction;
	}
	
	/**
	 * Forwards the pause to each sub-view. onClosed likewise closes all four, not only the open
	 * tab.
	 */
	public void onPause(){
		if(viewResumo != null){
			viewResumo.onPause();
		}
		if(viewSobre != null){
			viewSobre.onPause();
		}
		if(viewHistorico != null){
			viewHistorico.onPause();
		}
		if(viewEstatistico != null){
			viewEstatistico.onPause();
		}
	}
	
	public void onClosed(){
		if(viewResumo != null){
			viewResumo.onClosed();
		}
		if(viewSobre != null){
			viewSobre.onClosed();
		}
		if(viewHistorico != null){
			viewHistorico.onClosed();
		}
		if(viewEstatistico != null){
			viewEstatistico.onClosed();
		}
	}
}
