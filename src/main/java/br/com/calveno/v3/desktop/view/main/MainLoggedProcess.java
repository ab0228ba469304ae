/*
 * Holds one unit of work: a message, a Runnable to run, an optional Desfazer callback and a
 * cancelled flag. newProcess fills the first three. The cancelled flag starts false and changes
 * only through setCancelado.
 */
package br.com.calveno.v3.desktop.view.main;

public class MainLoggedProcess {
	private Runnable thread;
	private String mensagem;
	private Desfazer desfazer;
	private boolean cancelado;

	public static MainLoggedProcess newProcess(String mensagem, Runnable thread, Desfazer desfazer) {
		MainLoggedProcess process = new MainLoggedProcess();
		process.setMensagem(mensagem);
		process.setThread(thread);
		process.setDesfazer(desfazer);

		return process;
	}

	public Runnable getThread() {
		return thread;
	}

	public void setThread(Runnable thread) {
		this.thread = thread;
	}

	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

	public void setCancelado(boolean cancelado) {
		this.cancelado = cancelado;
	}
	
	public boolean isCancelado() {
		return cancelado;
	}

	public Desfazer getDesfazer() {
		return desfazer;
	}

	public void setDesfazer(Desfazer desfazer) {
		this.desfazer = desfazer;
	}

	/**
	 * This interface has a single method, so a lambda can be passed to newProcess.
	 */
	public interface Desfazer {
		public void onDesfazer();
	}
}
