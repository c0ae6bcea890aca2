// android.groovy - run by gmavenplus-plugin in generate-sources (see pom.xml).
// 1. resolves the AAR closures listed in the pom properties android.aars / android.testAars
//    (Gradle-like: highest version wins, POM <dependencyManagement> = constraints, untyped refs ok),
// 2. unpacks every AAR once into target/aar/ and puts its classes.jar (+ libs/*.jar) on the
//    compile/test class path by adding artifacts to the Maven project,
// 3. merges library manifests (application children) into target/aapt/AndroidManifest.xml,
// 4. runs aapt2 compile/link -> target/aapt/resources.apk + R.java for the app and all libraries,
// 5. writes com/android/tools/test_config.properties for Robolectric (binary resources).
import org.apache.maven.artifact.versioning.ComparableVersion
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.DefaultArtifact
import org.eclipse.aether.resolution.ArtifactDescriptorRequest
import org.eclipse.aether.resolution.ArtifactRequest
import org.eclipse.aether.resolution.ArtifactResolutionException
import java.util.zip.ZipFile

def t0 = System.currentTimeMillis()
def repoSystem = session.container.lookup(RepositorySystem)
def rs = session.repositorySession
def repos = project.remoteProjectRepositories
def jarHandler = session.container.lookup(org.apache.maven.artifact.handler.manager.ArtifactHandlerManager).getArtifactHandler('jar')
def P = project.properties
def list = { String s -> (s ?: '').split(/[\s,]+/).findAll { it } }
File base = project.basedir
File target = new File(project.build.directory)
File aarRoot = new File(target, 'aar')
File aaptDir = new File(target, 'aapt')
File genDir = new File(target, 'generated-sources/aapt')
String aapt2 = P['android.aapt2'] ?: 'aapt2'
String framework = P['android.framework'] ?: '/usr/share/android-framework-res/framework-res.apk'
File srcManifest = new File(base, 'src/main/AndroidManifest.xml')
File srcRes = new File(base, 'src/main/res')

// ---------- 0. sources: src/main/java + stubs/ less build.excludes, copied to target/src-main ----------
File srcMain = new File(target, 'src-main')
def excludes = list(P['build.excludes'])
srcMain.deleteDir(); srcMain.mkdirs()
['src/main/java', 'stubs'].each { root ->
    File rootDir = new File(base, root)
    if (!rootDir.isDirectory()) return
    rootDir.eachFileRecurse(groovy.io.FileType.FILES) { f ->
        String rel = base.toPath().relativize(f.toPath()).toString().replace('\\', '/')
        if (!(f.name.endsWith('.java') || f.name.endsWith('.kt'))) return
        if (excludes.any { rel == it || (it.endsWith('/') && rel.startsWith(it)) }) return
        File to = new File(srcMain, rootDir.toPath().relativize(f.toPath()).toString())
        to.parentFile.mkdirs(); java.nio.file.Files.copy(f.toPath(), to.toPath())
    }
}
project.compileSourceRoots.clear()
project.addCompileSourceRoot(srcMain.path)

