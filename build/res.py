#!/usr/bin/env python3
"""Builds the app's resources for the JVM build (run by Maven in generate-sources, from the project root).

1. Unzips each AAR that maven-dependency-plugin copied to target/aars/{main,test}: its classes into
   target/classes or target/test-classes, its res/ into target/aar-res/<name>.
2. Rewrites library resources that Debian's aapt v1 (framework-res API 29) can't read.
3. Runs aapt: target/resources.ap_ (loaded by Robolectric) and one full R class in com.galtefen.scanner.aapt;
   each library package gets a small R whose nested classes extend it.
4. Fails when an id in the committed src/main/java/com/galtefen/scanner/R.java differs from aapt's.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

T = "target"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
FULL = "com.galtefen.scanner.aapt"
GEN = os.path.join(T, "generated-sources", "r")


def unzip_aars():
    """Returns [(res dir, manifest package)] of the main AARs."""
    libs = []
    for scope, classes in (("main", "classes"), ("test", "test-classes")):
        for aar in sorted(glob.glob(os.path.join(T, "aars", scope, "*.aar"))):
            name = os.path.basename(aar)[:-4]
            out = os.path.join(T, "aar", name)
            shutil.rmtree(out, ignore_errors=True)
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
            for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        z.extractall(os.path.join(T, classes))
            pkg = re.search(r'package="([^"]+)"', open(os.path.join(out, "AndroidManifest.xml")).read()).group(1)
            if scope == "main":
                libs.append((os.path.join(out, "res"), pkg))
    return libs


def framework_attrs():
    out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r"spec resource 0x0101\w+ android:attr/(\w+)", out))


def filter_res(src, dst, known, removed, kept):
    """Copies one library's res/ to dst, rewritten for aapt v1. Records each styleable's removed and kept attrs."""
    shutil.rmtree(dst, ignore_errors=True)
    macros = {}
    files = []
    for d in sorted(os.listdir(src)):
        m = re.search(r"-v(\d+)", d)
        if m and int(m.group(1)) >= 30:
            continue
        for f in sorted(os.listdir(os.path.join(src, d))):
            files.append((d, f))
            if d.startswith("values") and f.endswith(".xml"):
                for name, val in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(os.path.join(src, d, f)).read()):
                    macros[name] = val
    unknown = lambda a: a not in known
    for d, f in files:
        os.makedirs(os.path.join(dst, d), exist_ok=True)
        path = os.path.join(src, d, f)
        if not f.endswith(".xml"):
            shutil.copy(path, os.path.join(dst, d, f))
            continue
        x = re.sub(r"<!--.*?-->", "", open(path, encoding="utf-8").read(), flags=re.S)
        x = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], x)
        if d.startswith("values"):
            x = re.sub(r'<macro name="[^"]+">[^<]*</macro>', "", x)
            x = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', x)
            x = re.sub(r'<id name="([^"]+)">([^<]*)</id>', r'<item type="id" name="\1">\2</item>', x)
            x = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', x)
            x = re.sub(r'\s*<item name="android:(\w+)"[^>]*>[^<]*</item>',
                       lambda m: "" if unknown(m.group(1)) else m.group(0), x)

            def styleable(m):
                seen, body = set(), []
                for a in re.finditer(r'<attr\b([^>]*?)(/>|>.*?</attr>)', m.group(2), re.S):
                    name = re.search(r'name="([^"]+)"', a.group(1)).group(1)
                    if name in seen:
                        continue
                    seen.add(name)
                    kept.setdefault(m.group(1), set()).add(name.replace(":", "_"))
                    if name.startswith("android:"):
                        if unknown(name[8:]):
                            removed.setdefault(m.group(1), set()).add(name[8:])
                            kept[m.group(1)].discard(name.replace(":", "_"))
                            continue
                        body.append(f'<attr name="{name}"/>')
                    else:
                        body.append(a.group(0))
                return f'<declare-styleable name="{m.group(1)}">' + "".join(body) + "</declare-styleable>"
            x = re.sub(r'<declare-styleable name="([^"]+)">(.*?)</declare-styleable>', styleable, x, flags=re.S)
        else:
            x = x.replace('"@id/', '"@+id/')
            x = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: "" if unknown(m.group(1)) else m.group(0), x)
        open(os.path.join(dst, d, f), "w", encoding="utf-8").write(x)


def android_attr_ids(names):
    """Ids of framework attrs that framework-res lacks, read from android-all's android.R$attr."""
    if not names:
        return {}
    jar = glob.glob(os.path.expanduser("~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/*.jar"))[0]
    out = subprocess.run(["javap", "-constants", "-cp", jar, "android.R$attr"], capture_output=True, text=True).stdout
    ids = {n: int(v) for n, v in re.findall(r"int (\w+) = (-?\d+);", out)}
    return {n: ids[n] for n in names}


