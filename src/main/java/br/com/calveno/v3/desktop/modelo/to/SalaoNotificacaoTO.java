/*
 * Stores a salon's client notification settings as plain mutable fields, each read and written
 * through its own getter and setter. Nothing here links the fields together: each value is stored
 * exactly as given, with no range checks or cross-field rules.
 */
package br.com.calveno.v3.desktop.modelo.to;

public class SalaoNotificacaoTO {
    
    /**
     * Like the other boolean flags, this starts as false on a new instance, so every option reads
     * as off until a setter turns it on.
     */
    private boolean notificacaoCliente;
    private boolean clienteEmailAgenda;
    /**
     * Day counts start at 0 and accept any int, including negatives. The class does not tie this
     * value to clienteEmailAgenda being true.
     */
    private int clienteEmailAgendaDias;
    private boolean clienteSmsAgenda;
    private int clienteSmsAgendaDias;
    private boolean clienteEmailRetornoServico;
    private boolean clienteSmsRetornoServico;
    /**
     * The only reference field here; it stays null until setClienteApelido is called.
     */
    private String clienteApelido;

    public boolean isNotificacaoCliente() {
        return this.notificacaoCliente;
    }

    public void setNotificacaoCliente(boolean notificacaoCliente) {
        this.notificacaoCliente = notificacaoCliente;
    }

    public boolean isClienteEmailAgenda() {
        return this.clienteEmailAgenda;
    }

    public void setClienteEmailAgenda(boolean clienteEmailAgenda) {
        this.clienteEmailAgenda = clienteEmailAgenda;
    }

    public int getClienteEmailAgendaDias() {
        return this.clienteEmailAgendaDias;
    }

    public void setClienteEmailAgendaDias(int clienteEmailAgendaDias) {
        this.clienteEmailAgendaDias = clienteEmailAgendaDias;
    }

    public boolean isClienteSmsAgenda() {
        return this.clienteSmsAgenda;
    }

    public void setClienteSmsAgenda(boolean clienteSmsAgenda) {
        this.clienteSmsAgenda = clienteSmsAgenda;
    }

    public int getClienteSmsAgendaDias() {
        return this.clienteSmsAgendaDias;
    }

    public void setClienteSmsAgendaDias(int clienteSmsAgendaDias) {
        this.clienteSmsAgendaDias = clienteSmsAgendaDias;
    }

    public boolean isClienteEmailRetornoServico() {
        return this.clienteEmailRetornoServico;
    }

    public void setClienteEmailRetornoServico(boolean clienteEmailRetornoServico) {
        this.clienteEmailRetornoServico = clienteEmailRetornoServico;
    }

    public boolean isClienteSmsRetornoServico() {
        return this.clienteSmsRetornoServico;
    }

    public void setClienteSmsRetornoServico(boolean clienteSmsRetornoServico) {
        this.clienteSmsRetornoServico = clienteSmsRetornoServico;
    }

    public String getClienteApelido() {
        return clienteApelido;
    }

    public void setClienteApelido(String clienteApelido) {
        this.clienteApelido = clienteApelido;
    }
}
