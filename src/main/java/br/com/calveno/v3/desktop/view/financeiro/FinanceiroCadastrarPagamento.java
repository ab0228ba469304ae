/*
 * Shows a scrollable list of payment item views built from FXML, with this object as both root and
 * controller. The last child of content is a fixed element that always stays at the end: adicionar
 * inserts before it and clear keeps it. Totals, errors and data are all gathered by scanning the
 * children for FinanceiroCadastrarPagamentoItem. When totalPagar is positive, a new item with no
 * value is prefilled with the amount still missing. The OnAction callback is told the new total
 * paid whenever an item is added with a value, removed, or changes its value.
 */
package br.com.calveno.v3.desktop.view.financeiro;

import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;
import java.util.ArrayList;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.FlowPane;

public class FinanceiroCadastrarPagamento extends ScrollPane {
	
	@FXML private FlowPane content;
	/**
	 * Target amount to pay; the no-argument constructor sets 0, which turns off prefilling.
	 */
	public double totalPagar;
	
	private OnAction action;

	public FinanceiroCadastrarPagamento() {
		this(0);
	}
	
	public FinanceiroCadastrarPagamento(double totalPagar) {
		super();

		this.totalPagar = totalPagar;
		
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("financeiro/financeiro_cadastrar_pagamento.fxml");
		fxmlLoader.setController(this);
		fxmlLoader.setRoot(this);
		try {
			fxmlLoader.load();
		} catch (IOException exception) {
			throw new RuntimeException(exception);
		}
	}
	
	@FXML
	protected void adicionar(ActionEvent event) {
		adicionar();
	}
	
	public void setAction(OnAction action) {
		this.action = action;
	}
	
	public void setTotalPagar(double totalPagar){
		this.totalPagar = totalPagar;
	}
	
	/**
	 * Asks the callback for a prepared entry first; when there is no callback or it returns null,
	 * a blank FinanceiroTO is used.
	 */
	public void adicionar() {
		//Verifica se irá passar um financeiro previamente instanciado
		FinanceiroTO financeiro = null;
		if(action != null) {
			financeiro = action.onAdicionar();
		}
		
		//instancia um objeto
		if(financeiro == null) {
			financeiro = new FinanceiroTO();
		}
		
		adicionar(financeiro);
	}
	
	public void adicionar(FinanceiroTO financeiro) {
		// Prefills with what is still missing: with a target of 100 and items summing 70, the new
		// item gets 30. If the items already sum 120, the amount is clamped to 0.
		if (totalPagar > 0 && financeiro.getValor() <= 0) {
			double valor = totalPagar - getTotalPago();
			if (valor < 0) {
				valor = 0;
			}
			financeiro.setValor(valor);
		}

		FinanceiroCadastrarPagamentoItem view = new FinanceiroCadastrarPagamentoItem(financeiro);
		view.setAction(new FinanceiroCadastrarPagamentoItem.OnAction() {
			@Override
			public void onRemover() {
				content.getChildren().remove(view);
				if(action != null) {
					action.onAlterarValorPago(getTotalPago());
				}
			}
			
			@Override
			public void onAlterarValor(double valor) {
				if(action != null) {
					action.onAlterarValorPago(getTotalPago());
				}
			}
		});
		// Inserting at size - 1 keeps the fixed last child at the end; this needs content to hold
		// at least one child, or the index -1 throws.
		content.getChildren().add(content.getChildren().size() - 1, view);

		if (financeiro.getValor() > 0 && action != null) {
			action.onAlterarValorPago(getTotalPago());
		}
	}
	
	public boolean hasError() {
		for(Node node : content.getChildren()) {
			if(node instanceof FinanceiroCadastrarPagamentoItem) {
				FinanceiroCadastrarPagamentoItem view = (FinanceiroCadastrarPagamentoItem) node;
				if(view.hasError()) {
					return true;
				}
			}
		}
		return false;
	}
	
	public ArrayList<FinanceiroTO> getFinanceiros() {
		ArrayList<FinanceiroTO> financeiros = new ArrayList<>();
		for(Node node : content.getChildren()) {
			if(node instanceof FinanceiroCadastrarPagamentoItem) {
				FinanceiroCadastrarPagamentoItem view = (FinanceiroCadastrarPagamentoItem) node;
				financeiros.add(view.getDados());
			}
		}
		return financeiros;
	}
	
	/**
	 * Sums each item's getTotal rather than its getValor.
	 */
	public double getTotalPago() {
		double total = 0;
		for(Node node : content.getChildren()) {
			if(node instanceof FinanceiroCadastrarPagamentoItem) {
				FinanceiroCadastrarPagamentoItem view = (FinanceiroCadastrarPagamentoItem) node;
				total += view.getDados().getTotal();
			}
		}
		return total;
	}
	
	public void clear() {
		// Keeps only the fixed last child; on an empty content list, get(-1) throws.
		Node last = content.getChildren().get(content.getChildren().size() - 1);
		content.getChildren().clear();
		content.getChildren().add(last);
	}
	
	public interface OnAction {
		FinanceiroTO onAdicionar();
		public void onAlterarValorPago(double valorPago);
	}
}
