/*
 * Collects the filters for the agenda volume report and turns them into a query and an HTML
 * summary. Date pickers, a multi-select employee control and a multi-select status list feed
 * makeFilter, which builds a RelatorioAgendaVolumeTOP. filterProcess rebuilds that filter and
 * passes it to RelatorioAgenda.volume for the result rows. getFilter and getFiltrosInHtml read the
 * filter last built, so they rely on filterProcess having run first. validate checks the local
 * validation support before deferring to the superclass.
 */
package br.com.calveno.v3.desktop.view.relatorio;

import br.com.calveno.v3.desktop.modelo.RelatorioAgenda;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.top.RelatorioAgendaVolumeTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioAgendaVolumeTOR;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResAgenda;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.combo.select.SelectMultiObjectControlFuncionario;
import br.com.calveno.v3.desktop.view.utils.BTooltip;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.DatePicker;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;
import javafx.util.Callback;

public class RelatorioAgendaVolumeFiltro extends RelatorioFiltro<RelatorioAgendaVolumeTOP, ArrayList<RelatorioAgendaVolumeTOR>> {

	@FXML
	protected DatePicker txtDataDe;
	@FXML
	protected DatePicker txtDataAte;
	@FXML
	protected StackPane panelFuncionarios;
	private SelectMultiObjectControlFuncionario selectFuncionarios;
	@FXML
	private ListView<String> listStatus;

	/**
	 * List cell that shows each status code as a 25-pixel image with its description in a tooltip,
	 * and sets no text for filled cells.
	 */
	class ListStatusFactory extends ListCell<String> {
		private ImageView image = new ImageView();
		/**
		 * One tooltip per cell is attached once in the constructor and only its text changes as
		 * the cell is reused for other items.
		 */
		private Tooltip tooltip = BTooltip.getTooltipText("");

		public ListStatusFactory() {
			setTooltip(tooltip);
		}

		@Override
		protected void updateItem(final String item, final boolean empty) {
			super.updateItem(item, empty);

			if ((item != null) && !empty) {
				image.setImage(ResAgenda.getStatusImage(item, 25));
				tooltip.setText(ResAgenda.getStatusDescricao(item));
				setGraphic(this.image);

			} else {
				setGraphic(null);
				setText(null);
			}

		}

	}

	private ErrorValidationSupport validationSupport = new ErrorValidationSupport();
	/**
	 * Stays null until makeFilter runs, so getFilter returns null before the first filterProcess.
	 */
	private RelatorioAgendaVolumeTOP pesquisa;

	public RelatorioAgendaVolumeFiltro() {
		super("relatorio_agenda_volume_filtro.fxml");
		// init uses the @FXML controls and the inherited weak field, so it runs only after the
		// superclass constructor.
		init();
	}

	private void init() {
		MaskFieldUtil.dateField(weak, txtDataDe);
		MaskFieldUtil.dateField(weak, txtDataAte);

		// Both ends of the period start on today's date.
		txtDataDe.setValue(DataHoraUtils.dateToLocalDate(new Date()));
		txtDataAte.setValue(DataHoraUtils.dateToLocalDate(new Date()));

		selectFuncionarios = new SelectMultiObjectControlFuncionario();
		panelFuncionarios.getChildren().add(selectFuncionarios);

		ObservableList<String> status = FXCollections
		    .observableArrayList(ResAgenda.getListaStatusCodigo());
		listStatus.setItems(status);
		listStatus.setCellFactory(new Callback<ListView<String>, ListCell<String>>() {
			@Override
			public ListCell<String> call(final ListView<String> listView) {
				return new ListStatusFactory();
			}
		});
		// Multiple selection lets several statuses be chosen; makeFilter copies all selected
		// items.
		listStatus.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
	}

	@Override
	public RelatorioAgendaVolumeTOP getFilter() {
		return pesquisa;
	}

	/**
	 * Builds a new filter object on every call, copying the selected statuses into a new list so
	 * the filter keeps the values read at that moment.
	 */
	private void makeFilter() {
		pesquisa = new RelatorioAgendaVolumeTOP();
		pesquisa.setDataDe(DataHoraUtils.localdateToDate(txtDataDe.getValue()));
		pesquisa.setDataAte(DataHoraUtils.localdateToDate(txtDataAte.getValue()));
		pesquisa.setFuncionarios(selectFuncionarios.getValues());
		pesquisa.setStatus(new ArrayList<String>(listStatus.getSelectionModel().getSelectedItems()));
	}

	/**
	 * Uses the filter built by the last filterProcess; lines are added only for criteria that are
	 * set, each ending in a break tag.
	 */
	@Override
	public String getFiltrosInHtml() {
		String html = "";

		if ((pesquisa.getDataDe() != null) || (pesquisa.getDataAte() != null)) {
			String data_periodo = "";
			if (pesquisa.getDataDe() != null) {
				data_periodo = DataHoraUtils.dateToString(pesquisa.getDataDe());
			}
			if (pesquisa.getDataAte() != null) {
				// The separator is added only when a start date came first, so an end date alone
				// shows just that date.
				if (!TextUtils.isEmpty(data_periodo)) {
					data_periodo += " - ";
				}
				data_periodo += DataHoraUtils.dateToString(pesquisa.getDataAte());
			}
			html += "<b>" + TextUtils.toFirstUpperCase(Res.getString("rel.no_periodo")) + "</b> "+data_periodo;
			html += "<BR/>";
		}
		if ((pesquisa.getFuncionarios() != null) && (!pesquisa.getFuncionarios().isEmpty())) {
			html += "<b>" + Res.getString("rel.somente_funcionarios") + "</b> ";
			String funcionarios = "";
			for (FuncionarioTO funcionario : pesquisa.getFuncionarios()) {
				if (!"".equals(funcionarios)) {
					funcionarios += ", ";
				}
				funcionarios += funcionario.getNome();
			}
			html += "<i>" + funcionarios + "</i>";
			html += "<BR/>";
		}
		if ((pesquisa.getStatus() != null) && (!pesquisa.getStatus().isEmpty())) {
			html += "<b>" + Res.getString("rel.somente_status") + "</b> ";
			String statuss = "";
			for (String status : pesquisa.getStatus()) {
				if (!"".equals(statuss)) {
					statuss += ", ";
				}
				// Lists the raw status codes, unlike the list cells, which show descriptions.
				statuss += status;
			}
			html += "<i>" + statuss + "</i>";
			html += "<BR/>";
		}
		return html;
	}

	@Override
	protected boolean validate() {
		// A pending field error stops validation before the superclass checks run.
		if (validationSupport.hasError()) {
			return false;
		}
		return super.validate();
	}

	@Override
	public ArrayList<RelatorioAgendaVolumeTOR> filterProcess() {
		// The filter is rebuilt first so the query and later HTML summary match the current
		// control values.
		makeFilter();
		RelatorioAgenda dao = new RelatorioAgenda();
		return dao.volume(pesquisa);
	}

	@Override
	public RelatorioResult<RelatorioAgendaVolumeTOP, ArrayList<RelatorioAgendaVolumeTOR>> getResult() {
		return new RelatorioAgendaVolumeResult();
	}

}
