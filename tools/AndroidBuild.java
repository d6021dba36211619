import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * What the Android Gradle plugin does for a Robolectric unit test, for a Maven build without an
 * Android SDK. Run by exec-maven-plugin as a single-file Java program (JDK 11+):
 *
 *   java tools/AndroidBuild.java key=value ...
 *
 * 1. Unpacks every AAR that maven-dependency-plugin copied under aars=DIR/{main,test}/g/a/v/*.aar
 *    and copies the classes of its classes.jar (and libs/*.jar) into classes= (main AARs) or
 *    testClasses= (test AARs): the output directories of this Maven module, which the app module
 *    depends on (as jar and as test-jar), so kapt, kotlinc, javac and surefire all see them.
 *    Maven itself puts no AAR on a class path.
 * 2. Compiles res/ of every AAR and of the app with aapt2, links them (app last, overlay
 *    semantics) into a resource APK, keeping the app's own ids exactly those of the committed
 *    R.java (--stable-ids built from it; the build fails if aapt2 gave any other value).
 * 3. Writes the app's R (aapt2 --java, package namespace=) and an R class for every AAR package
 *    (symbols from the AAR's R.txt, final values from the linked table) into gen=; the committed
 *    R.java only gives the ids to keep and stays out of the build.
 * 4. Writes com/android/tools/test_config.properties (what AGP writes for Robolectric).
 */
public class AndroidBuild {
    static Map<String, String> opt = new HashMap<>();

    public static void main(String[] args) throws Exception {
        for (String a : args) {
            int i = a.indexOf('=');
            opt.put(a.substring(0, i), a.substring(i + 1));
        }
        long t0 = System.currentTimeMillis();
        Path work = Paths.get(opt.get("work"));
        Files.createDirectories(work);
        List<Aar> aars = new ArrayList<>();
        List<Aar> main = unpack(Paths.get(opt.get("aars"), "main"), work.resolve("aar/main"));
        List<Aar> test = unpack(Paths.get(opt.get("aars"), "test"), work.resolve("aar/test"));
        copyClasses(main, Paths.get(opt.get("classes")));
        copyClasses(test, Paths.get(opt.get("testClasses")));
        aars.addAll(main);
        aars.addAll(test);
        resources(aars, work);
        System.out.printf("[android] %d AARs, resources linked in %d ms%n", aars.size(), System.currentTimeMillis() - t0);
    }

    static class Aar {
        String name;      // g_a (unique)
        Path dir;         // unpacked AAR
        String version;
        String pkg;       // namespace from its AndroidManifest.xml
    }

    // ---------------------------------------------------------------- 1. classes
    static List<Aar> unpack(Path from, Path to) throws IOException {
        List<Aar> out = new ArrayList<>();
        if (!Files.isDirectory(from)) return out;
        List<Path> files;
        try (Stream<Path> s = Files.walk(from)) {
            files = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path f : files) {
            Path rel = from.relativize(f.getParent());          // g/.../a/v
            int n = rel.getNameCount();
            String artifact = rel.getName(n - 2).toString();
            String group = rel.subpath(0, n - 2).toString().replace(File.separatorChar, '.');
            Aar aar = new Aar();
            aar.name = group + "_" + artifact;
            aar.version = rel.getName(n - 1).toString();
            aar.dir = to.resolve(aar.name);
            Path stamp = aar.dir.resolve(".unpacked-" + aar.version);
            if (!Files.exists(stamp)) {
                deleteTree(aar.dir);
                unzip(f, aar.dir);
                Files.createFile(stamp);
            }
            Path manifest = aar.dir.resolve("AndroidManifest.xml");
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
            if (!m.find()) throw new IllegalStateException("no package in " + manifest);
            aar.pkg = m.group(1);
            out.add(aar);
        }
        return out;
    }

