/*
 * Edits a supplier's CPF/CNPJ, trade name, corporate name, notes, contact and website in an
 * FXML-based dialog panel. The constructor stores the supplier, sets length limits and validators
 * on the controls, and then fills the controls from the supplier. When the panel asks for its
 * task, getDados copies every control's text back into the same supplier object. The task then
 * passes it to Fornecedor.alterarDadosSobre and reports a failure together with the id and all six
 * values.
 */
package br.com.calveno.v3.desktop.view.fornecedor;

import br.com.calveno.v3.desktop.modelo.Fornecedor;
import br.com.calveno.v3.desktop.modelo.to.FornecedorTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.utils.Valida;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.validate.ErrorValidator;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;
import br.com.calveno.v3.desktop.view.validate.InfoPopupFactory;

import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

public class FornecedorAlterarDadosSobre extends AlterarCustomPanel<FornecedorTO>
{
	@FXML
	private TextField txtCpfCnpj;
	@FXML
	private TextField txtNomeFantasia;
	@FXML
	private TextField txtRazaoSocial;
	@FXML
	private TextArea txtObservacao;
	@FXML
	private TextField txtContato;
	@FXML
	private TextField txtSite;
	
	/**
	 * Shared by initDados, getDados and the task's failure report. getDados changes this
	 * caller-supplied instance in place.
	 */
	private FornecedorTO fornecedor;
	
	class AlterandoDadosSobre extends Task<Boolean>
	{
		/**
		 * Evaluated when getTask constructs the task, which is the moment the control text is
		 * written into the supplier.
		 */
		private final FornecedorTO dados = getDados();

		@Override
		protected Boolean call() throws Exception
		{
			Fornecedor dao = new Fornecedor();
			return dao.alterarDadosSobre(dados);
		}
		
		@Override
		protected void failed()
		{
			super.failed();
			// Reads the shared supplier rather than the controls, so the report shows the values
			// captured when the task was built.
			ExceptionView.relatar(getException(), 
							FornecedorAlterarDadosSobre.class.getName(), 
							"Alterou dados sobre um fornecedor.",
							new StringBuilder("Fornecedor ")
									.append(fornecedor.getId())
									.append(" /// ")
									.append("Novo cnpj/cpf: ")
									.append(fornecedor.getCpfCnpj())
									.append(" /// ")
									.append("Nome: ")
									.append(fornecedor.getNomeFantasia())
									.append(" /// ")
									.append("Razão social: ")
									.append(fornecedor.getRazaoSocial())
									.append(" /// ")
									.append("Contato: ")
									.append(fornecedor.getContato())
									.append(" /// ")
									.append("Site: ")
									.append(fornecedor.getSite())
									.append(" /// ")
									.append("Observação: ")
									.append(fornecedor.getObservacao())
									.toString());
		}
	}
	
	public FornecedorAlterarDadosSobre(FornecedorTO fornecedor)
	{
		super("fornecedor/fornecedor_alterar_dados_sobre.fxml");
		
		this.fornecedor = fornecedor;
		
		init();
		
		initDados();
	}
	
	private void init()
	{
		MaskFieldUtil.maxField(weak, txtNomeFantasia, 150);
		// The trade name is required: this validator flags it when its text is empty.
		validationSupport.registerValidator(ErrorValidatorFactory.newEmptyTextField(txtNomeFantasia, Res.getString("campo_obrigatorio_fornecedor_nome")));	
		
		MaskFieldUtil.maxField(weak, txtRazaoSocial, 150);
		
		MaskFieldUtil.cpfCnpjField(weak, txtCpfCnpj);
		// CPF/CNPJ is optional. An empty field passes, and any other text is flagged whenever
		// Valida.cpfCnpj rejects it, including a number that is only partly typed.
		validationSupport.registerValidator(txtCpfCnpj, Res.getString("cpf_cnpj_invalido"), new ErrorValidator.ErrorValidatorRule()
				{
					@Override
					public boolean hasError()
					{
						if(TextUtils.isEmpty(txtCpfCnpj.getText()))
							return false;
						
						return !Valida.cpfCnpj(txtCpfCnpj.getText());
					}
				});
		
		MaskFieldUtil.changeFocusOnTabTextArea(weak, txtObservacao);
		
		MaskFieldUtil.maxField(weak, txtContato, 120);
		InfoPopupFactory.showInfo(weak, txtContato, Res.getString("digite_contato_fornecedor_info"));
		
		MaskFieldUtil.maxField(weak, txtSite, 120);
	}

	private void initDados()
	{
		// Each control is filled only when the supplier's value is non-empty; otherwise it keeps
		// its layout default, and getDados later writes that text back.
		if(!TextUtils.isEmpty(fornecedor.getCpfCnpj()))
			txtCpfCnpj.setText(fornecedor.getCpfCnpj());
		
		if(!TextUtils.isEmpty(fornecedor.getNomeFantasia()))
			txtNomeFantasia.setText(fornecedor.getNomeFantasia());
		
		if(!TextUtils.isEmpty(fornecedor.getRazaoSocial()))
			txtRazaoSocial.setText(fornecedor.getRazaoSocial());
		
		if(!TextUtils.isEmpty(fornecedor.getObservacao()))
			txtObservacao.setText(fornecedor.getObservacao());
		
		if(!TextUtils.isEmpty(fornecedor.getContato()))
			txtContato.setText(fornecedor.getContato());
		
		if(!TextUtils.isEmpty(fornecedor.getSite()))
			txtSite.setText(fornecedor.getSite());
	}
	
	/**
	 * Returns the same supplier instance, not a copy, after overwriting its fields with the
	 * current control text. It is called from the task's field initializer.
	 */
	@Override
	protected FornecedorTO getDados()
	{
		//NÃO É BANCO DE DADOS AQUI, ENTÃO, PASSA OS DADOS DA CHAVE DO FORNECEDOR ALTERADO PELO USUÁRIO.
		
		this.fornecedor.setCpfCnpj(txtCpfCnpj.getText());
		this.fornecedor.setNomeFantasia(txtNomeFantasia.getText());
		this.fornecedor.setRazaoSocial(txtRazaoSocial.getText());
		this.fornecedor.setObservacao(txtObservacao.getText());
		this.fornecedor.setContato(txtContato.getText());
		this.fornecedor.setSite(txtSite.getText());
		
		return this.fornecedor;
	}

	@Override
	protected Task<?> getTask()
	{
		// Builds a new task on each call, and each one captures the form state when it is
		// constructed.
		return new AlterandoDadosSobre();
	}

}
