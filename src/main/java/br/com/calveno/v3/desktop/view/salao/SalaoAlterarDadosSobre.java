/*
 * Edits a salon's "about" data in a dialog panel: two service-mode checkboxes, an agenda interval,
 * a start/end time pair plus a closed checkbox for each weekday, online visibility, price type,
 * payment options, wifi, parking and a free-text description. The constructor loads the FXML
 * through the superclass, then init fills the combo lists and registers listeners, then initData
 * copies the given SalaoTO into the controls. getDados writes the controls back into that same
 * SalaoTO, and getTask wraps it in a background task that saves it through SalaoPerfil and, on
 * success, hands it to the OnAction callback.
 */
package br.com.calveno.v3.desktop.view.salao;

import br.com.calveno.v3.desktop.modelo.SalaoPerfil;
import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResSalao;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.view.agenda.AgendaViewUtils;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.util.Date;

import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;

public class SalaoAlterarDadosSobre extends AlterarCustomPanel<SalaoTO> {

	@FXML private CheckBox chckAtendimentoLocal, chckAtendimentoDomicilio;
	
	@FXML private ComboBox<String> cmbIntervalo;
	
	/**
	 * Each weekday has a closed checkbox and a start/end combo pair; init links the checkbox to
	 * the pair's disabled state, and getDados reads the pair only while the day is open.
	 */
	@FXML private CheckBox chckDomFechado;
	@FXML private ComboBox<String> cmbDomInicio, cmbDomFim;
	@FXML private CheckBox chckSegFechado;
	@FXML private ComboBox<String> cmbSegInicio, cmbSegFim;
	@FXML private CheckBox chckTerFechado;
	@FXML private ComboBox<String> cmbTerInicio, cmbTerFim;
	@FXML private CheckBox chckQuaFechado;
	@FXML private ComboBox<String> cmbQuaInicio, cmbQuaFim;
	@FXML private CheckBox chckQuiFechado;
	@FXML private ComboBox<String> cmbQuiInicio, cmbQuiFim;
	@FXML private CheckBox chckSexFechado;
	@FXML private ComboBox<String> cmbSexInicio, cmbSexFim;
	@FXML private CheckBox chckSabFechado;
	@FXML private ComboBox<String> cmbSabInicio, cmbSabFim;
	
	@FXML private ComboBox<String> cmbVisibilidade;
	@FXML private Label txtVisibilidadeDica;
	
	@FXML private ComboBox<String> cmbTipoPreco;
	
	@FXML private CheckBox chckFpDinheiro, chckFpCartao, chckFpCheque;
	@FXML private CheckBox chckPossuiWifi, chckPossuiEstacionamento;
	@FXML private TextArea txtDescricao;
	
	/**
	 * Callback run only after a successful save; while it is null a save still happens but nothing
	 * is notified.
	 */
	private OnAction action;
	/**
	 * The object passed to the constructor; getDados changes it in place and returns it rather
	 * than building a new one.
	 */
	private SalaoTO salao;
	
	/**
	 * init must run before initData: the closed-checkbox and visibility listeners have to exist
	 * when initData sets the saved values, or the time combos would stay enabled for closed days
	 * and the visibility hint would stay empty.
	 */
	public SalaoAlterarDadosSobre(SalaoTO salao) {
		super("salao/salao_alterar_dados_sobre.fxml");
		this.salao = salao;
		
		init();
		initData();
	}

