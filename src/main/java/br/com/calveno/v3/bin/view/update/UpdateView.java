/*
 * Runs the update screen: it loads its FXML layout, applies a list of file changes on a background
 * thread, shows download progress and rotates user comments while the user waits. setMudancas
 * deletes "remove" entries, sums the sizes of "download" entries and starts one S3 download per
 * file, each with its own Progress listener; setMudancasDir starts a single directory download
 * watched by a ProgressDir. If starting the S3 transfers throws, both fall back to baixarViaHttp,
 * which runs a DownloadTask bound to the progress controls. The listeners share this object's byte
 * and operation counters, and finishing goes through concluir, which may save the official version
 * and then calls the OnAction on the FX thread.
 */
package br.com.calveno.v3.bin.view.update;

import br.com.calveno.v3.bin.files.BHAmazonFile;
import br.com.calveno.v3.bin.files.LocalFile;
import br.com.calveno.v3.bin.modelo.VersaoBH;
import br.com.calveno.v3.bin.modelo.to.BinComentarioTO;
import br.com.calveno.v3.bin.modelo.to.BinVersaoMudancaTO;
import br.com.calveno.v3.bin.modelo.to.BinVersaoTO;
import br.com.calveno.v3.bin.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.bin.server.control.ConfigBubbleWS;
import br.com.calveno.v3.bin.utils.DownloadTask;
import br.com.calveno.v3.bin.utils.HTTPDownloadUtil;
import br.com.calveno.v3.bin.utils.VersaoLocalFile;

import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressEventType;
import com.amazonaws.event.ProgressListener;
import com.amazonaws.services.s3.transfer.Download;
import com.amazonaws.services.s3.transfer.MultipleFileDownload;
import com.amazonaws.services.s3.transfer.Transfer;
import com.amazonaws.services.s3.transfer.TransferManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

import javafx.animation.FadeTransition;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.CacheHint;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

public class UpdateView {

	private Parent root;

	@FXML
	private VBox contComments;

	@FXML
	private Label txtComment;

	@FXML
	private Label txtCommentAuthor;

	@FXML
	private ProgressBar progressBar;

	@FXML
	private Label txtPercent;

	@FXML
	private Label txtIndice;

	private BinVersaoTO versaoOficial;

	/**
	 * Sum of the sizes of the download entries; the denominator of the progress fraction.
	 */
	private float totalBytesToTransfer;

	/**
	 * Bytes reported by all listeners added together, retries included.
	 */
	private float totalBytesTransfered;
	
	/**
	 * Set only after the totals are summed; listeners touch the UI only once it is true.
	 */
	private boolean start;

	/**
	 * Makes ProgressDir call concluir once, even if more events arrive after the transfer is done.
	 */
	private boolean finished;

	/**
	 * Set when a retried download fails again; concluir then skips saving the version.
	 */
	private boolean falhaDefinitiva;

	/**
	 * Download operations to wait for, compared against qtdRealizadaOperacoes to decide when to
	 * finish.
	 */
	private int qtdTotalOperacoes;

	private int qtdRealizadaOperacoes = 0;

	/**
	 * Listeners whose first attempt failed; they are retried as one batch once every operation has
	 * reported.
	 */
	private ArrayList<Progress> faileds = new ArrayList<Progress>();

	/**
	 * Finish callback; while it is null, concluir notifies nobody.
	 */
	private OnAction action;

