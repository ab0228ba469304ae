/*
 * Renders one comanda as a clickable card for the comanda search grid: setData fills a code label,
 * either a QR code or the client's photo, the client name and a status label. The options menu
 * enables its items from the comanda's state, and the card passes its events to an OnAction
 * listener. Finalizar builds a sale on a background Task, applies automatic promotions and opens
 * the sale form, whose confirmation clears the comanda. Limpar and Remover check a user permission
 * first, then call the VendaComanda DAO and report to the listener. setData must run before any
 * action, since each action and both tasks read the comanda it stores.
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
import br.com.calveno.v3.desktop.obj.FotoUtils;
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
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.ImagePerfilPessoa;
import br.com.calveno.v3.desktop.view.utils.ImageUtils;
import br.com.calveno.v3.desktop.view.utils.ParentUtils;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;
import br.com.calveno.v3.desktop.view.utils.Toast;

import com.google.zxing.WriterException;

import java.io.IOException;
import java.util.ArrayList;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class VendaPesquisarComandasItemCode extends StackPane {

	/**
	 * Every listener and event handler of the card is registered through this adapter.
	 */
	private WeakAdapter weak;

	private Label txtCodigo;
	private ImageView imgQrCode;
	private Label txtCliente;
	private Label txtStatus;
	private MenuButton btnOptions;
	/**
	 * itemRemover is added to or taken out of the menu each time the menu's showing state changes,
	 * depending on action.canRemove().
	 */
	private MenuItem itemAbrir,itemFinalizar,itemLimpar,itemRemover;

	/**
	 * Set by setData and null until then; read by every menu action and by both background tasks.
	 */
	private VendaComandaTO comanda;
	private OnAction action;

	public VendaPesquisarComandasItemCode() {
		weak = new WeakAdapter();
		setPrefWidth(150);
		setPrefHeight(170);
		ParentUtils.addStyle(this, "panel-inside");
		setCursor(Cursor.HAND);
		init();
	}

	private void init() {

		VBox box = new VBox();
		box.setAlignment(Pos.CENTER);
		box.setPadding(new Insets(5, 0, 0, 0));
		box.setSpacing(5d);

		txtCodigo = new Label();
		txtCodigo.setStyle("-fx-font-size:1.3em");

		imgQrCode = new ImageView();
		VBox.setMargin(imgQrCode, new Insets(0, 0, 10, 0));
		imgQrCode.setFitHeight(60d);
		imgQrCode.setFitWidth(60d);

		txtCliente = new Label();
		VBox.setVgrow(txtCliente, Priority.ALWAYS);
		txtCliente.setMaxHeight(Double.MAX_VALUE);
		txtStatus = new Label();
		txtStatus.setMinHeight(30d);
		txtStatus.setMaxWidth(Double.MAX_VALUE);
		txtStatus.setAlignment(Pos.CENTER);
		txtStatus.getStyleClass().add("comanda-status-confirmado");

		box.getChildren().addAll(txtCodigo, imgQrCode, txtCliente, txtStatus);

		btnOptions = ResGraphic.getMenuButtonOnlyImageTransparent(40, Res.getClasspathImage("ic_more_vert_blue20x20x.png"), Res.getString("mais_opcoes_para_comanda"));
		StackPane.setAlignment(btnOptions, Pos.TOP_RIGHT);

		// Refreshes the menu items each time the options menu is shown
		weak.addChangeListener(btnOptions.showingProperty(), (obslist, oldValue, newValue) -> {
			
			// A change listener on showingProperty fires on hiding as well as on showing.
			// Finalizar and limpar are enabled only while the comanda is in use, and finalizar
			// checks this again itself.
			if(VendaUtils.isComandaEmUso(comanda)) {
				
				itemFinalizar.setDisable(false);
				itemLimpar.setDisable(false);
			}else {
				
				itemFinalizar.setDisable(true);
				itemLimpar.setDisable(true);
			}
			
			// With no listener set, the remove item is dropped. The contains checks keep it from
			// being added twice or removed when absent.
			if (this.action != null && this.action.canRemove()) {

				if (!btnOptions.getItems().contains(itemRemover)) {
					btnOptions.getItems().add(itemRemover);
				}
			} else {
				if (btnOptions.getItems().contains(itemRemover)) {
					btnOptions.getItems().remove(itemRemover);
				}
			}
		});

		itemAbrir = new MenuItem(Res.getString("abrir"));
		itemAbrir.setOnAction(weak.addEventHandler(e -> {
			abrir();
		}));
		
		itemFinalizar = new MenuItem(Res.getString("finalizar"));
		itemFinalizar.setOnAction(weak.addEventHandler(e -> {
			finalizar();
		}));

		itemLimpar = new MenuItem(Res.getString("limpar"));
		itemLimpar.setOnAction(weak.addEventHandler(e -> {
			limpar();
		}));
		
		itemRemover = new MenuItem(Res.getString("remover"));
		itemRemover.setOnAction(weak.addEventHandler(e -> {
			remover();
		}));

		btnOptions.getItems().addAll(itemAbrir,itemFinalizar, itemLimpar, itemRemover);

		getChildren().addAll(box, btnOptions);
		
		// A click anywhere on the card does the same as the open menu item.
		setOnMouseClicked(weak.addEventHandler(e -> {
			abrir();
		}));
	}

	/**
	 * comanda must not be null, since its code is read at once. Calling this again on the same
	 * card overwrites the labels and the image.
	 */
	public void setData(VendaComandaTO comanda) {
		this.comanda = comanda;

		txtCodigo.setText(comanda.getCodigo());

		// Without a client the ImageView shows a 60x60 QR code of the comanda code. With a client,
		// the same view shows the client's profile photo from FotoUtils.get50x50, with rounded
		// corners.
		if (BHObjectUtils.isNull(comanda.getCliente())) {

			try {
				Image image = new Image(QRCodeUtil.createAndGetQRCode(comanda.getCodigo(), 60, 60));
				imgQrCode.setImage(image);
			} catch (WriterException e) {
				// On a QR failure the stack trace is only printed, and the view keeps whatever
				// image it had before.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		} else {
			ImagePerfilPessoa.setSimpleImage(imgQrCode, FotoUtils.get50x50(comanda.getCliente().getFotoPerfil()), 60, 60, 50);
			ImageUtils.configRoundCorner(imgQrCode, 50d);
		}

		if (!BHObjectUtils.isNull(comanda.getCliente()))
			txtCliente.setText(comanda.getCliente().getNome());
		else
			txtCliente.setText("");

		txtStatus.setText(ResVenda.getComandaStatus(VendaUtils.getComandaStatus(comanda)));

		// Only these two class swaps are made. If the comanda is neither available nor in use, the
		// classes set by an earlier setData stay.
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

	/**
	 * Event-handler form of abrir; the event itself is not used.
	 */
	protected void abrir(ActionEvent event) {
		abrir();
	}

	private void abrir() {
		if (action != null) {
			action.onAbrir(comanda);
		}
	}

	/**
	 * Holds the last sale-building task so a repeated Finalizar while it is still running starts
	 * nothing new.
	 */
	private GerandoVenda taskGerandoVenda;
	
	private void finalizar() {
		
		if(!Main.allow(UsuarioPermissaoTO.VENDA_FINALIZAR_COMANDA)) {
			Toast.make(Res.getString("permissao_negada_contate_adminitrador"),Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(VendaUtils.isComandaEmUso(comanda)) {
			
			// A new task starts only when none exists or the previous one is done, whether it
			// succeeded, failed or was cancelled. So at most one runs per card.
			if(taskGerandoVenda == null || taskGerandoVenda.isDone()) {
				taskGerandoVenda = new GerandoVenda();
				Thread th = new Thread(taskGerandoVenda);
				th.start();
			}
			
			
		}else {
			Toast.make(Res.getString("erro_comanda_vazia"),Toast.LENGTH_SHORT).show();
		}
	}

	
	/**
	 * Called from GerandoVenda.succeeded on the JavaFX thread. It opens the sale form with the
	 * generated sale, and once that sale is confirmed it clears the comanda through limpar, which
	 * checks the alter permission again.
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
		
		vendaView.goToAuto();
		
		
	}
	
	
	
	
	private void limpar() {
		
		if(!Main.allow(UsuarioPermissaoTO.VENDA_ALTERAR_COMANDA)) {
			Toast.make(Res.getString("permissao_negada_contate_adminitrador"),Toast.LENGTH_SHORT).show();
			return;
		}
		
		
		// The clone is taken before the local clear, so the undo callback gets the comanda's
		// earlier contents.
		VendaComandaTO clone = VendaComandaTO.clone(comanda);
		
		// The comanda is cleared in memory and the listener is told at once, while LimpandoComanda
		// saves the clear. When the save succeeds, onLimpar is called a second time.
		VendaUtils.limparComanda(comanda);
		LimpandoComanda task = new LimpandoComanda();
		
		// Registers the task as a main-window process; its callback hands the pre-clear clone to
		// onLimparDesfazer.
		MainLogged.setProcess(MainLoggedProcess.newProcess(Res.getString("process_comanda_limpar",comanda.getCodigo()),task,()->{
			if (action != null) {
				action.onLimparDesfazer(clone);
			}
		}));
		
		
		if (action != null) {
			action.onLimpar(comanda);
		}
	}

	/**
	 * Deletes through the DAO synchronously on the calling thread. The listener hears of it only
	 * when the DAO returns true.
	 */
	protected void remover() {

		if(!Main.allow(UsuarioPermissaoTO.VENDA_REMOVER_COMANDA)) {
			Toast.make(Res.getString("permissao_negada_contate_adminitrador"),Toast.LENGTH_SHORT).show();
			return;
		}
		
		boolean removido = false;
		VendaComanda dao = new VendaComanda();
		removido = dao.remover(comanda);

		if (removido && action != null) {
			action.onRemove(comanda);
		}
	}
	
	
	
	/**
	 * Builds the sale off the JavaFX thread. JavaFX runs succeeded and failed on the application
	 * thread, where the form can be opened or the error reported.
	 */
	class GerandoVenda extends Task<VendaTO>{
		
		@Override
		protected VendaTO call() throws Exception {
			
			// Loads the client's open package sessions into the comanda's client before
			// generating, so gerarVenda sees them. A null result leaves the client as it was.
			if(!BHObjectUtils.isNull(comanda.getCliente())) {
				Cliente dao = new Cliente();
				ArrayList<ClientePacoteSessaoAbertoTO> clienteSessoesAberto = dao.getSessoesAberto(comanda.getCliente());
				if(clienteSessoesAberto != null) {
					comanda.getCliente().setSessoesAberto(clienteSessoesAberto);
				}
			}
			
			VendaTO venda = VendaUtils.gerarVenda(comanda);
			
			for(VendaServicoTO vendaServico : venda.getServicos()) {
				
				
				// Promotions are searched for each service line separately, for the sale's
				// emission date and with setSemAlvo(true). The search is narrowed by the service
				// and by its group whenever they are present.
				ServicoPromocaoTOP pesquisa = new ServicoPromocaoTOP();
				pesquisa.setData(venda.getEmissao());		
				pesquisa.setSemAlvo(true);
				
				ServicoTO servico = vendaServico.getServico();
				if(!BHObjectUtils.isNull(servico)) {
					pesquisa.setServico(servico);
				}
				
				if(!BHObjectUtils.isNull(servico) && !BHObjectUtils.isNull(servico.getGrupo())) {
					pesquisa.setGrupo(servico.getGrupo());
				}
				
				
				Servico dao = new Servico();
				ArrayList<ServicoPromocaoTO> promocoes = dao.getPromocao(pesquisa);
				// Applies only the first automatic promotion found
				for(ServicoPromocaoTO promocao : promocoes) {
					if(promocao.getAuto()) {
						
						vendaServico.setPromocao(promocao);
						
						// The base price is the service's own value if the line has a service,
						// otherwise the line's current value. The promotion is then applied to
						// that base.
						double valor = vendaServico.getValor();
						
						if(!BHObjectUtils.isNull(servico)) {
							valor = servico.getValor();
						}
						
						if(!BHObjectUtils.isNull(promocao)) {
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
			if(result != null) {
			
				goToVenda(result);
			}
		}
		
		@Override
		protected void failed() {
			super.failed();
			ExceptionView.relatar(getException(), VendaPesquisarComandasItemCode.class.getName(), "Gerando venda.", "Comanda "+comanda.getCodigo());
		}
	}
	
	
	/**
	 * Saves the clear in the background. A false result from the DAO shows a network error toast;
	 * true notifies the listener.
	 */
	class LimpandoComanda extends Task<Boolean>{
		
		@Override
		protected Boolean call() throws Exception {
			VendaComanda dao = new VendaComanda();
			return dao.limpar(comanda);
		}
		
		@Override
		protected void succeeded() {
			super.succeeded();
			
			boolean result = getValue();
			if(!result) {
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
			}else {
				if (action != null) {
					action.onLimpar(comanda);
				}
			}
		}
		
		@Override
		protected void failed() {
			super.failed();
			ExceptionView.relatar(getException(), VendaPesquisarComandasDetalhe.class.getName(), "Limpando comanda.", "Comanda "+comanda.getCodigo());
		}
	}
	
	
	/**
	 * canRemove is asked each time the menu's showing state changes. onLimpar can arrive twice for
	 * one clear: once right away and once after the save succeeds.
	 */
	public interface OnAction {
		boolean canRemove();

		void onAbrir(VendaComandaTO comanda);

		void onRemove(VendaComandaTO comanda);
		
		void onLimpar(VendaComandaTO comanda);

		void onLimparDesfazer(VendaComandaTO clone);
	}
}
