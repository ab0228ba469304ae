/*
 * Resolves every local path under a hidden per-user root and creates the missing folders, and
 * usually the file itself, before returning the File. The public accessors go through lerArquivo,
 * which creates the parent folders and optionally an empty file, and lerDiretorio, which creates
 * the folder itself. Launcher files live under bin/, desktop copies of stored objects under
 * arquivos/, and logs under log/.
 */
package br.com.calveno.v3.bin.files;

import br.com.calveno.v3.desktop.utils.DataHoraUtils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Date;

/**
 * Every path is relative to ROOT, which is ~/.thebubble/calveno/. The local bin/ directory mirrors
 * the bucket's bin/ prefix.
 */
public class LocalFile {
	/**
	 * The hidden parent folder, which is the folder createRootDir marks as hidden rather than
	 * ROOT.
	 */
	private static final String OCULTO = System.getProperty("user.home")+"/"+".thebubble/";
	private static final String ROOT = OCULTO+"calveno/";
	private static final String BIN = "bin/";
	private static final String VERSAO = BIN+"versao.properties";
	private static final String CALVENO_MAIN = BIN+"calveNoAppV3Desktop.jar";
	private static final String LOG = "log/";
	private static final String ARQUIVOS = "arquivos/";
	private static final String PROPERTIES = "preferences.properties";
	private static final String CREDENTIALS = "credentials.properties";
	private static final String SYNC = "sync.properties";
	private static final String CLIENT_ACESSO_REMOTO = "client_acesso_remoto.exe";
	
	public static File lerCalveNoMain() {
		return lerArquivo(CALVENO_MAIN);
	}
	
	public static ArrayList<URL> lerCalveNoDir() {
		return lerFilesFromDiretorio(BIN); 
	}
	
	public static File versao() {
		return lerArquivo(VERSAO);
	}
	
	public static File getBinDir() {
		return lerDiretorio(BIN);
	}
	
	public static File getRootDir() {
		// An empty relative path resolves to ROOT itself.
		return lerDiretorio("");
	}
	
	public static File getLogDir() {
		return lerDiretorio(LOG);
	}
	
	/**
	 * The desktop's settings files. Each is created empty when missing, because the callers load
	 * it before they store it.
	 */
	public static File properties() {
		return lerArquivo(PROPERTIES);
	}
	
	public static File credentials() {
		return lerArquivo(CREDENTIALS);
	}
	
	public static File sync() {
		return lerArquivo(SYNC);
	}
	
	public static File getLogFile() {
		// Each call names a new file by the current time down to the millisecond and creates it
		// empty right away, so calls in different milliseconds give different log files.
		return lerArquivo(LOG+DataHoraUtils.dateToString(new Date(), "yyyyMMdd-HHmmssSSS")+".log");
	}
	
	public static void createRootDir() {
		File dir = new File(OCULTO);
		
		if(!dir.exists()) {
			dir.mkdirs();
		}
		
		Path path = dir.toPath(); 
		
		try {
			// The dos:hidden attribute is only available on DOS-style file systems. Elsewhere
			// setAttribute throws, the stack trace is printed, and the folder is left as it is.
			Files.setAttribute(path, "dos:hidden", true, LinkOption.NOFOLLOW_LINKS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Launcher: maps object key "x.jar" to ROOT/bin/x.jar, the same relative path as in the bucket.
	 */
	public static File arquivoBin(String objectKey) {
		return lerArquivo(BIN+objectKey);
	}
	
	/**
	 * Desktop: the local copy of a flat object key (photos, attachments) is ROOT/arquivos/<key>.
	 * Only the folder is created, so exists(objectKey) stays false until the file is written.
	 */
	public static File arquivo(String objectKey) {
		return lerArquivo(ARQUIVOS+objectKey, false);
	}
	
	public static boolean exists(String objectKey) {
		// Checks the same path that arquivo builds, but creates nothing.
		return new File(ROOT + ARQUIVOS + objectKey).exists();
	}
	
	public static File clientAcessoRemoto() {
		// Kept under arquivos/ like a downloaded object, and not created if it is missing.
		return arquivo(CLIENT_ACESSO_REMOTO);
	}
	
	/**
	 * Copies the file to the local copy of objectKey, replacing one already there.
	 */
	public static File copyFile(File origem, String objectKey) throws IOException {
		File destino = arquivo(objectKey);
		// arquivo has already made the arquivos/ folder, so the copy needs only the source to
		// exist.
		Files.copy(origem.toPath(), destino.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return destino;
	}
	
	private static File lerArquivo(String file) {
		return lerArquivo(file,true);
	}
	
	private static File lerArquivo(String file, boolean criaArquivo) {
		// A key with slashes creates nested folders, e.g. "a/b.txt" makes ROOT/a/ and then
		// ROOT/a/b.txt.
		File path = new File(ROOT + file);
        File parent = path.getParentFile();
        if (!parent.exists()) {
                parent.mkdirs();
        }
        // With criaArquivo false, only the folders exist afterwards. A createNewFile failure is
        // printed, and the File is still returned, so a caller can get a path that does not exist.
        if (!path.exists() && criaArquivo) {
                try {
                        path.createNewFile();
                } catch (IOException e) {
                        e.printStackTrace();
                }
        }
        
        return path;
	}
	
	private static File lerDiretorio(String file) {
		return lerDiretorio(file, true);
	}
	
	private static File lerDiretorio(String file, boolean criar) {
		
		// Unlike lerArquivo, the path itself is made as a folder, together with all its missing
		// ancestors.
		File caminhoArquivo = new File(ROOT + file);
		
		if(!caminhoArquivo.exists() && criar) {
			caminhoArquivo.mkdirs();
		}
		
        return caminhoArquivo;
	}
	
	public static ArrayList<URL> lerFilesFromDiretorio(String dirPath) {
		ArrayList<URL> files = new ArrayList<URL>();
		File dir = lerDiretorio(dirPath);
		
		for(int x = 0; x < dir.listFiles().length; x++) {
			File file = dir.listFiles()[x];
			
			// Subfolders are walked depth-first through the File overload, so a nested file such
			// as bin/lib/a.jar is returned as its own URL, and folders themselves are never added.
			if(file.isDirectory()) {
				files.addAll(lerFilesFromDiretorio(file));
			} else {
				try {
					files.add(file.toURI().toURL());
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}
		}
		
		return files;
	}
	
	/**
	 * Same walk as the public overload, but it takes an existing folder and creates nothing.
	 */
	private static ArrayList<URL> lerFilesFromDiretorio(File dir) {
		ArrayList<URL> files = new ArrayList<URL>();
		
		for(int x = 0; x < dir.listFiles().length; x++) {
			File file = dir.listFiles()[x];
			
			if(file.isDirectory()) {
				files.addAll(lerFilesFromDiretorio(file));
			} else {
				try {
					files.add(file.toURI().toURL());
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}
		}
		
		return files;
	}
	
	public static void copyClassPathBinDir() {
		// Passes the classpath resource /assets_bin/bin and the local bin/ folder, created if
		// missing, to FileUtils.copyResourcesRecursively.
		FileUtils.copyResourcesRecursively(LocalFile.class.getResource("/assets_bin/bin"), LocalFile.getBinDir());
	}
}
