/*
 * Gives callers one entry point for client records and their phones, e-mails, acompanhamentos,
 * receitas, package sessions and debit/credit entries. Nearly every call goes straight to a
 * ClienteDAO taken from ClienteDAOFactory when the object is built. A few methods add logic of
 * their own. The multi-list alterar updates the client and then applies phone and e-mail changes
 * in a fixed order. The pacote-servico methods turn one item into a one-element id list. The
 * credit helpers build ClienteDebitoCreditoTO entries with a fixed tipo and descricao before
 * registering them, and transferirCredito chains two such entries and tries to undo the first when
 * the second fails.
 */
package br.com.calveno.v3.desktop.modelo;

import br.com.calveno.v3.desktop.modelo.dao.ClienteDAO;
import br.com.calveno.v3.desktop.modelo.dao.ClienteDAOFactory;
import br.com.calveno.v3.desktop.modelo.to.ClienteAcompanhamentoTO;
import br.com.calveno.v3.desktop.modelo.to.ClienteDebitoCreditoTO;
import br.com.calveno.v3.desktop.modelo.to.ClientePacoteServicoTO;
import br.com.calveno.v3.desktop.modelo.to.ClientePacoteSessaoAbertoTO;
import br.com.calveno.v3.desktop.modelo.to.ClientePacoteTO;
import br.com.calveno.v3.desktop.modelo.to.ClienteReceitaTO;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.ContatoEmailTO;
import br.com.calveno.v3.desktop.modelo.to.ContatoTelefoneTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.modelo.top.ClienteTOP;

import java.util.ArrayList;
import java.util.Date;

public class Cliente {
    /**
     * Set once by the constructor and used by every method; nothing in this class reassigns it.
     */
    private ClienteDAO dao;

    /**
     * Each instance gets its DAO from the factory, so which DAO is used is decided there and not
     * per call.
     */
    public Cliente(){
        dao= ClienteDAOFactory.getClienteDAO();
    }

    /*CADASTRAR*/
    public String cadastrar(ClienteTO dados){
        return dao.cadastrar(dados);
    }

    public String cadastrarTelefone(ClienteTO cliente, ContatoTelefoneTO telefone){
        return dao.cadastrarTelefone(cliente, telefone);
    }

    public String cadastrarEmail(ClienteTO cliente, ContatoEmailTO email){
        return dao.cadastrarEmail(cliente, email);
    }

    public String cadastrarAcompanhamento(ClienteTO cliente, ClienteAcompanhamentoTO acompanhamento){
        return dao.cadastrarAcompanhamento(cliente, acompanhamento);
    }

    public String cadastrarReceita(ClienteTO cliente, ClienteReceitaTO receita){
        return dao.cadastrarReceita(cliente, receita);
    }

    /*ALTERAR*/
    public boolean alterar(ClienteTO dados){
        return dao.alterar(dados);
    }

    /**
     * Applies a whole edit in one call, in this order: the client fields, phone additions and
     * updates, phone removals, e-mail additions and updates, and e-mail removals. Any of the four
     * lists may be null and is then skipped. Only the client update decides the returned flag; the
     * results of the contact calls are discarded, so a failed phone or e-mail change still returns
     * true if the client update succeeded.
     */
    public boolean alterar(ClienteTO dados, ArrayList<ContatoTelefoneTO> telefonesAdd,
                           ArrayList<ContatoTelefoneTO> telefonesRemove, ArrayList<ContatoEmailTO> emailsAdd,
                           ArrayList<ContatoEmailTO> emailsRemove){
        // The contact steps below run even when this update returns false.
        boolean alterou = dao.alterar(dados); //altera o cliente
        
        // adiciona e altera telefones
        if(telefonesAdd!=null){
            for(ContatoTelefoneTO telefone : telefonesAdd){
                // A null id marks a contact not yet stored, so it is registered under this client;
                // an existing id means the stored contact is updated by its own id.
                if(telefone.getId()==null){ //cadastra
                    cadastrarTelefone(dados, telefone);
                }
                else{ //altera
                    alterarTelefone(telefone);
                }
            }
        }
        
        // remove telefones
        if(telefonesRemove!=null){
            // Removals run after the additions, so a contact with an id that appears in both lists
            // is first updated and then removed.
            for(ContatoTelefoneTO telefone : telefonesRemove){
                removerTelefone(telefone);
            }
        }
        
        // adiciona e altera emails
        if(emailsAdd!=null){
            for(ContatoEmailTO email : emailsAdd){
                if(email.getId()==null){ //cadastra
                    cadastrarEmail(dados, email);
                }
                else{ //altera
                    alterarEmail(email);
                }
            }
        }

        // remove emails
        if(emailsRemove!=null){
            for(ContatoEmailTO email : emailsRemove){
                removerEmail(email);
            }
        }

        return alterou;
    }

