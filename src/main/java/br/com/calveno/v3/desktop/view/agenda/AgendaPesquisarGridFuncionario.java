/*
 * A single-employee view of the agenda in which each column is a date. It fills the same
 * AgendaPesquisarGrid hooks. The employee comes from setFuncionario, and only that employee's
 * appointments get cells. Columns are keyed by the date string from getIdentify, and each cell is
 * colored with the employee's color. Click, create and move actions check permission, open dialogs
 * or persist through Agenda, then re-add the cell with repositioning. setFuncionario must be
 * called before a fill; otherwise populateGridItens adds nothing.
 */
package br.com.calveno.v3.desktop.view.agenda;

import br.com.calveno.v3.desktop.modelo.Agenda;
import br.com.calveno.v3.desktop.modelo.to.AgendaTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.ColorUtils;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.dialog.DialogMessageButton;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.main.MainLoggedViewFactory;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;

public class AgendaPesquisarGridFuncionario extends AgendaPesquisarGrid<Date, String> {

    private WeakAdapter weak = new WeakAdapter();

    /**
     * Cleared on every populateCabItem call before one entry is put, so it holds at most the
     * latest header's date under its dateToString key.
     */
    private HashMap<String, Date> mapGridCab = new HashMap<>();
    private FuncionarioTO funcionario;

    public AgendaPesquisarGridFuncionario() {
	super("FUNCIONARIO");
    }

    @Override
    protected void populateCabItem(Date data) {
	if (data == null)
	    return;
	mapGridCab.clear();
	Label txtData = new Label();
	txtData.setWrapText(true);
	txtData.setAlignment(Pos.CENTER);
	// The header text omits the year, while the key uses the full dateToString, which is the same
	// format getIdentify uses.
	txtData.setText(DataHoraUtils.dateToStringNoYear(data));
	AgendaViewUtils.setWidthColumn(txtData);
	txtData.setMaxHeight(Double.MAX_VALUE);
	txtData.setStyle("-fx-background-color:#DCDCDC;-fx-border-width:0 0 1 0;-fx-border-color:#C8C5BE;-fx-font-size:1.1em;-fx-font-weight:bold;");
	cabTitles.getChildren().add(txtData);
	mapGridCab.put(DataHoraUtils.dateToString(data), data);
    }

    @Override
    protected void populateGridItens(ArrayList<AgendaTO> grids) {
	weak.dispose();
	for (AgendaTO agenda : grids) {
	    // This checks only the set employee. The per-appointment ownership filter is in
	    // addingView.
	    if (funcionario != null && funcionario.getId() != null) {
		addingView(agenda, false);
	    }
	}
    }

    public void addingView(AgendaTO agenda, boolean reposiciona) {
	// Appointments belonging to other employees, or with no employee, are dropped here.
	if (funcionario == null || agenda.getFuncionario() == null || !funcionario.getId().equals(agenda.getFuncionario().getId()))
	    return;
	// The column is chosen from the appointment's own date, so it lands under the header whose key
	// matches that formatted date.
	StackPane view = addGridItemToListPanel(getIdentify(agenda.getData()), agenda);
	if (view == null)
	    return;
	view.setId(agenda.getId());
	view.setOnMouseClicked(weak.addEventHandler(event -> {
	    if (Main.allow(UsuarioPermissaoTO.AGENDA_CADASTRAR)) {
		AgendaAlterar viewAlterar = MainLoggedViewFactory.getDialog(AgendaAlterar.class);
		// The dialog's reference day is the appointment's own date, since this view has no single
		// selected day.
		viewAlterar.setData(agenda, agenda.getData());
		// The date is copied into a Calendar when the click happens, so later removals still use
		// the original column even if the dialog changes the appointment's date.
		Calendar dataAgenda = Calendar.getInstance();
		dataAgenda.setTime(agenda.getData());
		viewAlterar.setAction(new AgendaAlterar.OnAction() {
		    @Override
		    public void onUpdate(AgendaTO agenda) {
			AgendaPesquisarGridFuncionario.this.removerGridItemInListPanel(getIdentify(dataAgenda.getTime()), view);
			addingView(agenda, true);
		    }

		    @Override
		    public void onRemover(AgendaTO agenda) {
			AgendaPesquisarGridFuncionario.this.removerGridItemInListPanel(getIdentify(dataAgenda.getTime()), view);
		    }

		    @Override
		    public void onRemoverCancelar(AgendaTO agenda) {
			addingView(agenda, false);
		    }

		    @Override
		    public void onGerarVenda(ArrayList<AgendaTO> agendas) {
			for (AgendaTO agenda : agendas) {
			    if (agenda == null)
				continue;
			    // Every returned appointment is removed by id from the clicked appointment's
			    // original date column, then re-added under its own date.
			    AgendaPesquisarGridFuncionario.this.removerGridItemInListPanel(getIdentify(dataAgenda.getTime()), agenda.getId());
			    addingView(agenda, true);
			}
		    }
		});
		viewAlterar.showInDialog();
	    } else {
		Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
	    }
	}));
	// The color comes from the set employee, which the filter above guarantees owns the
	// appointment.
	Color color = ColorUtils.getColorFX(funcionario.getCor());
	String style = String.format(Locale.ROOT, "-agendamento1-color: rgba(%d, %d, %d, %f);", (int) (color.getRed() * 255), (int) (color.getGreen() * 255), (int) (color.getBlue() * 255), color.getOpacity());
	view.setStyle(style);
	if (reposiciona) {
	    reposicionaMesmoEspaco();
	}
    }

