package br.com.calveno.v3.bin.modelo.to;

/**
 * One file change to go from a version to the latest: objectKey is the path relative to the bin
 * folder, operacao is "download" or "remove", size is in bytes.
 */
public class BinVersaoMudancaTO {
	private String objectKey;
	private String operacao;
	private long size;

	public String getObjectKey() {
		return objectKey;
	}

	public String getOperacao() {
		return operacao;
	}

	public long getSize() {
		return size;
	}
}
