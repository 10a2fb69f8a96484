#!/usr/bin/env python3
"""Unpack the AARs that Maven copied, and link the app's and the AARs' resources with Debian's aapt (v1).

--aars holds <scope>/*.aar (maven-dependency-plugin copy-dependencies, useSubDirectoryPerScope).
1. Each AAR is unpacked into --aars/unpacked/<scope>/<name>/; its classes.jar and libs/*.jar are
   unzipped into --classes (compile/runtime scope) or --test-classes (test scope).
2. Each compile/runtime AAR with a non-empty res/ gets a rewritten copy under --aars/res (rewrites
   from shared BUILD-NOTES.md, never applied to the app's own res); its manifest package becomes an
   --extra-packages entry, so ONE aapt call writes R for the app and every library into --gen and
   the binary resources (with --assets) into --apk.
Each step is skipped when its inputs did not change.
"""
import argparse, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET


p = argparse.ArgumentParser()
for a in ('aapt', 'framework', 'aars', 'classes', 'test-classes', 'manifest', 'res', 'assets', 'gen', 'apk'):
    p.add_argument('--' + a, required=True)
o = p.parse_args()
o.work = os.path.join(o.aars, 'res')
unpacked = os.path.join(o.aars, 'unpacked')


# Old support-library names used by pre-AndroidX AARs (bga-banner, refresh-layout-kernel), mapped as Jetifier would.
# Applied to class files outside androidx/ and android/support/ only (androidx core ships some
# android/support/v4 AIDL classes itself). Add a line when another such AAR needs one.
JETIFY = [
    (b'android/support/annotation/', b'androidx/annotation/'),
    (b'android/support/v4/view/ViewPager', b'androidx/viewpager/widget/ViewPager'),
    (b'android/support/v4/view/PagerAdapter', b'androidx/viewpager/widget/PagerAdapter'),
    (b'android/support/v4/view/ViewCompat', b'androidx/core/view/ViewCompat'),
    (b'android/support/v4/view/VelocityTrackerCompat', b'androidx/core/view/VelocityTrackerCompat'),
    (b'android/support/v4/view/NestedScrollingChild', b'androidx/core/view/NestedScrollingChild'),
    (b'android/support/v4/view/NestedScrollingParent', b'androidx/core/view/NestedScrollingParent'),
    (b'android/support/v4/view/ScrollingView', b'androidx/core/view/ScrollingView'),
    (b'android/support/v4/widget/NestedScrollView', b'androidx/core/widget/NestedScrollView'),
    (b'android/support/v4/content/ContextCompat', b'androidx/core/content/ContextCompat'),
    (b'android/support/v7/widget/RecyclerView', b'androidx/recyclerview/widget/RecyclerView'),
    (b'android/support/design/widget/AppBarLayout', b'com/google/android/material/appbar/AppBarLayout'),
    (b'android/support/design/widget/CoordinatorLayout', b'androidx/coordinatorlayout/widget/CoordinatorLayout'),
]


def jetify(data):
    """Rewrite the UTF8 constants of one class file (indices and the rest stay as they are)."""
    out, i = bytearray(data[:10]), 10
    n = int.from_bytes(data[8:10], 'big')
    k = 1
    while k < n:
        tag = data[i]
        if tag == 1:
            ln = int.from_bytes(data[i + 1:i + 3], 'big')
            u = data[i + 3:i + 3 + ln]
            for a, b in JETIFY:
                u = u.replace(a, b)
            out += bytes([1]) + len(u).to_bytes(2, 'big') + u
            i += 3 + ln
        else:
            size = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 9: 5, 10: 5, 11: 5, 12: 5, 15: 4, 16: 3, 17: 5, 18: 5, 19: 3, 20: 3}[tag]
            out += data[i:i + size]
            i += size
            if tag in (5, 6):
                k += 1
        k += 1
    return bytes(out + data[i:])


