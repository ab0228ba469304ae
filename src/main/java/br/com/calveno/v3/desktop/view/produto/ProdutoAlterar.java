/*
 * Edit form for every field of an existing product, shown in the logged-in window with a
 * confirm/cancel title bar. The constructor loads the layout, then init sets masks, info popups,
 * focus listeners and the required-description validator before initData copies the product's
 * values into the fields. Leaving the brand, colour, composition or volume field rebuilds the
 * description from those four. On confirm the fields are written back into the same ProdutoTO that
 * was passed in, saved through Produto.alterar, and handed to the optional OnAction listener
 * before the screen closes.
 */
package br.com.calveno.v3.desktop.view.produto;

import br.com.calveno.v3.desktop.modelo.Produto;
import br.com.calveno.v3.desktop.modelo.to.GrupoProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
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

/**
 * Tela que altera todos os dados de um produto cadastrado.
 */
public class ProdutoAlterar extends ViewLogged implements MainLoggedTitleBar, MainLoggedKeyShortcut {

	/**
	 * Optional listener told about the saved product; when null, saving proceeds without notifying
	 * anyone.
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
	private TextField txtEstoqueMinimo;

	private ErrorValidationSupport validationSupport = new ErrorValidationSupport();
	/**
	 * The product being edited; getDados writes into this same object, so the caller's instance
	 * also carries the edits.
	 */
	private ProdutoTO produto;
	/**
	 * Assigned only in getTitleBar, so getTitleBar has to run before onKeyShortcut reads it.
	 */
	private TitleBarConfirmacao title;

	/**
	 * Produto a ser alterado
	 */
	public ProdutoAlterar(ProdutoTO produto) {
		super("produto.node", "produto/produto_alterar.fxml");
		this.produto = produto;

		// init runs first, so the fields already carry their masks and listeners when initData
		// fills them.
		init();
		initData();
	}

	@Override
	protected void onShow() {
		super.onShow();
		txtCodigo.requestFocus();
	}

	private void init() {

		MaskFieldUtil.maxField(weak, txtCodigo, 30);
		InfoPopupFactory.showInfo(weak, txtCodigo, Res.getString("produto_codigo_info"));

		MaskFieldUtil.maxField(weak, txtCodigoBarras, 30);
		InfoPopupFactory.showInfo(weak, txtCodigoBarras, Res.getString("produto_codigo_barras_info"));

		// The combo is loaded together with the product's current group, and getDados reads the
		// selected value back.
		GrupoProdutoComboLoader.loader(cmbGrupo, produto.getGrupo());

		MaskFieldUtil.maxField(weak, txtMarca, 50);
		// When focus leaves the brand field (newValue false), the description is rebuilt; the same
		// listener is repeated below for colour, composition and volume.
		weak.addChangeListener(txtMarca.focusedProperty(), new ChangeListener<Boolean>() {

			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				// on lost focus
				if (!newValue)
					updateDescricao();
			}
		});

