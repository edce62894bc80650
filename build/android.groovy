// Android resource/AAR step of a Maven build without the Android SDK or Gradle.
// Runs inside Maven (gmavenplus-plugin execute, phase generate-sources, after dependency resolution):
//  0. makes the kotlin-android-extensions compiler plugin loadable by kotlin-maven-plugin
//  1. unpacks every AAR dependency to target/aars/<g>-<a>-<v>/, swaps the artifact's file for its classes.jar and
//     marks it "added to class path", so kotlinc, kapt, javac and surefire all see AAR classes
//  2. stages the app's res for aapt v1 (navigation graphs, forward @id references)
//  3. pins the ids of checked-in library R classes (e.g. androidx/recyclerview/R.java) with <public>
//  4. runs aapt v1 once: the app's R.java, R.txt and a resources apk for Robolectric
//  5. moves the attr type to the id the checked-in R classes use (aapt v1 insists on attr = type 0x01)
//  6. writes one R.java per library package from that library's R.txt, with the final ids (like AGP)
//  7. stages a copy of src/main/java for kapt without checked-in annotation-processor output
//  8. writes com/android/tools/test_config.properties (Robolectric's "build system API") into test-classes
// Properties (pom): android.package, android.manifest, android.res, android.frameworkRes,
//   optional android.aapt, android.customPackage, android.kaptExcludes (default **/*_Impl.java)
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.objectweb.asm.ClassReader
import org.objectweb.asm.ClassVisitor
import org.objectweb.asm.ClassWriter
import org.objectweb.asm.MethodVisitor
import org.objectweb.asm.Opcodes
import org.objectweb.asm.commons.ClassRemapper
import org.objectweb.asm.commons.Remapper

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.file.FileSystems
import java.nio.file.Files
import java.nio.file.Paths
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

def props = project.properties
def buildDir = new File(project.build.directory)
def androidDir = new File(buildDir, 'android')
androidDir.mkdirs()
def aarRoot = new File(buildDir, 'aars')
def appPackage = props['android.package']
def rPackage = props['android.customPackage'] ?: appPackage
def manifest = new File(props['android.manifest'])
def appRes = new File(props['android.res'])
def frameworkRes = props['android.frameworkRes']
def aapt = props['android.aapt'] ?: 'aapt'

// ---------------------------------------------------------------------------------------------------------------
// 0. kotlin-android-extensions for kotlin-maven-plugin
// Maven Central's kotlin-android-extensions is built for kotlin-compiler-embeddable (IntelliJ classes relocated to
// org.jetbrains.kotlin.com.intellij); kotlin-maven-plugin runs the unshaded kotlin-compiler, so the jar as is fails
// with AbstractMethodError ... registerProjectComponents(com.intellij.mock.MockProject, ...). Undo the relocation.
// Since Kotlin 1.8.0 its registrar also reports the ERROR "The Android extensions ('kotlin-android-extensions')
// compiler plugin is no longer supported" before registering its (still working) extensions: make that a no-op.
// kotlinc loads the result through -Xplugin (see the pom).
def kotlinVersion = props['kotlin.version']
def kaeJar = new File(session.localRepository.basedir,
        'org/jetbrains/kotlin/kotlin-android-extensions/' + kotlinVersion + '/kotlin-android-extensions-' + kotlinVersion + '.jar')
