/*
 * Boots the JavaFX desktop application without the standard launcher: main starts the FX toolkit,
 * or reuses it if already running, and run queues on the FX thread the creation of an app
 * instance, a manual init(), and start() on a Stage subclass whose close() calls stop(). init
 * registers bundled fonts, sets tooltip timing, forces UTF-8, points Derby's system home at the
 * local root folder and sends stdout and stderr to a log file. start loads the main FXML with the
 * shared Main controller and shows the stage. stop closes Main, stops sync on another thread,
 * shows a goodbye toast and ends the process ten seconds later.
 */
package br.com.calveno.v3.desktop.view;

import br.com.calveno.v3.bin.files.LocalFile;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.BTooltip;
import br.com.calveno.v3.desktop.view.utils.Toast;
import br.com.calveno.v3.sync.SyncUtils;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.text.Font;
import javafx.stage.Stage;

public class BubbleHairDesktopV3App extends Application {

	public static void main(String[] args) {
		try {
			// Platform.startup runs the callback once the toolkit is up; run itself then posts the
			// real startup to the FX thread, so both paths end up there.
			Platform.startup(() -> run(args));
		} catch (IllegalStateException e) {
			// Started by the JavaFX launcher (main class extends Application): the toolkit is already running.
			run(args);
		}
	}

	public static void run(String[] args) {
		// Because the Application is created directly here, the toolkit calls neither init, start
		// nor stop; they are called by hand in that order, and stop is tied to the window closing
		// through the Stage subclass below.
		Platform.runLater(new Runnable() {
			public void run() {
				try {
					final BubbleHairDesktopV3App app = new BubbleHairDesktopV3App();
					app.init();
					app.start(new Stage() {
						@Override
						public void close() {
							super.close();
							try {
								app.stop();
							} catch (Exception e) {
								e.printStackTrace();
							}
						};
					});
				} catch (Exception e) {
					// Errors thrown before init redirects the streams reach the console; errors
					// after it, such as from start, go to the log file. Either way the process
					// exits with status 1.
					e.printStackTrace();
					System.exit(1);
				}
			}
		});
	}

	@Override
	public void init() throws Exception {
		super.init();
		Font.loadFont(BubbleHairDesktopV3App.class.getResourceAsStream("/fonts/BarcodeFont.ttf"), 10);
		Font.loadFont(
				BubbleHairDesktopV3App.class.getResourceAsStream("/fonts/blanch_caps.ttf"), 10);
		Font.loadFont(
				BubbleHairDesktopV3App.class.getResourceAsStream("/fonts/arial-webfont.ttf"), 10);
		Font.loadFont(
				BubbleHairDesktopV3App.class.getResourceAsStream("/fonts/arial-ce-bold.ttf"), 10);
		Font.loadFont(BubbleHairDesktopV3App.class
				.getResourceAsStream("/fonts/MavenPro-Medium.ttf"), 10);
		Font.loadFont(BubbleHairDesktopV3App.class
				.getResourceAsStream("/fonts/MavenProLight.otf"), 10);
		BTooltip.setupCustomTooltipBehavior(500, 50000, 200);

		// Fixa o charset do sistema operacional!
		System.setProperty("file.encoding", "UTF-8");
		// Where the runtime allows it, clearing the cached default charset makes the next
		// Charset.defaultCharset() call read file.encoding again, which is now UTF-8.
		try {
			Field charset = Charset.class.getDeclaredField("defaultCharset");
			charset.setAccessible(true);
			charset.set(null, null);
		} catch (RuntimeException | ReflectiveOperationException e) {
			// The runtime does not allow access to the cached charset; keep its default.
		}

		// Derby reads derby.system.home when it boots, so this is set in init before start builds
		// any view.
		System.setProperty("derby.system.home", LocalFile.getRootDir().getAbsolutePath());
		// A preallocator of 1 makes Derby reserve sequence values one at a time instead of in
		// blocks, so an abnormal shutdown loses no reserved numbers.
		System.setProperty("derby.language.sequence.preallocator", "1");

		// The root folder is created before the log file inside it is opened.
		LocalFile.createRootDir();
		LocalFile.getLogDir();
		// FileOutputStream without append truncates the log on every start; autoflush writes each
		// println through at once.
		PrintStream logStream = new PrintStream(new FileOutputStream(LocalFile.getLogFile()), true);
		// From here on, printStackTrace calls in this class, such as the one in the Stage close
		// override, write to the log file.
		System.setOut(logStream);
		System.setErr(logStream);
	}

	public void start(Stage stage) throws Exception {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("main/main.fxml");
		Main main = Main.getMain();
		// The controller must be set before load so that main.fxml's fx:id fields are injected
		// into the shared Main instance.
		fxmlLoader.setController(main);
		Parent page = (Parent) fxmlLoader.load();
		Scene scene = stage.getScene();
		// The stage created in run has no scene yet, so a new Scene is normally built; the else
		// branch reuses an existing scene by swapping its root.
		if (scene == null) {
			scene = new Scene(page);
		} else {
			scene.setRoot(page);
		}

		Res.addStylePatterns(scene);

		BubbleFXMLLoader.configStageDialog(scene, stage);
		// Main receives the stage and the app before Main.show runs; the stage itself is shown
		// last.
		Main.setStage(stage);
		Main.setApp(this);
		Main.show();
		stage.show();
	}

	@Override
	public void stop() throws Exception {
		super.stop();
		Main.close();
		// SyncUtils.stop runs on its own thread so stop returns without waiting for it.
		Thread closeSym = new Thread(new Runnable() {
			@Override
			public void run() {
				SyncUtils.stop();
			}
		});
		closeSym.start();
		Toast.make(Res.getString("goodbye_calveno"), Toast.LENGTH_SHORT).show();
		// new Timer() uses a non-daemon thread, so the JVM stays alive until the task calls
		// System.exit(0) after 10 * 1000 ms = 10 s, whether or not the sync thread has finished.
		Timer garanteIntegridadeClose = new Timer();
		garanteIntegridadeClose.schedule(new TimerTask() {
			@Override
			public void run() {
				System.exit(0);
			}
		}, 10 * 1000);
	}

}
