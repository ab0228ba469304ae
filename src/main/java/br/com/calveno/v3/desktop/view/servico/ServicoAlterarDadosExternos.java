/*
 * Edits a service's return-notice days, visibility, external name, description and procedure, and
 * saves them through a background task. The constructor loads the FXML, sets up combos, masks and
 * info popups in init, then fills them from the ServicoTO in initDados. getDados writes the
 * controls back into that same object, and the task built by getTask sends it to
 * Servico.alterarDadosExternos.
 */
package br.com.calveno.v3.desktop.view.servico;

import br.com.calveno.v3.desktop.modelo.Servico;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResSalao;
import br.com.calveno.v3.desktop.res.ResSimNao;
import br.com.calveno.v3.desktop.res.ResStringStatics;
import br.com.calveno.v3.desktop.utils.EventUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.validate.InfoPopupFactory;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

public class ServicoAlterarDadosExternos extends AlterarCustomPanel<ServicoTO> {

    @FXML
    private ComboBox<String> cmbNotificarRetorno;
    @FXML
    private TextField txtNotificarRetorno;
    @FXML
    private ComboBox<String> cmbVisibilidade;
    @FXML
    private TextField txtNomeExterno;
    @FXML
    private TextArea txtDescricao;
    @FXML
    private TextArea txtProcedimento;
    
    /**
     * Edited in place by getDados and read back by the failure report.
     */
    private ServicoTO servico;


    class AlterandoDadosExternos extends Task<Boolean> {
        
        /**
         * Initialized when getTask constructs the task, so the controls are read and servico is
         * updated on the calling thread before call runs.
         */
        private final ServicoTO dados = getDados();

        @Override
        protected Boolean call() throws Exception {
            Servico dao  = new Servico();
            return dao.alterarDadosExternos(dados);
        }
        
        @Override
        protected void failed() {
            super.failed();
            // Reports the exception with this class name, the action and the values getDados
            // stored in servico, separated by ' /// '.
            ExceptionView.relatar(getException(), ServicoAlterarDadosExternos.class.getName(), "Alterou dados externos de um servico.",
                    new StringBuilder("Serviço ").append(servico.getId())
                    .append(" /// ").append("Novo Notificar Retorno Serviço em: ").append(servico.getNotRetornoDias())
                    .append(" /// ").append("Visibilidade: ").append(servico.getVisibilidade())
                    .append(" /// ").append("Nome Externo: ").append(servico.getNomeExterno())
                    .append(" /// ").append("Descrição: ").append(servico.getDescricao())
                    .append(" /// ").append("Procedimento: ").append(servico.getProcedimento())
                    .append(" /// ").toString());
        }
    }
    
    
    public ServicoAlterarDadosExternos(ServicoTO servico) {
        super("servico/servico_alterar_dados_externos.fxml");
        this.servico = servico;
        init();
        initDados();
    }

    private void init() {
        ObservableList<String> olistNotificarRetorno = FXCollections.observableArrayList(ResStringStatics.getArraySimNao());
        cmbNotificarRetorno.setItems(olistNotificarRetorno);
        cmbNotificarRetorno.getSelectionModel().select(ResSimNao.getNao());
        EventUtils.filterComboBoxString(weak, cmbNotificarRetorno);
        // Yes enables the days field; any other answer disables it and resets it to 0, a value
        // getDados ignores anyway when the answer is not yes.
        weak.addChangeListener(cmbNotificarRetorno.getSelectionModel().selectedItemProperty(), new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                if(newValue == null) {
                    return;
                }
                if(ResSimNao.sim(newValue)) {
                    txtNotificarRetorno.setDisable(false);
                } else {
                    txtNotificarRetorno.setDisable(true);
                    txtNotificarRetorno.setText("0");
                }
            }
        });
        // Disabled from the start to match the default no selected above, since that selection was
        // made before the listener existed and fired no change.
        txtNotificarRetorno.setDisable(true);
        MaskFieldUtil.integerField(weak, txtNotificarRetorno);

        // Visibility gets no default here; initDados always selects yes or no.
        ObservableList<String> olistSimNao = FXCollections.observableArrayList(ResStringStatics.getArraySimNao());
        cmbVisibilidade.setItems(olistSimNao);
        EventUtils.filterComboBoxString(weak, cmbVisibilidade);

        MaskFieldUtil.maxField(weak, txtNomeExterno, 100);
        InfoPopupFactory.showInfo(weak, txtNomeExterno, Res.getString("servico_nome_externo_info"));

        MaskFieldUtil.changeFocusOnTabTextArea(weak, txtDescricao);
        InfoPopupFactory.showInfo(weak, txtDescricao, Res.getString("descricao_servico_info"));

        MaskFieldUtil.changeFocusOnTabTextArea(weak, txtProcedimento);
        InfoPopupFactory.showInfo(weak, txtProcedimento, Res.getString("procedimento_servico_info"));
    }

    private void initDados() {
        // Any positive day count selects yes, which through the listener enables the days field;
        // zero or less keeps no and the field disabled.
        if(servico.getNotRetornoDias() > 0) {
            cmbNotificarRetorno.getSelectionModel().select(ResSimNao.getSim());
        }
        // The stored count is written even when it is 0 or the field is disabled.
        txtNotificarRetorno.setText(NumberUtils.integerToString(servico.getNotRetornoDias()));
        // Yes is shown for a public visibility and no for any other stored value.
        if(ResSalao.isPublico(servico.getVisibilidade())) {
            cmbVisibilidade.getSelectionModel().select(ResSimNao.getSim());
        } else {
            cmbVisibilidade.getSelectionModel().select(ResSimNao.getNao());
        }
        if(!TextUtils.isEmpty(servico.getNomeExterno())) {
            txtNomeExterno.setText(servico.getNomeExterno());
        }
        if(!TextUtils.isEmpty(servico.getDescricao())) {
            txtDescricao.setText(servico.getDescricao());
        }
        if(!TextUtils.isEmpty(servico.getProcedimento())) {
            txtProcedimento.setText(servico.getProcedimento());
        }
    }

    @Override
    protected ServicoTO getDados() {
        // With no selected, days are saved as 0 whatever the field holds.
        if(ResSimNao.sim(cmbNotificarRetorno.getSelectionModel().getSelectedItem())) {
            servico.setNotRetornoDias(NumberUtils.getInteger(txtNotificarRetorno.getText()));
        } else {
            servico.setNotRetornoDias(0);
        }
        // Yes maps to the literal 'publico' and any other answer to 'private'.
        if(ResSimNao.sim(cmbVisibilidade.getSelectionModel().getSelectedItem())) {
            servico.setVisibilidade("publico");
        } else {
            servico.setVisibilidade("private");
        }
        // The three texts are copied as typed, so an emptied field replaces the stored value.
        servico.setNomeExterno(txtNomeExterno.getText());
        servico.setDescricao(txtDescricao.getText());
        servico.setProcedimento(txtProcedimento.getText());
        return servico;
    }

    @Override
    protected Task<?> getTask() {
        // A fresh task per save, because a JavaFX Task runs only once; creating it also captures
        // the form through its dados field.
        return new ServicoAlterarDadosExternos.AlterandoDadosExternos();
    }
    

}
