/*
 * Adds type-ahead selection to a String ComboBox. A KEY_RELEASED handler accumulates typed
 * characters into a prefix kept between events, and selects the first item that
 * TextUtils.startWith accepts for that prefix. Backspace trims the prefix and clears the selection
 * once the prefix is empty.
 */
package br.com.calveno.v3.desktop.utils;

import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.scene.control.ComboBox;
import javafx.scene.control.SingleSelectionModel;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

public class EventUtils {
	
	/**
	 * One instance per combo box; the prefix s is its only state and is reset only by backspacing
	 * it to empty or by a blank prefix.
	 */
	private static class FilterComboBoxString implements EventHandler<KeyEvent> {
		private ObservableList<String> items;
		private SingleSelectionModel<String> sm;
		private String s;

		public FilterComboBoxString(ObservableList<String> items, SingleSelectionModel<String> sm) {
			this.items = items;
			this.sm = sm;
			this.s = "";
		}

		@Override
	    public void handle(KeyEvent event) {
			if (event.getCode() == KeyCode.BACK_SPACE && s.length() > 0) {
				s = s.substring(0, s.length() - 1);
				if (s.length() == 0) {
					sm.clearSelection();
					return;
				}
			} else {
				s += event.getText();
			}
			// A space typed between words is kept in the prefix.
			if (s.trim().length() == 0) {
				s = "";
				return;
			}
			
			// The prefix is stored in this normalized form, with accents removed and lowercased,
			// so later keys append to the normalized text.
			s = TextUtils.retiraAcentos(s).toLowerCase();
			for (String item : items) {
				if (TextUtils.startWith(item, s)) {
					sm.select(item);
					break;
				}
			}
	    }
	}
	
	public static void filterComboBoxString(WeakAdapter weak, ComboBox<String> comboBox) {
		comboBox.addEventHandler(KeyEvent.KEY_RELEASED, weak.addEventHandler(new FilterComboBoxString(comboBox.getItems(), comboBox.getSelectionModel())));
	}
}
