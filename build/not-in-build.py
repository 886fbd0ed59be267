#!/usr/bin/env python3
"""Compiles the sources of a checkout with kotlinc then javac, outside Maven, and grows
build/not-in-build.txt until what is left compiles (each round leaves out the files with errors
and those that name their classes).
usage: python3 build/not-in-build.py ROOT [--full] [--check] [--work DIR] [--try PATH ...]
  --full   start from an empty list (keeps only lines that end in '# keep')
  --check  change nothing; print the errors of the files that had to stay out
  --try P  treat the files under these paths (files or folders, relative to ROOT) as in the build
  --work D scratch folder (default ROOT/target/iter); give each concurrent user its own
Needs `mvn generate-sources` run once in ROOT (aars unzipped, R generated)."""
import os, re, subprocess, sys, shutil, glob, collections

root = os.path.abspath(sys.argv[1])
check = '--check' in sys.argv
full = '--full' in sys.argv
work = os.path.join(root, 'target', 'iter')
tries = []
args = sys.argv[2:]
i = 0
while i < len(args):
    if args[i] == '--work':
        work = os.path.abspath(args[i + 1]); i += 2; continue
    if args[i] == '--try':
        i += 1
        while i < len(args) and not args[i].startswith('--'):
            tries.append(args[i].rstrip('/')); i += 1
        continue
    i += 1
M2 = os.path.expanduser('~/.m2/repository')
def m2(pattern):
    found = sorted(glob.glob(os.path.join(M2, pattern)))
    if not found:
        sys.exit('not in ~/.m2: %s (run mvn compile once)' % pattern)
    return found[-1]
KCP = ':'.join(m2(p) for p in ('org/jetbrains/kotlin/kotlin-compiler/2.0.21/*.jar',
                               'org/jetbrains/kotlin/kotlin-stdlib/2.0.21/kotlin-stdlib-2.0.21.jar',
                               'org/jetbrains/kotlin/kotlin-script-runtime/2.0.21/*.jar',
                               'org/jetbrains/kotlin/kotlin-reflect/*/kotlin-reflect-*[0-9].jar',
                               'org/jetbrains/intellij/deps/trove4j/*/trove4j-*[0-9].jar',
                               'org/jetbrains/annotations/13.0/annotations-13.0.jar',
                               'org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.7.3/*1.7.3.jar'))
cpfile = os.path.join(root, 'target', 'compile-classpath.txt')
if not os.path.exists(cpfile):
    subprocess.run(['mvn', '-q', '-B', 'dependency:build-classpath', '-DincludeScope=compile',
                    '-Dmdep.outputFile=' + cpfile], cwd=root, check=True)
cp = [p for p in open(cpfile).read().strip().split(':') if p.endswith('.jar')]
for x in glob.glob(os.path.join(root, 'target/aar/*/')):
    name = os.path.basename(x.rstrip('/'))
    if not os.path.exists(os.path.join(root, 'target/aars/main', name + '.aar')):
        continue
    for j in [os.path.join(x, 'classes.jar')] + glob.glob(os.path.join(x, 'libs/*.jar')):
        if os.path.exists(j):
            cp.append(j)
listfile = os.path.join(root, 'build/not-in-build.txt')
lines = open(listfile).read().split('\n') if os.path.exists(listfile) else []
keep = set(l.split('#')[0].strip() for l in lines if l.strip().endswith('# keep'))
excluded = keep if full else set(l.split('#')[0].strip() for l in lines if l.split('#')[0].strip())
excluded = set(e for e in excluded if e in keep or not any(e == t or e.startswith(t + '/') for t in tries))
allerrs = {}

def sources():
    out = []
    for top in ('src/main/java', 'stubs/java'):
        for r, _, fs in os.walk(os.path.join(root, top)):
            for f in fs:
                if f.endswith(('.java', '.kt')):
                    rel = os.path.relpath(os.path.join(r, f), root)
                    if rel not in excluded:
                        out.append(rel)
    return out

def rel_of(path):
    path = os.path.join(root, path)
    return os.path.relpath(path, root)

rdir = os.path.join(root, 'target/generated-sources/r')
rfiles = [os.path.join(r, f) for r, _, fs in os.walk(rdir) for f in fs if f.endswith('.java')]

def kotlin(srcs):
    kts = [s for s in srcs if s.endswith('.kt')]
    out = os.path.join(work, 'kt')
    shutil.rmtree(out, ignore_errors=True)
    if not kts:
        return {}, out
    args = ['java', '-Xmx3g', '-cp', KCP, 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler', '-no-stdlib', '-no-reflect',
            '-jvm-target', '17', '-Xjvm-default=all-compatibility', '-Xnullability-annotations=@android.annotation:warn', '-nowarn',
            '-cp', ':'.join(cp), '-d', out] + [os.path.join(root, s) for s in srcs] + rfiles
    p = subprocess.run(args, capture_output=True, text=True, cwd=root)
    errs = collections.defaultdict(list)
    for line in (p.stdout + p.stderr).splitlines():
        m = re.match(r'^(\S+?\.(?:kt|java)):(\d+):\d+: error: (.*)', line)
        if m:
            errs[rel_of(m.group(1))].append(m.group(2) + ': ' + m.group(3))
    if p.returncode != 0 and not errs:
        print((p.stdout + p.stderr)[-3000:])
        sys.exit(1)
    return errs, out

