/*
 * Looks up localized text in a resource bundle, using pt-BR when no locale is given, and loads
 * images, stylesheets and fonts from the classpath under /assets_bin/. Most loaders print any
 * exception and return null instead of throwing.
 */
package br.com.calveno.v3.bin.res;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.ResourceBundle;

import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.text.Font;

public class Res {

    public static String getString(String key, Object... params) {
        return getString(key, new Locale("pt", "BR"), params);
    }

    public static String getString(String key, Locale locale, Object... params) {
        String value = getString(key, locale);
        try {
            // If formatting throws, the unformatted text is returned, so "%d itens" with the
            // argument "x" comes back as "%d itens".
            value = String.format(value, params);
        } catch (Exception e) {

        }
        return value;
    }

    public static String getString(String key) {
        return getString(key, new Locale("pt", "BR"));
    }

    public static String getString(String key, Locale locale) {
        // A missing key is not caught here, so ResourceBundle's MissingResourceException reaches
        // the caller.
        return ResourceBundle.getBundle("br.com.calveno.v3.bin.bundles.bhairv3bin",locale).getString(key);
    }


	public static Image getClasspathImage(String pathFile) {

		InputStream stream = null;

		try {
			stream = Res.class.getResourceAsStream("/assets_bin/drawable/"
					+ pathFile);
			// A missing file gives a null stream, and any exception while building the image makes
			// this method return null.
			return new Image(stream);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				// Nuca feche o stream dentro do try
				if (stream != null)
					stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	public static InputStream getClasspathImageStream(String pathFile) {

		InputStream stream = null;

		try {
			stream = Res.class.getResourceAsStream("/assets_bin/drawable/"
					+ pathFile);
			// The caller owns the returned stream and must close it; getResourceAsStream returns
			// null when the file is absent.
			return stream;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}
	

	public static String getClasspathStyle(String pathFile) {
		try {
			// A missing file makes getResource return null, and the NullPointerException from
			// toExternalForm is caught, giving null.
			return Res.class.getResource("/assets_bin/style/" + pathFile)
					.toExternalForm();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void addStylePatterns(Scene scene) {
		try {
			// Adds the shared pattern.css from the style folder to the scene's stylesheet list.
			scene.getStylesheets().add(getClasspathStyle("pattern.css"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Font getClasspathFont(String pathFile, double fontSize) {
		try {
			// The font is loaded from its URL at the given size; a missing file ends in the catch
			// and returns null.
			return Font.loadFont(Res.class
					.getResource("/assets_bin/fonts/" + pathFile)
					.toExternalForm(), fontSize);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
