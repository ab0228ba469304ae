/*
 * Controller of the logged-in main window. It keeps a stack of ViewLogged screens inside the
 * content StackPane: the top one is shown, and the others stay in the pane hidden and pushed down,
 * or are removed when closed. It also manages per-screen action buttons, key shortcuts, an
 * auto-hiding navigation bar and a process bar with an undo window. Start-up runs as a chain:
 * setRoot starts LoadSalao, which checks expiry and then runs LoadLogin, whose success calls init
 * and toLogged. Each static entry point does nothing unless Main.isLogged() is true, and otherwise
 * forwards to the instance Main holds in its logged field.
 */
package br.com.calveno.v3.desktop.view.main;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2ControlAlt;
import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Utils;
import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.bin.files.BHAmazonFile;
import br.com.calveno.v3.bin.files.LocalFile;
import br.com.calveno.v3.desktop.modelo.ObjectKeyUpload;
import br.com.calveno.v3.desktop.modelo.SalaoAuth;
import br.com.calveno.v3.desktop.modelo.SalaoPerfil;
import br.com.calveno.v3.desktop.modelo.Usuario;
import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTokenTO;
import br.com.calveno.v3.desktop.obj.SalaoObjectUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.Preferences;
import br.com.calveno.v3.desktop.utils.PreferencesConfigSistema;
import br.com.calveno.v3.desktop.utils.PreferencesInternalControl;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.modulos.ModulosAll;
import br.com.calveno.v3.desktop.view.utils.OpenCreateTicket;
import br.com.calveno.v3.desktop.view.utils.Toast;
import br.com.calveno.v3.desktop.view.validate.InfoPopupFactory;
import br.com.calveno.v3.sync.SyncUtils;

import com.amazonaws.AmazonClientException;
import com.amazonaws.services.s3.transfer.Transfer;
import com.amazonaws.services.s3.transfer.Upload;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

import javafx.animation.TranslateTransition;
import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.geometry.Rectangle2D;
import javafx.scene.CacheHint;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.util.Duration;

public class MainLogged {

	/**
	 * Handlers are registered through this adapter under string keys, so a whole group can be
	 * released by key, as with dispose("keyshortcut") and the disposeTemp calls in fechar.
	 */
	private WeakAdapter weak = new WeakAdapter();
	@FXML private StackPane content;
	@FXML private HBox navigation;
	@FXML private VBox action;
	@FXML private Label txtRelogio;
	
	private StackPane root;
	/**
	 * Navigation history of screens, with the visible one on top. The closing methods never pop a
	 * view whose group is "root.node", so that view acts as the bottom of the stack.
	 */
	private Stack<ViewLogged> stack = new Stack<ViewLogged>();
	private CabecalhoThreadFactory threads = new CabecalhoThreadFactory();
	/**
	 * Holds one entry per view class for views opened in their own window. setModuloView uses it
	 * to bring that window forward instead of pushing a second copy.
	 */
	private HashMap<Class, Stage> stagesExtends = new HashMap<>();

	/**
	 * Holds the expiry screen's root once the licence is found expired. show makes it visible when
	 * the stack empties, and pushing a view hides it again.
	 */
	private Parent viewBlock;
	/**
	 * Raw handlers currently added for KEY_RELEASED, compared by identity so the same handler is
	 * not registered twice.
	 */
	private ArrayList<EventHandler<KeyEvent>> currentKeyShortcut = new ArrayList<>();
	private TranslateTransition animationCloseAction = null;
	private Timer timerCloseAction = null;
	/**
	 * Set in LoadLogin.succeeded to twice the primary screen's visual height. Hidden nodes are
	 * shifted down by this much, so before login it is 0 and they only become invisible.
	 */
	private double contentHeight;

	public static void addStageExtend(ViewLogged view) {
		if (Main.isLogged()) {
			Main main = Main.getMain();
			main.logged.addStageExtendView(view);
		}
	}
	
	/**
	 * A single-instance view may still sit hidden in content. Its root is taken out and its hidden
	 * state undone (visible, no translation, no cache) so it renders normally in its own stage.
	 * Because the map is keyed by class, a later view of the same class replaces the entry.
	 */
	private void addStageExtendView(ViewLogged view) {
		if (view.isSingleInstance() && content.getChildren().contains(view.getRoot())) {
			content.getChildren().remove(view.getRoot());
			exibeNodeSingleInstance(view.getRoot());
		}
		stagesExtends.put(view.getClass(), view.getStage());
	}

	public static void removeStageExtend(ViewLogged view) {
		if (Main.isLogged()) {
			Main main = Main.getMain();
			main.logged.removeStageExtendView(view);
		}
	}
	
	private void removeStageExtendView(ViewLogged view) {
		stagesExtends.remove(view.getClass());
	}
	
