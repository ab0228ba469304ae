/*
 * Builds autocompletion for a text field from a seeded list of strings that a background load then
 * extends. newComoChegou binds the field straight away, so the seeded values are offered before
 * the load finishes.
 */
package br.com.calveno.v3.desktop.view.combo.select;

import br.com.calveno.v3.desktop.modelo.Cliente;
import br.com.calveno.v3.desktop.res.ResClienteComoChegou;

import java.util.ArrayList;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.scene.control.TextField;

import org.controlsfx.control.textfield.AutoCompletionBinding;
import org.controlsfx.control.textfield.TextFields;

public class SelectStringFactory {

    private static class BuscandoComoChegou extends Task<ArrayList<String>> {

        /**
         * This is the same list the binding uses, so appending to it extends the suggestions in
         * place.
         */
        ObservableList<String> observableList;

        public BuscandoComoChegou(ObservableList<String> observableList) {
            this.observableList = observableList;
        }

        @Override
        protected ArrayList<String> call() throws Exception {
            Cliente dao = new Cliente();
            return dao.getComoChegou();
        }

        @Override
        protected void succeeded() {
            super.succeeded();
            // Runs on the JavaFX application thread; loaded values are appended after the seeded
            // ones, and a null result adds nothing.
            if (getValue() != null) {
                observableList.addAll(getValue());
            }
        }

        @Override
        protected void failed() {
            super.failed();
            // The retry gets a new task on the same list because a Task runs only once.
            SelectObjectControl.tentarDeNovo(new BuscandoComoChegou(observableList));
        }
    }

    public static AutoCompletionBinding<String> newComoChegou(TextField txt) {

        ObservableList<String> observableList = FXCollections.observableArrayList();
        observableList.addAll(ResClienteComoChegou.getArrayComoChegou());

        BuscandoComoChegou task = new BuscandoComoChegou(observableList);
        Thread th = new Thread(task);
        th.start();

        return TextFields.bindAutoCompletion(txt, observableList);
    }

}
