/*
 * Renders one comanda as a clickable card in the sales search, with its code, a QR code of that
 * code, the client name and a status label, and it forwards clicks and menu choices to an OnAction
 * callback set by the owner. Finalizing builds a sale on a background Task: it loads the client's
 * open package sessions, applies the first automatic promotion to each service, then opens
 * VendaCadastrar, where confirming the sale clears the comanda. Clearing resets the comanda in
 * memory first, keeps a clone for undo, and registers a background task as a process. setData must
 * run before any menu action, because every handler reads the comanda field.
 */
package br.com.calveno.v3.desktop.view.venda;

import br.com.calveno.v3.desktop.modelo.Cliente;
import br.com.calveno.v3.desktop.modelo.Servico;
import br.com.calveno.v3.desktop.modelo.VendaComanda;
import br.com.calveno.v3.desktop.modelo.to.ClientePacoteSessaoAbertoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoPromocaoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaComandaTO;
import br.com.calveno.v3.desktop.modelo.to.VendaServicoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaTO;
import br.com.calveno.v3.desktop.modelo.top.ServicoPromocaoTOP;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.obj.ServicoUtils;
import br.com.calveno.v3.desktop.obj.VendaUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResVenda;
import br.com.calveno.v3.desktop.utils.QRCodeUtil;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.main.MainLogged;
import br.com.calveno.v3.desktop.view.main.MainLoggedProcess;
import br.com.calveno.v3.desktop.view.main.MainLoggedViewFactory;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.ParentUtils;
import br.com.calveno.v3.desktop.view.utils.Toast;

import com.google.zxing.WriterException;

import java.io.IOException;
import java.util.ArrayList;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

public class VendaPesquisarComandasItem {

	/**
	 * Listeners and handlers are registered through this adapter rather than directly on the
	 * nodes.
	 */
	private WeakAdapter	weak	= new WeakAdapter();

	private Parent						root;
	@FXML
	private Label							txtCodigo;
	@FXML
	private ImageView					imgQrCode;
	@FXML
	private Label							txtCliente;
	@FXML
	private Label							txtStatus;
	@FXML
	private MenuButton				btnOptions;
	@FXML
	private MenuItem					itemFinalizar;
	@FXML
	private MenuItem					itemLimpar;
	@FXML
	private MenuItem					itemRemover;

	private VendaComandaTO		comanda;

	private OnAction					action;
	/**
	 * Kept so a second finalize request while a sale is still being generated does not start
	 * another thread; it is replaced only when null or done.
	 */
	private GerandoVenda			taskGerandoVenda;	

	public VendaPesquisarComandasItem() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("venda/venda_pesquisar_comandas_item.fxml");
		fxmlLoader.setController(this);
		try {
			root = fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		init();
	}

	private void init() {
		
		// Runs on every showing change of the menu, so item states follow the current comanda and
		// owner. Finalize and clear are enabled only for a comanda in use, and the contains checks
		// keep the remove item from being added twice or removed when absent.
		weak.addChangeListener(btnOptions.showingProperty(), (obslist, oldValue, newValue) -> {
			if (VendaUtils.isComandaEmUso(comanda)) {				
				itemFinalizar.setDisable(false);
				itemLimpar.setDisable(false);
			}else {				
				itemFinalizar.setDisable(true);
				itemLimpar.setDisable(true);
			}
			if (action != null && action.canRemove()) {				
				if (! btnOptions.getItems().contains(itemRemover)) {					
					btnOptions.getItems().add(itemRemover);
				}
			} else {				
				if (btnOptions.getItems().contains(itemRemover)) {					
					btnOptions.getItems().remove(itemRemover);
				}
			}
		});
		
		// A click anywhere on the card opens the comanda through the owner's callback.
		root.setOnMouseClicked(weak.addEventHandler(event -> abrir()));
	}

	public Parent getRoot() {
		return root;
	}