// ---------- 1. resolution ----------
def dbf = javax.xml.parsers.DocumentBuilderFactory.newInstance(); dbf.namespaceAware = true
def xml = { File f -> dbf.newDocumentBuilder().parse(f).documentElement }
def norm = { String v -> v = v.trim(); (v.startsWith('[') || v.startsWith('(')) ? v.substring(1, v.length() - 1).split(',')[0].trim() : v }
def newer = { String a, String b -> b == null || new ComparableVersion(a) > new ComparableVersion(b) }
def pomFile = { String ga, String v ->   // fails loudly if the POM is missing (Central's AndroidX mirror is sparse)
    def (g, a) = ga.split(':')
    repoSystem.resolveArtifact(rs, new ArtifactRequest(new DefaultArtifact(g, a, 'pom', v), repos, null)).artifact.file
}
def descriptors = [:]
def descriptor = { String ga, String v ->
    descriptors.computeIfAbsent(ga + ':' + v) {
        pomFile(ga, v)
        def (g, a) = ga.split(':')
        repoSystem.readArtifactDescriptor(rs, new ArtifactDescriptorRequest(new DefaultArtifact(g, a, 'pom', v), repos, null))
    }
}
def skippedWants = [:]   // GA -> highest version the AARs asked for, of jars left to Maven
// returns map GA -> version (breadth first from the roots)
def closure = { List<String> roots, Closure skip ->
    Map<String, String> best = [:]
    roots.each { def p = it.split(':'); def ga = p[0] + ':' + p[1]; if (newer(p[2], best[ga])) best[ga] = p[2] }
    while (true) {
        List<String> queue = best.keySet().findAll { ga -> roots.any { it.startsWith(ga + ':') } } as List
        Set<String> seen = new LinkedHashSet(queue)
        Map<String, String> cons = [:]
        boolean changed = false
        for (int i = 0; i < queue.size(); i++) {
            def d = descriptor(queue[i], best[queue[i]])
            d.dependencies.each { dep ->
                if (dep.optional || !(dep.scope in ['compile', 'runtime', ''])) return
                String dga = dep.artifact.groupId + ':' + dep.artifact.artifactId
                String dv = norm(dep.artifact.version)
                if (skip(dga)) { if (newer(dv, skippedWants[dga])) skippedWants[dga] = dv; return }
                if (newer(dv, best[dga])) { best[dga] = dv; changed = true }
                if (seen.add(dga)) queue << dga
            }
            d.managedDependencies.each { m ->   // Gradle constraints are published as <dependencyManagement>
                String mga = m.artifact.groupId + ':' + m.artifact.artifactId
                String mv = norm(m.artifact.version)
                if (mv && newer(mv, cons[mga])) cons[mga] = mv
            }
        }
        cons.each { ga, v -> if (ga in seen && newer(v, best[ga])) { best[ga] = v; changed = true } }
        if (!changed) return queue.collectEntries { [(it): best[it]] }
    }
}
// Plain jars that Maven resolved from the pom (kotlin-stdlib, robolectric's tree, ...) stay Maven's;
// the closures bring everything else. Kotlin's own artifacts always come from the pom.
def mavenArtifacts = project.artifacts.collectEntries { [(it.groupId + ':' + it.artifactId): it] }
def mavenJar = { String ga -> ga.startsWith('org.jetbrains.kotlin:') || (mavenArtifacts[ga] != null && mavenArtifacts[ga].type != 'aar') }
def mainAars = list(P['android.aars'])
def testAars = list(P['android.testAars']) +   // + AARs that Maven met itself, e.g. androidx.test:monitor from robolectric
        project.artifacts.findAll { it.type == 'aar' }.collect { "${it.groupId}:${it.artifactId}:${it.version}".toString() }
def main = closure(mainAars, mavenJar)
def mainNeeds = new HashMap(skippedWants)
def test = closure(testAars, { String ga -> mavenJar(ga) || main.containsKey(ga) })
mainNeeds.each { ga, v ->
    def m = mavenArtifacts[ga]
    if (m == null) return
    if (m.scope == 'test') m.scope = 'compile'   // a jar Maven put in test scope but main AARs need: widen, as Maven would
    if (newer(v, m.version)) log.warn("android.groovy: AARs want ${ga}:${v} but the pom resolves ${m.version}")
}

def packaging = { String g, String a, String v ->
    xml(pomFile(g + ':' + a, v)).getElementsByTagName('packaging').item(0)?.textContent?.trim() ?: 'jar'
}
def resolveAll = { Map<String, String> gavs ->
    def reqs = gavs.collect { ga, v ->
        def (g, a) = ga.split(':'); String p = packaging(g, a, v)
        p == 'pom' ? null : new ArtifactRequest(new DefaultArtifact(g, a, p == 'aar' ? 'aar' : 'jar', v), repos, null)
    }.findAll { it }
    def results
    try { results = repoSystem.resolveArtifacts(rs, reqs) }
    catch (ArtifactResolutionException e) { results = e.results }
    results.collect { r ->
        if (r.resolved) return r.artifact
        def a = r.request.artifact   // packaging said jar but only an aar exists (or the reverse)
        repoSystem.resolveArtifact(rs, new ArtifactRequest(new DefaultArtifact(a.groupId, a.artifactId, a.extension == 'aar' ? 'jar' : 'aar', a.version), repos, null)).artifact
    }
}
def mainFiles = resolveAll(main)
def testFiles = resolveAll(test)
aaptDir.mkdirs()
new File(aaptDir, 'closure.txt').setText((mainFiles.collect { "main $it" } + testFiles.collect { "test $it" }).join('\n') + '\n', 'UTF-8')

