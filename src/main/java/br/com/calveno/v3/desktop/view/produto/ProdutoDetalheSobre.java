/*
 * Shows the read-only detail sections of one product (identification, general data, prices and
 * stock) from an FXML layout. Each section has an edit button that mouse handlers show and hide.
 * setData stores the product and fills all four sections. Each edit handler checks the
 * PRODUTO_ALTERAR permission and opens a dialog for its section. On confirm the handler replaces
 * the stored product, notifies the optional OnAction listener and refreshes only that section.
 * Because the produto field is shared by the fill methods and the dialogs, each dialog starts from
 * the latest confirmed value.
 */
package br.com.calveno.v3.desktop.view.produto;

import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResGrupoProduto;
import br.com.calveno.v3.desktop.res.ResProduto;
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

public class ProdutoDetalheSobre {

	private ProdutoTO produto;
	
	@FXML
	private Label txtCodigo;
	@FXML
	private Label txtCodigoBarras;
	@FXML
	private Label txtGrupo;
	@FXML
	private Label txtMarca;
	@FXML
	private Label txtCor;
	@FXML
	private Label txtComposicao;
	@FXML
	private Label txtVolume;
	@FXML
	private Label txtDescricao;
	@FXML
	private Label txtPrecoCusto;
	@FXML
	private Label txtPrecoVenda;
	@FXML
	private Label txtComissao;
	@FXML
	private Label txtEstoque;
	@FXML
	private Label txtEstoqueMinimo;
	@FXML
	private Label txtRentabilidade;

	private Parent root;

	public ProdutoDetalheSobre() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("produto/produto_detalhe_sobre.fxml");
		fxmlLoader.setController(this);
		try {
			root = (Parent) fxmlLoader.load();
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
		
		loadStylesheet();
		
		init();
	}

	private void loadStylesheet() {
		Res.addStylesheet(root, "view_detalhe.css");
	}
		
	/**
	 * All four edit buttons start hidden; only the mouse handlers below make them visible.
	 */
	private void init() {
		btnAlterarDadosSobre.setVisible(false);
		btnAlterarDadosValor.setVisible(false);
		btnAlterarDadosEstoque.setVisible(false);
		btnAlterarDadosIdentificacao.setVisible(false);
	}
	
	public Parent getRoot() {
		return root;
	}

	/**
	 * A null product changes nothing, so the labels keep whatever the previous product showed.
	 */
	public void setData(ProdutoTO produto) {
		
		this.produto = produto;

		if (this.produto != null) {

			updateDadosIdentificacao();
			updateDadosSobre();
			updateDadosValores();
			updateDadosEstoque();
		}

	}

	/**
	 * Each fill method first resets its labels to placeholders and then writes non-empty values,
	 * so it can run again after an edit without leaving stale text.
	 */
	private void updateDadosIdentificacao() {

		setTextFieldToEmpty(txtCodigo, "");
		setTextFieldToEmpty(txtCodigoBarras, "");

		if (!TextUtils.isEmpty(produto.getCodigo())) {
			setTextField(txtCodigo, produto.getCodigo());
		}
		if (!TextUtils.isEmpty(produto.getCodigoBarras())) {
			setTextField(txtCodigoBarras, produto.getCodigoBarras());
		}
	}

	private void updateDadosSobre() {

		setTextFieldToEmpty(txtGrupo, Res.getString("sem_grupo"));
		setTextFieldToEmpty(txtMarca, Res.getString("nao_cadastrado"));
		setTextFieldToEmpty(txtCor, Res.getString("nao_cadastrado"));
		setTextFieldToEmpty(txtComposicao, Res.getString("nao_cadastrado"));
		setTextFieldToEmpty(txtVolume, Res.getString("nao_cadastrado"));
		setTextFieldToEmpty(txtDescricao, Res.getString("nao_cadastrado"));

		// The group is always written with the data style, so the "sem_grupo" placeholder set
		// above never stays on screen.
		setTextField(txtGrupo, ResGrupoProduto.getCodigo(produto.getGrupo()));
		if (!TextUtils.isEmpty(produto.getMarca())) {
			setTextField(txtMarca, produto.getMarca());
		}
		if (!TextUtils.isEmpty(produto.getCor())) {
			setTextField(txtCor, produto.getCor());
		}
		if (!TextUtils.isEmpty(produto.getComposicao())) {
			setTextField(txtComposicao, produto.getComposicao());
		}
		if (!TextUtils.isEmpty(produto.getVolume())) {
			setTextField(txtVolume, produto.getVolume());
		}
		if (!TextUtils.isEmpty(produto.getDescricao())) {
			setTextField(txtDescricao, produto.getDescricao());
		}
	}

