/*
 * Edits a supplier's type, line of business and brands in a dialog panel built from an FXML
 * layout. The constructor copies the supplier's current values into the controls. When the panel
 * asks for its task, getDados writes the control text back into that same supplier object, and the
 * task sends it to Fornecedor.alterarDadosRamoAtividade, reporting any failure with those values.
 */
package br.com.calveno.v3.desktop.view.fornecedor;

import br.com.calveno.v3.desktop.modelo.Fornecedor;
import br.com.calveno.v3.desktop.modelo.to.FornecedorTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResStringStatics;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.validate.InfoPopupFactory;

import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

import org.controlsfx.control.textfield.TextFields;

public class FornecedorAlterarDadosRamoAtividade extends AlterarCustomPanel<FornecedorTO>
{
	@FXML
	private TextField txtTipo;
	@FXML
	private TextArea txtRamoAtividade;
	@FXML
	private TextArea txtMarcas;
	
	/**
	 * Supplier passed in by the caller. It is both the source of the initial values and the object
	 * getDados overwrites, so the caller's instance changes as soon as a task is created.
	 */
	private FornecedorTO fornecedor;
	
	class AlterandoDadosRamoAtividade extends Task<Boolean>
	{
		/**
		 * Initialized when getTask builds the task, so the control values are copied into the
		 * supplier at that moment and call() reads only this object.
		 */
		private final FornecedorTO dados = getDados();

		@Override
		protected Boolean call() throws Exception
		{
			Fornecedor dao = new Fornecedor();
			return dao.alterarDadosRamoAtividade(dados);
		}
		
		@Override
		protected void failed()
		{
			super.failed();
			// Describes the attempted change from the shared supplier, which holds the values
			// getDados copied in when this task was created.
			ExceptionView.relatar(getException(), 
							FornecedorAlterarDadosRamoAtividade.class.getName(), 
							"Alterou dados ramo de atividade de um fornecedor.",
							new StringBuilder("Fornecedor ")
									.append(fornecedor.getId())
									.append(" /// ")
									.append("Novo tipo: ")
									.append(fornecedor.getTipo())
									.append(" /// ")
									.append("Atuação: ")
									.append(fornecedor.getRamoAtividade())
									.append(" /// ")
									.append("Marcas: ")
									.append(fornecedor.getMarcas())
									.toString());
		}
	}
	
	public FornecedorAlterarDadosRamoAtividade(FornecedorTO fornecedor)
	{
		super("fornecedor/fornecedor_alterar_dados_ramo_atividade.fxml");
		
		this.fornecedor = fornecedor;
		
		init();
		
		initDados();
	}
	
	private void init()
	{
		MaskFieldUtil.maxField(weak, txtTipo, 100);
		
		// The type offers autocompletion from a fixed list, but the field still accepts any free
		// text up to 100 characters.
		TextFields.bindAutoCompletion(txtTipo, ResStringStatics.getArrayTipoAtuacaoFornecedor());
		
		InfoPopupFactory.showInfo(weak, txtRamoAtividade, Res.getString("atividade_fornecedor_info"));
		
		MaskFieldUtil.changeFocusOnTabTextArea(weak, txtRamoAtividade);
		MaskFieldUtil.changeFocusOnTabTextArea(weak, txtMarcas);
	}

	private void initDados()
	{
		// A value is copied only when it is non-empty, so a null or empty supplier field leaves
		// the control as the FXML layout set it.
		if(!TextUtils.isEmpty(fornecedor.getTipo()))
			txtTipo.setText(fornecedor.getTipo());
		
		if(!TextUtils.isEmpty(fornecedor.getRamoAtividade()))
			txtRamoAtividade.setText(fornecedor.getRamoAtividade());
		
		if(!TextUtils.isEmpty(fornecedor.getMarcas()))
			txtMarcas.setText(fornecedor.getMarcas());
	}
	
	@Override
	protected FornecedorTO getDados()
	{
		//NÃO É BANCO DE DADOS AQUI, ENTÃO, PASSA OS DADOS DA CHAVE DO FORNECEDOR ALTERADO PELO USUÁRIO.
		
		this.fornecedor.setTipo(txtTipo.getText());
		this.fornecedor.setRamoAtividade(txtRamoAtividade.getText());
		this.fornecedor.setMarcas(txtMarcas.getText());
		
		return this.fornecedor;
	}

	@Override
	protected Task<?> getTask()
	{
		return new AlterandoDadosRamoAtividade();
	}

}
