/*
 * Edits a product's descriptive data (group, brand, colour, composition, volume, description) in a
 * panel built on AlterarCustomPanel and saves it through a background task. The constructor keeps
 * the ProdutoTO, sets field limits and focus listeners in init, then copies the existing values
 * into the fields. Leaving the brand, colour, composition or volume field rebuilds the description
 * from those four. getTask creates AlterandoDadosSobre, which copies the widgets back into the
 * same ProdutoTO through getDados and passes it to Produto.alterarDadosSobre. If that save throws,
 * the error is reported through ExceptionView.
 */
package br.com.calveno.v3.desktop.view.produto;

import br.com.calveno.v3.desktop.modelo.Produto;
import br.com.calveno.v3.desktop.modelo.to.GrupoProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.combo.loader.GrupoProdutoComboLoader;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

public class ProdutoAlterarDadosSobre extends AlterarCustomPanel<ProdutoTO> {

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

	/**
	 * initDados reads this object, getDados writes to it and the save receives it, so edits change
	 * the caller's ProdutoTO in place.
	 */
	private ProdutoTO produto;

	class AlterandoDadosSobre extends Task<Boolean> {

		/**
		 * Set when the task object is created, so the widget values are captured at that moment,
		 * before call runs.
		 */
		private final ProdutoTO dados = getDados();

		@Override
		protected Boolean call() throws Exception {
			Produto dao = new Produto();
			// The task's Boolean value is whatever alterarDadosSobre returns; this class does not
			// inspect it.
			return dao.alterarDadosSobre(dados);
		}

		@Override
		protected void failed() {
			// getDados ran when the task was built, so produto holds the values being saved and
			// the report shows those values.
			super.failed();
			String titulo = ProdutoAlterarDadosSobre.class.getName();
			String operacao = "Alterou dados sobre de um produto.";
			String info = "Produto "
					+ produto.getId()
					+ " /// "
					+ "Novo grupo "
					+ produto.getGrupo()
					+ " /// "
					+ "Marca: "
					+ produto.getMarca()
					+ " /// "
					+ "Cor: "
					+ produto.getCor()
					+ " /// "
					+ "Composição: "
					+ produto.getComposicao()
					+ " /// "
					+ "Volume: "
					+ produto.getVolume()
					+ " /// "
					+ "Descrição: " + produto.getDescricao() + " /// ";
			ExceptionView.relatar(getException(), titulo, operacao, info);
		}
	}

	public ProdutoAlterarDadosSobre(ProdutoTO produto) {
		super("produto/produto_alterar_dados_sobre.fxml");
		this.produto = produto;
		init();
		initDados();
	}

	private void init() {
		GrupoProdutoComboLoader.loader(cmbGrupo, produto.getGrupo());
		// Each of the four attribute fields is capped at 50 characters and gets a focus listener
		// that acts only on focus loss (newValue false), not when the field gains focus.
		MaskFieldUtil.maxField(weak, txtMarca, 50);
		weak.addChangeListener(txtMarca.focusedProperty(),
				new ChangeListener<Boolean>() {
					public void changed(
							ObservableValue<? extends Boolean> observable,
							Boolean oldValue, Boolean newValue) {
						if (!newValue) {
							updateDescricao();
						}
					};
				});
		MaskFieldUtil.maxField(weak, txtCor, 50);
		weak.addChangeListener(txtCor.focusedProperty(),
				new ChangeListener<Boolean>() {
					public void changed(
							ObservableValue<? extends Boolean> observable,
							Boolean oldValue, Boolean newValue) {
						if (!newValue) {
							updateDescricao();
						}
					};
				});
		MaskFieldUtil.maxField(weak, txtComposicao, 50);
		weak.addChangeListener(txtComposicao.focusedProperty(),
				new ChangeListener<Boolean>() {
					public void changed(
							ObservableValue<? extends Boolean> observable,
							Boolean oldValue, Boolean newValue) {
						if (!newValue) {
							updateDescricao();
						}
					};
				});
		MaskFieldUtil.maxField(weak, txtVolume, 50);
		weak.addChangeListener(txtVolume.focusedProperty(),
				new ChangeListener<Boolean>() {
					public void changed(
							ObservableValue<? extends Boolean> observable,
							Boolean oldValue, Boolean newValue) {
						if (!newValue) {
							updateDescricao();
						}
					};
				});
		// The description allows 255 characters and its validator makes it required, so clearing
		// all four attributes (which empties it through updateDescricao) leaves the form invalid.
		MaskFieldUtil.maxField(weak, txtDescricao, 255);
		MaskFieldUtil.changeFocusOnTabTextArea(weak, txtDescricao);
		validationSupport.registerValidator(ErrorValidatorFactory
				.newEmptyTextField(txtDescricao,
						Res.getString("campo_obrigatorio_descricao_produto")));
	}

	/**
	 * Only non-empty values are written; an empty or missing attribute leaves the field as the
	 * layout defines it.
	 */
	private void initDados() {
		if (!TextUtils.isEmpty(produto.getMarca())) {
			txtMarca.setText(produto.getMarca());
		}
		if (!TextUtils.isEmpty(produto.getCor())) {
			txtCor.setText(produto.getCor());
		}
		if (!TextUtils.isEmpty(produto.getComposicao())) {
			txtComposicao.setText(produto.getComposicao());
		}
		if (!TextUtils.isEmpty(produto.getVolume())) {
			txtVolume.setText(produto.getVolume());
		}
		if (!TextUtils.isEmpty(produto.getDescricao())) {
			txtDescricao.setText(produto.getDescricao());
		}
	}

	// Monta a descrição a partir de marca, cor, composição e volume
	private void updateDescricao() {
		// Any text typed by hand into txtDescricao is replaced each time one of the four fields
		// loses focus. Example: marca "Alfa", cor "", composicao "Algodão", volume "500ml" gives
		// "Alfa Algodão 500ml", because the empty colour is skipped.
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

		// Each part is appended with a trailing space, so trim removes the last one; with all four
		// empty the result is "".
		descricao = descricao.trim();

		txtDescricao.setText(descricao);
	}

	@Override
	protected ProdutoTO getDados() {
		produto.setGrupo(cmbGrupo.getValue());
		produto.setMarca(txtMarca.getText());
		produto.setCor(txtCor.getText());
		produto.setComposicao(txtComposicao.getText());
		produto.setVolume(txtVolume.getText());
		produto.setDescricao(txtDescricao.getText());
		return produto;
	}

	@Override
	protected Task<?> getTask() {
		// A new task is created on each call, because a JavaFX Task can run only once.
		return new AlterandoDadosSobre();
	}

}
