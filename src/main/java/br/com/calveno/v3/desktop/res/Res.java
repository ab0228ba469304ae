/*
 * Loads the application's resources: the localized string bundle, plus images, report URLs,
 * stylesheets and fonts from fixed classpath folders. String lookups go through one cached bundle
 * and can apply String.format arguments. The classpath loaders print any exception and return null
 * instead of throwing, while a missing bundle key is not caught.
 */
package br.com.calveno.v3.desktop.res;

import br.com.calveno.v3.desktop.files.BHFileUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.text.Font;

public class Res {
    
    /**
     * Cached on first load, so the locale of the first call wins and later calls with another
     * locale get this same bundle.
     */
    static ResourceBundle bundle;
    
    public static ResourceBundle getResBundles(){
        // Overloads without a locale use pt-BR.
        return getResBundles(new Locale("pt", "BR"));
    }
    
    public static ResourceBundle getResBundles(Locale locale){
        if(bundle == null){
            bundle = ResourceBundle.getBundle("br.com.calveno.v3.desktop.bundles.BubbleHairv3", locale);
        }
        return bundle;
    }
    
    public static String getString(String key, Object... args){
        return getString(key, new Locale("pt", "BR"), args);
    }
    
    public static String getString(String key, Locale locale, Object... args){
        String value = getString(key, locale);
        // If formatting throws, the unformatted bundle text is returned.
        try{ value = String.format(value, args);
        }catch (Exception e) {}
        return value;
    }
    
    public static String getString(String key){
        return getString(key, new Locale("pt", "BR"));
    }
    
    public static String getString(String key, Locale locale){
        // ResourceBundle.getString throws MissingResourceException for an absent key; nothing here
        // catches it.
        return getResBundles(locale).getString(key);
    }
    
    public static Image getClasspathImage(String pathFile){
        InputStream is = null;
        try {
            is = Res.class.getResourceAsStream("/drawable/"+pathFile);
            // The Image constructor reads the stream here, before the finally block closes it.
            return new Image(is);
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            BHFileUtils.close(is);
        }
        return null;
    }
    
    public static InputStream getClasspathImageStream(String pathFile){
        try {
            // O stream é devolvido aberto; quem chama é responsável por fechá-lo
            InputStream is = Res.class.getResourceAsStream("/drawable/"+pathFile);
            return is;
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }
    
    public static URL getClasspathReportURL(String pathFile){
        try {
            URL url = Res.class.getResource("/reports/"+pathFile);
            return url;
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }
    
    public static String getClasspathStyle(String pathFile){
        try {
            URL url = Res.class.getResource("/style/"+pathFile);
            // Class.getResource gives null for a missing file, so toExternalForm throws, the catch
            // prints it, and the method returns null.
            return url.toExternalForm();
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }
    
    public static void addStylePatterns(Scene scene){
        try {
            // Adds the shared pattern.css from /style/ to the scene.
            scene.getStylesheets().add(getClasspathStyle("pattern.css"));
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    public static void addStylesheet(Parent node, String file){
        try {
            node.getStylesheets().add(getClasspathStyle(file));
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    public static Font getClasspathFont(String pathFile, double size){
        try {
            // A missing font file makes getResource return null, and the method returns null after
            // printing the error.
            return Font.loadFont(Res.class.getResource("/fonts/" + pathFile).toExternalForm(), size);
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }
    
}
