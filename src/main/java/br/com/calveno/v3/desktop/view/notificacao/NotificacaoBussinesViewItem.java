/*
 * Wraps one business notification (birthday customers, one expense, one cheque, or low and missing
 * stock products) and builds its JavaFX view lazily. The constructor that is called fixes the
 * kind. getView creates the matching inner StackPane on its first call, loads its FXML, and
 * remembers that pane's clear button as clearHover. doAction hands off to that pane's action,
 * which either prints a Jasper report or opens a dialog, and it does nothing until getView has
 * run. Each clear path, whether the pane's button or a completed dialog, ends in limpar, which
 * forwards to the OnAction callback given to setAction.
 */
package br.com.calveno.v3.desktop.view.notificacao;

import br.com.calveno.v3.desktop.modelo.to.FinanceiroDespesaTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.modelo.tor.NotificacaoClienteAniversarioTOR;
import br.com.calveno.v3.desktop.modelo.tor.NotificacaoFinanceiroChequeTOR;
import br.com.calveno.v3.desktop.modelo.tor.NotificacaoFinanceiroDespesaTOR;
import br.com.calveno.v3.desktop.modelo.tor.NotificacaoProdutoEstoqueMinimoTOR;
import br.com.calveno.v3.desktop.modelo.tor.NotificacaoProdutoSemEstoqueTOR;
import br.com.calveno.v3.desktop.res.ResDespesa;
import br.com.calveno.v3.desktop.res.ResFinanceiro;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.financeiro.FinanceiroChequeHistorico;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.BPrintUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class NotificacaoBussinesViewItem {
	
	/**
	 * These are the four tipo values. Each constructor sets exactly one, and getView and doAction
	 * dispatch by comparing against them with equals.
	 */
	private final String CLIENTE_ANIVERSARIO = "cliente_aniversario";
	private final String FINANCEIRO_DESPESA = "financeiro_despesa";
	private final String FINANCEIRO_CHEQUE = "financeiro_cheque";
	private final String PRODUTO_POUCO_ESTOQUE = "produto_pouco_estoque";
	
	/**
	 * Set once by a constructor and never changed afterwards, so the view built and the action run
	 * always belong to the same kind.
	 */
	private String tipo;
	/**
	 * Null until getView first runs, then cached, so every later getView call returns the same
	 * pane.
	 */
	private Parent view;
	/**
	 * The clear button of the built pane, stored so callers can reach it. It stays null until
	 * getView is called.
	 */
	private Parent clearHover;
	
	/**
	 * Only the field or fields matching tipo are assigned, and the rest stay null. The inner panes
	 * read them straight from this outer instance.
	 */
	private ArrayList<NotificacaoClienteAniversarioTOR> clienteAniversariantes;
	private NotificacaoFinanceiroDespesaTOR financeiroDespesas;
	private NotificacaoFinanceiroChequeTOR financeiroCheque;
	private ArrayList<NotificacaoProdutoSemEstoqueTOR> produtosSemEstoque;
	private ArrayList<NotificacaoProdutoEstoqueMinimoTOR> produtosEstoqueMinimo;
	
	private OnAction action;
	
	/**
	 * The pane reads the list's size when it is built, so the list must be non-null by the time
	 * getView is called.
	 */
	public NotificacaoBussinesViewItem(ArrayList<NotificacaoClienteAniversarioTOR> clienteAniversariantes) {
		this.clienteAniversariantes = clienteAniversariantes;
		this.tipo = CLIENTE_ANIVERSARIO;
	}
	
	public NotificacaoBussinesViewItem(NotificacaoFinanceiroDespesaTOR financeiroDespesas) {
		this.financeiroDespesas = financeiroDespesas;
		this.tipo = FINANCEIRO_DESPESA;
	}
	
	public NotificacaoBussinesViewItem(NotificacaoFinanceiroChequeTOR financeiroCheque) {
		this.financeiroCheque = financeiroCheque;
		this.tipo = FINANCEIRO_CHEQUE;
	}	
	
	/**
	 * Both lists are read for their sizes when the pane is built and are handed to the report when
	 * printing, so neither may be null.
	 */
	public NotificacaoBussinesViewItem(ArrayList<NotificacaoProdutoSemEstoqueTOR> produtosSemEstoque, ArrayList<NotificacaoProdutoEstoqueMinimoTOR> produtosEstoqueMinimo) {
		this.produtosSemEstoque = produtosSemEstoque;
		this.produtosEstoqueMinimo = produtosEstoqueMinimo;
		this.tipo = PRODUTO_POUCO_ESTOQUE;
	}
	
	public String getTipo() {
		return this.tipo;
	}
	
	/**
	 * Requires a prior getView call and returns silently otherwise. The cast is safe because the
	 * pane was built for this same tipo.
	 */
	public void doAction() {
		if(this.view == null) {
			return;
		}
		
		if(CLIENTE_ANIVERSARIO.equals(this.tipo)) {
			((NotificacaoClienteAniversarioViewItem)this.view).action();
		}
		else if(FINANCEIRO_DESPESA.equals(this.tipo)) {
			((NotificacaoFinanceiroDespesaViewItem)this.view).action();
		}
		else if(FINANCEIRO_CHEQUE.equals(this.tipo)) {
			((NotificacaoFinanceiroChequeViewItem)this.view).action();
		}
		else if(PRODUTO_POUCO_ESTOQUE.equals(this.tipo)) {
			((NotificacaoProdutoPoucoEstoqueViewItem)this.view).action();
		}
	}
	
	/**
	 * Reached from every pane's clear handler and from successful dialog outcomes. With no
	 * callback set, the notification is simply not cleared.
	 */
	public void limpar() {
		if(action != null) {
			action.limpar();
		}
	}
	
	public void setAction(OnAction action) {
		this.action = action;
	}
	
	/**
	 * Only the branch matching tipo creates a pane, and btnLimpar is read after that pane's FXML
	 * load has injected it.
	 */
	public Parent getView() {
		if(this.view == null) {
									
			if(CLIENTE_ANIVERSARIO.equals(this.tipo)) {
				NotificacaoClienteAniversarioViewItem view = new NotificacaoClienteAniversarioViewItem();
				this.clearHover = view.getBtnLimpar();
				this.view = view;
			}
			else if(FINANCEIRO_DESPESA.equals(this.tipo)) {
				NotificacaoFinanceiroDespesaViewItem view = new NotificacaoFinanceiroDespesaViewItem();
				this.clearHover = view.getBtnLimpar();
				this.view = view;
			}
			else if(FINANCEIRO_CHEQUE.equals(this.tipo)) {
				NotificacaoFinanceiroChequeViewItem view = new NotificacaoFinanceiroChequeViewItem();
				this.clearHover = view.getBtnLimpar();
				this.view = view;
			}
			else if(PRODUTO_POUCO_ESTOQUE.equals(this.tipo)) {
				NotificacaoProdutoPoucoEstoqueViewItem view = new NotificacaoProdutoPoucoEstoqueViewItem();
				this.clearHover = view.getBtnLimpar();
				this.view = view;
			}
		}
		return this.view;
	}
	
	/**
	 * Returns null if getView has not been called yet.
	 */
	public Parent getClearHover() {
		return clearHover;
	}

	/* views*/
	class NotificacaoClienteAniversarioViewItem extends StackPane {
		
		/**
		 * Injected by the FXMLLoader only during load(), so it is null earlier in the constructor.
		 */
		@FXML private Button btnLimpar;
		@FXML private Label txtCount;

		public NotificacaoClienteAniversarioViewItem() {
			
			// The controller is set before load so the @FXML fields and handler are bound to this
			// pane. With setRoot(this), the loaded nodes go into this pane rather than into a new
			// root.
			FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("notificacao/notificacao_item_cliente_aniversario.fxml");
            fxmlLoader.setController(this);
            fxmlLoader.setRoot(this);
			
	        try {
	            fxmlLoader.load();	            
	        }
	        catch (IOException exception) {
	            // Wrapping the IOException in an unchecked exception means a failed load
	            // propagates out of getView.
	            throw new RuntimeException(exception);
	        }	        
	        
	        // This runs after load because txtCount exists only once injection has happened. For
	        // example, a list of 3 customers is shown as the formatted count of 3.
	        txtCount.setText(NumberUtils.printBigNumbers(clienteAniversariantes.size()));
		}
		
		@FXML
	    protected void limpar(ActionEvent event) {
			NotificacaoBussinesViewItem.this.limpar();
	    }
		
		public Button getBtnLimpar() {
			return btnLimpar;
		}
		
		/**
		 * Prints the birthday report. The data source is built inside the callback, so it reflects
		 * the list as it stands when printing happens.
		 */
		public void action() {
			BPrintUtils.print("notificacao/cliente_aniversario.jasper", null, new BPrintUtils.DoProcessPrint() {
				
				@Override
				public JRBeanCollectionDataSource getPrintData() {
					return new JRBeanCollectionDataSource(clienteAniversariantes);
				}
			});
		}
	}
	
	class NotificacaoFinanceiroDespesaViewItem extends StackPane {
		
		@FXML private Button btnLimpar;
		@FXML private Label txtDescricao;
		@FXML private Label txtVencimento;
		
		public NotificacaoFinanceiroDespesaViewItem() {
			FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("notificacao/notificacao_item_financeiro_despesa.fxml");
            fxmlLoader.setController(this);
            fxmlLoader.setRoot(this);
			
	        try {
	            fxmlLoader.load();	            
	        }
	        catch (IOException exception) {
	            throw new RuntimeException(exception);
	        }	        
	        
	        // Fills the labels after load, and needs financeiroDespesas to hold a non-null
	        // despesa.
	        initData(financeiroDespesas.getDespesa());
		}
		
		private void initData(FinanceiroDespesaTO despesa) {
			txtDescricao.setText(despesa.getDescricao());
			txtVencimento.setText(ResDespesa.getVencimentoDescricao(despesa));
		}		
		
		@FXML
	    protected void limpar(ActionEvent event) {
			NotificacaoBussinesViewItem.this.limpar();
	    }
		
		public Button getBtnLimpar() {
			return btnLimpar;
		}
		
		/**
		 * Opens a dialog containing the expense payment panel. Confirming clears this notification
		 * and closes the dialog, while cancelling only closes it and leaves the notification in
		 * place.
		 */
		public void action() {
			
			BubbleDialog dialog = new BubbleDialog();
			
			NotificacaoFinanceiroDespesaAction view = new NotificacaoFinanceiroDespesaAction(financeiroDespesas.getDespesa());
			view.setAction(new AlterarCustomPanel.OnAction<Boolean>() {
				
				@Override
				public void doConfirmar(Boolean newValue) {
					// The notification is cleared before the dialog closes, so the callback runs
					// while the dialog is still open.
					NotificacaoBussinesViewItem.this.limpar();
	   				dialog.close();
				}

				@Override
				public void doCancelar() {
					dialog.close();
				}
			});
			
			ResDialog.showDialogCustomPane(dialog, view.getRoot());			
		}
	}
	
	class NotificacaoFinanceiroChequeViewItem extends StackPane {
		@FXML private Button btnLimpar;
		@FXML private Label txtResponsavel;
		@FXML private Label txtCheque;
		
		public NotificacaoFinanceiroChequeViewItem() {
			FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("notificacao/notificacao_item_financeiro_cheque.fxml");
            fxmlLoader.setController(this);
            fxmlLoader.setRoot(this);
			
	        try {
	            fxmlLoader.load();	            
	        }
	        catch (IOException exception) {
	            throw new RuntimeException(exception);
	        }	        
	        
	        // Fills the labels after load from the cheque's financial record.
	        initData(financeiroCheque.getFinanceiro());
		}
		
		private void initData(FinanceiroTO financeiro) {
			txtResponsavel.setText(ResFinanceiro.getResumo(financeiro));
			txtCheque.setText(ResFinanceiro.getDadosCheque(financeiro));
		}		
		
		@FXML
	    protected void limpar(ActionEvent event) {
			NotificacaoBussinesViewItem.this.limpar();
	    }
		
		public Button getBtnLimpar() {
			return btnLimpar;
		}
		
		/**
		 * Opens the cheque history. When it reports the cheque as conciliated, the notification is
		 * cleared, and this code does not close the dialog itself.
		 */
		public void action() {
			FinanceiroChequeHistorico view = new FinanceiroChequeHistorico(financeiroCheque.getFinanceiro());
			view.setAction(new FinanceiroChequeHistorico.OnAction() {
				
				@Override
				public void onConciliado(Date data) {
					NotificacaoBussinesViewItem.this.limpar();
				}
			});
			ResDialog.showDialogCustomPane(view.getRoot());
		}
	}
	
	class NotificacaoProdutoPoucoEstoqueViewItem extends StackPane {
		
		@FXML private Button btnLimpar;
		@FXML private Label txtCountEstoqueMinimo;
		@FXML private Label txtCountSemEstoque;
		
		public NotificacaoProdutoPoucoEstoqueViewItem() {
			
			FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("notificacao/notificacao_item_produto_pouco_estoque.fxml");
            fxmlLoader.setController(this);
            fxmlLoader.setRoot(this);
			
	        try {
	            fxmlLoader.load();	            
	        }
	        catch (IOException exception) {
	            throw new RuntimeException(exception);
	        }
	    
	        // Both counts are set after load, because the labels are injected only then.
	        txtCountEstoqueMinimo.setText(NumberUtils.printBigNumbers(produtosEstoqueMinimo.size()));
	        txtCountSemEstoque.setText(NumberUtils.printBigNumbers(produtosSemEstoque.size()));
		}
		
		@FXML
	    protected void limpar(ActionEvent event) {
			NotificacaoBussinesViewItem.this.limpar();
	    }
		
		public Button getBtnLimpar() {
			return btnLimpar;
		}
		
		/**
		 * Prints the stock report from a single bean holding both lists, so the report receives
		 * one record that carries the lists as its properties.
		 */
		public void action() {			
			BPrintUtils.print("notificacao/produto_pouco_estoque.jasper", null, new BPrintUtils.DoProcessPrint() {
				
				@Override
				public JRBeanCollectionDataSource getPrintData() {
					ArrayList<ProdutoPoucoEstoqueTOR> list = new ArrayList<>();
					ProdutoPoucoEstoqueTOR value = new ProdutoPoucoEstoqueTOR();
					value.setProdutosEstoqueMinimo(produtosEstoqueMinimo);
					value.setProdutosSemEstoque(produtosSemEstoque);
					list.add(value);
					
					return new JRBeanCollectionDataSource(list);
				}
			});
		}
		
		/**
		 * A bean for JRBeanCollectionDataSource, which reads the fields through these getters by
		 * property name.
		 */
		public class ProdutoPoucoEstoqueTOR {
			
			private ArrayList<NotificacaoProdutoSemEstoqueTOR> produtosSemEstoque;
			private ArrayList<NotificacaoProdutoEstoqueMinimoTOR> produtosEstoqueMinimo;
			
			public ProdutoPoucoEstoqueTOR() {}

			public void setProdutosEstoqueMinimo(ArrayList<NotificacaoProdutoEstoqueMinimoTOR> produtosEstoqueMinimo) {
				this.produtosEstoqueMinimo = produtosEstoqueMinimo;
			}

			public ArrayList<NotificacaoProdutoEstoqueMinimoTOR> getProdutosEstoqueMinimo() {
				return produtosEstoqueMinimo;
			}

			public void setProdutosSemEstoque(ArrayList<NotificacaoProdutoSemEstoqueTOR> produtosSemEstoque) {
				this.produtosSemEstoque = produtosSemEstoque;
			}

			public ArrayList<NotificacaoProdutoSemEstoqueTOR> getProdutosSemEstoque() {
				return produtosSemEstoque;
			}		
		}
	}
	
	/* callback*/
	public static interface OnAction {
		
		/**
		 * Called when the notification should be dismissed, whether the user clears it or a dialog
		 * action completes.
		 */
		public void limpar();
	}
}
