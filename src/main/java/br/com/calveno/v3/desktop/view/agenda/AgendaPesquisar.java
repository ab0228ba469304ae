/*
 * Agenda search screen. A title bar and three result panels (by day, by employee, by client) share
 * one AgendaTOP query, and the panel shown follows its tipo: "DIA", "FUNCIONARIO" or "CLIENTE".
 * Title bar callbacks either pass the query to the matching panel or slide the old panel out and
 * the new one in. Change notifications by id or object look up the fresh AgendaTO in a background
 * Task and apply it on the FX thread to the day or employee panel only. A full refresh requested
 * while the screen is not open is held in a flag and run on the next onShow.
 */
package br.com.calveno.v3.desktop.view.agenda;

import br.com.calveno.v3.desktop.modelo.Agenda;
import br.com.calveno.v3.desktop.modelo.to.AgendaTO;
import br.com.calveno.v3.desktop.modelo.top.AgendaTOP;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.PreferencesConfigSistema;
import br.com.calveno.v3.desktop.view.main.MainLoggedTitleBar;
import br.com.calveno.v3.desktop.view.main.MainLoggedUpdate;
import br.com.calveno.v3.desktop.view.main.ViewLogged;

import java.util.ArrayList;

import javafx.animation.TranslateTransition;
import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.CacheHint;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.layout.StackPane;
import javafx.util.Duration;