	public UpdateView() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("update/update.fxml");
		fxmlLoader.setController(this);
		try {
			root = fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void setMudancas(ArrayList<BinVersaoMudancaTO> mudancas, BinVersaoTO versaoOficial) {
		// Starts the timer that begins the comment rotation.
		init();
		this.versaoOficial = versaoOficial;
		new Thread(new Runnable() {
			@Override
			public void run() {
				qtdTotalOperacoes = 0;
				for (BinVersaoMudancaTO mudanca : mudancas) {
					// Invalid keys are skipped in both passes, so the counted operations match the
					// downloads started.
					if (!chaveLocalValida(mudanca.getObjectKey())) {
						continue;
					}
					if ("download".equals(mudanca.getOperacao())) {
						totalBytesToTransfer += mudanca.getSize();
						qtdTotalOperacoes++;
					}
					if ("remove".equals(mudanca.getOperacao())) {
						File file = LocalFile.arquivoBin(mudanca.getObjectKey());
						if (file.exists()) {
							boolean deletado = file.delete();
							if (!deletado) {
								// A file that cannot be deleted now is scheduled for removal when
								// the JVM exits.
								file.deleteOnExit();
							}
						}
					}
				}
				// Set after the loop, so progress is never shown against a partial total.
				start = true;
				// A list with only removals (or only invalid keys) finishes at once and saves the
				// version.
				if (qtdTotalOperacoes == 0) {
					concluir(true);
					return;
				}
				// Tracked so that a failure partway through can abort the downloads already
				// started and shut down each manager before the HTTP fallback.
				ArrayList<TransferManager> gerenciadores = new ArrayList<>();
				ArrayList<Download> iniciados = new ArrayList<>();
				try {
					for (BinVersaoMudancaTO mudanca : mudancas) {
						if ("download".equals(mudanca.getOperacao()) && chaveLocalValida(mudanca.getObjectKey())) {
							// Each file gets its own TransferManager, which its Progress listener
							// shuts down on completion or failure.
							TransferManager tx = BHAmazonFile.getTransferManager();
							gerenciadores.add(tx);
							Download download = BHAmazonFile.getDownloadBin(tx, mudanca.getObjectKey());
							iniciados.add(download);
							download.addProgressListener(new Progress(tx, mudanca.getObjectKey()));
						}
					}
				} catch (Exception e) {
					for (Download iniciado : iniciados) {
						try {
							iniciado.abort();
						} catch (IOException ex) {
							ex.printStackTrace();
						}
					}
					for (TransferManager gerenciador : gerenciadores) {
						gerenciador.shutdownNow();
					}
					// S3 unavailable: fall back to plain HTTP downloads
					baixarViaHttp(mudancas);
				}
			}
		}).start();
	}

  /**
   * Builds one HTTPDownloadUtil per valid entry: downloads get the server files path plus the key
   * and a target file, removals get only the local file. The DownloadTask runs them all and calls
   * concluir(true) when done, unless it was cancelled.
   */
  private void baixarViaHttp(ArrayList<BinVersaoMudancaTO> mudancas) {
    ArrayList<HTTPDownloadUtil> listDownloads = new ArrayList<>();

    for (BinVersaoMudancaTO mudanca : mudancas) {
      if (!chaveLocalValida(mudanca.getObjectKey())) {
        continue;
      }
      if ("download".equals(mudanca.getOperacao())) {
        HTTPDownloadUtil util = new HTTPDownloadUtil(ConfigBubbleWS.getPathServerFiles() + mudanca.getObjectKey());
        util.setFileOut(LocalFile.arquivoBin(mudanca.getObjectKey()));
        listDownloads.add(util);
      } else  if ("remove".equals(mudanca.getOperacao())) {
        HTTPDownloadUtil util = new HTTPDownloadUtil(LocalFile.arquivoBin(mudanca.getObjectKey()));
        listDownloads.add(util);
      }
    }

    try {
      DownloadTask task = new DownloadTask(listDownloads) {
        @Override
        protected void done() {
          super.done();
          if (!isCancelled()) {
            concluir(true);
          }
        }
      };
      // The bindings are made on the FX thread because the controls belong to the scene.
      Platform.runLater(() -> {
        progressBar.progressProperty().bind(task.progressProperty());
        txtPercent.textProperty().bind(task.messageProperty());
        txtIndice.textProperty().bind(task.titleProperty());
      });
      new Thread(task).start();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

	/**
	 * Sums the sizes of every download entry without the key check, then fetches the directory
	 * given by BHAmazonFile.getDownloadDir rather than the listed keys.
	 */
	public void setMudancasDir(ArrayList<BinVersaoMudancaTO> mudancas, BinVersaoTO versaoOficial) {
		init();
		this.versaoOficial = versaoOficial;
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (BinVersaoMudancaTO mudanca : mudancas) {
					if ("download".equals(mudanca.getOperacao())) {
						totalBytesToTransfer += mudanca.getSize();
					}
				}
				start = true;
				try {
					TransferManager tx = BHAmazonFile.getTransferManager();
					MultipleFileDownload download = BHAmazonFile.getDownloadDir(tx);
					download.addProgressListener(new ProgressDir(tx, download));
				} catch (Exception e) {
					baixarViaHttp(mudancas);
				}
			}
		}).start();
	}

