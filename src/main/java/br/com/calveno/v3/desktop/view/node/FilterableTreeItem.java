package br.com.calveno.v3.desktop.view.node;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.scene.control.TreeItem;

/**
 * TreeItem whose shown children are its internal children filtered by the predicate. The
 * predicate is passed down to the children that are FilterableTreeItems. A child that still shows
 * children of its own is kept; a leaf (or a branch with nothing left) is kept when the predicate
 * accepts its value. A null predicate shows everything.
 */
public class FilterableTreeItem<T> extends TreeItem<T> {

	private final ObservableList<TreeItem<T>> internalChildren = FXCollections.observableArrayList();
	private final FilteredList<TreeItem<T>> filteredChildren = new FilteredList<>(internalChildren);
	private final ObjectProperty<TreeItemPredicate<T>> predicate = new SimpleObjectProperty<>();

	public FilterableTreeItem(T value) {
		super(value);
		filteredChildren.predicateProperty().bind(Bindings.createObjectBinding(() -> {
			TreeItemPredicate<T> filtro = predicate.get();
			return child -> {
				if (child instanceof FilterableTreeItem) {
					((FilterableTreeItem<T>) child).predicateProperty().set(filtro);
				}
				if (filtro == null || !child.getChildren().isEmpty()) {
					return true;
				}
				return filtro.test(this, child.getValue());
			};
		}, predicate));
		Bindings.bindContent(getChildren(), filteredChildren);
	}

	public ObservableList<TreeItem<T>> getInternalChildren() {
		return internalChildren;
	}

	public ObjectProperty<TreeItemPredicate<T>> predicateProperty() {
		return predicate;
	}
}
