/*
 * Shows a profile picture cropped to a fixed size and, when built with upload true, lets the user
 * replace it. The constructor loads the FXML with this object as controller, so initialize runs
 * inside it and either crops the default view or hides it while the key downloads. Choosing a file
 * previews it, then UploadFileToS3 on a background thread derives object keys, copies the file
 * locally, makes four thumbnails and registers a Foto record. On success the photo is kept for
 * getFoto and passed to the listener, and DoUpload sends the five files to remote storage on
 * another thread.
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

public class ImagePerfilPessoaSquare implements Initializable {

	@FXML
	private StackPane rootNode;

	@FXML
	private ImageView imageView;

	@FXML
	private Button btnRecarregar;

	@FXML
	private Button btnCarregarFoto;

	private String objectKey;
	private Dimension size;
	private Parent pageContent;

	private FotoTO foto;
	/**
	 * Only when true do the mouse handlers show btnCarregarFoto.
	 */
	private boolean upload;
	/**
	 * Optional listener told of each registered photo; it may stay null.
	 */
	private OnAction action;

	public ImagePerfilPessoaSquare(String objectKey, Dimension size) {
		this(objectKey, size, false);
	}

	public ImagePerfilPessoaSquare(String objectKey, Dimension size, boolean upload) {
		this.objectKey = objectKey;
		this.size = size;
		this.upload = upload;
		// Last step, since initialize runs during loading and reads objectKey and size.
		openNode();
	}

	private void openNode() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("utils/image_perfil_pessoa_square.fxml");
		fxmlLoader.setController(this);
		try {
			pageContent = (Parent) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		loadStylesheet();
	}

	private void loadStylesheet() {
		Res.addStylesheet(pageContent, "image_perfil_pessoa_square.css");
	}

	@FXML
	protected void recarregar(ActionEvent event) {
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
				// Crops to the component's size; the double dimensions are truncated to int.
				ImageUtils.cutToSize(imageView, (int)size.getWidth(), (int)size.getHeight());
			}
		});
		Thread th = new Thread(task);
		th.start();
	}

	@FXML
	protected void carregarFoto(ActionEvent event) {
		SelectChooserFileImage.showSingleFileChooser(new SelectChooserFileImage.OnSelect() {
			@Override
			public void onChoose(ArrayList<File> arquivos) {
				// Takes only the first file, so it relies on the chooser passing at least one.
				File file = arquivos.get(0);
				if (!BHFileUtils.isImage(file)) {
					// A non-image is refused before any preview or upload starts.
					Toast.make(Res.getString("selecione_imagem_valida"), Toast.LENGTH_SHORT).show();
					return;
				}
				// The preview appears at once, before the background work begins, and stays even
				// if that work later fails.
				imageView.setImage(new Image(BHFileUtils.getImagemInput(file)));
				ImageUtils.cutToSize(imageView, size.width, size.height);
				uploadImage(file);
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * The task gets a new FotoTO, not the field; the field is replaced only when the task
	 * succeeds.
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
			// The id returned by the record store is kept on the same FotoTO that is later handed
			// to the listener.
			foto.setId(id);
			return null;
		}

		@Override
		protected void failed() {
			// Task calls this on the FX thread; it logs and shows a toast, leaving the outer foto
			// unchanged.
			super.failed();
			getException().printStackTrace();
			Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			// Qualified with the outer class because the task's own foto field hides it.
			ImagePerfilPessoaSquare.this.foto = foto;
			if (action != null) {
				action.uploadFoto(foto);
			}
			// A failed upload queues its keys for a later retry; neither the UI nor the listener
			// hears of it.
			new Thread(new DoUpload(foto, fileOriginal, file50x50, file100x100, file200x150, file250x110)).start();
		}

	}

	/**
	 * Holds the five local files made by the task so that the uploads can run after the task has
	 * finished.
	 */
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
				// Uploads run one after another: the first failure skips the rest, and the catch
				// then queues all five keys, including any already sent.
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
	 * Null until an upload has succeeded; the constructor's objectKey never sets it.
	 */
	public FotoTO getFoto() {
		return foto;
	}

	@FXML
	protected void mostrarUpload(MouseEvent event) {
		if (upload) {
			btnCarregarFoto.setVisible(true);
		}
	}

	@FXML
	protected void esconderUpload(MouseEvent event) {
		if (upload) {
			btnCarregarFoto.setVisible(false);
		}
	}

	@Override
	public void initialize(URL url, ResourceBundle bundle) {
		rootNode.setPrefWidth(size.getWidth());
		rootNode.setPrefHeight(size.getHeight());
		btnCarregarFoto.setVisible(false);
		btnRecarregar.setVisible(false);
		// Without a key the default image is cropped to size; with one, the view stays hidden
		// until the download ends.
		if (TextUtils.isEmpty(objectKey)) {
			ImageUtils.cutToSize(imageView, size.width, size.height);
		} else {
			imageView.setVisible(false);
			loadImage();
		}
	}

	public Parent getPageContent() {
		return pageContent;
	}

	/**
	 * Must be set before an upload succeeds for the listener to hear of it.
	 */
	public void setAction(OnAction action) {
		this.action = action;
	}

	public interface OnAction {
		public void uploadFoto(FotoTO foto);
	}
}
