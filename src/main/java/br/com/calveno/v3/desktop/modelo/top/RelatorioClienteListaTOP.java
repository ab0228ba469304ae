/*
 * Collects every filter for a client list report in one mutable bean, grouped as the inline
 * comments show: location, presence, finances, open sessions, personal data and contact. There is
 * no logic here; each setter replaces one field and each getter returns it unchanged. Unset fields
 * keep Java defaults: null for strings, dates and lists, false for flags, 0 for counts and 0.0 for
 * amounts. Enabling flags are stored apart from the values next to them, so turning a flag off
 * leaves its dates or lists stored.
 */
package br.com.calveno.v3.desktop.modelo.top;

import br.com.calveno.v3.desktop.modelo.to.GrupoProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.GrupoServicoTO;
import br.com.calveno.v3.desktop.modelo.to.PacoteTO;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;

import java.util.ArrayList;

public class RelatorioClienteListaTOP {

    /**
     * Location and phone-carrier filters are free strings with no format check. Null means never
     * set, which is different from an empty string.
     */
    private String bairro;
    private String cidade;
    private String uf;
    private String operadora;
    /**
     * Defaults to false. It is independent of every other flag here.
     */
    private boolean possuiEmail;
    // Perfil da presença
    private boolean considerarPresenca;
    /**
     * The presence dates are kept as the caller's mutable Date objects, with no check that De
     * precedes Ate.
     */
    private java.util.Date presencaDe;
    private java.util.Date presencaAte;
    private boolean realizouServico;
    /**
     * Each list starts null, not empty, and setServicos stores the caller's list itself. Items
     * added to that list after the call are therefore visible through getServicos.
     */
    private ArrayList<ServicoTO> servicos;
    /**
     * The service-group and package-group lists are both typed with GrupoServicoTO, while the
     * product-group list uses GrupoProdutoTO.
     */
    private ArrayList<GrupoServicoTO> servicosGrupo;
    private boolean comprouPacote;
    private ArrayList<PacoteTO> pacotes;
    private ArrayList<GrupoServicoTO> pacotesGrupo;
    private boolean comprouProduto;
    private ArrayList<ProdutoTO> produtos;
    private ArrayList<GrupoProdutoTO> produtosGrupo;
    /**
     * ausenciaDias is a plain int defaulting to 0, and considerarAusencia is a separate flag. A
     * value such as -5 or 0 is accepted and stored as is.
     */
    private boolean considerarAusencia;
    private int ausenciaDias;
    private boolean desconsiderarSemPresenca;
    // Perfil Financeiro
    private boolean possuiDebito;
    /**
     * The debit and credit thresholds are doubles defaulting to 0.0, each paired with its own
     * possui flag. Neither the flag nor the amount affects the other when set.
     */
    private double debitoMaior;
    private boolean possuiCredito;
    private double creditoMaior;
    // Possui sessão em aberto
    private boolean possuiSessaoAberto;
    /**
     * Open sessions reuse the ServicoTO element type also used by servicos, but they live in a
     * separate list reference.
     */
    private ArrayList<ServicoTO> sessoes;
    // Dados pessoais
    private int aniversarioDeDia;
    private int aniversarioDeMes;
    private int aniversarioAteDia;
    private int aniversarioAteMes;
    private String profissao;
    private String sexo;
    /**
     * Held as a String, not a boolean, so it can be null or any text the caller supplies.
     */
    private String possuiFilho;
    // Contato
    private ArrayList <String>comoChegou;
    private boolean indicouAmigo;
    /**
     * The referral dates follow the same rules as the presence dates: mutable Date references, no
     * ordering check, and independent of the indicouAmigo flag.
     */
    private java.util.Date indicouDe;
    private java.util.Date indicouAte;  

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getUf() {
        return uf;
    }

    public void setUf(String uf) {
        this.uf = uf;
    }

    public String getOperadora() {
        return operadora;
    }

    public void setOperadora(String operadora) {
        this.operadora = operadora;
    }

    public boolean isPossuiEmail() {
        return possuiEmail;
    }

    public void setPossuiEmail(boolean possuiEmail) {
        this.possuiEmail = possuiEmail;
    }

    /**
     * Boolean accessors in this class use the is prefix, unlike PagamentoComissaoValuesTOP, which
     * uses get for its flags.
     */
    public boolean isConsiderarPresenca() {
        return considerarPresenca;
    }

    public void setConsiderarPresenca(boolean considerarPresenca) {
        this.considerarPresenca = considerarPresenca;
    }

    public java.util.Date getPresencaDe() {
        return presencaDe;
    }

    public void setPresencaDe(java.util.Date presencaDe) {
        this.presencaDe = presencaDe;
    }

    public java.util.Date getPresencaAte() {
        return presencaAte;
    }

    public void setPresencaAte(java.util.Date presencaAte) {
        this.presencaAte = presencaAte;
    }

    public boolean isRealizouServico() {
        return realizouServico;
    }

    public void setRealizouServico(boolean realizouServico) {
        this.realizouServico = realizouServico;
    }

    public boolean isComprouPacote() {
        return comprouPacote;
    }

    public void setComprouPacote(boolean comprouPacote) {
        this.comprouPacote = comprouPacote;
    }
    
    public boolean isComprouProduto() {
        return comprouProduto;
    }

    public void setComprouProduto(boolean comprouProduto) {
        this.comprouProduto = comprouProduto;
    }

    public boolean isConsiderarAusencia() {
        return considerarAusencia;
    }

    public void setConsiderarAusencia(boolean considerarAusencia) {
        this.considerarAusencia = considerarAusencia;
    }