	public static boolean setModulo(String grupo, ViewLogged view) {
		if (Main.isLogged()) {
			Main main = Main.getMain();
			return main.logged.setModuloView(grupo, view);
		}
		return false;
	}

	private long lastChange;
	private Timer timerFecharSessao;
	
	/**
	 * Returns false and only raises the window when this view class already has a showing extended
	 * stage. An entry whose stage has been closed is dropped and the view is pushed normally.
	 * Otherwise the current top is paused before the new view is pushed and shown.
	 */
	private boolean setModuloView(String grupo, ViewLogged panel) {
		if (stagesExtends.containsKey(panel.getClass())) {
			Stage stage = stagesExtends.get(panel.getClass());
			if (stage.isShowing()) {
				stage.toFront();
				return false;
			} else {
				removeStageExtendView(panel);
			}
		}
		if (!stack.empty()) {
			ViewLogged current = stack.peek();
			if (current != null) {
				current.pause();
			}
		}
		stack.push(panel);
		changeContent(panel);
		if (viewBlock != null) {
			viewBlock.setVisible(false);
		}
		return true;
	}
	
	public static void addNodeInTree(ViewLogged panel) {
		if (Main.isLogged()) {
			Main main = Main.getMain();
			main.logged.addNodeInTreeView(panel);
		}
	}

	/**
	 * Preloads a view: its root is inserted at index 0, behind the other StackPane children, and
	 * kept hidden until changeContent shows it.
	 */
	private void addNodeInTreeView(ViewLogged panel) {
		Node node = panel.getRoot();
		if (node != null) {
			if ( ! content.getChildren().contains(panel.getRoot())) {
				content.getChildren().add(0, panel.getRoot());
			}
			escondeNodeSingleInstance(node);
		}
	}
	
	/**
	 * Hidden nodes are cached with the SPEED hint and moved contentHeight down, so they stay
	 * off-screen even if something makes them visible.
	 */
	private void escondeNodeSingleInstance(Node node) {
		node.setCache(true);
		node.setCacheHint(CacheHint.SPEED);
		node.setVisible(false);
		node.setTranslateY(contentHeight);
	}
	
	private void exibeNodeSingleInstance(Node node) {
		node.setCache(false);
		node.setCacheHint(CacheHint.QUALITY);
		node.setVisible(true);
		node.setTranslateY(0);
	}

	public static void closeCurrentNode() {
		if (Main.isLogged()) {
			Main main = Main.getMain();
			main.logged.closeCurrentNodeView();
		}
	}
	
	/**
	 * Single-instance views are only paused and their root stays in content for reuse; other views
	 * get onClosed and their root is removed. After the pop, show displays the new top or the
	 * block screen.
	 */
	private void closeCurrentNodeView() {
		if ( ! stack.isEmpty()) {
			ViewLogged current = stack.peek();
			if ( ! "root.node".equals(current.getGrupo())) {
				if ( ! current.isSingleInstance()) {
					current.onClosed();
					content.getChildren().remove(current.getRoot());
				} else {
					current.pause();
				}
				stack.pop();
				show();
			}
		}
	}

	private ViewLogged getCurrentNodeView() {
		if ( ! stack.isEmpty()) {
			return stack.peek();
		}
		return null;
	}

	public static void closeNode(String grupo, ViewLogged panel) {
		if (Main.isLogged()) {
			Main main = Main.getMain();
			main.logged.closeNodeView(grupo, panel);
		}
	}
	
	/**
	 * Expects a non-empty stack, since peek is called directly. When the panel is not on top it is
	 * only dropped from the stack, with no onClosed call and its root left in content.
	 */
	private void closeNodeView(String grupo, ViewLogged panel) {
		if ("root.node".equals(grupo)) {
			return;
		}
		if (stack.peek() == panel) {
			closeCurrentNodeView();
		} else {
			stack.removeElement(panel);
		}
	}
	
	/**
	 * With an empty stack, only the block screen (if any) is made visible and the content is left
	 * unchanged.
	 */
	private void show() {
		if (stack == null || stack.isEmpty()) {
			if (viewBlock != null) {
				viewBlock.setVisible(true);
			}
		} else {
			ViewLogged nodeBack = stack.peek();
			changeContent(nodeBack);
			if (viewBlock != null) {
				viewBlock.setVisible(false);
			}
		}
	}

	public static void closeModulo(String grupo) {
		if (Main.isLogged()) {
			Main main = Main.getMain();
			main.logged.closeModuloView(grupo);
		}
	}
	
	/**
	 * The group argument is not used; the method always closes the top view.
	 */
	public void closeModuloView(String grupo) {
		closeCurrentNodeView();
	}
	
