/*
 * Shows the initial-load indicator in the main header and polls on a Timer until synchronization
 * reports that the initial load is done. It then removes the indicator, forces the agenda, sales,
 * client and employee search views to refresh their statics, and stops the timer. doneAll stops
 * the polling early. The field is volatile because the timer thread and the caller's thread both
 * read and write it.
 */
package br.com.calveno.v3.desktop.view.main;

import br.com.calveno.v3.desktop.view.agenda.AgendaPesquisar;
import br.com.calveno.v3.desktop.view.cliente.ClientePesquisar;
import br.com.calveno.v3.desktop.view.funcionario.FuncionarioPesquisar;
import br.com.calveno.v3.desktop.view.venda.VendaPesquisar;
import br.com.calveno.v3.sync.SyncUtils;

import java.util.Timer;
import java.util.TimerTask;

public class CabecalhoThreadFactory {

    /**
     * Null while no polling is active; set by initSymInitialLoad and cleared either by the task
     * itself or by doneAll.
     */
    private volatile Timer timerSyncInitialLoad;

    public void initSymInitialLoad() {
        Main.getCabecalho().addThread(CabecalhoThread.SYNC_INITIAL_LOAD);
        timerSyncInitialLoad = new Timer();
        // The first check runs immediately (delay 0) and then every 5000 ms, on the Timer's own
        // thread rather than the JavaFX thread.
        timerSyncInitialLoad.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                boolean syncInitialLoadComplete = SyncUtils.isInitialLoadComplete();
                if (syncInitialLoadComplete) {
                    Main.getCabecalho().removeThread(CabecalhoThread.SYNC_INITIAL_LOAD);
                    MainLoggedViewFactory.forceUpdateStatics(AgendaPesquisar.class);
                    MainLoggedViewFactory.forceUpdateStatics(VendaPesquisar.class);
                    MainLoggedViewFactory.forceUpdateStatics(ClientePesquisar.class);
                    MainLoggedViewFactory.forceUpdateStatics(FuncionarioPesquisar.class);
                    // Copies the field to a local so the null check and cancel act on one
                    // reference even if doneAll clears the field at the same moment; cancel from
                    // inside the task stops later runs while this run finishes.
                    Timer timer = timerSyncInitialLoad;
                    if (timer != null) {
                        timer.cancel();
                    }
                    timerSyncInitialLoad = null;
                }
            }
        }, 0, 5000);
    }

    public void doneAll() {
        // Same local-copy pattern as the task, so a concurrent clear by the task cannot slip in
        // between the check and cancel.
        Timer timer = timerSyncInitialLoad;
        if (timer != null) {
            timer.cancel();
            timerSyncInitialLoad = null;
        }
    }

}