// ---------- 2. unpack AARs, add jars to the project ----------
// aapt2 10 (Debian) predates <macro> (material 1.12 uses ~100): inline @macro/x references, drop the macros
def expandMacros = { File res ->
    if (!res.isDirectory()) return
    def xmls = []; res.eachFileRecurse { if (it.name.endsWith('.xml')) xmls << it }
    def macros = [:]
    xmls.each { f -> (f.getText('UTF-8') =~ /(?s)<macro name="([^"]+)">(.*?)<\/macro>/).each { m -> macros[m[1]] = m[2].trim() } }
    if (!macros) return
    xmls.each { f ->
        String txt = f.getText('UTF-8')
        String n = txt.replaceAll(/(?s)\s*<macro name="[^"]+">.*?<\/macro>/, '')
        for (int i = 0; i < 5 && n.contains('@macro/'); i++) n = n.replaceAll(/@macro\/([A-Za-z0-9_.]+)/) { all, name -> macros[name] ?: all }
        if (n != txt) f.setText(n, 'UTF-8')
    }
}
def unpack = { org.eclipse.aether.artifact.Artifact a ->
    File dir = new File(aarRoot, "${a.groupId}_${a.artifactId}-${a.version}")
    File done = new File(dir, '.unpacked')
    if (!done.exists() || done.lastModified() < a.file.lastModified()) {
        dir.deleteDir(); dir.mkdirs()
        new ZipFile(a.file).withCloseable { z ->
            z.entries().each { e ->
                if (e.directory || e.name.contains('..')) return
                File f = new File(dir, e.name); f.parentFile.mkdirs()
                z.getInputStream(e).withCloseable { f << it }
            }
        }
        expandMacros(new File(dir, 'res'))
        done.text = a.file.path
    }
    dir
}
def libs = []   // every unpacked AAR: [dir, pkg, name], roots first (reversed below for the overlay order)
def extra = []
[[mainFiles, 'compile'], [testFiles, 'test']].each { files, scope ->
    files.each { a ->
        def add = { File jar, String classifier ->
            def art = new org.apache.maven.artifact.DefaultArtifact(a.groupId, a.artifactId, a.version, scope, 'jar', classifier, jarHandler)
            art.file = jar; extra << art
        }
        if (a.extension == 'aar') {
            File dir = unpack(a)
            if (new File(dir, 'classes.jar').exists()) add(new File(dir, 'classes.jar'), null)
            new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.sort()?.each { add(it, 'libs-' + it.name - '.jar') }
            String pkg = xml(new File(dir, 'AndroidManifest.xml')).getAttribute('package')
            def meta = new File(dir, 'META-INF/com/android/build/gradle/aar-metadata.properties')
            def minCompileSdk = meta.exists() ? (meta.getText('UTF-8') =~ /minCompileSdk=(\d+)/).with { it.find() ? it.group(1) as int : 0 } : 0
            if (minCompileSdk > (P['android.compileSdk'] ?: '35') as int) log.warn("android.groovy: ${a} wants compileSdk ${minCompileSdk}")
            libs << [dir: dir, pkg: pkg, name: "${a.artifactId}-${a.version}"]
        } else {
            add(a.file, a.classifier ?: null)
        }
    }
}
// setResolvedArtifacts, not setArtifacts: Maven recomputes getArtifacts() from the resolved set for each mojo
project.resolvedArtifacts = new LinkedHashSet(project.artifacts + extra)

