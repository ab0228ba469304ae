/*
 * A day view of the agenda: each column is an employee, and each cell is an appointment that falls
 * on the selected date or repeats on it. It fills hooks of AgendaPesquisarGrid. setData stores the
 * day and asks the base class to refill. populateGridItens sends each appointment to addingView,
 * which filters it, places it and colors it. Create, edit and move actions check permission, open
 * dialogs or persist through Agenda, then call addingView again with repositioning. Header views
 * are cached per employee id and reused across refills.
 */
package br.com.calveno.v3.desktop.view.agenda;

import br.com.calveno.v3.desktop.modelo.Agenda;
import br.com.calveno.v3.desktop.modelo.to.AgendaTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.obj.AgendaUtils;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.ColorUtils;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.dialog.DialogMessageButton;
import br.com.calveno.v3.desktop.view.funcionario.FuncionarioPesquisarItemCategorias;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.main.MainLoggedViewFactory;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;

public class AgendaPesquisarGridDia extends AgendaPesquisarGrid<FuncionarioTO, String> {

    /**
     * Disposed at the start of every populateGridItens, before new click handlers are registered
     * through it, so handlers from the previous fill are not kept alongside the new ones.
     */
    private WeakAdapter weak = new WeakAdapter();

    /**
     * Header views keyed by employee id. A later fill reuses the same view and only refreshes its
     * data instead of rebuilding and restyling it.
     */
    private HashMap<String, FuncionarioPesquisarItemCategorias> mapGridCabViews = new HashMap<>();
    /**
     * Selected day. It filters appointments, is passed to the edit and create dialogs, and picks
     * the occurrence for "only this one" recurring changes.
     */
    private Date data;

    public AgendaPesquisarGridDia() {
	super("DIA");
    }

    @Override
    protected void populateCabItem(FuncionarioTO funcionario) {
	if (funcionario == null)
	    return;
	FuncionarioPesquisarItemCategorias view = null;
	// The first time an employee appears, the header is created, styled and given the standard
	// column width. Later times skip straight to setData.
	if (!mapGridCabViews.containsKey(funcionario.getId())) {
	    view = new FuncionarioPesquisarItemCategorias();
	    view.setData(funcionario);
	    view.getPageContent().setStyle("-fx-background-color:#DCDCDC;-fx-border-width:0 0 1 0;-fx-border-color:#C8C5BE;");
	    AgendaViewUtils.setWidthColumn(view.getPageContent());
	    mapGridCabViews.put(funcionario.getId(), view);
	} else {
	    view = mapGridCabViews.get(funcionario.getId());
	    view.setData(funcionario);
	}
	// Appended on every call, whether the view is new or reused, so header order follows call
	// order.
	cabTitles.getChildren().add(view.getPageContent());
    }

    @Override
    protected void populateGridItens(ArrayList<AgendaTO> grids) {
	weak.dispose();
	for (AgendaTO agenda : grids) {
	    FuncionarioTO funcionario = agenda.getFuncionario();
	    // The column key is the employee id, so appointments without an employee or id have no
	    // column and are skipped.
	    if (funcionario != null && funcionario.getId() != null) {
		addingView(funcionario, agenda, false);
	    }
	}
    }

