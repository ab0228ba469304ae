/*
 * Edits an employee's public-facing profile: visibility, external name, experience, skills and
 * description. The constructor loads the layout, init prepares the yes/no combo box, length caps
 * and info popups, and initDados copies the given FuncionarioTO into the controls. When getTask is
 * called, the new task captures getDados, which writes the controls back into that same
 * FuncionarioTO. Its call passes the object to Funcionario.alterarDadosExternos, and a failure is
 * reported with the submitted values through ExceptionView.
 */
package br.com.calveno.v3.desktop.view.funcionario;

import br.com.calveno.v3.desktop.modelo.Funcionario;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResSalao;
import br.com.calveno.v3.desktop.res.ResSimNao;
import br.com.calveno.v3.desktop.res.ResStringStatics;
import br.com.calveno.v3.desktop.utils.EventUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.validate.InfoPopupFactory;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

public class FuncionarioAlterarDadosExternos extends AlterarCustomPanel<FuncionarioTO> {

    @FXML
    private ComboBox<String> cmbVisibilidade;
    
    @FXML
    private TextField txtNomeExterno;
    
    @FXML
    private TextField txtExperiencia;
    
    @FXML
    private TextField txtHabilidades;
    
    @FXML
    private TextArea txtDescricao;
    
    /**
     * The caller's own instance: initDados reads it and getDados overwrites it, so the caller and
     * this panel share one object.
     */
    private FuncionarioTO funcionario;
    
    public FuncionarioAlterarDadosExternos(FuncionarioTO funcionario) {
        super("funcionario/funcionario_alterar_dados_externos.fxml");
        
        // init and initDados use the @FXML controls, so they run only after the super call has
        // loaded the layout; init also runs first so the yes/no items are in the combo box before
        // initDados selects one.
        this.funcionario = funcionario;
        init();
        initDados();
    }
    
    private void init() {
        // Visibility is shown as a yes/no choice and mapped to the stored value in getDados.
        ObservableList<String> olistSimNao = FXCollections.observableArrayList(ResStringStatics.getArraySimNao());
        cmbVisibilidade.setItems(olistSimNao);
        EventUtils.filterComboBoxString(weak, cmbVisibilidade);
        
        // External name is capped at 100 characters and experience at 60; skills and description
        // get no length cap in this panel.
        MaskFieldUtil.maxField(weak, txtNomeExterno, 100);
        InfoPopupFactory.showInfo(weak, txtNomeExterno, Res.getString("funcionario_nome_externo_info"));
        
        MaskFieldUtil.maxField(weak, txtExperiencia, 60);
        InfoPopupFactory.showInfo(weak, txtExperiencia, Res.getString("funcionario_experiencia_info"));
        
        MaskFieldUtil.changeFocusOnTabTextArea(weak, txtDescricao);
        InfoPopupFactory.showInfo(weak, txtDescricao, Res.getString("funcionario_descricao_info"));
    }
    
    private void initDados() {
        // Any visibility that ResSalao.isPublico does not accept is shown as "no".
        if (ResSalao.isPublico(funcionario.getVisibilidade())) {
            cmbVisibilidade.getSelectionModel().select(ResSimNao.getSim());
        } else {
            cmbVisibilidade.getSelectionModel().select(ResSimNao.getNao());
        }
        // Empty values leave the control as the layout loaded it rather than writing an empty
        // string into it.
        if (!TextUtils.isEmpty(funcionario.getNomeExterno())) {
            txtNomeExterno.setText(funcionario.getNomeExterno());
        }
        if (!TextUtils.isEmpty(funcionario.getExperiencia())) {
            txtExperiencia.setText(funcionario.getExperiencia());
        }
        if (!TextUtils.isEmpty(funcionario.getHabilidades())) {
            txtHabilidades.setText(funcionario.getHabilidades());
        }
        if (!TextUtils.isEmpty(funcionario.getDescricao())) {
            txtDescricao.setText(funcionario.getDescricao());
        }
    }
    
    @Override
    protected FuncionarioTO getDados() {
        // Anything other than a "yes" selection is stored as "private". The stored literals are
        // read back only through ResSalao.isPublico, so the two must agree.
        if (ResSimNao.sim(cmbVisibilidade.getSelectionModel().getSelectedItem())) {
            funcionario.setVisibilidade("publico");
        } else {
            funcionario.setVisibilidade("private");
        }
        // Writes into the FuncionarioTO given to the constructor, so the caller's object changes
        // even if saving fails.
        funcionario.setNomeExterno(txtNomeExterno.getText());
        funcionario.setExperiencia(txtExperiencia.getText());
        funcionario.setHabilidades(txtHabilidades.getText());
        funcionario.setDescricao(txtDescricao.getText());
        return funcionario;
    }
    
    @Override
    protected Task<?> getTask() {
        // External data is saved through alterarDadosExternos, which writes these fields.
        return new AlterandoDadosContrato();
    }

    /**
     * The dados field is filled once, when the task object is built, so edits made after that are
     * not part of what call sends.
     */
    class AlterandoDadosContrato extends Task<Boolean> {

        // Read on the FX thread, when confirmar() builds the task.
        private final FuncionarioTO dados = getDados();

        @Override
        protected Boolean call() throws Exception {
            // A new DAO is created for each run, and the Boolean it returns becomes the task's
            // value.
            Funcionario dao = new Funcionario();
            return dao.alterarDadosExternos(dados);
        }
        
        @Override
        protected void failed() {
            super.failed();
            // The report reads the fields as getDados left them, including the mapped visibility
            // literal.
            ExceptionView.relatar(getException(), FuncionarioAlterarDadosExternos.class.getName(), "Alterou dados externos de um funcionário.",
                    new StringBuilder("Funcionário ").append(funcionario.getId())
                    .append(" /// ").append("Novo Visibilidade: ").append(funcionario.getVisibilidade())
                    .append(" /// ").append("Nome externo: ").append(funcionario.getNomeExterno())
                    .append(" /// ").append("Experiencia: ").append(funcionario.getExperiencia())
                    .append(" /// ").append("Habilidades: ").append(funcionario.getHabilidades())
                    .append(" /// ").append("Descrição: ").append(funcionario.getDescricao()).toString());
        }
    }
}
