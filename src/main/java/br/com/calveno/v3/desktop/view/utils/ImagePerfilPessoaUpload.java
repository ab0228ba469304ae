/*
 * Lets the user choose a profile picture, previews it and uploads it, or shows an existing photo
 * passed to setFoto. The constructor loads the FXML with this object as controller, which injects
 * the fields and runs initialize. After a file is picked, UploadFileToS3 on a background thread
 * derives the keys, copies the file locally, makes four thumbnails and registers a Foto record. On
 * success the photo becomes available from getFoto and DoUpload sends the five files to remote
 * storage; no listener is told.
 */
package br.com.calveno.v3.desktop.view.utils;

import br.com.calveno.v3.bin.files.BHAmazonFile;
import br.com.calveno.v3.desktop.files.BHFileUtils;
import br.com.calveno.v3.bin.files.LocalFile;
import br.com.calveno.v3.desktop.modelo.Foto;
import br.com.calveno.v3.desktop.modelo.ObjectKeyUpload;
import br.com.calveno.v3.desktop.modelo.to.FotoTO;
import br.com.calveno.v3.desktop.obj.FotoUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import com.amazonaws.AmazonClientException;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;

public class ImagePerfilPessoaUpload implements Initializable {

	@FXML
	private StackPane rootNode;

	@FXML
	private ImageView imageView;

	@FXML
	private Button btnCarregarFoto;

	private Dimension size;
	private FotoTO foto;
	private Parent root;

	public ImagePerfilPessoaUpload(Dimension size) {
		this.size = size;
		// Loading calls initialize, which reads size, so size is assigned first.
		openNode();
	}

