/*
 * Runs a list of pending file changes as a JavaFX Task, either downloading or removing each one in
 * list order. For each download, a Downloader subclass forwards its progress callbacks to the
 * task's progress and message. Removals report 100% at once. Progress restarts for every item, and
 * the title shows "i de n" only when the list holds more than one change.
 */
package br.com.calveno.v3.bin.utils;

import java.util.ArrayList;

import javafx.concurrent.Task;

public class DownloadTask extends Task<Void> {

    private static final int BUFFER_SIZE = 1024;
    private ArrayList<HTTPDownloadUtil> mudancas;

    public DownloadTask(ArrayList<HTTPDownloadUtil> mudancas) {
        this.mudancas = mudancas;
    }
    @Override
    protected Void call() throws Exception {
        int qtdArquivos = mudancas.size();
        int indiceArquivo = 0;
        for(final HTTPDownloadUtil util: mudancas){
            indiceArquivo+=1;
            // With a single change the title is left untouched.
            if(qtdArquivos > 1){
                updateTitle(""+indiceArquivo+" de "+qtdArquivos);
            }
            if(util.isDownload()){
                //Create a Downloader instance
                //Set the output file
                //Pass in the URL string
                Downloader dl = new Downloader(util.getFileOut().getAbsolutePath(), util.getFileIn()) {
                //Override the rbcProgressCallback method.
                @Override
                public void rbcProgressCallback(RBCWrapper rbc, double progress) {
                    super.rbcProgressCallback(rbc, progress);
                //Update the progress bar
                    updateProgress(progress, 100);
                    // The format has zero decimals, so 42.7 becomes "43%".
                    updateMessage(String.format("%.00f%%", progress));
                }
            };
            }else if(util.isRemocao()){
                util.removeFile();
                updateProgress(100, 100);
                updateMessage("100%");
            }
        }//fim mudanças
        return null;
	
    }

    @Override
    protected void done() {
        isCancelled();
    }

}
