/*
 * Shows one employee's commission percentage for a service as an editable card and saves changes.
 * The constructor loads the FXML with this object as controller. init then installs a percent mask
 * and a focus listener on the field, and disables the field when the user lacks the service-change
 * permission. setData must run before the field can lose focus, because the listener reads and
 * writes the shared comissao object. On focus loss a changed value is written to that object and,
 * when it has a service, sent to storage through an AlterandoComissao task registered with
 * MainLogged, whose callback puts the earlier value back.
 */
package br.com.calveno.v3.desktop.view.servico;

import br.com.calveno.v3.desktop.modelo.Funcionario;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioServicoComissaoTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.obj.FotoUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.main.MainLogged;
import br.com.calveno.v3.desktop.view.main.MainLoggedProcess;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.ImagePerfilFuncionario;

import java.awt.Dimension;
import java.io.IOException;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.StackPane;

public class ServicoDetalheComissaoFuncionario {
	private WeakAdapter weak = new WeakAdapter();

	@FXML
	private Label txtNome;
	@FXML
	private TextField txtComissao;
	@FXML
	private StackPane panelFotoPerfil;
	private Parent root;
	private FuncionarioServicoComissaoTO comissao;
	
	public ServicoDetalheComissaoFuncionario() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("servico/servico_detalhe_comissao_funcionario.fxml");
		fxmlLoader.setController(this);
		try {
			root = (Parent) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		// Callers keep only the root; it holds this view so the weak field listeners live as long as the card.
		root.setUserData(this);
		init();
	}

	
	private void init() {
		MaskFieldUtil.percentField(weak, txtComissao);
		weak.addChangeListener(txtComissao.focusedProperty(), new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				// Read on both focus gain and focus loss; the zero tests below decide how an empty
				// or zero field is displayed.
				double value = NumberUtils.getDouble(txtComissao.getText());
				// Gaining focus on a zero value shows a formatted zero to type over. Losing focus
				// on zero blanks the text so the prompt shows through, and setData fills that
				// prompt with the service's own commission.
				if (newValue) {
					if (value == 0) {
						txtComissao.setText(NumberUtils.percentToString(0));
					}
				} else {
					if (value == 0) {
						txtComissao.setText("");
					}
					if (comissao.getComissao() != value) {
						// Captured before the update so the callback below can restore both the
						// object and the field to it.
						double comissaoAntes = comissao.getComissao();
						comissao.setComissao(value);
						// se o servico ja esta podendo alterar
						if (!BHObjectUtils.isNull(comissao.getServico())) {
							AlterandoComissao task = new AlterandoComissao(value);
							MainLogged.setProcess(MainLoggedProcess.newProcess(Res.getString("process_servico_funcionario_comissao_alterar", comissao.getFuncionario().getNome(), NumberUtils.percentToString(value)), task, () -> {
								comissao.setComissao(comissaoAntes);
								txtComissao.setText(NumberUtils.percentToString(comissaoAntes));
							}));
						}
					}
				}
			}
		});
		checkPermissions();
	}
	
	private void checkPermissions() {
		if(!Main.allow(UsuarioPermissaoTO.SERVICO_ALTERAR)) {
			txtComissao.setDisable(true);
		} else {
			txtComissao.setDisable(false);
		}
	}
	
	/**
	 * The prompt text always carries the service's commission. The text holds the employee's own
	 * value only when hasComissaoDiff reports a difference; otherwise it stays blank and the focus
	 * listener's zero handling keeps it that way.
	 */
	public void setData(FuncionarioServicoComissaoTO comissao) {
		this.comissao = comissao;
		FuncionarioTO funcionario = comissao.getFuncionario();		
		txtNome.setText(funcionario.getNome());
		txtComissao.setPromptText(NumberUtils.percentToString(comissao.getServico().getComissao()));
		if (comissao.hasComissaoDiff()) {
			txtComissao.setText(NumberUtils.percentToString(comissao.getComissao()));
		} else {
			txtComissao.setText("");
		}

		// The profile photo is scaled to 60 by 60 and appended to the photo pane.
		ImagePerfilFuncionario fotoPerfil = new ImagePerfilFuncionario(FotoUtils.get100x100(funcionario.getFotoPerfil()), new Dimension(60, 60), ImagePerfilFuncionario.RADIUS, 4);
		panelFotoPerfil.getChildren().add(fotoPerfil.getPageContent());
	}
	
	public Parent getRoot() {
		return root;
	}
	
	public FuncionarioServicoComissaoTO getComissao() {
		return comissao;
	}
	
	class AlterandoComissao extends Task<Boolean> {
		private double newComissao;
		
		public AlterandoComissao(double newComissao) {
			this.newComissao = newComissao;
		}
		
		@Override
		protected Boolean call() throws Exception {
			Funcionario dao = new Funcionario();
			return dao.alterarComissao(comissao.getFuncionario(), comissao.getServico(), newComissao);
		}
		
		@Override
		protected void failed() {
			super.failed();
			// Reports the failure with the employee id, service id and attempted value appended
			// into one detail string.
			ExceptionView.relatar(getException(),  ServicoDetalheComissaoFuncionario.class.getName(), "Alterou o valor da comissão de um serviço.", new StringBuilder("Funcionário ").append(comissao.getFuncionario().getId()).append("Serviço ").append(comissao.getServico().getId()).append("Comissão ").append(newComissao).toString());
		}
		
	}
}