	/**
	 * Swaps the "dinamic" and "dinamic-empty" style classes so CSS can tell placeholder text from
	 * real data.
	 */
	private void setTextFieldToEmpty(Label field, String value) {
		field.getStyleClass().removeAll("dinamic");
		field.getStyleClass().add("dinamic-empty");
		field.setText(value);
	}

	private void setTextField(Label field, String value) {
		field.getStyleClass().removeAll("dinamic-empty");
		field.getStyleClass().add("dinamic");
		field.setText(value);
	}

	/**
	 * Only values above zero count as set: a cost of 0 or below keeps the formatted zero in
	 * placeholder style, while 12.5 is formatted with the data style.
	 */
	private void updateDadosValores() {
		
		setTextFieldToEmpty(txtPrecoCusto, NumberUtils.realToString(0));
		setTextFieldToEmpty(txtPrecoVenda, NumberUtils.realToString(0));
		setTextFieldToEmpty(txtComissao, NumberUtils.percentToString(0));

		if (produto.getPrecoCusto() > 0) {
			setTextField(txtPrecoCusto, NumberUtils.realToString(produto.getPrecoCusto()));
		}
		if (produto.getPrecoVenda() > 0) {
			setTextField(txtPrecoVenda, NumberUtils.realToString(produto.getPrecoVenda()));
		}
		if (produto.getComissao() > 0) {
			setTextField(txtComissao, NumberUtils.percentToString(produto.getComissao()));
		}
	}