	private void init() {
		// Intervalo
		ObservableList<String> olistIntervalo = FXCollections.observableArrayList(ResSalao.getArrayIntervaloAgenda());
		cmbIntervalo.setItems(olistIntervalo);
		// Domingo
		cmbDomInicio.setItems(FXCollections.observableArrayList(AgendaViewUtils.getHorariosDescricao(false)));
		cmbDomFim.setItems(FXCollections.observableArrayList(AgendaViewUtils.getHorariosDescricao(true)));
		// Selecting "closed" disables both time combos of the day and clearing it enables them
		// again; the same listener is repeated for every weekday below, registered through the
		// inherited weak helper.
		weak.addChangeListener(chckDomFechado.selectedProperty(), (ChangeListener<Boolean>)(observable, oldValue, newValue) -> {
			if(newValue) {
				cmbDomInicio.setDisable(true);
				cmbDomFim.setDisable(true);	
			}else {
				cmbDomInicio.setDisable(false);
				cmbDomFim.setDisable(false);
			}
		});
		// Segunda
		cmbSegInicio.setItems(FXCollections.observableArrayList(AgendaViewUtils.getHorariosDescricao(false)));
		cmbSegFim.setItems(FXCollections.observableArrayList(AgendaViewUtils.getHorariosDescricao(true)));
		weak.addChangeListener(chckSegFechado.selectedProperty(), (ChangeListener<Boolean>)(observable, oldValue, newValue) -> {
			if(newValue) {
				cmbSegInicio.setDisable(true);
				cmbSegFim.setDisable(true);	
			}else {
				cmbSegInicio.setDisable(false);
				cmbSegFim.setDisable(false);
			}
		});
		// Terça
		cmbTerInicio.setItems(FXCollections.observableArrayList(AgendaViewUtils.getHorariosDescricao(false)));
		cmbTerFim.setItems(FXCollections.observableArrayList(AgendaViewUtils.getHorariosDescricao(true)));
		weak.addChangeListener(chckTerFechado.selectedProperty(), (ChangeListener<Boolean>)(observable, oldValue, newValue) -> {
			if(newValue) {
				cmbTerInicio.setDisable(true);
				cmbTerFim.setDisable(true);	
			}else {
				cmbTerInicio.setDisable(false);
				cmbTerFim.setDisable(false);
			}
		});
		// Quarta
		cmbQuaInicio.setItems(FXCollections.observableArrayList(AgendaViewUtils.getHorariosDescricao(false)));
		cmbQuaFim.setItems(FXCollections.observableArrayList(AgendaViewUtils.getHorariosDescricao(true)));
		weak.addChangeListener(chckQuaFechado.selectedProperty(), (ChangeListener<Boolean>)(observable, oldValue, newValue) -> {
			if(newValue) {
				cmbQuaInicio.setDisable(true);
				cmbQuaFim.setDisable(true);	
			}else {
				cmbQuaInicio.setDisable(false);
				cmbQuaFim.setDisable(false);
			}
		});
		// Quinta
		cmbQuiInicio.setItems(FXCollections.observableArrayList(AgendaViewUtils.getHorariosDescricao(false)));
		cmbQuiFim.setItems(FXCollections.observableArrayList(AgendaViewUtils.getHorariosDescricao(true)));
		weak.addChangeListener(chckQuiFechado.selectedProperty(), (ChangeListener<Boolean>)(observable, oldValue, newValue) -> {
			if(newValue) {
				cmbQuiInicio.setDisable(true);
				cmbQuiFim.setDisable(true);	
			}else {
				cmbQuiInicio.setDisable(false);
				cmbQuiFim.setDisable(false);
			}
		});
		// Sexta
		cmbSexInicio.setItems(FXCollections.observableArrayList(AgendaViewUtils.getHorariosDescricao(false)));
		cmbSexFim.setItems(FXCollections.observableArrayList(AgendaViewUtils.getHorariosDescricao(true)));
		weak.addChangeListener(chckSexFechado.selectedProperty(), (ChangeListener<Boolean>)(observable, oldValue, newValue) -> {
			if(newValue) {
				cmbSexInicio.setDisable(true);
				cmbSexFim.setDisable(true);	
			}else {
				cmbSexInicio.setDisable(false);
				cmbSexFim.setDisable(false);
			}
		});
		// Sabado
		cmbSabInicio.setItems(FXCollections.observableArrayList(AgendaViewUtils.getHorariosDescricao(false)));
		cmbSabFim.setItems(FXCollections.observableArrayList(AgendaViewUtils.getHorariosDescricao(true)));
		weak.addChangeListener(chckSabFechado.selectedProperty(), (ChangeListener<Boolean>)(observable, oldValue, newValue) -> {
			if(newValue) {
				cmbSabInicio.setDisable(true);
				cmbSabFim.setDisable(true);	
			}else {
				cmbSabInicio.setDisable(false);
				cmbSabFim.setDisable(false);
			}
		});
			
		// Visibilidade
		ObservableList<String> olistVisibilidade = FXCollections.observableArrayList(ResSalao.getArrayAgendaOnline());
		cmbVisibilidade.setItems(olistVisibilidade);
		// Keeps the hint label in step with the chosen visibility; it also fires when initData
		// selects the stored value, so the hint is filled as soon as the panel opens.
		weak.addChangeListener(cmbVisibilidade.getSelectionModel().selectedItemProperty(), (ChangeListener<String>)(observable, oldValue, newValue) -> {
			txtVisibilidadeDica.setText(ResSalao.getVisibilidadeAgendaOnlineDica(newValue));
		});
		
		// Tipo Preço
		ObservableList<String> olistTipoPreco = FXCollections.observableArrayList(ResSalao.getArrayTipoPreco());
		cmbTipoPreco.setItems(olistTipoPreco);
	}

