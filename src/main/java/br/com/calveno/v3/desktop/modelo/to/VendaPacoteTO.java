/*
 * Represents one package sold in a venda, with quantidade, unit valor, a commission percentage and
 * up to three funcionarios who split it. The total and commission figures are derived on each call
 * and not stored, so they always follow the latest setter values.
 */
package br.com.calveno.v3.desktop.modelo.to;

public class VendaPacoteTO {

    private String id;
    private PacoteTO pacote;
    private FuncionarioTO funcionario1;
    private FuncionarioTO funcionario2;
    private FuncionarioTO funcionario3;
    private VendaTO venda;
    private int quantidade;
    private double valor;
    private double comissao;

    public VendaPacoteTO() {
    }

    public VendaPacoteTO(PacoteTO pacote) {
        this.pacote = pacote;
    }

    public int getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(int quantidade) {
        this.quantidade = quantidade;
    }

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }

    /**
     * The int is widened to double before multiplying: quantidade 3 at valor 50.0 gives 150.0, and
     * a zero quantidade gives 0.0.
     */
    public double getTotal() {
        return this.quantidade * this.valor;
    }

    public void setComissao(double comissao) {
        this.comissao = comissao;
    }

    public double getComissao() {
        return comissao;
    }

    /**
     * Splits the comissao rate, not the money amount, evenly among funcionarios that have an id:
     * comissao 10 with two counted slots gives 5 each. When no one is counted it returns 0 instead
     * of dividing by zero.
     */
    public double getComissaoFuncionario() {
        int qtdFuncionarios = getQuantidadeFuncionarios();
        if (qtdFuncionarios == 0) {
            return 0;
        } else {
            return comissao / getQuantidadeFuncionarios();
        }
    }

    /**
     * Treats comissao as a percentage of the total: a total of 150.0 at comissao 10 gives 15.0.
     */
    public double getValorComissao() {
        return (this.getTotal() * this.getComissao()) / 100;
    }

    public FuncionarioTO getFuncionario1() {
        return funcionario1;
    }

    public void setFuncionario1(FuncionarioTO funcionario1) {
        this.funcionario1 = funcionario1;
    }

    public FuncionarioTO getFuncionario2() {
        return funcionario2;
    }

    public void setFuncionario2(FuncionarioTO funcionario2) {
        this.funcionario2 = funcionario2;
    }

    public FuncionarioTO getFuncionario3() {
        return funcionario3;
    }

    public void setFuncionario3(FuncionarioTO funcionario3) {
        this.funcionario3 = funcionario3;
    }

    /**
     * A slot counts only if the object is present and its id is non-null, so a FuncionarioTO
     * without an id is skipped; the result ranges from 0 to 3.
     */
    public int getQuantidadeFuncionarios() {
        int quantidade = 0;
        if (funcionario1 != null && funcionario1.getId() != null) {
            quantidade++;
        }
        if (funcionario2 != null && funcionario2.getId() != null) {
            quantidade++;
        }
        if (funcionario3 != null && funcionario3.getId() != null) {
            quantidade++;
        }
        return quantidade;
    }

    public VendaTO getVenda() {
        return venda;
    }

    public void setVenda(VendaTO venda) {
        this.venda = venda;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns an empty string when no pacote is set, instead of failing on the missing object.
     */
    @Override
    public String toString() {
        if (this.pacote != null) {
            return this.pacote.getNome();
        }
        return "";
    }

    public PacoteTO getPacote() {
        return pacote;
    }

    public void setPacote(PacoteTO pacote) {
        this.pacote = pacote;
    }

}