def kaeOut = new File(androidDir, 'kotlin-android-extensions-unshaded.jar')
if (!kaeJar.isFile()) throw new IllegalStateException('missing ' + kaeJar + ' (declare it as a gmavenplus-plugin dependency)')
if (!kaeOut.isFile() || kaeOut.lastModified() < kaeJar.lastModified()) {
    def shaded = 'org/jetbrains/kotlin/com/intellij/'
    def remapper = new Remapper() {
        @Override String map(String name) { name.startsWith(shaded) ? name.substring('org/jetbrains/kotlin/'.length()) : name }
    }
    def zin = new ZipFile(kaeJar)
    def zout = new ZipOutputStream(new FileOutputStream(kaeOut))
    try {
        zin.entries().each { e ->
            byte[] bytes = zin.getInputStream(e).bytes
            if (e.name.endsWith('.class')) {
                def cw = new ClassWriter(0)
                ClassVisitor cv = new ClassRemapper(cw, remapper)
                if (e.name == 'org/jetbrains/kotlin/android/synthetic/AndroidComponentRegistrar$Companion.class') {
                    def next = cv
                    cv = new ClassVisitor(Opcodes.ASM9, next) {
                        @Override MethodVisitor visitMethod(int acc, String name, String desc, String sig, String[] exc) {
                            def mv = super.visitMethod(acc, name, desc, sig, exc)
                            if (name != 'reportRemovedError') return mv
                            mv.visitCode(); mv.visitInsn(Opcodes.RETURN); mv.visitMaxs(0, 2); mv.visitEnd()
                            return null
                        }
                    }
                }
                new ClassReader(bytes).accept(cv, 0)
                bytes = cw.toByteArray()
            }
            zout.putNextEntry(new ZipEntry(e.name))
            if (!e.directory) zout.write(bytes)
            zout.closeEntry()
        }
    } finally { zout.close(); zin.close() }
}

// ---------------------------------------------------------------------------------------------------------------
// 1. AARs
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true
jarHandler.extension = 'jar'
jarHandler.language = 'java'

def unzip = { File zip, File dest ->
    def zf = new ZipFile(zip)
    try {
        def root = dest.canonicalPath + File.separator
        zf.entries().each { e ->
            def out = new File(dest, e.name)
            if (!out.canonicalPath.startsWith(root)) throw new IllegalStateException('bad zip entry ' + e.name)
            if (e.directory) { out.mkdirs() } else {
                out.parentFile.mkdirs()
                out.withOutputStream { os -> os << zf.getInputStream(e) }
            }
        }
    } finally { zf.close() }
}

