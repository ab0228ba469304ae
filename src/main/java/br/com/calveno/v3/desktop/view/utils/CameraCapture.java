/*
 * Shows a live webcam feed and, in code-reader mode, decodes codes from each frame. Construction
 * loads the FXML and starts a background lookup of cameras. The first camera found is opened on
 * another thread, and the OnAction is told through onInicialized. play then starts a capture loop
 * that pushes each frame to imageProperty on the FX thread and, for the code reader, reports new
 * decoded text through getCode. pause and stop end that loop through the shared stopCamera flag,
 * while setPlaceHolder swaps the progress, empty and scanner overlays as these steps move on.
 */
package br.com.calveno.v3.desktop.view.utils;

import br.com.calveno.v3.desktop.utils.PreferencesConfigSistema;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import com.github.sarxos.webcam.Webcam;
import com.github.sarxos.webcam.WebcamDriver;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.List;

import javafx.animation.Animation;
import javafx.animation.SequentialTransition;
import javafx.animation.TranslateTransition;
import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

/**
 * Exibe a imagem da webcam e, no modo de leitura, decodifica os códigos capturados
 * 
 * */
public class CameraCapture extends StackPane {
	private WeakAdapter weak = new WeakAdapter();
	@FXML
	private ImageView imgCamera;
	/**
	 * Volatile because the FX thread and the init tasks write it while the capture loop reads it
	 * on its own thread.
	 */
	private volatile boolean stopCamera = false;
	/**
	 * Index into cameras of the camera in use. It starts at -1, so the first successful lookup
	 * increments it to 0.
	 */
	private int showing = -1;
	private List<Webcam> cameras;
	private Webcam currentCam;
	private BufferedImage grabbedImage;
	private ObjectProperty<Image> imageProperty = new SimpleObjectProperty<Image>();
	@FXML
	private HBox panelCameras;
	@FXML
	private Button btnCameraAnterior;
	@FXML
	private Label lblCamera;
	@FXML
	private Button btnCameraProxima;
	@FXML
	private VBox noContent;
	@FXML
	private VBox progress;
	@FXML
	private GridPane panelQrCode;
	@FXML
	private StackPane panelContLine;
	@FXML
	private Separator lineQrCode;
	/**
	 * Either CODE_READER or PHOTO, fixed by the factory method used. Only CODE_READER decodes
	 * frames and shows the scanner overlay.
	 */
	private String tipo;
	private static final String CODE_READER = "code_reader";
	private static final String PHOTO = "photo";
	private SequentialTransition movelineQrCode;

	public static CameraCapture getCodeReader() {
		return new CameraCapture(CODE_READER);
	}

	public static CameraCapture getPhoto() {
		return new CameraCapture(PHOTO);
	}