	/**
	 * Copies the SalaoTO into the controls, turning stored values into the strings the combos
	 * hold.
	 */
	private void initData() {
		
		chckAtendimentoLocal.setSelected(salao.getAtendimentoLocal());
		chckAtendimentoDomicilio.setSelected(salao.getAtendimentoDomicilio());
		
		// The interval is selected by its decimal text, e.g. 30 becomes "30", so it matches a list
		// entry only when that entry is the bare number.
		cmbIntervalo.getSelectionModel().select(salao.getIntervalo() + "");
		
		// Setting the closed flag to true fires the init listener and disables the day's combos;
		// false is the checkbox's starting value, so the combos stay enabled. A null start or end
		// time leaves that combo with no selection.
		chckDomFechado.setSelected(salao.getDomFechado());
		if(salao.getDomInicio() != null) {
			cmbDomInicio.getSelectionModel().select(DataHoraUtils.timeToString(salao.getDomInicio()));	
		}
		if(salao.getDomFim() != null) {
			cmbDomFim.getSelectionModel().select(DataHoraUtils.timeToString(salao.getDomFim()));	
		}
		chckSegFechado.setSelected(salao.getSegFechado());
		if(salao.getSegInicio() != null) {
			cmbSegInicio.getSelectionModel().select(DataHoraUtils.timeToString(salao.getSegInicio()));	
		}
		if(salao.getSegFim() != null) {
			cmbSegFim.getSelectionModel().select(DataHoraUtils.timeToString(salao.getSegFim()));	
		}
		chckTerFechado.setSelected(salao.getTerFechado());
		if(salao.getTerInicio() != null) {
			cmbTerInicio.getSelectionModel().select(DataHoraUtils.timeToString(salao.getTerInicio()));	
		}
		if(salao.getTerFim() != null) {
			cmbTerFim.getSelectionModel().select(DataHoraUtils.timeToString(salao.getTerFim()));	
		}
		chckQuaFechado.setSelected(salao.getQuaFechado());
		if(salao.getQuaInicio() != null) {
			cmbQuaInicio.getSelectionModel().select(DataHoraUtils.timeToString(salao.getQuaInicio()));	
		}
		if(salao.getQuaFim() != null) {
			cmbQuaFim.getSelectionModel().select(DataHoraUtils.timeToString(salao.getQuaFim()));	
		}
		chckQuiFechado.setSelected(salao.getQuiFechado());
		if(salao.getQuiInicio() != null) {
			cmbQuiInicio.getSelectionModel().select(DataHoraUtils.timeToString(salao.getQuiInicio()));	
		}
		if(salao.getQuiFim() != null) {
			cmbQuiFim.getSelectionModel().select(DataHoraUtils.timeToString(salao.getQuiFim()));	
		}
		chckSexFechado.setSelected(salao.getSexFechado());
		if(salao.getSexInicio() != null) {
			cmbSexInicio.getSelectionModel().select(DataHoraUtils.timeToString(salao.getSexInicio()));	
		}
		if(salao.getSexFim() != null) {
			cmbSexFim.getSelectionModel().select(DataHoraUtils.timeToString(salao.getSexFim()));	
		}
		chckSabFechado.setSelected(salao.getSabFechado());
		if(salao.getSabInicio() != null) {
			cmbSabInicio.getSelectionModel().select(DataHoraUtils.timeToString(salao.getSabInicio()));	
		}
		if(salao.getSabFim() != null) {
			cmbSabFim.getSelectionModel().select(DataHoraUtils.timeToString(salao.getSabFim()));	
		}
		
		// Visibility and price type are kept as codes in SalaoTO and shown as descriptions;
		// getDados maps the chosen description back to a code.
		cmbVisibilidade.getSelectionModel().select(ResSalao.getVisibilidadeAgendaOnlineDescricao(salao.getVisibilidade()));
		cmbTipoPreco.getSelectionModel().select(ResSalao.getTipoPrecoDescricao(salao.getTipoPreco()));
		
		chckFpDinheiro.setSelected(salao.getFpDinheiro());
		chckFpCartao.setSelected(salao.getFpCartao());
		chckFpCheque.setSelected(salao.getFpCheque());
		chckPossuiWifi.setSelected(salao.getPossuiWifi());
		chckPossuiEstacionamento.setSelected(salao.getPossuiEstacionamento());
		
		txtDescricao.setText(salao.getDescricao());
	}

