/*
 * Holds one CSV row bound by opencsv, where each @CsvBindByName field takes the column whose
 * header matches its name. The id, nome and object_key getters turn null into an empty string,
 * while the four sized object_key getters return null as stored.
 */
package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

public class SD100Foto {
	
	@CsvBindByName
    private String id;
    @CsvBindByName
    private String nome;
    @CsvBindByName
    private String object_key;
    
    @CsvBindByName
    private String object_key50x50;
    @CsvBindByName
    private String object_key100x100;
    @CsvBindByName
    private String object_key200x150;
    @CsvBindByName
    private String object_key250x110;

    /**
     * Returns "" when the value is null, so setId(null) followed by getId() gives "" and a blank
     * id cannot be told apart from a missing one.
     */
    public String getId() {
    	if ( id == null)
    		return "";
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNome() {
    	if ( nome == null)
    		return "";
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getObject_key() {
    	if ( object_key == null)
    		return "";
        return object_key;
    }

    public void setObject_key(String object_key) {
        this.object_key = object_key;
    }

	/**
	 * Unlike getObject_key, this getter and the three sized ones below pass null through, so a row
	 * with only object_key filled gives null for each of them.
	 */
	public String getObject_key50x50() {
		return object_key50x50;
	}

	public void setObject_key50x50(String object_key50x50) {
		this.object_key50x50 = object_key50x50;
	}

	public String getObject_key100x100() {
		return object_key100x100;
	}

	public void setObject_key100x100(String object_key100x100) {
		this.object_key100x100 = object_key100x100;
	}

	public String getObject_key200x150() {
		return object_key200x150;
	}

	public void setObject_key200x150(String object_key200x150) {
		this.object_key200x150 = object_key200x150;
	}

	public String getObject_key250x110() {
		return object_key250x110;
	}

	public void setObject_key250x110(String object_key250x110) {
		this.object_key250x110 = object_key250x110;
	}
}