	private void openNode() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("utils/image_perfil_pessoa_upload.fxml");
		fxmlLoader.setController(this);
		try {
			root = (Parent) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@FXML
	protected void carregarFoto(ActionEvent event) {
		SelectChooserFileImage.showSingleFileChooser(new SelectChooserFileImage.OnSelect() {
			@Override
			public void onChoose(ArrayList<File> arquivos) {
				File file = arquivos.get(0);
				if (!BHFileUtils.isImage(file)) {
					Toast.make(Res.getString("selecione_imagem_valida"), Toast.LENGTH_SHORT).show();
					return;
				}
				// Made visible explicitly because a failed download in loadImage may have hidden
				// the view; this preview is not cropped.
				imageView.setVisible(true);
				imageView.setImage(new Image(BHFileUtils.getImagemInput(file)));
				uploadImage(file);
			}

			@Override
			public void onCancel() {
			}
		});
	}

	@FXML
	protected void mostrarUpload(MouseEvent event) {
		// Shown on every hover, with no flag to turn uploading off.
		btnCarregarFoto.setVisible(true);
	}

	@FXML
	protected void esconderUpload(MouseEvent event) {
		btnCarregarFoto.setVisible(false);
	}

	/**
	 * The task gets its own FotoTO and the field changes only after the task succeeds, so getFoto
	 * returns the earlier photo while an upload is in progress.
	 */
	public void uploadImage(File arquivo) {
		FotoTO foto = new FotoTO();
		foto.setNome(arquivo.getName());
		UploadFileToS3 task = new UploadFileToS3(foto, arquivo);
		Thread th = new Thread(task);
		th.start();
	}

	class UploadFileToS3 extends Task<Void> {
		boolean upado = false;
		private File arquivoOriginal;
		private File fileOriginal;
		private FotoTO foto;
		File file50x50;
		File file100x100;
		File file200x150;
		File file250x110;

		public UploadFileToS3(FotoTO foto, File arquivo) {
			this.foto = foto;
			this.arquivoOriginal = arquivo;
		}

		@Override
		protected Void call() throws Exception {
			BHFileUtils.ImageInformation imginf = BHFileUtils.readImageInformation(arquivoOriginal);
			FotoUtils.setObjectKey(foto, imginf);
			fileOriginal = LocalFile.copyFile(arquivoOriginal, foto.getObjectKey());
			file50x50 = BHFileUtils.createThumbnail(fileOriginal, foto.getObjectKey50x50(), 50, 50);
			file100x100 = BHFileUtils.createThumbnail(fileOriginal, foto.getObjectKey100x100(), 100, 100);
			file200x150 = BHFileUtils.createThumbnail(fileOriginal, foto.getObjectKey200x150(), 200, 150);
			file250x110 = BHFileUtils.createThumbnail(fileOriginal, foto.getObjectKey250x110(), 250, 110);
			Foto dao = new Foto();
			String id = dao.cadastrar(foto);
			foto.setId(id);
			return null;
		}

		@Override
		protected void failed() {
			super.failed();
			getException().printStackTrace();
			// Runs on the FX thread; the earlier foto and the preview stay as they are.
			Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			// The outer class is named explicitly because the task's own foto field hides it.
			ImagePerfilPessoaUpload.this.foto = foto;
			// A failed upload queues its keys for a later retry.
			new Thread(new DoUpload(foto, fileOriginal, file50x50, file100x100, file200x150, file250x110)).start();
		}

	}

	class DoUpload implements Runnable {
		FotoTO foto;
		File fileOriginal;
		File file50x50;
		File file100x100;
		File file200x150;
		File file250x110;

		public DoUpload(FotoTO foto, File fileOriginal, File file50x50, File file100x100, File file200x150, File file250x110) {
			this.foto = foto;
			this.fileOriginal = fileOriginal;
			this.file50x50 = file50x50;
			this.file100x100 = file100x100;
			this.file200x150 = file200x150;
			this.file250x110 = file250x110;
		}

		@Override
		public void run() {
			// upload the original and its thumbnails
			try {
				// Stops at the first failing upload; the catch then queues all five keys,
				// including those already sent.
				BHAmazonFile.upload(foto.getObjectKey(), fileOriginal);
				BHAmazonFile.upload(foto.getObjectKey50x50(), file50x50);
				BHAmazonFile.upload(foto.getObjectKey100x100(), file100x100);
				BHAmazonFile.upload(foto.getObjectKey200x150(), file200x150);
				BHAmazonFile.upload(foto.getObjectKey250x110(), file250x110);
			} catch (AmazonClientException | InterruptedException e) {
				e.printStackTrace();
				// Queued for the retry timer of MainLogged, which uploads each local file again.
				ObjectKeyUpload fila = new ObjectKeyUpload();
				for (String key : new String[] { foto.getObjectKey(), foto.getObjectKey50x50(), foto.getObjectKey100x100(), foto.getObjectKey200x150(), foto.getObjectKey250x110() })
					fila.cadastrar(key);
			}
		}
	}

	/**
	 * Null until setFoto is called or an upload succeeds.
	 */
	public FotoTO getFoto() {
		return foto;
	}

	private void loadImage() {
		// Reads the key from the current foto, so setFoto must store it before calling this.
		DownloadFileS3Progress task = new DownloadFileS3Progress(foto.getObjectKey());
		task.setAction(new DownloadFileS3Progress.OnAction() {
			@Override
			public void failed() {
				// Only hides the view; this component has no reload button.
				imageView.setVisible(false);
			}

			@Override
			public void done(File file) {
				Image imageFile = new Image(BHFileUtils.getImagemInput(file));
				imageView.setImage(imageFile);
				imageView.setVisible(true);
			}
		});
		Thread th = new Thread(task);
		th.start();
	}

	/**
	 * Needs the constructor to have finished so that imageView exists. A null photo or an empty
	 * key only stores the value and leaves the view as it is.
	 */
	public void setFoto(FotoTO foto) {
		this.foto = foto;
		if (foto != null && !TextUtils.isEmpty(foto.getObjectKey())) {
			imageView.setVisible(false);
			loadImage();
		}
	}

	@Override
	public void initialize(URL url, ResourceBundle bundle) {
		btnCarregarFoto.setVisible(false);
		rootNode.setPrefWidth(size.getWidth());
		rootNode.setPrefHeight(size.getHeight());

		// The same 2-pixel inset as in the other profile views, e.g. a 120x120 size gives a
		// 118x118 image.
		imageView.setFitWidth(size.getWidth() - 2);
		imageView.setFitHeight(size.getHeight() - 2);
	}

	public Parent getRoot() {
		return root;
	}
}