	/**
	 * Writes the official version through VersaoLocalFile.
	 */
	public void saveVersaoLocal() {
		VersaoLocalFile.save(versaoOficial);
	}

	/** Saves the official version when asked, then hands over to the app. */
	private void concluir(boolean salvarVersao) {
		// False after a definitive failure or an incomplete directory transfer, so the stored
		// local version is not replaced.
		if (salvarVersao) {
			saveVersaoLocal();
		}
		if (action != null) {
			Platform.runLater(() -> action.finish());
		}
	}

	/**
	 * Accepts only relative keys that stay below the base after normalize: "a/../b" becomes "b"
	 * and passes, "../x" and absolute paths fail, and null or unparsable keys return false.
	 */
	private static boolean chaveLocalValida(String objectKey) {
		if (objectKey == null) {
			return false;
		}
		try {
			Path caminho = Paths.get(objectKey).normalize();
			return !caminho.isAbsolute() && caminho.getRoot() == null && !caminho.startsWith("..");
		} catch (InvalidPathException e) {
			return false;
		}
	}

	/**
	 * Starts the first comment cycle after one second.
	 */
	private void init() {
		Timeline fiveSecondsWonder = new Timeline(new KeyFrame(Duration.seconds(1), e -> {
			initComments();
		}));
		fiveSecondsWonder.play();
	}

	/**
	 * Waits four seconds, then fades the comment panel to 0 over one second and fetches a new
	 * comment; the SPEED cache hint covers the fade.
	 */
	private void initComments() {
		Timeline task = new Timeline(new KeyFrame(Duration.seconds(4), e -> {
			contComments.setCacheHint(CacheHint.SPEED);
			FadeTransition fadePanelIn = new FadeTransition(Duration.seconds(1), contComments);
			fadePanelIn.setOnFinished(e2 -> {
				changeComment();
			});
			fadePanelIn.setToValue(0);
			fadePanelIn.play();
		}));
		task.play();
	}

	/**
	 * Fetches a comment off the FX thread; Task runs succeeded and failed on the FX thread, so
	 * they may update the labels.
	 */
	class ChangeComment extends Task<BinComentarioTO> {

		@Override
		protected BinComentarioTO call() throws Exception {
			VersaoBH versaoDAO = new VersaoBH();
			return versaoDAO.getComentario();
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			BinComentarioTO result = getValue();
			if (result != null) {
				txtComment.setText("\"" + result.getComentario() + "\"");
				String autor = result.getAutor();
				// Author "A", city "C" and state "U" give "A, C - U"; empty parts are left out.
				if (result.getCidade() != null && !"".equals(result.getCidade())) {
					autor += ", " + result.getCidade();
				}
				if (result.getUf() != null && !"".equals(result.getUf())) {
					autor += " - " + result.getUf();
				}
				txtCommentAuthor.setText(autor);
				FadeTransition fadePanelOut = new FadeTransition(Duration.seconds(1), contComments);
				fadePanelOut.setOnFinished(eventOut -> {
					// The QUALITY hint comes back once the panel is fully shown, and then the
					// cycle restarts.
					contComments.setCacheHint(CacheHint.QUALITY);
					initComments();
				});
				fadePanelOut.setToValue(1);
				fadePanelOut.play();
			} else {
				// A null comment or a failure starts a new fetch at once, with no delay.
				ChangeComment task = new ChangeComment();
				Thread th = new Thread(task);
				th.start();
			}
		}

