/*
 * Central controller for the desktop window. A single static Main instance holds the stage, the
 * header, the side panel and the pages stacked in the content StackPane, and its static methods
 * act on that instance. The window moves between three states: OUT, IN and LOGGED. show() reads
 * the stored salão and tokens to pick one of them. toOut, toIn and toLogged each load the matching
 * FXML page and controller, swap it into content with a slide or a fade, update the header and
 * rebuild the left panel. Main also keeps the logged user and that user's permission names for
 * allow and deny.
 */
package br.com.calveno.v3.desktop.view.main;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Utils;
import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTokenTO;
import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.obj.SalaoObjectUtils;
import br.com.calveno.v3.desktop.server.control.ConfigBubbleWS;
import br.com.calveno.v3.desktop.utils.Credentials;
import br.com.calveno.v3.desktop.utils.Preferences;
import br.com.calveno.v3.desktop.utils.PreferencesConfigSistema;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ParentUtils;
import br.com.calveno.v3.sync.SyncUtils;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ResourceBundle;

import javafx.animation.FadeTransition;
import javafx.animation.TranslateTransition;
import javafx.application.Application;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.CacheHint;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;
import javafx.util.Duration;

public class Main implements Initializable
{
	@FXML
	private StackPane panelDesfoque;
	@FXML
	private StackPane panelCabecalho;
	@FXML
	private StackPane content;
	@FXML
	private StackPane left;
	@FXML
	private StackPane leftContent;

	private static Main main;

	/**
	 * These state codes are kept in state. The value -1 means no page has been shown yet, and
	 * toOut uses that to skip its slide on the first display.
	 */
	public static final int OUT = 0;
	public static final int IN = 1;
	public static final int LOGGED = 2;
	private int state = -1;

	private Stage stage;
	private Application app;
	private Cabecalho cabecalho;
	public MainOut out;
	public MainIn in;
	public MainLogged logged;
	private SalaoUsuarioTO usuario;
	/**
	 * Each permission name is stored as both key and value, so the map works as a set and
	 * duplicate names collapse into one entry.
	 */
	private HashMap<String, String> usuarioPermissoes = new HashMap<String, String>();

	public static void setStage(Stage stage)
	{
		getMain().stage = stage;
		// When the window regains focus, the blur overlay that unfocus shows is hidden again.
		getMain().stage.focusedProperty().addListener((observable, oldValue, newValue) ->
		{
			if (newValue)
				focus();
		});
	}

	public static Stage getStage()
	{
		return getMain().stage;
	}

	public static void setApp(Application app)
	{
		getMain().app = app;
	}

	public static Application getApp()
	{
		return getMain().app;
	}

	public static void unfocus()
	{
		getMain().panelDesfoque.setVisible(true);
	}

	public static void focus()
	{
		getMain().panelDesfoque.setVisible(false);
	}

	public static void disableCab()
	{
		getMain().cabecalho.setDisable(true);
	}

	public static void enableCab()
	{
		getMain().cabecalho.setDisable(false);
	}

	public static Main getMain()
	{
		if (main == null)
			main = new Main();
		return main;
	}

	public static Cabecalho getCabecalho()
	{
		return getMain().cabecalho;
	}

	/**
	 * This reads the static field directly instead of going through getMain, so the instance must
	 * already exist. The same holds for isIn, isLogged, the transition methods, showLeft,
	 * hideNowLeft, close and fecharLogged.
	 */
	public static boolean isOut()
	{
		if (main.state == OUT)
			return true;
		return false;
	}

	public static boolean isIn()
	{
		if (main.state == IN)
			return true;
		return false;
	}

	public static boolean isLogged()
	{
		if (main.state == LOGGED)
			return true;
		return false;
	}