    public boolean isDesconsiderarSemPresenca() {
        return desconsiderarSemPresenca;
    }

    public void setDesconsiderarSemPresenca(boolean desconsiderarSemPresenca) {
        this.desconsiderarSemPresenca = desconsiderarSemPresenca;
    }

    public boolean isPossuiDebito() {
        return possuiDebito;
    }

    public void setPossuiDebito(boolean possuiDebito) {
        this.possuiDebito = possuiDebito;
    }

    public double getDebitoMaior() {
        return debitoMaior;
    }

    public void setDebitoMaior(double debitoMaior) {
        this.debitoMaior = debitoMaior;
    }

    public boolean isPossuiCredito() {
        return possuiCredito;
    }

    public void setPossuiCredito(boolean possuiCredito) {
        this.possuiCredito = possuiCredito;
    }

    public double getCreditoMaior() {
        return creditoMaior;
    }

    public void setCreditoMaior(double creditoMaior) {
        this.creditoMaior = creditoMaior;
    }

    public boolean isPossuiSessaoAberto() {
        return possuiSessaoAberto;
    }

    public void setPossuiSessaoAberto(boolean possuiSessaoAberto) {
        this.possuiSessaoAberto = possuiSessaoAberto;
    }

    public ArrayList<ServicoTO> getSessoes() {
        return sessoes;
    }

    /**
     * Replaces the whole list reference. Passing null puts the field back to its unset state.
     */
    public void setSessoes(ArrayList<ServicoTO> sessoes) {
        this.sessoes = sessoes;
    }

    public int getAniversarioDeDia() {
        return aniversarioDeDia;
    }

    public void setAniversarioDeDia(int aniversarioDeDia) {
        this.aniversarioDeDia = aniversarioDeDia;
    }

    public int getAniversarioDeMes() {
        return aniversarioDeMes;
    }

    public void setAniversarioDeMes(int aniversarioDeMes) {
        this.aniversarioDeMes = aniversarioDeMes;
    }

    public int getAniversarioAteDia() {
        return aniversarioAteDia;
    }

    public void setAniversarioAteDia(int aniversarioAteDia) {
        this.aniversarioAteDia = aniversarioAteDia;
    }

    public int getAniversarioAteMes() {
        return aniversarioAteMes;
    }

    public void setAniversarioAteMes(int aniversarioAteMes) {
        this.aniversarioAteMes = aniversarioAteMes;
    }

    public String getProfissao() {
        return profissao;
    }

    public void setProfissao(String profissao) {
        this.profissao = profissao;
    }

    public String getSexo() {
        return sexo;
    }

    public void setSexo(String sexo) {
        this.sexo = sexo;
    }

    public String getPossuiFilho() {
        return possuiFilho;
    }

    public void setPossuiFilho(String possuiFilho) {
        this.possuiFilho = possuiFilho;
    }

    /**
     * Returns the stored list itself, so a caller that adds to it changes the filter held by this
     * instance.
     */
    public ArrayList<String> getComoChegou() {
        return comoChegou;
    }

    public void setComoChegou(ArrayList<String> comoChegou) {
        this.comoChegou = comoChegou;
    }

    public boolean isIndicouAmigo() {
        return indicouAmigo;
    }

    public void setIndicouAmigo(boolean indicouAmigo) {
        this.indicouAmigo = indicouAmigo;
    }

    public java.util.Date getIndicouDe() {
        return indicouDe;
    }

    public void setIndicouDe(java.util.Date indicouDe) {
        this.indicouDe = indicouDe;
    }

    public java.util.Date getIndicouAte() {
        return indicouAte;
    }

    public void setIndicouAte(java.util.Date indicouAte) {
        this.indicouAte = indicouAte;
    }

    /**
     * Returns 0 when never set, which cannot be told apart from an explicit 0.
     */
    public int getAusenciaDias() {
        return ausenciaDias;
    }

    public void setAusenciaDias(int ausenciaDias) {
        this.ausenciaDias = ausenciaDias;
    }

    public ArrayList<ServicoTO> getServicos() {
        return servicos;
    }

    public void setServicos(ArrayList<ServicoTO> servicos) {
        this.servicos = servicos;
    }

    public ArrayList<GrupoServicoTO> getServicosGrupo() {
        return servicosGrupo;
    }

    public void setServicosGrupo(ArrayList<GrupoServicoTO> servicosGrupo) {
        this.servicosGrupo = servicosGrupo;
    }

    public ArrayList<PacoteTO> getPacotes() {
        return pacotes;
    }

    public void setPacotes(ArrayList<PacoteTO> pacotes) {
        this.pacotes = pacotes;
    }

    public ArrayList<GrupoServicoTO> getPacotesGrupo() {
        return pacotesGrupo;
    }

    public void setPacotesGrupo(ArrayList<GrupoServicoTO> pacotesGrupo) {
        this.pacotesGrupo = pacotesGrupo;
    }
    
    public ArrayList<ProdutoTO> getProdutos() {
        return produtos;
    }

    public void setProdutos(ArrayList<ProdutoTO> produtos) {
        this.produtos = produtos;
    }

    public ArrayList<GrupoProdutoTO> getProdutosGrupo() {
        return produtosGrupo;
    }

    /**
     * Like the other list setters, it keeps the caller's list reference rather than copying its
     * elements.
     */
    public void setProdutosGrupo(ArrayList<GrupoProdutoTO> produtosGrupo) {
        this.produtosGrupo = produtosGrupo;
    }    
    
}
