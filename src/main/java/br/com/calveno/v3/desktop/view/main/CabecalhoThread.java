/*
 * Enumerates the background activities that can be shown in the main header, each constant
 * bundling an id, a translated tooltip, a classpath icon and an action to run when the entry is
 * activated.
 */
package br.com.calveno.v3.desktop.view.main;

import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.utils.Toast;

import javafx.scene.image.Image;

public enum CabecalhoThread {
    /**
     * The tooltip text and icon are resolved once, when the enum class initializes, and the action
     * shows a toast with the initial-load info text, passing 8L to Toast.make as given.
     */
    SYNC_INITIAL_LOAD("sync_initial_load", Res.getString("sync_initial_load"),
            Res.getClasspathImage("ic_thread_initial_load30x30x.png"), new ResDialog.OnButtonAction() {
        @Override
        public void doAction() {
            Toast.make(Res.getString("sync_initial_load_info"), 8L).show();
        }
    }),
    /**
     * The lone semicolon ends the constant list, so new header activities are added as further
     * constants above it.
     */
    ;

    private String               id;
    private String               tooltip;
    private Image                img;
    private ResDialog.OnButtonAction action;

    private CabecalhoThread(String id, String tooltip, Image img, ResDialog.OnButtonAction action) {
        this.id      = id;
        this.tooltip = tooltip;
        this.img     = img;
        this.action  = action;
    }

    public String getId() {
        return id;
    }

    public String getTooltip() {
        return tooltip;
    }

    public Image getImg() {
        return img;
    }

    public ResDialog.OnButtonAction getAction() {
        return action;
    }
}
