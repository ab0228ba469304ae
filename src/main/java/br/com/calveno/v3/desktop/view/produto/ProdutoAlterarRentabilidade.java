/*
 * Shows a separate form for changing a product's rentabilidade, loading its own FXML with this
 * object as controller. The user types an integer. confirmar checks the validator and then starts
 * AlterandoRentabilidade on a new thread; the task parses the field into the ProdutoTO and saves
 * it through Produto.alterarRentabilidade. On success the host's OnAction receives the new value,
 * and on a false result or an exception a toast is shown. The progress indicator is bound to the
 * running task.
 */
package br.com.calveno.v3.desktop.view.produto;

import br.com.calveno.v3.desktop.modelo.Produto;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.Toast;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;
import br.com.calveno.v3.desktop.view.validate.InfoPopupFactory;

import java.io.IOException;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;

public class ProdutoAlterarRentabilidade {

	/**
	 * Callbacks that the host sets through setAction; each call is skipped when none is set.
	 */
	interface OnAction{
		void doConfirmar(int rentabilidade);
		void doCancelar();
	}
	
	class AlterandoRentabilidade extends Task<Boolean>{
		private ProdutoTO produto = getDados();
		@Override
		protected Boolean call() throws Exception {
			// getDados runs on the FX thread when the task is created and stores the parsed value
			// in produto. That value is then passed to doConfirmar.
			Produto dao = new Produto();
			return dao.alterarRentabilidade(produto);
		}
		
		@Override
		protected void succeeded() {
			super.succeeded();
			boolean result = getValue();
			// A false result shows a toast and does not call the host. An exception in call()
			// skips succeeded entirely; failed shows the same toast then.
			if(!result){
				String msg = Res.getString("ocorreu_erro_interno_rede");
				Toast.make(msg, Toast.LENGTH_LONG).show();
			}else if(action != null){
				action.doConfirmar(produto.getRentabilidade());
			}
		}
		
		@Override
		protected void failed() {
			super.failed();
			String msg = Res.getString("ocorreu_erro_interno_rede");
			Toast.make(msg, Toast.LENGTH_LONG).show();
		}
	}
	
	private WeakAdapter weak = new WeakAdapter();
	private Parent root;
	@FXML private Label txtProduto;
	@FXML private TextField txtRentabilidade;
	@FXML private ProgressIndicator progressConfirmar;
	
	private OnAction action;
	private ProdutoTO produto;
	private ErrorValidationSupport validationSupport = new ErrorValidationSupport();
	private AlterandoRentabilidade taskAlterandoRentabilidade;
	
	public ProdutoAlterarRentabilidade(ProdutoTO produto) {
		this.produto = produto;
		FXMLLoader fxmlLoader = BubbleFXMLLoader
				.getFxmlLoader("produto/produto_alterar_rentabilidade.fxml");
		fxmlLoader.setController(this);
		try {
			// load injects the @FXML fields into this controller, so init must run after it; an
			// IOException is rethrown as an unchecked RuntimeException.
			root = (Parent) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		init();
	}

	private void init() {
		txtProduto.setText(produto.getDescricao());
		MaskFieldUtil.integerField(weak, txtRentabilidade);
		// The field starts with the current value and accepts only integers, and the validator
		// rejects an empty field, so confirmar does nothing until a number is present.
		txtRentabilidade.setText(NumberUtils.integerToString(produto
				.getRentabilidade()));
		InfoPopupFactory.showInfo(weak, txtRentabilidade,
				Res.getString("produto_estoque_rentabilidade_info"));
		validationSupport.registerValidator(ErrorValidatorFactory
				.newEmptyNumericTextField(txtRentabilidade,
						Res.getString("digite_nova_rentabilidade")));
		progressConfirmar.setVisible(false);
	}

	public Parent getRoot() {
		return root;
	}

	public void setAction(OnAction action) {
		this.action = action;
	}

	private ProdutoTO getDados() {
		produto.setRentabilidade(NumberUtils.getInteger(txtRentabilidade
				.getText()));
		return produto;
	}

	@FXML
	protected void confirmar(ActionEvent event) {
		if(validationSupport.hasError()){
			return;
		}
		
		// A new task is created only when none exists or the previous one is done, so repeated
		// clicks while a save is running are ignored.
		if(taskAlterandoRentabilidade == null || taskAlterandoRentabilidade.isDone()){
			taskAlterandoRentabilidade = new AlterandoRentabilidade();
			Thread th = new Thread(taskAlterandoRentabilidade);
			th.start();
			// The indicator is unbound from the previous task before it is bound to the new one,
			// so it shows only while this save runs.
			progressConfirmar.visibleProperty().unbind();
			progressConfirmar.visibleProperty().bind(taskAlterandoRentabilidade.runningProperty());
		}
	}

	@FXML
	protected void cancelar(ActionEvent event) {
		if (action != null) {
			action.doCancelar();
		}
	}

}
