/*
 * Builds information popovers that appear when a control gains focus and hide when it loses focus.
 * Every popover created is kept in a static list, so closePopups can hide all of them at once and
 * then clear the list.
 */
package br.com.calveno.v3.desktop.view.validate;

import br.com.calveno.v3.desktop.utils.WeakAdapter;

import java.util.ArrayList;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Parent;
import javafx.util.Duration;

import org.controlsfx.control.PopOver;

public class InfoPopupFactory {
    /**
     * Shared by all callers. Entries stay here until closePopups runs.
     */
    private static ArrayList<PopOver> popups = new ArrayList<>();

    public static void closePopups() {
        for (PopOver popup : popups) {
            // A zero duration hides the popover immediately.
            popup.hide(Duration.millis(0));
        }
        popups.clear();
    }

    public static void showInfo(WeakAdapter weak, Parent control, String mensagem) {
        InfoPopup info = new InfoPopup(mensagem, null);
        PopOver popOver = InfoPopup.createPopup(info);
        // Gaining focus shows the popover next to the control. Losing focus hides it, but only if
        // it is currently showing.
        weak.addChangeListener(control.focusedProperty(), new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                if (newValue) {
                    InfoPopup.show(popOver, info, control);
                }
                if (!newValue && popOver.isShowing()) {
                    popOver.hide();
                }
            }
        });
        popups.add(popOver);
    }
}