// values XML that aapt2 accepts and aapt v1 does not:
//  - a format on a framework attr inside <declare-styleable> (aapt2 ignores it):
//    <attr format="float" name="android:alpha"/>  ->  error: Attribute "android:alpha" has already been defined
//  - the <id name="x"/> short form (lifecycle 2.3, savedstate 1.1)  ->  error: Found tag id where item is expected
def sanitizeValues = { String t ->
    t.replaceAll(/<attr(\s+)format="[^"]*"(\s+name="android:[^"]*")/, '<attr$1$2')
     .replaceAll(/<attr(\s+name="android:[^"]*")\s+format="[^"]*"/, '<attr$1')
     .replaceAll(/<id(\s+name="[^"]*")\s*\/>/, '<item type="id"$1/>')
     .replaceAll(/<id(\s+name="[^"]*")\s*>\s*<\/id>/, '<item type="id"$1/>')
}
//  - in layouts and other XML files: a forward '@id/x' (aapt v1 needs '@+id/x' where an id is first used)
def sanitizeXml = { String t -> t.replace('"@id/', '"@+id/') }
def sanitizeLibraryRes = { File res ->
    if (!res.isDirectory()) return
    res.eachDir { d ->
        d.eachFileMatch(~/.*\.xml/) { f ->
            def t = f.getText('UTF-8')
            def t2 = d.name.startsWith('values') ? sanitizeValues(t) : sanitizeXml(t)
            if (t2 != t) f.write(t2, 'UTF-8')
        }
    }
}
def unpackVersion = 'unpack-v3'   // bump when the sanitizers change: AARs are unpacked again

def findCheckedInR = { String pkg ->
    project.compileSourceRoots.collect { new File(it, pkg.replace('.', '/') + '/R.java') }.find { it.isFile() }
}

def resDirs = []
def rPackages = new LinkedHashMap<String, List<File>>()   // library R package -> its R.txt files
def skippedR = []                                          // packages whose R.java is checked in
project.artifacts.each { a ->
    if (a.type != 'aar') return
    if (!a.file.name.endsWith('.aar')) return            // already handled in this build
    def dir = new File(aarRoot, a.groupId + '-' + a.artifactId + '-' + a.version)
    def stamp = new File(dir, '.unpacked')
    if (!stamp.exists() || stamp.lastModified() < a.file.lastModified() || !stamp.text.startsWith(unpackVersion)) {
        dir.deleteDir(); dir.mkdirs()
        unzip(a.file, dir)
        sanitizeLibraryRes(new File(dir, 'res'))
        stamp.text = unpackVersion + ' ' + a.file.path
    }
    a.file = new File(dir, 'classes.jar')
    a.artifactHandler = jarHandler
    def libs = new File(dir, 'libs')
    if (libs.isDirectory() && libs.listFiles().any { it.name.endsWith('.jar') }) {
        log.warn('AAR ' + a + ' has libs/*.jar that are NOT on the class path: ' + libs.listFiles()*.name)
    }
    if (a.scope == 'test') return                       // test-only AARs: classes only, no resources
    def res = new File(dir, 'res')
    def hasRes = res.isDirectory() && res.listFiles().length > 0
    if (hasRes) resDirs << res
    def rTxt = new File(dir, 'R.txt')
    def m = (new File(dir, 'AndroidManifest.xml').text =~ /package\s*=\s*"([^"]+)"/)
    def pkg = m.find() ? m.group(1) : null
    // a library needs an R class if it has symbols: non-empty R.txt (or, without R.txt, a res/ folder)
    if (pkg && (rTxt.exists() ? rTxt.length() > 0 : hasRes) && pkg != rPackage) {
        if (findCheckedInR(pkg)) { if (!skippedR.contains(pkg)) skippedR << pkg }
        else rPackages.computeIfAbsent(pkg) { [] } << rTxt
    }
}

// ---------------------------------------------------------------------------------------------------------------
// 2. stage the app's res
//  - aapt v1 knows no 'navigation' resource type: res/navigation*/X.xml is compiled as res/xml*/X.xml (same binary
//    XML; NavInflater only calls getXml), '@navigation/' references become '@xml/', and the app's R gets an
//    R.navigation class aliasing those ids (step 6)
//  - the sanitizers of step 1 (forward '@id/x' references, <id name=.../>, ...)
def stagedRes = new File(androidDir, 'res-app')
stagedRes.deleteDir(); stagedRes.mkdirs()
def navNames = [] as Set
appRes.eachDir { d ->
    def isNav = d.name == 'navigation' || d.name.startsWith('navigation-')
    def target = new File(stagedRes, isNav ? 'xml' + d.name.substring('navigation'.length()) : d.name)
    target.mkdirs()
    d.eachFile { f ->
        if (!f.isFile()) return
        def t = new File(target, f.name)
        if (t.exists()) throw new IllegalStateException('res name clash while staging ' + f + ' -> ' + t)
        if (isNav) navNames << f.name.replaceFirst(/\.xml$/, '')
        if (f.name.endsWith('.xml')) {
            def text = f.getText('UTF-8').replace('@navigation/', '@xml/')
            text = d.name.startsWith('values') ? sanitizeValues(text) : sanitizeXml(text)
            t.write(text, 'UTF-8')
        } else t.bytes = f.bytes
    }
}

// ---------------------------------------------------------------------------------------------------------------
// 3. checked-in library R classes keep their ids
// aapt generates no R for their packages; a <public> entry pins every id they hold. aapt v1 honours
// <public type= name= id=> for entry and type ids (other types fill the free type ids) with one exception:
// attr must be type 0x01 ('First type is not attr!', abort). So attrs are pinned as 0x7f01EEEE and step 5 swaps
// type 0x01 with the attr type id of the checked-in R (e.g. 0x04) in the apk, R.txt and R.java.
def pinned = [:]   // 'type name' -> final id (as in the checked-in R)
skippedR.each { pkg ->
    def type = null
    findCheckedInR(pkg).eachLine { line ->
        def c = (line =~ /\bclass\s+(\w+)/)
        if (c.find() && c.group(1) != 'R') { type = c.group(1); return }
        def f = (line =~ /\bint\s+(\w+)\s*=\s*(0x[0-9a-fA-F]{8})\s*;/)
        if (type && type != 'styleable' && f.find() && f.group(2).toLowerCase().startsWith('0x7f')) pinned[type + ' ' + f.group(1)] = f.group(2).toLowerCase()
    }
}
def typeOf = { String id -> Integer.parseInt(id.substring(4, 6), 16) }
def finalTypeIds = [:]
pinned.each { k, id ->
    def t = k.split(' ')[0]
    if (finalTypeIds.containsKey(t) && finalTypeIds[t] != typeOf(id)) throw new IllegalStateException('checked-in R classes disagree on the type id of ' + t)
    finalTypeIds[t] = typeOf(id)
}
int attrType = finalTypeIds['attr'] ?: 1
if (finalTypeIds.any { t, tid -> t != 'attr' && tid == attrType }) throw new IllegalStateException('two types pinned to one id')
// type ids aapt sees: attr -> 0x01, a type pinned to 0x01 -> the attr id; the swap in step 5 undoes this
def aaptTypeId = { String t -> t == 'attr' ? 1 : (finalTypeIds[t] == 1 ? attrType : finalTypeIds[t]) }
if (pinned) {
    def xml = new StringBuilder('<?xml version="1.0" encoding="utf-8"?>\n<!-- generated by build/android.groovy from checked-in R classes -->\n<resources>\n')
    pinned.each { k, id ->
        def (t, n) = k.split(' ')
        xml << '    <public type="' << t << '" name="' << n << '" id="' << String.format('0x7f%02x%s', aaptTypeId(t), id.substring(6)) << '"/>\n'
    }
    xml << '</resources>\n'
    new File(stagedRes, 'values').mkdirs()
    new File(stagedRes, 'values/zz_pinned_public.xml').text = xml.toString()
}

// ---------------------------------------------------------------------------------------------------------------
// 4. aapt v1: the app's R.java, R.txt and the resources apk
def genR = new File(buildDir, 'generated-sources/r')
genR.deleteDir(); genR.mkdirs()
def apk = new File(androidDir, 'resources.ap_')
def rTxtFile = new File(androidDir, 'R.txt')
def cmd = [aapt, 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest.path, '-I', frameworkRes,
           '-J', genR.path, '-F', apk.path,
           '--output-text-symbols', androidDir.path,
           '-S', stagedRes.path]
resDirs.each { cmd += ['-S', it.path] }
if (props['android.customPackage']) cmd += ['--custom-package', props['android.customPackage']]
def assets = new File(appRes.parentFile, 'assets')
if (assets.isDirectory()) cmd += ['-A', assets.path]
log.info('aapt: ' + resDirs.size() + ' library res dirs, library R packages: ' + rPackages.keySet().join(' ') +
         (skippedR ? ' (checked-in R kept for: ' + skippedR.join(' ') + ')' : ''))
new File(androidDir, 'aapt-command.txt').text = cmd.join(' \\\n  ') + '\n'
def proc = cmd.execute()
def aaptOut = new StringBuilder(), aaptErr = new StringBuilder()
proc.waitForProcessOutput(aaptOut, aaptErr)
if (proc.exitValue() != 0) throw new RuntimeException('aapt failed (' + proc.exitValue() + '):\n' + aaptErr + aaptOut)
if (aaptErr.toString().trim()) log.debug('aapt: ' + aaptErr)
def appR = new File(genR, rPackage.replace('.', '/') + '/R.java')

// ---------------------------------------------------------------------------------------------------------------
// 5. swap resource type ids a <-> b (package 0x7f) in resources.arsc, every binary XML of the apk, R.txt, R.java.
// Only the type byte changes, so relative order inside a type (attr ids: style bags, binary XML attributes,
// styleable arrays) is kept and nothing needs re-sorting.
def swapTypes = { int ta, int tb ->
    def fix = { int id ->
        if ((id >>> 24) != 0x7f) return id
        int t = (id >>> 16) & 0xff
        int rest = id & ~0x00ff0000          // (0xff00ffff would be a Long in Groovy)
        return (int) (t == ta ? (rest | (tb << 16)) : t == tb ? (rest | (ta << 16)) : id)
    }
    def fixValue = { ByteBuffer b, int pos ->            // Res_value at pos: size u16, res0 u8, dataType u8, data u32
        int dataType = b.get(pos + 3) & 0xff
        if (dataType in [0x01, 0x02, 0x07, 0x08]) b.putInt(pos + 4, fix(b.getInt(pos + 4)))
    }
    def fixArsc = { byte[] bytes ->
        def b = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
        int p = b.getShort(2) & 0xffff                    // after ResTable_header
        while (p < bytes.length) {
            int type = b.getShort(p) & 0xffff, hsize = b.getShort(p + 2) & 0xffff, size = b.getInt(p + 4)
            if (type == 0x0200) {                         // ResTable_package
                int typeStrings = b.getInt(p + 8 + 4 + 256)
                int c = p + hsize
                while (c < p + size) {
                    int ct = b.getShort(c) & 0xffff, ch = b.getShort(c + 2) & 0xffff, cs = b.getInt(c + 4)
                    if (c == p + typeStrings && ct == 0x0001) {          // type names: swap entries ta-1, tb-1
                        int offs = c + ch
                        int x = b.getInt(offs + 4 * (ta - 1)); b.putInt(offs + 4 * (ta - 1), b.getInt(offs + 4 * (tb - 1))); b.putInt(offs + 4 * (tb - 1), x)
                    } else if (ct == 0x0202) {                           // ResTable_typeSpec
                        int id = b.get(c + 8) & 0xff
                        if (id == ta) b.put(c + 8, (byte) tb) else if (id == tb) b.put(c + 8, (byte) ta)
                    } else if (ct == 0x0201) {                           // ResTable_type
                        int id = b.get(c + 8) & 0xff
                        if (id == ta) b.put(c + 8, (byte) tb) else if (id == tb) b.put(c + 8, (byte) ta)
                        if ((b.get(c + 9) & 0x01) != 0) throw new IllegalStateException('sparse type chunk')
                        int entryCount = b.getInt(c + 12), entriesStart = b.getInt(c + 16)
                        for (int i = 0; i < entryCount; i++) {
                            int off = b.getInt(c + ch + 4 * i)
                            if (off == -1) continue
                            int e = c + entriesStart + off
                            int esize = b.getShort(e) & 0xffff, eflags = b.getShort(e + 2) & 0xffff
                            if ((eflags & 0x0001) != 0) {                // complex: parent, count, ResTable_map[]
                                b.putInt(e + 8, fix(b.getInt(e + 8)))
                                int count = b.getInt(e + 12)
                                int m = e + esize
                                for (int k = 0; k < count; k++, m += 12) {
                                    b.putInt(m, fix(b.getInt(m)))
                                    fixValue(b, m + 4)
                                }
                            } else fixValue(b, e + esize)
                        }
                    }
                    c += cs
                }
            }
            p += size
        }
        bytes
    }
    def fixXml = { byte[] bytes ->
        def b = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
        int p = b.getShort(2) & 0xffff
        while (p < bytes.length) {
            int type = b.getShort(p) & 0xffff, hsize = b.getShort(p + 2) & 0xffff, size = b.getInt(p + 4)
            if (type == 0x0180) {                                   // resource map: attr id per attribute name
                for (int q = p + hsize; q < p + size; q += 4) b.putInt(q, fix(b.getInt(q)))
            } else if (type == 0x0102) {                            // start element
                int ext = p + hsize
                int attrStart = b.getShort(ext + 8) & 0xffff, attrSize = b.getShort(ext + 10) & 0xffff, attrCount = b.getShort(ext + 12) & 0xffff
                for (int i = 0; i < attrCount; i++) fixValue(b, ext + attrStart + i * attrSize + 12)
            } else if (type == 0x0104) {                            // CDATA
                fixValue(b, p + hsize + 4)
            }
            p += size
        }
        bytes
    }
    def isBinaryXml = { byte[] x -> x.length > 8 && x[0] == 3 && x[1] == 0 && x[2] == 8 && x[3] == 0 }
    def tmp = new File(apk.path + '.tmp')
    def zin = new ZipFile(apk)
    def zout = new ZipOutputStream(new FileOutputStream(tmp))
    try {
        zin.entries().each { e ->
            byte[] bytes = zin.getInputStream(e).bytes
            if (e.name == 'resources.arsc') bytes = fixArsc(bytes)
            else if (e.name.endsWith('.xml') && isBinaryXml(bytes)) bytes = fixXml(bytes)
            def ne = new ZipEntry(e.name)
            ne.method = e.method
            if (e.method == ZipEntry.STORED) {
                def crc = new CRC32(); crc.update(bytes)
                ne.size = bytes.length; ne.compressedSize = bytes.length; ne.crc = crc.value
            }
            zout.putNextEntry(ne); zout.write(bytes); zout.closeEntry()
        }
    } finally { zout.close(); zin.close() }
    Files.move(tmp.toPath(), apk.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING)
    def fixText = { File f ->
        f.text = f.text.replaceAll(/0x7f([0-9a-fA-F]{2})([0-9a-fA-F]{4})/) { all, t, e ->
            int tt = Integer.parseInt(t, 16)
            tt == ta ? String.format('0x7f%02x%s', tb, e) : tt == tb ? String.format('0x7f%02x%s', ta, e) : all
        }
    }
    fixText(rTxtFile)
    fixText(appR)
}
if (attrType != 1) swapTypes(1, attrType)

def finalSymbols = [:]   // 'type name' -> R.txt line
rTxtFile.eachLine { line ->
    def parts = line.split(' ', 4)
    if (parts.length >= 3) finalSymbols[parts[1] + ' ' + parts[2]] = line
}
def badPins = pinned.findAll { k, id -> !finalSymbols[k]?.endsWith(' ' + id) }
if (badPins) throw new IllegalStateException('the apk does not have the ids of the checked-in R classes: ' +
        badPins.collect { k, id -> k + ' ' + id + ' -> ' + finalSymbols[k] })
if (pinned) log.info('resources apk keeps the ' + pinned.size() + ' ids of checked-in R classes ' + skippedR)

// ---------------------------------------------------------------------------------------------------------------
// 6. library R classes: like AGP, each library's R holds the symbols of its own R.txt, with the final ids
// (aapt --extra-packages would write the full ~2 MB R into every package: 7 s of aapt and a slow javac)
rPackages.each { pkg, rTxts ->
    def byType = new TreeMap<String, Set<String>>()
    rTxts.each { rTxt ->
        if (!rTxt.isFile()) {                                    // no R.txt: give it everything
            finalSymbols.values().each { l -> byType.computeIfAbsent(l.split(' ')[1]) { new TreeSet() } << l }
        } else rTxt.eachLine { line ->
            def parts = line.split(' ', 4)
            if (parts.length < 3) return
            def fin = finalSymbols[parts[1] + ' ' + parts[2]]
            if (fin) byType.computeIfAbsent(parts[1]) { new TreeSet() } << fin
        }
    }
    def java = new StringBuilder('/* generated from R.txt by build/android.groovy */\npackage ').append(pkg).append(';\n\npublic final class R {\n')
    byType.each { type, lines ->
        java << '    public static final class ' << type << ' {\n'
        lines.each { l ->
            def p = l.split(' ', 4)
            java << '        public static final ' << p[0] << ' ' << p[2] << ' = ' << p[3] << ';\n'
        }
        java << '    }\n'
    }
    java << '}\n'
    def rJava = new File(genR, pkg.replace('.', '/') + '/R.java')
    rJava.parentFile.mkdirs()
    rJava.text = java.toString()
}
// the app's R gets R.navigation aliasing the R.xml ids of the navigation graphs (step 2)
if (navNames) {
    def src = appR.text
    def xmlBlock = (src =~ /(?s)public static final class xml \{(.*?)\n    \}/)
    if (!xmlBlock.find()) throw new IllegalStateException('no R.xml in ' + appR)
    def ids = [:]
    (xmlBlock.group(1) =~ /public static final int (\w+)=(0x[0-9a-fA-F]+);/).each { all, n, v -> ids[n] = v }
    def nav = new StringBuilder('    public static final class navigation {\n')
    navNames.sort().each { n -> nav << '        public static final int ' << n << '=' << ids[n] << ';\n' }
    nav << '    }\n'
    appR.text = src.substring(0, src.lastIndexOf('}')) + nav + '}\n'
}
project.addCompileSourceRoot(genR.path)

// ---------------------------------------------------------------------------------------------------------------
// 7. kapt input: src/main/java minus checked-in annotation-processor output
// kapt hands the Java sources to javac; a checked-in AppDatabase_Impl.java next to room-compiler's fresh one
// fails kapt itself with 'duplicate class'. So kapt reads a copy without them (glob list: android.kaptExcludes);
// kotlin-maven-plugin 1.9 always adds project.compileSourceRoots to a mojo's <sourceDirs>, so the root is swapped
// here and swapped back by the pom's prefer-checked-in-generated-sources step (process-sources), which also deletes
// the generated files that are checked in.
def kaptSrc = new File(androidDir, 'kapt-src')
kaptSrc.deleteDir(); kaptSrc.mkdirs()
def srcMain = new File(project.build.sourceDirectory)
def matchers = (props['android.kaptExcludes'] ?: '**/*_Impl.java').split(',')*.trim().findAll { it }
        .collect { FileSystems.default.getPathMatcher('glob:' + it) }
def kaptExcluded = []
if (srcMain.isDirectory()) srcMain.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    def rel = srcMain.toPath().relativize(f.toPath())
    if (matchers.any { it.matches(rel) || it.matches(Paths.get('x').resolve(rel)) }) { kaptExcluded << rel; return }
    def t = kaptSrc.toPath().resolve(rel)
    Files.createDirectories(t.parent)
    Files.copy(f.toPath(), t)
}
if (kaptExcluded) log.info('kapt does not read the checked-in ' + kaptExcluded.join(', '))
project.compileSourceRoots.remove(srcMain.path)
project.addCompileSourceRoot(kaptSrc.path)
// stand-ins for outside code that no registry serves (stubs/java)
def stubsSrc = new File(project.basedir, 'stubs/java')
if (stubsSrc.isDirectory()) project.addCompileSourceRoot(stubsSrc.path)
// the README's start: the Robolectric host that runs the app with commands on standard input (src/host/java)
project.addTestCompileSourceRoot(new File(project.basedir, 'src/host/java').path)

// ---------------------------------------------------------------------------------------------------------------
// 8. Robolectric build-system API: com/android/tools/test_config.properties on the test class path
def cfgDir = new File(project.build.testOutputDirectory, 'com/android/tools')
cfgDir.mkdirs()
def cfg = new Properties()
cfg['android_merged_manifest'] = manifest.path
cfg['android_resource_apk'] = apk.path
cfg['android_custom_package'] = rPackage
new File(cfgDir, 'test_config.properties').withWriter { cfg.store(it, 'generated by build/android.groovy') }