// ---------- 3. manifest "merge": library <application> children + permissions into the app manifest ----------
String appPkg = xml(srcManifest).getAttribute('package')
def ANDROID = 'http://schemas.android.com/apk/res/android'
def doc = dbf.newDocumentBuilder().parse(srcManifest)
def appEl = doc.getElementsByTagName('application').item(0)
def key = { el -> el.tagName + '|' + el.getAttributeNS(ANDROID, 'name') }
def index = [:]
for (def n = appEl.firstChild; n != null; n = n.nextSibling) if (n.nodeType == 1) index[key(n)] = n
def rootEl = doc.documentElement
def topIndex = [:]
for (def n = rootEl.firstChild; n != null; n = n.nextSibling) if (n.nodeType == 1) topIndex[key(n)] = n
libs.each { lib ->
    def ldoc = dbf.newDocumentBuilder().parse(new File(lib.dir, 'AndroidManifest.xml'))
    def lroot = ldoc.documentElement
    for (def n = lroot.firstChild; n != null; n = n.nextSibling) {
        if (n.nodeType != 1) continue
        if (n.tagName in ['uses-permission', 'permission'] && !topIndex.containsKey(key(n))) {
            def c = doc.importNode(n, true); rootEl.insertBefore(c, appEl); topIndex[key(c)] = c
        } else if (n.tagName == 'application') {
            for (def c = n.firstChild; c != null; c = c.nextSibling) {
                if (c.nodeType != 1) continue
                if (c.getAttributeNS('http://schemas.android.com/tools', 'node') == 'remove') continue
                def existing = index[key(c)]
                if (existing == null) { def imp = doc.importNode(c, true); appEl.appendChild(imp); index[key(c)] = imp }
                else { for (def m = c.firstChild; m != null; m = m.nextSibling) if (m.nodeType == 1) existing.appendChild(doc.importNode(m, true)) }
            }
        }
    }
}
File mergedManifest = new File(aaptDir, 'AndroidManifest.xml')
def tf = javax.xml.transform.TransformerFactory.newInstance().newTransformer()
def sw = new StringWriter()
tf.transform(new javax.xml.transform.dom.DOMSource(doc), new javax.xml.transform.stream.StreamResult(sw))
String merged = sw.toString().replace('${applicationId}', appPkg)
if (!mergedManifest.exists() || mergedManifest.getText('UTF-8') != merged) mergedManifest.setText(merged, 'UTF-8')

// ---------- 4. aapt2 ----------
def run = { List<String> cmd ->
    def p = new ProcessBuilder(cmd).redirectErrorStream(true).start()
    String out = p.inputStream.getText('UTF-8')
    if (p.waitFor() != 0) throw new RuntimeException("failed (${p.exitValue()}): ${cmd.join(' ').take(2000)}\n${out.take(20000)}")
    out
}
// Debian's framework-res.apk is API 29; libraries reference newer public framework resources
// (android:attr/lStar, android:color/system_*, ...). Build a stub "android" package holding just the
// missing public names with their real IDs, read from android-all's android.R classes.
File stubApk = new File(aaptDir, 'android-stub.apk')
if (!stubApk.exists()) {
    def have = [] as Set
    (run([aapt2, 'dump', 'resources', framework]) =~ /resource 0x[0-9a-f]+ (\w+)\/(\S+)/).each { have << it[1] + '/' + it[2].replace('.', '_') }
    def cl = new URLClassLoader([mavenArtifacts['org.robolectric:android-all'].file.toURI().toURL()] as URL[], (ClassLoader) null)
    def sb = new StringBuilder('<resources>\n')
    def defs = [attr: { n -> "<attr name=\"$n\"/>" }, color: { n -> "<color name=\"$n\">#ff000000</color>" },
                dimen: { n -> "<dimen name=\"$n\">0dp</dimen>" }, string: { n -> "<string name=\"$n\">$n</string>" },
                id: { n -> "<item type=\"id\" name=\"$n\"/>" }, integer: { n -> "<integer name=\"$n\">0</integer>" },
                bool: { n -> "<bool name=\"$n\">false</bool>" }, drawable: { n -> "<drawable name=\"$n\">#00000000</drawable>" },
                style: { n -> "<style name=\"$n\" parent=\"\"/>" }]
    int count = 0
    defs.each { type, define ->
        def fields = Class.forName('android.R$' + type, false, cl).fields.findAll { it.type == int.class }
        // newest SDKs also have staged names in a second type id (e.g. 0x01b7xxxx attrs): keep the main type id
        def mainType = fields.countBy { (it.getInt(null) >> 16) & 0xff }.max { it.value }?.key
        fields.each { f ->
            if (have.contains(type + '/' + f.name) || ((f.getInt(null) >> 16) & 0xff) != mainType) return
            String name = type == 'style' ? f.name.replace('_', '.') : f.name
            sb << define(name) << "<public type=\"$type\" name=\"$name\" id=\"${String.format('0x%08x', f.getInt(null))}\"/>\n"
            count++
        }
    }
    File stubDir = new File(aaptDir, 'android-stub'); stubDir.deleteDir(); new File(stubDir, 'res/values').mkdirs()
    new File(stubDir, 'res/values/public.xml').setText(sb.append('</resources>\n').toString(), 'UTF-8')
    new File(stubDir, 'AndroidManifest.xml').text = '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>'
    run([aapt2, 'compile', '--dir', new File(stubDir, 'res').path, '-o', new File(stubDir, 'res.flata').path])
    run([aapt2, 'link', '--manifest', new File(stubDir, 'AndroidManifest.xml').path, '-o', stubApk.path, new File(stubDir, 'res.flata').path])
    log.info("android.groovy: framework stub with ${count} resources newer than ${framework}")
}
def overlays = []
libs.reverse().each { lib ->
    File res = new File(lib.dir, 'res')
    if (!res.isDirectory() || !res.list()) return
    File flat = new File(aaptDir, "lib/${lib.name}.flata")
    if (!flat.exists()) { flat.parentFile.mkdirs(); run([aapt2, 'compile', '--dir', res.path, '-o', flat.path]) }
    overlays << flat
}
File appFlat = new File(aaptDir, 'app.flata')
run([aapt2, 'compile', '--dir', srcRes.path, '-o', appFlat.path])
overlays << appFlat
File apk = new File(aaptDir, 'resources.apk')
genDir.deleteDir(); genDir.mkdirs()
File rTxt = new File(aaptDir, 'R.txt')
def link = [aapt2, 'link', '-I', framework, '-I', stubApk.path, '--manifest', mergedManifest.path, '-o', apk.path,
            '--java', genDir.path, '--auto-add-overlay', '--output-text-symbols', rTxt.path]
