/*
 * Shows a person's profile picture at a fixed size, either as a loadable component or by filling a
 * plain ImageView through static helpers. The constructor loads the FXML with this object as
 * controller, so initialize runs inside it and reads objectKey, size and radius, which must
 * therefore be assigned first. A non-empty key starts a background download, and on failure a
 * reload button appears whose handler starts the download again. The static helpers show a local
 * copy at once when LocalFile has one, download otherwise, and fall back to a placeholder image.
 */
package br.com.calveno.v3.desktop.view.utils;

import br.com.calveno.v3.desktop.files.BHFileUtils;
import br.com.calveno.v3.bin.files.LocalFile;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;

public class ImagePerfilPessoa implements Initializable {

	@FXML
	private StackPane rootNode;

	@FXML
	private ImageView imageView;

	@FXML
	private Button btnRecarregar;

	private String objectKey;
	private Dimension size;
	private Parent pageContent;
	/**
	 * Corner radius handed to ImageUtils.configRoundCorner; the two-argument constructor uses
	 * RADIUS.
	 */
	private int radius = 0;

	public static final int RADIUS = 50;

	public ImagePerfilPessoa(String objectKey, Dimension size) {
		this(objectKey, size, RADIUS);
	}

	public ImagePerfilPessoa(String objectKey, Dimension size, int radius) {
		this.objectKey = objectKey;
		this.size = size;
		this.radius = radius;
		// Must stay the last step, because loading the FXML calls initialize, which needs the
		// fields set above.
		openNode();
	}

