/*
 * Fills the commission tab: two labels show the service's commission percentage and
 * helper-commission description, and a background Task loads the per-employee commission list into
 * panelFuncionarios, one sub-view per entry. Progress, empty and reload placeholder nodes share
 * that same pane and are swapped by setPlaceHolder. Every new load cancels the previous task by
 * setting its cancel flag and calling Task.cancel, so a late result from an earlier service is
 * discarded. The reload placeholder's button starts loadBD again.
 */
package br.com.calveno.v3.desktop.view.servico;

import br.com.calveno.v3.desktop.modelo.Servico;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioServicoComissaoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResTipoComissaoAjudante;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.NoContentRecarregar;
import br.com.calveno.v3.desktop.view.utils.PanelNoContent;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;

import java.io.IOException;
import java.util.ArrayList;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.FlowPane;

public class ServicoDetalheComissao {

	private ServicoTO servico;
	
	private Node noContent;
	private ProgressIndicator progress;
	private Node reload;
	
	@FXML private Label txtComissao;
	@FXML private Label txtAjudante;
	
	@FXML private FlowPane panelFuncionarios;
	
	private Parent root;
	
	private BuscandoFuncionarios taskPesquisa;
	
	/**
	 * The constructor runs on the thread that creates the task, so the progress placeholder
	 * appears before the query starts.
	 */
	class BuscandoFuncionarios extends Task<ArrayList<FuncionarioServicoComissaoTO>>{
		
		public boolean cancel = false;
		
		public BuscandoFuncionarios() {
			setPlaceHolder(progress);
		}
		
		@Override
		protected ArrayList<FuncionarioServicoComissaoTO> call() throws Exception {
			Servico dao = new Servico();
			return dao.getComissaoFuncionario(servico);
		}
		
		@Override
		protected void succeeded() {
			super.succeeded();
			// A task superseded by setData, loadBD or onClosed leaves the pane untouched here.
			if(cancel) return;
			ArrayList<FuncionarioServicoComissaoTO> result = getValue();
			// A null result shows the reload placeholder, an empty list shows the no-content
			// panel, and otherwise all placeholders are removed before the entries are added.
			if(result != null) {
				if(result.isEmpty()) {
					setPlaceHolder(noContent);
				}else {
					setPlaceHolder(null);
				}
				for(FuncionarioServicoComissaoTO comissao : result) {
					ServicoDetalheComissaoFuncionario view = new ServicoDetalheComissaoFuncionario();
					view.setData(comissao);
					panelFuncionarios.getChildren().add(view.getRoot());
				}
			}else {
				setPlaceHolder(reload);
			}
		}
		
		@Override
		protected void failed() {
			super.failed();
			if(cancel) return;
			// errors counts failures over the whole life of this view. The first failure only
			// shows reload; from the second onward each one is also reported (errors 1: not
			// reported, errors 2: reported).
			errors++;
			if(errors > 1) {
				ExceptionView.relatar(getException(), ServicoDetalheComissao.class.getName());
			}
			setPlaceHolder(reload);
		}
	}
	
	public ServicoDetalheComissao() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("servico/servico_detalhe_comissao.fxml");
		fxmlLoader.setController(this);
		try {
			root = fxmlLoader.load();
		}catch(IOException e) {
			throw new RuntimeException(e);
		}
		
		noContent = new PanelNoContent(Res.getClasspathImage("no_content_funcionario_comissao.png"), Res.getString("nenhum_comissao_servico"), Res.getString("nenhum_comissao_servico_dica")).getRoot();
		progress = ResGraphic.getProgressPesquisa();
		reload = new NoContentRecarregar() {
			@Override
			protected void reload(ActionEvent event) {
				super.reload(event);
				loadBD();
			}
		}.getRoot();
	}
	
	public Parent getRoot() {
		return root;
	}



	/**
	 * Cancels any running load and clears the tab first. A new load starts only for a non-null
	 * service, so setData(null) leaves the tab empty.
	 */
	public void setData(ServicoTO servico) {
		this.servico = servico;
		if(taskPesquisa != null) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
		limpaContent();
		if(this.servico != null) {
			updateDadosValores();
			loadBD();
		}
	}
	
	private void limpaContent() {
		txtComissao.setText("");
		txtAjudante.setText("");
		// Clearing the children also removes any placeholder, because placeholders live in this
		// same pane.
		panelFuncionarios.getChildren().clear();
	}

	private void updateDadosValores() {
		txtComissao.setText(Res.getString("comissao_x", NumberUtils.percentToString(servico.getComissao())));
		txtAjudante.setText(ResTipoComissaoAjudante.getDescricao(servico));
	}
	
	private void loadBD() {
		if(taskPesquisa != null) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
		taskPesquisa = new BuscandoFuncionarios();
		Thread th = new Thread(taskPesquisa);
		th.start();
	}
	
	/**
	 * Adds the requested placeholder if it is absent and removes the other placeholders if
	 * present; passing null removes all three.
	 */
	private void setPlaceHolder(Node placeholder) {
		if(placeholder == noContent && (!panelFuncionarios.getChildren().contains(noContent))){
			panelFuncionarios.getChildren().add(noContent);
		}else if(panelFuncionarios.getChildren().contains(noContent)) {
			panelFuncionarios.getChildren().remove(noContent);
		}
		if(placeholder == progress && (!panelFuncionarios.getChildren().contains(progress))){
			panelFuncionarios.getChildren().add(progress);
		}else if(panelFuncionarios.getChildren().contains(progress)) {
			panelFuncionarios.getChildren().remove(progress);
		}
		if(placeholder == reload && (!panelFuncionarios.getChildren().contains(reload))){
			panelFuncionarios.getChildren().add(reload);
		}else if(panelFuncionarios.getChildren().contains(reload)) {
			panelFuncionarios.getChildren().remove(reload);
		}
	}

	private int errors = 0;

	public void onShow() {
	}

	public void onPause() {
	}

	/**
	 * Cancels only a task that is still running; a finished task has nothing left to stop.
	 */
	public void onClosed() {
		if(taskPesquisa != null && taskPesquisa.isRunning()) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
	}
	
}