	/**
	 * The comanda must be non-null since its code is read at once. If QR generation fails, the
	 * trace is printed and the previous image stays. When the status is neither available nor in
	 * use, the style classes are left as they were.
	 */
	public void setData(VendaComandaTO comanda) {
		this.comanda = comanda;
		txtCodigo.setText(comanda.getCodigo());
		try {
			final Image image = new Image(QRCodeUtil.createAndGetQRCode(comanda.getCodigo(), 60, 60));
			imgQrCode.setImage(image);
		} catch (WriterException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (! BHObjectUtils.isNull(comanda.getCliente())) {			
			txtCliente.setText(comanda.getCliente().getNome());
		} else {			
			txtCliente.setText("");
		}
		txtStatus.setText(ResVenda.getComandaStatus(VendaUtils.getComandaStatus(comanda)));
		if (VendaUtils.isComandaDisponivel(comanda)) {			
			ParentUtils.addStyle(txtStatus, "comanda-status-disponivel");
			ParentUtils.removeStyle(txtStatus, "comanda-status-em-uso");
		} else if (VendaUtils.isComandaEmUso(comanda)) {
			ParentUtils.addStyle(txtStatus, "comanda-status-em-uso");
			ParentUtils.removeStyle(txtStatus, "comanda-status-disponivel");
		}
	}

	public void setAction(OnAction action) {
		this.action = action;
	}

	@FXML
	protected void abrir(ActionEvent event) {
		abrir();
	}

	/**
	 * Does nothing until setAction has been called.
	 */
	private void abrir() {		
		if (action != null) {
			action.onAbrir(comanda);
		}
	}
	
	@FXML
	protected void finalizar(ActionEvent event) {
		finalizar();
	}
	
	private void finalizar() {
		// Denied users get a toast and no task is started.
		if (! Main.allow(UsuarioPermissaoTO.VENDA_FINALIZAR_COMANDA)) {
			Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (VendaUtils.isComandaEmUso(comanda)) {
			// isDone is true after success, failure or cancellation, so a finished task never
			// blocks a new one.
			if (taskGerandoVenda == null || taskGerandoVenda.isDone()) {				
				taskGerandoVenda = new GerandoVenda();
				Thread th = new Thread(taskGerandoVenda);
				th.start();
			}
		} else {			
			Toast.make(Res.getString("erro_comanda_vazia"), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * call runs on the thread started in finalizar, while succeeded and failed run on the JavaFX
	 * application thread, as Task defines. call also writes the client's open sessions into the
	 * shared comanda.
	 */
	class GerandoVenda extends Task<VendaTO> {

		@Override
		protected VendaTO call() throws Exception {			
			if (! BHObjectUtils.isNull(comanda.getCliente())) {
				Cliente dao = new Cliente();
				final ArrayList<ClientePacoteSessaoAbertoTO> clienteSessoesAberto = dao.getSessoesAberto(comanda.getCliente());
				// A null result leaves the client's previous sessions in place.
				if (clienteSessoesAberto != null) {
					comanda.getCliente().setSessoesAberto(clienteSessoesAberto);
				}
			}
			final VendaTO venda = VendaUtils.gerarVenda(comanda);
			for (VendaServicoTO vendaServico: venda.getServicos()) {
				// Each service gets its own search, dated at the sale's emission with semAlvo set,
				// narrowed by service and by its group when those exist.
				final ServicoPromocaoTOP pesquisa = new ServicoPromocaoTOP();
				pesquisa.setData(venda.getEmissao());
				pesquisa.setSemAlvo(true);
				final ServicoTO servico = vendaServico.getServico();
				if (! BHObjectUtils.isNull(servico)) {					
					pesquisa.setServico(servico);
				}
				if (! BHObjectUtils.isNull(servico) && ! BHObjectUtils.isNull(servico.getGrupo())) {
					pesquisa.setGrupo(servico.getGrupo());
				}
				Servico dao = new Servico();
				final ArrayList<ServicoPromocaoTO> promocoes = dao.getPromocao(pesquisa);
				// aplica somente a primeira promoção automática encontrada
				for (ServicoPromocaoTO promocao: promocoes) {
					if (promocao.getAuto()) {				
						vendaServico.setPromocao(promocao);
						// The base is the service's list price when a service exists, otherwise
						// the item's current value; the promotion price is then computed from that
						// base and replaces the item value.
						double valor = vendaServico.getValor();
						if (! BHObjectUtils.isNull(servico)) {							
							valor = servico.getValor();
						}
						if (! BHObjectUtils.isNull(promocao)) {							
							valor = ServicoUtils.getValorPromocao(promocao, valor);
						}
						vendaServico.setValor(valor);
						break;
					}
				}
			}
			return venda;
		}
		
		@Override
		protected void succeeded() {
			super.succeeded();
			VendaTO result = getValue();
			// A null sale opens nothing.
			if (result != null) {				
				goToVenda(result);
			}
		}
		
		@Override
		protected void failed() {
			super.failed();
			ExceptionView.relatar(getException(), VendaPesquisarComandasItem.class.getName() , "Gerando venda.", "Comanda " + comanda.getCodigo());
		}
	}
	
	/**
	 * Only confirming the sale clears this comanda; cancelling leaves it untouched.
	 */
	private void goToVenda(VendaTO venda) {
		VendaCadastrar vendaView = MainLoggedViewFactory.getInstance(VendaCadastrar.class);
		vendaView.setVenda(venda);
		vendaView.setAction(new VendaCadastrar.OnAction() {
			@Override
			public void onConfirmarCancelar(VendaTO venda) {
			}
			
			@Override
			public void onConfirmar(VendaTO venda) {
				limpar();
			}
		});
		vendaView.show();
		// goToAuto is called after show, once the view is displayed.
		vendaView.goToAuto();
	}

	@FXML
	protected void limpar(ActionEvent event) {
		limpar();
	}
	
	private void limpar() {
		if (! Main.allow(UsuarioPermissaoTO.VENDA_ALTERAR_COMANDA)) {
			Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
			return;
		}
		// The clone must be taken before limparComanda changes the comanda, so the undo callback
		// receives the state from before clearing.
		final VendaComandaTO clone = VendaComandaTO.clone(comanda);
		
		VendaUtils.limparComanda(comanda);
		
		LimpandoComanda task = new LimpandoComanda();
		// The task is handed to MainLogged together with an undo callback that passes the clone
		// back to the owner.
		MainLogged.setProcess(MainLoggedProcess.newProcess(Res.getString("process_comanda_limpar", comanda.getCodigo()), task, () -> {
			if (action != null) {
				action.onLimparDesfazer(clone);
			}
		}));
		
		// The owner is told right away, before the database task finishes; on success
		// LimpandoComanda notifies again, so onLimpar can be called twice for one clear.
		if (action != null) {
			action.onLimpar(comanda);
		}
	}
	
	class LimpandoComanda extends Task<Boolean> {
		@Override
		protected Boolean call() throws Exception {
			VendaComanda dao = new VendaComanda();
			return dao.limpar(comanda);
		}
		
		@Override
		protected void succeeded() {
			super.succeeded();
			boolean result = getValue();
			// A false result from the DAO shows a network error toast and does not notify the
			// owner.
			if (! result) {
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
			} else {
				if (action != null) {
					action.onLimpar(comanda);
				}
			}
		}
		
		@Override
		protected void failed() {
			super.failed();
			ExceptionView.relatar(getException(), VendaPesquisarComandasDetalhe.class.getName() , "Limpando comanda.", "Comanda " + comanda.getCodigo());
		}
	}

	@FXML
	protected void remover(ActionEvent event) {
		if (! Main.allow(UsuarioPermissaoTO.VENDA_REMOVER_COMANDA)) {
			Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
			return;
		}
		// Unlike finalize and clear, the removal runs directly on the calling thread, and the
		// owner is told only when the DAO reports true.
		VendaComanda dao = new VendaComanda();
		boolean removido = dao.remover(comanda);
		if (removido) {			
			if (action != null) {
				action.onRemove(comanda);
			}
		}
	}

	/**
	 * canRemove is checked again each time the options menu shows or hides, so the owner can
	 * change its answer between openings.
	 */
	public interface OnAction {
		boolean canRemove();
		void onAbrir(VendaComandaTO comanda);
		void onRemove(VendaComandaTO comanda);
		void onLimpar(VendaComandaTO comanda);
		void onLimparDesfazer(VendaComandaTO comanda);
	}
}
