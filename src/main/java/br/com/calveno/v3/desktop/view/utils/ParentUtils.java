/*
 * Static helpers that switch CSS style classes on JavaFX parents and add or remove children of
 * StackPane, HBox, VBox and FlowPane containers. Every helper checks membership first, so adding
 * something already present or removing something absent does nothing instead of failing or
 * duplicating. Each two-argument addChildren passes the current child count to its indexed
 * overload, which appends the node. The positive and negative text helpers swap two value classes
 * so that, after either call, only one of them is set.
 */
package br.com.calveno.v3.desktop.view.utils;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class ParentUtils {

    /**
     * Adds the class only when it is absent, so repeated calls leave a single entry rather than
     * stacking copies in the style class list.
     */
    public static void addStyle(Parent parent, String style){
        if (!parent.getStyleClass().contains(style)) {
            parent.getStyleClass().add(style);
        }
    }

    /**
     * List.remove(Object) drops only the first match, so a class that was added twice by other
     * code would still be present after one call.
     */
    public static void removeStyle(Parent parent, String style){
        if (parent.getStyleClass().contains(style)) {
            parent.getStyleClass().remove(style);
        }
    }

    /**
     * Removes the positive class and adds the negative one, so the two are never set together
     * after this call; setStyleTextPositivo below does the mirror swap.
     */
    public static void setStyleTextNegativo(Parent parent){
        if (parent.getStyleClass().contains("text-valor-positivo")) {
            parent.getStyleClass().remove("text-valor-positivo");
        }
        if (!parent.getStyleClass().contains("text-valor-negativo")) {
            parent.getStyleClass().add("text-valor-negativo");
        }
    }

    public static void setStyleTextPositivo(Parent parent){
        if (!parent.getStyleClass().contains("text-valor-positivo")) {
            parent.getStyleClass().add("text-valor-positivo");
        }
        if (parent.getStyleClass().contains("text-valor-negativo")) {
            parent.getStyleClass().remove("text-valor-negativo");
        }
    }

    /*
        STACK PANE
     */
    public static void addChildren(StackPane stack, Node children){
        // Passing the current size makes the indexed overload append. For example, with 3 children
        // the node is added at index 3, after all the others.
        addChildren(stack, children, stack.getChildren().size());
    }

    /**
     * A node that is already a child is left where it is, and indice is ignored, so this cannot
     * reorder children. Otherwise indice must be between 0 and the child count, or add throws
     * IndexOutOfBoundsException.
     */
    public static void addChildren(StackPane stack, Node children, int indice){
        if (!stack.getChildren().contains(children)) {
            stack.getChildren().add(indice, children);
        }
    }

    public static void removeChildren(StackPane stack, Node children){
        if (stack.getChildren().contains(children)) {
            stack.getChildren().remove(children);
        }
    }

    /*
        HBOX
     */
    public static void addChildren(HBox hbox, Node children){
        addChildren(hbox, children, hbox.getChildren().size());
    }

    /**
     * Same rule as the StackPane overload: an existing child keeps its place, and an out-of-range
     * indice throws.
     */
    public static void addChildren(HBox hbox, Node children, int indice){
        if (!hbox.getChildren().contains(children)) {
            hbox.getChildren().add(indice, children);
        }
    }

    public static void removeChildren(HBox hbox, Node children){
        if (hbox.getChildren().contains(children)) {
            hbox.getChildren().remove(children);
        }
    }

    /*
        VBOX
     */
    public static void addChildren(VBox hbox, Node children){
        addChildren(hbox, children, hbox.getChildren().size());
    }

    public static void addChildren(VBox hbox, Node children, int indice){
        if (!hbox.getChildren().contains(children)) {
            hbox.getChildren().add(indice, children);
        }
    }

    public static void removeChildren(VBox hbox, Node children){
        if (hbox.getChildren().contains(children)) {
            hbox.getChildren().remove(children);
        }
    }

    /*
        FLOWPANE
     */
    public static void addChildren(FlowPane flow, Node children){
        addChildren(flow, children, flow.getChildren().size());
    }

    /**
     * In a FlowPane the index sets the node's position in the flow order, so a lower indice places
     * it earlier in the wrapped rows.
     */
    public static void addChildren(FlowPane flow, Node children, int indice){
        if (!flow.getChildren().contains(children)) {
            flow.getChildren().add(indice, children);
        }
    }

    public static void removeChildren(FlowPane flow, Node children){
        if (flow.getChildren().contains(children)) {
            flow.getChildren().remove(children);
        }
    }
}
