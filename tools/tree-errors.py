#!/usr/bin/env python3
"""Compiles the whole source tree with no excludes and prints what keeps files out of the build.

    python3 tools/tree-errors.py              javac's errors grouped by missing class or member, with counts
    python3 tools/tree-errors.py --files      also the files each group keeps out
    python3 tools/tree-errors.py --only RE    only the errors in files whose path matches RE
    python3 tools/tree-errors.py --update-pom rewrite the pom's compiler excludes: the largest set of files
                                              that compiles on its own joins the build (its LambdaForm$Hidden
                                              marks are taken out of those files), the rest is excluded

It makes R itself with aapt from the working tree's res/. It needs the unpacked AARs and the classpath:
`mvn -B -q generate-sources dependency:build-classpath -Dmdep.outputFile=target/classpath.txt` (the
script runs it when target/classpath.txt is missing; run it again after the pom's dependencies change).
"""
import collections
import glob
import os
import re
import shutil
import subprocess
import sys
import tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SOURCE_ROOTS = ['001_unnamed/src/main/java', '002_leonids/src/main/java', 'stubs/java', 'stubs/server/java']
TARGET = os.path.join(ROOT, 'target')
WORK = None
POM = os.path.join(ROOT, 'pom.xml')
MARK_IMPORT = re.compile(r'^\s*import java\.lang\.invoke\.LambdaForm\$Hidden;\s*\n', re.M)
MARK_LINE = re.compile(r'^\s*@LambdaForm\$Hidden\s*\n', re.M)
MARK_INLINE = re.compile(r'@LambdaForm\$Hidden\s+')


def strip_marks(text):
    return MARK_INLINE.sub('', MARK_LINE.sub('', MARK_IMPORT.sub('', text)))


def sources():
    """Relative path (as in the pom's excludes) -> absolute path, for every .java file of the tree."""
    found = {}
    for root in SOURCE_ROOTS:
        base = os.path.join(ROOT, root)
        for path in glob.glob(os.path.join(base, '**', '*.java'), recursive=True):
            found[os.path.relpath(path, base)] = path
    return found


def generate_r():
    """R.java for the app and the library packages, from the working tree's res/, into this run's folder."""
    app = os.path.join(ROOT, '001_unnamed', 'src', 'main')
    packages = re.search(r'<android.library.packages>(.*?)</', open(POM).read()).group(1)
    r_dir = os.path.join(WORK, 'r')
    os.makedirs(r_dir)
    args = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', os.path.join(app, 'AndroidManifest.xml'),
            '-I', '/usr/share/android-framework-res/framework-res.apk', '-S', os.path.join(app, 'res')]
    for res in sorted(glob.glob(os.path.join(TARGET, 'aar', '*', 'res'))):
        args += ['-S', res]
    run = subprocess.run(args + ['--extra-packages', packages, '-J', r_dir], capture_output=True, text=True)
    if run.returncode != 0:
        sys.exit('aapt failed:\n' + run.stdout + run.stderr)
    return glob.glob(os.path.join(r_dir, '**', '*.java'), recursive=True)


def classpath():
    cp_file = os.path.join(TARGET, 'classpath.txt')
    if not os.path.exists(cp_file):
        subprocess.run(['mvn', '-B', '-q', 'generate-sources', 'dependency:build-classpath',
                        '-Dmdep.outputFile=target/classpath.txt'], cwd=ROOT, check=True)
    jars = open(cp_file).read().strip().split(os.pathsep)
    jars += glob.glob(os.path.join(TARGET, 'aar', '*', 'classes.jar'))
    jars += glob.glob(os.path.join(TARGET, 'aar', '*', 'libs', '*.jar'))
    return os.pathsep.join(j for j in jars if j)