		@Override
		protected void failed() {
			super.failed();
			ChangeComment task = new ChangeComment();
			Thread th = new Thread(task);
			th.start();
		}
	}

	private void changeComment() {
		ChangeComment task = new ChangeComment();
		Thread th = new Thread(task);
		th.start();
	}

	public void setAction(OnAction action) {
		this.action = action;
	}

	public Parent getRoot() {
		return root;
	}

	public interface OnAction {
		public void finish();
	}

	/**
	 * Listens to one file download; retentativa marks the second and last attempt.
	 */
	public class Progress implements ProgressListener {

		private TransferManager tx;
		private String objectKey;
		private boolean retentativa;

		public Progress(TransferManager tx, String objectKey) {
			this.tx = tx;
			this.objectKey = objectKey;
		}

		public String getObjectKey() {
			return objectKey;
		}

		@Override
		public void progressChanged(ProgressEvent event) {
			// Events from every download add into the shared total, and the fraction is capped at
			// 1: 300 bytes of 200 gives 1.0.
			totalBytesTransfered += event.getBytesTransferred();
			final float value = totalBytesTransfered / totalBytesToTransfer > 1 ? 1 : totalBytesTransfered / totalBytesToTransfer;
			if(start){
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						// Zero is skipped, so early zero-byte events do not reset the bar.
						if (value != 0) {
							progressBar.setProgress(value);
							// "%.00f" prints no decimals: 0.456 shows as "46%".
							txtPercent.setText(String.format("%.00f%%", value * 100));
						}
					}
				});
			}
			// Completion or failure each count as one finished operation and shut down this file's
			// manager.
			if (event.getEventType().equals(ProgressEventType.TRANSFER_COMPLETED_EVENT)) {
				qtdRealizadaOperacoes++;
				tx.shutdownNow();
			} else if (event.getEventType().equals(ProgressEventType.TRANSFER_FAILED_EVENT)) {
				// A first failure is queued for retry; a failure on the retry is definitive.
				if (retentativa) {
					falhaDefinitiva = true;
				} else {
					faileds.add(this);
				}
				qtdRealizadaOperacoes++;
				tx.shutdownNow();
			}
			// With 5 operations and 2 failed, the count drops from 5 to 3 and two retries start;
			// when they report, it is back at 5 and concluir runs, saving only if no retry failed.
			if (qtdRealizadaOperacoes >= qtdTotalOperacoes) {
				if (!faileds.isEmpty()) {
					// retry the failed downloads before finishing
					qtdRealizadaOperacoes = qtdRealizadaOperacoes - faileds.size();
					for (Progress p : faileds) {
						TransferManager novoTx = BHAmazonFile.getTransferManager();
						Download download = BHAmazonFile.getDownloadBin(novoTx, p.getObjectKey());
						Progress novo = new Progress(novoTx, p.getObjectKey());
						novo.retentativa = true;
						download.addProgressListener(novo);
					}
					faileds.clear();
				} else {
					concluir(!falhaDefinitiva);
				}
			}
		}
	}

	/**
	 * The single listener for a directory download; it finishes when the whole transfer is done.
	 */
	public class ProgressDir implements ProgressListener {

		private TransferManager tx;
		private MultipleFileDownload download;

		public ProgressDir(TransferManager tx, MultipleFileDownload download) {
			this.tx = tx;
			this.download = download;
		}

		@Override
		public void progressChanged(ProgressEvent event) {
			totalBytesTransfered += event.getBytesTransferred();
			final float value = totalBytesTransfered / totalBytesToTransfer > 1 ? 1 : totalBytesTransfered / totalBytesToTransfer;
			if(start){
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						if (value != 0) {
							progressBar.setProgress(value);
							txtPercent.setText(String.format("%.00f%%", value * 100));
						}
					}
				});
			}
			// Saves the version only if the transfer ended in the Completed state.
			if (download.isDone()&&!finished) {
				finished = true;
				tx.shutdownNow();
				concluir(Transfer.TransferState.Completed.equals(download.getState()));
			}
		}
	}
}