def extract(z, m, dest):
    data = z.read(m)
    if (m.endswith('.class') and b'android/support/' in data
            and not m.startswith(('androidx/', 'android/support/'))):
        data = jetify(data)
    f = os.path.join(dest, m)
    os.makedirs(os.path.dirname(f), exist_ok=True)
    with open(f, 'wb') as w:
        w.write(data)


def unpack_aars():
    """Unpack every AAR; return the compile/runtime library dirs."""
    libs = []
    for scope in ('compile', 'runtime', 'provided', 'system', 'test'):
        sd = os.path.join(o.aars, scope)
        aars = sorted(f for f in os.listdir(sd) if f.endswith('.aar')) if os.path.isdir(sd) else []
        names = [a[:-4] for a in aars]
        ud = os.path.join(unpacked, scope)
        if os.path.isdir(ud):
            for old in os.listdir(ud):
                if old not in names and not old.startswith('.'):
                    shutil.rmtree(os.path.join(ud, old))
        for a, n in zip(aars, names):
            d = os.path.join(ud, n)
            if not os.path.isdir(d):
                with zipfile.ZipFile(os.path.join(sd, a)) as z:
                    z.extractall(d + '.tmp')
                os.rename(d + '.tmp', d)
        dest = o.test_classes if scope == 'test' else o.classes
        marker = os.path.join(dest, '.aars-' + scope)
        if names and not (os.path.exists(marker) and open(marker).read() == '\n'.join(names)):
            os.makedirs(dest, exist_ok=True)
            for n in names:
                d = os.path.join(ud, n)
                jars = [os.path.join(d, 'classes.jar')]
                if os.path.isdir(os.path.join(d, 'libs')):
                    jars += [os.path.join(d, 'libs', j) for j in sorted(os.listdir(os.path.join(d, 'libs'))) if j.endswith('.jar')]
                for j in jars:
                    if not os.path.exists(j):
                        continue
                    with zipfile.ZipFile(j) as z:
                        for m in z.namelist():
                            if m.endswith('/') or m == 'module-info.class' or re.match(r'META-INF/[^/]*\.(SF|RSA|DSA)$', m):
                                continue
                            extract(z, m, dest)
            open(marker, 'w').write('\n'.join(names))
            print('prepare-res: unzipped the classes of %d %s AARs into %s' % (len(names), scope, dest))
        if scope != 'test':
            libs += [os.path.join(ud, n) for n in names]
    return libs


lib_dirs = unpack_aars()
libs = [os.path.basename(d) for d in lib_dirs]


def newest(path):
    t = 0.0
    if os.path.isfile(path):
        return os.path.getmtime(path)
    for d, dirs, files in os.walk(path):
        t = max([t, os.path.getmtime(d)] + [os.path.getmtime(os.path.join(d, f)) for f in files])
    return t


inputs = [o.manifest, o.res, o.assets, __file__]
stamp = os.path.join(o.work, '.libs')
if (os.path.exists(o.apk) and os.path.isdir(o.gen) and os.path.exists(stamp)
        and open(stamp).read() == '\n'.join(libs)
        and max(newest(i) for i in inputs if os.path.exists(i)) < os.path.getmtime(o.apk)):
    print('prepare-res: resources up to date')
    sys.exit(0)

ID = re.compile(r'<id\s+name="([^"]+)"\s*(?:/>|>\s*</id>)')
ID2 = re.compile(r'<id\s+name="([^"]+)"\s*>([^<]*)</id>')
ATTR = re.compile(r'<attr\b([^>]*?)\bname="(android:[^"]+)"([^>]*?)(/?)>')
FMT = re.compile(r'\s*\bformat="[^"]*"')
PCT = re.compile(r'<dimen\s+name="([^"]+)"\s*>\s*([-0-9.]+%p?)\s*</dimen>')
QUAL_API = re.compile(r'-v(\d+)(?:-|$)')


