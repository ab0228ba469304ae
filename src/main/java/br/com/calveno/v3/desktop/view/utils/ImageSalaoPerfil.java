/*
 * Shows a salon profile photo with rounded corners, downloaded from an S3 object key, and lets the
 * user upload a new one when uploads are enabled. The constructor loads the FXML view with this
 * object as controller and adds its stylesheet. setFoto sizes the view, then either rounds the
 * current image at once or starts a background download whose result is rounded. The upload button
 * appears only while the mouse is over the control and uploads are on. An upload copies the file
 * locally, makes four thumbnails, sends them and the original to S3, saves the photo as the salon
 * profile photo and passes it, with its id, to the listener.
 */
package br.com.calveno.v3.desktop.view.utils;

import br.com.calveno.v3.bin.files.BHAmazonFile;
import br.com.calveno.v3.desktop.files.BHFileUtils;
import br.com.calveno.v3.bin.files.LocalFile;
import br.com.calveno.v3.desktop.modelo.SalaoPerfil;
import br.com.calveno.v3.desktop.modelo.to.SalaoFotoTO;
import br.com.calveno.v3.desktop.obj.SalaoFotoUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import com.amazonaws.AmazonClientException;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;

public class ImageSalaoPerfil {
	@FXML
	private StackPane rootNode;
	@FXML
	private ImageView imageView;
	@FXML
	private Button btnRecarregar;
	@FXML
	private Button btnCarregarFoto;
	/**
	 * Arc size passed to ImageUtils.configRoundCorner for every rounding done here.
	 */
	private final int RADIUS = 5;
	
	/**
	 * Set by setUpload and read on each hover, so the button appears only when uploads are
	 * allowed.
	 */
	private boolean upload;
	private String objectKey;
	private Dimension size;
	private Parent pageContent;
	
	private OnAction action;

    public interface OnAction {
        public void uploadFoto(SalaoFotoTO foto);
    }

	public ImageSalaoPerfil() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("utils/image_perfil_salao.fxml");
        fxmlLoader.setController(this);

        try {
            pageContent = (Parent) fxmlLoader.load();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        
        // The stylesheet is attached to the loaded root, so this call must follow load().
        loadStylesheet();
	}
	
	private void loadStylesheet() {
		Res.addStylesheet(pageContent, "image_perfil_salao.css");
	}
	
	@FXML // Action
	protected void recarregar(ActionEvent event) {
		btnRecarregar.setVisible(false);
		loadImage();
	}
	
