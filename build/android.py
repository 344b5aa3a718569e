#!/usr/bin/env python3
"""Android steps of the Maven build (generate-sources).

Puts the classes of the AARs that Maven resolved on the compile and test class paths (as an APK would
carry them), links the app's resources with the AARs' ones through Debian's aapt, which writes the R
classes and the resource APK, and writes the manifest and com/android/tools/test_config.properties
that Robolectric reads.

usage: android.py TARGET_DIR FRAMEWORK_RES_APK
"""
import os, re, shutil, subprocess, sys, zipfile

APP_ID = 'galdeto.asign.un'
R_PACKAGES = ['galdeto.asign.client']


def aar_list(path):
    with open(path) as f:
        return [p for p in f.read().strip().split(os.pathsep) if p]


def unpack(aar, aars, classes):
    name = os.path.basename(aar)[:-4]
    home = os.path.join(aars, name)
    with zipfile.ZipFile(aar) as z:
        z.extractall(home)
    jars = [os.path.join(home, 'classes.jar')]
    libs = os.path.join(home, 'libs')
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith('.jar')]
    for jar in filter(os.path.exists, jars):
        with zipfile.ZipFile(jar) as z:
            z.extractall(classes, [n for n in z.namelist() if n != 'META-INF/MANIFEST.MF'])
    return home


def fix_res(res):
    """Rewrites what aapt v1 refuses in AAR resources; returns the ids they and the app name with @+id."""
    ids = set()
    for folder, _, files in os.walk(res):
        for f in files:
            if not f.endswith('.xml'):
                continue
            path = os.path.join(folder, f)
            with open(path, encoding='utf-8') as x:
                text = x.read()
            ids.update(re.findall(r'@\+id/([\w.]+)', text))
            fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            fixed = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r'<attr \1', fixed)
            fixed = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', fixed)
            if fixed != text:
                with open(path, 'w', encoding='utf-8') as x:
                    x.write(fixed)
    return ids


def main(target, framework):
    base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
    aars, gen = os.path.join(target, 'aars'), os.path.join(target, 'generated-sources', 'r')
    for d in (aars, gen):
        shutil.rmtree(d, ignore_errors=True)
        os.makedirs(d)
    main_aars = aar_list(os.path.join(target, 'aars-main.txt'))
    test_aars = [a for a in aar_list(os.path.join(target, 'aars-test.txt')) if a not in main_aars]
    homes = [unpack(a, aars, os.path.join(target, 'classes')) for a in main_aars]
    for a in test_aars:
        unpack(a, aars, os.path.join(target, 'test-classes'))

    app_res = os.path.join(base, 'src', 'main', 'res')
    res_dirs, packages, ids = [], list(R_PACKAGES), fix_res(app_res) if os.path.isdir(app_res) else set()
    for home in reversed(homes):
        res = os.path.join(home, 'res')
        if os.path.isdir(res) and any(os.scandir(res)):
            res_dirs.append(res)
            ids |= fix_res(res)
            with open(os.path.join(home, 'AndroidManifest.xml'), encoding='utf-8') as m:
                packages.append(re.search(r'package="([^"]+)"', m.read()).group(1))
    id_values = os.path.join(aars, 'ids', 'values')
    os.makedirs(id_values)
    with open(os.path.join(id_values, 'ids.xml'), 'w') as f:
        f.write('<resources>\n%s</resources>\n' % ''.join('<item type="id" name="%s"/>\n' % i for i in sorted(ids)))

    manifest = os.path.join(base, 'src', 'main', 'AndroidManifest.xml')
    merged = os.path.join(target, 'AndroidManifest.xml')
    with open(manifest, encoding='utf-8') as m:
        text = m.read()
    with open(merged, 'w', encoding='utf-8') as m:
        m.write(re.sub(r'package="[^"]+"', 'package="%s"' % APP_ID, text, count=1))

    apk = os.path.join(target, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest, '-I', framework,
           '--rename-manifest-package', APP_ID, '-J', gen, '--extra-packages', ':'.join(dict.fromkeys(packages)),
           '-F', apk]
    for res in ([app_res] if os.path.isdir(app_res) else []) + res_dirs + [os.path.dirname(id_values)]:
        cmd += ['-S', res]
    assets = os.path.join(base, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    subprocess.run(cmd, check=True)

    config = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\n' % (merged, apk))


if __name__ == '__main__':
    main(*sys.argv[1:3])
