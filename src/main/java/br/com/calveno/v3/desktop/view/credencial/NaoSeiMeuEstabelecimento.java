package br.com.calveno.v3.desktop.view.credencial;

import br.com.calveno.v3.desktop.modelo.top.SalaoTOP;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.main.ViewOut;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Accordion;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;

public class NaoSeiMeuEstabelecimento extends ViewOut implements Initializable {
	
	/**
	 * Owns the three height listeners and the CPF/CNPJ mask registered in initialize.
	 */
	private WeakAdapter weak;
	
	@FXML private Accordion accordionOpcoesEncontrar;
	@FXML private TitledPane panelSeiNomeEstabelecimento;
	@FXML private TitledPane panelSeiEmailEstabelecimento;
	@FXML private TitledPane panelSeiCpfCnpjEstabelecimento;
	
	@FXML private TextField txtNome;
	@FXML private TextField txtEmail;
	@FXML private TextField txtCpfCnpj;
	
	public NaoSeiMeuEstabelecimento() {
		super("credencial/nao_sei_meu_estabelecimento.fxml");
	}

	@FXML
	protected void pesquisarNome(ActionEvent event) {
		if(TextUtils.isEmpty(txtNome.getText())) {
			Toast.make(Res.getString("ops_voce_esqueceu_nome_estabelecimento"), Toast.LENGTH_SHORT).show();
		} else {
			
			// Only nome is set on the query, so the results screen receives one criterion per
			// search.
			SalaoTOP pesquisa=new SalaoTOP();
			pesquisa.setNome(txtNome.getText());
			EstabelecimentosEncontrados view = new EstabelecimentosEncontrados(pesquisa);
			view.show();
		}
	}
	@FXML
	protected void pesquisarEmail(ActionEvent event) {
		if(TextUtils.isEmpty(txtEmail.getText())) {
			Toast.make(Res.getString("ops_voce_esqueceu_email_estabelecimento"), Toast.LENGTH_SHORT).show();
		} else if(!TextUtils.isEmailValid(txtEmail.getText())) {
			Toast.make(Res.getString("digite_email_valido"), Toast.LENGTH_SHORT).show();
		} else {
			
			SalaoTOP pesquisa=new SalaoTOP();
			pesquisa.setEmail(txtEmail.getText());
			EstabelecimentosEncontrados view = new EstabelecimentosEncontrados(pesquisa);
			view.show();
		}
	}
	
	@FXML
	protected void pesquisarCpfCnpj(ActionEvent event) {
		// Only emptiness is checked here; unlike the e-mail search, the text gets no separate
		// format check before it is sent.
		if(TextUtils.isEmpty(txtCpfCnpj.getText())) {
			Toast.make(Res.getString("ops_voce_esqueceu_cpf_cnpj_estabelecimento"), Toast.LENGTH_SHORT).show();
		} else {
			SalaoTOP pesquisa=new SalaoTOP();
			pesquisa.setCpfCnpj(txtCpfCnpj.getText());
			EstabelecimentosEncontrados view = new EstabelecimentosEncontrados(pesquisa);
			view.show();
		}
	}

	@Override
	public void initialize(URL url, ResourceBundle bundle) {
		// initialize runs inside the super constructor, before field initializers: the adapter is
		// made here (an initializer would replace it afterwards and drop the listeners).
		weak = new WeakAdapter();
		// The name search is the one shown open when the screen appears.
		accordionOpcoesEncontrar.setExpandedPane(panelSeiNomeEstabelecimento);
		
		weak.addChangeListener(panelSeiNomeEstabelecimento.heightProperty(), new ChangeListener<Number>() {
			@Override
			public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
				// A pane that grows in height is being expanded, so its field takes focus; a
				// shrinking pane (being collapsed) is ignored. Each height increase calls
				// requestFocus again, which is harmless.
				if(newValue.doubleValue() > oldValue.doubleValue()) {
					txtNome.requestFocus();
				}
			}
		});
		weak.addChangeListener(panelSeiEmailEstabelecimento.heightProperty(), new ChangeListener<Number>() {
			@Override
			public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
				if(newValue.doubleValue() > oldValue.doubleValue()) {
					txtEmail.requestFocus();
				}
			}
		});
		weak.addChangeListener(panelSeiCpfCnpjEstabelecimento.heightProperty(), new ChangeListener<Number>() {
			@Override
			public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
				if(newValue.doubleValue() > oldValue.doubleValue()) {
					txtCpfCnpj.requestFocus();
				}
			}
		});

		
		// Registered through the same adapter as the listeners above, after them.
		MaskFieldUtil.cpfCnpjField(weak, txtCpfCnpj);
	}
}