    @Override
    protected void cadastrar(Date cab, Date entrada, Date saida) {
	if (Main.allow(UsuarioPermissaoTO.AGENDA_CADASTRAR)) {
	    AgendaCadastrarFuncionario viewCadastrar = MainLoggedViewFactory.getDialog(AgendaCadastrarFuncionario.class);
	    // Creates an appointment for the set employee on column date cab.
	    viewCadastrar.initData(funcionario, cab, entrada, saida);
	    viewCadastrar.setAction(new AgendaCadastrarFuncionario.OnAction() {
		@Override
		public void onAction(AgendaTO agenda) {
		    addingView(agenda, true);
		}
	    });
	    viewCadastrar.showInDialog();
	} else {
	    Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
	}
    }

    @Override
    protected void alterar(StackPane view, AgendaTO agenda, Date cab, Date entrada, Date saida) {
	if (!Main.allow(UsuarioPermissaoTO.AGENDA_CADASTRAR)) {
	    Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
	    return;
	}
	Calendar dataAgenda = Calendar.getInstance();
	dataAgenda.setTime(agenda.getData());
	removerGridItemInListPanel(getIdentify(dataAgenda.getTime()), view);
	agenda.setData(cab);
	agenda.setEntrada(entrada);
	agenda.setSaida(saida);
	// The original date, not the new one, is passed as the occurrence to change.
	alterarHorario(agenda, dataAgenda.getTime());
	addingView(agenda, true);
    }

    private void alterarHorario(AgendaTO agenda, Date data) {
	// Same choice as in the day view: a recurring appointment asks whether to change one
	// occurrence or the whole series, while a non-recurring one is saved directly. The cell has
	// already been re-added by the caller.
	if (agenda.getRepete()) {
	    BubbleDialog dialog = new BubbleDialog();
	    Button btnSomenteEste = ResGraphic.getButton(0, null, Res.getString("alterar_agenda_recorrente_somente_este"), "button2", true);
	    btnSomenteEste.setOnAction(weak.addEventHandlerTemp("btnsomenteeste", event -> {
		Agenda dao = new Agenda();
		dao.alterarSerieUnica(agenda, data);
		dialog.close();
	    }));
	    if (data == null)
		btnSomenteEste.setDisable(true);
	    Button btnTodosSerie = ResGraphic.getButton(0, null, Res.getString("alterar_agenda_recorrente_todos_serie"), "button2", true);
	    btnTodosSerie.setOnAction(weak.addEventHandlerTemp("btntodosserie", event -> {
		Agenda dao = new Agenda();
		dao.alterarHorario(agenda);
		dialog.close();
	    }));
	    DialogMessageButton content = new DialogMessageButton(Res.getString("alterar_agenda_recorrente"), Res.getString("alterar_agenda_recorrente_pergunta"),
		    Res.getClasspathImage("dialog_pergunta.png"), btnSomenteEste, btnTodosSerie);
	    Scene scene = new Scene(content.getRoot());
	    dialog.setScene(scene);
	    dialog.show();
	    dialog.centraliza();
	} else {
	    Agenda dao = new Agenda();
	    dao.alterarHorario(agenda);
	}
    }

    public void setFuncionario(FuncionarioTO funcionario) {
	// This only stores the employee; a refill is needed for the grid to show that employee's
	// appointments.
	this.funcionario = funcionario;
    }

    @Override
    protected String getIdentify(Date cab) {
	// Appointments whose dates format to the same string share a column. A null date gives a null
	// key.
	return cab == null ? null : DataHoraUtils.dateToString(cab);
    }

}
