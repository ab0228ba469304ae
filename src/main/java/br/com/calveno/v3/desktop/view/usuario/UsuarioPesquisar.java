/*
 * Shows a salon's users both as a grid of cards and as a side ListView, and opens a detail panel
 * for the chosen user. A BuscandoUsuarios task fetches the users off the FX thread. On success
 * both views are bound to one SortedList over the shared observableList. contentGrid stacks one of
 * three placeholders over the grid (progress, empty, reload), and setPlaceHolder switches between
 * them. Callbacks from the detail panel and the create dialog edit observableList in place, so
 * both views follow. onClosed cancels a running search and forwards to the detail panel.
 */
package br.com.calveno.v3.desktop.view.usuario;

import br.com.calveno.v3.desktop.modelo.Usuario;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.PreferencesConfigSistema;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.main.MainLogged;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.NoContentRecarregar;
import br.com.calveno.v3.desktop.view.utils.PanelNoContent;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;

import java.io.IOException;
import java.util.ArrayList;

import javafx.animation.TranslateTransition;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.CacheHint;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.util.Callback;
import javafx.util.Duration;

import org.controlsfx.control.GridCell;
import org.controlsfx.control.GridView;

public class UsuarioPesquisar {
	private WeakAdapter weak = new WeakAdapter();
	/**
	 * The empty-state, progress and retry nodes that setPlaceHolder swaps in and out of
	 * contentGrid.
	 */
	private Node noContent;
	private ProgressIndicator progress;
	private Node reload;
	@FXML
	private Button btnCadastrar;
	/**
	 * The single source for both views. It is replaced in place on each search, never reassigned.
	 */
	private ObservableList<SalaoUsuarioTO> observableList;
	private FilteredList<SalaoUsuarioTO> filteredData;
	private GridView<SalaoUsuarioTO> gridUsuarios;
	@FXML
	private StackPane panelGrid;
	@FXML
	private StackPane contentGrid;
	@FXML
	private HBox contentList;
	@FXML
	private StackPane panelList;
	@FXML
	private ListView<SalaoUsuarioTO> listUsuarios;
	@FXML
	private Button btnCadastrarInList;
	@FXML
	private StackPane contentDetalhe;
	private UsuarioDetalhe panelDetalhe;
	private Parent root;
	/**
	 * The most recent search. A new search marks the previous one so its results are ignored.
	 */
	private BuscandoUsuarios taskPesquisa;
	/**
	 * Counts failed searches. The first failure only shows the retry placeholder, and from the
	 * second on each failure is also reported through ExceptionView.
	 */
	private int errors;