    /** Copies the classes of each AAR (classes.jar and libs/*.jar) into a class directory, once
     *  per AAR version (a stamp under META-INF/aar-stamps records it). Each library's
     *  META-INF/*.kotlin_module is renamed after the library so that two libraries with the same
     *  module name cannot hide each other's top-level functions; module-info and multi-release
     *  copies are left out. */
    static void copyClasses(List<Aar> aars, Path classes) throws IOException {
        int copied = 0;
        for (Aar aar : aars) {
            Path stamp = classes.resolve("META-INF/aar-stamps/" + aar.name + "-" + aar.version);
            if (Files.exists(stamp)) continue;
            List<Path> jars = new ArrayList<>();
            if (Files.exists(aar.dir.resolve("classes.jar"))) jars.add(aar.dir.resolve("classes.jar"));
            Path libs = aar.dir.resolve("libs");
            if (Files.isDirectory(libs)) try (Stream<Path> s = Files.list(libs)) {
                s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
            }
            for (Path jar : jars) {
                try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
                    for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                        String name = e.getName();
                        if (e.isDirectory() || name.equals("META-INF/MANIFEST.MF") || name.endsWith("module-info.class")
                                || name.startsWith("META-INF/versions/")) continue;
                        if (name.startsWith("META-INF/") && name.endsWith(".kotlin_module"))
                            name = "META-INF/" + aar.name + "__" + name.substring("META-INF/".length());
                        Path out = classes.resolve(name);
                        Files.createDirectories(out.getParent());
                        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
            Files.createDirectories(stamp.getParent());
            Files.createFile(stamp);
            copied++;
        }
        System.out.printf("[android] classes of %d AARs in %s (%d copied now)%n", aars.size(), classes, copied);
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                if (!out.startsWith(dir)) throw new IOException("bad entry " + e.getName());
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    // ---------------------------------------------------------------- 2. resources
    static void resources(List<Aar> aars, Path work) throws Exception {
        String aapt2 = opt.getOrDefault("aapt2", "aapt2");
        Path compiled = work.resolve("compiled");
        Files.createDirectories(compiled);
        List<String> overlays = new ArrayList<>();
        for (Aar aar : aars) {
            Path res = aar.dir.resolve("res");
            if (!Files.isDirectory(res) || isEmptyTree(res)) continue;
            Path zip = compiled.resolve(aar.name + "-" + aar.version + ".zip");
            if (!Files.exists(zip)) run(aapt2, "compile", "--dir", res.toString(), "-o", zip.toString());
            if (Files.exists(zip)) overlays.add(zip.toString());
        }
        Path appZip = compiled.resolve("app.zip");
        Files.deleteIfExists(appZip);
        run(aapt2, "compile", "--dir", opt.get("res"), "-o", appZip.toString());
        overlays.add(appZip.toString());           // last: the app's values win, as in AGP

        // the merged manifest: as the manifest merger does, what the app marks tools:node="remove" is left out
        String manifestText = Files.readString(Paths.get(opt.get("manifest")))
                .replaceAll("<[\\w-]+[^<>]*tools:node=\"remove\"[^<>]*/>", "");
        Path manifestCopy = work.resolve("AndroidManifest.xml");
        Files.writeString(manifestCopy, manifestText);
        Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(manifestText);
        if (!pm.find()) throw new IllegalStateException("the manifest needs package= (the applicationId)");
        String tablePackage = pm.group(1);

        // pass 1: learn the real resource names (R field names replace '.' by '_')
        Path ids1 = work.resolve("ids-pass1.txt");
        List<String> link = new ArrayList<>(List.of(aapt2, "link", "-I", opt.get("framework"),
                "--manifest", manifestCopy.toString(), "--auto-add-overlay"));
        for (String o : overlays) { link.add("-R"); link.add(o); }
        List<String> pass1 = new ArrayList<>(link);
        pass1.addAll(List.of("-o", work.resolve("pass1.ap_").toString(), "--emit-ids", ids1.toString()));
        run(pass1.toArray(new String[0]));
        Map<String, String> realName = new HashMap<>();   // "type/field" -> "type/name"
        for (String line : Files.readAllLines(ids1)) {
            Matcher m = Pattern.compile("^[^:]+:([^/]+)/(\\S+) = 0x[0-9a-fA-F]+$").matcher(line.trim());
            if (m.matches()) realName.put(m.group(1) + "/" + m.group(2).replaceAll("[.:-]", "_"), m.group(1) + "/" + m.group(2));
        }

        // stable ids = the committed R.java of the app
        Map<String, Integer> committed = parseRJava(Paths.get(opt.get("rJava")));
        StringBuilder stable = new StringBuilder();
        List<String> unknown = new ArrayList<>();
        for (Map.Entry<String, Integer> e : committed.entrySet()) {
            String name = realName.get(e.getKey());
            if (name == null) { unknown.add(e.getKey()); continue; }
            stable.append(tablePackage).append(':').append(name).append(String.format(" = 0x%08x%n", e.getValue()));
        }
        if (!unknown.isEmpty())
            throw new IllegalStateException("R.java names " + unknown.size() + " resources that res/ lacks: " + unknown);
        Path stableIds = work.resolve("stable-ids.txt");
        Files.writeString(stableIds, stable);

        Path apk = Paths.get(opt.get("apk"));
        Path rTxt = work.resolve("R.txt");
        List<String> fin = new ArrayList<>(link);
        Path gen = Paths.get(opt.get("gen"));
        deleteTree(gen);
        Files.createDirectories(gen);
        fin.addAll(List.of("-o", apk.toString(), "--stable-ids", stableIds.toString(),
                "--output-text-symbols", rTxt.toString(), "--java", gen.toString(), "--custom-package", opt.get("namespace")));
        if (Files.isDirectory(Paths.get(opt.get("assets")))) { fin.add("-A"); fin.add(opt.get("assets")); }
        run(fin.toArray(new String[0]));

        // the linked ids of the app's own resources must be exactly the committed ones
        Map<String, String> symbols = new HashMap<>();     // "type name" -> value text, from the final table
        for (String line : Files.readAllLines(rTxt)) {
            String[] p = line.split(" ", 4);
            if (p.length == 4) symbols.put(p[1] + " " + p[2], p[3]);
        }
        List<String> wrong = new ArrayList<>();
        for (Map.Entry<String, Integer> e : committed.entrySet()) {
            String v = symbols.get(e.getKey().replace('/', ' '));
            if (unknown.contains(e.getKey())) continue;
            if (v == null || Integer.decode(v) != e.getValue().intValue())
                wrong.add(e.getKey() + " R.java=0x" + Integer.toHexString(e.getValue()) + " aapt2=" + v);
        }
        if (!wrong.isEmpty()) throw new IllegalStateException("aapt2 ids differ from R.java: " + wrong);

        // 3. R classes of the libraries
        Map<String, TreeMap<String, TreeSet<String>>> byPkg = new TreeMap<>();  // pkg -> type -> names
        for (Aar aar : aars) {
            Path libR = aar.dir.resolve("R.txt");
            if (!Files.exists(libR) || aar.pkg.equals(opt.get("namespace"))) continue;
            TreeMap<String, TreeSet<String>> types = byPkg.computeIfAbsent(aar.pkg, k -> new TreeMap<>());
            for (String line : Files.readAllLines(libR)) {
                String[] p = line.split(" ", 4);
                if (p.length >= 3) types.computeIfAbsent(p[1], k -> new TreeSet<>()).add(p[2]);
            }
        }
        int classes = 0;
        for (Map.Entry<String, TreeMap<String, TreeSet<String>>> e : byPkg.entrySet()) {
            StringBuilder sb = new StringBuilder("/* Generated by tools/AndroidBuild.java from the linked resource table. */\n");
            sb.append("package ").append(e.getKey()).append(";\n\npublic final class R {\n    private R() {}\n");
            for (Map.Entry<String, TreeSet<String>> t : e.getValue().entrySet()) {
                sb.append("\n    public static final class ").append(t.getKey()).append(" {\n        private ")
                  .append(t.getKey()).append("() {}\n");
                for (String name : t.getValue()) {
                    String v = symbols.get(t.getKey() + " " + name);
                    if (v == null) throw new IllegalStateException(e.getKey() + ".R." + t.getKey() + "." + name + " is not in the linked table");
                    if (v.startsWith("{")) sb.append("        public static final int[] ").append(name).append(" = ").append(v).append(";\n");
                    else sb.append("        public static final int ").append(name).append(" = ").append(v).append(";\n");
                }
                sb.append("    }\n");
            }
            sb.append("}\n");
            Path out = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, sb);
            classes++;
        }

        // 4. Robolectric's view of the build (AGP writes the same file for includeAndroidResources)
        Path cfg = Paths.get(opt.get("testConfig"));
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg,
                "android_resource_apk=" + apk.toAbsolutePath() + "\n" +
                "android_merged_manifest=" + manifestCopy.toAbsolutePath() + "\n" +
                "android_merged_assets=" + Paths.get(opt.get("assets")).toAbsolutePath() + "\n" +
                "android_custom_package=" + opt.get("namespace") + "\n");
        System.out.printf("[android] %d overlays linked into %s; %d library R classes; %d app ids kept from R.java%n",
                overlays.size(), apk, classes, committed.size() - unknown.size());
    }