	private CameraCapture(String tipo) {
		this.tipo = tipo;
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("utils/camera_capture.fxml");
		fxmlLoader.setController(this);
		fxmlLoader.setRoot(this);
		try {
			fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		init();
	}

	private void init() {
		btnCameraAnterior.setDisable(true);
		// panelCameras is taken out at start and added back only when more than one camera is
		// found.
		getChildren().remove(panelCameras);
		loadCameras();
	}

	private void loadCameras() {
		Task<Void> webCamTask = new Task<Void>() {
			@Override
			protected Void call() throws Exception {
				// An optional system property names a WebcamDriver class to set before listing
				// cameras. An unknown or unfit class makes the task fail and shows the empty
				// placeholder.
				if (System.getProperty("calveno.webcam.driver") != null) Webcam.setDriver(Class.forName(System.getProperty("calveno.webcam.driver")).asSubclass(WebcamDriver.class));
				cameras = Webcam.getWebcams();
				return null;
			}

			@Override
			protected void succeeded() {
				super.succeeded();
				if (cameras == null || cameras.isEmpty()) {
					setPlaceHolder(noContent);
				} else {
					if (cameras.size() > 1) {
						getChildren().add(panelCameras);
					}
					showing++;
					initializeWebCam();
				}
			}

			@Override
			protected void failed() {
				super.failed();
				setPlaceHolder(noContent);
			}
		};
		setPlaceHolder(progress);
		Thread webCamThread = new Thread(webCamTask);
		webCamThread.setDaemon(true);
		webCamThread.start();
	}

	private void initializeWebCam() {
		// The label shows the zero-based index, e.g. "0" for the first camera.
		lblCamera.setText(new StringBuilder().append(showing).toString());
		setPlaceHolder(progress);

		Task<Void> webCamTask = new Task<Void>() {
			@Override
			protected Void call() throws Exception {
				// Closing the previous camera and setting stopCamera ends any running capture
				// loop, so play must be called again after switching cameras. onInicialized marks
				// when that is possible.
				stop();
				// The camera list is fetched again here and indexed by showing, so an index past
				// its end fails the task and shows noContent.
				currentCam = Webcam.getWebcams().get(showing);
				currentCam.open();
				return null;
			}

			@Override
			protected void succeeded() {
				super.succeeded();
				if (action != null) {
					action.onInicialized();
				}
				if (CODE_READER.equals(tipo)) {
					setPlaceHolder(panelQrCode);
				} else {
					setPlaceHolder(null);
				}
			}

			@Override
			protected void failed() {
				super.failed();
				setPlaceHolder(noContent);
			}
		};

		Thread webCamThread = new Thread(webCamTask);
		webCamThread.setDaemon(true);
		webCamThread.start();
	}

	/**
	 * Play na captura
	 * */
	public void play() {
		stopCamera = false;
		// play does nothing until initialization has opened the camera, though stopCamera is still
		// cleared first.
		if (currentCam == null || !currentCam.isOpen()) {
			return;
		}

		Task<Void> task = new Task<Void>() {
			@Override
			protected Void call() throws Exception {
				// Holds the last reported text so that a code seen in many frames is reported
				// once. Only a different code replaces it, so A, then nothing, then A again gives
				// one report, while A, B, A gives three.
				String lastCodeResult = "";
				while (!stopCamera) {
					try {
						grabbedImage = currentCam.getImage();
						if (grabbedImage != null) {
							Platform.runLater(new Runnable() {
								@Override
								public void run() {
									Image mainiamge = SwingFXUtils.toFXImage(grabbedImage, null);
									imageProperty.set(mainiamge);
								}
							});

							if (CODE_READER.equals(tipo)) {
								Result result = null;
								if (grabbedImage == null) {
									continue;
								}
								LuminanceSource source = new BufferedImageLuminanceSource(grabbedImage);
								BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
								try {
									// NotFoundException means no code was found in this frame, and
									// the loop goes on to the next frame.
									result = new MultiFormatReader().decode(bitmap);
								} catch (NotFoundException exp) {
								}
								if (result != null && !lastCodeResult.equals(result.getText())) {
									lastCodeResult = result.getText();
									if (action != null) {
										action.getCode(lastCodeResult);
									}
								}
							}
							grabbedImage.flush();
						}
					} catch (Exception e) {
						// An error on one frame is printed and the loop keeps running until
						// stopCamera is set.
						e.printStackTrace();
					}
				}
				return null;
			}
		};

		Thread th = new Thread(task);
		th.setDaemon(true);
		th.start();

		// Binding the view to imageProperty lets the frames set from runLater reach the screen.
		imgCamera.imageProperty().bind(imageProperty);
		if (movelineQrCode != null) {
			movelineQrCode.play();
		}
	}

	public void pause() {
		stopCamera = true;
		if (movelineQrCode != null) {
			movelineQrCode.pause();
		}
	}

	public void stop() {
		stopCamera = true;
		if (currentCam != null) {
			currentCam.close();
		}
		if (movelineQrCode != null) {
			movelineQrCode.stop();
		}
	}

	private void setPlaceHolder(Node placeholder) {
		// Each of the three overlays is added only if it is the requested one and removed
		// otherwise, so passing null clears all of them.
		if (placeholder == noContent && !getChildren().contains(noContent)) {
			getChildren().add(noContent);
		} else if (placeholder != noContent && getChildren().contains(noContent)) {
			getChildren().remove(noContent);
		}

		if (placeholder == progress && !getChildren().contains(progress)) {
			getChildren().add(progress);
		} else if (placeholder != progress && getChildren().contains(progress)) {
			getChildren().remove(progress);
		}

		if (placeholder == panelQrCode && !getChildren().contains(panelQrCode)) {
			// Inserted at index 1 so that it lies over the first child rather than at the bottom
			// of the stack.
			getChildren().add(1, panelQrCode);
			weak.addChangeListenerTemp("contlineheight", panelContLine.heightProperty(), (observable, oldValue, newValue) -> {
				// When loadEfeitosGraficos returns true, the line is placed still at half the
				// panel height. Otherwise a two-second down-and-up animation is rebuilt on each
				// height change, and the previous one is stopped.
				if (PreferencesConfigSistema.loadEfeitosGraficos()) {
					lineQrCode.setTranslateY(newValue.doubleValue() / 2);
				} else {
					TranslateTransition toDown = new TranslateTransition(Duration.seconds(2), lineQrCode);
					toDown.setToY(newValue.doubleValue());
					toDown.setAutoReverse(true);

					TranslateTransition toUp = new TranslateTransition(Duration.seconds(2), lineQrCode);
					toUp.setToY(0);
					toUp.setAutoReverse(true);

					if (movelineQrCode != null) {
						movelineQrCode.stop();
					}
					movelineQrCode = new SequentialTransition();
					movelineQrCode.getChildren().addAll(toDown, toUp);
					movelineQrCode.setCycleCount(Animation.INDEFINITE);
					movelineQrCode.setAutoReverse(true);
					movelineQrCode.play();
				}
			});
		} else if (placeholder != panelQrCode && getChildren().contains(panelQrCode)) {
			getChildren().remove(panelQrCode);
		}
	}

	@FXML
	protected void anterior(ActionEvent event) {
		showing--;
		initializeWebCam();
		showHideCameraNavigation();
	}

	@FXML
	protected void proxima(ActionEvent event) {
		showing++;
		initializeWebCam();
		showHideCameraNavigation();
	}

	private void showHideCameraNavigation() {
		// Example with three cameras: showing 2 disables next and enables previous, and showing 0
		// disables previous.
		if (showing >= cameras.size() - 1) {
			btnCameraProxima.setDisable(true);
		} else {
			btnCameraProxima.setDisable(false);
		}
		if (showing <= 0) {
			btnCameraAnterior.setDisable(true);
		} else {
			btnCameraAnterior.setDisable(false);
		}
	}

	/**
	 * Interface modelo para a implementação do CameraCapture
	 * */
	public static abstract interface OnAction {
		/**
		 * Ação forcedo quando a inicialização da câmera estiver completa
		 */
		public void onInicialized();

		/**
		 * Ação forcedo quando algum código é lido da câmera
		 * 
		 * @param code
		 *            conteúdo do código lido
		 * */
		public void getCode(String code);
	}

	private OnAction action;

	public void setAction(OnAction action) {
		this.action = action;
	}
}
