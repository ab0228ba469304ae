/*
 * Form for registering a new product. The constructor loads the layout, and init then adds length
 * limits, money, percent and integer input masks, help popups and a validator that requires a
 * description. When focus leaves the marca, cor, composicao or volume field, the description is
 * rebuilt from those four fields. The title bar's confirm action checks validation, copies the
 * fields into a ProdutoTO, saves it through Produto, passes it to the optional callback and closes
 * the view. getTitleBar must run before onKeyShortcut because it creates the title bar that both
 * methods use.
 */
package br.com.calveno.v3.desktop.view.produto;

import br.com.calveno.v3.desktop.modelo.Produto;
import br.com.calveno.v3.desktop.modelo.to.GrupoProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.ProdutoEstoqueTO;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.view.combo.loader.GrupoProdutoComboLoader;
import br.com.calveno.v3.desktop.view.main.MainLoggedKeyShortcut;
import br.com.calveno.v3.desktop.view.main.MainLoggedTitleBar;
import br.com.calveno.v3.desktop.view.main.ViewLogged;
import br.com.calveno.v3.desktop.view.utils.TitleBarConfirmacao;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;
import br.com.calveno.v3.desktop.view.validate.InfoPopupFactory;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;

public class ProdutoCadastrar extends ViewLogged implements MainLoggedTitleBar, MainLoggedKeyShortcut {

	/**
	 * Optional listener told about the saved product. When it is null, a confirm still saves and
	 * closes but notifies no one.
	 */
	private OnAction action;

	@FXML
	private TextField txtCodigo;
	@FXML
	private TextField txtCodigoBarras;
	@FXML
	private ComboBox<GrupoProdutoTO> cmbGrupo;
	@FXML
	private TextField txtMarca;
	@FXML
	private TextField txtCor;
	@FXML
	private TextField txtComposicao;
	@FXML
	private TextField txtVolume;
	@FXML
	private TextArea txtDescricao;
	@FXML
	private TextField txtPrecoCusto;
	@FXML
	private TextField txtPrecoVenda;
	@FXML
	private TextField txtComissao;
	@FXML
	private TextField txtEstoque;
	@FXML
	private TextField txtEstoqueMinimo;
	@FXML
	private TextField txtRentabilidade;

	/**
	 * Holds the validators registered in init. onConfirmar checks hasError on it before anything
	 * is saved.
	 */
	private ErrorValidationSupport validationSupport = new ErrorValidationSupport();

	/**
	 * Assigned only in getTitleBar, so it stays null until that method has run.
	 */
	private TitleBarConfirmacao title;

	public ProdutoCadastrar() {
		super("produto.node", "produto/produto_cadastrar.fxml");
		// init works on the FXML fields, so it relies on them being set by the time the
		// constructor body runs.
		init();
	}

	@Override
	protected void onShow() {
		super.onShow();

		// Puts the cursor on the code field each time the view is shown, after the base class has
		// done its own show handling.
		txtCodigo.requestFocus();
	}

