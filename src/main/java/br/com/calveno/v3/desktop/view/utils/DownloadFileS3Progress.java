/*
 * Downloads one object from S3 as a JavaFX Task, skipping the transfer when LocalFile already
 * holds it, and reports progress and outcome. call runs in the background and registers this
 * object as the transfer's progress listener, which adds bytes to the Task progress. succeeded or
 * failed then shut down the transfer manager. They either hand the local file to OnAction.done, or
 * delete that file and call OnAction.failed. The result flag links the background call to these
 * completion callbacks.
 */
package br.com.calveno.v3.desktop.view.utils;

import br.com.calveno.v3.bin.files.BHAmazonFile;
import br.com.calveno.v3.bin.files.LocalFile;

import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressEventType;
import com.amazonaws.event.ProgressListener;
import com.amazonaws.services.s3.transfer.Download;
import com.amazonaws.services.s3.transfer.TransferManager;
import com.amazonaws.services.s3.transfer.Transfer.TransferState;

import java.io.File;

import javafx.concurrent.Task;

public class DownloadFileS3Progress extends Task<Void> implements ProgressListener {

	private TransferManager tx;
	private Download download;
	private String objectKey;
	/**
	 * Total bytes from the content-length event; it stays 0 until that event arrives, so no
	 * progress is reported before then.
	 */
	private double size;
	private double downloaded;
	/**
	 * Stays false unless the transfer completes or the file is already cached; succeeded relies
	 * on this.
	 */
	private boolean result;
	private OnAction action;

	public DownloadFileS3Progress(String objectKey) {
		this.objectKey = objectKey;
	}

	@Override
	public void progressChanged(ProgressEvent event) {
		// Size is updated after the progress call, so the length event only sets size. For
		// example, a length of 1000 followed by events of 400 and 600 bytes reports 0.4 and then
		// 1.0.
		downloaded += event.getBytesTransferred();
		
		if (size > 0) {
			updateProgress(downloaded, size);
		}

		if (event.getEventType().equals(ProgressEventType.RESPONSE_CONTENT_LENGTH_EVENT)) {
			size = event.getBytes();
		} else if (event.getEventType().equals(ProgressEventType.TRANSFER_COMPLETED_EVENT)) {
			result = true;
		} else if (event.getEventType().equals(ProgressEventType.TRANSFER_FAILED_EVENT)) {
			result = false;
		}
	}

	/**
	 * A normal return from call does not prove the download finished, so result decides between
	 * finish and error.
	 */
	@Override
	protected void succeeded() {
		super.succeeded();
		if (result)
			finish();
		else error();
	}

	@Override
	protected void failed() {
		super.failed();
		error();
	}

	private void finish(){
		if (tx != null)
			tx.shutdownNow();
		if (action != null)
			action.done(LocalFile.arquivo(objectKey));
	}

	/**
	 * Deletes whatever LocalFile.arquivo gives for this key; a delete failure is only printed, and
	 * the callback still runs.
	 */
	private void error(){
		if (tx != null)
			tx.shutdownNow();
		try {
			File file = LocalFile.arquivo(objectKey);
			if (file.exists())
				file.delete();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (action != null)
			action.failed();
	}

	/**
	 * waitForCompletion blocks this worker thread; an exception from it fails the Task, which
	 * routes to failed and then error.
	 */
	@Override
	protected Void call() throws Exception {
		if (!LocalFile.exists(objectKey)){
			// FAZ DOWNLOAD DO ARQUIVO 
			tx = BHAmazonFile.getTransferManager();
			download = BHAmazonFile.getDownload(tx, objectKey);
			download.addProgressListener(this);
			download.waitForCompletion();
			if (download.getState() == TransferState.Completed)
				result = true;
		} else {
			// JA EXISTE O ARQUIVO NO CACHE LOCAL
			result = true;
		}

		return null;
	}

	public void setAction(OnAction action) {
		this.action = action;
	}

	/**
	 * Called from succeeded or failed, which JavaFX runs on the application thread.
	 */
	public interface OnAction {
		void failed();
		void done(File file);
	}

}
