/*
 * Carries a photo's id, name and storage object keys: one key for the main image and one each for
 * four fixed pixel sizes.
 */
package br.com.calveno.v3.desktop.modelo.to;

public class FotoTO {
	private String id;
	private String nome;
	private String objectKey;
	/**
	 * Each sized key is stored apart from objectKey. No method here derives one key from another,
	 * so each one must be set separately.
	 */
	private String objectKey100x100;
	private String objectKey50x50;
	private String objectKey200x150;
	private String objectKey250x110;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getObjectKey() {
		return objectKey;
	}

	public void setObjectKey(String objectKey) {
		this.objectKey = objectKey;
	}

	public String getObjectKey100x100() {
		return objectKey100x100;
	}

	public void setObjectKey100x100(String objectKey100x100) {
		this.objectKey100x100 = objectKey100x100;
	}

	public String getObjectKey50x50() {
		return objectKey50x50;
	}

	public void setObjectKey50x50(String objectKey50x50) {
		this.objectKey50x50 = objectKey50x50;
	}

	public String getObjectKey200x150() {
		return objectKey200x150;
	}

	public void setObjectKey200x150(String objectKey200x150) {
		this.objectKey200x150 = objectKey200x150;
	}

	public String getObjectKey250x110() {
		return objectKey250x110;
	}

	public void setObjectKey250x110(String objectKey250x110) {
		this.objectKey250x110 = objectKey250x110;
	}
}