	private void init() {
		GrupoProdutoComboLoader.loader(cmbGrupo);

		// Code and barcode are limited to 30 characters, marca, cor, composicao and volume to 50,
		// and the description to 255.
		MaskFieldUtil.maxField(weak, txtCodigo, 30);
		InfoPopupFactory.showInfo(weak, txtCodigo, Res.getString("produto_codigo_info"));

		MaskFieldUtil.maxField(weak, txtCodigoBarras, 30);
		InfoPopupFactory.showInfo(weak, txtCodigoBarras, Res.getString("produto_codigo_barras_info"));

		MaskFieldUtil.maxField(weak, txtMarca, 50);
		// Each of these four focus listeners acts only when focus is lost (newValue false), so the
		// description is rebuilt once per field exit and not on every keystroke. Any text typed by
		// hand into the description is then overwritten.
		weak.addChangeListener(txtMarca.focusedProperty(), new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				if (!newValue) {
					updateDescricao();
				}
			}
		});

		MaskFieldUtil.maxField(weak, txtCor, 50);
		weak.addChangeListener(txtCor.focusedProperty(), new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				if (!newValue) {
					updateDescricao();
				}
			}
		});

		MaskFieldUtil.maxField(weak, txtComposicao, 50);
		weak.addChangeListener(txtComposicao.focusedProperty(), new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				if (!newValue) {
					updateDescricao();
				}
			}
		});

		MaskFieldUtil.maxField(weak, txtVolume, 50);
		weak.addChangeListener(txtVolume.focusedProperty(), new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				if (!newValue) {
					updateDescricao();
				}
			}
		});

		MaskFieldUtil.maxField(weak, txtDescricao, 255);
		MaskFieldUtil.changeFocusOnTabTextArea(weak, txtDescricao);
		// An empty description makes validationSupport report an error, which stops onConfirmar
		// before anything is saved.
		validationSupport.registerValidator(ErrorValidatorFactory.newEmptyTextField(txtDescricao, Res.getString("campo_obrigatorio_descricao_produto")));

		MaskFieldUtil.monetaryField(weak, txtPrecoCusto);
		MaskFieldUtil.monetaryField(weak, txtPrecoVenda);
		MaskFieldUtil.percentField(weak, txtComissao);

		MaskFieldUtil.integerField(weak, txtEstoque);
		InfoPopupFactory.showInfo(weak, txtEstoque, Res.getString("produto_estoque_info"));

		MaskFieldUtil.integerField(weak, txtEstoqueMinimo);
		InfoPopupFactory.showInfo(weak, txtEstoqueMinimo, Res.getString("produto_estoque_minimo_info"));

		// Rentabilidade uses an integer mask, so getDados reads it back with getInteger and not
		// getDouble.
		MaskFieldUtil.integerField(weak, txtRentabilidade);
		InfoPopupFactory.showInfo(weak, txtRentabilidade, Res.getString("produto_estoque_rentabilidade_info"));
	}

	// Builds the description from the non-empty marca, cor, composicao and volume fields
	private void updateDescricao() {
		String marca = txtMarca.getText();
		String cor = txtCor.getText();
		String composicao = txtComposicao.getText();
		String volume = txtVolume.getText();
		String descricao = "";

		if (!"".equals(marca)) {
			descricao += marca + " ";
		}

		if (!"".equals(cor)) {
			descricao += cor + " ";
		}

		if (!"".equals(composicao)) {
			descricao += composicao + " ";
		}

		if (!"".equals(volume)) {
			descricao += volume + " ";
		}

		// Each part that is kept adds a trailing space, and trim removes the last one. For
		// example, empty marca and composicao with cor "Azul" and volume "500ml" give "Azul 500ml
		// " and then "Azul 500ml". With all four fields empty the description becomes empty, and
		// the required-field validator then flags it.
		descricao = descricao.trim();

		txtDescricao.setText(descricao);
	}

	/**
	 * Reads every form field into a new ProdutoTO. Prices and commission are parsed as doubles,
	 * and the three stock-related fields as integers.
	 */
	private ProdutoTO getDados() {
		ProdutoTO produto = new ProdutoTO();
		produto.setCodigo(txtCodigo.getText());
		produto.setCodigoBarras(txtCodigoBarras.getText());
		produto.setGrupo(cmbGrupo.getValue());
		produto.setMarca(txtMarca.getText());
		produto.setCor(txtCor.getText());
		produto.setComposicao(txtComposicao.getText());
		produto.setVolume(txtVolume.getText());
		produto.setDescricao(txtDescricao.getText());
		produto.setPrecoCusto(NumberUtils.getDouble(txtPrecoCusto.getText()));
		produto.setPrecoVenda(NumberUtils.getDouble(txtPrecoVenda.getText()));
		produto.setComissao(NumberUtils.getDouble(txtComissao.getText()));
		produto.setEstoqueInicial(NumberUtils.getInteger(txtEstoque.getText()));
		produto.setEstoqueMinimo(NumberUtils.getInteger(txtEstoqueMinimo.getText()));
		produto.setRentabilidade(NumberUtils.getInteger(txtRentabilidade.getText()));

		// The initial stock entered on the form also becomes the product's current stock.
		ProdutoEstoqueTO estoque = new ProdutoEstoqueTO();
		estoque.setEstoque(produto.getEstoqueInicial());
		produto.setEstoqueAtual(estoque);

		return produto;
	}

	@Override
	public Node getTitleBar() {
		title = new TitleBarConfirmacao();
		title.setOnAction(new TitleBarConfirmacao.OnAction() {
			@Override
			public void onConfirmar() {
				// Returning here leaves the view open so the user can correct the fields.
				if (validationSupport.hasError()) {
					return;
				}

				ProdutoTO produto = getDados();

				// The save runs inside this handler, before the callback is told and before the
				// view closes.
				Produto dao = new Produto();
				dao.cadastrar(produto);

				// The callback receives the same ProdutoTO object that was passed to cadastrar.
				if (action != null) {
					action.onAction(produto);
				}

				close();
			}

			@Override
			public void onCancelar() {
				close();
			}
		});

		return title.getRoot();
	}

	@Override
	public EventHandler<KeyEvent> onKeyShortcut() {
		// Delegates to the title bar built in getTitleBar. Calling this before that method would
		// dereference a null title.
		return title.onKeyShortcut();
	}

	public void setAction(OnAction action) {
		this.action = action;
	}

	/**
	 * Callback type for setAction. It is invoked with the saved product after a confirm that
	 * passes validation.
	 */
	public interface OnAction {
		void onAction(ProdutoTO produto);
	}
}
