/*
 * Builds the purchase search filter panel (date range, invoice number, suppliers and keyword) and
 * converts between those fields and a CompraTOP. toObject reads the fields into the CompraTOP last
 * passed to fromObject, or into a new one, and the search button hands the result to the OnAction
 * listener. As a FieldIndentify it also names which criteria are set and can clear one of them by
 * name. getFiels and clear must use the same four names.
 */
package br.com.calveno.v3.desktop.view.compra;

import br.com.calveno.v3.desktop.modelo.to.FornecedorTO;
import br.com.calveno.v3.desktop.modelo.top.CompraTOP;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.FieldIndentify;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.combo.select.SelectMultiObjectControlFornecedor;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;
import java.util.ArrayList;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.StackPane;

public class CompraPesquisarFiltro implements FieldIndentify<CompraTOP> {

	/**
	 * Shared by the mask and focus helpers set up in init.
	 */
	private WeakAdapter weak = new WeakAdapter();
	
	@FXML
	private DatePicker titleDataDe;

	@FXML
	private DatePicker titleDataAte;

	@FXML
	private TextField titleNF;

	@FXML
	private StackPane titlePanelFornecedor;
	/**
	 * Not declared in the FXML; it is created in init and placed inside titlePanelFornecedor.
	 */
	private SelectMultiObjectControlFornecedor titleFornecedor;

	@FXML
	private TextArea titlePalavraChave;
	
	private Parent root;
	
	private CompraTOP pesquisa;
	private OnAction action;
	
	public CompraPesquisarFiltro() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("compra/compra_pesquisar_filtro.fxml");
		fxmlLoader.setController(this);
		try {
			root = (Parent) fxmlLoader.load();
		} catch (IOException exception) {
			throw new RuntimeException(exception);
		}
		// init runs after load because it needs the injected controls.
		init();
	}
	
	public Parent getRoot() {
		return root;
	}
	
	private void init() {
		MaskFieldUtil.dateField(weak, titleDataDe);
		MaskFieldUtil.dateField(weak, titleDataAte);
		// Invoice number input is limited to 50 characters.
		MaskFieldUtil.maxField(weak, titleNF, 50);
		
		titleFornecedor = new SelectMultiObjectControlFornecedor();
		titlePanelFornecedor.getChildren().add(titleFornecedor);
		
		MaskFieldUtil.changeFocusOnTabTextArea(weak, titlePalavraChave);
	}
	
	public CompraTOP toObject() {
		// The same CompraTOP is reused and overwritten on each call, so an object obtained
		// earlier, or one given to fromObject, changes too.
		if(pesquisa == null) {
			pesquisa = new CompraTOP();
		}
		pesquisa.setDataDe(DataHoraUtils.localdateToDate(titleDataDe.getValue()));
		pesquisa.setDataAte(DataHoraUtils.localdateToDate(titleDataAte.getValue()));
		pesquisa.setNf(titleNF.getText());
		pesquisa.setFornecedor(titleFornecedor.getValues());
		pesquisa.setPalavraChave(titlePalavraChave.getText());
		
		return pesquisa;
	}
	
	public void fromObject(CompraTOP pesquisa) {
		// Keeping the given object means the next toObject writes the form back into it instead of
		// into a new instance.
		this.pesquisa = pesquisa;
		
		if(!TextUtils.isEmpty(pesquisa.getNf())) {
			titleNF.setText(pesquisa.getNf());
		} else {
			titleNF.setText("");
		}
		
		if(pesquisa.getDataDe() != null) {
			titleDataDe.setValue(DataHoraUtils.dateToLocalDate(pesquisa.getDataDe()));
		} else {
			titleDataDe.setValue(null);
		}
		
		if(pesquisa.getDataAte() != null) {
			titleDataAte.setValue(DataHoraUtils.dateToLocalDate(pesquisa.getDataAte()));
		} else {
			titleDataAte.setValue(null);
		}
		
		// The selector is emptied before adding, so suppliers from an earlier filter never stay
		// selected; a null or empty list leaves it empty.
		titleFornecedor.clearData();
		if(pesquisa.getFornecedor() != null && !pesquisa.getFornecedor().isEmpty()) {
			for(FornecedorTO fornecedor : pesquisa.getFornecedor()) {
				titleFornecedor.addValue(fornecedor);
			}
		}
		
		if(!TextUtils.isEmpty(pesquisa.getPalavraChave())) {
			titlePalavraChave.setText(pesquisa.getPalavraChave());
		} else {
			titlePalavraChave.setText("");
		}
	}
	
	public void setAction(OnAction action) {
		this.action = action;
	}
	
	@Override
	public void clear(CompraTOP obj, String data) {
		// The names match those from getFiels; "data" clears both bounds, and an unknown name
		// leaves obj unchanged.
		if("nf".equals(data)) {
			obj.setNf(null);
		} else if("data".equals(data)) {
			obj.setDataDe(null);
			obj.setDataAte(null);
		} else if("fornecedor".equals(data)) {
			obj.setFornecedor(null);
		} else if("palavraChave".equals(data)) {
			obj.setPalavraChave(null);
		}
	}

	@Override
	public ArrayList<String> getFiels(CompraTOP obj) {
		ArrayList<String> fields = new ArrayList<>();
		if(!TextUtils.isEmpty(obj.getNf())) {
			fields.add("nf");
		}
		// One name covers the whole range: with only a start date the list is ["data"], and
		// clearing "data" removes both dates.
		if(obj.getDataDe() != null || obj.getDataAte() != null) {
			fields.add("data");
		}
		if(obj.getFornecedor() != null && !obj.getFornecedor().isEmpty()) {
			fields.add("fornecedor");
		}
		if(!TextUtils.isEmpty(obj.getPalavraChave())) {
			fields.add("palavraChave");
		}
		
		return fields;
	}
	
	@FXML
	protected void pesquisar(ActionEvent event) {
		// Without a listener the search button does nothing.
		if(action != null) {
			action.onPesquisar(toObject());
		}
	}
	
	public String getPalavraChave() {
		return titlePalavraChave.getText();
	}

	public static interface OnAction {
		void onPesquisar(CompraTOP pesquisa);
	}

}