def rewrite_values(s):
    s = ID.sub(r'<item type="id" name="\1"/>', s)
    s = ID2.sub(r'<item type="id" name="\1"/>', s)
    s = ATTR.sub(lambda m: '<attr' + FMT.sub('', m.group(1)) + 'name="' + m.group(2) + '"'
                 + FMT.sub('', m.group(3)) + m.group(4) + '>', s)
    s = PCT.sub(r'<item name="\1" type="dimen" format="fraction">\2</item>', s)
    return s


def copy_res(src, dst):
    for folder in sorted(os.listdir(src)):
        q = QUAL_API.search(folder)
        if q and int(q.group(1)) >= 30:
            continue  # API 31+ framework names, unknown to framework-res.apk (API 29)
        sd, dd = os.path.join(src, folder), os.path.join(dst, folder)
        if not os.path.isdir(sd):
            continue
        os.makedirs(dd, exist_ok=True)
        for f in os.listdir(sd):
            sf, df = os.path.join(sd, f), os.path.join(dd, f)
            if not f.endswith('.xml'):
                shutil.copyfile(sf, df)
                continue
            s = open(sf, encoding='utf-8').read()
            if folder == 'values' or folder.startswith('values-'):
                s = rewrite_values(s)
            else:
                s = s.replace('"@id/', '"@+id/')
            open(df, 'w', encoding='utf-8').write(s)


shutil.rmtree(o.work, ignore_errors=True)
os.makedirs(o.work)
app_pkg = ET.parse(o.manifest).getroot().get('package')
res_dirs, packages = [], []
for d in lib_dirs:
    lib = os.path.basename(d)
    man = os.path.join(d, 'AndroidManifest.xml')
    pkg = ET.parse(man).getroot().get('package') if os.path.exists(man) else None
    res = os.path.join(d, 'res')
    has_res = os.path.isdir(res) and any(os.scandir(res))
    if has_res:
        copy_res(res, os.path.join(o.work, lib))
        res_dirs.append(os.path.join(o.work, lib))
    # an R class for every library package, even without res (code may reference it)
    if pkg and pkg != app_pkg and pkg not in packages:
        packages.append(pkg)

shutil.rmtree(o.gen, ignore_errors=True)
os.makedirs(o.gen)
os.makedirs(os.path.dirname(o.apk), exist_ok=True)
cmd = [o.aapt, 'package', '-f', '-m', '--auto-add-overlay', '-J', o.gen, '-M', o.manifest,
       '-I', o.framework, '-F', o.apk]
if os.path.isdir(o.res):
    cmd += ['-S', o.res]
for r in res_dirs:
    cmd += ['-S', r]
if packages:
    cmd += ['--extra-packages', ':'.join(packages)]
if os.path.isdir(o.assets):
    cmd += ['-A', o.assets]
r = subprocess.run(cmd)
if r.returncode:
    sys.exit('prepare-res: aapt failed (%d)' % r.returncode)

# aapt writes the same full R (40k lines) for every package. Keep it for the app only, with its
# nested classes made non-final, and make each library R$type a subclass of the app's: the same
# ids, found by javac, kotlinc and the JVM's field resolution, for a fraction of the compile time.
app_r = os.path.join(o.gen, *app_pkg.split('.'), 'R.java')
s = open(app_r, encoding='utf-8').read()
types = re.findall(r'public static final class (\w+) \{', s)
open(app_r, 'w', encoding='utf-8').write(s.replace('public static final class ', 'public static class '))
for pkg in packages:
    body = ''.join('    public static final class %s extends %s.R.%s {}\n' % (t, app_pkg, t) for t in types)
    open(os.path.join(o.gen, *pkg.split('.'), 'R.java'), 'w', encoding='utf-8').write(
        '/* Generated by build/prepare-res.py: the ids of %s.R */\npackage %s;\n\npublic final class R {\n%s}\n'
        % (app_pkg, pkg, body))
open(stamp, 'w').write('\n'.join(libs))
print('prepare-res: linked app + %d library res dirs, %d extra R packages' % (len(res_dirs), len(packages)))