	/**
	 * Rebuilds the chrome for the view in a fixed order: title bar, action bar, key shortcuts,
	 * pending process, then the content itself. onShow runs last, after the view is visible and
	 * the others are hidden.
	 */
	private void changeContent(ViewLogged view) {
		Cabecalho cab = Main.getCabecalho();
		MainLoggedTitleBar viewTitle = null;
		if (cab != null) {
			cab.clearTitleBar();
			if (view instanceof MainLoggedTitleBar) {
				viewTitle = (MainLoggedTitleBar)view;
				cab.setTitleBar(viewTitle.getTitleBar());
			}
		}
		action.getChildren().clear();
		if (view instanceof MainLoggedAction) {
			MainLoggedAction viewactions = (MainLoggedAction)view;
			changeAction(viewactions, true);
		} else {
			action.setVisible(false);
		}
		if (view instanceof MainLoggedKeyShortcut) {
			// Passing clear=true drops the previous screen's shortcuts, including when the new
			// view has none.
			changeKeyShortcutAdd(true, (MainLoggedKeyShortcut)view);
		} else {
			changeKeyShortcutAdd(true, null);
		}
		// A process still inside its undo window is started at once when the screen changes, and
		// the process bar is closed, so the undo is no longer offered.
		if (currentProcess != null && ! currentProcess.isCancelado()) {
			if (processTimer != null) {
				processTimer.cancel();
				processTimer = null;
			}
			Thread th = new Thread(currentProcess.getThread());
			th.start();
			currentProcess = null;
			processBarFechar();
		}
		// A root already in content, such as a single-instance or preloaded view, is only
		// unhidden; a new root is appended on top.
		int indice = content.getChildren().indexOf(view.getRoot());
		if (indice >= 0) {
			exibeNodeSingleInstance(view.getRoot());
		} else {
			content.getChildren().add(view.getRoot());
		}
		for (Node node : content.getChildren()) {
			if (node != view.getRoot()) {
				escondeNodeSingleInstance(node);
			}
		}
		InfoPopupFactory.closePopups();
		view.onShow();
	}

	public static void setKeyShortcust(MainLoggedKeyShortcut keyShortcut) {
		if (Main.isLogged()) {
			Main main = Main.getMain();
			main.logged.changeKeyShortcutAdd(true, keyShortcut);
		}
	}
	
	public static void addKeyShortcut(MainLoggedKeyShortcut keyShortcut) {
		if (Main.isLogged()) {
			Main main = Main.getMain();
			main.logged.changeKeyShortcutAdd(false, keyShortcut);
		}
	}

	public static void removeKeyShortcut(MainLoggedKeyShortcut keyShortcut) {
		if (Main.isLogged()) {
			Main main = Main.getMain();
			main.logged.changeKeyShortcutRemove(keyShortcut);
		}
	}

	/**
	 * With clear=true, every registered handler is taken off the scene and the "keyshortcut" group
	 * is disposed before adding. The duplicate check compares onKeyShortcut() results by identity,
	 * so it works only if the view returns the same handler instance each time.
	 */
	private void changeKeyShortcutAdd(boolean clear, MainLoggedKeyShortcut keyShortcut) {
		if (clear && ! currentKeyShortcut.isEmpty()) {
			for (EventHandler<KeyEvent> event : currentKeyShortcut) {
				Main.getStage().getScene().removeEventHandler(KeyEvent.KEY_RELEASED, event);
			}
			weak.dispose("keyshortcut");
			currentKeyShortcut.clear();
		}
		if (keyShortcut != null) {
			boolean jaAdd = false;
			for (EventHandler<KeyEvent> event : currentKeyShortcut) {
				if (event == keyShortcut.onKeyShortcut()) {
					jaAdd = true;
					break;
				}
			}
			if ( ! jaAdd) {
				currentKeyShortcut.add(keyShortcut.onKeyShortcut());
				Main.getStage().getScene().addEventHandler(KeyEvent.KEY_RELEASED, 
						weak.addEventHandler("keyshortcut", keyShortcut.onKeyShortcut()));
			}
		}
	}

	/**
	 * Does nothing unless this handler is currently in the list; otherwise it takes it off the
	 * list, the scene and the adapter group.
	 */
	private void changeKeyShortcutRemove(MainLoggedKeyShortcut keyShortcut) {
		if (keyShortcut != null) {
			boolean jaAdd = false;
			for (EventHandler<KeyEvent> event : currentKeyShortcut) {
				if (event == keyShortcut.onKeyShortcut()) {
					jaAdd = true;
					break;
				}
			}
			if (jaAdd) {
				currentKeyShortcut.remove(keyShortcut.onKeyShortcut());
				Main.getStage().getScene().removeEventHandler(KeyEvent.KEY_RELEASED, keyShortcut.onKeyShortcut());
				weak.remove("keyshortcut", keyShortcut.onKeyShortcut());
			}
		}
	}

	public static void setAction(MainLoggedAction viewactions, boolean showAutomatic) {
		if (Main.isLogged()) {
			Main main = Main.getMain();
			main.logged.changeAction(viewactions, showAutomatic);
		}
	}
	
