package br.com.calveno.v3.desktop.view.node;

import java.util.function.Predicate;

import javafx.scene.control.TreeItem;

/**
 * Test of a tree row, given its parent item and its value.
 */
@FunctionalInterface
public interface TreeItemPredicate<T> {

	boolean test(TreeItem<T> parent, T value);

	/**
	 * Tests the value only.
	 */
	static <T> TreeItemPredicate<T> create(Predicate<T> predicate) {
		return (parent, value) -> predicate.test(value);
	}
}
