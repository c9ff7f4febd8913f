#!/usr/bin/env python3
"""Build step run by Maven before compiling (see pom.xml and README).

1. Copies src/main/java into <out>/src, leaving out the files listed in build/excluded.txt.
2. Unpacks every AAR in <out>/aars: its classes.jar (and libs/*.jar) into <out>/libs, which kotlinc
   takes as its class path and Maven then copies into <out>/classes for javac and Robolectric; its res/
   into <out>/aar-res, rewritten for Debian's aapt v1.
3. Runs aapt: the resource APK <out>/resources.apk, and R.java for the app and every library package.
4. Writes com/android/tools/test_config.properties, by which Robolectric finds the APK and the manifest.
"""
import os, re, shutil, subprocess, sys, zipfile

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
out = os.path.abspath(sys.argv[1])
framework = '/usr/share/android-framework-res/framework-res.apk'


def copy_sources():
    excluded = set()
    with open(os.path.join(root, 'build', 'excluded.txt')) as f:
        for line in f:
            line = line.split('#')[0].strip()
            if line:
                excluded.add(line)
    src, dst = os.path.join(root, 'src', 'main', 'java'), os.path.join(out, 'src')
    shutil.rmtree(dst, ignore_errors=True)
    for d, _, files in os.walk(src):
        for name in files:
            rel = os.path.relpath(os.path.join(d, name), src)
            if rel not in excluded:
                os.makedirs(os.path.join(dst, os.path.dirname(rel)), exist_ok=True)
                shutil.copy2(os.path.join(src, rel), os.path.join(dst, rel))


def rewrite(text, layout, macros):
    text = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
    text = re.sub(r'<macro name="[^"]*">[^<]*</macro>', '', text)
    text = re.sub(r'<id name="([^"]*)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr [^>]*name="android:[^"]*"[^>]*>',
                  lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), text)
    text = re.sub(r'<dimen name="([^"]*)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', text)
    if layout:
        text = text.replace('"@id/', '"@+id/')
    return text


def unpack_aars():
    aars = os.path.join(out, 'aars')
    classes, res_root = os.path.join(out, 'libs'), os.path.join(out, 'aar-res')
    shutil.rmtree(res_root, ignore_errors=True)
    packages, res_dirs = [], []
    for name in sorted(os.listdir(aars)) if os.path.isdir(aars) else []:
        with zipfile.ZipFile(os.path.join(aars, name)) as aar:
            for entry in aar.namelist():
                if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                    with zipfile.ZipFile(aar.open(entry)) as jar:
                        for member in jar.namelist():
                            # Kotlin finds top-level functions through META-INF/*.kotlin_module.
                            if member.endswith(('.class', '.kotlin_module')) and not member.startswith('META-INF/versions'):
                                jar.extract(member, classes)
            manifest = aar.read('AndroidManifest.xml').decode()
            package = re.search(r'package="([^"]+)"', manifest).group(1)
            files = [e for e in aar.namelist() if e.startswith('res/') and not e.endswith('/')]
            files = [e for e in files if not re.search(r'-v(3\d|[4-9]\d)\b', e.split('/')[1])]
            if not files:
                continue
            macros = {}
            for e in files:
                if e.startswith('res/values'):
                    for m in re.finditer(r'<macro name="([^"]*)">([^<]*)</macro>', aar.read(e).decode()):
                        macros[m.group(1)] = m.group(2)
            target = os.path.join(res_root, name[:-4])
            for e in files:
                path = os.path.join(target, e[4:])
                os.makedirs(os.path.dirname(path), exist_ok=True)
                data = aar.read(e)
                if e.endswith('.xml'):
                    data = rewrite(data.decode(), '/layout' in e, macros).encode()
                with open(path, 'wb') as f:
                    f.write(data)
            packages.append(package)
            res_dirs.append(target)
    return packages, res_dirs


def lstar_overlay():
    """framework-res.apk is API 29; androidx.core needs the API 31 attr android:lStar."""
    work = os.path.join(out, 'lstar')
    os.makedirs(os.path.join(work, 'res', 'values'), exist_ok=True)
    with open(os.path.join(work, 'AndroidManifest.xml'), 'w') as f:
        f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    with open(os.path.join(work, 'res', 'values', 'attrs.xml'), 'w') as f:
        f.write('<resources><attr name="lStar" format="float"/>'
                '<public type="attr" name="lStar" id="0x01010647"/></resources>\n')
    apk = os.path.join(work, 'lstar.apk')
    subprocess.run(['aapt', 'package', '-f', '-x', '-M', os.path.join(work, 'AndroidManifest.xml'),
                    '-S', os.path.join(work, 'res'), '-I', framework, '-F', apk],
                   check=True, stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)
    return apk


def aapt(manifest, res_dirs, packages, apk):
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest, '-I', framework, '-I', lstar_overlay(), '-J', os.path.join(out, 'src'), '-F', apk]
    for d in res_dirs:
        cmd += ['-S', d]
    extra = sorted(set(packages) - {'com.example.enafcalendar'})
    if extra:
        cmd += ['--extra-packages', ':'.join(extra)]
    result = subprocess.run(cmd, capture_output=True, text=True)
    errors = [l for l in result.stderr.splitlines() if 'entry index' not in l and 'is beyond type entryCount' not in l]
    sys.stderr.write('\n'.join(errors[:60]) + '\n' if result.returncode else '')
    return result.returncode == 0


def run_aapt(packages, res_dirs):
    manifest = os.path.join(root, 'src', 'main', 'AndroidManifest.xml')
    apk = os.path.join(out, 'resources.apk')
    if not aapt(manifest, [os.path.join(root, 'src', 'main', 'res')] + res_dirs, packages, apk):
        sys.exit('aapt failed')
    props = os.path.join(out, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(props, exist_ok=True)
    with open(os.path.join(props, 'test_config.properties'), 'w') as f:
        f.write(f'android_merged_manifest={manifest}\nandroid_resource_apk={apk}\n'
                'android_custom_package=com.example.enafcalendar\n')


copy_sources()
run_aapt(*unpack_aars())
