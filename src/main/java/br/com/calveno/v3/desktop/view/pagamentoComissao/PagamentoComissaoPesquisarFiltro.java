/*
 * Builds the search filter panel for commission payments from an FXML layout and moves its values
 * into and out of a PagamentoComissaoTOP. The constructor loads the layout with this object as
 * controller, then init fits date masks on the four pickers and places an employee multi-select
 * control into its holder pane. toObject reads the pickers and the employee selection into one
 * reused query object, fromObject writes a query back into the controls, and pesquisar hands the
 * built query to the registered OnAction. getFiels lists which filter groups are set and clear
 * nulls one group by its key.
 */
package br.com.calveno.v3.desktop.view.pagamentoComissao;

import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.top.PagamentoComissaoTOP;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.FieldIndentify;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.combo.select.SelectMultiObjectControlFuncionario;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;
import java.util.ArrayList;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.DatePicker;
import javafx.scene.layout.StackPane;

public class PagamentoComissaoPesquisarFiltro implements FieldIndentify<PagamentoComissaoTOP> {

	// CONTROLE DO EVENTO
	private WeakAdapter weak = new WeakAdapter();

	// INTERFACE OBJETOS
	@FXML private DatePicker titleDataDe;
	@FXML private DatePicker titleDataAte;
	@FXML private DatePicker titleServicosDe;
	@FXML private DatePicker titleServicosAte;

	@FXML private StackPane titlePanelFuncionario;
	private SelectMultiObjectControlFuncionario titleFuncionario;
	
	// JANELA FMXML E INSTANCIA DO COMPONENTE ROOT
	private Parent root;
	
	// INFORMACOES DA PESQUISA
	private PagamentoComissaoTOP pesquisa;
	
	// ACOES
	private OnAction action;

	public PagamentoComissaoPesquisarFiltro() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("pagamento_comissao/pagamento_comissao_pesquisar_filtro.fxml");
		// The controller must be set before load so the @FXML fields are injected into this
		// instance; init reads them right after.
		fxmlLoader.setController(this);
		try {
			root = (Parent) fxmlLoader.load();
		} catch (IOException e) {
			// A missing or unreadable layout is rethrown unchecked, so construction fails instead
			// of leaving the fields null.
			throw new RuntimeException(e);
		}
		
		// Runs only after load, because it uses the injected pickers and the employee holder pane.
		init();
	}
	
	public Parent getRoot() {
		return root;
	}

	
	// INICIALIZA OS ELEMENTOS
	private void init() {
		MaskFieldUtil.dateField(weak, titleDataDe);
		MaskFieldUtil.dateField(weak, titleDataAte);
		MaskFieldUtil.dateField(weak, titleServicosDe);
		MaskFieldUtil.dateField(weak, titleServicosAte);
		
		// FUNCIONARIO
		titleFuncionario = new SelectMultiObjectControlFuncionario();
		// The employee control is not part of the FXML; it is created in code and shown by adding
		// it as a child of the injected pane.
		titlePanelFuncionario.getChildren().add(titleFuncionario);
	}
	
	
	// GERA O OBJETO
	public PagamentoComissaoTOP toObject() {
		// The query is created once and then reused, so after fromObject the very instance passed
		// in is updated and returned, keeping any fields this panel does not write.
		if (pesquisa == null) {
			pesquisa = new PagamentoComissaoTOP();
		}

		pesquisa.setDataDe(DataHoraUtils.localdateToDate(titleDataDe.getValue()));
		pesquisa.setDataAte(DataHoraUtils.localdateToDate(titleDataAte.getValue()));
		
		pesquisa.setServicosDe(DataHoraUtils.localdateToDate(titleServicosDe.getValue()));
		pesquisa.setServicosAte(DataHoraUtils.localdateToDate(titleServicosAte.getValue()));

		// The employee list from the control replaces whatever list the query held before.
		pesquisa.setFuncionario(titleFuncionario.getValues());
		return pesquisa;
	}

	// SETA O OBJETO
	public void fromObject(PagamentoComissaoTOP pesquisa) {
		this.pesquisa = pesquisa;
		
		// A null date clears the picker, so the next toObject does not write a removed date back.
		if (pesquisa.getDataDe() != null) titleDataDe.setValue(DataHoraUtils.dateToLocalDate(pesquisa.getDataDe())); else titleDataDe.setValue(null);
		if (pesquisa.getDataAte() != null) titleDataAte.setValue(DataHoraUtils.dateToLocalDate(pesquisa.getDataAte())); else titleDataAte.setValue(null);
		if (pesquisa.getServicosDe() != null) titleServicosDe.setValue(DataHoraUtils.dateToLocalDate(pesquisa.getServicosDe())); else titleServicosDe.setValue(null);
		if (pesquisa.getServicosAte() != null) titleServicosAte.setValue(DataHoraUtils.dateToLocalDate(pesquisa.getServicosAte())); else titleServicosAte.setValue(null);
		
		// FUNCIONARIO
		titleFuncionario.clearData();
		if (pesquisa.getFuncionario() != null && !pesquisa.getFuncionario().isEmpty()) {
			for (FuncionarioTO funcionario : pesquisa.getFuncionario()) {
				titleFuncionario.addValue(funcionario);
			}
		}
	}

	public void setAction(OnAction action) {
		this.action = action;
	}
	
	// ACAO
	@FXML protected void pesquisar(ActionEvent event) {
		// With no action registered the search button does nothing, and toObject is not even
		// called.
		if (this.action != null) {
			this.action.onPesquisar(toObject());
		}
	}
	
	
	@Override
	public void clear(PagamentoComissaoTOP obj, String data) {
		// Keys match those from getFiels: "data" nulls both payment date ends, "servicosDeAte"
		// both service date ends, "funcionario" the employee list; any other key changes nothing.
		if ("data".equals(data)) {
			obj.setDataDe(null);
			obj.setDataAte(null);
		}
		if ("servicosDeAte".equals(data)) {
			obj.setServicosDe(null);
			obj.setServicosAte(null);
		} else if ("funcionario".equals(data)) {
			obj.setFuncionario(null);
		}
	}
	@Override
	public ArrayList<String> getFiels(PagamentoComissaoTOP obj) {
		ArrayList<String> fields = new ArrayList<>();
		// A range counts as set when either end is set, so a query with only DataAte filled still
		// yields "data"; keys come out in the order data, servicosDeAte, funcionario.
		if (obj.getDataDe() != null || obj.getDataAte() != null) fields.add("data");
		if (obj.getServicosDe() != null || obj.getServicosAte() != null) fields.add("servicosDeAte");
		if (obj.getFuncionario() != null && !obj.getFuncionario().isEmpty()) fields.add("funcionario");
		return fields;
	}	
	
	/**
	 * Callback the owner registers through setAction to run the search with the built query.
	 */
	public interface OnAction {
		void onPesquisar(PagamentoComissaoTOP pesquisa);
	}
	
}