	/**
	 * On success the image is set first and then rounded, because configRoundCorner snapshots
	 * whatever image the view holds at that moment. On failure the reload button replaces the
	 * image.
	 */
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
				ImageUtils.configRoundCorner(imageView, RADIUS);
			}
		});
		Thread th = new Thread(task);
		th.start();
	}

	public void setFoto(String objectKey, Dimension size) {
		this.objectKey = objectKey;
		this.size = size;
		rootNode.setPrefWidth(size.getWidth());
		rootNode.setPrefHeight(size.getHeight());
		
		// The image area is 2 pixels smaller than the pane on each axis, e.g. a 100x100 Dimension
		// gives a 98x98 image inside a 100x100 pane.
		imageView.setFitWidth(size.getWidth() - 2);
		imageView.setFitHeight(size.getHeight() - 2);
		
		btnRecarregar.setVisible(false);
		// Setting a photo always hides the upload button, whatever the upload flag, until the next
		// hover.
		btnCarregarFoto.setVisible(false);
		
		// With no key the image already in the view is rounded right away; with a key the image
		// stays hidden until the download finishes.
		if(TextUtils.isEmpty(objectKey)) {
			ImageUtils.configRoundCorner(imageView, RADIUS);
		} else {
			imageView.setVisible(false);
			loadImage();
		}
		
	}
	
	public void setUpload(boolean upload) {
		this.upload = upload;
	}
	
	@FXML // Action
	protected void mostrarUpload(MouseEvent event) {
		// The hover handlers act only when uploads are on; with upload false both do nothing, and
		// the button keeps its current visibility.
		if(upload) {
			btnCarregarFoto.setVisible(true);
		}
	}
	@FXML // Action
	protected void esconderUpload(MouseEvent event) {
		if(upload) {
			btnCarregarFoto.setVisible(false);
		}
	}

	@FXML // Action
	protected void carregarFoto(ActionEvent event) {
		SelectChooserFileImage.showSingleFileChooser(new SelectChooserFileImage.OnSelect() {
			
			@Override
			public void onChoose(ArrayList<File> arquivos) {
				// Only the first chosen file counts; a non-image stops here with a short toast
				// before anything is shown or uploaded.
				File file = arquivos.get(0);
				if(!BHFileUtils.isImage(file)) {
					Toast.make(Res.getString("selecione_imagem_valida")
						, Toast.LENGTH_SHORT).show();
					return;
				}
				
				imageView.setImage(new Image(BHFileUtils.getImagemInput(file)));
				// The same 2-pixel inset as setFoto, so the preview fills the same area as a
				// downloaded photo.
				imageView.setFitWidth((int) size.getWidth() - 2);
				imageView.setFitHeight((int) size.getHeight() - 2);

				uploadImage(file);
			}
			
			@Override
			public void onCancel() {}
		});
	}
	
	public void uploadImage(File arquivo) {
		// Only the name is set; the task fills in the object keys from the image's own
		// information.
		SalaoFotoTO foto = new SalaoFotoTO();
		foto.setNome(arquivo.getName());
		
		UploadFileToS3 task = new UploadFileToS3(foto, arquivo);
		Thread th = new Thread(task);
		th.start();
	}
	
	/**
	 * Prepares and uploads the original and four thumbnails, then saves the photo as the salon
	 * profile photo. The keys come from the image information first, because every local file is
	 * named by them.
	 */
	class UploadFileToS3 extends Task<Void> {
        boolean upado = false;
        private File arquivoOriginal;
        private File fileOriginal;
        private SalaoFotoTO foto;
        
        File file50x50;
		File file100x100;
		File file200x200;
		File file250x110;

        public UploadFileToS3(SalaoFotoTO foto, File arquivo) {
        	this.foto = foto;
            this.arquivoOriginal = arquivo;
        }
        @Override
        protected Void call() throws Exception {
        	
        	BHFileUtils.ImageInformation imginf = BHFileUtils.readImageInformation(arquivoOriginal);
        	SalaoFotoUtils.setObjectKey(foto, imginf);
        	
        	fileOriginal = LocalFile.copyFile(arquivoOriginal, foto.getObjectKey());
        	
        	file50x50 = BHFileUtils.createThumbnail(fileOriginal, foto.getObjectKey50x50(), 50, 50);
        	file100x100 = BHFileUtils.createThumbnail(fileOriginal, foto.getObjectKey100x100(), 100, 100);
        	file200x200 = BHFileUtils.createThumbnail(fileOriginal, foto.getObjectKey200x200(), 200, 200);
        	file250x110 = BHFileUtils.createThumbnail(fileOriginal, foto.getObjectKey250x110(), 250, 110);
        	
        	// The upload runs on this task's thread, so any upload exception fails the task and
        	// alterarFotoPerfil is not called.
        	new DoUpload(foto, fileOriginal, file50x50, file100x100, file200x200, file250x110).run();
        	SalaoPerfil dao = new SalaoPerfil();
    		// The returned id is stored on the photo that the listener receives on success.
    		int idFoto = dao.alterarFotoPerfil(foto);
    		foto.setId(idFoto);

        	return null;
        }
        @Override
        protected void failed() {
            super.failed();
            // A failure in any step gets the same network error toast, shown on the application
            // thread where JavaFX calls failed.
            getException().printStackTrace();
            
            Toast.make(Res.getString("ocorreu_erro_interno_rede")
        			, Toast.LENGTH_LONG).show();
        }

        @Override
        protected void succeeded() {
            super.succeeded();
            
            if(ImageSalaoPerfil.this.action != null) {
            	ImageSalaoPerfil.this.action.uploadFoto(foto);
            }
        }
    }
	
	/**
	 * Uploads the original and then the four thumbnails. The first exception stops the rest and is
	 * rethrown, so the calling task fails before the photo is registered.
	 */
	class DoUpload implements Runnable {

        SalaoFotoTO foto;
        File fileOriginal;
        File file50x50;
        File file100x100;
        File file200x200;
        File file250x110;

        public DoUpload(SalaoFotoTO foto, File fileOriginal, File file50x50, File file100x100, File file200x200, File file250x110) {
            this.foto = foto;
            this.fileOriginal = fileOriginal;
            this.file50x50 = file50x50;
            this.file100x100 = file100x100;
            this.file200x200 = file200x200;
            this.file250x110 = file250x110;
        }

        @Override
        public void run() {
            try {
                BHAmazonFile.upload(foto.getObjectKey(), fileOriginal);
                BHAmazonFile.upload(foto.getObjectKey50x50(), file50x50);
                BHAmazonFile.upload(foto.getObjectKey100x100(), file100x100);
                BHAmazonFile.upload(foto.getObjectKey200x200(), file200x200);
                BHAmazonFile.upload(foto.getObjectKey250x110(), file250x110);
            } catch (AmazonClientException | InterruptedException e) {
                // run() cannot throw checked exceptions, so interrupts and client errors are
                // wrapped; other runtime exceptions propagate as they are.
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
    }
	
	public void setAction(OnAction action) {
    	this.action = action;
    }

	public Parent getPageContent() {
		return pageContent;
	}
}