	/**
	 * A null argument or null action list leaves the bar hidden or empty. actionHandle means the
	 * bar is out, and actionShowAuto means it was pushed out here rather than by the mouse, which
	 * keeps showHideNavigation from hiding it. With showAutomatic, the bar slides in and hides
	 * itself after 1500 ms.
	 */
	public void changeAction(MainLoggedAction viewactions, boolean showAutomatic) {
		action.getChildren().clear();
		if (viewactions == null) {
			action.setVisible(false);
			return;
		}
		ArrayList<Node> actions = viewactions.getActions();
		if (actions != null) {
			for (Node nodeAction : actions) {
				action.getChildren().add(nodeAction);
			}
			action.setVisible(true);
			if (showAutomatic) {
				// The bar is not out yet, so it is shown. When loadEfeitosGraficos() is true it
				// jumps into place and a Timer hides it; otherwise it animates in for 500 ms and
				// then animates out after a 1500 ms delay.
				if ( ! actionHandle) {
					actionShowAuto = true;
					action.setCacheHint(CacheHint.SPEED);
					if (PreferencesConfigSistema.loadEfeitosGraficos()) {
						action.setTranslateX(0);
						actionHandle = true;
						agendarFecharAction();
					} else {
						TranslateTransition animation = new TranslateTransition(Duration.millis(500), action);
						animation.setToX(0);
						EventHandler<ActionEvent> onFinished = new EventHandler<ActionEvent>() {
							@Override
							public void handle(ActionEvent t) {
								actionHandle = true;
								// The close transition moves the bar back by its prefWidth, off
								// the right edge, and on finishing resets the flags so the mouse
								// logic takes over again.
								animationCloseAction = new TranslateTransition(Duration.millis(500), action);
								animationCloseAction.setToX(action.getPrefWidth());
								animationCloseAction.setDelay(Duration.millis(1500));
								EventHandler<ActionEvent> onFinishedClose = new EventHandler<ActionEvent>() {
									@Override
									public void handle(ActionEvent t) {
										action.setCacheHint(CacheHint.QUALITY);
										actionHandle = false;
										actionShowAuto = false;
									}
								};
								animationCloseAction.setOnFinished(weak.addEventHandlerTemp("esconderactionbar", onFinishedClose));
								animationCloseAction.play();
							}
						};
						animation.setOnFinished(weak.addEventHandlerTemp("exibiractionbar", onFinished));
						animation.play();
					}
				} else {
					// The bar is already out, so any pending close animation or timer is cancelled
					// and the hide countdown starts again.
					if (animationCloseAction != null) {
						animationCloseAction.stop();
						animationCloseAction = null;
					}
					if (timerCloseAction != null) {
						timerCloseAction.cancel();
						timerCloseAction = null;
					}
					action.setCacheHint(CacheHint.SPEED);
					if (PreferencesConfigSistema.loadEfeitosGraficos()) {
						agendarFecharAction();
					} else {
						animationCloseAction = new TranslateTransition(Duration.millis(500), action);
						animationCloseAction.setToX(action.getPrefWidth());
						animationCloseAction.setDelay(Duration.millis(1500));
						EventHandler<ActionEvent> onFinishedClose = new EventHandler<ActionEvent>() {
							@Override
							public void handle(ActionEvent t) {
								action.setCacheHint(CacheHint.QUALITY);
								actionHandle = false;
								actionShowAuto = false;
							}
						};
						animationCloseAction.setOnFinished(weak.addEventHandlerTemp("esconderactionbar2", onFinishedClose));
						animationCloseAction.play();
					}
				}
			}
		}		
	}
	
