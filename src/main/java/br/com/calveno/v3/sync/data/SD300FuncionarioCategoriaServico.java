/*
 * Holds one CSV row bound by opencsv by header name, pairing an id_funcionario with a categoria.
 * Both getters return an empty string instead of null, so a row missing either field still yields
 * non-null values.
 */
package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

public class SD300FuncionarioCategoriaServico {

    @CsvBindByName
    private String id_funcionario;
    @CsvBindByName
    private String categoria;

    public String getId_funcionario() {
    	if ( id_funcionario == null)
    		return "";
        return id_funcionario;
    }

    public void setId_funcionario(String id_funcionario) {
        this.id_funcionario = id_funcionario;
    }

    public String getCategoria() {
    	if ( categoria == null)
    		return "";
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }
}
