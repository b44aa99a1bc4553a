// The resource step: links src/main/res and the AARs' res with Debian's aapt2 under package id 0x18,
// pinning every id of the source R table (com.fenvolin.jalbelor.im.R) to its value, and writes the R
// classes of the extra packages (com.fenvolin.lib.im and the AARs) into target/generated-sources/r.
// Usage: java build/ResTool.java <basedir> <targetdir> <pkgId hex> [framework-res.apk]
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Runs as a single script. It prepares the manifests, unpacks the AARs, collects the names that
 * already have a source, reads the pinned table from R.java, then runs two links. Pass 1 only
 * learns the real style names, pass 2 applies the stable ids, and the result is checked against
 * R.java.
 */
public class ResTool {
  /**
   * Always listed in --extra-packages; AAR packages are appended only if not already present, so
   * no package appears twice.
   */
  static final String[] OWN_EXTRA = {"com.fenvolin.lib.im", "com.jalnelix.lib.emojimanager"};

  public static void main(String[] a) throws Exception {
    // Every intermediate file (compiled archives, manifests, id files, link outputs) lives under
    // target/aapt.
    Path base = Paths.get(a[0]), target = Paths.get(a[1]), out = target.resolve("aapt");
    // Give the id without a 0x prefix: "18" parses to 0x18 here and becomes "0x18" on the aapt2
    // command line.
    int pkgId = Integer.parseInt(a[2], 16);
    String fw = a.length > 3 ? a[3] : "/usr/share/android-framework-res/framework-res.apk";
    Path bundleManifest = base.resolve("src/main/AndroidManifest.xml"), hostManifest = base.resolve("example/AndroidManifest.xml");
    String bundle = Files.readString(bundleManifest);
    // group throws IllegalStateException when there is no match, so a manifest without a package
    // attribute stops the build.
    String pkg = group("package=\"([^\"]+)\"", bundle);
    // Cleared so nothing from an earlier run is linked or copied.
    deleteTree(out); deleteTree(target.resolve("generated-sources/r"));
    Files.createDirectories(out.resolve("gen"));
    // the host's manifest with the bundle's permissions and components in it, as the host app runs it;
    // the link keeps the bundle's package for the resources and renames the app's package to the host's
    String merged = bundle, hostPkg = pkg;
    if (Files.exists(hostManifest)) {
      // Requires the bundle manifest to contain "<application"; otherwise indexOf returns -1 and
      // substring throws.
      String host = Files.readString(hostManifest), app = bundle.substring(bundle.indexOf("<application"));
      hostPkg = group("package=\"([^\"]+)\"", host);
      StringBuilder perms = new StringBuilder();
      for (Matcher p = Pattern.compile("\\s*<uses-permission[^>]*/>").matcher(bundle); p.find(); ) perms.append(p.group());
      // Keeps only the body of the bundle's application element, from the first '>' after
      // "<application" to its closing tag, so that element needs a separate closing tag.
      app = app.substring(app.indexOf('>') + 1, app.indexOf("</application>"));
      // The permissions go in front of the host's application element with its indentation ($1),
      // and the bundle's components go just inside its closing tag.
      merged = host.replaceFirst("(\\s*)<application", perms + "\n$1<application").replace("</application>", app + "</application>");
    }
    merged = merged.replace("${applicationId}", hostPkg);
    Path manifest = out.resolve("AndroidManifest.xml"), linkManifest = out.resolve("link/AndroidManifest.xml");
    Files.writeString(manifest, merged);
    Files.createDirectories(linkManifest.getParent());
    // Only the first package attribute changes; the file written above keeps the host package and
    // is the one test_config.properties points to.
    Files.writeString(linkManifest, merged.replaceFirst("package=\"[^\"]+\"", "package=\"" + pkg + "\""));
    List<String> libs = new ArrayList<>(), extra = new ArrayList<>(List.of(OWN_EXTRA));
    // Main AARs are unpacked into classes and test AARs into test-classes; only main AARs
    // contribute resources.
    for (String[] d : new String[][] {{"aar", "classes"}, {"aar-test", "test-classes"}}) {
      if (!Files.isDirectory(target.resolve(d[0]))) continue;
      for (Path file : list(target.resolve(d[0]))) {
        if (!file.toString().endsWith(".aar")) continue;
        String n = file.getFileName().toString().replace(".aar", "");
        Path aar = target.resolve("aar-x").resolve(n);
        deleteTree(aar); unzip(file, aar);
        unzip(aar.resolve("classes.jar"), target.resolve(d[1]));
        // Every file under libs/ is unzipped as a jar; later entries overwrite earlier ones with
        // the same name.
        if (Files.isDirectory(aar.resolve("libs"))) for (Path j : list(aar.resolve("libs"))) unzip(j, target.resolve(d[1]));
        if (!d[0].equals("aar") || !Files.isDirectory(aar.resolve("res"))) continue;
        // Each main AAR's res is compiled into its own archive; these go to the link as plain
        // inputs, ahead of the -R overlays.
        run("aapt2", "compile", "--dir", aar.resolve("res").toString(), "-o", out.resolve(n + ".flata").toString());
        libs.add(out.resolve(n + ".flata").toString());
        String p = group("package=\"([^\"]+)\"", Files.readString(aar.resolve("AndroidManifest.xml")));
        // Only AARs with a non-empty R.txt get an R class generated.
        if (Files.exists(aar.resolve("R.txt")) && Files.size(aar.resolve("R.txt")) > 0 && !extra.contains(p)) extra.add(p);
      }
    }
    run("aapt2", "compile", "--dir", base.resolve("src/main/res").toString(), "-o", out.resolve("app.flata").toString());
    // Arguments shared by both passes; inputs and outputs are appended later.
    List<String> cmd = new ArrayList<>(List.of("aapt2", "link", "-I", fw, "--manifest", linkManifest.toString(),
        "--rename-manifest-package", hostPkg,
        "--package-id", "0x" + a[2], "--allow-reserved-package-id", "--auto-add-overlay", "--no-version-vectors",
        "--extra-packages", String.join(":", extra)));
    if (Files.isDirectory(base.resolve("src/main/assets"))) { cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString()); }
    // names that the AARs define (their R.txt): the source table pins them, the placeholders leave them alone
    Set<String> libNames = new HashSet<>();
    // Reads every unpacked AAR, test ones included; the R.txt line "int string app_name
    // 0x7f010000" yields "string/app_name".
    if (Files.isDirectory(target.resolve("aar-x")))
      for (Path x : list(target.resolve("aar-x")))
        if (Files.exists(x.resolve("R.txt")))
          for (String l : Files.readAllLines(x.resolve("R.txt"))) { String[] w = l.split(" "); if (w.length > 2) libNames.add(w[1] + "/" + w[2]); }
    // and the files of res/ in any configuration: a placeholder beside drawable-xhdpi/foo.png would win at other densities
    for (Path d : list(base.resolve("src/main/res")))
      if (!d.getFileName().toString().startsWith("values"))
        for (Path f : list(d)) libNames.add(d.getFileName().toString().split("-")[0] + "/" + f.getFileName().toString().split("\\.")[0]);
    List<String[]> table = new ArrayList<>();                  // {type, name, value} of the source R.java
    String type = null;
    // Each class header sets the current type, and each int field after it belongs to that type.
    Matcher m = Pattern.compile("class\\s+(\\w+)|int\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;")
        .matcher(Files.readString(base.resolve("src/main/java/" + pkg.replace('.', '/') + "/R.java")));
    while (m.find()) {
      if (m.group(1) != null) { type = m.group(1); continue; }
      // Keeps only ids whose top byte is the package id (0x18020005 >>> 24 = 0x18); styleable
      // fields are indices into arrays, not ids.
      if ((Integer.decode(m.group(3)) >>> 24) != pkgId || "styleable".equals(type)) continue;
      table.add(new String[] {type, m.group(2), m.group(3)});
    }
    // pass 1 (placeholders for all but styles, which R.java names Foo_Bar for Foo.Bar): learns the real names
    placeholders(out.resolve("ph1"), table, libNames, null);
    cmd.addAll(libs);
    cmd.add("-R"); cmd.add(out.resolve("ph1.flata").toString());
    cmd.add("-R"); cmd.add(out.resolve("app.flata").toString());
    // A copy, so the pass-1 outputs stay off the final command.
    List<String> p1 = new ArrayList<>(cmd);
    p1.addAll(List.of("-o", out.resolve("pass1.ap_").toString(), "--emit-ids", out.resolve("pass1-ids.txt").toString()));
    run(p1.toArray(new String[0]));
    Map<String, String> real = new HashMap<>();
    for (String l : Files.readAllLines(out.resolve("pass1-ids.txt"))) {
      // "pkg:style/Foo.Bar = 0x..." maps "style/Foo_Bar" to "style/Foo.Bar".
      String n = l.substring(l.indexOf(':') + 1, l.indexOf(" = "));
      real.put(n.replace('.', '_'), n);
    }
    // pass 2: stable ids from the source R.java, placeholders for styles too
    StringBuilder ids = new StringBuilder();
    for (String[] e : table) {
      // A name that pass 1 did not emit keeps its R.java form and gets a placeholder in pass 2.
      String n = real.getOrDefault(e[0] + "/" + e[1], e[0] + "/" + e[1]);
      ids.append(String.format("%s:%s = 0x%08x%n", pkg, n, Integer.decode(e[2])));
    }
    Files.writeString(out.resolve("ids.txt"), ids);
    placeholders(out.resolve("ph"), table, libNames, real);
    // The pass-2 placeholders take the same position, so the overlay order stays AAR inputs, then
    // placeholders, then app res.
    cmd.set(cmd.indexOf(out.resolve("ph1.flata").toString()), out.resolve("ph.flata").toString());
    cmd.addAll(List.of("-o", out.resolve("app.ap_").toString(), "--java", out.resolve("gen").toString(),
        "--output-text-symbols", out.resolve("R.txt").toString(), "--stable-ids", out.resolve("ids.txt").toString()));
    run(cmd.toArray(new String[0]));
    int bad = 0;                                       // every pinned id must have come out as in source
    Set<String> got = new HashSet<>(Files.readAllLines(out.resolve("R.txt")));
    for (String l : ids.toString().split("\n")) {
      if (l.isEmpty()) continue;
      String[] tn = l.substring(l.indexOf(':') + 1, l.indexOf(" = ")).split("/");
      // The R.txt line must match exactly: "int style Foo_Bar 0x18070001" for the pinned line
      // "…:style/Foo.Bar = 0x18070001".
      if (!got.contains("int " + tn[0] + " " + tn[1].replace('.', '_') + " " + l.substring(l.indexOf(" = ") + 3))) { bad++; System.err.println("id mismatch: " + l); }
    }
    // Fails only after every mismatch has been printed.
    if (bad > 0) throw new IllegalStateException(bad + " ids differ from R.java");
    for (String p : extra) {
      Path to = target.resolve("generated-sources/r/" + p.replace('.', '/') + "/R.java");
      Files.createDirectories(to.getParent());
      // Copies without replacing; this works because the tree was deleted at the start and extra
      // holds no duplicates.
      Files.copy(out.resolve("gen/" + p.replace('.', '/') + "/R.java"), to);
    }
    String conf = "android_merged_manifest=" + manifest.toAbsolutePath() + "\nandroid_resource_apk="
        + out.resolve("app.ap_").toAbsolutePath() + "\n";
    for (String dir : new String[] {"test-classes", "classes"}) {
      // Written with absolute paths into both class output trees.
      Path tc = target.resolve(dir + "/com/android/tools/test_config.properties");
      Files.createDirectories(tc.getParent());
      Files.writeString(tc, conf);
    }
  }
  // a placeholder for each name of the table that no AAR defines; res/ overrides it (it comes later as -R)
  static void placeholders(Path dir, List<String[]> table, Set<String> libNames, Map<String, String> real) throws Exception {
    // Cleared so that layout files from an earlier call do not linger.
    deleteTree(dir);
    Files.createDirectories(dir.resolve("values"));
    StringBuilder ph = new StringBuilder();
    for (String[] e : table) {
      String type = e[0], name = e[1];
      if (libNames.contains(type + "/" + name)) continue;
      if (type.equals("style")) {
        // Pass 1 (real == null) skips all styles; pass 2 adds styles only when pass 1 found none
        // defined.
        if (real == null || real.containsKey("style/" + name)) continue;
        ph.append("<style name=\"" + name + "\"/>\n");
      } else if (type.equals("attr")) {
        // The broad format lets any value the code supplies compile.
        ph.append("<attr name=\"" + name + "\" format=\"reference|string|integer|boolean|color|float|dimension\"/>\n");
      } else if (type.equals("id")) {
        ph.append("<item type=\"id\" name=\"" + name + "\"/>\n");
      } else if (type.equals("layout")) {
        Files.createDirectories(dir.resolve("layout"));
        // A layout needs its own file rather than a values entry.
        Files.writeString(dir.resolve("layout/" + name + ".xml"), "<FrameLayout xmlns:android=\"http://schemas.android.com/apk/res/android\"\n"
            + "    android:layout_width=\"match_parent\" android:layout_height=\"wrap_content\"/>\n");
      } else {
        ph.append("<item type=\"" + type + "\" name=\"" + name + "\">@null</item>\n");
      }
    }
    Files.writeString(dir.resolve("values/placeholders.xml"), "<resources>\n" + ph + "</resources>\n");
    // Compiles dir into its sibling dir.flata, for example out/ph1 into out/ph1.flata, the name
    // the link commands use.
    run("aapt2", "compile", "--dir", dir.toString(), "-o", dir.getParent().resolve(dir.getFileName() + ".flata").toString());
  }
  static void run(String... cmd) throws Exception {
    if (new ProcessBuilder(cmd).inheritIO().start().waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", cmd));
  }
  static String group(String re, String s) { Matcher m = Pattern.compile(re).matcher(s); m.find(); return m.group(1); }
  /**
   * Sorted so the processing order is the same on every run.
   */
  static List<Path> list(Path d) throws Exception { try (Stream<Path> s = Files.list(d)) { return s.sorted().collect(Collectors.toList()); } }
  static void deleteTree(Path d) throws Exception {
    if (!Files.exists(d)) return;
    // Reverse order deletes children before their directories.
    try (Stream<Path> s = Files.walk(d)) { for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p); }
  }
  static void unzip(Path jar, Path to) throws Exception {
    if (!Files.exists(jar)) return;
    try (ZipInputStream z = new ZipInputStream(Files.newInputStream(jar))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        // Entries that normalise to a path outside the target are skipped.
        Path p = to.resolve(e.getName()).normalize();
        if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF") || !p.startsWith(to)) continue;
        Files.createDirectories(p.getParent());
        Files.copy(z, p, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }
}
