/*
 * Adds bank autocompletion to a text field: the bank list from ResFinanceiro is narrowed by
 * whatever is typed, and choosing a suggestion replaces the field text with that bank's code. Both
 * listeners are registered through the WeakAdapter under fixed keys.
 */
package br.com.calveno.v3.desktop.view.combo.select;

import br.com.calveno.v3.desktop.res.ResFinanceiro;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.scene.control.TextField;

import org.controlsfx.control.textfield.AutoCompletionBinding;
import org.controlsfx.control.textfield.TextFields;

public class SelectBancoCodigo {

	public static void makeSelect(WeakAdapter weak, TextField editor) {
		ObservableList<String> observableList = FXCollections.observableArrayList(ResFinanceiro.getListaBancos());
		// The predicate that always returns true shows every bank until the first edit.
		FilteredList<String> filteredData = new FilteredList<>(observableList, s -> true);
		weak.addChangeListenerTemp("selectbancotext", editor.textProperty(), (observable, oldValue, newValue) -> {
			filteredData.setPredicate(s -> {
				// Clearing the field brings back the full list.
				if (newValue == null || newValue.isEmpty()) {
					return true;
				}				
				return TextUtils.contains(s, newValue);
			});
		});	
		// With no comparator, the sorted view keeps the order of the filtered list.
		SortedList<String> sortedData = new SortedList<>(filteredData);
		AutoCompletionBinding<String> bind = TextFields.bindAutoCompletion(editor, sortedData);
		bind.setOnAutoCompleted(weak.addEventHandlerTemp("selectbancobind", event -> {
			editor.setText(ResFinanceiro.getBancoCodigo(event.getCompletion()));
		}));		
	}
}
