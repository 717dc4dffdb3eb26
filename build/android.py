#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): puts the AARs' classes on the class path and runs aapt v1.

Maven resolves AARs but puts none on a class path, so each AAR that maven-dependency-plugin listed is
unpacked: its classes.jar and libs/*.jar into target/classes (test-only AARs into target/test-classes).
aapt then makes R.java (for the app, every AAR with resources, and ke.core) and the resource package
that Robolectric loads, named in com/android/tools/test_config.properties.
Usage: android.py <project dir> <target dir>
"""
import os, re, subprocess, sys, zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def listed(path):
    with open(path) as f:
        return [p for p in f.read().strip().split(os.pathsep) if p]


def unpack(aar, root, classes):
    dest = os.path.join(root, os.path.basename(aar)[:-4])
    if not os.path.isdir(dest):
        with zipfile.ZipFile(aar) as z:
            z.extractall(dest)
    jars = [os.path.join(dest, 'classes.jar')]
    libs = os.path.join(dest, 'libs')
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith('.jar')]
    for jar in jars:
        if os.path.isfile(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes, [n for n in z.namelist() if not n.startswith('META-INF/')])
    return dest


def main():
    project, target = sys.argv[1], sys.argv[2]
    root = os.path.join(target, 'aar')
    main_aars = listed(os.path.join(target, 'aar-main.txt'))
    test_aars = [a for a in listed(os.path.join(target, 'aar-test.txt')) if a not in main_aars]
    res_dirs, packages = [], []
    for aar in main_aars:
        dest = unpack(aar, root, os.path.join(target, 'classes'))
        if os.path.isdir(os.path.join(dest, 'res')):
            res_dirs.append(os.path.join(dest, 'res'))
        r_txt = os.path.join(dest, 'R.txt')
        if os.path.isfile(r_txt) and os.path.getsize(r_txt) > 0:
            with open(os.path.join(dest, 'AndroidManifest.xml')) as f:
                packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))
    for aar in test_aars:
        unpack(aar, root, os.path.join(target, 'test-classes'))

    main_dir = os.path.join(project, 'src', 'main')
    manifest = os.path.join(main_dir, 'AndroidManifest.xml')
    r_dir = os.path.join(target, 'generated-sources', 'r')
    ap = os.path.join(target, 'resources.ap_')
    os.makedirs(r_dir, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest, '-S', os.path.join(main_dir, 'res')]
    for res in res_dirs:
        cmd += ['-S', res]
    if os.path.isdir(os.path.join(main_dir, 'assets')):
        cmd += ['-A', os.path.join(main_dir, 'assets')]
    cmd += ['-I', FRAMEWORK, '-J', r_dir, '--extra-packages', ':'.join(packages + ['ke.core']), '-F', ap]
    subprocess.run(cmd, check=True)

    config = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.ke.enterprise\n'
                % (manifest, ap))


if __name__ == '__main__':
    main()