    public boolean alterarNome(ClienteTO dados){
        return dao.alterarNome(dados);
    }

    public boolean alterarFoto(ClienteTO dados){
        return dao.alterarFoto(dados);
    }

    public boolean alterarObservacao(ClienteTO dados){
        return dao.alterarObservacao(dados);
    }

    public boolean alterarDadosPessoais(ClienteTO dados){
        return dao.alterarDadosPessoais(dados);
    }

    public boolean alterarAcompanhamento(ClienteAcompanhamentoTO acompanhamento){
        return dao.alterarAcompanhamento(acompanhamento);
    }

    public boolean alterarReceita(ClienteReceitaTO receita){
        return dao.alterarReceita(receita);
    }
    
    public boolean alterarEndereco(ClienteTO dados){
        return dao.alterarEndereco(dados);
    }

    public boolean alterarTelefone(ContatoTelefoneTO dados){
        return dao.alterarTelefone(dados);
    }

    public boolean alterarEmail(ContatoEmailTO dados){
        return dao.alterarEmail(dados);
    }

    /*REMOVER*/
    public boolean remover(ClienteTO dados){
        return dao.remover(dados);
    }

    public boolean removerTelefone(ContatoTelefoneTO dados){
        return dao.removerTelefone(dados);
    }

    public boolean removerEmail(ContatoEmailTO dados){
        return dao.removerEmail(dados);
    }

    public boolean removerDebitoCredito(ClienteDebitoCreditoTO debiCred){
        return dao.removerDebitoCredito(debiCred);
    }

    public boolean removerAcompanhamento(ClienteAcompanhamentoTO acompanhamento){
        return dao.removerAcompanhamento(acompanhamento);
    }

    public boolean removerReceita(ClienteReceitaTO receita){
        return dao.removerReceita(receita);
    }

    /**
     * Wraps the item's id in a one-element list so that single and batch removal share the list
     * overload's DAO call.
     */
    public boolean removerPacoteServico(ClientePacoteServicoTO pacoteServico){
        ArrayList<String> sessoes = new ArrayList<>();
        sessoes.add(pacoteServico.getId());
        return removerPacoteServico(sessoes);
    }

    public boolean removerPacoteServico(ArrayList<String> sessoes){
        return dao.removerPacoteServico(sessoes);
    }

    /**
     * Uses the same one-element wrapping as removerPacoteServico, here for reopening the session.
     */
    public boolean reabrirPacoteServico(ClientePacoteServicoTO pacoteServico){
        ArrayList<String> sessoes = new ArrayList<>();
        sessoes.add(pacoteServico.getId());
        return reabrirPacoteServico(sessoes);
    }

    public boolean reabrirPacoteServico(ArrayList<String> sessoes){
        return dao.reabrirPacoteServico(sessoes);
    }

    /*PESQUISAR*/
    public ArrayList<ClienteTO> pesquisar(){
        // Passes null as the filter; what a null filter returns is decided by the DAO.
        return dao.pesquisar(null);
    }

    public ArrayList<ClienteTO> pesquisar(ClienteTOP dados){
        return dao.pesquisar(dados);
    }

    public ArrayList<ClientePacoteTO> getPacotes(ClienteTO dados){
        return dao.getPacotes(dados);
    }

    public ArrayList<ClienteDebitoCreditoTO> getDebitoCredito(ClienteTO dados){
        return dao.getDebitoCredito(dados);
    }

    public ArrayList<ClienteAcompanhamentoTO> getAcompanhamento(ClienteTO dados){
        return dao.getAcompanhamento(dados);
    }

    public ArrayList<ClienteReceitaTO> getReceita(ClienteTO dados){
        return dao.getReceita(dados);
    }

    public ArrayList<ClientePacoteSessaoAbertoTO> getSessoesAberto(ClienteTO dados){
        return dao.getSessoesAberto(dados);
    }

