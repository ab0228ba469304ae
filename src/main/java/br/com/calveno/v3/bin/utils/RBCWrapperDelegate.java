package br.com.calveno.v3.bin.utils;

/**
 * This is the RBCWrapperDelegate which is used to send messages on
 * RBCWrapper instance during progress of the download of any file.
 */
public interface RBCWrapperDelegate {

    /**
     *
     * @param rbc The RBCWrapper reporting the progress.
     * @param progress The double value of the progress on downloading.
     */
    public void rbcProgressCallback(RBCWrapper rbc, double progress);
}
