/*
 * A slider with minus and plus buttons whose value is kept within a range and reported to one
 * listener. Both buttons and the slider's mouse handler go through set, which clamps the value,
 * enables or disables the buttons at the range ends and moves the slider to match.
 */
package br.com.calveno.v3.desktop.view.utils;

import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;

public class SliderPlusMinus extends VBox {

    @FXML private Button btnDiminuir, btnAumentar;
    @FXML private Label label;
    @FXML private Slider slider;

    /**
     * The range starts as 0 to 100 with a step of 1 and the value at 0, which is why the
     * constructor disables the minus button.
     */
    private double menor = 0, maior = 100;
    private double increment = 1;
    private double current = menor;

    private Parent root;

    private OnAction onAction;

    public SliderPlusMinus() { this(null); }
    public SliderPlusMinus(String text) {
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("utils/slider_plus_minus.fxml");
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);

        try { fxmlLoader.load();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }

        // When TextUtils.isEmpty accepts the text, the label is removed from the layout instead of
        // being shown blank.
        if(TextUtils.isEmpty(text))
            getChildren().remove(label);
        else label.setText(text);

        btnDiminuir.setDisable(true);
    }

    public void setMenor(double menor) {
        this.menor = menor;
        slider.setMin(menor);
        // Only the stored value and the minus button change here; the slider value and the
        // listener are left alone.
        if(current < menor) {
            current = menor;
            btnDiminuir.setDisable(true);
        }
    }

    public void setMaior(double maior) {
        this.maior = maior;
        slider.setMax(maior);
        if(current > maior) {
            current = maior;
            btnAumentar.setDisable(true);
        }
    }

    public void setIncrement(double increment) {
        this.increment = increment;
        slider.setBlockIncrement(increment);
    }

    public Parent getRoot() {
        return root;
    }

    public void setAction(OnAction onAction) {
        this.onAction = onAction;
    }

    @FXML protected void diminuir(ActionEvent event) {
        set(current - increment);
    }

    @FXML protected void aumentar(ActionEvent event) {
        set(current + increment);
    }

    @FXML protected void setSlider(MouseEvent event) {
        // Skips the update when the mouse event leaves the slider at the stored value, so a click
        // without movement does not notify the listener.
        if(slider.getValue() != current) {
            set(slider.getValue());
        }
    }

    /**
     * The value is clamped to the range before the listener gets it. For example, 99.5 plus an
     * increment of 1 gives 100, and plus is disabled.
     */
    private void set(double atual) {
        current = Math.max(menor, Math.min(maior, atual));
        btnDiminuir.setDisable(false);
        btnAumentar.setDisable(false);
        if(current <= menor) btnDiminuir.setDisable(true);
        if(current >= maior) btnAumentar.setDisable(true);
        if(onAction != null) onAction.set(current);

        // The slider is written only when it differs, so a value that came from the slider itself
        // is not set again, while a button press or a clamp moves the knob.
        if(current != slider.getValue()) {
            slider.setValue(current);
        }
    }

    public interface OnAction {
        void set(double value);
    }
}
