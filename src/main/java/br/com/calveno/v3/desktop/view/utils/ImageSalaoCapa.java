/*
 * Shows a salon cover photo downloaded from an S3 object key and, when uploads are enabled, lets
 * the user pick a new image and upload it. The constructor builds the FXML view with this object
 * as controller. setFoto then sizes the view and starts a background download; if the download
 * fails, a reload button appears that retries with the same key. An upload copies the chosen file
 * locally, makes seven thumbnails, sends the original and each thumbnail to S3 in turn, saves the
 * photo as the salon cover and passes it, with its new id, to the registered listener.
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
import javafx.scene.layout.StackPane;

public class ImageSalaoCapa {
	@FXML
	private StackPane rootNode;
	@FXML
	private ImageView imageView;
	@FXML
	private Button btnRecarregar;
	@FXML
	private Button btnCarregarFoto;
	
	/**
	 * Key of the photo to download, set by setFoto and reused by every reload.
	 */
	private String objectKey;
	/**
	 * Display size from setFoto; the download and preview callbacks read it, so setFoto must run
	 * before either of them.
	 */
	private Dimension size;
	private Parent pageContent;
	
	/**
	 * Listener told of a finished upload; it may stay null, and then success calls nothing.
	 */
	private OnAction action;

    public interface OnAction {
        public void uploadFoto(SalaoFotoTO foto);
    }

	public ImageSalaoCapa() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("utils/image_capa_salao.fxml");
        fxmlLoader.setController(this);

        try {
            pageContent = (Parent) fxmlLoader.load();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        
        btnCarregarFoto.setVisible(false);
	}
	
	@FXML // Action
	protected void recarregar(ActionEvent event) {
		// The button is hidden first, so it cannot be clicked again while this retry runs.
		btnRecarregar.setVisible(false);
		loadImage();
	}
	
	private void loadImage() {
		// The download runs on its own thread. failed shows the reload button and hides the image;
		// done decodes the downloaded file and shows it at the size from setFoto.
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
				imageView.setFitWidth((int) size.getWidth());
				imageView.setFitHeight((int) size.getHeight());
			}
		});
		Thread th = new Thread(task);
		th.start();
	}

	public void setFoto(String objectKey, Dimension size) {
		this.objectKey = objectKey;
		this.size = size;
		// The root pane and the image fit both take the full size, e.g. a 740x330 Dimension gives
		// a 740x330 pane and image area.
		rootNode.setPrefWidth(size.getWidth());
		rootNode.setPrefHeight(size.getHeight());
		
		imageView.setFitWidth(size.getWidth());
		imageView.setFitHeight(size.getHeight());
		
		btnRecarregar.setVisible(false);
		
		// With an empty key nothing is downloaded and the image view keeps what it showed.
		// Otherwise the image stays hidden until the download's done callback reveals it.
		if(!TextUtils.isEmpty(objectKey)) {
			imageView.setVisible(false);
			loadImage();
		}
	}
	
	public void setUpload(boolean upload) {
		btnCarregarFoto.setVisible(upload);
	}

	@FXML // Action
	protected void carregarFoto(ActionEvent event) {
		SelectChooserFileImage.showSingleFileChooser(new SelectChooserFileImage.OnSelect() {
			
			@Override
			public void onChoose(ArrayList<File> arquivos) {
				// Only the first chosen file is used; a file that is not an image ends here with a
				// short toast and nothing is uploaded.
				File file = arquivos.get(0);
				if(!BHFileUtils.isImage(file)) {
					Toast.make(Res.getString("selecione_imagem_valida")
						, Toast.LENGTH_SHORT).show();
					return;
				}
				
				// The chosen file is previewed at once, before the upload has started or
				// succeeded.
				imageView.setImage(new Image(BHFileUtils.getImagemInput(file)));
				imageView.setFitWidth((int) size.getWidth());
				imageView.setFitHeight((int) size.getHeight());
				
				uploadImage(file);
			}
			
			@Override
			public void onCancel() {}
		});
	}
	
	public void uploadImage(File arquivo) {
		// Only the name is set here; the task fills in the object keys from the image's own
		// information.
		SalaoFotoTO foto = new SalaoFotoTO();
		foto.setNome(arquivo.getName());

		// The task runs on a plain thread; JavaFX calls its failed and succeeded methods on the
		// application thread, where the toast and the listener run.
		UploadFileToS3 task = new UploadFileToS3(foto, arquivo);
		Thread th = new Thread(task);
		th.start();
	}
	
	/**
	 * Prepares and uploads the local files, then registers the photo. Object keys are derived from the image
	 * information first, because the local copy and every thumbnail are named by those keys.
	 */
	class UploadFileToS3 extends Task<Void> {
        boolean upado = false;

        private File arquivoOriginal;
        private File fileOriginal;
        private SalaoFotoTO foto;
        
        /**
         * Local thumbnail files, one per size, each named by the matching object key.
         */
        File file50x50;
		File file100x100;
		File file200x200;
		File file250x110;
		File file740x330;
		File file350x156;
		File file200x89;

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
        	file740x330 = BHFileUtils.createThumbnail(fileOriginal, foto.getObjectKey740x330(), 740, 330);
        	file350x156 = BHFileUtils.createThumbnail(fileOriginal, foto.getObjectKey350x156(), 350, 156);
        	file200x89 = BHFileUtils.createThumbnail(fileOriginal, foto.getObjectKey200x89(), 200, 89);
        	
        	// DoUpload runs on this same thread, so an upload exception fails this task and
        	// alterarFotoCapa is never reached.
        	new DoUpload(foto, fileOriginal, file50x50, file100x100, file200x200, file250x110, file740x330, file350x156, file200x89).run();
        	SalaoPerfil dao = new SalaoPerfil();
    		// The id returned for the stored cover is written back, so the listener receives it.
    		int idFoto = dao.alterarFotoCapa(foto);
    		foto.setId(idFoto);

        	return null;
        }
        
        @Override
        protected void failed() {
            super.failed();
            // An exception from any step (reading, copying, thumbnailing, uploading or saving)
            // ends here and gets the same network error toast.
            getException().printStackTrace();
            
            Toast.make(Res.getString("ocorreu_erro_interno_rede")
        			, Toast.LENGTH_LONG).show();
        }

        @Override
        protected void succeeded() {
            super.succeeded();
            
            if(ImageSalaoCapa.this.action != null) {
            	ImageSalaoCapa.this.action.uploadFoto(foto);
            }

        }
    }
	
	/**
	 * Uploads the original, then each thumbnail, in this order. The first exception skips the
	 * remaining uploads and is rethrown, so the calling task fails before the photo is registered.
	 */
	class DoUpload implements Runnable {

        SalaoFotoTO foto;
        File fileOriginal;
        File file50x50;
        File file100x100;
        File file200x200;
        File file250x110;
        File file740x330;
        File file350x156;
        File file200x89;


        public DoUpload(SalaoFotoTO foto, File fileOriginal, File file50x50, File file100x100, File file200x200, File file250x110, File file740x330, File file350x156, File file200x89) {
            this.foto = foto;
            this.fileOriginal = fileOriginal;
            this.file50x50 = file50x50;
            this.file100x100 = file100x100;
            this.file200x200 = file200x200;
            this.file250x110 = file250x110;
            this.file740x330 = file740x330;
            this.file350x156 = file350x156;
            this.file200x89  = file200x89;
        }

        @Override
        public void run() {

            try {

                BHAmazonFile.upload(foto.getObjectKey(), fileOriginal);
                BHAmazonFile.upload(foto.getObjectKey50x50(), file50x50);
                BHAmazonFile.upload(foto.getObjectKey100x100(), file100x100);
                BHAmazonFile.upload(foto.getObjectKey200x200(), file200x200);
                BHAmazonFile.upload(foto.getObjectKey250x110(), file250x110);
                BHAmazonFile.upload(foto.getObjectKey740x330(), file740x330);
                BHAmazonFile.upload(foto.getObjectKey350x156(), file350x156);
                BHAmazonFile.upload(foto.getObjectKey200x89(), file200x89);

            } catch (AmazonClientException | InterruptedException e) {
                // run() cannot throw checked exceptions, so an interrupt is wrapped along with
                // client errors; other runtime exceptions pass through unwrapped and unprinted.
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
