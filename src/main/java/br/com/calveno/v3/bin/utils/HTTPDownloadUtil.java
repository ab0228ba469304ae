/*
 * Describes one pending change: the String constructor marks a download from fileIn, the File
 * constructor marks removal of fileOut. The operation is fixed by the constructor chosen and has
 * no setter.
 */
package br.com.calveno.v3.bin.utils;

import java.io.File;

public class HTTPDownloadUtil {
		
    private String fileIn;
    private File fileOut;
	
    /**
     * fileOut stays null here until setFileOut is called.
     */
    public HTTPDownloadUtil(String fileIn){
        this.setFileIn(fileIn);
        this.operacao = DOWNLOAD;
    }
    
    public HTTPDownloadUtil(File fileOut){
        this.fileOut = fileOut;
        this.operacao = REMOVE;
    }
	
    public void removeFile(){
        try{
            // Deletion is attempted only when the file is writable; otherwise the call does
            // nothing.
            if(fileOut.canWrite()){
                fileOut.delete();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
	
    public File getFileOut() {
        return fileOut;
    }
	
    public void setFileOut(File fileOut) {
        this.fileOut = fileOut;
    }

    private static final String DOWNLOAD = "DOWNLOAD";
    private static final String REMOVE = "REMOVE";
    private String operacao;
    public String getOperacao() {
        return operacao;
    }
    public boolean isDownload(){
        return DOWNLOAD.equals(operacao);
    }
    public boolean isRemocao(){
        return REMOVE.equals(operacao);
    }
    public String getFileIn() {
        return fileIn;
    }
    public void setFileIn(String fileIn) {
        this.fileIn = fileIn;
    }
}