    /*AUXILIARES*/
    public ClienteDebitoCreditoTO negociarDivida(ClienteTO cliente, Date data, ArrayList<FinanceiroTO> financeiros){
        // Registers one CREDITO entry dated data whose valor is the sum of the given financeiros.
        // For example, entries of 100.0 and 50.5 give 150.5, an empty list gives 0, and a null
        // list throws NullPointerException in the loop. The built entry is returned only when the
        // DAO answers with a non-null id, otherwise null.
        ClienteDebitoCreditoTO credito = new ClienteDebitoCreditoTO();
        credito.setDataHora(data);
        credito.setTipo("CREDITO");
        credito.setDescricao("Acerto de dívida");

        double valorCredito = 0;
        for(FinanceiroTO financ : financeiros){
            valorCredito+=financ.getValor();
        }
        credito.setValor(valorCredito);

        // The financeiros are attached to the entry, so the DAO receives the items behind the
        // amount together with the total.
        credito.setFinanceiros(financeiros);

        String id = dao.cadastrarDebitoCredito(cliente, credito);
        if(id!=null){
            return credito; //retorna o crédito que seria gerado
        }
        else{
            return null;
        }
    }

    /**
     * Follows the same steps as negociarDivida with a different descricao: it sums the financeiros
     * into one CREDITO entry dated data and returns it only when the DAO gives back an id.
     */
    public ClienteDebitoCreditoTO adiantamento(ClienteTO cliente, Date data,
                                               ArrayList<FinanceiroTO> financeiros){
        ClienteDebitoCreditoTO credito = new ClienteDebitoCreditoTO();
        credito.setDataHora(data);
        credito.setTipo("CREDITO");
        credito.setDescricao("Adiantamento de financeiro");

        double valorCredito = 0;
        for(FinanceiroTO financ : financeiros){
            valorCredito+=financ.getValor();
        }
        credito.setValor(valorCredito);

        credito.setFinanceiros(financeiros);

        String id = dao.cadastrarDebitoCredito(cliente, credito);
        if(id!=null){
            return credito; //retorna o crédito que seria gerado
        }
        else{
            return null;
        }
    }

    /**
     * Builds a CREDITO entry for a free amount, stamped with the current time and with no
     * financeiros attached; it returns the entry when the DAO gives an id, otherwise null.
     */
    public ClienteDebitoCreditoTO gerarCredito(ClienteTO cliente, double valor){
        ClienteDebitoCreditoTO credito = new ClienteDebitoCreditoTO();
        credito.setDataHora(new Date());
        credito.setTipo("CREDITO");
        credito.setDescricao("Crédito gerado avulso");
        credito.setValor(valor);

        String id = dao.cadastrarDebitoCredito(cliente, credito);
        if(id!=null){
            return credito; //retorna o crédito que seria gerado
        }
        else{
            return null;
        }
    }

    /**
     * Moves valor between two clients as a pair of entries with the same descricao: a DEBITO on
     * de, then a CREDITO on para. For valor 30.0, de gets a DEBITO of 30.0 and para a CREDITO of
     * 30.0. The debit is registered first so that nothing is credited unless it was stored. The
     * debit entry is returned when both are stored, null otherwise.
     */
    public ClienteDebitoCreditoTO transferirCredito(ClienteTO de, ClienteTO para,
                                                     double valor){
        ClienteDebitoCreditoTO debito = new ClienteDebitoCreditoTO();
        debito.setDataHora(new Date());
        debito.setTipo("DEBITO");
        debito.setDescricao("Transferência de crédito");
        debito.setValor(valor);

        // subtrai do de
        String subtraido = dao.cadastrarDebitoCredito(de, debito);
        if(subtraido==null){ //débito não registrado, nada a transferir
            return null;
        }

        // Built only after the debit was stored and given its own new Date(), so the two entries
        // can differ slightly in dataHora.
        ClienteDebitoCreditoTO credito = new ClienteDebitoCreditoTO();
        credito.setDataHora(new Date());
        credito.setTipo("CREDITO");
        credito.setDescricao("Transferência de crédito");
        credito.setValor(valor);

        // adiciona no para
        String somado = dao.cadastrarDebitoCredito(para, credito);
        if(somado==null){ //crédito não registrado, desfaz o débito
            // The outcome of this removal is not checked; the method returns null below whether or
            // not it succeeds.
            dao.removerDebitoCredito(debito);
        }
        
        if(subtraido==null || somado==null){ //se algum null = deu erro
            return null;
        }
        else{            
            return debito; // retorna o débito registrado
        }
    }
    
    public ArrayList<String> getComoChegou(){
        return dao.getComoChegou();
    }
}
