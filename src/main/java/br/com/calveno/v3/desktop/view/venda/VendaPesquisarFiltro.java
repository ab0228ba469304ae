/*
 * Backs the sale search filter form loaded from an FXML file, with itself as the controller.
 * toObject copies the date pickers, sale code, selected clients and keyword into a VendaTOP, and
 * fromObject does the reverse. The search action hands toObject's result to the OnAction listener.
 * As a FieldIndentify, getFiels names which filters an object has set and clear empties one of
 * them, using the keys id, data, cliente and palavraChave.
 */
package br.com.calveno.v3.desktop.view.venda;

import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.top.VendaTOP;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.FieldIndentify;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.combo.select.SelectMultiObjectControlCliente;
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

public class VendaPesquisarFiltro implements FieldIndentify<VendaTOP> {
	
	private WeakAdapter weak;

	@FXML private DatePicker titleDataDe;
	@FXML private DatePicker titleDataAte;
	@FXML private TextField titleCodigoVenda;
	@FXML private StackPane titlePanelCliente;
	private SelectMultiObjectControlCliente titleCliente;
	@FXML private TextArea titlePalavraChave;
	
	/**
	 * Root node built from the FXML; callers place getRoot() in their own layout.
	 */
	private Parent root;
	/**
	 * The object last passed to fromObject or created by toObject, kept so later toObject calls
	 * write into the same instance.
	 */
	private VendaTOP pesquisa;
	private OnAction action;
	
	public VendaPesquisarFiltro() {
		super();
		
		weak = new WeakAdapter();
		
		// The @FXML fields are injected during load(), so init must run after it. A load failure
		// is rethrown unchecked and ends construction.
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("venda/venda_pesquisar_filtro.fxml");
		fxmlLoader.setController(this);
		try {
			root = (Parent) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		
		init();
	}
	
	
	public Parent getRoot() {
		return root;
	}

	private void init() {
		
		MaskFieldUtil.dateField(weak, titleDataDe);
		MaskFieldUtil.dateField(weak, titleDataAte);
		
		
		// The client selector is built in code and placed inside the panel taken from the FXML.
		titleCliente = new SelectMultiObjectControlCliente();
		titlePanelCliente.getChildren().add(titleCliente);
		
		MaskFieldUtil.changeFocusOnTabTextArea(weak,titlePalavraChave);
	}
	
	
	/**
	 * Reuses the object given to fromObject, so values the form does not write here are kept.
	 */
	public VendaTOP toObject() {
		
		if(pesquisa == null) {
			pesquisa = new VendaTOP();
		}
		
		pesquisa.setDataDe(DataHoraUtils.localdateToDate(titleDataDe.getValue()));
		pesquisa.setDataAte(DataHoraUtils.localdateToDate(titleDataAte.getValue()));
		
		String codigoVenda = titleCodigoVenda.getText();
		// Empty text is stored as null, so getFiels does not report it as a filter.
		if(!TextUtils.isEmpty(codigoVenda)) {
			pesquisa.setId(codigoVenda);
		}else {
			pesquisa.setId(null);
		}
		

		pesquisa.setCliente(titleCliente.getValues());
		
		String palavraChave = titlePalavraChave.getText();
		if(!TextUtils.isEmpty(palavraChave)) {
			pesquisa.setPalavraChave(palavraChave);
		}else {
			pesquisa.setPalavraChave(null);
		}
		
		return pesquisa;
	}

	/**
	 * pesquisa must not be null. Code and dates absent from it clear their fields.
	 */
	public void fromObject(VendaTOP pesquisa) {
		this.pesquisa = pesquisa;
		
		if(!TextUtils.isEmpty(pesquisa.getId())) {
			titleCodigoVenda.setText(pesquisa.getId());
		} else {
			titleCodigoVenda.setText("");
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
		
		// The selector is emptied first so clients from an earlier search do not remain alongside
		// the new ones.
		titleCliente.clearData();
		if(pesquisa.getCliente() != null && !pesquisa.getCliente().isEmpty()) {
			for(ClienteTO cliente : pesquisa.getCliente()) {
				titleCliente.addValue(cliente);
			}
		}
		
		if(!TextUtils.isEmpty(pesquisa.getPalavraChave())) {
			titlePalavraChave.setText(pesquisa.getPalavraChave());
		}else {
			titlePalavraChave.setText("");
		}
		
	}

	
	
	
	public void setAction(OnAction action) {
		this.action = action;
	}
	
	@FXML
	protected void pesquisar(ActionEvent event) {
		if(action != null) {
			action.onPesquisar(toObject());
		}
	}
	
	
	
	
	
	@Override
	public void clear(VendaTOP obj, String key) {
		
		if("id".equals(key)) {
			obj.setId(null);
		}else if("data".equals(key)) {
			obj.setDataDe(null);
			obj.setDataAte(null);
		}else if("cliente".equals(key)) {
			obj.setCliente(null);
		}else if("palavraChave".equals(key)) {
			obj.setPalavraChave(null);
		}
		
	}
	
	
	@Override
	public ArrayList<String> getFiels(VendaTOP obj) {
		
		ArrayList<String> fields = new ArrayList<>();
		
		if(!TextUtils.isEmpty(obj.getId())) {
			fields.add("id");
		}
		
		if(obj.getDataDe() != null || obj.getDataAte() != null) {
			fields.add("data");
		}
		
		if(obj.getCliente() != null && !obj.getCliente().isEmpty()) {
			fields.add("cliente");
		}
		
		// The keyword is judged from obj, like every other filter.
		if(!TextUtils.isEmpty(obj.getPalavraChave())) {
			fields.add("palavraChave");
		}
		
		
		return fields;
	}
	
	
	
	

	
	/**
	 * Reads the text area directly, so it can differ from the keyword in the held VendaTOP until
	 * toObject runs again.
	 */
	public String getPalavraChave() {
		return titlePalavraChave.getText();
	}


	public interface OnAction {
		void onPesquisar(VendaTOP pesquisa);
	}
	
}