	public UsuarioPesquisar() {
		try {
			FXMLLoader fxmlContent = BubbleFXMLLoader.getFxmlLoader("usuario/usuario_pesquisar.fxml");
			fxmlContent.setController(this);
			root = (Parent) fxmlContent.load();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// init uses the @FXML fields, so it has to run after load.
		init();
	}

	private void init() {
		panelDetalhe = new UsuarioDetalhe();
		panelDetalhe.setOnAction(new UsuarioDetalhe.OnAction() {

			@Override
			public void onUpdate(SalaoUsuarioTO usuario) {
				// Writes the updated object back at the same index so the grid and list cells
				// refresh. A user not found in the list is ignored.
				int indice = observableList.indexOf(usuario);
				if (indice >= 0) {
					observableList.set(indice, usuario);
				}
			}

			@Override
			public void onDelete(SalaoUsuarioTO usuario) {
				// Removing the last user brings back the empty placeholder and slides the grid
				// back into view.
				observableList.remove(usuario);
				if (observableList.isEmpty()) {
					setPlaceHolder(noContent);
					visualizarGrade();
				}
			}
		});
		// Index 0 puts the detail root at the bottom of the StackPane, which draws later children
		// on top.
		contentDetalhe.getChildren().add(0, panelDetalhe.getRoot());
		// QUALITY is the resting hint. goTo and visualizarGrade switch to SPEED while sliding and
		// restore QUALITY when the slide ends.
		contentGrid.setCache(true);
		contentGrid.setCacheHint(CacheHint.QUALITY);
		gridUsuarios = new GridView<>();
		gridUsuarios.setCellWidth(200);
		gridUsuarios.setCellHeight(200);
		gridUsuarios.setVerticalCellSpacing(5);
		gridUsuarios.setHorizontalCellSpacing(5);
		gridUsuarios.getStylesheets().add(Res.getClasspathStyle("grid-cell-like-panel.css"));
		// The grid goes underneath the other children of panelGrid.
		panelGrid.getChildren().add(0, gridUsuarios);
		// Selecting a list row loads that user into the detail panel. A cleared selection passes
		// null.
		weak.addChangeListener(listUsuarios.getSelectionModel().selectedItemProperty(),
				new ChangeListener<SalaoUsuarioTO>() {
					@Override
					public void changed(ObservableValue<? extends SalaoUsuarioTO> observable,
							SalaoUsuarioTO oldValue, SalaoUsuarioTO newValue) {
						panelDetalhe.setData(newValue);
					}
				});
		// The list and the three placeholders must exist before loadBD, because the
		// BuscandoUsuarios constructor already calls setPlaceHolder(progress).
		observableList = FXCollections.observableArrayList();
		noContent = new PanelNoContent(Res.getClasspathImage("no_content_usuario.png"),
				Res.getString("seus_usuarios_aparecerao_aqui"),
				Res.getString("seus_usuarios_aparecerao_aqui_dica")).getRoot();
		progress = ResGraphic.getProgressPesquisa();
		// The retry placeholder's button starts a fresh search.
		reload = new NoContentRecarregar() {
			@Override
			protected void reload(ActionEvent event) {
				super.reload(event);
				loadBD();
			}
		}.getRoot();
		loadBD();
	}

	private void loadBD() {
		// The flag makes the old task's succeeded and failed return early, so only the newest
		// search updates the screen.
		if (taskPesquisa != null) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
		taskPesquisa = new BuscandoUsuarios();
		Thread th = new Thread(taskPesquisa);
		th.start();
	}

	public void onPause() {
		panelDetalhe.onPause();
	}

	public void onClosed() {
		if (taskPesquisa != null && taskPesquisa.isRunning()) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
		panelDetalhe.onClosed();
	}

	// Shows the given placeholder (or none, when null) and removes the others
	private void setPlaceHolder(Node placeHolder) {
		if (placeHolder == noContent && !contentGrid.getChildren().contains(noContent)) {
			// Inserting at size - 1 keeps the last child of contentGrid on top. For example, with
			// two children the placeholder becomes the middle one.
			contentGrid.getChildren().add(contentGrid.getChildren().size() - 1, noContent);
		} else if (contentGrid.getChildren().contains(noContent)) {
			contentGrid.getChildren().remove(noContent);
		}
		if (placeHolder == progress && !contentGrid.getChildren().contains(progress)) {
			contentGrid.getChildren().add(contentGrid.getChildren().size() - 1, progress);
		} else if (placeHolder != progress && contentGrid.getChildren().contains(progress)) {
			contentGrid.getChildren().remove(progress);
		}
		if (placeHolder == reload && !contentGrid.getChildren().contains(reload)) {
			contentGrid.getChildren().add(contentGrid.getChildren().size() - 1, reload);
		} else if (contentGrid.getChildren().contains(reload)) {
			contentGrid.getChildren().remove(reload);
		}
	}

	/**
	 * Installs a factory that gives each grid cell its own card view.
	 */
	private void setItensGrid() {
		gridUsuarios.setCellFactory(new Callback<GridView<SalaoUsuarioTO>, GridCell<SalaoUsuarioTO>>() {
			@Override
			public GridCell<SalaoUsuarioTO> call(GridView<SalaoUsuarioTO> listView) {
				return new GridUsuarioFactory();
			}
		});
	}

	/**
	 * Selecting in the list also feeds the detail panel through the selection listener. Then the
	 * grid leaves to the left by its own width, so an 800-wide grid ends at translateX -800.
	 */
	private void goTo(SalaoUsuarioTO item) {
		listUsuarios.scrollTo(item);
		listUsuarios.getSelectionModel().select(item);
		// If the preference returns true, the grid is moved and hidden at once. Otherwise it
		// slides for 400 ms and is hidden and handed over to the detail panel in onFinished.
		if (PreferencesConfigSistema.loadEfeitosGraficos()) {
			contentGrid.setTranslateX(-contentGrid.getLayoutBounds().getWidth());
			contentGrid.setVisible(false);
			MainLogged.setAction(panelDetalhe, true);
		} else {
			contentGrid.setCacheHint(CacheHint.SPEED);
			TranslateTransition animation = new TranslateTransition(Duration.millis(400),
					contentGrid);
			animation.setToX(-contentGrid.getLayoutBounds().getWidth());
			EventHandler<ActionEvent> onFinished = new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent t) {
					contentGrid.setCacheHint(CacheHint.QUALITY);
					contentGrid.setVisible(false);
					MainLogged.setAction(panelDetalhe, true);
				}
			};
			animation.setOnFinished(weak.addEventHandlerTemp("goto", onFinished));
			animation.play();
		}
	}

	@FXML
	protected void cadastrar(ActionEvent event) {
		// Opens a dialog to create a user. Confirming clears any placeholder, adds the user, opens
		// its detail and closes the dialog.
		final BubbleDialog dialog = new BubbleDialog();
		UsuarioCadastrar viewCadastrar = new UsuarioCadastrar();
		viewCadastrar.setAction(new UsuarioCadastrar.OnAction() {

			@Override
			public void doConfirmar(SalaoUsuarioTO usuario) {
				setPlaceHolder(null);
				observableList.add(usuario);
				// Going from empty to one user installs the grid cell factory again.
				if (observableList.size() == 1) {
					setItensGrid();
				}
				goTo(usuario);
				dialog.close();
			}

			@Override
			public void doCancelar() {
				dialog.close();
			}
		});
		Scene scene = new Scene(viewCadastrar.getRoot());
		Res.addStylePatterns(scene);
		dialog.setScene(scene);
		dialog.show();
		dialog.centraliza();
	}

	@FXML
	protected void visualizarGrade(ActionEvent event) {
		visualizarGrade();
	}

	/**
	 * Does nothing when the grid is already visible. Otherwise it starts fully off to the left and
	 * returns to translateX 0, either at once or over 400 ms, then clears the detail action in
	 * MainLogged.
	 */
	private void visualizarGrade() {
		if (!contentGrid.isVisible()) {
			contentGrid.setTranslateX(-contentGrid.getLayoutBounds().getWidth());
			contentGrid.setVisible(true);
			if (PreferencesConfigSistema.loadEfeitosGraficos()) {
				contentGrid.setTranslateX(0);
				MainLogged.setAction(null, true);
			} else {
				contentGrid.setCacheHint(CacheHint.SPEED);
				TranslateTransition animation = new TranslateTransition(Duration.millis(400),
						contentGrid);
				animation.setToX(0);
				EventHandler<ActionEvent> onFinished = new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent t) {
						contentGrid.setCacheHint(CacheHint.QUALITY);
						MainLogged.setAction(null, true);
					}
				};
				animation.setOnFinished(weak.addEventHandlerTemp("visualizargrid",onFinished));
				animation.play();
			}
		}
	}

	public Parent getRoot() {
		return root;
	}

	/**
	 * Each cell builds one UsuarioPesquisarItem and reuses it for whatever user the cell shows.
	 * Its click handler is keyed "pesquisa", which every new search disposes.
	 */
	class GridUsuarioFactory extends GridCell<SalaoUsuarioTO> {
		UsuarioPesquisarItem view = new UsuarioPesquisarItem();
		public GridUsuarioFactory() {
			setOnMouseClicked(
					weak.addEventHandler("pesquisa", new EventHandler<MouseEvent>() {
						@Override
						public void handle(MouseEvent e) {
							goTo(getItem());
						}
					}));
		}

		@Override
		protected void updateItem(SalaoUsuarioTO item, boolean empty) {
			super.updateItem(item, empty);
			// Empty or null cells drop the graphic and text, so a recycled cell does not keep
			// showing the old user.
			if (item != null && !empty) {
				view.setData(item);
				setGraphic(view.getPageContent());
			} else {
				setGraphic(null);
				setText(null);
			}
		}
	}

	/**
	 * List counterpart of GridUsuarioFactory, with a compact row view and no click handler,
	 * because the ListView selection already drives the detail panel.
	 */
	class ListUsuarioFactory extends ListCell<SalaoUsuarioTO> {
		UsuarioPesquisarItemList view = new UsuarioPesquisarItemList();

		@Override
		protected void updateItem(SalaoUsuarioTO item, boolean empty) {
			super.updateItem(item, empty);
			if (item != null && !empty) {
				view.setData(item);
				setGraphic(view.getPageContent());
			} else {
				setGraphic(null);
				setText(null);
			}
		}
	}

	class BuscandoUsuarios extends Task<ArrayList<SalaoUsuarioTO>> {
		// Set when a newer search replaces this one, so its results are ignored
		public boolean cancel = false;

		/**
		 * The constructor runs on the calling FX thread, so the progress placeholder appears
		 * before the worker thread starts.
		 */
		public BuscandoUsuarios() {
			setPlaceHolder(progress);
			weak.dispose("pesquisa");
		}

		@Override
		protected ArrayList<SalaoUsuarioTO> call() throws Exception {
			Usuario dao = new Usuario();
			return dao.pesquisar();
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			if (cancel) {
				return;
			}
			ArrayList<SalaoUsuarioTO> result = getValue();
			// A null result leads to the retry placeholder. An empty result still binds the views
			// but shows the empty placeholder.
			if (result == null) {
				setPlaceHolder(reload);
			} else {
				if (result.isEmpty()) {
					setPlaceHolder(noContent);
				} else {
					setPlaceHolder(null);
				}
				// Refills the existing list, then wraps it in an accept-all filter and a
				// SortedList with no comparator, so the fetch order is kept. The grid and the list
				// share that one SortedList.
				observableList.clear();
				observableList.addAll(result);
				filteredData = new FilteredList<>(observableList, p -> true);
				SortedList<SalaoUsuarioTO> sortedData = new SortedList<>(filteredData);
				gridUsuarios.setItems(sortedData);
				setItensGrid();
				listUsuarios.setItems(sortedData);
				listUsuarios.setCellFactory(new Callback<ListView<SalaoUsuarioTO>, ListCell<SalaoUsuarioTO>>() {
					@Override
					public ListCell<SalaoUsuarioTO> call(ListView<SalaoUsuarioTO> listView) {
						return new ListUsuarioFactory();
					}
				});
			}
		}

		@Override
		protected void failed() {
			super.failed();
			if (cancel) {
				return;
			}
			errors++;
			if (errors > 1) {
				ExceptionView.relatar(getException(), UsuarioPesquisar.class.getName());
			}
			setPlaceHolder(reload);
		}
	}
}
