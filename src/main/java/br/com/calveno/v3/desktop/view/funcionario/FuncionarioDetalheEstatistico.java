/*
 * Shows one of six statistics panels for a single employee, chosen in a combo box, inside the
 * contentExibindo stack pane. The constructor loads the FXML with this object as controller, and
 * then init fills the combo and listens to its selection. setData stores the employee and forces
 * the current panel to reload. Each panel is built the first time it is chosen and is kept
 * afterwards; switching calls onClosed on the old panel and setData on the new one. The previous
 * and next buttons only move the combo selection, so they reach setExibindo through the same
 * listener.
 */
package br.com.calveno.v3.desktop.view.funcionario;

import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.StackPane;

public class FuncionarioDetalheEstatistico {

	private WeakAdapter weak = new WeakAdapter();
	private FuncionarioTO funcionario;

	@FXML
	private ComboBox<String> cmbExibindo;
	@FXML
	private StackPane contentExibindo;

	/**
	 * Localized titles read in init. They serve both as the combo items and as the keys that
	 * setExibindo matches with equals, checked in this order, so if two titles had equal text only
	 * the first matching branch would ever run.
	 */
	private String EVOLUCAO_RESULTADO;
	private String EVOLUCAO_LUCRATIVIDADE;
	private String TOP_CLIENTES;
	private String TOP_SERVICOS;
	private String TOP_PACOTES;
	private String TOP_PRODUTOS;

	/**
	 * Title of the panel shown now. It starts as EVOLUCAO_RESULTADO and changes only at the end of
	 * setExibindo.
	 */
	private String exibindo;
	
	private Parent root;
	/**
	 * Each panel is built lazily and then reused. Null means that panel has never been selected.
	 */
	private FuncionarioDetalheEstatisticoEvolucaoResultado viewEvolucaoResultado;
	private FuncionarioDetalheEstatisticoEvolucaoLucratividade viewEvolucaoLucratividade;
	private FuncionarioDetalheEstatisticoTopClientes viewTopClientes;
	private FuncionarioDetalheEstatisticoTopServicos viewTopServicos;
	private FuncionarioDetalheEstatisticoTopPacotes viewTopPacotes;
	private FuncionarioDetalheEstatisticoTopProdutos viewTopProdutos;

	public FuncionarioDetalheEstatistico() {
		final FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("funcionario/funcionario_detalhe_estatistico.fxml");
		fxmlLoader.setController(this);
		try {
			// Loading must come before init, because the @FXML fields are only injected here. An
			// IOException is rethrown unchecked.
			root = (Parent) fxmlLoader.load();
		} catch (final IOException e) {
			throw new RuntimeException(e);
		}
		init();
	}

	private void init() {
		EVOLUCAO_RESULTADO = Res.getString("evolucao_resultado_trabalho");
		EVOLUCAO_LUCRATIVIDADE = Res.getString("evolucao_lucratividade_trabalho");
		TOP_CLIENTES = Res.getString("clientes_mais_atendidos");
		TOP_SERVICOS = Res.getString("servicos_mais_realizados");
		TOP_PACOTES = Res.getString("pacotes_mais_vendidos");
		TOP_PRODUTOS = Res.getString("produtos_mais_vendidos");

		exibindo = EVOLUCAO_RESULTADO;
		this.cmbExibindo.getItems().addAll(EVOLUCAO_RESULTADO, EVOLUCAO_LUCRATIVIDADE, TOP_CLIENTES, TOP_SERVICOS, TOP_PACOTES, TOP_PRODUTOS);
		// The selection is made before the listener below exists, so it does not call setExibindo.
		// Nothing is shown until setData runs.
		this.cmbExibindo.getSelectionModel().select(0);

		weak.addChangeListener(this.cmbExibindo.getSelectionModel().selectedItemProperty(), new ChangeListener<String>() {

			@Override
			public void changed(final ObservableValue<? extends String> observable, final String oldValue, final String newValue) {
				// A null value comes from a cleared selection. It is ignored, so the current panel
				// stays in place.
				if (newValue == null) {
					return;
				}
				setExibindo(oldValue, newValue, false);
			}

		});
	}

	public Parent getRoot() {
		return root;
	}

	/**
	 * A null employee is ignored and the previous one is kept. forceUpdate reloads the current
	 * panel even if it is already shown, and the null old view means that panel is not closed
	 * first.
	 */
	public void setData(final FuncionarioTO funcionario) {
		if (funcionario == null) {
			return;
		}
		this.funcionario = funcionario;
		setExibindo(null, exibindo, true);
	}

