/*
 * Starts the desktop application inside this JVM by building a class loader over the URLs from
 * LocalFile.lerCalveNoDir and calling run(String[]) by reflection on a new instance of the
 * application class. callCalveNo leads straight to that classpath route. callCommandLine instead
 * starts a separate java -jar process with its output sent to the log file, then exits this JVM,
 * and falls back to the classpath route if the process cannot be started.
 */
package br.com.calveno.v3.bin.utils;

import br.com.calveno.v3.bin.files.LocalFile;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;

public class BubbleDesktopLaunch {

    public static void callCalveNo(){
        callCalveNoInClasspath();
    }
    
    private static void callCalveNoInClasspath(){
        System.out.println("-------- Abrindo via Classpath ---------");
        try {
            ArrayList<URL> listURL = LocalFile.lerCalveNoDir();
            URL[] urlArray = new URL[listURL.size()];
            // the installed files first; the parent only for what they don't hold (the JDK, JavaFX)
            URLClassLoader loader = new URLClassLoader(listURL.toArray(urlArray), Thread.currentThread().getContextClassLoader()) {
                @Override
                protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                    // Holding the per-name lock stops two threads from both defining the same
                    // class, which would fail with a LinkageError on the second attempt.
                    synchronized (getClassLoadingLock(name)) {
                        Class<?> c = findLoadedClass(name);
                        try {
                            // Child-first lookup: an already loaded class is reused, otherwise the
                            // installed URLs are searched before anything else.
                            return c != null ? c : findClass(name);
                        } catch (ClassNotFoundException e) {
                            // Only names missing from the installed URLs, such as JDK classes,
                            // reach the parent.
                            return super.loadClass(name, resolve);
                        }
                    }
                }

                @Override
                public URL getResource(String name) {
                    // Resources follow the same child-first order as classes, so the installed
                    // files win over copies on the parent's path.
                    URL url = findResource(name);
                    return url != null ? url : super.getResource(name);
                }
            };
            // Code in the application that loads classes or resources through the context loader
            // will see the installed files.
            Thread.currentThread().setContextClassLoader(loader);
            Class<?> cls = loader.loadClass("br.com.calveno.v3.desktop.view.BubbleHairDesktopV3App");
            // getDeclaredMethod finds run only if it is declared on this class itself, with a
            // single String[] parameter.
            Method main = cls.getDeclaredMethod("run", String[].class);
            String[] runArgs = {};
            // The String[] is wrapped in an Object[] so it is passed as the one argument instead
            // of being spread as varargs.
            main.invoke(cls.newInstance(), new Object[] { runArgs });
        } catch (Exception ex) {
            // Any failure is only printed, so the application silently does not start.
            ex.printStackTrace();
        }
    }
    
    private static void callCommandLine(){
        File f = LocalFile.lerCalveNoMain();
        File log = LocalFile.getLogFile();
        String[] args = new String[]{
                "java",
                "-Xmx512m",
                "-Xms128m",
                "-XX:+UseConcMarkSweepGC",
                "-XX:-UseGCOverheadLimit",
                "-Djbd.quickrender=true",
                "-Dprism.verbose=true",
                "-Dsun.java2d.opengl=true",
                "-Dprism.order=d3d,sw",
                "-Dprism.vsync=true",
                "-Dprism.vpipe=true",
                "-jar", "\"" + f.getAbsolutePath() + "\"" };
                
                try {
                    ProcessBuilder builder = new ProcessBuilder(args);
                    builder.redirectError(log);
                    builder.redirectOutput(log);
                    builder.start();
                    // The launcher exits as soon as the child process is started and does not wait
                    // for it.
                    System.exit(0);
                  } catch(Exception e) {
                    e.printStackTrace();
                    callCalveNoInClasspath();
                }
    }
}
