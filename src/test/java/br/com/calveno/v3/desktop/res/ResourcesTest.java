/*
 * Scans the main Java sources and the FXML layouts for bundle keys and resource file names, then
 * checks each key against its ResourceBundle and each file against the classpath. Every absence
 * goes into one sorted set that must end empty. Desktop sources use the desktop bundle and the
 * root "/", while the bin sources use the launcher bundle and "/assets_bin/". Names that are only
 * built at run time are checked from fixed lists.
 */
package br.com.calveno.v3.desktop.res;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * Every bundle key, stylesheet, image and font that the sources or the layouts name must ship.
 */
class ResourcesTest {

	private static final Pattern COMMENT = Pattern.compile("(?s)(\"(?:\\\\.|[^\"\\\\\\n])*\"|'(?:\\\\.|[^'\\\\])')|/\\*.*?\\*/|//[^\\n]*");
	/**
	 * Captures only a literal first argument of Res.getString. A call given a variable is not
	 * checked.
	 */
	private static final Pattern KEY = Pattern.compile("Res\\s*\\.\\s*getString\\(\\s*\"([^\"]+)\"\\s*[,)]");
	// A literal that follows "+" is only the end of a built name (size + "x.png").
	private static final Pattern FILE = Pattern.compile("(?<!\\+\\s?)\"([\\w/.-]+\\.(png|css|ttf|otf))\"");
	/**
	 * Matches a prefix literal joined to two variables with "x" separators, as in "name" + a + "x"
	 * + b + "x…". Only the prefix can be checked, against the file names that start with it.
	 */
	private static final Pattern SIZED = Pattern.compile("\"(\\w+)\"\\s*\\+\\s*\\w+\\s*\\+\\s*\"x\"\\s*\\+\\s*\\w+\\s*\\+\\s*\"x");
	/**
	 * Matches the %key attribute values that FXMLLoader looks up in the bundle.
	 */
	private static final Pattern FXML_KEY = Pattern.compile("\"%([\\w.]+)\"");
	/**
	 * Matches any token in the layout text that ends in .png or .css, including @-relative paths
	 * such as "@../drawable/a.png".
	 */
	private static final Pattern FXML_FILE = Pattern.compile("([\\w/.@-]+\\.(png|css))");

	private static final String JAVA = "src/main/java/br/com/calveno/v3";
	private static final String RESOURCES = "src/main/resources";

	/**
	 * Holds each absent item once, in sorted order, so the final assertion prints a stable list.
	 */
	private final TreeSet<String> missing = new TreeSet<>();

	@Test
	void everyNamedResourceShips() throws IOException {
		ResourceBundle desktop = Res.getResBundles();
		ResourceBundle launcher = ResourceBundle.getBundle("br.com.calveno.v3.bin.bundles.bhairv3bin", new Locale("pt", "BR"));
		Path bin = Paths.get(JAVA, "bin");
		// The bin folder is left out here because its sources are checked against the launcher
		// bundle and the "/assets_bin/" root.
		scan(list(JAVA, ".java").stream().filter(p -> !p.startsWith(bin)).toList(), desktop, "/");
		scan(list(bin.toString(), ".java"), launcher, "/assets_bin/");
		// Names the res classes build at run time.
		for (UsuarioPermissaoTO permissao : UsuarioPermissaoTO.values())
			key(desktop, "permissao_" + permissao);
		// The tip keys and tip images are expected in pairs, numbered 1 to 18.
		for (int x = 1; x <= 18; x++) {
			key(desktop, "tip_" + x);
			file("/drawable/tips/" + x + ".png");
		}
		for (String grupo : List.of("cliente", "funcionario", "servico", "pacote", "produto", "financeiro", "venda", "agenda", "marketing"))
			file("/drawable/rel_" + grupo + "_white20x20x.png");
		// Comparing against "[]" makes a failure print every missing name.
		assertEquals("[]", missing.toString());
	}

	private void scan(List<Path> sources, ResourceBundle bundle, String base) throws IOException {
		for (Path p : sources) {
			// Comments are stripped first, so commented-out keys and names are not demanded.
			String src = strip(Files.readString(p));
			for (Matcher m = KEY.matcher(src); m.find();)
				key(bundle, m.group(1));
			for (Matcher m = FILE.matcher(src); m.find();) {
				String n = m.group(1);
				// The folder follows the extension: png goes to drawable/, css to style/, and ttf
				// or otf to fonts/. A name that starts with "/" is used as it stands; for example
				// "logo.png" in a bin source becomes "/assets_bin/drawable/logo.png".
				String dir = n.endsWith(".png") ? "drawable/" : n.endsWith(".css") ? "style/" : "fonts/";
				file(n.startsWith("/") ? n : base + dir + n);
			}
			// The drawable folder is listed again for each sized match, and one missing prefix is
			// recorded as a <N>x<N>x pattern.
			for (Matcher m = SIZED.matcher(src); m.find();)
				if (list(RESOURCES + base + "drawable", ".png").stream()
						.noneMatch(f -> f.getFileName().toString().startsWith(m.group(1))))
					missing.add(base + "drawable/" + m.group(1) + "<N>x<N>x.png");
		}
		for (Path p : list(RESOURCES + base + "layout", ".fxml")) {
			String fxml = Files.readString(p);
			for (Matcher m = FXML_KEY.matcher(fxml); m.find();)
				key(bundle, m.group(1));
			for (Matcher m = FXML_FILE.matcher(fxml); m.find();)
				file(base + (m.group(2).equals("png") ? "drawable/" : "style/") + m.group(1).replaceFirst("^.*(drawable|style)/", ""));
		}
	}

	private static String strip(String src) {
		// Literals are put back quoted so that a $ or \ inside them is not read as a group
		// reference. Comments become a space so the tokens on each side do not join.
		return COMMENT.matcher(src).replaceAll(m -> m.group(1) != null ? Matcher.quoteReplacement(m.group(1)) : " ");
	}

	private static List<Path> list(String dir, String ext) throws IOException {
		Path root = Paths.get(dir);
		// A missing folder gives an empty list instead of an exception from Files.walk.
		if (!Files.isDirectory(root))
			return List.of();
		try (Stream<Path> s = Files.walk(root)) {
			return s.filter(p -> p.toString().endsWith(ext)).collect(Collectors.toList());
		}
	}

	private void key(ResourceBundle bundle, String key) {
		if (!bundle.containsKey(key))
			missing.add("key " + key);
	}

	private void file(String name) {
		// A name with a leading "/" resolves from the classpath root.
		if (ResourcesTest.class.getResource(name) == null)
			missing.add(name);
	}
}