		MaskFieldUtil.maxField(weak, txtCor, 50);
		weak.addChangeListener(txtCor.focusedProperty(), new ChangeListener<Boolean>() {

			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				// on lost focus
				if (!newValue)
					updateDescricao();
			}
		});

		MaskFieldUtil.maxField(weak, txtComposicao, 50);
		weak.addChangeListener(txtComposicao.focusedProperty(), new ChangeListener<Boolean>() {

			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				// on lost focus
				if (!newValue)
					updateDescricao();
			}
		});

		MaskFieldUtil.maxField(weak, txtVolume, 50);
		weak.addChangeListener(txtVolume.focusedProperty(), new ChangeListener<Boolean>() {

			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				// on lost focus
				if (!newValue)
					updateDescricao();
			}
		});

		MaskFieldUtil.maxField(weak, txtDescricao, 255);
		MaskFieldUtil.changeFocusOnTabTextArea(weak, txtDescricao);
		// Description is the only field registered with validationSupport here, so it alone can
		// stop onConfirmar.
		validationSupport.registerValidator(ErrorValidatorFactory.newEmptyTextField(txtDescricao, Res.getString("campo_obrigatorio_descricao_produto")));

		MaskFieldUtil.monetaryField(weak, txtPrecoCusto);
		MaskFieldUtil.monetaryField(weak, txtPrecoVenda);
		MaskFieldUtil.percentField(weak, txtComissao);
		MaskFieldUtil.integerField(weak, txtEstoqueMinimo);
		InfoPopupFactory.showInfo(weak, txtEstoqueMinimo, Res.getString("produto_estoque_minimo_info"));
	}

	private void initData() {
		// Blank stored texts are skipped, leaving each field as the layout set it.
		if (!TextUtils.isEmpty(produto.getCodigo()))
			txtCodigo.setText(produto.getCodigo());

		if (!TextUtils.isEmpty(produto.getCodigoBarras()))
			txtCodigoBarras.setText(produto.getCodigoBarras());

		if (!TextUtils.isEmpty(produto.getMarca()))
			txtMarca.setText(produto.getMarca());

		if (!TextUtils.isEmpty(produto.getCor()))
			txtCor.setText(produto.getCor());

		if (!TextUtils.isEmpty(produto.getComposicao()))
			txtComposicao.setText(produto.getComposicao());

		if (!TextUtils.isEmpty(produto.getVolume()))
			txtVolume.setText(produto.getVolume());

		if (!TextUtils.isEmpty(produto.getDescricao()))
			txtDescricao.setText(produto.getDescricao());

		// Prices and commission of zero or less leave the field empty rather than showing a
		// formatted zero, while minimum stock below is always written, even when zero.
		if (produto.getPrecoCusto() > 0.0)
			txtPrecoCusto.setText(NumberUtils.realToString(produto.getPrecoCusto()));

		if (produto.getPrecoVenda() > 0.0)
			txtPrecoVenda.setText(NumberUtils.realToString(produto.getPrecoVenda()));

		if (produto.getComissao() > 0.0)
			txtComissao.setText(NumberUtils.percentToString(produto.getComissao()));

		txtEstoqueMinimo.setText(NumberUtils.integerToString(produto.getEstoqueMinimo()));
	}

	/**
	 * O produto é descrito por todas as informacoes fornecidas pelo usuario
	 */
	private void updateDescricao() {
		String marca = txtMarca.getText();
		String cor = txtCor.getText();
		String composicao = txtComposicao.getText();
		String volume = txtVolume.getText();

		// Joins the non-empty parts with single spaces and trims the trailing one: brand "Alfa",
		// empty colour and composition, and volume "500ml" give "Alfa 500ml". Whatever was typed
		// in the description is replaced.
		String descricao = "";

		if (!"".equals(marca))
			descricao += marca + " ";

		if (!"".equals(cor))
			descricao += cor + " ";

		if (!"".equals(composicao))
			descricao += composicao + " ";

		if (!"".equals(volume))
			descricao += volume + " ";

		descricao = descricao.trim();
		txtDescricao.setText(descricao);
	}

	/**
	 * Recupera os dados digitados na tela alterar
	 * 
	 * @return produto com os dados atualizados
	 */
	private ProdutoTO getDados() {
		// Every field is copied back, empty strings included, so a cleared field replaces the
		// stored value; numeric fields are parsed from their masked text by NumberUtils.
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
		produto.setEstoqueMinimo(NumberUtils.getInteger(txtEstoqueMinimo.getText()));
		return produto;
	}

	@Override
	public Node getTitleBar() {
        title = new TitleBarConfirmacao();
        title.setOnAction(new TitleBarConfirmacao.OnAction() {
			
			@Override
			public void onConfirmar() {
				// With a validation error the handler returns and the screen stays open for
				// correction.
				if (validationSupport.hasError()) 
					return;
				
				ProdutoTO produto = getDados();
				// The save runs synchronously inside this handler, before the listener is notified
				// and the screen closes.
				Produto dao = new Produto();
				dao.alterar(produto);
				
				if (action != null)
					action.onAction(produto);
				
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
    	// Returns the title bar's own key handler, which BubbleFXMLLoader adds to the scene for
    	// screens implementing MainLoggedKeyShortcut.
    	return title.onKeyShortcut();
    }


	public void setAction(OnAction action) {
		this.action = action;
	}

	/**
	 * Notifica alteracao do produto
	 */
	public interface OnAction {
		/**
		 * @param produto
		 *            alterado
		 */
		public void onAction(ProdutoTO produto);
	}
}
