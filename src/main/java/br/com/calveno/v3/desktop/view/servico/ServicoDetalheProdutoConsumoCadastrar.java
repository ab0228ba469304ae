/*
 * A form takes how much of one product a service consumed and saves that quantity in the
 * background. It loads its FXML layout, shows the product's description and checks that the
 * quantity field is not empty. On confirm, once that check passes, a task builds a consumption
 * record from the given service, the given product and the typed quantity, then saves it. The
 * caller hears the outcome through the OnAction set with setAction.
 */
package br.com.calveno.v3.desktop.view.servico;

import br.com.calveno.v3.desktop.modelo.Servico;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoProdutoConsumoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;

import java.io.IOException;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;

public class ServicoDetalheProdutoConsumoCadastrar {

	/**
	 * Implemented by the host view. doConfirmar receives the built record after the task returns
	 * true, and doCancelar runs on the cancel button.
	 */
	interface OnAction
	{
		public void doConfirmar(ServicoProdutoConsumoTO consumo);
		public void doCancelar();
	}
	
	private WeakAdapter weak = new WeakAdapter();
	private Parent root;
	@FXML
	private Label txtProduto;
	@FXML
	private TextField txtQuantidade;
	@FXML
	private ProgressIndicator progressConfirmar;
	private OnAction action;
	private ProdutoTO produto;
	private ServicoTO servico;	
	private ErrorValidationSupport validationSupport = new ErrorValidationSupport();
	
	public ServicoDetalheProdutoConsumoCadastrar(ServicoTO servico,ProdutoTO produto) {
		this.produto = produto;
		this.servico = servico;
		// The controller is set before load so the @FXML fields are injected into this instance,
		// which init then relies on.
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("servico/servico_detalhe_produto_consumo_cadastrar.fxml");
		fxmlLoader.setController(this);
		try {
			root = (Parent) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}		
		// init reads the injected controls, so it can only run after load has succeeded.
		init();
		
	}
	
	private void init()
	{		
		txtProduto.setText(produto.getDescricao());
		MaskFieldUtil.integerField(weak, txtQuantidade);
		
		// confirmar checks this validator first and does nothing while it reports an error.
		validationSupport.registerValidator(ErrorValidatorFactory
				.newEmptyNumericTextField(txtQuantidade, Res.getString("digite_quantidade_consumida")));
		// Stays hidden until confirmar binds it to a running save task.
		progressConfirmar.setVisible(false);
	}
	
	public Parent getRoot(){return root;}
	
	
	public void setAction(OnAction action)
	{
		this.action = action;
	}
	
	/**
	 * Reads the quantity text at the moment of the call. It is called from the task's field
	 * initializer, so the quantity is captured on the click, not when the thread runs.
	 */
	private ServicoProdutoConsumoTO getDados()
	{
		ServicoProdutoConsumoTO consumo = new ServicoProdutoConsumoTO();
		consumo.setProduto(produto);
		consumo.setServico(servico);
		consumo.setQuantidade(NumberUtils.getInteger(txtQuantidade.getText()));
		return consumo;
	}
	
	
	@FXML
	protected void confirmar(ActionEvent event)
	{
		if(validationSupport.hasError())
			return;
		
		// Only one save runs at a time: a click while the previous task is still running is
		// ignored, so repeated clicks do not start duplicate saves.
		if(taskCadastrandoProdutoConsumo == null || taskCadastrandoProdutoConsumo.isDone())
		{
			taskCadastrandoProdutoConsumo = new CadastrandoProdutoConsumo();
			Thread th = new Thread(taskCadastrandoProdutoConsumo);
			th.start();
			
			progressConfirmar.visibleProperty().unbind();
			// The spinner now follows the new task, showing while the save runs and hiding when it
			// ends.
			progressConfirmar.visibleProperty().bind(taskCadastrandoProdutoConsumo.runningProperty());
		}
	}
	
	@FXML
	protected void cancelar(ActionEvent event)
	{
		if(action != null)
			action.doCancelar();
	}
	
	private CadastrandoProdutoConsumo taskCadastrandoProdutoConsumo;
	class CadastrandoProdutoConsumo extends Task<Boolean>
	{
		private ServicoProdutoConsumoTO consumo = getDados();
		@Override
		protected Boolean call() throws Exception {
			// When BHObjectUtils.isNull reports the service as null, nothing is saved and the task
			// returns true, so doConfirmar still receives the record.
			if(!BHObjectUtils.isNull(servico)){
				Servico dao = new Servico();
				return dao.cadastrarProduto(consumo);
			}
			return true;
		}
		@Override
		protected void succeeded() {
			super.succeeded();

			// The callback fires only on a true result. On false, the form stays open and shows no
			// message.
			boolean result = getValue();
			if(result)	
				if(action != null)
					action.doConfirmar(consumo);
		}
		
		@Override
		protected void failed() {
			super.failed();
			
			// Runs on the FX thread and reports the exception with the service, product and
			// quantity as context.
			ExceptionView.relatar(getException(), ServicoDetalheProdutoConsumoCadastrar.class.getName(), "Cadastrou um produto ao serviço.", new StringBuilder()
					.append("Serviço ").append(servico.getId()).append(" - ").append(servico.getNome()).append(" /// ")
					.append("Produto ").append(produto.getId()).append(" - ").append(produto.getDescricao()).append(" /// ")
					.append("Quantidade: ").append(consumo.getQuantidade()).toString());
		}
	}

}
