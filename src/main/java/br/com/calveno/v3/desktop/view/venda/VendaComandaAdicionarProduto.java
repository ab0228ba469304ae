/*
 * Form for adding a product line to a comanda. The user picks a product and up to three employees,
 * then edits the quantity and value; confirming validates the form and saves the line on a
 * background thread. The constructor loads the FXML layout with this object as both root and
 * controller, and init then builds the selectors, registers the validators and masks the text
 * fields. setData must supply the comanda before confirmar runs, because the task passes it to
 * VendaComanda.cadastrarProduto. On success the returned id is set on the new line and the line is
 * handed to the OnAction listener; on failure the error is reported through ExceptionView.
 */
package br.com.calveno.v3.desktop.view.venda;

import br.com.calveno.v3.desktop.modelo.VendaComanda;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaComandaProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaComandaTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.obj.VendaUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.combo.select.SelectMultiObjectControlFuncionario;
import br.com.calveno.v3.desktop.view.combo.select.SelectObjectControl;
import br.com.calveno.v3.desktop.view.combo.select.SelectObjectControlProduto;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.Toast;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;
import br.com.calveno.v3.desktop.view.validate.ErrorValidator;

import java.io.IOException;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

public class VendaComandaAdicionarProduto extends GridPane {
	/**
	 * Callbacks to the form's owner: onConfirmar receives the saved line with its id already set,
	 * and onCancelar fires from the cancel button.
	 */
	public static interface OnAction {
		void onConfirmar(VendaComandaProdutoTO comandaProduto);

		void onCancelar();
	}

	/**
	 * Holds the listeners that MaskFieldUtil attaches to the text fields so that dispose can
	 * release them.
	 */
	private WeakAdapter weak = new WeakAdapter();
	@FXML
	private StackPane panelProduto;
	private SelectObjectControlProduto selectProduto;
	@FXML
	private StackPane panelFuncionarios;
	private SelectMultiObjectControlFuncionario selectFuncionarios;
	@FXML
	private TextField txtQuantidade;
	@FXML
	private TextField txtValor;
	/**
	 * Null until setData is called. It is read by the background task and by its failure report.
	 */
	private VendaComandaTO comanda;
	private ErrorValidationSupport validationSupport = new ErrorValidationSupport();
	@FXML
	private ProgressIndicator progressConfirmar;
	private OnAction action;

