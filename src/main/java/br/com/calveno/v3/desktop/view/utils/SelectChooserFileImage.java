package br.com.calveno.v3.desktop.view.utils;

import br.com.calveno.v3.desktop.res.Res;

import java.io.File;
import java.util.ArrayList;

import javafx.stage.FileChooser;

public class SelectChooserFileImage {

    /**
     * Opens an open dialog for one image in the user's home folder. The callback gets the chosen
     * file in a list after the dialog closes.
     */
    public static void showSingleFileChooser(OnSelect action) {
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle(Res.getString("escolha_imagem"));
        fileChooser.setInitialDirectory(new File(System.getProperty("user.home")));
        fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter(Res.getString("imagens"), "*.png", "*.jpg", "*.jpeg", "*.gif", "*.bmp"));

        File selectedFile = fileChooser.showOpenDialog(null);
        if (selectedFile != null) {
            ArrayList<File> arquivos = new ArrayList<>();
            arquivos.add(selectedFile);
            action.onChoose(arquivos);
        } else {
            action.onCancel();
        }
    }

    public interface OnSelect {
        void onChoose(ArrayList<File> arquivos);
        void onCancel();
    }
}
