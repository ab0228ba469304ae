/*
 * Settings panel for client notifications. It loads the salon's notification settings on a
 * background thread, shows them in checkboxes and day fields, and sends each user edit back to the
 * server. Every request starts a new Thread running a JavaFX Task whose call() uses a fresh
 * SalaoNotificacao, while the succeeded and failed callbacks run on the FX thread. The master
 * checkbox switches the feature through separate enable and disable calls. Any other edit sends
 * the whole form through AlterandoNotificacaoCliente. All listeners are registered through weak,
 * and dispose() passes on to it.
 */
package br.com.calveno.v3.desktop.view.config;

import br.com.calveno.v3.desktop.modelo.SalaoNotificacao;
import br.com.calveno.v3.desktop.modelo.to.SalaoNotificacaoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.io.IOException;

import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;

public class ConfigNotificacao {
	private WeakAdapter weak = new WeakAdapter();
	
	@FXML private CheckBox chckHabilitarNotifCliente;
	@FXML private TextField txtNotifClienteApelido;
	@FXML private CheckBox chckNotifClienteAgendaEmail;
	@FXML private TextField txtNotifClienteAgendaEmailDias;
	@FXML private CheckBox chckNotifClienteAgendaSms;
	@FXML private TextField txtNotifClienteAgendaSmsDias;
	@FXML private CheckBox chckNotifClienteRetServEmail;
	@FXML private CheckBox chckNotifClienteRetServSms;
	
	/**
	 * Null until GetSalaoNotificacao succeeds; afterwards getDados refills this same object for
	 * each save.
	 */
	private SalaoNotificacaoTO salaoNotificacao;
	private Parent root;
	
	public ConfigNotificacao() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("config/config_notificacao.fxml");
		fxmlLoader.setController(this);
		try {
			root = (Parent) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		
		init();
	}
	
	private void init() {
		// Loading runs off the FX thread; the form is filled only in succeeded().
		Thread th = new Thread(new GetSalaoNotificacao());
		th.start();
		
		MaskFieldUtil.integerField(weak, txtNotifClienteAgendaEmailDias);
		MaskFieldUtil.integerField(weak, txtNotifClienteAgendaSmsDias);
		MaskFieldUtil.maxField(weak, txtNotifClienteApelido, 30);
		
		// Desabilita o checkbox até que seja consulta a configuração
		// A ação de clique no checkbox chama task, tem que ficar bloqueado...
		chckHabilitarNotifCliente.setDisable(true);
		// Passing true disables every dependent control, so nothing can be edited until the loaded
		// settings switch the master checkbox on.
		setHabilitarNotifCliente(true);
		// selectedProperty also changes when initData sets the checkbox, so this listener covers
		// both loading and user clicks. Checking the box enables the dependent controls.
		weak.addChangeListener(chckHabilitarNotifCliente.selectedProperty(), (obsList, oldValue, newValue) -> {
			if (newValue) {
				setHabilitarNotifCliente(false);
			} else {
				setHabilitarNotifCliente(true);
			}
		});
		// A ação exige que o OnAction seja usado
		chckHabilitarNotifCliente.setOnAction(weak.addEventHandler(event -> {
			// onAction fires only for user clicks, not for setSelected in initData, so loading
			// never sends enable or disable requests back to the server.
			boolean value = chckHabilitarNotifCliente.isSelected();
			if (!value) {
				Thread th2 = new Thread(new DesabilitandoNotificacaoCliente());
				th2.start();
			} else {
				Thread th2 = new Thread(new HabilitandoNotificacaoCliente());
				th2.start();
			}
		}));
		
		// Text fields save when they lose focus, so typing does not send one request per
		// keystroke.
		weak.addChangeListener(txtNotifClienteApelido.focusedProperty(), (obsList, oldValue, newValue) -> {
			if (!newValue) {
				alterarNotificacaoCliente();
			}
		});

		// The day count only applies while its channel is checked. Unchecking greys the field out
		// but keeps its text, which getDados still reads.
		weak.addChangeListener(chckNotifClienteAgendaEmail.selectedProperty(), (obsList, oldValue, newValue) -> {
			if (newValue) {
				txtNotifClienteAgendaEmailDias.setDisable(false);
			} else {
				txtNotifClienteAgendaEmailDias.setDisable(true);
			}
		});
		chckNotifClienteAgendaEmail.setOnAction(weak.addEventHandler(e -> {
			alterarNotificacaoCliente();
		}));

		weak.addChangeListener(txtNotifClienteAgendaEmailDias.focusedProperty(), (obsList, oldValue, newValue) -> {
			if (!newValue) {
				alterarNotificacaoCliente();
			}
		});

		weak.addChangeListener(chckNotifClienteAgendaSms.selectedProperty(), (obsList, oldValue, newValue) -> {
			if (newValue) {
				txtNotifClienteAgendaSmsDias.setDisable(false);
			} else {
				txtNotifClienteAgendaSmsDias.setDisable(true);
			}
		});
		chckNotifClienteAgendaSms.setOnAction(weak.addEventHandler(e -> {
			alterarNotificacaoCliente();
		}));

		weak.addChangeListener(txtNotifClienteAgendaSmsDias.focusedProperty(), (obsList, oldValue, newValue) -> {
			if (!newValue) {
				alterarNotificacaoCliente();
			}
		});

		// These two options have no day field, so a click only saves.
		chckNotifClienteRetServEmail.setOnAction(weak.addEventHandler(e -> {
			alterarNotificacaoCliente();
		}));

		chckNotifClienteRetServSms.setOnAction(weak.addEventHandler(e -> {
			alterarNotificacaoCliente();
		}));
	}
	
