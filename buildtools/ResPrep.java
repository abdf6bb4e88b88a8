import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

/**
 * Makes AAR (and app) res/ dirs digestible for Debian's aapt 1 (10.0.0+r36) and writes the aapt arguments.
 * Run with the JDK source launcher:  java ResPrep.java OUT MAXAPI PROPS RESLIST [PKGLIST]
 *   OUT     output root; each input res dir is copied to OUT/NN-name/res
 *   MAXAPI  drop qualifier dirs with -vNN above this (the -I framework's API level)
 *   PROPS   properties file written for Ant: aapt.res.args (-S ... -S ...), aapt.extra.packages (a:b:c)
 *   RESLIST file with one res dir per line, highest priority first (app res first)
 *   PKGLIST file with one library package per line (for aapt -\-extra-packages)
 * Rewrites (all needed for aapt 1, aapt2 accepts the originals):
 *   <macro name="m">v</macro> removed, @macro/m expanded (Material 1.8+)
 *   <id name="x"/> -> <item type="id" name="x"/>                     (lifecycle, savedstate, activity)
 *   <dimen name="x">30%</dimen> -> <item type="dimen" name="x">30%</item>   (Material fractions)
 *   <dimen name="x">0.12</dimen> -> <item type="dimen" format="float" name="x">0.12</item>   (unitless floats)
 *   format="..." dropped from <attr name="android:..."> in styleables  (constraintlayout 2.0)
 *   every @+id/x seen is also declared in OUT/00-ids/res/values/ids.xml (forward @id refs in layouts)
 */
public class ResPrep {
  static final Pattern MACRO_DEF = Pattern.compile("\\s*<macro name=\"([^\"]+)\">(.*?)</macro>", Pattern.DOTALL);
  static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
  static final Pattern PLUS_ID = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");
  static final Pattern VERSION_QUALIFIER = Pattern.compile("-v(\\d+)$");
  static final Pattern ANDROID_ATTR = Pattern.compile("<attr\\b[^>]*\\bname=\"android:[^\"]*\"[^>]*>");

  public static void main(String[] a) throws IOException {
    Path out = Paths.get(a[0]);
    int maxApi = Integer.parseInt(a[1]);
    Path props = Paths.get(a[2]);
    List<String> resDirs = lines(Paths.get(a[3]));
    List<String> pkgs = a.length > 4 ? lines(Paths.get(a[4])) : List.of();
    deleteTree(out);
    Map<String, String> macros = new HashMap<>();
    List<Path> xmls = new ArrayList<>();
    List<Path> outDirs = new ArrayList<>();
    int n = 1;
    for (String r : resDirs) {
      Path res = Paths.get(r);
      if (!Files.isDirectory(res)) continue;
      Path parent = res.toAbsolutePath().getParent();
      Path dst = out.resolve(String.format("%02d-%s", n++, parent.getFileName())).resolve("res");
      outDirs.add(dst);
      try (DirectoryStream<Path> ds = Files.newDirectoryStream(res)) {
        for (Path d : ds) {
          if (!Files.isDirectory(d)) continue;
          Matcher m = VERSION_QUALIFIER.matcher(d.getFileName().toString());
          if (m.find() && Integer.parseInt(m.group(1)) > maxApi) continue;
          try (DirectoryStream<Path> fs = Files.newDirectoryStream(d)) {
            for (Path f : fs) {
              Path t = dst.resolve(d.getFileName().toString()).resolve(f.getFileName().toString());
              Files.createDirectories(t.getParent());
              Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
              if (t.toString().endsWith(".xml")) xmls.add(t);
            }
          }
        }
      }
    }
    for (Path f : xmls) {           // pass 1: collect and remove macro definitions
      String s = read(f);
      Matcher m = MACRO_DEF.matcher(s);
      StringBuilder sb = new StringBuilder();
      boolean found = false;
      while (m.find()) { macros.put(m.group(1), m.group(2)); m.appendReplacement(sb, ""); found = true; }
      if (found) { m.appendTail(sb); Files.writeString(f, sb.toString(), StandardCharsets.UTF_8); }
    }
    Set<String> ids = new TreeSet<>();
    for (Path f : xmls) {           // pass 2: rewrite
      String s = read(f), o = s;
      s = expand(s, macros, 0);
      s = s.replaceAll("<dimen(\\s[^>]*)>([^<]*%)</dimen>", "<item type=\"dimen\"$1>$2</item>");
      s = s.replaceAll("<dimen(\\s[^>]*)>\\s*(-?[0-9.]+)\\s*</dimen>", "<item type=\"dimen\" format=\"float\"$1>$2</item>");
      s = s.replaceAll("<id(\\s[^>]*?)/>", "<item type=\"id\"$1/>");
      s = Pattern.compile("<id(\\s[^>]*?)>(.*?)</id>", Pattern.DOTALL).matcher(s).replaceAll("<item type=\"id\"$1>$2</item>");
      s = ANDROID_ATTR.matcher(s).replaceAll(mr -> Matcher.quoteReplacement(mr.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
      Matcher im = PLUS_ID.matcher(s);
      while (im.find()) ids.add(im.group(1));
      if (!s.equals(o)) Files.writeString(f, s, StandardCharsets.UTF_8);
    }
    Path idsXml = out.resolve("00-ids/res/values/ids.xml");
    Files.createDirectories(idsXml.getParent());
    Files.writeString(idsXml, "<resources>\n" + ids.stream().map(i -> "  <item type=\"id\" name=\"" + i + "\"/>\n").collect(Collectors.joining()) + "</resources>\n");
    outDirs.add(out.resolve("00-ids/res"));
    Properties p = new Properties();
    p.setProperty("aapt.res.args", outDirs.stream().map(d -> "-S " + d.toAbsolutePath()).collect(Collectors.joining(" ")));
    p.setProperty("aapt.extra.packages", String.join(":", new LinkedHashSet<>(pkgs)));
    try (var w = Files.newBufferedWriter(props)) { p.store(w, "generated by ResPrep"); }
    System.out.println("ResPrep: " + outDirs.size() + " res dirs, " + xmls.size() + " xml files, " + macros.size() + " macros expanded, " + ids.size() + " ids declared");
  }

  static String expand(String s, Map<String, String> macros, int depth) {
    if (depth > 10) throw new IllegalStateException("macro recursion: " + s);
    return MACRO_REF.matcher(s).replaceAll(m -> {
      String v = macros.get(m.group(1));
      if (v == null) throw new IllegalStateException("undefined macro " + m.group());
      return Matcher.quoteReplacement(expand(v, macros, depth + 1));
    });
  }
  static String read(Path f) throws IOException { return Files.readString(f, StandardCharsets.UTF_8); }
  static List<String> lines(Path f) throws IOException {
    return Files.readAllLines(f).stream().map(String::trim).filter(l -> !l.isEmpty()).collect(Collectors.toList());
  }
  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> w = Files.walk(p)) { for (Path x : w.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x); }
  }
}
