/*
 * Collects one phone contact for an employee in a popup form and saves it through a background
 * JavaFX Task. The panel embeds the popup's root, getDados checks the entered contact, and getTask
 * builds the task that sends it. On success the task writes the returned id back into the same
 * contact object, and on failure it reports the error with the employee and phone details.
 */
package br.com.calveno.v3.desktop.view.funcionario;

import br.com.calveno.v3.desktop.modelo.Funcionario;
import br.com.calveno.v3.desktop.modelo.to.ContatoTelefoneTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.utils.ContatoTelefoneAddPopup;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;

import javafx.concurrent.Task;

public class FuncionarioCadastrarTelefone extends AlterarCustomPanel<ContatoTelefoneTO> {
    
    private ContatoTelefoneAddPopup view;
    private FuncionarioTO funcionario;

    /**
     * The employee is kept so the task can attach the new phone to it.
     */
    public FuncionarioCadastrarTelefone(FuncionarioTO funcionario) {
        this.funcionario = funcionario;
 
        init();
    }

    private void init() {
        view = new ContatoTelefoneAddPopup();
        setCustomPanel(view.getRoot());
    }

    @Override
    protected ContatoTelefoneTO getDados() {
        ContatoTelefoneTO contato = view.getContato();
        // The number must be non-empty both as typed and after TextUtils.justNumbers; otherwise
        // null is returned as the sign of no valid data.
        if(contato == null || TextUtils.isEmpty(contato.getNumero()) || TextUtils.isEmpty(TextUtils.justNumbers(contato.getNumero())))
            return null;
        
        return contato;
    }

    @Override
    protected Task<?> getTask() {
        return new CadastrandoTelefone();
    }
    
    class CadastrandoTelefone extends Task<String> {

        // The contact is kept in a field so succeeded() and failed() refer to the same object
        // that was sent. It is read on the FX thread, when confirmar() builds the task.
        ContatoTelefoneTO contato = getDados();
        
        @Override
        protected String call() throws Exception {
            
            Funcionario dao = new Funcionario();
            // With no valid contact nothing is sent and the task's value is null.
            if(contato != null)
                return dao.cadastrarTelefone(funcionario, contato);
            return null;
        }
        
        @Override
        protected void succeeded() {
            super.succeeded();
            // The value returned by cadastrarTelefone becomes the contact's id, so the object held
            // elsewhere now refers to the stored record.
            String id = getValue();
            if(contato != null)
                contato.setId(id);
        }

        @Override
        protected void failed() {
            super.failed();
            // The context text joins the employee id and each phone field with " /// " for the
            // error report.
            ExceptionView.relatar(getException(), FuncionarioCadastrarTelefone.class.getName(), "Cadastrou um telefone para um funcionario.",
                "Funcionario "+funcionario.getId()+" /// "+
                "Novo telefone: "+contato.getTipo()+" /// "+
                "Numero: "+contato.getNumero()+" /// "+
                "Complemento: "+contato.getComplemento());
        }
        
    }
}