	/**
	 * true disables all dependent controls. false enables the checkboxes and the nickname, but
	 * each day field only if its channel checkbox is selected. For example, with email checked and
	 * SMS unchecked, only the email day field becomes editable.
	 */
	private void setHabilitarNotifCliente(boolean value) {
		txtNotifClienteApelido.setDisable(value);
		chckNotifClienteAgendaEmail.setDisable(value);
		chckNotifClienteAgendaSms.setDisable(value);
		chckNotifClienteRetServEmail.setDisable(value);
		chckNotifClienteRetServSms.setDisable(value);
		if (value) {
			txtNotifClienteAgendaEmailDias.setDisable(value);
			txtNotifClienteAgendaSmsDias.setDisable(value);
		} else {
			txtNotifClienteAgendaEmailDias.setDisable(!chckNotifClienteAgendaEmail.isSelected());
			txtNotifClienteAgendaSmsDias.setDisable(!chckNotifClienteAgendaSms.isSelected());
		}
	}
	
	/**
	 * Copies the whole form into the loaded object. It is called only from the
	 * AlterandoNotificacaoCliente constructor, so the controls are read on the calling thread
	 * before the background thread starts.
	 */
	private SalaoNotificacaoTO getDados() {
		salaoNotificacao.setNotificacaoCliente(chckHabilitarNotifCliente.isSelected());
		salaoNotificacao.setClienteApelido(txtNotifClienteApelido.getText());

		salaoNotificacao.setClienteEmailAgenda(chckNotifClienteAgendaEmail.isSelected());
		salaoNotificacao.setClienteEmailAgendaDias(NumberUtils.getInteger(txtNotifClienteAgendaEmailDias.getText()));

		salaoNotificacao.setClienteSmsAgenda(chckNotifClienteAgendaSms.isSelected());
		salaoNotificacao.setClienteSmsAgendaDias(NumberUtils.getInteger(txtNotifClienteAgendaSmsDias.getText()));

		salaoNotificacao.setClienteEmailRetornoServico(chckNotifClienteRetServEmail.isSelected());
		salaoNotificacao.setClienteSmsRetornoServico(chckNotifClienteRetServSms.isSelected());

		return salaoNotificacao;
	}
	
	// Pega as alterações e envia para o servidor
	private void alterarNotificacaoCliente() {
		// The Task constructor runs here on the caller's thread and reads the form through
		// getDados before start().
		Thread th = new Thread(new AlterandoNotificacaoCliente());
		th.start();
	}

	private void initData() {
		// Setting the checkboxes fires their selectedProperty listeners, which enable or disable
		// the dependent fields to match the loaded values.
		chckHabilitarNotifCliente.setSelected(salaoNotificacao.isNotificacaoCliente());
		txtNotifClienteApelido.setText(salaoNotificacao.getClienteApelido());
		chckNotifClienteAgendaEmail.setSelected(salaoNotificacao.isClienteEmailAgenda());
		txtNotifClienteAgendaEmailDias.setText(NumberUtils.integerToString(salaoNotificacao.getClienteEmailAgendaDias()));
		chckNotifClienteAgendaSms.setSelected(salaoNotificacao.isClienteSmsAgenda());
		txtNotifClienteAgendaSmsDias.setText(NumberUtils.integerToString(salaoNotificacao.getClienteSmsAgendaDias()));
		chckNotifClienteRetServEmail.setSelected(salaoNotificacao.isClienteEmailRetornoServico());
		chckNotifClienteRetServSms.setSelected(salaoNotificacao.isClienteSmsRetornoServico());
	}
	
	public void dispose() {
		weak.dispose();
	}

	public Parent getRoot() {
		return root;
	}
	
	// TASKS Notificação
	
	class GetSalaoNotificacao extends Task<SalaoNotificacaoTO> {
		@Override
		protected SalaoNotificacaoTO call() throws Exception {
			SalaoNotificacao dao = new SalaoNotificacao();
			return dao.getDados();
		}
		
		@Override
		protected void succeeded() {
			super.succeeded();
			// Runs on the FX thread, so the controls can be changed directly here.
			salaoNotificacao = getValue();
			chckHabilitarNotifCliente.setDisable(false);
			initData();
		}
		
		@Override
		protected void failed() {
			super.failed();
			// On failure the master checkbox stays disabled, so the whole form remains locked. The
			// error goes to stderr and to a toast.
			getException().printStackTrace();
			Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
		}
	}
	
	class DesabilitandoNotificacaoCliente extends Task<Boolean> {
		@Override
		protected Boolean call() throws Exception {
			SalaoNotificacao dao = new SalaoNotificacao();
			// The returned Boolean is not read anywhere; only an exception produces feedback.
			return dao.desabilitarNotificacaoCliente();
		}
		@Override
		protected void failed() {
			super.failed();
			getException().printStackTrace();
			Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
		}
	}
	
	class HabilitandoNotificacaoCliente extends Task<Boolean> {
		@Override
		protected Boolean call() throws Exception {
			SalaoNotificacao dao = new SalaoNotificacao();
			return dao.habilitarNotificacaoCliente();
		}
		@Override
		protected void failed() {
			super.failed();
			getException().printStackTrace();
			Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
		}
	}
	
	class AlterandoNotificacaoCliente extends Task<Boolean> {
		public AlterandoNotificacaoCliente() {
			// salaoNotificacao is filled here, when the task is built, so call() only sends values
			// that were already read.
			salaoNotificacao = getDados();
		}
		
		@Override
		protected Boolean call() throws Exception {
			SalaoNotificacao dao = new SalaoNotificacao();
			return dao.alterarNotificacaoCliente(salaoNotificacao);
		}
		@Override
		protected void failed() {
			super.failed();
			getException().printStackTrace();
			Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
		}
	}
	
}