	/**
	 * All three labels are always overwritten, so these placeholders never remain. Minimum stock
	 * and rentabilidade use plain string concatenation, not NumberUtils formatting.
	 */
	private void updateDadosEstoque() {
		
		setTextFieldToEmpty(txtEstoque, Res.getString("sem_estoque"));
		setTextFieldToEmpty(txtEstoqueMinimo, "0");
		setTextFieldToEmpty(txtRentabilidade, "0");

		setTextField(txtEstoque, ResProduto.descricaoEstoque(produto.getEstoqueAtual()));
		setTextField(txtEstoqueMinimo, produto.getEstoqueMinimo()+"");
		setTextField(txtRentabilidade, produto.getRentabilidade()+"");
		
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// ON UPDATE
	private OnAction onAction;
	/**
	 * The listener is optional; with none set, edits only refresh this view.
	 */
	public void setOnAction(OnAction onAction) {
		this.onAction = onAction;
	}
	/**
	 * Receives the edited product after each confirmed dialog, before the section is refreshed.
	 */
	public interface OnAction {
		void onUpdate(ProdutoTO produto);
	}

	@FXML
	private Button btnAlterarDadosSobre;
	/**
	 * Without the permission a toast is shown and no dialog opens. On confirm the field is
	 * replaced before the listener runs, so it and the refresh both see the new value; only the
	 * general section is redrawn.
	 */
	@FXML
	protected void alterarDadosSobre(ActionEvent event) {
		if (!Main.allow(UsuarioPermissaoTO.PRODUTO_ALTERAR)) {
			Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
			return;
		}
		
		BubbleDialog dialog = new BubbleDialog();

		ProdutoAlterarDadosSobre view = new ProdutoAlterarDadosSobre(produto);

		// The anonymous handler captures the local dialog so it can close it on either confirm or
		// cancel.
		view.setAction(new AlterarCustomPanel.OnAction<ProdutoTO>() {

			@Override
			public void doConfirmar(ProdutoTO newValue) {
				produto = newValue;

				if (onAction != null)
					onAction.onUpdate(produto);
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
	/**
	 * This show handler pairs with the hide handler below; together they make the button visible
	 * only between those two mouse events.
	 */
	@FXML
	protected void mostrarBtnAlterarDadosSobre(MouseEvent event) {
		btnAlterarDadosSobre.setVisible(true);
	}
	@FXML
	protected void esconderBtnAlterarDadosSobre(MouseEvent event) {
		btnAlterarDadosSobre.setVisible(false);
	}
	
	@FXML
	private Button btnAlterarDadosIdentificacao;
	/**
	 * Same permission, dialog and confirm order as alterarDadosSobre, but only code and barcode
	 * are redrawn.
	 */
	@FXML
	protected void alterarDadosIdentificacao(ActionEvent event) {
		if (!Main.allow(UsuarioPermissaoTO.PRODUTO_ALTERAR)) {
			Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
			return;
		}
		
		BubbleDialog dialog = new BubbleDialog();

		ProdutoAlterarDadosIdentificacao view = new ProdutoAlterarDadosIdentificacao(produto);

		view.setAction(new AlterarCustomPanel.OnAction<ProdutoTO>() {

			@Override
			public void doConfirmar(ProdutoTO newValue) {
				produto = newValue;

				if (onAction != null)
					onAction.onUpdate(produto);
				updateDadosIdentificacao();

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
	protected void mostrarBtnAlterarDadosIdentificacao(MouseEvent event) {
		btnAlterarDadosIdentificacao.setVisible(true);
	}
	@FXML
	protected void esconderBtnAlterarDadosIdentificacao(MouseEvent event) {
		btnAlterarDadosIdentificacao.setVisible(false);
	}
	
	@FXML
	private Button btnAlterarDadosValor;
	/**
	 * Same flow; a confirmed edit redraws only cost, sale price and commission.
	 */
	@FXML
	protected void alterarDadosValor(ActionEvent event) {
		if (!Main.allow(UsuarioPermissaoTO.PRODUTO_ALTERAR)) {
			Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
			return;
		}

		BubbleDialog dialog = new BubbleDialog();

		ProdutoAlterarDadosValor view = new ProdutoAlterarDadosValor(produto);

		view.setAction(new AlterarCustomPanel.OnAction<ProdutoTO>() {

			@Override
			public void doConfirmar(ProdutoTO newValue) {
				produto = newValue;

				if (onAction != null)
					onAction.onUpdate(produto);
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
	protected void mostrarBtnAlterarDadosValor(MouseEvent event) {
		btnAlterarDadosValor.setVisible(true);
	}
	@FXML
	protected void esconderBtnAlterarDadosValor(MouseEvent event) {
		btnAlterarDadosValor.setVisible(false);
	}
	
	@FXML
	private Button btnAlterarDadosEstoque;
	/**
	 * Same flow; a confirmed edit redraws only stock, minimum stock and rentabilidade.
	 */
	@FXML
	protected void alterarDadosEstoque(ActionEvent event) {
		if (!Main.allow(UsuarioPermissaoTO.PRODUTO_ALTERAR)) {
			Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
			return;
		}

		BubbleDialog dialog = new BubbleDialog();

		ProdutoAlterarDadosEstoque view = new ProdutoAlterarDadosEstoque(produto);

		view.setAction(new AlterarCustomPanel.OnAction<ProdutoTO>() {

			@Override
			public void doConfirmar(ProdutoTO newValue) {
				produto = newValue;

				if (onAction != null)
					onAction.onUpdate(produto);
				updateDadosEstoque();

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
	protected void mostrarBtnAlterarDadosEstoque(MouseEvent event) {
		btnAlterarDadosEstoque.setVisible(true);
	}
	@FXML
	protected void esconderBtnAlterarDadosEstoque(MouseEvent event) {
		btnAlterarDadosEstoque.setVisible(false);
	}

	/**
	 * Lifecycle hooks with no work for this view; onClosed has no background task to stop.
	 */
	public void onShow() {}
	public void onPause() {}
	public void onClosed() {}
}