	public VendaComandaAdicionarProduto() {
		// The @FXML fields are injected during load, so init must run after it. An unreadable
		// layout surfaces as an unchecked exception.
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("venda/venda_comanda_adicionar_produto.fxml");
		fxmlLoader.setController(this);
		fxmlLoader.setRoot(this);
		try {
			fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		init();
	}

	private void init() {
		selectProduto = new SelectObjectControlProduto();
		// Selecting a product fills in quantity 1 and the product's sale price; a precoVenda of
		// 12.5 gives quantity 1 and a value of 12.5, as formatted by NumberUtils. Removing the
		// product sets both fields to zero.
		selectProduto.setAction(new SelectObjectControl.OnAction<ProdutoTO>() {
			@Override
			public void onRemove(ProdutoTO data) {
				txtQuantidade.setText(NumberUtils.integerToString(0));
				txtValor.setText(NumberUtils.realToString(0));
			}

			@Override
			public void onSelect(ProdutoTO data) {
				if (data == null) {
					return;
				}
				txtQuantidade.setText(NumberUtils.integerToString(1));
				txtValor.setText(NumberUtils.realToString(data.getPrecoVenda()));
			}
		});
		validationSupport.registerValidator(selectProduto, Res.getString("campo_obrigatorio_comanda_produto"), new ErrorValidator.ErrorValidatorRule() {
			@Override
			public boolean hasError() {
				return BHObjectUtils.isNull(selectProduto.getValue());
			}
		});
		panelProduto.getChildren().add(selectProduto);

		selectFuncionarios = new SelectMultiObjectControlFuncionario();
		panelFuncionarios.getChildren().add(selectFuncionarios);
		validationSupport.registerValidator(panelFuncionarios, Res.getString("error_mesmo_funcionario_comanda_produto"), new ErrorValidator.ErrorValidatorRule() {
			@Override
			public boolean hasError() {
				// Copies the first three chosen employees into a throwaway line, the same way
				// getProduto does, so the duplicate check sees exactly what would be saved.
				VendaComandaProdutoTO temp = new VendaComandaProdutoTO();
				int indice = 0;
				for (FuncionarioTO funcionario : selectFuncionarios.getValues()) {
					if (indice == 0) {
						temp.setFuncionario1(funcionario);
					} else if (indice == 1) {
						temp.setFuncionario2(funcionario);
					} else if (indice == 2) {
						temp.setFuncionario3(funcionario);
					}
					indice++;
					// Stops after three employees. With four selected, the fourth is dropped
					// because indice reaches 3 here.
					if (indice > 2) {
						break;
					}
				}
				return VendaUtils.temMesmoFuncionario(temp);
			}
		});

		MaskFieldUtil.integerField(weak, txtQuantidade);
		// Quantity starts at 1 before any product is picked; only the product selector fills the
		// value field.
		txtQuantidade.setText(NumberUtils.integerToString(1));
		MaskFieldUtil.monetaryField(weak, txtValor);

		progressConfirmar.setVisible(false);
	}

	public void setData(VendaComandaTO comanda) {
		this.comanda = comanda;
	}

	public void setAction(OnAction action) {
		this.action = action;
	}

	@FXML
	protected void confirmar(ActionEvent event) {
		// Nothing is sent while any registered validator reports an error.
		if (validationSupport.hasError()) {
			return;
		}

		// A new save starts only when no earlier task is still running, so clicks during a save
		// are ignored. The spinner is rebound to the running state of the newest task.
		if ((taskAdicionandoProduto == null) || (taskAdicionandoProduto.isDone() == true)) {
			taskAdicionandoProduto = new AdicionandoProduto();
			Thread th = new Thread(taskAdicionandoProduto);
			th.start();
			progressConfirmar.visibleProperty().unbind();
			progressConfirmar.visibleProperty().bind(taskAdicionandoProduto.runningProperty());
		}
	}
	/**
	 * Null until the first confirm; afterwards it keeps the last task so its state can be checked.
	 */
	private AdicionandoProduto taskAdicionandoProduto;

	@FXML
	protected void cancelar(ActionEvent event) {
		if (action != null) {
			action.onCancelar();
		}
	}

	/**
	 * call runs on the worker thread, while succeeded and failed run on the JavaFX application
	 * thread, as Task defines.
	 */
	class AdicionandoProduto extends Task<String> {
		private VendaComandaProdutoTO comandaProduto;

		@Override
		protected String call() throws Exception {
			VendaComanda dao = new VendaComanda();
			// Kept in a field so that succeeded and failed can reach the line that was sent.
			comandaProduto = getProduto();
			return dao.cadastrarProduto(comanda, comandaProduto);
		}

		@Override
		protected void succeeded() {
			super.succeeded();

			String result = getValue();
			// A null id from cadastrarProduto is treated as a network error: a toast is shown and
			// the listener is not notified.
			if (result == null) {
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
				return;
			}

			comandaProduto.setId(result);
			if (action != null) {
				action.onConfirmar(comandaProduto);
			}
		}

		@Override
		protected void failed() {
			super.failed();
			ExceptionView.relatar(getException(), VendaComandaAdicionarProduto.class.getName(), "Adicionou um produto a comanda.", "Comanda " + comanda.getCodigo() + " /// " + "Novo produto: " + comandaProduto.getProduto());
		}
	}

	private VendaComandaProdutoTO getProduto() {
		// Employees fill slots 1 to 3 in selection order. Quantity and value are parsed back from
		// the masked text.
		VendaComandaProdutoTO comandaProduto = new VendaComandaProdutoTO();
		comandaProduto.setProduto(selectProduto.getValue());
		int indice = 0;
		for (FuncionarioTO funcionario : selectFuncionarios.getValues()) {
			if (indice == 0) {
				comandaProduto.setFuncionario1(funcionario);
			} else if (indice == 1) {
				comandaProduto.setFuncionario2(funcionario);
			} else if (indice == 2) {
				comandaProduto.setFuncionario3(funcionario);
			}
			indice++;
			if (indice > 2) {
				break;
			}
		}
		comandaProduto.setQuantidade(NumberUtils.getInteger(txtQuantidade.getText()));
		comandaProduto.setValor(NumberUtils.getDouble(txtValor.getText()));
		return comandaProduto;
	}

	@Override
	public void requestFocus() {
		super.requestFocus();
		selectProduto.requestFocus();
	}

	public void clear() {
		selectProduto.clearSelection();
		selectFuncionarios.clearData();
	}

	/**
	 * Reloads both selectors' lists, so records made after the form was built are offered.
	 */
	public void reset() {
		selectProduto.refreshData();
		selectFuncionarios.refreshData();
	}

	/**
	 * Releases the mask listeners held in weak and the resources of both selectors.
	 */
	public void dispose() {
		weak.dispose();
		selectProduto.dispose();
		selectFuncionarios.dispose();
	}

}