public class AgendaPesquisar extends ViewLogged implements MainLoggedTitleBar,
		MainLoggedUpdate<AgendaTO> {

	private AgendaPesquisarTitleBar titleBar;
	@FXML
	private StackPane contTipoDia;
	private AgendaPesquisarTipoDia tipoDia;
	@FXML
	private StackPane contTipoFuncionario;
	private AgendaPesquisarTipoFuncionario tipoFuncionario;
	@FXML
	private StackPane contTipoCliente;
	private AgendaPesquisarTipoCliente tipoCliente;

	/**
	 * The same instance goes to the title bar and to every panel; the callbacks ignore their
	 * parameter and read this field.
	 */
	private AgendaTOP pesquisa;

	/**
	 * Set by forceUpdateStatics when the screen is not open, and consumed once by onShow.
	 */
	private boolean forceUpdateStatic = false;

	/**
	 * Operation codes passed to PesquisandoAgenda to choose between updating and removing the
	 * looked-up record.
	 */
	private static final String REMOVE = "REMOVE";
	private static final String UPDATE = "UPDATE";

	public AgendaPesquisar() {
		super("Agenda.node", "agenda/agenda_pesquisar.fxml");
		loadStylesheet();
		init();
	}

	private void loadStylesheet() {
		Res.addStylesheet(root, "view_venda_pesquisar.css");
	}

	private void init() {
		pesquisa = new AgendaTOP();
		tipoDia = new AgendaPesquisarTipoDia();
		contTipoDia.getChildren().add(tipoDia.getRoot());
		tipoFuncionario = new AgendaPesquisarTipoFuncionario();
		contTipoFuncionario.getChildren().add(tipoFuncionario.getRoot());
		tipoCliente = new AgendaPesquisarTipoCliente();
		contTipoCliente.getChildren().add(tipoCliente.getRoot());

		// Cache em bitmap para as animações de troca de painel
		contTipoDia.setCache(true);
		contTipoDia.setCacheHint(CacheHint.QUALITY);
		contTipoFuncionario.setCache(true);
		contTipoFuncionario.setCacheHint(CacheHint.QUALITY);
		contTipoCliente.setCache(true);
		contTipoCliente.setCacheHint(CacheHint.QUALITY);

		// All three containers start hidden; none is shown until changeView opens one.
		closeFast(contTipoDia);
		closeFast(contTipoFuncionario);
		closeFast(contTipoCliente);

		// The callbacks are set before initData, so any callback fired during initData already
		// reaches updateData or changeView.
		titleBar = new AgendaPesquisarTitleBar(pesquisa);
		titleBar.setAction(new AgendaPesquisarTitleBar.OnAction() {
			@Override
			public void onUpdate(AgendaTOP pesquisa) {
				updateData();
			}

			@Override
			public void onChangeTipo(AgendaTOP pesquisa) {
				changeView();
			}
		});
		titleBar.initData();
	}

	private void updateData() {
		// Only feeds the query to the panel matching the current type, without changing
		// visibility; any other tipo is ignored.
		if ("DIA".equals(pesquisa.getTipo())) {
			tipoDia.setPesquisa(pesquisa);
		} else if ("FUNCIONARIO".equals(pesquisa.getTipo())) {
			tipoFuncionario.setPesquisa(pesquisa);
		} else if ("CLIENTE".equals(pesquisa.getTipo())) {
			tipoCliente.setPesquisa(pesquisa);
		}
	}

	private void changeView() {
		// The open panel is closed first, so it receives onClosed and slides out before the new
		// one opens; for an unknown tipo every panel ends up closed.
		closeTipoAberto();
		if ("DIA".equals(pesquisa.getTipo())) {
			tipoDia.setPesquisa(pesquisa);
			open(contTipoDia);
		} else if ("FUNCIONARIO".equals(pesquisa.getTipo())) {
			tipoFuncionario.setPesquisa(pesquisa);
			open(contTipoFuncionario);
		} else if ("CLIENTE".equals(pesquisa.getTipo())) {
			tipoCliente.setPesquisa(pesquisa);
			open(contTipoCliente);
		}
	}

	private void closeTipoAberto() {
		// A panel whose slide-out animation is still running stays visible until it finishes, so
		// it would be closed again here.
		if (contTipoDia.isVisible()) {
			tipoDia.onClosed();
			close(contTipoDia);
		}
		if (contTipoFuncionario.isVisible()) {
			tipoFuncionario.onClosed();
			close(contTipoFuncionario);
		}
		if (contTipoCliente.isVisible()) {
			tipoCliente.onClosed();
			close(contTipoCliente);
		}
	}

	@Override
	protected void onShow() {
		super.onShow();
		titleBar.onShow();
		// The deferred refresh runs once on the next show, and then the flag is cleared.
		if (forceUpdateStatic) {
			forceUpdateStatics();
			forceUpdateStatic = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pause and close are passed to all three panels, not only the visible one.
		if (tipoDia != null) {
			tipoDia.onPause();
		}
		if (tipoFuncionario != null) {
			tipoFuncionario.onPause();
		}
		if (tipoCliente != null) {
			tipoCliente.onPause();
		}
	};

	@Override
	protected void onClosed() {
		super.onClosed();
		if (tipoDia != null) {
			tipoDia.onClosed();
		}
		if (tipoFuncionario != null) {
			tipoFuncionario.onClosed();
		}
		if (tipoCliente != null) {
			tipoCliente.onClosed();
		}
	};

	@Override
	public void forceUpdateStatics() {
		// Only the day and employee panels are refreshed; the client panel is left as is.
		if (isOpened()) {
			tipoDia.forceUpdateStatic();
			tipoFuncionario.forceUpdateStatic();
			// O cliente não precisa de atualização automática...
		} else {
			forceUpdateStatic = true;
		}
	}

	@Override
	public void forceInsertStaticsObject(AgendaTO obj) {
		// A null object is ignored; otherwise only its id is used, for a fresh lookup.
		if (obj == null) {
			return;
		}

		forceUpdateStatic(obj);
	}

	@Override
	public void forceUpdateStaticsObject(AgendaTO obj) {
		if (obj == null) {
			return;
		}

		forceUpdateStatic(obj);
	}

	@Override
	public void forceRemoveStaticsObject(final AgendaTO obj) {
		if (obj == null) {
			return;
		}

		// Removal by object skips the lookup and hands the given object straight to the panel,
		// queued on the FX thread.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				if ("DIA".equals(pesquisa.getTipo())) {
					tipoDia.forceRemoveStatic(obj);
				} else if ("FUNCIONARIO".equals(pesquisa.getTipo())) {
					tipoFuncionario.forceRemoveStatic(obj);
				}
			}
		});
	}

	@Override
	public void forceInsertStatics(String id) {
		// An AgendaTO carrying only the id is enough, because forceUpdateStatic reads nothing
		// else.
		AgendaTO agenda = new AgendaTO();
		agenda.setId(id);
		forceUpdateStatic(agenda);
	}

	@Override
	public void forceUpdateStatics(String id) {
		AgendaTO agenda = new AgendaTO();
		agenda.setId(id);
		forceUpdateStatic(agenda);
	}

	@Override
	public void forceRemoveStatics(String id) {
		AgendaTO agenda = new AgendaTO();
		agenda.setId(id);
		// Removal by id goes through the lookup, so it is applied only if the record is still
		// found; an id that no longer returns a record removes nothing.
		forceRemoveStatic(agenda);
	}

	private void close(final Parent cont) {
		// When loadEfeitosGraficos() is true the panel is moved and hidden at once; otherwise it
		// slides left for 400 ms.
		if (PreferencesConfigSistema.loadEfeitosGraficos()) {
			cont.setTranslateX(-cont.getLayoutBounds().getWidth());
			cont.setVisible(false);
		} else {
			// SPEED caching is used while the panel moves, and QUALITY is restored when the
			// animation ends.
			cont.setCacheHint(CacheHint.SPEED);
			TranslateTransition animation = new TranslateTransition(Duration.millis(400),
					cont);
			// The target is minus the panel's own width, which puts it just off the left edge: a
			// width of 300 gives -300.
			animation.setToX(-cont.getLayoutBounds().getWidth());
			EventHandler<ActionEvent> onFinished = new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent t) {
					cont.setCacheHint(CacheHint.QUALITY);
					// Visibility turns off only at the end of the animation, so the panel counts
					// as visible until then.
					cont.setVisible(false);
				}
			};
			animation.setOnFinished(weak.<ActionEvent>addEventHandlerTemp("close", onFinished));
			animation.play();
		}
	}

	private void closeFast(Parent cont) {
		// Reaches the same end state as close, but without animation and without calling onClosed.
		cont.setTranslateX(-cont.getLayoutBounds().getWidth());
		cont.setVisible(false);
	}

	private void open(Parent cont) {
		if (PreferencesConfigSistema.loadEfeitosGraficos()) {
			cont.setTranslateX(0);
			cont.setVisible(true);
		} else {
			// The panel is placed off the left edge and made visible before the animation, so the
			// slide from -width to 0 can be seen.
			cont.setTranslateX(-cont.getLayoutBounds().getWidth());
			cont.setVisible(true);
			cont.setCacheHint(CacheHint.SPEED);
			TranslateTransition animation = new TranslateTransition(Duration.millis(400),
					cont);
			animation.setOnFinished(
			    weak.<ActionEvent>addEventHandlerTemp("open",
			            (ActionEvent event) -> cont.setCacheHint(CacheHint.QUALITY)));
			animation.setToX(0);
			animation.play();
		}
	}

	@Override
	public Node getTitleBar() {
		return titleBar.getRoot();
	}

	public void forceUpdateStatic(AgendaTO agenda) {
		// A notification that arrives while the screen is not open is dropped; unlike
		// forceUpdateStatics, nothing is deferred.
		if (isOpened()) {
			PesquisandoAgenda pesquisando = new PesquisandoAgenda(UPDATE, agenda.getId());
			// Task is a Runnable, so each notification runs one lookup on its own new thread.
			Thread th = new Thread(pesquisando);
			th.start();
		}
	}

	public void forceRemoveStatic(AgendaTO agenda) {
		if (isOpened()) {
			PesquisandoAgenda pesquisando = new PesquisandoAgenda(REMOVE, agenda.getId());
			Thread th = new Thread(pesquisando);
			th.start();
		}
	}

	/**
	 * As an inner class it reads the outer pesquisa and panels only when the result arrives, so
	 * the panel chosen matches the type current at that moment.
	 */
	class PesquisandoAgenda extends Task<AgendaTO> {

		private String op;
		private String id;

		public PesquisandoAgenda(String op, String id) {
			this.op = op;
			this.id = id;
		}

		@Override
		protected AgendaTO call() throws Exception {
			// Looks the record up by id and returns the first match, or null if nothing matches.
			Agenda dao = new Agenda();
			AgendaTOP pesquisa = new AgendaTOP();
			pesquisa.setId(id);
			ArrayList<AgendaTO> agendas = dao.pesquisar(pesquisa);
			if (agendas != null && !agendas.isEmpty()) {
				return agendas.get(0);
			}
			return null;
		}

		@Override
		protected void succeeded() {
			// Task calls succeeded on the FX thread; runLater queues the panel update for a later
			// pulse.
			super.succeeded();

			final AgendaTO result = getValue();
			// A null result, meaning the record was not found, applies neither an update nor a
			// removal.
			if (result != null) {
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						if (UPDATE.equals(op)) {
							if ("DIA".equals(pesquisa.getTipo())) {
								tipoDia.forceUpdateStatic(result);
							} else if ("FUNCIONARIO".equals(pesquisa.getTipo())) {
								tipoFuncionario.forceUpdateStatic(result);
							}
						} else if (REMOVE.equals(op)) {
							if ("DIA".equals(pesquisa.getTipo())) {
								tipoDia.forceRemoveStatic(result);
							} else if ("FUNCIONARIO".equals(pesquisa.getTipo())) {
								tipoFuncionario.forceRemoveStatic(result);
							}
						}
					}
				});
			}
		}

		@Override
		protected void failed() {
			super.failed();
			// A Task can run only once, so a new one with the same op and id is run after 5 s; if
			// it fails too, it schedules another attempt in the same way.
			final PesquisandoAgenda retry = new PesquisandoAgenda(op, id);
			Thread th = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(5 * 1000);
						// The retry runs directly on this sleeping thread rather than on a further
						// new thread.
						retry.run();
					} catch (InterruptedException e) {
						// If the thread is interrupted while sleeping, this retry is dropped.
						e.printStackTrace();
					}
				}
			});
			th.start();
		}

	}

}
