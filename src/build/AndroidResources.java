/*
 * Prepares Android resources and classes before compilation. main reads key=value arguments into
 * args. For each AAR listed in target's aars-main.txt and aars-test.txt, it unpacks the AAR under
 * target/aar and copies its jars' classes into classes or test-classes. For main AARs only, it
 * also collects the res folder and manifest package. It then runs aapt over the app's and those
 * res folders, copies the app's R with non-final inner classes into generated-sources/r, writes an
 * R for each other package whose inner classes extend the app's, and writes test_config.properties
 * into test-classes.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build helper, run by Maven with the JDK's source launcher in generate-sources: unpacks the AARs,
 * puts their classes on the class paths, fixes the AAR resources that aapt v1 rejects, runs aapt
 * and writes the app's R with one R a library or framework package that reads the same table, and
 * Robolectric's test_config.properties.
 */
public class AndroidResources {

    /**
     * Filled once by main; the keys read are project, target, package, frameworkRes and the
     * optional extraPackages.
     */
    private static Map<String, String> args = new HashMap<>();

    public static void main(String[] argv) throws Exception {
        for (String a : argv) {
            // Splits at the first '=', so a value may itself contain '='; an argument with no '='
            // makes substring throw.
            int eq = a.indexOf('=');
            args.put(a.substring(0, eq), a.substring(eq + 1));
        }
        Path project = Path.of(args.get("project"));
        Path target = Path.of(args.get("target"));
        String appPackage = args.get("package");

        List<Path> resDirs = new ArrayList<>();
        Set<String> libPackages = new TreeSet<>();
        for (String kind : new String[] {"main", "test"}) {
            Path list = target.resolve("aars-" + kind + ".txt");
            Path classes = target.resolve(kind.equals("main") ? "classes" : "test-classes");
            Files.createDirectories(classes);
            // The list is AAR paths joined by the platform path separator; an empty file yields
            // one empty string, which the blank check skips.
            for (String aar : Files.readString(list).trim().split(java.io.File.pathSeparator)) {
                if (aar.isBlank()) {
                    continue;
                }
                Path aarPath = Path.of(aar);
                // E.g. libs/foo.aar of kind main unpacks to target/aar/main/foo.
                String name = aarPath.getFileName().toString().replaceAll("\\.aar$", "");
                Path dir = target.resolve("aar").resolve(kind).resolve(name);
                Path stamp = dir.resolve(".stamp");
                // Unpacks and fixes only when the stamp is missing or older than the AAR; the
                // stamp is written last, so an unpack or fix that throws is redone on the next
                // run.
                if (!Files.exists(stamp)
                        || Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aarPath)) < 0) {
                    unzip(aarPath, dir);
                    fixResources(dir.resolve("res"));
                    Files.writeString(stamp, "");
                }
                // Jar classes are copied on every run, whatever the stamp, into the class
                // directory of this kind.
                Path classesJar = dir.resolve("classes.jar");
                if (Files.exists(classesJar)) {
                    unzip(classesJar, classes);
                }
                Path libs = dir.resolve("libs");
                if (Files.isDirectory(libs)) {
                    try (Stream<Path> jars = Files.list(libs)) {
                        for (Path jar : (Iterable<Path>) jars::iterator) {
                            unzip(jar, classes);
                        }
                    }
                }
                if (kind.equals("main")) {
                    if (Files.isDirectory(dir.resolve("res"))) {
                        resDirs.add(dir.resolve("res"));
                    }
                    // Takes the first package attribute in the manifest; a main AAR without
                    // AndroidManifest.xml makes readString throw. The TreeSet sorts the packages
                    // and drops duplicates.
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                            .matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                    if (m.find()) {
                        libPackages.add(m.group(1));
                    }
                }
            }
        }

        Path rOut = target.resolve("aapt-r");
        Path genDir = target.resolve("generated-sources").resolve("r");
        Files.createDirectories(rOut);
        Files.createDirectories(genDir);
        // The app's own res is the first -S, followed by the AARs' res folders in list order; -J
        // and -F are appended last.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", project.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", args.get("frameworkRes"), "-S", project.resolve("src/main/res").toString()));
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        Path assets = project.resolve("src/main/assets");
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        cmd.addAll(List.of("-J", rOut.toString(), "-F", target.resolve("app-resources.ap_").toString()));
        // inheritIO sends aapt's output to the build's console; a nonzero exit stops the build
        // with an exception.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }

        Path appR = rOut.resolve(appPackage.replace('.', '/')).resolve("R.java");
        // aapt writes the inner classes as final; making them plain static classes lets the
        // generated library R classes below extend them.
        String r = Files.readString(appR).replaceAll("public static final class (\\w+) \\{", "public static class $1 {");
        Path appROut = genDir.resolve(appPackage.replace('.', '/')).resolve("R.java");
        Files.createDirectories(appROut.getParent());
        Files.writeString(appROut, r);

        Set<String> kinds = new LinkedHashSet<>();
        // Scans the rewritten text, so the pattern matches the non-final form; the LinkedHashSet
        // keeps first-seen order without duplicates.
        Matcher km = Pattern.compile("public static class (\\w+) \\{").matcher(r);
        while (km.find()) {
            kinds.add(km.group(1));
        }
        Set<String> packages = new TreeSet<>(libPackages);
        String extra = args.getOrDefault("extraPackages", "");
        // extraPackages is colon-separated, unlike the AAR lists.
        for (String pkg : extra.split(":")) {
            if (!pkg.isBlank()) {
                packages.add(pkg);
            }
        }
        // Dropped so the app's real R, written above, is not overwritten by a stub.
        packages.remove(appPackage);
        for (String pkg : packages) {
            // E.g. with package com.example.app and a kind layout, this adds public static final
            // class layout extends com.example.app.R.layout {}, so a library's R.layout.x names
            // the constant inherited from the app's R.
            StringBuilder sb = new StringBuilder("package " + pkg + ";\n\n/** The resources of " + pkg
                    + ", read from the app's table. */\npublic final class R {\n    private R() {}\n");
            for (String kind : kinds) {
                sb.append("    public static final class ").append(kind).append(" extends ").append(appPackage)
                        .append(".R.").append(kind).append(" {}\n");
            }
            sb.append("}\n");
            Path out = genDir.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, sb.toString());
        }

        // Robolectric reads this file from the test class path, so it goes into test-classes under
        // com/android/tools.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + project.resolve("src/main/AndroidManifest.xml")
                + "\nandroid_resource_apk=" + target.resolve("app-resources.ap_")
                + "\nandroid_custom_package=" + appPackage + "\n");
    }

    /** Unzips a zip or jar into dir, skipping manifests and signatures. */
    private static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                // META-INF/services entries are kept so ServiceLoader registrations reach the
                // class directory.
                if (e.getName().startsWith("META-INF/") && !e.getName().startsWith("META-INF/services/")) {
                    continue;
                }
                // Entries whose normalized path lands outside dir, such as names with ../, are
                // skipped.
                Path out = dir.resolve(e.getName()).normalize();
                if (!out.startsWith(dir)) {
                    continue;
                }
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    // Parents are created here because a zip need not hold directory entries; an
                    // existing file, from an earlier jar or run, is replaced. Files.copy reads
                    // only the current entry's bytes.
                    Files.createDirectories(out.getParent());
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** The rewrites that let aapt v1 read the AAR resources (see shared/BUILD-FACTS.md, section 4). */
    private static void fixResources(Path res) throws IOException {
        if (!Files.isDirectory(res)) {
            return;
        }
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(f -> f.toString().endsWith(".xml")).toList();
        }
        for (Path f : files) {
            String text = Files.readString(f, StandardCharsets.UTF_8);
            String fixed = text;
            // The resource type comes from the parent folder name, so qualified folders such as
            // values-v21 or layout-land also match.
            String folder = f.getParent().getFileName().toString();
            if (folder.startsWith("values")) {
                // E.g. <id name="x"/> becomes <item type="id" name="x"/>.
                fixed = fixed.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                // E.g. <attr format="color" name="android:textColor"/> becomes <attr
                // name="android:textColor"/>; only format written before name matches. Running
                // first means an lStar declaration with a format also reaches the next replace.
                fixed = fixed.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"\\s*/>", "<attr name=\"$1\"/>");
                fixed = fixed.replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>");
            }
            if (folder.startsWith("layout")) {
                // A reference such as android:layout_below="@id/x" becomes @+id/x, so aapt creates
                // the id when no values file declares it.
                fixed = fixed.replace("=\"@id/", "=\"@+id/");
            }
            // Only changed files are rewritten.
            if (!fixed.equals(text)) {
                Files.writeString(f, fixed, StandardCharsets.UTF_8);
            }
        }
    }
}
