/*
 * Shows a day's time slots as a multi-select list and turns clicks and drags on them into start
 * and end times handed to an OnAction listener. A click on one slot, or a "create" drag that
 * starts on a slot and sweeps over others, yields a range for a new booking. An "alter" drag
 * carries an existing AgendaTO as JSON; it marks the block of slots the booking would cover and,
 * on drop, reports the moved booking with its new range. The dragboard's RTF text names the
 * operation, and the cell handlers share indexSelect and faixaAltIni/faixaAltFim as drag state. A
 * range ends at the time of the slot after the last selected one, or at
 * AgendaViewUtils.getHorarioFinal(diaSemana) when it reaches past the last slot.
 */
package br.com.calveno.v3.desktop.view.agenda;

import br.com.calveno.v3.desktop.modelo.to.AgendaTO;
import br.com.calveno.v3.desktop.server.control.ConfigBubbleWS;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.utils.ParentUtils;

import com.google.gson.Gson;

import java.util.Calendar;
import java.util.Date;

import javafx.scene.Scene;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.SelectionMode;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DataFormat;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.util.Callback;

public class AgendaPesquisarGridListHorarios extends ListView<Calendar> {

	/**
	 * Cell that keeps one AgendaPesquisarHorario label for its whole life and resizes it on every
	 * update, so recycled cells reuse the same node.
	 */
	class ListHorariosFactory extends ListCell<Calendar> {

		AgendaPesquisarHorario view = new AgendaPesquisarHorario();
		
		public ListHorariosFactory() {
			
		}
		
		/**
		 * Reads the outer zoom field at update time, so the zoom given to configCells applies to
		 * every cell the factory builds.
		 */
		protected void updateItem(Calendar item, boolean empty) {
	        super.updateItem(item, empty);
	        if (item != null && !empty) {
	        	view.setHorario(zoom, item);
				setGraphic(view);
        	} else {
        		// e apaga se o item estiver vazio
		        setGraphic(null);
		        setText(null);
        	}				
		}		
	}
	
	/**
	 * Receiver of the ranges built here: onCadastrar gets the start and end of a new booking, and
	 * onAlterar gets the dragged booking with the start and end of the slots it was dropped on.
	 */
	public interface OnAction {
		
		void onCadastrar(Date inicio, Date fim);
		
		void onAlterar(AgendaTO agenda, Date inicio, Date fim);
	}
	
	/**
	 * Every cell handler is registered through this adapter, so configCells can call dispose on
	 * the previous cells' handlers before making new ones.
	 */
	private WeakAdapter weak = new WeakAdapter();
	private int zoom;
	/**
	 * Slot where a click or create drag started, or -1 for none; the drag-over handler only
	 * extends the selection while it is 0 or more.
	 */
	private int indexSelect = -1;
	/**
	 * Start (inclusive) and end (exclusive) indices of the block an alter drag currently covers,
	 * or -1 when no block is marked; the drop handler needs both to be set.
	 */
	private int faixaAltIni = -1;
	private int faixaAltFim = -1;
	private AgendaCadastrarFuncionarioSnapshot selectSnapshot;
	/**
	 * Day passed to AgendaViewUtils.getHorarioFinal to get the end time when a range runs past the
	 * last slot.
	 */
	private Date diaSemana;
	/**
	 * May stay null; every handler checks it before calling.
	 */
	private OnAction action;
	
	public AgendaPesquisarGridListHorarios() {
		init();
	}
	
	private void init() {
		ParentUtils.addStyle(this, "list-horarios");
		// Multiple selection lets the drag handlers mark a whole range of slots with selectRange.
		getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		selectSnapshot = new AgendaCadastrarFuncionarioSnapshot();
	}
	