    /** "type/field" -> id, from a committed R.java (nested classes, int fields). */
    static Map<String, Integer> parseRJava(Path rJava) throws IOException {
        Map<String, Integer> out = new TreeMap<>();
        String type = null;
        Pattern cls = Pattern.compile("^\\s*public static (?:final )?class (\\w+)");
        Pattern fld = Pattern.compile("^\\s*public static (?:final )?int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+);");
        for (String line : Files.readAllLines(rJava)) {
            Matcher c = cls.matcher(line);
            if (c.find()) { type = c.group(1); continue; }
            Matcher f = fld.matcher(line);
            if (f.find() && type != null) out.put(type + "/" + f.group(1), Integer.parseUnsignedInt(f.group(2).substring(2), 16));
        }
        return out;
    }

    static void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = p.waitFor();
        // Debian's aapt2 warns about an unknown chunk type in newer framework tables: harmless
        String shown = out.lines().filter(l -> !l.contains("Unknown chunk type")).collect(Collectors.joining("\n"));
        if (!shown.isBlank()) System.out.println(shown);
        if (rc != 0) throw new IllegalStateException("failed (" + rc + "): " + String.join(" ", cmd).substring(0, Math.min(300, String.join(" ", cmd).length())));
    }

    static boolean isEmptyTree(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) { return s.noneMatch(Files::isRegularFile); }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