def compile_files(rels, files, cp):
    """Compiles copies (marks stripped) of the given files with R; returns {rel: [error texts]}."""
    global WORK
    if WORK:
        shutil.rmtree(WORK, ignore_errors=True)
    os.makedirs(TARGET, exist_ok=True)
    WORK = tempfile.mkdtemp(prefix='tree-', dir=TARGET)
    src = os.path.join(WORK, 'src')
    os.makedirs(os.path.join(WORK, 'out'))
    args = []
    for rel in rels:
        if not os.path.exists(files[rel]):
            continue
        dest = os.path.join(src, rel)
        os.makedirs(os.path.dirname(dest), exist_ok=True)
        with open(files[rel], encoding='utf-8', errors='replace') as f:
            text = strip_marks(f.read())
        with open(dest, 'w', encoding='utf-8') as f:
            f.write(text)
        args.append(dest)
    args += generate_r()
    argfile = os.path.join(WORK, 'files.txt')
    with open(argfile, 'w') as f:
        f.write('\n'.join('"%s"' % a for a in args))
    run = subprocess.run(['javac', '--release', '8', '-encoding', 'UTF-8', '-nowarn', '-Xmaxerrs', '100000',
                          '-XDshould-stop.ifError=FLOW', '-implicit:none', '-cp', cp,
                          '-d', os.path.join(WORK, 'out'), '@' + argfile],
                         capture_output=True, text=True)
    errors = collections.defaultdict(list)
    current = None
    prefix = src + os.sep
    for line in run.stdout.splitlines() + run.stderr.splitlines():
        m = re.match(r'^(.*\.java):\d+: error: (.*)$', line)
        if m:
            path = m.group(1)
            rel = path[len(prefix):] if path.startswith(prefix) else os.path.relpath(path, ROOT)
            current = [m.group(2)]
            errors[rel].append(current)
        elif current is not None and re.match(r'^\s+(symbol|location):', line):
            current.append(line.strip())
    if run.returncode != 0 and not errors:
        sys.exit(run.stdout + run.stderr)
    shutil.rmtree(WORK, ignore_errors=True)
    WORK = None
    return errors


def group_key(error):
    message = error[0]
    symbol = next((e for e in error[1:] if e.startswith('symbol:')), None)
    location = next((e for e in error[1:] if e.startswith('location:')), None)
    if symbol:
        sym = re.sub(r'^symbol:\s+', '', symbol)
        kind = sym.split(' ', 1)[0]
        if kind in ('method', 'variable') and location:
            owner = re.sub(r'^location:\s+(variable \w+ of type |class |interface )?', '', location)
            return '%s %s in %s' % (kind, sym.split(' ', 1)[1].split('(')[0], owner)
        return sym
    m = re.match(r'package (\S+) does not exist', message)
    if m:
        return 'package ' + m.group(1)
    return re.sub(r'\b\w+\.java\b', 'X.java', message)


def report(show_files, only):
    files = sources()
    errors = compile_files(sorted(files), files, classpath())
    if only:
        errors = {rel: errs for rel, errs in errors.items() if re.search(only, rel)}
    groups = collections.defaultdict(lambda: [0, set()])
    for rel, errs in errors.items():
        for e in errs:
            g = groups[group_key(e)]
            g[0] += 1
            g[1].add(rel)
    for key, (count, rels) in sorted(groups.items(), key=lambda kv: (-kv[1][0], kv[0])):
        print('%6d  %4d files  %s' % (count, len(rels), key))
        if show_files:
            for rel in sorted(rels):
                print('            ' + rel)
    print('%d errors in %d of %d files' % (sum(len(e) for e in errors.values()), len(errors), len(files)))


def update_pom():
    files = sources()
    cp = classpath()
    keep = sorted(files)
    while True:
        errors = compile_files(keep, files, cp)
        bad = [rel for rel in keep if rel in errors]
        if not bad:
            break
        keep = [rel for rel in keep if rel not in errors]
        print('%d files compile, %d more left out' % (len(keep), len(bad)))
    keep = [rel for rel in keep if os.path.exists(files[rel])]
    for rel in keep:
        with open(files[rel], encoding='utf-8') as f:
            text = f.read()
        if 'LambdaForm$Hidden' in text:
            with open(files[rel], 'w', encoding='utf-8') as f:
                f.write(strip_marks(text))
    excluded = sorted(set(sources()) - set(keep))
    with open(POM, encoding='utf-8') as f:
        pom = f.read()
    begin, end = '<!-- excludes:begin -->', '<!-- excludes:end -->'
    indent = '                '
    body = ''.join('\n%s<exclude>%s</exclude>' % (indent, rel) for rel in excluded)
    pom = re.sub(re.escape(begin) + r'.*?' + re.escape(end),
                 lambda m: begin + body + '\n' + indent + end, pom, flags=re.S)
    with open(POM, 'w', encoding='utf-8') as f:
        f.write(pom)
    print('%d files in the build, %d excluded' % (len(keep), len(excluded)))


if __name__ == '__main__':
    if '--update-pom' in sys.argv:
        update_pom()
    else:
        only = sys.argv[sys.argv.index('--only') + 1] if '--only' in sys.argv else None
        report('--files' in sys.argv, only)
