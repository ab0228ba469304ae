/*
 * Shows an employee's profile picture stored under an object key, sized to a given Dimension with
 * rounded corners. The constructor stores the key, size, radius and border before loading the
 * FXML, because the loader calls initialize, which reads those fields. When a key is present,
 * initialize then starts a background download through DownloadFileS3Progress. On failure a reload
 * button appears and recarregar retries; on success the image is shown and rounded. The static
 * getSimpleImage builds a plain ImageView from a placeholder, using a local copy if one exists or
 * downloading one.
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

public class ImagePerfilFuncionario implements Initializable {

	@FXML
	private StackPane rootNode;
	@FXML
	private ImageView imageView;
	@FXML
	private Button btnRecarregar;
	
	private String objectKey;
	private Dimension size;
	private Parent pageContent;
	private int radius;
	private int border;
	
	public static final int RADIUS = 100;
	public static final int BORDER = 8;
	
	public ImagePerfilFuncionario(String objectKey, Dimension size) {
		this(objectKey, size, RADIUS, BORDER);
	}
	
	public ImagePerfilFuncionario(String objectKey, Dimension size, int border) {
		this(objectKey, size, RADIUS, border);
	}
	
	/**
	 * The fields are set before openNode because fxmlLoader.load calls initialize, which needs
	 * size, border, radius and objectKey.
	 */
	public ImagePerfilFuncionario(String objectKey, Dimension size, int radius, int border) {
		this.objectKey = objectKey;
		this.size = size;
		this.radius = radius;
		this.border = border;
		
		openNode();
	}
	
	private void openNode() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("utils/image_perfil_funcionario.fxml");
		fxmlLoader.setController(this);

		try { pageContent = fxmlLoader.load(); } catch(IOException exception) {
			throw new RuntimeException(exception);
		}
		
		loadStylesheet();
	}
	
	private void loadStylesheet() {
		Res.addStylesheet(pageContent, "image_perfil_funcionario.css");
	}
	
	@FXML
	protected void recarregar(ActionEvent event) {
		// The button is hidden while retrying; the failed callback shows it again.
		btnRecarregar.setVisible(false);
		loadImage();
	}
	
	private void loadImage() {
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
		// The download runs on a new thread so the FX thread is not blocked while the file is
		// fetched.
		Thread th = new Thread(task);
		th.start();
	}
	
	@Override
	public void initialize(URL url, ResourceBundle bundle) {
		// The image fits inside the pane minus the border, e.g. a 100x100 size with border 8 gives
		// a 92x92 image.
		rootNode.setPrefWidth(size.getWidth());
		rootNode.setPrefHeight(size.getHeight());
		
		imageView.setFitWidth(size.getWidth() - border);
		imageView.setFitHeight(size.getHeight() - border);
		
		btnRecarregar.setVisible(false);
		
		// With no key, the image from the FXML stays and is rounded only if radius is positive;
		// with a key, the image is hidden until the download finishes.
		if (TextUtils.isEmpty(objectKey)) {
			if (radius > 0)
				ImageUtils.configRoundCorner(imageView, radius);
		} else {
			imageView.setVisible(false);
			loadImage();
		}
	}
	
	public Parent getPageContent() {
		return pageContent;
	}
	
	/**
	 * Sizes use the BORDER constant, not a caller-given border, so 40x40 gives a 32x32 image.
	 */
	public static ImageView getSimpleImage(String objectKey, int width, int height, int radius) {
		ImageView imageView = new ImageView(Res.getClasspathImage("no_image_pessoa_36dp.png"));
		imageView.setFitWidth(width - BORDER);
		imageView.setFitHeight(height - BORDER);
		
		// Downloads only when the key is non-empty and there is no local copy; with a local copy,
		// the image is read straight from the file. An empty key or a failed download leaves the
		// placeholder.
		if (!TextUtils.isEmpty(objectKey) && !LocalFile.exists(objectKey)) {
			DownloadFileS3Progress task = new DownloadFileS3Progress(objectKey);
			task.setAction(new DownloadFileS3Progress.OnAction() {
				@Override
				public void failed() { }
				@Override
				public void done(File file) {
					Image imageFile = new Image(BHFileUtils.getImagemInput(file));
					imageView.setImage(imageFile);
				}
			});
			Thread th = new Thread(task);
			th.start();
		} else if (LocalFile.exists(objectKey)) {
			Image imageFile = new Image(BHFileUtils.getImagemInput(LocalFile.arquivo(objectKey)));
			imageView.setImage(imageFile);
		}
		
		// Rounding is applied now to the placeholder; the done callback only swaps the image.
		if (radius > 0) {
			ImageUtils.configRoundCorner(imageView, radius);
		}
		
		return imageView;
	}

}
