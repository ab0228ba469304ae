/*
 * Shows a rotating tip, an image with a caption, loaded from FXML. Tips are picked at random, and
 * none repeats until all 18 have been shown. A one-shot timeline waits 15 seconds, fades the panel
 * to 0 over one second, swaps in the next tip, fades back to 1 over one second and then schedules
 * itself again, so a tip changes about every 17 seconds.
 */
package br.com.calveno.v3.desktop.view.utils;

import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import javafx.animation.FadeTransition;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.CacheHint;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;
import javafx.util.Duration;

public class TipsImageView {

    private StackPane root;
    @FXML private ImageView imgTip;
    @FXML private Label txtTextTip;

    private ArrayList<Tip> tips = new ArrayList<Tip>();

    public TipsImageView() {
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("utils/tips_image_view.fxml");
        fxmlLoader.setController(this);

        // No root is set on the loader, so the FXML's own root element becomes the StackPane
        // returned by getRoot.
        try { root = fxmlLoader.load(); }
        catch (IOException exception) { throw new RuntimeException(exception); }

        // The cache hint stays on QUALITY while a tip is static and switches to SPEED only during
        // the fades.
        root.setCache(true);
        root.setCacheShape(true);
        root.setCacheHint(CacheHint.QUALITY);

        // A first tip is shown at once so the panel is not blank during the first 15 seconds.
        changeTip();
        changeTips();
    }

    public StackPane getRoot() {
        return root;
    }

    // After 15 seconds fades the current tip out, shows the next one and schedules itself again
    private void changeTips() {
        Timeline task = new Timeline(new KeyFrame(Duration.seconds(15), (event) -> {
            root.setCacheHint(CacheHint.SPEED);
            FadeTransition fadePanelIn = new FadeTransition(Duration.seconds(1), root);
            fadePanelIn.setOnFinished((fadeInEvent)-> {
                changeTip();
                FadeTransition fadePanelOut = new FadeTransition(Duration.seconds(1), root);
                fadePanelOut.setOnFinished((fadeOutEvent -> {
                    root.setCacheHint(CacheHint.QUALITY);
                    changeTips();
                }));
                fadePanelOut.setToValue(1);
                fadePanelOut.play();
            });
            fadePanelIn.setToValue(0);
            fadePanelIn.play();
        }));
        task.play();
    }

    private void changeTip() {
        if(tips.size() == 0)
            createArray();

        // A random index in the remaining list is shown and then removed, so with 18 tips each
        // appears once per round; after a refill the first pick can match the last tip of the
        // previous round.
        int random = new Random().nextInt(tips.size());
        Tip tip = tips.get(random);

        imgTip.setImage(tip.imagem);
        txtTextTip.setText(tip.text);
        tips.remove(random);
    }

    private void createArray() {
        // Tip x uses the image tips/x.png and the text key tip_x, for x from 1 to 18.
        int qtdTips = 18;
        for(int x = 1; x <= qtdTips; x++)
            addTip(x);
    }

    private void addTip(int x) {
        tips.add(new Tip(Res.getClasspathImage("tips/" + x + ".png"), Res.getString("tip_" + x)));
    }

    private static class Tip {
        public Image imagem;
        public String text;

        public Tip(Image imagem, String text) {
            this.imagem = imagem;
            this.text = text;
        }
    }
}