    /**
     * The column comes from agenda's own employee id, but the color comes from the funcionario
     * argument. reposiciona true calls reposicionaMesmoEspaco after the cell is placed, which is
     * used when a single cell is added outside a full fill.
     */
    public void addingView(FuncionarioTO funcionario, AgendaTO agenda, boolean reposiciona) {

	// somente agendas do dia selecionado ou recorrentes nesse dia
	if (DataHoraUtils.isEquals(data, agenda.getData())) {
	} else if (AgendaUtils.isEqualsRepete(agenda, data)) {
	} else {
	    return;
	}

	StackPane view = addGridItemToListPanel(agenda.getFuncionario().getId(), agenda);
	// When the base class returns no view, no handler or style is attached.
	if (view == null)
	    return;

	view.setOnMouseClicked(weak.addEventHandler(event -> {
	    // Permission is checked at click time, so a cell built earlier still refuses the dialog to
	    // a user who lacks AGENDA_CADASTRAR.
	    if (Main.allow(UsuarioPermissaoTO.AGENDA_CADASTRAR)) {
		AgendaAlterar viewAlterar = MainLoggedViewFactory.getDialog(AgendaAlterar.class);
		viewAlterar.setData(agenda, data);
		// Captured before the dialog runs, so removal targets the column the cell was placed in
		// even if the update moves the appointment to another employee.
		final String idFuncionario = agenda.getFuncionario().getId();
		viewAlterar.setAction(new AgendaAlterar.OnAction() {
		    @Override
		    public void onUpdate(AgendaTO agenda) {
			AgendaPesquisarGridDia.this.removerGridItemInListPanel(idFuncionario, view);
			// The old cell is removed before re-adding. Because addingView filters again, an
			// appointment moved to another day does not reappear.
			addingView(agenda.getFuncionario(), agenda, true);
		    }

		    @Override
		    public void onRemover(AgendaTO agenda) {
			AgendaPesquisarGridDia.this.removerGridItemInListPanel(idFuncionario, view);
		    }

		    @Override
		    public void onRemoverCancelar(AgendaTO agenda) {
			addingView(funcionario, agenda, false);
		    }

		    @Override
		    public void onGerarVenda(ArrayList<AgendaTO> agendas) {
			for (AgendaTO agenda : agendas) {
			    if (agenda == null)
				continue;
			    // Removal is by appointment id rather than by the clicked view, since the returned
			    // list may hold appointments other than the clicked one; each is re-added under
			    // its own employee.
			    AgendaPesquisarGridDia.this.removerGridItemInListPanel(agenda.getFuncionario().getId(), agenda.getId());
			    addingView(agenda.getFuncionario(), agenda, true);
			}
		    }
		});
		viewAlterar.showInDialog();
	    } else {
		Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
	    }
	}));

	// JavaFX channels run from 0 to 1 and are scaled to 0–255 with truncation, so 0.5 gives 127.
	// Locale.ROOT keeps a dot as the decimal mark in the opacity, for example 1.000000.
	Color color = ColorUtils.getColorFX(funcionario.getCor());
	String style = String.format(Locale.ROOT, "-agendamento1-color: rgba(%d, %d, %d, %f);", (int) (color.getRed() * 255), (int) (color.getGreen() * 255), (int) (color.getBlue() * 255), color.getOpacity());
	view.setStyle(style);

	if (reposiciona) {
	    reposicionaMesmoEspaco();
	}
    }

    public void setData(Date data) {
	// Stored before refilling, so any addingView call during the refill filters against the new
	// day.
	this.data = data;
	setItensToListPanel(data);
    }

    @Override
    protected void cadastrar(FuncionarioTO cab, Date entrada, Date saida) {
	if (Main.allow(UsuarioPermissaoTO.AGENDA_CADASTRAR)) {
	    AgendaCadastrarFuncionario viewCadastrar = MainLoggedViewFactory.getDialog(AgendaCadastrarFuncionario.class);
	    viewCadastrar.initData(cab, data, entrada, saida);
	    viewCadastrar.setAction(new AgendaCadastrarFuncionario.OnAction() {
		@Override
		public void onAction(AgendaTO agenda) {
		    addingView(cab, agenda, true);
		}
	    });
	    viewCadastrar.showInDialog();
	} else {
	    Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
	}
    }

    @Override
    protected void alterar(StackPane view, AgendaTO agenda, FuncionarioTO cab, Date entrada, Date saida) {
	if (!Main.allow(UsuarioPermissaoTO.AGENDA_CADASTRAR)) {
	    Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
	    return;
	}
	String idFuncionario = agenda.getFuncionario().getId();
	removerGridItemInListPanel(idFuncionario, view);
	agenda.setFuncionario(cab);
	agenda.setEntrada(entrada);
	agenda.setSaida(saida);
	alterarHorario(agenda);
	// The cell is re-added at once even for recurring appointments, whose persistence waits for
	// the choice made in the dialog.
	addingView(agenda.getFuncionario(), agenda, true);
    }

    private void alterarHorario(AgendaTO agenda) {
	// Recurring appointments ask whether to change only this occurrence (alterarSerieUnica with
	// the selected day) or the whole series (alterarHorario). Non-recurring ones are saved
	// directly. The dialog does not block, so this method returns before the choice.
	if (agenda.getRepete()) {
	    BubbleDialog dialog = new BubbleDialog();
	    Button btnSomenteEste = ResGraphic.getButton(0, null, Res.getString("alterar_agenda_recorrente_somente_este"), "button2", true);
	    btnSomenteEste.setOnAction(weak.addEventHandlerTemp("btnsomenteeste", event -> {
		Agenda dao = new Agenda();
		dao.alterarSerieUnica(agenda, data);
		dialog.close();
	    }));
	    // With no selected day there is no occurrence to target, so only the whole-series option
	    // stays usable.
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

    @Override
    protected String getIdentify(FuncionarioTO cab) {
	// Column keys are employee ids; a null employee gives a null key.
	return BHObjectUtils.isNull(cab) ? null : cab.getId();
    }
}
