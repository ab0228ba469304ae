/*
 * Describes one uploaded photo: a numeric id, a name, two dates, and a set of object key strings,
 * one base key plus one per size suffix such as 100x100 or 740x330. Each key is an independent
 * field with its own getter and setter, and no key is derived from another. A caller that needs a
 * given variant must therefore set that exact field, and any key left unset stays null.
 */
package br.com.calveno.v3.desktop.modelo.to;

import java.util.Date;

public class SalaoFotoTO {
	private int id;
	private String nome;
	/**
	 * Two separate timestamps: data, and dataUpload for when the upload was recorded. Neither is
	 * filled in automatically.
	 */
	private Date data;
	private Date dataUpload;
	/**
	 * The base key, with no size suffix, kept apart from the sized variants below.
	 */
	private String objectKey;
	private String objectKey100x100;
	private String objectKey50x50;
	private String objectKey200x200;
	private String objectKey250x110;
	private String objectKey740x330;
	private String objectKey350x156;
	private String objectKey200x89;
	
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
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

	public String getObjectKey200x200() {
		return objectKey200x200;
	}

	public void setObjectKey200x200(String objectKey200x200) {
		this.objectKey200x200 = objectKey200x200;
	}

	public String getObjectKey250x110() {
		return objectKey250x110;
	}

	public void setObjectKey250x110(String objectKey250x110) {
		this.objectKey250x110 = objectKey250x110;
	}	

	public String getObjectKey350x156() {
		return objectKey350x156;
	}

	public void setObjectKey350x156(String objectKey350x156) {
		this.objectKey350x156 = objectKey350x156;
	}

	public String getObjectKey200x89() {
		return objectKey200x89;
	}

	public void setObjectKey200x89(String objectKey200x89) {
		this.objectKey200x89 = objectKey200x89;
	}

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public Date getDataUpload() {
		return dataUpload;
	}

	public void setDataUpload(Date dataUpload) {
		this.dataUpload = dataUpload;
	}
	
	/**
	 * The 740x330 key has its accessors after the date accessors, while its field is declared with
	 * the other keys.
	 */
	public String getObjectKey740x330() {
		return objectKey740x330;
	}

	public void setObjectKey740x330(String objectKey740x330) {
		this.objectKey740x330 = objectKey740x330;
	}	

}
