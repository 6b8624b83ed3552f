import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Keeps the ids of the checked-in R files with Debian's aapt v1, which wants attr as resource type
 * 1 where those files have array as 1 and attr as 2.
 * pub OUT RES R.java...: writes public.xml pinning every checked-in id whose resource exists (the
 * app's R first, the others name AAR resources), the two types swapped.
 * swap APK GEN R.java...: swaps types 1 and 2 back in the packaged table, its XML files and the
 * generated R files, then fails unless every checked-in id holds.
 */
public class Res {
    private static final Pattern FIELD =
        Pattern.compile("class (\\w+) \\{|public static (?:final )?int (\\w+) = (0x[0-9a-fA-F]+|-?\\d+);");

    public static void main(String[] args) throws Exception {
        List<Path> rFiles = Stream.of(args).skip(3).map(Path::of).toList();
        if (args[0].equals("pub")) pub(Path.of(args[1]), Path.of(args[2]), rFiles); else swap(Path.of(args[1]), Path.of(args[2]), rFiles);
    }

    /** "type/name" to value, for every int field of an R file. */
    private static Map<String, String> fields(Path r) throws Exception {
        Map<String, String> fields = new LinkedHashMap<>();
        Matcher m = FIELD.matcher(Files.readString(r));
        String type = "";
        while (m.find()) {
            if (m.group(1) != null) type = m.group(1); else fields.put(type + "/" + m.group(2), m.group(3));
        }
        return fields;
    }

    private static String swapType(String id) {
        return id.replaceAll("^0x7f0([12])", "0x7f0_$1").replace("0x7f0_1", "0x7f02").replace("0x7f0_2", "0x7f01");
    }

    private static void pub(Path out, Path res, List<Path> rFiles) throws Exception {
        StringBuilder xml = new StringBuilder("<resources>\n");
        List<String> values = new ArrayList<>();
        try (Stream<Path> files = Files.walk(res)) {
            for (Path p : files.filter(Files::isRegularFile).toList()) {
                if (p.getParent().getFileName().toString().startsWith("values")) values.add(Files.readString(p));
            }
        }
        for (Path r : rFiles) {
            boolean own = r == rFiles.get(0);
            for (Map.Entry<String, String> f : fields(r).entrySet()) {
                String[] key = f.getKey().split("/");
                if (key[0].equals("styleable")) continue;
                // The app's own resources are pinned once they exist; the others come from the AARs.
                boolean exists = !own || values.stream().anyMatch(v -> v.contains("name=\"" + key[1] + "\""));
                if (own && !exists && Files.isDirectory(res)) {
                    try (Stream<Path> dirs = Files.list(res)) {
                        exists = dirs.anyMatch(d -> d.getFileName().toString().split("-")[0].equals(key[0]) &&
                            d.toFile().list((dir, name) -> name.startsWith(key[1] + ".")).length > 0);
                    }
                }
                if (!exists) continue;
                // R names a style's dots as underscores; ids that only layouts declare need an item.
                String name = key[0].equals("style") ? key[1].replace('_', '.') : key[1];
                if (key[0].equals("id")) xml.append("<item type=\"id\" name=\"").append(name).append("\"/>\n");
                xml.append("<public type=\"").append(key[0]).append("\" name=\"").append(name)
                    .append("\" id=\"").append(swapType(f.getValue())).append("\"/>\n");
            }
        }
        Files.writeString(out, xml.append("</resources>\n"));
    }

    private static void swap(Path apk, Path gen, List<Path> rFiles) throws Exception {
        ByteArrayOutputStream patched = new ByteArrayOutputStream();
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(apk)); ZipOutputStream out = new ZipOutputStream(patched)) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                ByteBuffer b = ByteBuffer.wrap(in.readAllBytes()).order(ByteOrder.LITTLE_ENDIAN);
                if (e.getName().equals("resources.arsc")) table(b);
                else if (e.getName().endsWith(".xml") && b.limit() > 8 && b.getShort(0) == 0x0003) xml(b);
                ZipEntry copy = new ZipEntry(e.getName());
                if (e.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(b.array());
                    copy.setMethod(ZipEntry.STORED);
                    copy.setSize(b.limit());
                    copy.setCrc(crc.getValue());
                }
                out.putNextEntry(copy);
                out.write(b.array());
            }
        }
        Files.write(apk, patched.toByteArray());

        Map<String, String> generated = new LinkedHashMap<>();
        List<Path> own = new ArrayList<>();
        try (Stream<Path> files = Files.walk(gen)) {
            for (Path r : files.filter(p -> p.endsWith("R.java")).toList()) {
                String text = Files.readString(r).replaceAll("0x7f0([12])", "0x7f0_$1").replace("0x7f0_1", "0x7f02").replace("0x7f0_2", "0x7f01");
                // androidx.core reads android:lStar, which aapt v1 dropped, at the index of lStar.
                Matcher lStar = Pattern.compile("public static (final )?int ColorStateListItem_lStar = (\\d+);").matcher(text);
                if (lStar.find() && !text.contains("ColorStateListItem_android_lStar")) {
                    text = text.replace(lStar.group(), lStar.group() + " public static int ColorStateListItem_android_lStar = " + lStar.group(2) + ";");
                }
                Files.writeString(r, text);
                generated.putAll(fields(r));
                for (Path checkedIn : rFiles) {
                    if (checkedIn.endsWith(gen.relativize(r))) own.add(r);
                }
            }
        }
        List<String> wrong = new ArrayList<>();
        for (Path r : rFiles) {
            for (Map.Entry<String, String> f : fields(r).entrySet()) {
                // Styleable indices follow the ids of attrs that the checked-in files do not name.
                String value = f.getKey().startsWith("styleable/") ? null : generated.get(f.getKey());
                if (value != null && !Integer.decode(value).equals(Integer.decode(f.getValue()))) {
                    wrong.add(r + " " + f.getKey() + " = " + f.getValue() + ", packaged " + value);
                }
            }
        }
        for (Path r : own) Files.delete(r);
        if (!wrong.isEmpty()) throw new IllegalStateException("R ids differ:\n" + String.join("\n", wrong));
    }

    private static void ref(ByteBuffer b, int at) {
        int v = b.getInt(at);
        if (v >>> 16 == 0x7f01 || v >>> 16 == 0x7f02) b.putInt(at, v ^ 0x30000);
    }

    /** A Res_value: references and attributes carry resource ids. */
    private static void value(ByteBuffer b, int at) {
        int type = b.get(at + 3) & 0xff;
        if (type == 1 || type == 2 || type == 7 || type == 8) ref(b, at + 4);
    }

    private static void table(ByteBuffer b) {
        for (int p = b.getShort(2); p < b.limit(); p += b.getInt(p + 4)) {
            if (b.getShort(p) != 0x0200 || b.getInt(p + 8) != 0x7f) continue;
            // The type names are indexed by type id - 1: exchange the first two.
            int names = p + b.getInt(p + 268);
            int offsets = names + b.getShort(names + 2);
            int first = b.getInt(offsets);
            b.putInt(offsets, b.getInt(offsets + 4));
            b.putInt(offsets + 4, first);
            for (int c = p + b.getShort(p + 2); c < p + b.getInt(p + 4); c += b.getInt(c + 4)) {
                int kind = b.getShort(c);
                if (kind != 0x0201 && kind != 0x0202) continue;
                int id = b.get(c + 8);
                if (id == 1 || id == 2) b.put(c + 8, (byte) (3 - id));
                if (kind == 0x0202) continue;
                int start = c + b.getInt(c + 16);
                for (int i = 0; i < b.getInt(c + 12); i++) {
                    int offset = b.getInt(c + b.getShort(c + 2) + 4 * i);
                    if (offset == -1) continue;
                    int e = start + offset;
                    if ((b.getShort(e + 2) & 1) == 0) {
                        value(b, e + b.getShort(e));
                        continue;
                    }
                    ref(b, e + 8);
                    for (int j = 0, m = e + b.getShort(e); j < b.getInt(e + 12); j++, m += 12) {
                        ref(b, m);
                        value(b, m + 4);
                    }
                }
            }
        }
    }

    private static void xml(ByteBuffer b) {
        for (int c = b.getShort(2); c < b.limit(); c += b.getInt(c + 4)) {
            if (b.getShort(c) == 0x0180) {
                for (int i = c + 8; i < c + b.getInt(c + 4); i += 4) ref(b, i);
            } else if (b.getShort(c) == 0x0102) {
                int ext = c + b.getShort(c + 2);
                for (int i = 0; i < b.getShort(ext + 12); i++) value(b, ext + b.getShort(ext + 8) + i * b.getShort(ext + 10) + 12);
            }
        }
    }
}
