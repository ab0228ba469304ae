/*
 * Holds one CSV row bound by opencsv by header name, with id_produto, a data_hora string and an
 * Integer estoque. No getter replaces null, so any of the three can come back null. The estoque
 * value is stored as given, zero or negative included.
 */
package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

public class SD300ProdutoAjusteEstoque {
    @CsvBindByName
    private String id_produto;
    @CsvBindByName
    private String data_hora;
    @CsvBindByName
    private Integer estoque;

    public String getId_produto() {
        return id_produto;
    }

    public void setId_produto(String id_produto) {
        this.id_produto = id_produto;
    }

    public String getData_hora() {
        return data_hora;
    }

    public void setData_hora(String data_hora) {
        this.data_hora = data_hora;
    }

    public Integer getEstoque() {
        return estoque;
    }

    public void setEstoque(Integer estoque) {
        this.estoque = estoque;
    }
}
