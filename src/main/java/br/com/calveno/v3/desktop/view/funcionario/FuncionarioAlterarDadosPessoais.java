/*
 * Edits an employee's personal data in a dialog panel: nickname, whether they have an agenda, a
 * colour, sex and a birthday split into day, month and year. The constructor stores the
 * FuncionarioTO. init() then sets field limits and combo contents, and initDados() copies the
 * object's values into the controls. getDados() writes the controls back into that same object.
 * getTask() wraps it in AlterandoDadosPessoais, whose call() saves it through
 * Funcionario.alterarDadosPessoais and whose failed() reports the values it tried to save.
 */
package br.com.calveno.v3.desktop.view.funcionario;

import br.com.calveno.v3.desktop.modelo.Funcionario;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.res.ResStringStatics;
import br.com.calveno.v3.desktop.utils.ColorUtils;
import br.com.calveno.v3.desktop.utils.EventUtils;
import br.com.calveno.v3.desktop.utils.Mask;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;

public class FuncionarioAlterarDadosPessoais extends AlterarCustomPanel<FuncionarioTO> {

    @FXML
    private TextField txtApelido;
    @FXML
    private CheckBox chckPossuiAgenda;
    @FXML
    private ColorPicker btnCor;

    @FXML
    private RadioButton rbFeminino;
    @FXML
    private RadioButton rbMasculino;

    @FXML
    private ComboBox<String> cmbAniversarioDia;
    @FXML
    private ComboBox<String> cmbAniversarioMes;
    @FXML
    private TextField txtAniversarioAno;

    /**
     * The object being edited. getDados mutates and returns this same instance, so the task's
     * dados and the values printed in failed() are one object.
     */
    private FuncionarioTO funcionario;

    /**
     * The task's Boolean value is whatever alterarDadosPessoais returns for the collected data.
     */
    class AlterandoDadosPessoais extends Task<Boolean> {

        // Read on the FX thread, when confirmar() builds the task.
        private final FuncionarioTO dados = getDados();

        @Override
        protected Boolean call() throws Exception {
            Funcionario dao = new Funcionario();
            return dao.alterarDadosPessoais(dados);
        }

        @Override
        protected void failed() {
            super.failed();
            // Task runs failed() on the FX application thread. The detail string reads
            // funcionario, which is the object dados points to, so it lists exactly the values
            // that were sent.
            ExceptionView.relatar(getException(), FuncionarioAlterarDadosPessoais.class.getName(),
                    "Alterou dados pessoais de um funcionário.",
                    new StringBuilder("Funcionário ")
                                       .append(funcionario.getId())
                                       .append(" /// ")
                                       .append("Novo apelido: ").append(funcionario.getApelido())
                                       .append(" /// ")
                                       .append("Possui agenda: ").append(funcionario.getAgenda())
                                       .append(" /// ")
                                       .append("Cor: ").append(funcionario.getCor())
                                       .append(" /// ")
                                       .append("Sexo: ").append(funcionario.getSexo())
                                       .append(" /// ")
                                       .append("Aniversario: ").append(Mask.getAniversario(funcionario))
                                       .toString());
        }
    }

    /**
     * Order matters: funcionario must be set before initDados reads it, and init must fill the
     * combo lists before initDados selects a day by text and a month by position.
     */
    public FuncionarioAlterarDadosPessoais(FuncionarioTO funcionario) {
        super("funcionario/funcionario_alterar_dados_pessoais.fxml");
        this.funcionario = funcionario;
        init();
        initDados();
    }

