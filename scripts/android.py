#!/usr/bin/env python3
"""Run by Maven in generate-sources: unpacks the AARs that Maven copied to target/aars, compiles
the app's resources together with the libraries' through Debian's aapt, writes an R class for the
app and one for each library, and the test config that Robolectric reads."""
import glob
import os
import re
import subprocess
import zipfile

T = os.path.abspath('target')
GEN = T + '/generated-sources/r'


def unpack(aar, classes):
    home = T + '/aars/x/' + os.path.basename(aar)[:-4]
    if not os.path.isdir(home):
        zipfile.ZipFile(aar).extractall(home)
        for jar in glob.glob(home + '/classes.jar') + glob.glob(home + '/libs/*.jar'):
            zipfile.ZipFile(jar).extractall(classes)
    return home


def symbols(path):
    table = {}
    for line in open(path):
        kind, type_, name, value = line.rstrip('\n').split(' ', 3)
        table[(kind, type_, name)] = value
    return table


def write_r(package, table):
    types = {}
    for (kind, type_, name), value in sorted(table.items()):
        types.setdefault(type_, []).append('        public static %s %s = %s;\n' % (kind, name, value))
    folder = GEN + '/' + package.replace('.', '/')
    os.makedirs(folder, exist_ok=True)
    with open(folder + '/R.java', 'w') as out:
        out.write('package %s;\n\npublic final class R {\n' % package)
        for type_, fields in types.items():
            out.write('    public static final class %s {\n%s    }\n' % (type_, ''.join(fields)))
        out.write('}\n')


main = sorted(glob.glob(T + '/aars/main/*.aar'))
names = {os.path.basename(a) for a in main}
homes = [unpack(a, T + '/classes') for a in main]
for aar in glob.glob(T + '/aars/all/*.aar'):
    if os.path.basename(aar) not in names:
        unpack(aar, T + '/test-aar-classes')

os.makedirs(GEN, exist_ok=True)
os.makedirs(T + '/r', exist_ok=True)
command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', 'src/main/AndroidManifest.xml',
           '-I', '/usr/share/android-framework-res/framework-res.apk', '-S', 'src/main/res']
for home in homes:
    if os.path.isdir(home + '/res') and os.listdir(home + '/res'):
        command += ['-S', home + '/res']
command += ['-J', GEN, '--output-text-symbols', T + '/r', '-F', T + '/resources.ap_']
subprocess.run(command, check=True)

app = symbols(T + '/r/R.txt')
libraries = {}
for home in homes:
    if os.path.exists(home + '/R.txt'):
        package = re.search(r'package="([^"]+)"', open(home + '/AndroidManifest.xml').read()).group(1)
        for key, value in symbols(home + '/R.txt').items():
            libraries.setdefault(package, {})[key] = app.get(key, value)
for package, table in libraries.items():
    write_r(package, table)

os.makedirs(T + '/test-config/com/android/tools', exist_ok=True)
with open(T + '/test-config/com/android/tools/test_config.properties', 'w') as out:
    out.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.norsabex.newdownloader\n'
              % (os.path.abspath('src/main/AndroidManifest.xml'), T + '/resources.ap_'))
