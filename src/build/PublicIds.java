/*
 * Generates public.xml and ids.xml so that each resource declared under the res directory keeps
 * the numeric id an existing R.java gives its name. It first reads R.java line by line into a map
 * from "type/name" to id. It then walks the res subfolders to collect the keys the resources
 * actually declare. Finally it writes one public entry for each key found in both, plus an id item
 * for each id key. The arguments are the R.java path, the res directory and the output directory,
 * in that order.
 */
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Build step: pins each resource that src/main/res defines to the id that R.java gives its name.
 * Usage: java PublicIds.java R.java resDir outValuesDir  (writes public.xml and ids.xml)
 */
public class PublicIds {
	public static void main(String[] args) throws Exception {
		// Keyed "type/field", for example "drawable/icon"; a field that appears twice keeps the
		// last id read.
		Map<String, Long> ids = new LinkedHashMap<String, Long>();
		// Set by the latest class header; field lines before any header are ignored.
		String type = null;
		Pattern cls = Pattern.compile("static final class (\\w+)");
		Pattern field = Pattern.compile("static final int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+);");
		for (String line : Files.readAllLines(new File(args[0]).toPath(), StandardCharsets.UTF_8)) {
			Matcher m = cls.matcher(line);
			if (m.find()) {
				type = m.group(1);
				continue;
			}
			m = field.matcher(line);
			// Fields of the styleable class are attribute indexes, not resource ids, so they are
			// left out.
			if (m.find() && type != null && !type.equals("styleable")) {
				String v = m.group(2);
				// A hex literal such as 0x7f020001 is parsed in base 16 after the prefix is
				// dropped; other literals are parsed as decimal.
				ids.put(type + "/" + m.group(1), v.startsWith("0x") ? Long.parseLong(v.substring(2), 16) : Long.parseLong(v));
			}
		}
		// TreeMap sorting keeps the output order stable. The value is the name to print, or null
		// to print the name part of the key.
		Map<String, String> defined = new TreeMap<String, String>();
		// string-array and integer-array come before string and integer in the alternation, so the
		// longer tag name is matched.
		Pattern value = Pattern.compile("<(string-array|integer-array|string|color|dimen|style|attr|integer|bool|array|plurals|item)\\b([^>]*)>");
		Pattern name = Pattern.compile("\\bname=\"([^\"]+)\"");
		Pattern itemType = Pattern.compile("\\btype=\"([^\"]+)\"");
		Pattern newId = Pattern.compile("@\\+id/(\\w+)");
		File[] dirs = new File(args[1]).listFiles();
		for (File dir : dirs == null ? new File[0] : dirs) {
			// Qualifiers are dropped: values-zh and drawable-hdpi give values and drawable.
			String dirType = dir.getName().split("-")[0];
			File[] files = dir.listFiles();
			for (File f : files == null ? new File[0] : files) {
				// Non-XML files get empty text, so they still count as file resources but add no
				// ids.
				String text = f.getName().endsWith(".xml") ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
				if (dirType.equals("values")) {
					// Declarations inside XML comments are removed first so they never become
					// keys.
					text = text.replaceAll("(?s)<!--.*?-->", "");
					Matcher m = value.matcher(text);
					while (m.find()) {
						Matcher n = name.matcher(m.group(2));
						if (!n.find()) continue;
						String t = m.group(1);
						if (t.equals("item")) {
							Matcher it = itemType.matcher(m.group(2));
							// Style entries such as <item name="android:textColor"> have no type
							// attribute and are skipped here.
							if (!it.find()) continue;
							t = it.group(1);
						} else if (t.endsWith("array")) {
							t = "array";
						}
						// R.java turns dots into underscores, so the key Theme_Light matches while
						// Theme.Light is kept for output.
						if (!n.group(1).startsWith("android:")) defined.put(t + "/" + n.group(1).replace('.', '_'), n.group(1));
					}
				} else {
					String file = f.getName();
					int dot = file.indexOf('.');
					// The name is cut at the first dot, so icon.9.png gives drawable/icon.
					defined.put(dirType + "/" + (dot < 0 ? file : file.substring(0, dot)), null);
				}
				// Every XML file, layouts included, adds an id key for each @+id it declares.
				Matcher m = newId.matcher(text);
				while (m.find()) defined.put("id/" + m.group(1), m.group(1));
			}
		}
		StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		StringBuilder idx = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		for (Map.Entry<String, String> e : defined.entrySet()) {
			Long id = ids.get(e.getKey());
			// Keys that R.java has no id for are left out of both outputs.
			if (id == null) continue;
			String[] tn = e.getKey().split("/");
			String resName = e.getValue() == null ? tn[1] : e.getValue();
			// Long.toHexString prints lowercase hex without leading zeros; 2130837505 becomes
			// 0x7f020001.
			pub.append("\t<public type=\"").append(tn[0]).append("\" name=\"").append(resName)
					.append("\" id=\"0x").append(Long.toHexString(id)).append("\"/>\n");
			if (tn[0].equals("id")) idx.append("\t<item type=\"id\" name=\"").append(resName).append("\"/>\n");
		}
		File out = new File(args[2]);
		out.mkdirs();
		Files.write(new File(out, "public.xml").toPath(), (pub + "</resources>\n").getBytes(StandardCharsets.UTF_8));
		Files.write(new File(out, "ids.xml").toPath(), (idx + "</resources>\n").getBytes(StandardCharsets.UTF_8));
	}
}