	private void setExibindo(final String oldView, final String newView, final boolean forceUpdate) {
		// Skips only a repeat of the shown view while the pane has content. For example, picking
		// TOP_CLIENTES again while it is displayed returns here, but the same call from setData
		// passes because it forces the update.
		if (this.exibindo.equals(newView) && contentExibindo.getChildren().size() > 0 && !forceUpdate) {
			return;
		}
		// The old panel is closed before the new one is attached; for the profitability panel this
		// cancels its running fetch.
		if (oldView != null) {

			if (this.EVOLUCAO_RESULTADO.equals(oldView)) {
				if (this.viewEvolucaoResultado != null)
					this.viewEvolucaoResultado.onClosed();
			} else if (this.EVOLUCAO_LUCRATIVIDADE.equals(oldView)) {
				if (this.viewEvolucaoLucratividade != null)
					this.viewEvolucaoLucratividade.onClosed();
			} else if (this.TOP_CLIENTES.equals(oldView)) {
				if (this.viewTopClientes != null)
					this.viewTopClientes.onClosed();
			} else if (this.TOP_SERVICOS.equals(oldView)) {
				if (this.viewTopServicos != null)
					this.viewTopServicos.onClosed();
			} else if (this.TOP_PACOTES.equals(oldView)) {
				if (this.viewTopPacotes != null)
					this.viewTopPacotes.onClosed();
			} else if (this.TOP_PRODUTOS.equals(oldView)) {
				if (this.viewTopProdutos != null)
					this.viewTopProdutos.onClosed();
			}

		}

		// Removes the old panel's root node from the pane, but the panel object itself stays
		// cached.
		contentExibindo.getChildren().clear();

		// Each branch creates the panel if needed, passes it the current employee and attaches its
		// root. A title that matches no branch leaves the pane empty but is still recorded in
		// exibindo.
		if (this.EVOLUCAO_RESULTADO.equals(newView)) {
			if (this.viewEvolucaoResultado == null) {
				this.viewEvolucaoResultado = new FuncionarioDetalheEstatisticoEvolucaoResultado();
			}
			this.viewEvolucaoResultado.setData(this.funcionario);

			contentExibindo.getChildren().add(this.viewEvolucaoResultado.getRoot());

		} else if (this.EVOLUCAO_LUCRATIVIDADE.equals(newView)) {
			if (this.viewEvolucaoLucratividade == null) {
				this.viewEvolucaoLucratividade = new FuncionarioDetalheEstatisticoEvolucaoLucratividade();
			}
			this.viewEvolucaoLucratividade.setData(this.funcionario);

			contentExibindo.getChildren().add(this.viewEvolucaoLucratividade.getRoot());

		} else if (this.TOP_CLIENTES.equals(newView)) {
			if (this.viewTopClientes == null) {
				this.viewTopClientes = new FuncionarioDetalheEstatisticoTopClientes();
			}
			this.viewTopClientes.setData(this.funcionario);

			contentExibindo.getChildren().add(this.viewTopClientes.getRoot());

		} else if (this.TOP_SERVICOS.equals(newView)) {
			if (this.viewTopServicos == null) {
				this.viewTopServicos = new FuncionarioDetalheEstatisticoTopServicos();
			}
			this.viewTopServicos.setData(this.funcionario);

			contentExibindo.getChildren().add(this.viewTopServicos.getRoot());

		} else if (this.TOP_PACOTES.equals(newView)) {
			if (this.viewTopPacotes == null) {
				this.viewTopPacotes = new FuncionarioDetalheEstatisticoTopPacotes();
			}
			this.viewTopPacotes.setData(this.funcionario);

			contentExibindo.getChildren().add(this.viewTopPacotes.getRoot());

		} else if (this.TOP_PRODUTOS.equals(newView)) {
			if (this.viewTopProdutos == null) {
				this.viewTopProdutos = new FuncionarioDetalheEstatisticoTopProdutos();
			}
			this.viewTopProdutos.setData(this.funcionario);

			contentExibindo.getChildren().add(this.viewTopProdutos.getRoot());

		}

		// This is updated last, so the check at the top always compares against the view shown
		// before this call.
		this.exibindo = newView;
	}

	@FXML
	protected void visualizarAnterior(final ActionEvent event) {
		// Wraps around: with six items, index 0 jumps to index 5. The selection change fires the
		// listener that swaps the panel.
		if (this.cmbExibindo.getSelectionModel().getSelectedIndex() == 0) {
			this.cmbExibindo.getSelectionModel().selectLast();
		} else {
			this.cmbExibindo.getSelectionModel().selectPrevious();
		}
	}

	@FXML
	protected void visualizarProximo(final ActionEvent event) {
		// At the last index, 5 + 1 equals the item count of 6, so the selection wraps to the first
		// item.
		if (this.cmbExibindo.getSelectionModel().getSelectedIndex() + 1 == this.cmbExibindo.getItems().size()) {
			this.cmbExibindo.getSelectionModel().selectFirst();
		} else {
			this.cmbExibindo.getSelectionModel().selectNext();
		}
	}

	/**
	 * Forwards the pause to every panel built so far, not only the visible one.
	 */
	public void onPause() {
		if (this.viewEvolucaoResultado != null)
			this.viewEvolucaoResultado.onPause();
		if (this.viewEvolucaoLucratividade != null)
			this.viewEvolucaoLucratividade.onPause();
		if (this.viewTopClientes != null)
			this.viewTopClientes.onPause();
		if (this.viewTopServicos != null)
			this.viewTopServicos.onPause();
		if (this.viewTopPacotes != null)
			this.viewTopPacotes.onPause();
		if (this.viewTopProdutos != null)
			this.viewTopProdutos.onPause();
	}

	/**
	 * Closes every panel built so far. The panels stay cached and attached as they are.
	 */
	public void onClosed() {
		if (this.viewEvolucaoResultado != null)
			this.viewEvolucaoResultado.onClosed();
		if (this.viewEvolucaoLucratividade != null)
			this.viewEvolucaoLucratividade.onClosed();
		if (this.viewTopClientes != null)
			this.viewTopClientes.onClosed();
		if (this.viewTopServicos != null)
			this.viewTopServicos.onClosed();
		if (this.viewTopPacotes != null)
			this.viewTopPacotes.onClosed();
		if (this.viewTopProdutos != null)
			this.viewTopProdutos.onClosed();
	}

}
