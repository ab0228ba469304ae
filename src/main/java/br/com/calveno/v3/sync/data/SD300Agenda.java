/*
 * Holds one CSV row bound by opencsv by header name, covering ids, a data field with entrada and
 * saida, status text, external contact fields and a set of repete flags. Values are only stored
 * and returned, and the class checks no dates, times or combinations of flags. Only getId turns
 * null into an empty string. Every other getter, the Boolean and Integer ones included, may return
 * null for an unset field.
 */
package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

public class SD300Agenda {

    @CsvBindByName
    private String id;
    @CsvBindByName
    private String id_funcionario;
    @CsvBindByName
    private String id_cliente;
    @CsvBindByName
    private String id_venda;
    @CsvBindByName
    private Boolean ausencia;
    /**
     * The data, entrada and saida fields are plain Strings. No parsing happens here, so their
     * format is whatever the source column holds, and any comparison between entrada and saida is
     * left to callers.
     */
    @CsvBindByName
    private String data;
    @CsvBindByName
    private String entrada;
    @CsvBindByName
    private String saida;
    @CsvBindByName
    private String observacao;
    @CsvBindByName
    private String status;
    @CsvBindByName
    private String resposta;
    /**
     * This is an Integer while id_cliente is a String, and the class enforces no link between the
     * two fields.
     */
    @CsvBindByName
    private Integer id_cliente_ext;
    @CsvBindByName
    private String nome_cliente_ext;
    @CsvBindByName
    private String email_cliente_ext;
    @CsvBindByName
    private String telefone_cliente_ext;
    /**
     * The repete flag and the seven repete_ day flags are stored independently. Nothing here
     * requires a day flag when repete is true, or clears the day flags when it is false.
     */
    @CsvBindByName
    private Boolean repete;
    @CsvBindByName
    private String repeticao;
    /**
     * Each day flag is a Boolean wrapper, so null, false and true are distinct, and code looping
     * over the seven must handle null before unboxing.
     */
    @CsvBindByName
    private Boolean repete_dom;
    @CsvBindByName
    private Boolean repete_seg;
    @CsvBindByName
    private Boolean repete_ter;
    @CsvBindByName
    private Boolean repete_qua;
    @CsvBindByName
    private Boolean repete_qui;
    @CsvBindByName
    private Boolean repete_sex;
    @CsvBindByName
    private Boolean repete_sab;
    /**
     * The termina, termina_data and termina_ciclo fields are stored side by side, with no rule
     * here about which must be filled, so any of them may be null.
     */
    @CsvBindByName
    private String termina;
    @CsvBindByName
    private String termina_data;
    /**
     * This is an Integer wrapper, and zero and negatives are accepted as given.
     */
    @CsvBindByName
    private Integer termina_ciclo;
    @CsvBindByName
    private Boolean inativo;

    /**
     * Returns "" for a null id. This is the only null guard in the class, so getId_funcionario and
     * the rest pass null through.
     */
    public String getId() {
    	if ( id == null)
    		return "";
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId_funcionario() {
        return id_funcionario;
    }

    public void setId_funcionario(String id_funcionario) {
        this.id_funcionario = id_funcionario;
    }

    public String getId_cliente() {
        return id_cliente;
    }

    public void setId_cliente(String id_cliente) {
        this.id_cliente = id_cliente;
    }

    public String getId_venda() {
        return id_venda;
    }

    public void setId_venda(String id_venda) {
        this.id_venda = id_venda;
    }

    /**
     * Returns the Boolean wrapper as stored, so unboxing it directly throws when it was never set.
     */
    public Boolean getAusencia() {
        return ausencia;
    }

    public void setAusencia(Boolean ausencia) {
        this.ausencia = ausencia;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getEntrada() {
        return entrada;
    }

    public void setEntrada(String entrada) {
        this.entrada = entrada;
    }

    public String getSaida() {
        return saida;
    }

    public void setSaida(String saida) {
        this.saida = saida;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    /**
     * This is free text with no allowed set enforced, so comparisons should expect null as well as
     * any value the source holds.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getResposta() {
        return resposta;
    }

    public void setResposta(String resposta) {
        this.resposta = resposta;
    }

    public Integer getId_cliente_ext() {
        return id_cliente_ext;
    }

    public void setId_cliente_ext(Integer id_cliente_ext) {
        this.id_cliente_ext = id_cliente_ext;
    }

    public String getNome_cliente_ext() {
        return nome_cliente_ext;
    }

    public void setNome_cliente_ext(String nome_cliente_ext) {
        this.nome_cliente_ext = nome_cliente_ext;
    }

    public String getEmail_cliente_ext() {
        return email_cliente_ext;
    }

    public void setEmail_cliente_ext(String email_cliente_ext) {
        this.email_cliente_ext = email_cliente_ext;
    }

    public String getTelefone_cliente_ext() {
        return telefone_cliente_ext;
    }

    public void setTelefone_cliente_ext(String telefone_cliente_ext) {
        this.telefone_cliente_ext = telefone_cliente_ext;
    }

    public Boolean getRepete() {
        return repete;
    }

    public void setRepete(Boolean repete) {
        this.repete = repete;
    }

    public String getRepeticao() {
        return repeticao;
    }

    public void setRepeticao(String repeticao) {
        this.repeticao = repeticao;
    }

    public Boolean getRepete_dom() {
        return repete_dom;
    }

    public void setRepete_dom(Boolean repete_dom) {
        this.repete_dom = repete_dom;
    }

    public Boolean getRepete_seg() {
        return repete_seg;
    }

    public void setRepete_seg(Boolean repete_seg) {
        this.repete_seg = repete_seg;
    }

    public Boolean getRepete_ter() {
        return repete_ter;
    }

    public void setRepete_ter(Boolean repete_ter) {
        this.repete_ter = repete_ter;
    }

    public Boolean getRepete_qua() {
        return repete_qua;
    }

    public void setRepete_qua(Boolean repete_qua) {
        this.repete_qua = repete_qua;
    }

    public Boolean getRepete_qui() {
        return repete_qui;
    }

    public void setRepete_qui(Boolean repete_qui) {
        this.repete_qui = repete_qui;
    }

    public Boolean getRepete_sex() {
        return repete_sex;
    }

    public void setRepete_sex(Boolean repete_sex) {
        this.repete_sex = repete_sex;
    }

    public Boolean getRepete_sab() {
        return repete_sab;
    }

    public void setRepete_sab(Boolean repete_sab) {
        this.repete_sab = repete_sab;
    }

    public String getTermina() {
        return termina;
    }

    public void setTermina(String termina) {
        this.termina = termina;
    }

    public String getTermina_data() {
        return termina_data;
    }

    public void setTermina_data(String termina_data) {
        this.termina_data = termina_data;
    }

    public Integer getTermina_ciclo() {
        return termina_ciclo;
    }

    public void setTermina_ciclo(Integer termina_ciclo) {
        this.termina_ciclo = termina_ciclo;
    }

    /**
     * This is null when unset, so true, false and null must each be handled.
     */
    public Boolean getInativo() {
        return inativo;
    }

    public void setInativo(Boolean inativo) {
        this.inativo = inativo;
    }

}