def fix_styleables(r, removed, kept):
    """Puts each framework attr that was filtered out back into its styleable array, in sorted position."""
    ids = android_attr_ids({a for s in removed.values() for a in s})
    for s, attrs in removed.items():
        m = re.search(r"(public static final int\[\] %s = \{)([^}]*)(\};)" % s, r)
        old = [int(v, 16) for v in re.findall(r"0x[0-9a-fA-F]+", m.group(2))]
        new = sorted(old + [ids[a] for a in attrs])
        shift = {i: new.index(v) for i, v in enumerate(old)}
        r = r[:m.start()] + m.group(1) + ", ".join("0x%08x" % v for v in new) + m.group(3) + r[m.end():]
        fields = re.compile(r"(public static final int %s_(\w+) = )(\d+);" % s)
        r = fields.sub(lambda f: f.group(1) + str(shift[int(f.group(3))]) + ";" if f.group(2) in kept[s]
                       else f.group(0), r)
        for a in attrs:
            r = r.replace(m.group(1), "public static final int %s_android_%s = %d;\n        %s" % (
                s, a, new.index(ids[a]), m.group(1)), 1)
    return r


def main():
    libs = unzip_aars()
    known = framework_attrs()
    removed, kept = {}, {}
    res_dirs = []
    for src, pkg in libs:
        if os.path.isdir(src):
            dst = os.path.join(T, "aar-res", os.path.basename(os.path.dirname(src)))
            filter_res(src, dst, known, removed, kept)
            res_dirs.append(dst)
    raw = os.path.join(T, "aapt-r")
    shutil.rmtree(raw, ignore_errors=True)
    os.makedirs(raw)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml",
           "-S", "src/main/res"]
    for d in res_dirs:
        cmd += ["-S", d]
    cmd += ["-I", FRAMEWORK, "-F", os.path.join(T, "resources.ap_"), "-J", raw, "--custom-package", FULL]
    subprocess.run(cmd, check=True)

    r = open(os.path.join(raw, *FULL.split("."), "R.java")).read()
    r = fix_styleables(r, removed, kept).replace("public static final class", "public static class")
    out = os.path.join(GEN, *FULL.split("."))
    os.makedirs(out, exist_ok=True)
    open(os.path.join(out, "R.java"), "w").write(r)
    kinds = re.findall(r"public static class (\w+) \{", r)
    for pkg in sorted({p for _, p in libs}):
        d = os.path.join(GEN, *pkg.split("."))
        os.makedirs(d, exist_ok=True)
        open(os.path.join(d, "R.java"), "w").write("package %s;\n\npublic final class R {\n%s}\n" % (pkg, "".join(
            "    public static final class %s extends %s.R.%s {}\n" % (k, FULL, k) for k in kinds)))

    # The committed R.java keeps its ids: each must be what aapt gave.
    ours = open("src/main/java/com/galtefen/scanner/R.java").read()
    bad = []
    for kind, body in re.findall(r"public static final class (\w+) \{(.*?)\n    \}", ours, re.S):
        theirs = re.search(r"public static class %s \{(.*?)\n    \}" % kind, r, re.S)
        values = dict(re.findall(r"int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);", theirs.group(1) if theirs else ""))
        for name, val in re.findall(r"public static int (\w+) = (\d+);", body):
            if name not in values or int(values[name], 0) != int(val):
                bad.append("R.%s.%s: R.java %s, aapt %s" % (kind, name, val, values.get(name)))
    if bad:
        sys.exit("Resource ids differ from the committed R.java:\n  " + "\n  ".join(bad))

    cfg = os.path.join(T, "test-classes", "com", "android", "tools")
    os.makedirs(cfg, exist_ok=True)
    open(os.path.join(cfg, "test_config.properties"), "w").write(
        "android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.galtefen.scanner\n" % (
            os.path.abspath("src/main/AndroidManifest.xml"), os.path.abspath(os.path.join(T, "resources.ap_"))))


main()