	/**
	 * The cell factory, and with it every mouse and drag handler, is installed only here, so this
	 * must run before the list shows cells; calling it again with a new zoom replaces all cells.
	 */
	public void configCells(int zoom) {
		this.zoom = zoom;

		// Called before the new factory is set, so handlers registered by the previous factory's
		// cells go through dispose before the new cells add theirs.
		weak.dispose();
		
		setCellFactory(new Callback<ListView<Calendar>,ListCell<Calendar>>(){	        
            @Override
            public ListCell<Calendar> call(ListView<Calendar> listView) {                
                ListCell<Calendar> cell = new ListHorariosFactory();
                 
                // A click turns the selected slot into a one-slot booking range. Example: with
                // slots 08:00, 08:30 and 09:00, a click on 08:30 gives onCadastrar(08:30, 09:00),
                // and a click on 09:00 ends at getHorarioFinal(diaSemana).
                cell.setOnMouseClicked(weak.addEventHandler((MouseEvent event) -> {
                	// index do extremo superior
                	if (getSelectionModel().getSelectedIndex() >= 0) {
                		indexSelect = getSelectionModel().getSelectedIndex();
                		int inicioIndice = indexSelect;
                		int saidaIndice = indexSelect;
                		Calendar entrada = getItems().get(inicioIndice);
                		Calendar saida = null;
                		// pega a hora de saida do próximo elemento
                		if (saidaIndice + 1 < getItems().size()) {
                			saida = getItems().get(saidaIndice + 1);
                		}
                		// se a saida estiver nula, usa o horário final do dia
                		if (saida == null) {
                			saida = AgendaViewUtils.getHorarioFinal(diaSemana);
                		}
                		if (action != null) {
                			action.onCadastrar(entrada.getTime(), saida.getTime());
                		}                		
                	}
                	// Reset whether or not a slot was selected, so a click never leaves an anchor
                	// or highlight behind for the next drag.
                	indexSelect = -1;
                	getSelectionModel().clearSelection();                	
                }));
                
                // Starts a create drag. The selected slot becomes the anchor, the RTF marker
                // "create" tells the other handlers which operation is running, and the plain text
                // carries this cell's index.
                cell.setOnDragDetected(weak.addEventHandler((MouseEvent event) -> {

            		Dragboard db = cell.startDragAndDrop(TransferMode.ANY);
            		ClipboardContent cb = new ClipboardContent();
        			indexSelect = getSelectionModel().getSelectedIndex();
            	    cb.put(DataFormat.PLAIN_TEXT, String.valueOf(cell.getIndex()));
            	    cb.putRtf("create");
        			db.setContent(cb);
        			// indexSelect must already be set here, since takeSnapshot reads the slot at
        			// that index.
        			takeSnapshot(db, cell);
        			event.consume();    		    
        		}));
                
                // Ends a create drag on the cell it started from, with the first and last selected
                // indices bounding the range. Example: anchor 3 swept to 6 selects 3 to 6, so
                // onCadastrar gets the time of slot 3 and that of slot 7, or the day's end if 6 is
                // the last slot.
                cell.setOnDragDone(weak.addEventHandler((DragEvent event) -> {
                    event.acceptTransferModes(TransferMode.ANY); 
                    
                    Dragboard db = event.getDragboard();              
                    
                    // A drag without an RTF marker carries no operation and is ignored.
                    if (!db.hasRtf()) {
                    	return;
                    }
                   
                    if ("create".equals(db.getRtf())
                    	&& !getSelectionModel().getSelectedIndices().isEmpty()) {
                    	// index do extremo superior
                		int inicioIndice = getSelectionModel().getSelectedIndices().get(0);
                		int saidaIndice = getSelectionModel().getSelectedIndices().get(getSelectionModel().getSelectedIndices().size() - 1);
                		Calendar entrada = getItems().get(inicioIndice);
                		Calendar saida = null;
                		// pega a hora de saida do próximo elemento
                		if (saidaIndice + 1 < getItems().size()) {
                			saida = getItems().get(saidaIndice + 1);
                		}
                		// se a saida estiver nula, usa o horário final do dia
                		if (saida == null) {
                			saida = AgendaViewUtils.getHorarioFinal(diaSemana);
                		}
                		if (action != null) {
                			action.onCadastrar(entrada.getTime(), saida.getTime());
                		}
                    	// State is cleared only when a range was reported; an empty selection
                    	// leaves it unchanged.
                    	indexSelect = -1;
                    	getSelectionModel().clearSelection();
                    }
                }));

                // Drop of an alter drag. It needs the block marked by the drag-over handler, whose
                // exclusive end faixaAltFim points at the slot after the block and so supplies the
                // new end time.
                cell.setOnDragDropped(weak.addEventHandler((DragEvent event) -> {
                	
                    event.acceptTransferModes(TransferMode.ANY); 
                    
                    Dragboard db = event.getDragboard();            
                                        
                    if (!db.hasRtf()) {
                    	return;
                    }
                    
                    if ("alter".equals(db.getRtf()) && db.hasString()
                    	&& !getSelectionModel().getSelectedIndices().isEmpty()
                    	&& faixaAltIni >= 0
                    	&& faixaAltFim >= 0) {
                		
                		Calendar entrada = getItems().get(faixaAltIni);
                		Calendar saida = null;
                		// faixaAltFim equals the item count when the block reaches the last slot;
                		// in that case the day's end is used.
                		if (faixaAltFim < getItems().size()) {
                			saida = getItems().get(faixaAltFim);
                		}
                		// para aplicar corretamente o fim do horário disponível no local de soltura
                		if (saida == null) {
                			saida = AgendaViewUtils.getHorarioFinal(diaSemana);
                		}

                		// The string payload is the AgendaTO as JSON and is read with the same
                		// Gson setup, so the moved booking can be passed to onAlterar.
                		Gson gson = ConfigBubbleWS.buildBubbleGson();
                		AgendaTO agenda = gson.fromJson(db.getString(), AgendaTO.class);
                		if (action != null) {
                			action.onAlterar(agenda, entrada.getTime(), saida.getTime());
                		}
                    	getSelectionModel().clearSelection();
                    }
                }));
                
                // Updates the highlight while a drag passes over this cell, with separate rules
                // for the two operations.
                cell.setOnDragOver(weak.addEventHandler((DragEvent event) -> {
                	
                    event.acceptTransferModes(TransferMode.ANY); 
                    
                    Dragboard db = event.getDragboard();              
                    
                    if (!db.hasRtf()) {
                    	return;
                    }
                   
                    if ("create".equals(db.getRtf())) {
                    	
	                    if (indexSelect >= 0) {
	                    	                    	
	                    	int index = cell.getIndex();
	                		
	                		// Moving down selects from the anchor through this cell, and moving up
	                		// selects from this cell up to but not including the anchor; hovering
	                		// over the anchor itself keeps the current selection. Example: with
	                		// anchor 3, hovering over 6 selects 3 to 6, and hovering over 1
	                		// selects 1 and 2.
	                		if (index > indexSelect) {
	                			getSelectionModel().clearSelection();
	                			getSelectionModel().selectRange(indexSelect, index + 1);
	                		} else if (index < indexSelect) {
	                			getSelectionModel().clearSelection();
	                			getSelectionModel().selectRange(index, indexSelect);
	                		}
	                    }
                    } else if ("alter".equals(db.getRtf())) {

                    	int index = cell.getIndex();
                    	
                    	if (db.hasString()) {
                    		Gson gson = ConfigBubbleWS.buildBubbleGson();
                    		AgendaTO agenda = gson.fromJson(db.getString(), AgendaTO.class);
	                		if (agenda != null) {
	                			// determina quantas linhas ele vai ocupar
	                			// corrige o index para não cortar
	                			int qtdCells = AgendaViewUtils.getLinesInGrid(agenda);
	                			// Shifts the block up so it ends at the last slot. Example: with
	                			// 20 slots, a booking spanning 3 lines hovered at 18 gives index
	                			// 17, so faixaAltIni is 17 and faixaAltFim is 20.
	                			if (index + qtdCells > getItems().size()) {
	                				index = getItems().size() - qtdCells;
	                			}
	                			faixaAltIni = index;
	                			faixaAltFim = index + qtdCells;
	                			// The range is added without clearing first; the previous cell's
	                			// drag-exited handler has already cleared the selection.
	                			getSelectionModel().selectRange(index, index + qtdCells);
	                			return;
	                		}
                    	}
                		// Without a readable booking, only the hovered slot is highlighted and the
                		// block indices stay as they were.
                		getSelectionModel().selectIndices(index);
                    }
                }));
                
                // Leaving a cell during an alter drag clears the block, so the drop handler acts
                // only after a later drag-over has marked one again.
                cell.setOnDragExited(weak.addEventHandler((DragEvent event) -> {
                	
                    event.acceptTransferModes(TransferMode.ANY); 
                    
                    Dragboard db = event.getDragboard();              
                    
                    if (!db.hasRtf()) {
                    	return;
                    }
                    
                    // limpa a seleção das células
                    if ("alter".equals(db.getRtf())) {
                		getSelectionModel().clearSelection();
                		faixaAltIni = -1;
                		faixaAltFim = -1;
                    }
                }));
                
                return cell;
            }
        });
	}
	
	/**
	 * Builds the drag image by setting the snapshot node's data to the start time of the anchor
	 * slot and rendering its root.
	 */
	private void takeSnapshot(
		Dragboard db,
		ListCell<Calendar> cell
	) {
		Calendar entrada = getItems().get(indexSelect);
		Calendar fim = null;
		if (cell.getIndex() + 1 < getItems().size()) {
			fim = getItems().get(cell.getIndex() + 1);
		}
		if (fim == null) {
			fim = AgendaViewUtils.getHorarioFinal(diaSemana);
		}
		// a rotina precisa ter uma cena ou salva a imagem errada
		selectSnapshot.setData(entrada.getTime());
		if (selectSnapshot.getRoot().getScene() == null) {
			Scene scene = new Scene(selectSnapshot.getRoot());
		}
		db.setDragView(selectSnapshot.getRoot().snapshot(new SnapshotParameters(), null));
	}
	
	/**
	 * Must be set before a range can reach the last slot, because the end time then comes from
	 * this day.
	 */
	public void setDiaSemana(Date diaSemana) {
		this.diaSemana = diaSemana;
	}
	
	public void setAction(OnAction action) {
		this.action = action;
	}
}