	public static void toOut()
	{
		// The previous state decides whether to animate. The new OUT page is added on top of
		// content, and it starts one content height above and moves down only when the window
		// comes from another state that was already shown.
		int stateBefore = main.state;
		main.state = OUT;
		try
		{
			FXMLLoader fxmlContentOut = BubbleFXMLLoader.getFxmlLoader("main/main_out.fxml");
			main.out = new MainOut();
			fxmlContentOut.setController(main.out);
			Parent pageContentOut = (Parent) fxmlContentOut.load();
			main.out.setRoot(pageContentOut);
			main.content.getChildren().add(pageContentOut);

			if (stateBefore != OUT && stateBefore >= 0)
			{
				pageContentOut.setTranslateY(-1 * main.content.getLayoutBounds().getHeight());
				pageContentOut.setCache(true);
				pageContentOut.setCacheHint(CacheHint.SPEED);
				// When loadEfeitosGraficos returns true, the page is placed at once and the IN
				// page is removed immediately. Otherwise a one-second slide runs, and the header
				// update and the removal wait until it ends. The cache hint is SPEED during the
				// move and QUALITY afterwards.
				if (PreferencesConfigSistema.loadEfeitosGraficos())
				{
					pageContentOut.setTranslateY(0);
					main.cabecalho.toOut();
					main.content.getChildren().remove(main.in.getRoot());
				}
				else
				{
					TranslateTransition animation = new TranslateTransition(Duration.seconds(1), pageContentOut);
					animation.setToY(0);
					final EventHandler<ActionEvent> onFinished = new EventHandler<ActionEvent>()
					{
						@Override
						public void handle(ActionEvent t)
						{
							pageContentOut.setCacheHint(CacheHint.QUALITY);
							main.cabecalho.toOut();
							main.content.getChildren().remove(main.in.getRoot());
						}
					};
					animation.setOnFinished(onFinished);
					animation.play();
				}
			}
			else
				main.cabecalho.toOut();
			// The side panel has no content in the OUT state.
			main.leftContent.getChildren().clear();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public static void toIn()
	{
		int stateBefore = main.state;
		main.state = IN;
		// Entering IN again does not reload the page; it only reopens the login dialog.
		if (stateBefore == IN)
		{
			MainIn.openLogin();
		}
		else
		{
			try
			{
				FXMLLoader fxmlContent = BubbleFXMLLoader.getFxmlLoader("main/main_in.fxml");
				main.in = new MainIn();
				fxmlContent.setController(main.in);
				Parent pageContent = (Parent) fxmlContent.load();
				// The new page goes to index 0, underneath the others. The old page sits at index
				// 1 and is slid up by its own height, or moved at once when loadEfeitosGraficos is
				// true. After that, the OUT and LOGGED pages are removed.
				main.content.getChildren().add(0, pageContent);
				main.in.setRoot(pageContent);
				if (main.content.getChildren().size() > 1)
				{
					Node node = main.content.getChildren().get(1);
					if (PreferencesConfigSistema.loadEfeitosGraficos())
					{
						node.setTranslateY(-1 * node.getLayoutBounds().getHeight());
						main.cabecalho.toIn();
						if (main.out != null)
							ParentUtils.removeChildren(main.content, main.out.getRoot());
						if (main.logged != null)
							ParentUtils.removeChildren(main.content, main.logged.getRoot());
					}
					else
					{
						node.setCache(true);
						node.setCacheHint(CacheHint.SPEED);
						TranslateTransition animation = new TranslateTransition(Duration.seconds(1), node);
						animation.setToY(-1 * node.getLayoutBounds().getHeight());
						final EventHandler<ActionEvent> onFinished = new EventHandler<ActionEvent>()
						{
							@Override
							public void handle(ActionEvent t)
							{
								node.setCacheHint(CacheHint.QUALITY);
								main.cabecalho.toIn();
								if (main.out != null)
									ParentUtils.removeChildren(main.content, main.out.getRoot());
								if (main.logged != null)
									ParentUtils.removeChildren(main.content, main.logged.getRoot());
							}
						};
						animation.setOnFinished(onFinished);
						animation.play();
					}
				}
				else
					main.cabecalho.toIn();

				// Each time IN is entered, the side panel is rebuilt from left_in.fxml with a new
				// LeftIn controller.
				main.leftContent.getChildren().clear();
				FXMLLoader fxmlLeftContent = BubbleFXMLLoader.getFxmlLoader("main/left_in.fxml");
				LeftIn leftContent = new LeftIn();
				fxmlLeftContent.setController(leftContent);
				Parent parentLeft = (Parent) fxmlLeftContent.load();
				main.leftContent.getChildren().add(parentLeft);
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	public static void toLogged()
	{
		int stateBefore = main.state;
		// Sync is reset before the state changes whenever CalveNoH2Utils reports that the local
		// tables are not in sync.
		if (!CalveNoH2Utils.isTablesSync())
			SyncUtils.reset();
		main.state = LOGGED;
		// Entering LOGGED again does nothing beyond the sync check above.
		if (stateBefore != LOGGED)
		{
			try
			{
				FXMLLoader fxmlContent = BubbleFXMLLoader.getFxmlLoader("main/main_logged.fxml");
				main.logged = new MainLogged();
				fxmlContent.setController(main.logged);
				StackPane pageContent = (StackPane) fxmlContent.load();
				main.content.getChildren().add(0, pageContent);
				main.logged.setRoot(pageContent);
				// As in toIn, the new page sits under the old one. Here the old page fades from
				// opacity 1 to 0 over one second, or drops to 0 at once when loadEfeitosGraficos
				// is true. Then the header switches and the OUT and IN pages are removed.
				if (main.content.getChildren().size() > 1)
				{
					Node node = main.content.getChildren().get(1);
					if (PreferencesConfigSistema.loadEfeitosGraficos())
					{
						node.setOpacity(0);
						main.cabecalho.toLogged();
						if (main.out != null)
							ParentUtils.removeChildren(main.content, main.out.getRoot());
						if (main.in != null && main.content.getChildren().contains(main.in.getRoot()))
							main.content.getChildren().remove(main.in.getRoot());
					}
					else
					{
						FadeTransition animation = new FadeTransition(Duration.seconds(1), node);
						animation.setFromValue(1);
						animation.setToValue(0);
						final EventHandler<ActionEvent> onFinished = new EventHandler<ActionEvent>()
						{
							@Override
							public void handle(ActionEvent t)
							{
								main.cabecalho.toLogged();
								if (main.out != null)
									ParentUtils.removeChildren(main.content, main.out.getRoot());
								if (main.in != null && main.content.getChildren().contains(main.in.getRoot()))
									main.content.getChildren().remove(main.in.getRoot());
							}
						};
						animation.setOnFinished(onFinished);
						animation.play();
					}
				}
				else
					main.cabecalho.toLogged();

				main.leftContent.getChildren().clear();
				FXMLLoader fxmlLeftContent = BubbleFXMLLoader.getFxmlLoader("main/left_logged.fxml");
				LeftLogged leftContent = new LeftLogged();
				fxmlLeftContent.setController(leftContent);
				Parent parentLeft = (Parent) fxmlLeftContent.load();
				main.leftContent.getChildren().add(parentLeft);
				// When MainLogged reports a logged user, the header shows that user and the left
				// panel loaded just above fills in its data.
				main.logged.setOnAction(new MainLogged.OnAction()
				{
					@Override
					public void onLogged(SalaoUsuarioTO usuario)
					{
						main.cabecalho.setCabData(usuario);
						leftContent.setData();
					}
				});
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Toggles the side panel. Showing makes the panel visible, moves leftContent to -300 and
	 * slides it to 0 over half a second. Hiding slides it back to -300 and only then makes the
	 * panel invisible, so it stays visible while it moves out. With loadEfeitosGraficos true, both
	 * moves happen at once.
	 */
	public static void showLeft()
	{
		if (!main.left.isVisible())
		{
			main.left.setVisible(true);
			main.leftContent.setTranslateX(-300);
			if (PreferencesConfigSistema.loadEfeitosGraficos())
				main.leftContent.setTranslateX(0);
			else
			{
				main.leftContent.setCacheHint(CacheHint.SPEED);
				TranslateTransition animation = new TranslateTransition(Duration.millis(500), main.leftContent);
				animation.setOnFinished(event -> main.leftContent.setCacheHint(CacheHint.QUALITY));
				animation.setToX(0);
				animation.play();
			}
		}
		else
		{
			if (PreferencesConfigSistema.loadEfeitosGraficos())
			{
				main.leftContent.setTranslateX(-300);
				main.left.setVisible(false);
			}
			else
			{
				main.leftContent.setCacheHint(CacheHint.SPEED);
				TranslateTransition animation = new TranslateTransition(Duration.millis(500), main.leftContent);
				animation.setToX(-300);
				final EventHandler<ActionEvent> onFinished = new EventHandler<ActionEvent>()
				{
					@Override
					public void handle(ActionEvent t)
					{
						main.left.setVisible(false);
						main.leftContent.setCacheHint(CacheHint.QUALITY);
					}
				};
				animation.setOnFinished(onFinished);
				animation.play();
			}
		}
	}

	/**
	 * Hides the panel without moving leftContent, so its translation stays where it was.
	 */
	public static void hideNowLeft()
	{
		main.left.setVisible(false);
	}

	/**
	 * Picks the state from stored data. An external token first sets up the H2 connection with the
	 * salão id and the token's sync node, and hands the token to ConfigBubbleWS. Then an empty
	 * salão id stops sync and goes to OUT, a salão without a local token goes to IN, and a salão
	 * with both goes to LOGGED.
	 */
	public static void show()
	{
		SalaoTO salao = Preferences.loadSalao();
		SalaoUsuarioTokenTO tokenExt = Credentials.load();
		if (SalaoObjectUtils.hasTokenExt(tokenExt))
		{
			CalveNoH2Conn.configConn(salao.getId(), tokenExt.getSyncNode());
			ConfigBubbleWS.setToken(tokenExt);
		}
		SalaoUsuarioTokenTO tokenLocal = Preferences.loadToken();

		if (SalaoObjectUtils.isSalaoEmptyId(salao))
		{
			SyncUtils.stop();
			hideNowLeft();
			toOut();
		}
		else if (!SalaoObjectUtils.hasTokenLocal(tokenLocal))
		{
			toIn();
		}
		else
		{
			toLogged();
		}
	}

	public static void close()
	{
		if (main.logged != null)
			main.logged.fechar();
	}

	/**
	 * The permissions are cleared first, so the previous user's permissions never carry over; an
	 * empty list leaves the user with none.
	 */
	public static void setUsuario(SalaoUsuarioTO usuario, ArrayList<String> permissoes)
	{
		getMain().usuario = usuario;
		getMain().usuarioPermissoes.clear();
		for (String permissao : permissoes)
			getMain().usuarioPermissoes.put(permissao, permissao);
	}

	/**
	 * Root and principal users are allowed everything. A missing user or a user without an idCalveNo
	 * is allowed nothing.
	 */
	public static boolean allow(UsuarioPermissaoTO permissao)
	{
		// For a root or principal user, the || stops before permissao.getPermissao() is called, so
		// the permission is only read for other users. deny short-circuits the same way.
		if (getMain().usuario != null && getMain().usuario.getIdCalveNo() != null)
			if (getMain().usuario.getRoot() || getMain().usuario.getPrincipal() || getMain().usuarioPermissoes.containsKey(permissao.getPermissao()))
				return true;
		return false;
	}

	/**
	 * True only for a user with an idCalveNo who is neither root nor principal and whose set
	 * contains this permission. Root, principal and missing users always get false.
	 */
	public static boolean deny(UsuarioPermissaoTO permissao)
	{
		if (getMain().usuario != null && getMain().usuario.getIdCalveNo() != null)
			if (!getMain().usuario.getRoot() && !getMain().usuario.getPrincipal() && getMain().usuarioPermissoes.containsKey(permissao.getPermissao()))
				return true;
		return false;
	}

	public SalaoUsuarioTO getUsuario()
	{
		return usuario;
	}

	public static void saveNewSalao(SalaoTO salao)
	{
		Preferences.saveAuth(salao);
	}

	/**
	 * Stores the token through Credentials with the true flag, then resets sync.
	 */
	public static void saveNewTokenSync(SalaoTO salao, SalaoUsuarioTokenTO token)
	{
		Credentials.save(token, true);
		SyncUtils.reset();
	}

	/**
	 * Logs out, but only when a logged page exists. The user and permissions are replaced by empty
	 * ones, an empty local token is saved and the logged page is closed. show() then picks the
	 * next state from the stored data.
	 */
	public static void fecharLogged()
	{
		if (main.logged != null)
		{
			setUsuario(new SalaoUsuarioTO(), new ArrayList<String>());
			Preferences.save(new SalaoUsuarioTokenTO());
			main.logged.fechar();
			show();
		}
	}

	/**
	 * Builds the header from cabecalho.fxml into panelCabecalho and caches leftContent with the
	 * QUALITY hint. The side panel is hidden even if loading the header fails, because that line
	 * sits outside the try.
	 */
	@Override
	public void initialize(URL url, ResourceBundle bundle)
	{
		try
		{
			FXMLLoader fxmlContent = BubbleFXMLLoader.getFxmlLoader("main/cabecalho.fxml");
			cabecalho = new Cabecalho();
			fxmlContent.setController(cabecalho);
			Parent parent = (Parent) fxmlContent.load();
			cabecalho.setParent(panelCabecalho);
			cabecalho.init();
			panelCabecalho.getChildren().add(parent);
			leftContent.setCache(true);
			leftContent.setCacheHint(CacheHint.QUALITY);
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		left.setVisible(false);
	}
}
