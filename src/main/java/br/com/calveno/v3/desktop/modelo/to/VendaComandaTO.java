/*
 * Groups a comanda's id, codigo, cliente and its lists of service and product lines, and builds
 * new instances from existing ones through a static clone. The constructor starts both lists
 * empty, so their getters return non-null lists unless a setter replaces them with null.
 */
package br.com.calveno.v3.desktop.modelo.to;

import java.util.ArrayList;

public class VendaComandaTO {

    private String id;
    private String codigo;
    private ArrayList<VendaComandaServicoTO> servicos;
    private ArrayList<VendaComandaProdutoTO> produtos;
    private ClienteTO cliente;
    /**
     * Status labels for a comanda; no field of this class stores either value.
     */
    public static final String EM_USO = "Em uso";
    public static final String DISPONIVEL = "Disponível";

    public VendaComandaTO() {
        servicos = new ArrayList<VendaComandaServicoTO>();
        produtos = new ArrayList<VendaComandaProdutoTO>();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public ArrayList<VendaComandaServicoTO> getServicos() {
        return servicos;
    }

    public void setServicos(ArrayList<VendaComandaServicoTO> servicos) {
        this.servicos = servicos;
    }

    public ClienteTO getCliente() {
        return cliente;
    }

    public void setCliente(ClienteTO cliente) {
        this.cliente = cliente;
    }

    public ArrayList<VendaComandaProdutoTO> getProdutos() {
        return produtos;
    }

    public void setProdutos(ArrayList<VendaComandaProdutoTO> produtos) {
        this.produtos = produtos;
    }

    /**
     * Returns null for null input. Otherwise every field is copied by reference, so the clone and
     * the source share the same cliente and the same servicos and produtos lists, and a line added
     * through one shows up in the other.
     */
    public static VendaComandaTO clone(VendaComandaTO comanda) {
        if (comanda == null) {
            return null;
        }
        VendaComandaTO clone = new VendaComandaTO();
        clone.setId(comanda.getId());
        clone.setCliente(comanda.getCliente());
        clone.setCodigo(comanda.getCodigo());
        clone.setServicos(comanda.getServicos());
        clone.setProdutos(comanda.getProdutos());
        return clone;
    }

}