	private void openNode() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("utils/image_perfil_pessoa.fxml");
		fxmlLoader.setController(this);
		try {
			// The loader injects the @FXML fields and calls initialize before returning, since
			// this object is the controller.
			pageContent = (Parent) fxmlLoader.load();
		} catch (IOException e) {
			// An unreadable layout is rethrown unchecked, so the constructor fails instead of
			// returning a component without content.
			throw new RuntimeException(e);
		}
		loadStylesheet();
	}

	private void loadStylesheet() {
		Res.addStylesheet(pageContent, "image_perfil_pessoa.css");
	}

	@FXML
	protected void recarregar(ActionEvent event) {
		// Hidden before the new attempt so that it only reappears if this download fails too.
		btnRecarregar.setVisible(false);
		loadImage();
	}

	private void loadImage() {
		// Runs on its own thread; the callbacks switch between showing imageView and showing
		// btnRecarregar.
		DownloadFileS3Progress task = new DownloadFileS3Progress(objectKey);
		task.setAction(new DownloadFileS3Progress.OnAction() {
			@Override
			public void failed() {
				btnRecarregar.setVisible(true);
				imageView.setVisible(false);
			}

			@Override
			public void done(File file) {
				Image imageFile = new Image(BHFileUtils.getImagemInput(file));
				imageView.setImage(imageFile);
				imageView.setVisible(true);
				ImageUtils.configRoundCorner(imageView, radius);
			}
		});
		Thread th = new Thread(task);
		th.start();
	}

	@Override
	public void initialize(URL url, ResourceBundle bundle) {
		rootNode.setPrefWidth(size.getWidth());
		rootNode.setPrefHeight(size.getHeight());

		// The picture is fitted 2 pixels smaller than the pane each way, e.g. a 100x100 size gives
		// a 98x98 image.
		imageView.setFitWidth(size.getWidth() - 2);
		imageView.setFitHeight(size.getHeight() - 2);

		btnRecarregar.setVisible(false);
		// With no key the view keeps the image the FXML gives it and is only rounded; with a key
		// it stays hidden until the download succeeds.
		if (TextUtils.isEmpty(objectKey)) {
			if (radius > 0) {
				ImageUtils.configRoundCorner(imageView, radius);
			}
		} else {
			imageView.setVisible(false);
			loadImage();
		}
	}

	public Parent getPageContent() {
		return pageContent;
	}

	/**
	 * Returns at once; when a download is needed the placeholder stays until done replaces it, and
	 * a failed download leaves the placeholder. A key with a local copy is read synchronously,
	 * without a thread.
	 */
	public static ImageView getSimpleImage(final String objectKey, int width, int height, final int radius) {
		final ImageView imageView = new ImageView(Res.getClasspathImage("no_image_pessoa_36dp.png"));
		imageView.setFitHeight(height);
		imageView.setFitWidth(width);
		if (!TextUtils.isEmpty(objectKey) && !LocalFile.exists(objectKey)) {
			DownloadFileS3Progress task = new DownloadFileS3Progress(objectKey);
			task.setAction(new DownloadFileS3Progress.OnAction() {
				@Override
				public void failed() {

				}

				@Override
				public void done(File file) {
					Image imageFile = new Image(BHFileUtils.getImagemInput(file));
					imageView.setImage(imageFile);
					if (radius > 0) {
						ImageUtils.configRoundCorner(imageView, radius);
					}
				}
			});
			Thread th = new Thread(task);
			th.start();
		} else if (LocalFile.exists(objectKey)) {
			Image imageFile = new Image(BHFileUtils.getImagemInput(LocalFile.arquivo(objectKey)));
			imageView.setImage(imageFile);
			if (radius > 0) {
				ImageUtils.configRoundCorner(imageView, radius);
			}
		} else {
			imageView.setImage(Res.getClasspathImage("no_image_pessoa_36dp.png"));
		}
		return imageView;
	}

	/**
	 * Overloads fill in a border of 2 pixels and a null noImage, which selects the bundled
	 * placeholder.
	 */
	public static void setSimpleImage(ImageView imageView, String objectKey, int width, int height, int radius) {
		setSimpleImage(imageView,objectKey, width, height, radius, null);
	}

	public static void setSimpleImage(ImageView imageView, String objectKey, int width, int height, int radius, Image noImage) {
		setSimpleImage(imageView,objectKey, width, height, radius, 2, noImage);
	}

	public static void setSimpleImage(ImageView imageView, String objectKey, int width, int height, int radius, int border) {
		setSimpleImage(imageView, objectKey, width, height, radius, border, null);
	}

	/**
	 * Shrinks the fit by border, e.g. width 36, height 36 and border 2 give a 34x34 image. When a
	 * download is needed the view keeps its current image until done swaps it in, and on failure
	 * nothing changes. Unlike getSimpleImage, the view comes from the caller and a non-null
	 * noImage replaces the default placeholder.
	 */
	public static void setSimpleImage(final ImageView imageView, final String objectKey, int width, int height, final int radius, int border, Image noImage) {
		imageView.setFitHeight(height - border);
		imageView.setFitWidth(width - border);
		if (!TextUtils.isEmpty(objectKey) && !LocalFile.exists(objectKey)) {
			DownloadFileS3Progress task = new DownloadFileS3Progress(objectKey);
			task.setAction(new DownloadFileS3Progress.OnAction() {
				@Override
				public void failed() {

				}

				@Override
				public void done(File file) {
					Image imageFile = new Image(BHFileUtils.getImagemInput(file));
					imageView.setImage(imageFile);
					if (radius > 0) {
						ImageUtils.configRoundCorner(imageView, radius);
					}
				}
			});
			Thread th = new Thread(task);
			th.start();
		} else if (!TextUtils.isEmpty(objectKey) && LocalFile.exists(objectKey)) {
			Image imageFile = new Image(BHFileUtils.getImagemInput(LocalFile.arquivo(objectKey)));
			imageView.setImage(imageFile);
			if (radius > 0) {
				ImageUtils.configRoundCorner(imageView, radius);
			}
		} else if (noImage != null) {
			imageView.setImage(noImage);
		} else {
			imageView.setImage(Res.getClasspathImage("no_image_pessoa_36dp.png"));
		}
	}
	
}
