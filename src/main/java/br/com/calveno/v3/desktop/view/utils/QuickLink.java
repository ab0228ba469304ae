/*
 * Opens external destinations from the desktop app. A URL is passed to the JavaFX application's
 * host services and a short toast follows. A local file is opened with the system's default
 * handler on a new thread. callPagamento builds a payment URL from the id and reuses callBrowser.
 * The three site-page constants are built by appending a path to the base site constant.
 */
package br.com.calveno.v3.desktop.view.utils;

import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.main.Main;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

public class QuickLink {

    public static final String SITE_BHAIRAPP = "http://www.beautyportal.example";
    public static final String SITE_BHAIRAPP_PRIVACIDADE = SITE_BHAIRAPP + "/privacidade/";
    public static final String SITE_BHAIRAPP_TERMOS_USO = SITE_BHAIRAPP + "/termos-de-uso/";
    public static final String SITE_BHAIRAPP_SEGURANCA = SITE_BHAIRAPP + "/";
    public static final String SITE_BHAIRAPP_FACEBOOK = "https://www.facebook.com/beautyportal";
    public static final String SITE_BHAIRAPP_TWITTER = "https://twitter.com/beautyportal";
    public static final String SITE_BHAIRAPP_GPLUS = "https://plus.google.com/u/0/000000000000000000000";

    public static void callBrowser(String url)
    {
        // URLs that TextUtils.isEmpty rejects are skipped entirely, so neither the browser nor the
        // toast appears. Main.getApp() must already hold the running application.
        if (!TextUtils.isEmpty(url)) {
            Main.getApp().getHostServices().showDocument(url);
            // The toast is shown as soon as showDocument returns. It reports that the request was
            // made, not that a page finished loading.
            Toast.make(Res.getString("quick_link_site"), Toast.LENGTH_SHORT).show();
        }
    }

    public static void callPagamento(String idPagamento){
        // The id is concatenated as is after the final slash of the fixed path, with no encoding.
        callBrowser("http://www.payserver.example/portal/v3/salao/fatura/pagar/" + idPagamento);
    }

    /**
     * Each call starts a fresh thread, so the calling thread is not held while the handler
     * launches. Nothing waits for that thread or receives a result from it.
     */
    public static void callFile(File file){
        OpenFile openFile = new OpenFile(file);
        Thread threadOpenFile = new Thread(openFile);
        threadOpenFile.start();
    }

    private static class OpenFile implements Runnable{
        private File arquivo;

        public OpenFile(File arquivo) {
            this.arquivo = arquivo;
        }

        private void abrirArquivo(File arquivo) throws IOException {
            // A null file is skipped silently, so callFile(null) still starts a thread that does
            // nothing.
            if (arquivo != null) {
                Desktop.getDesktop().open(arquivo);
            }
        }

        @Override
        public void run() {
            try {
                abrirArquivo(arquivo);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