	public void setAction(OnAction action) {
		this.action = action;
	}
	
	/**
	 * Writes every control back into salao and returns that same instance; getTask's task calls
	 * this when it is created.
	 */
	@Override
	protected SalaoTO getDados() {
		salao.setAtendimentoLocal(chckAtendimentoLocal.isSelected());
		salao.setAtendimentoDomicilio(chckAtendimentoDomicilio.isSelected());
		
		// Any parsed interval not above zero is replaced by AgendaViewUtils.VARIACAO_MINUTOS, so a
		// zero or negative value is never stored.
		int intervalo = NumberUtils.getInteger(cmbIntervalo.getSelectionModel().getSelectedItem());
		if(intervalo > 0){
			salao.setIntervalo(intervalo);
		}else{
			salao.setIntervalo(AgendaViewUtils.VARIACAO_MINUTOS);
		}
		// An open day keeps its times only when the start is strictly before the end. For example,
		// a start of 18:00 and an end of 09:00 compare as greater than zero, and equal times
		// compare as zero; in both cases the day is saved as closed. A closed day, whether checked
		// or forced here, leaves its earlier start and end times in salao unchanged.
		salao.setDomFechado(chckDomFechado.isSelected());
		if(!salao.getDomFechado()) {
			Date domInicio = DataHoraUtils.stringToTime(cmbDomInicio.getSelectionModel().getSelectedItem());
			Date domFim = DataHoraUtils.stringToTime(cmbDomFim.getSelectionModel().getSelectedItem());
			
			if(DataHoraUtils.compareTime(domInicio, domFim) >= 0) {
				salao.setDomFechado(true);
			}else {
				salao.setDomInicio(domInicio);
				salao.setDomFim(domFim);
			}
		}
		
		salao.setSegFechado(chckSegFechado.isSelected());
		if(!salao.getSegFechado()) {
			Date segInicio = DataHoraUtils.stringToTime(cmbSegInicio.getSelectionModel().getSelectedItem());
			Date segFim = DataHoraUtils.stringToTime(cmbSegFim.getSelectionModel().getSelectedItem());
			
			if(DataHoraUtils.compareTime(segInicio, segFim) >= 0) {
				salao.setSegFechado(true);
			}else {
				salao.setSegInicio(segInicio);
				salao.setSegFim(segFim);
			}
		}
		
		salao.setTerFechado(chckTerFechado.isSelected());
		if(!salao.getTerFechado()) {
			Date terInicio = DataHoraUtils.stringToTime(cmbTerInicio.getSelectionModel().getSelectedItem());
			Date terFim = DataHoraUtils.stringToTime(cmbTerFim.getSelectionModel().getSelectedItem());
			
			if(DataHoraUtils.compareTime(terInicio, terFim) >= 0) {
				salao.setTerFechado(true);
			}else {
				salao.setTerInicio(terInicio);
				salao.setTerFim(terFim);
			}
		}
		
		salao.setQuaFechado(chckQuaFechado.isSelected());
		if(!salao.getQuaFechado()) {
			Date quaInicio = DataHoraUtils.stringToTime(cmbQuaInicio.getSelectionModel().getSelectedItem());
			Date quaFim = DataHoraUtils.stringToTime(cmbQuaFim.getSelectionModel().getSelectedItem());
			
			if(DataHoraUtils.compareTime(quaInicio, quaFim) >= 0) {
				salao.setQuaFechado(true);
			}else {
				salao.setQuaInicio(quaInicio);
				salao.setQuaFim(quaFim);
			}
		}
		
		salao.setQuiFechado(chckQuiFechado.isSelected());
		if(!salao.getQuiFechado()) {
			Date quiInicio = DataHoraUtils.stringToTime(cmbQuiInicio.getSelectionModel().getSelectedItem());
			Date quiFim = DataHoraUtils.stringToTime(cmbQuiFim.getSelectionModel().getSelectedItem());
			
			if(DataHoraUtils.compareTime(quiInicio, quiFim) >= 0) {
				salao.setQuiFechado(true);
			}else {
				salao.setQuiInicio(quiInicio);
				salao.setQuiFim(quiFim);	
			}
		}
		
		salao.setSexFechado(chckSexFechado.isSelected());
		if(!salao.getSexFechado()) {
			Date sexInicio = DataHoraUtils.stringToTime(cmbSexInicio.getSelectionModel().getSelectedItem());
			Date sexFim = DataHoraUtils.stringToTime(cmbSexFim.getSelectionModel().getSelectedItem());
			
			if(DataHoraUtils.compareTime(sexInicio, sexFim) >= 0) {
				salao.setSexFechado(true);
			}else {
				salao.setSexInicio(sexInicio);
				salao.setSexFim(sexFim);
			}
		}
		
		salao.setSabFechado(chckSabFechado.isSelected());
		if(!salao.getSabFechado()) {
			Date sabInicio = DataHoraUtils.stringToTime(cmbSabInicio.getSelectionModel().getSelectedItem());
			Date sabFim = DataHoraUtils.stringToTime(cmbSabFim.getSelectionModel().getSelectedItem());
			
			if(DataHoraUtils.compareTime(sabInicio, sabFim) >= 0) {
				salao.setSabFechado(true);
			}else {
				salao.setSabInicio(sabInicio);
				salao.setSabFim(sabFim);
			}
		}

		// Reverse of the description lookups in initData, turning the selected combo texts back
		// into stored codes.
		salao.setVisibilidade(ResSalao.getVisibilidadeAgendaOnline(cmbVisibilidade.getSelectionModel().getSelectedItem()));
		salao.setTipoPreco(ResSalao.getTipoPreco(cmbTipoPreco.getSelectionModel().getSelectedItem()));

		salao.setFpDinheiro(chckFpDinheiro.isSelected());
		salao.setFpCartao(chckFpCartao.isSelected());
		salao.setFpCheque(chckFpCheque.isSelected());
		salao.setPossuiWifi(chckPossuiWifi.isSelected());
		salao.setPossuiEstacionamento(chckPossuiEstacionamento.isSelected());
		
		salao.setDescricao(txtDescricao.getText());
		
		return salao;
	}

