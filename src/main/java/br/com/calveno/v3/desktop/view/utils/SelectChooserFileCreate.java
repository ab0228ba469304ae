/*
 * Opens a save dialog in the user's home folder with a default file name and one extension filter.
 * It then reports the outcome through an optional callback: onChoose with the chosen file, or
 * onCancel when the dialog closes without one.
 */
package br.com.calveno.v3.desktop.view.utils;

import br.com.calveno.v3.desktop.res.Res;

import java.io.File;

import javafx.stage.FileChooser;

public class SelectChooserFileCreate {

    public static void showSingleFileChooser(String defaultName, String extensao, OnSelect action) {
        FileChooser fileChooser = new FileChooser();
        fileChooser.setInitialFileName(defaultName);
        fileChooser.setTitle(Res.getString("escolha_destino_nom_arquivo"));
        fileChooser.setInitialDirectory(new File(System.getProperty("user.home")));
        // An extension such as pdf yields a filter named pdf that matches *.pdf.
        fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter(extensao, "*." + extensao));

        File selectedFile = fileChooser.showSaveDialog(null);
        if (selectedFile != null) {
            if(action != null) action.onChoose(selectedFile);
        } else {
            if(action != null) action.onCancel();
        }
    }

    public interface OnSelect {
        void onChoose(File file);
        void onCancel();
    }
}