// R for the extra packages the code imports
list(P['android.extraPackages']).each { link += ['--extra-packages', it] }
File assets = new File(base, 'src/main/assets')
if (assets.isDirectory()) link += ['-A', assets.path]
overlays.each { link += ['-R', it.path] }
run(link)
// R classes of the libraries (as AGP does): each holds only the symbols of that AAR's own R.txt, with the final IDs.
// (aapt2 --extra-packages would copy all ~7000 symbols into each of ~35 packages: 75 MB of Java.)
def ids = [:]
rTxt.eachLine('UTF-8') { l -> def m = l =~ /^(int(?:\[\])?) (\w+) (\w+) (.*)$/; if (m) ids[m[0][2] + ' ' + m[0][3]] = [m[0][1], m[0][4]] }
def rFields = [:].withDefault { new TreeMap().withDefault { new TreeSet() } }   // package -> type -> field lines
libs.each { lib ->
    File libR = new File(lib.dir, 'R.txt')
    if (!lib.pkg || lib.pkg == appPkg || !libR.exists()) return
    libR.eachLine('UTF-8') { l ->
        def m = l =~ /^int(?:\[\])? (\w+) (\w+) /
        def s = m ? ids[m[0][1] + ' ' + m[0][2]] : null
        if (s) rFields[lib.pkg][m[0][1]] << "        public static final ${s[0]} ${m[0][2]} = ${s[1]};".toString()
    }
}
rFields.each { pkg, types ->
    File f = new File(genDir, pkg.replace('.', '/') + '/R.java'); f.parentFile.mkdirs()
    f.setText("package ${pkg};\n\npublic final class R {\n" + types.collect { type, lines ->
        "    public static final class ${type} {\n${lines.join('\n')}\n    }\n" }.join('') + "}\n", 'UTF-8')
}
project.addCompileSourceRoot(genDir.path)

// ---------- 5. Robolectric build-system config ----------
File cfg = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = """android_merged_manifest=${mergedManifest.path}
android_resource_apk=${apk.path}
android_custom_package=${appPkg}
"""
log.info("android.groovy: ${main.size()} main + ${test.size()} test artifacts, ${libs.size()} AARs, ${rFields.size()} library R classes, ${System.currentTimeMillis() - t0} ms")