    private void init() {
        // The nickname is capped at 30 characters; below, the year field accepts only digits, at
        // most 4.
        MaskFieldUtil.maxField(weak, txtApelido, 30);
        ToggleGroup groupSexo = new ToggleGroup();
        rbFeminino.setToggleGroup(groupSexo);
        rbMasculino.setToggleGroup(groupSexo);

        ObservableList<String> olistDia = FXCollections.observableArrayList(ResStringStatics.getArrayDias());
        cmbAniversarioDia.setItems(olistDia);
        EventUtils.filterComboBoxString(weak, cmbAniversarioDia);
        ObservableList<String> olistMes = FXCollections.observableArrayList(ResStringStatics.getArrayMeses());
        cmbAniversarioMes.setItems(olistMes);
        EventUtils.filterComboBoxString(weak, cmbAniversarioMes);
        MaskFieldUtil.numericField(weak, txtAniversarioAno);
        MaskFieldUtil.maxField(weak, txtAniversarioAno, 4);
    }

    private void initDados() {

        // An empty stored nickname writes nothing, leaving the field as it was loaded.
        if (!TextUtils.isEmpty(funcionario.getApelido())) {
            txtApelido.setText(funcionario.getApelido());
        }
        chckPossuiAgenda.setSelected(funcionario.getAgenda());
        
        // A stored colour of 0 counts as unset, so the picker shows ColorUtils.getBubbleHair()
        // instead. On save, getDados writes back whatever getColorRGB gives for the shown colour,
        // including that fallback.
        if (funcionario.getCor() != 0) {
            btnCor.setValue(ColorUtils.getColorFX(funcionario.getCor()));
        } else {
            btnCor.setValue(ColorUtils.getBubbleHair());
        }
        
        // Only the codes "F" and "M" select a button. Any other value, including null, leaves both
        // unselected.
        if ("F".equals(funcionario.getSexo())) {
            rbFeminino.setSelected(true);
        } else if ("M".equals(funcionario.getSexo())) {
            rbMasculino.setSelected(true);
        }

        // Mask.getAniversarioDia turns the stored day into the list's text. A null result leaves
        // the day combo without a selection.
        String aniversarioDia = Mask.getAniversarioDia(funcionario.getAniversarioDia());
        if (aniversarioDia != null) {
            cmbAniversarioDia.getSelectionModel().select(aniversarioDia);
        }
        // The stored month (0 to 11) is chosen by position in the list, not by text, which
        // matches getDados saving getSelectedIndex; -1 (no month) selects nothing.
        cmbAniversarioMes.getSelectionModel().select(funcionario.getAniversarioMes());
        // The year is shown only when Mask.getAniversarioAno yields non-empty text.
        String aniversarioAno = Mask.getAniversarioAno(funcionario.getAniversarioAno());
        if (!TextUtils.isEmpty(aniversarioAno)) {
            txtAniversarioAno.setText(aniversarioAno);
        }
    }

    @Override
    protected FuncionarioTO getDados() {
        funcionario.setApelido(txtApelido.getText());
        funcionario.setAgenda(chckPossuiAgenda.isSelected());
        funcionario.setCor(ColorUtils.getColorRGB(btnCor.getValue()));
        
        // If neither button is selected, sexo keeps its previous value instead of being cleared.
        if(rbFeminino.isSelected()) {
            funcionario.setSexo("F");
        } else if (rbMasculino.isSelected()) {
            funcionario.setSexo("M");
        }
        
        // The day is stored as the number parsed from the selected item's text, not as its
        // position in the list.
        funcionario.setAniversarioDia(NumberUtils.getInteger(cmbAniversarioDia.getSelectionModel().getSelectedItem()));
        // getSelectedIndex gives 0 for the first month and -1 when none is chosen, the same scale
        // initDados selects by. For example, picking the third entry stores 2.
        funcionario.setAniversarioMes(cmbAniversarioMes.getSelectionModel().getSelectedIndex());
        funcionario.setAniversarioAno(NumberUtils.getInteger(txtAniversarioAno.getText()));
        
        return funcionario;
    }

    @Override
    protected Task<?> getTask() {
        // Each call builds a new task. Its field initializer calls getDados, so the controls are
        // read at that moment.
        return new AlterandoDadosPessoais();
    }
}