	/**
	 * Each call builds a new task, and its constructor runs getDados, so the controls are read
	 * when the task is created and not later when it runs.
	 */
	@Override
	protected Task<?> getTask() {
		return new AlterandoDadosCab();
	}
	
	/**
	 * Saves the salon data off the FX thread and reports the outcome to the user or to the
	 * OnAction callback.
	 */
	class AlterandoDadosCab extends Task<Boolean> {

		/**
		 * Shadows the outer salao field, but holds the same object, since getDados returns that
		 * instance.
		 */
		private SalaoTO salao;
		
		AlterandoDadosCab() {
			// The object returned by getDados is kept on the task so succeeded can hand it to the
			// action. It is read here, on the thread that creates the task, not in call.
			salao = getDados();
		}
		
		@Override
		protected Boolean call() throws Exception {
			SalaoPerfil dao = new SalaoPerfil();
			return dao.alterarDadosSobre(salao);
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			
			boolean result = getValue();
			if(!result) {
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
			}else {
				if(action != null) {
					action.doConfirmar(salao);
				}	
			}
		}
		
		@Override
		protected void failed() {
			super.failed();
			
			getException().printStackTrace();
			Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Implemented by the caller through setAction to receive the updated SalaoTO once the save has
	 * succeeded.
	 */
	interface OnAction {
		void doConfirmar(SalaoTO salao);
	}
}