def javac(srcs, ktout):
    javas = [s for s in srcs if s.endswith('.java')]
    out = os.path.join(work, 'java')
    shutil.rmtree(out, ignore_errors=True); os.makedirs(out)
    argf = os.path.join(work, 'javac.args')
    with open(argf, 'w') as f:
        for s in javas + [os.path.relpath(r, root) for r in rfiles]:
            f.write(s + '\n')
    args = ['javac', '-J-Xmx3g', '-nowarn', '-Xmaxerrs', '100000', '-encoding', 'UTF-8', '-d', out,
            '-implicit:none', '-sourcepath', '', '-cp', ':'.join([ktout] + cp), '@' + argf]
    p = subprocess.run(args, capture_output=True, text=True, cwd=root)
    errs = collections.defaultdict(list)
    last = None
    for line in p.stderr.splitlines():
        m = re.match(r'^(\S+?\.java):(\d+): error: (.*)', line)
        if m:
            last = errs[rel_of(m.group(1))]
            last.append(m.group(2) + ': ' + m.group(3))
        elif last and re.match(r'^\s+(symbol|location):', line):
            last[-1] += ' | ' + line.strip()
    if p.returncode != 0 and not errs:
        print(p.stderr[-3000:])
        sys.exit(1)
    return errs


_decl_cache = {}
def decls(rel):
    """(package, [top-level and nested class names]) of a source file."""
    if rel not in _decl_cache:
        t = open(os.path.join(root, rel), encoding='utf-8', errors='replace').read()
        m = re.search(r'^\s*package\s+([\w.]+)', t, re.M)
        names = re.findall(r'^(?:[\w@]+[ \t]+)*?(?:class|interface|object|typealias|enum(?![ \t]+class)|@interface)[ \t]+(\w+)', t, re.M)
        body = re.sub(r'/\*.*?\*/|//[^\n]*|"(?:\\.|[^"\\\n])*"', '', t, flags=re.S)
        _decl_cache[rel] = (m.group(1) if m else '', set(names), body)
    return _decl_cache[rel]

def dependents(out, srcs):
    """Files among srcs that name a class of the files in out: they cannot compile without them."""
    gone = {}
    for o in out:
        pkg, names, _ = decls(o)
        base = os.path.splitext(os.path.basename(o))[0]
        for n in names | {base}:
            gone.setdefault(n, set()).add(pkg)
    hit = set()
    for s in srcs:
        if s in out: continue
        pkg, _, body = decls(s)
        imports = set(re.findall(r'^import\s+(?:static\s+)?([\w.]+)', body, re.M))
        words = set(re.findall(r'\b[A-Z]\w*', body))
        for w in words & set(gone):
            pk = gone[w]
            if pkg in pk or any(i == q + '.' + w or i.startswith(q + '.' + w + '.') or i == q + '.*' for q in pk for i in imports) \
                    or any(re.search(r'\b' + re.escape(q + '.' + w) + r'\b', body) for q in pk if q):
                hit.add(s); break
    return hit

os.makedirs(work, exist_ok=True)
rounds = 0
while True:
    rounds += 1
    srcs = sources()
    kerrs, ktout = kotlin(srcs)
    kerrs = {k: v for k, v in kerrs.items() if k in srcs}
    if kerrs:
        print('round %d: kotlin errors in %d files' % (rounds, len(kerrs)))
        allerrs.update(kerrs)
        excluded |= set(kerrs)
        while True:
            more = dependents(set(kerrs) | excluded, sources()) if not check else set()
            if not more: break
            excluded |= more
        continue
    jerrs = javac(srcs, ktout)
    jerrs = {k: v for k, v in jerrs.items() if k in srcs}
    if jerrs:
        print('round %d: javac errors in %d files' % (rounds, len(jerrs)))
        allerrs.update(jerrs)
        excluded |= set(jerrs)
        while True:
            more = dependents(excluded, sources()) if not check else set()
            if not more: break
            excluded |= more
        continue
    break
print('compiles: %d files in, %d out' % (len(sources()), len(excluded)))
if check:
    for k, v in sorted(allerrs.items()):
        if not tries or any(k == t or k.startswith(t + '/') for t in tries):
            print('== %s' % k)
            for e in v[:40]: print('  %s' % e)
    stayed = sorted(k for k in allerrs if tries and not any(k == t or k.startswith(t + '/') for t in tries))
    if stayed: print('also out, as a consequence: ' + ' '.join(stayed))
else:
    with open(listfile, 'w') as f:
        f.write('# Sources not in the build yet (both compilers skip them; see build/prepare.sh).\n')
        for e in sorted(excluded):
            f.write(e + ('  # keep' if e in keep else '') + '\n')