	/** Hides the action bar at once after 1500 ms, on the FX thread. */
	private void agendarFecharAction() {
		// A new Timer is created on each call. The re-show branch of changeAction cancels the
		// previous one first, so an older countdown does not hide the bar early.
		timerCloseAction = new Timer();
		timerCloseAction.schedule(new TimerTask() {
			@Override
			public void run() {
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						action.setTranslateX(action.getPrefWidth());
						actionHandle = false;
						actionShowAuto = false;
					}
				});
			}
		}, 1500);
	}
	
	// ----------------------------------------------------
	// 						Tela
	// ----------------------------------------------------

	private void init() {
		// The mouse and key filters catch every event on the scene, so any input resets lastChange
		// for the idle session timeout.
		ModulosAll modulos = new ModulosAll();
		modulos.show();
		Main.getStage().getScene().addEventFilter(MouseEvent.ANY, weak.addEventHandlerTemp("mousestage", eventMouseStage));
		Main.getStage().getScene().addEventFilter(KeyEvent.ANY, weak.addEventHandlerTemp("keystage", eventKeyStage));
		timerRelogio = new Timer();
		// The clock label updates at once and then every 60 s. The text is set through
		// Platform.runLater because TimerTask runs off the FX thread.
		timerRelogio.schedule(new TimerTask() {
			@Override
			public void run() {
				final Date dataHora = new Date();
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						txtRelogio.setText(DataHoraUtils.dateToString(dataHora, "EE,dd/MM/yyyy - HH:mm"));
					}
				});
			}
		}, 0, 60 * 1000);
		timerObjectKeyUpload = new Timer();
		// Runs on the Timer thread: first after 1200 s (20 min), then every 1800 s (30 min). A key
		// is marked uploaded only when the returned Upload reports Completed; otherwise, or on an
		// exception, it stays listed for the next run.
		timerObjectKeyUpload.schedule(new TimerTask() {
			@Override
			public void run() {
				ObjectKeyUpload dao = new ObjectKeyUpload();
				ArrayList<String> lista = dao.getToUplad(); 
				for (String objectKey : lista) {
					File file = LocalFile.arquivo(objectKey);
					try {
						Upload up = BHAmazonFile.upload(objectKey, file);
						if (Transfer.TransferState.Completed.equals(up.getState())) {
							dao.upload(objectKey);
						}
					} catch (AmazonClientException | InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}, 1200 * 1000, 1800 * 1000);
		// With a fixed navigation bar, the content gets a 60 px bottom margin so the bar does not
		// cover it.
		if (PreferencesConfigSistema.loadBarraNavegFixa()) {
			navigationFixed = true;
			navigation.setTranslateY(0);
			GridPane.setMargin(content, new Insets(0,0,60,0));
		}
		if (PreferencesConfigSistema.loadFecharSessao()) {
			setTimerFecharSessao(true, PreferencesConfigSistema.loadFecharSessaoTempo());
		}
	}

	/**
	 * Resets lastChange so earlier idle time does not count, then checks every second on a new
	 * Timer. For example, fecharSessaoTempo=300 closes the session through Main.fecharLogged once
	 * more than 300000 ms pass without mouse or key input. A value of 0 or less never closes,
	 * although the timer keeps running.
	 */
	public void setTimerFecharSessao(boolean fechar, final long fecharSessaoTempo) {
		if (fechar) {
			if (timerFecharSessao != null) {
				timerFecharSessao.cancel();
				timerFecharSessao.purge();
			}
			lastChange = System.currentTimeMillis();
			timerFecharSessao = new Timer();
			timerFecharSessao.schedule(new TimerTask() {
				@Override
				public void run() {
					if (fecharSessaoTempo > 0 && (System.currentTimeMillis() - lastChange) > fecharSessaoTempo * 1000) {
						Platform.runLater(new Runnable() {
							@Override
							public void run() {
								Main.fecharLogged();
							}
						});
					}
				}
			}, new Date(), 1000);
		} else {
			if (timerFecharSessao != null) {
				timerFecharSessao.cancel();
				timerFecharSessao.purge();
			}
		}
	}

	public Node getRoot() {
		return root;
	}

	/**
	 * Must run on the FX thread after FXML injection, because it uses action and the LoadSalao
	 * constructor adds the loading overlay to root before the worker thread starts.
	 */
	public void setRoot(StackPane root) {
		this.root = root;
		action.setOnMouseEntered(weak.addEventHandlerTemp("mouseenteredroot", new EventHandler<MouseEvent>() {
			public void handle(MouseEvent event) {
				action.setCacheHint(CacheHint.QUALITY);
				if (animationCloseAction != null) {
					animationCloseAction.stop();
					animationCloseAction = null;
					actionHandle = true;
					actionShowAuto = false;
				}
			}
		}));
		action.setCache(true);
		action.setCacheHint(CacheHint.QUALITY);
		LoadSalao taskLoadSalao = new LoadSalao();
		Thread thLoadSalao = new Thread(taskLoadSalao);
		thLoadSalao.start();
		threads.initSymInitialLoad();
	}

	/**
	 * Fetches the salon profile off the FX thread. Whether it succeeds, fails or is cancelled,
	 * nextStep continues, and only a non-null result is saved.
	 */
	class LoadSalao extends Task<SalaoTO> {
		
		public LoadSalao() {
			viewLoading = new MainLoggedLoading();
			root.getChildren().add(viewLoading.getRoot());
		}
		
		@Override
		protected SalaoTO call() throws Exception {
			SalaoPerfil dao = new SalaoPerfil();
			return dao.getSalao();
		}
		@Override
		protected void succeeded() {
			super.succeeded();
			SalaoTO salao = getValue();
			if (salao != null) {
				Preferences.savePrivado(salao);
			}
			nextStep();
		}
		@Override
		protected void failed() {
			super.failed();
			nextStep();
		}
		@Override
		protected void cancelled() {
			super.cancelled();
			nextStep();
		}
		
		/**
		 * An expired licence swaps the loading overlay for the expiry screen and records it as
		 * viewBlock; login continues only after onRenovado, which puts a new loading overlay back
		 * first.
		 */
		private void nextStep() {
			Date expiracao = Preferences.loadExpiracao();
			if (DataHoraUtils.isVencido(expiracao)) {
				root.getChildren().remove(viewLoading.getRoot());
				viewExpirado = new MainLoggedExpirado();
				viewExpirado.setAction(new MainLoggedExpirado.OnAction() {
					@Override
					public void onRenovado() {
						viewLoading = new MainLoggedLoading();
						root.getChildren().add(viewLoading.getRoot());
						goToLoadLogin();
					}
				});
				viewBlock = viewExpirado.getRoot();
				root.getChildren().add(viewExpirado.getRoot());
			} else {
				goToLoadLogin();
			}
		}
		
		private void goToLoadLogin() {
			LoadLogin task = new LoadLogin();
			Thread th = new Thread(task);
			th.start();
		}
	}

	/**
	 * Resolves the logged user: the one already held by Main if present, local authentication with
	 * the stored token once tables are synced and the initial load is complete, or a remote lookup
	 * otherwise. A remote ErrorDAOException yields null, which sends the user back to Main.toIn.
	 */
	class LoadLogin extends Task<SalaoUsuarioTO> {
		
		@Override
		protected SalaoUsuarioTO call() throws Exception {
			SalaoUsuarioTokenTO tokenLocal = Preferences.loadToken();
			if (SalaoObjectUtils.hasSalaoUsuario(Main.getMain().getUsuario())) {
				return Main.getMain().getUsuario();
			}
			if (CalveNoH2Utils.isTablesSync() && SyncUtils.isInitialLoadComplete()) {
				Usuario dao = new Usuario();
				return dao.autenticar(tokenLocal);
			} else {
				try {
					SalaoAuth dao = new SalaoAuth();
					return dao.getUsuario();
				} catch (ErrorDAOException e) {
					e.printStackTrace();
				}
				return null;
			}
		}
		@Override
		protected void succeeded() {
			super.succeeded();
			SalaoUsuarioTO usuario = getValue();
			if ( ! SalaoObjectUtils.hasSalaoUsuario(usuario)) {
				Main.toIn();
			} else {
				// contentHeight is set before the single-instance views are created, so views
				// hidden from then on are moved fully below the screen.
				Screen screen = Screen.getPrimary();
				Rectangle2D bounds = screen.getVisualBounds();
				contentHeight = bounds.getHeight() * 2;
				if (CalveNoH2Utils.isTablesSync()) {
					MainLoggedViewFactory.newSingleInstaces();
				}

				root.getChildren().remove(viewLoading.getRoot());
				// The user must be set in Main before init, which opens the modules, and before
				// onAction and toLogged run.
				Main.setUsuario(usuario, usuario.getPermissoes());
				init();
				if (onAction != null) {
					onAction.onLogged(usuario);
				}
				toLogged();
			}
		}
		@Override
		protected void failed() {
			super.failed();
			Main.toIn();
		}
	}
	
	/**
	 * Covers the window with the initial-load screen and disables the header. Sync runs on its own
	 * thread, while VerificaTablesSync checks every 10 s and removes the overlay once tables are
	 * synced.
	 */
	private void toLogged() {
		viewInitialLoad = new MainLoggedInitialLoad();
		root.getChildren().add(viewInitialLoad.getRoot());
		viewInitialLoad.init();
		Main.disableCab();
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				SyncUtils.start();
			}
		});
		th.start();
		timerVerificaTableSync = new Timer();
		timerVerificaTableSync.scheduleAtFixedRate(new VerificaTablesSync(), 0, 10 * 1000);
		if ( ! SyncUtils.isInitialLoadComplete()) {
			Toast.make(Res.getString("sync_initial_load_info"), 15L).show();
		}
	}
	
	class VerificaTablesSync extends TimerTask {
		
		@Override
		public void run() {
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					// Until the tables are synced the overlay stays and the timer keeps firing.
					// Pending changes are applied from the stored id; for example, stored 5 with
					// lastAlt() 8 calls doAlt(5).
					if (CalveNoH2Utils.isTablesSync()) {
						if (SyncUtils.isInitialLoadComplete()) {
							int myLastId = PreferencesInternalControl.loadLastAlt();
							if (myLastId < CalveNoH2ControlAlt.lastAlt()) {
								CalveNoH2ControlAlt.doAlt(PreferencesInternalControl.loadLastAlt());
							}
						}
						root.getChildren().remove(viewInitialLoad.getRoot());
						Main.enableCab();
						if (timerVerificaTableSync != null) {
							timerVerificaTableSync.cancel();
							timerVerificaTableSync = null;
						}
					}
				}
			});
		}
	}
	
	@FXML
	protected void goBack(ActionEvent event) {
		closeCurrentNodeView();
	}
	
	@FXML
	protected void goHome(ActionEvent event) {
		goHome();
	}
	
	/**
	 * Pops views one at a time and recurses until the top has group "root.node", so it relies on
	 * such a view being in the stack. Unlike closeCurrentNodeView it also calls dispose, and only
	 * the final step calls show, so the views in between are never displayed.
	 */
	public void goHome() {
		ViewLogged current = stack.peek();
		if ( ! "root.node".equals(current.getGrupo())) {
			if ( ! current.isSingleInstance()) {
				current.onClosed();
				content.getChildren().remove(current.getRoot());
				current.dispose();
				current = null;
			} else {
				current.pause();
			}
			stack.pop();
			goHome();
		} else {
			show();
		}
	}
	
	/**
	 * Runs only when something sits above the bottom view. The view is closed first and then
	 * opened in its own window. A single-instance root left in content is removed by
	 * addStageExtendView when the view registers its stage.
	 */
	public void extend() {
		if (stack.size() > 1) {
			ViewLogged viewCurrent = getCurrentNodeView();
			closeCurrentNode();
			viewCurrent.showInExtend();
		}
	}
	
	private boolean navigationFixed;
	/**
	 * True while the non-fixed navigation bar is shown by hovering near the bottom edge.
	 */
	private boolean navigationHandle;
	private boolean actionHandle;
	private boolean actionShowAuto;
	
	public void setNavigationFixed(boolean value) {
		navigationFixed = value;
		if (value) {
			navigation.setTranslateY(0);
			GridPane.setMargin(content, new Insets(0,0,60,0));
		} else {
			navigation.setTranslateY(navigation.getPrefHeight());
			GridPane.setMargin(content, new Insets(0,0,0,0));
		}
	}

	/**
	 * Hysteresis keeps the bars from flickering. With a scene height of 800 and a prefHeight of
	 * 60, the navigation bar shows when y > 798 and hides when y ≤ 740. With a width of 1200 and
	 * an action prefWidth of 200, the action bar shows when x > 1180 and hides when x ≤ 990,
	 * unless it was shown automatically.
	 */
	private void showHideNavigation(MouseEvent event) {
		if ( ! navigationFixed) {
			double sceneHeight = root.getScene().getHeight(); 
			if ((sceneHeight - event.getSceneY()) < 2 && ! navigationHandle) {
				if (PreferencesConfigSistema.loadEfeitosGraficos()) {
					navigation.setTranslateY(0);
				} else {
					TranslateTransition animation = new TranslateTransition(Duration.millis(500), navigation);
					animation.setToY(0);
					animation.play();
				}
				navigationHandle = true;
			} else if ((sceneHeight - event.getSceneY()) >= navigation.getPrefHeight() && navigationHandle) {
				if (PreferencesConfigSistema.loadEfeitosGraficos()) {
					navigation.setTranslateY(navigation.getPrefHeight());
				} else {
					TranslateTransition animation = new TranslateTransition(Duration.millis(500), navigation);
					animation.setToY(navigation.getPrefHeight());
					animation.play();
				}
				navigationHandle = false;
			}
		}
		double sceneWidth = root.getScene().getWidth(); 
		if ((sceneWidth - event.getSceneX()) < 20 && ! actionHandle) {
			if (PreferencesConfigSistema.loadEfeitosGraficos()) {
				action.setTranslateX(0);
			} else {
				action.setCacheHint(CacheHint.SPEED);
				TranslateTransition animation = new TranslateTransition(Duration.millis(500), action);
				animation.setOnFinished(weak.addEventHandlerTemp("exibiractionbarauto", e -> action.setCacheHint(CacheHint.QUALITY)));
				animation.setToX(0);
				animation.play();
			}
			actionHandle = true;
		} else if ((sceneWidth - event.getSceneX()) >= (action.getPrefWidth() + 10) && actionHandle && ! actionShowAuto) {
			if (PreferencesConfigSistema.loadEfeitosGraficos()) {
				action.setTranslateX(action.getPrefWidth());
			} else {
				action.setCacheHint(CacheHint.SPEED);
				TranslateTransition animation = new TranslateTransition(Duration.millis(500), action);
				animation.setOnFinished(weak.addEventHandlerTemp("esconderactionbarauto", e -> action.setCacheHint(CacheHint.QUALITY)));
				animation.setToX(action.getPrefWidth());
				animation.play();
			}
			actionHandle = false;
		}
	}

	/**
	 * Every mouse event resets the idle clock used by setTimerFecharSessao, even when the bar
	 * logic is skipped.
	 */
	private EventHandler<MouseEvent> eventMouseStage = new EventHandler<MouseEvent>() {
		@Override
		public void handle(MouseEvent event) {
			lastChange = System.currentTimeMillis();
			// After fechar() the page has left the scene, but this weak filter stays on it while
			// Main still holds this object.
			if (root.getScene() != null)
				showHideNavigation(event);
		}
	};
	
	private EventHandler<KeyEvent> eventKeyStage = new EventHandler<KeyEvent>() {
		@Override
		public void handle(KeyEvent event) {
			lastChange = System.currentTimeMillis();
		}
	};
	
	// ----------------------------------------------------
	// 						Alguns Controles
	// ----------------------------------------------------
	
	@FXML private HBox processBar;
	@FXML private Label processMensagem;

	private Timer timerRelogio;
	private Timer timerObjectKeyUpload;
	private MainLoggedLoading viewLoading;
	private MainLoggedExpirado viewExpirado;
	private MainLoggedInitialLoad viewInitialLoad;
	private Timer timerVerificaTableSync;

	/**
	 * The process waiting out its undo window; processTimer is non-null while that window is open.
	 */
	private MainLoggedProcess currentProcess;
	private boolean processVisivel = false;
	private Timer processTimer;
	
	private OnAction onAction;
	
	public static interface OnAction {
		public void onLogged(SalaoUsuarioTO usuario);
	}

	public MainLogged(){}
	
	public void setOnAction(OnAction onAction) {
		this.onAction = onAction;
	}
	
	public static void setProcess(MainLoggedProcess process) {
		if (Main.isLogged()) {
			Main main = Main.getMain();
			main.logged.setProcessView(process);
		}
	}
	
	/**
	 * Any earlier pending process that was not cancelled is started at once, and its timer is
	 * stopped. The new one waits 5 s with the bar offering undo, then its thread is started. The
	 * identity check below discards a stale timer whose process has already been replaced.
	 */
	private void setProcessView(MainLoggedProcess process) {
		if (currentProcess != null) {
			if (processTimer != null) {
				processTimer.cancel();
				processTimer = null;
			}
			if ( ! currentProcess.isCancelado()) {
				Thread th = new Thread(currentProcess.getThread());
				th.start();
			}
		}
		currentProcess = process;
		processMensagem.setText(process.getMensagem());
		processTimer = new Timer();
		processTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						if (currentProcess != process) {
							return;
						}
						if (currentProcess != null && ! currentProcess.isCancelado()) {
							Thread th = new Thread(currentProcess.getThread());
							th.start();
						}
						// Run once: neither a later screen change nor the next process starts it again.
						currentProcess = null;
						processTimer = null;
						processBarFechar();
					}
				});
			}
		}, 5 * 1000);
		if ( ! processVisivel) {
			processBarExibir();
		}
	}

	/**
	 * The process bar slides between 0 (shown) and minus its prefHeight (hidden above);
	 * processVisivel avoids replaying the show.
	 */
	private void processBarExibir() {
		if (PreferencesConfigSistema.loadEfeitosGraficos()) {
			processBar.setTranslateY(0);
		} else {
			TranslateTransition animation = new TranslateTransition(Duration.millis(500), processBar);
			animation.setToY(0);
			animation.play();
		}
		processVisivel = true;
	}

	private void processBarFechar() {
		if (PreferencesConfigSistema.loadEfeitosGraficos()) {
			processBar.setTranslateY(-processBar.getPrefHeight());
		} else {
			TranslateTransition animation = new TranslateTransition(Duration.millis(500), processBar);
			animation.setToY(-processBar.getPrefHeight());
			animation.play();
		}
		processVisivel = false;
	}

	/**
	 * Acts only while the undo window is open. The process is marked cancelled and stays as
	 * currentProcess, so changeContent and setProcessView skip starting it.
	 */
	@FXML
	protected void desfazerProcess(ActionEvent event) {
		if (processTimer != null) {
			currentProcess.setCancelado(true);
			if (currentProcess.getDesfazer() != null) {
				currentProcess.getDesfazer().onDesfazer();
			}
			processTimer.cancel();
			processTimer = null;
		}
		processBarFechar();
	}
	
	@FXML
	protected void fecharProcessBar(ActionEvent event) {
		processBarFechar();
	}
	
	/**
	 * Releases the scene-wide filters and stops the clock, upload and session timers when leaving
	 * the logged area.
	 */
	public void fechar() {
		weak.disposeTemp("mousestage");
		weak.disposeTemp("keystage");
		if (timerRelogio != null) {
			timerRelogio.cancel();
			timerRelogio.purge();
		}
		if (timerObjectKeyUpload != null) {
			timerObjectKeyUpload.cancel();
			timerObjectKeyUpload.purge();
		}
		if (timerFecharSessao != null) {
			timerFecharSessao.cancel();
			timerFecharSessao = null;
		}
		threads.doneAll();
	}
	
	@FXML
	protected void callSupport(ActionEvent event) {
		// The dialog is given its content first, then sized and centred, since the size depends on
		// the content.
		BubbleDialog dialog = new BubbleDialog();
		ResDialog.showDialogCustomPane(dialog, new OpenCreateTicket());
		dialog.configSize();
		dialog.centraliza();
	}
}
