#!/usr/bin/env python3
"""Recomputes the exclusion list in pom.xml: the mod's files that don't compile yet against stubs/.

Compiles stubs/src with every file of src/main/java (second copies such as Name.2.java left out), drops each
file that has an error, and repeats until what is left compiles. Stand-in files must all compile.
Usage: python3 .ci/exclusions.py [--check]   (JAVA_HOME must point at a JDK 21+; the served jars come from Maven)
"""
import os, re, subprocess, sys, tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
MOD = 'src/main/java'
PIECE = re.compile(r'\.\d+\.java$')

def classpath():
    out = os.path.join(tempfile.gettempdir(), 'jrhfantasy-cp.txt')
    subprocess.run(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.outputFile=' + out],
                   cwd=ROOT, check=True, stdout=subprocess.DEVNULL)
    return open(out).read().strip()

def java_files(top):
    for d, _, fs in os.walk(os.path.join(ROOT, top)):
        for f in sorted(fs):
            if f.endswith('.java'):
                yield os.path.relpath(os.path.join(d, f), ROOT)

def compile_errors(files, cp):
    javac = os.path.join(os.environ.get('JAVA_HOME', '/usr'), 'bin', 'javac')
    with tempfile.TemporaryDirectory() as out:
        argfile = os.path.join(out, 'files.txt')
        open(argfile, 'w').write('\n'.join(files))
        r = subprocess.run([javac, '--release', '21', '-proc:none', '-nowarn', '-encoding', 'UTF-8',
                            '-Xmaxerrs', '100000', '-cp', cp, '-d', out, '@' + argfile],
                           cwd=ROOT, capture_output=True, text=True)
    return set(m.group(1) for m in re.finditer(r'^(\S+\.java):\d+: error', r.stderr, re.M)), r.stderr

def main():
    cp = classpath()
    stubs = list(java_files('stubs/src'))
    mod = [f for f in java_files(MOD) if not PIECE.search(f)]
    out = set()
    while True:
        bad, text = compile_errors(stubs + [f for f in mod if f not in out], cp)
        if not bad:
            break
        broken = [f for f in bad if not f.startswith(MOD)]
        if broken:
            sys.stderr.write(text)
            sys.exit('stand-in files do not compile: ' + ', '.join(sorted(broken)))
        out |= bad
    excluded = sorted(set(out) | {f for f in java_files(MOD) if PIECE.search(f)})
    lines = ''.join('            <exclude>%s</exclude>\n' % f[len(MOD) + 1:] for f in excluded)
    pom = open(os.path.join(ROOT, 'pom.xml')).read()
    new = re.sub(r'(<excludes>\n).*?([ \t]*</excludes>)', lambda m: m.group(1) + lines + m.group(2), pom, flags=re.S)
    if '--check' in sys.argv:
        sys.exit(0 if new == pom else 'pom.xml exclusion list is out of date')
    open(os.path.join(ROOT, 'pom.xml'), 'w').write(new)
    print('%d of %d mod files compile; %d excluded' % (len(mod) - len(out), len(mod), len(excluded)))

if __name__ == '__main__':
    main()
