/*
 * Rewrites an aapt package zip entry by entry into a sibling .tmp file. resources.arsc goes
 * through shiftTable, shiftPackage and typePoolWithEmptyFirst, and compiled XML goes through
 * shiftXml. Both routes pass each id through shiftId and each Res_value slot through shiftValue,
 * reading every layout little-endian. Only after the zip is closed does it replace the original
 * and then apply the same one-type shift to the hex ids in every R.java by regex. Each run adds
 * one more to the type ids.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Build step: moves every resource type of the app package (0x7f) up by one type id, in the
 * resources.arsc and the compiled XML files of an aapt resource package and in the R.java files
 * that aapt generated.
 *
 * Debian's aapt always gives attr the type id 0x01, while src/main/java/androidx/cardview/R.java
 * was made with attr in 0x02. tools/resources.sh pins cardview's resources to their ids less
 * 0x00010000; after this step they stand at exactly the ids of that R.java. Type id 0x01 is left
 * empty, as aapt itself writes an unused type id: "&lt;empty&gt;" in the type string pool.
 *
 * Usage: java ShiftResourceTypes.java resources.ap_ generated-sources-dir
 */
public class ShiftResourceTypes {

    static final int RES_STRING_POOL_TYPE = 0x0001;
    static final int RES_TABLE_PACKAGE_TYPE = 0x0200;
    static final int RES_TABLE_TYPE_TYPE = 0x0201;
    static final int RES_TABLE_TYPE_SPEC_TYPE = 0x0202;
    static final int RES_XML_START_ELEMENT_TYPE = 0x0102;
    static final int RES_XML_CDATA_TYPE = 0x0104;
    static final int RES_XML_RESOURCE_MAP_TYPE = 0x0180;

    public static void main(String[] args) throws IOException {
        Path apk = Path.of(args[0]);
        // The output cannot overwrite the input while the ZipFile still reads it; the move below
        // happens only after try has closed both.
        Path shifted = Path.of(args[0] + ".tmp");
        try (ZipFile in = new ZipFile(apk.toFile());
             ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(shifted))) {
            for (Enumeration<? extends ZipEntry> e = in.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                byte[] data = in.getInputStream(entry).readAllBytes();
                if (entry.getName().equals("resources.arsc")) {
                    data = shiftTable(data);
                } else if (entry.getName().endsWith(".xml") && data.length > 8 && u16(data, 0) == 0x0003) {
                    shiftXml(ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN));
                }
                ZipEntry copy = new ZipEntry(entry.getName());
                copy.setMethod(entry.getMethod());
                // ZipOutputStream needs size and CRC up front for STORED entries, so they are
                // computed from the possibly changed bytes; deflated entries get theirs computed
                // on write.
                if (entry.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    copy.setSize(data.length);
                    copy.setCrc(crc.getValue());
                }
                out.putNextEntry(copy);
                out.write(data);
                out.closeEntry();
            }
        }
        Files.move(shifted, apk, java.nio.file.StandardCopyOption.REPLACE_EXISTING);

        // Matches lowercase hex only: 0x7f020001 becomes 0x7f030001, and the four entry digits are
        // kept.
        Pattern id = Pattern.compile("0x7f([0-9a-f]{2})([0-9a-f]{4})");
        try (Stream<Path> files = Files.walk(Path.of(args[1]))) {
            for (Path java : files.filter(p -> p.toString().endsWith("R.java")).toList()) {
                Matcher m = id.matcher(Files.readString(java));
                StringBuilder text = new StringBuilder();
                while (m.find()) {
                    // The replacement holds only hex digits, so it has no $ or backslash for
                    // appendReplacement to read as a group reference.
                    m.appendReplacement(text, String.format("0x7f%02x%s", Integer.parseInt(m.group(1), 16) + 1, m.group(2)));
                }
                m.appendTail(text);
                Files.writeString(java, text);
            }
        }
    }

    static int u16(byte[] b, int at) {
        return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8;
    }

    /** An id of the app package moves up one type; framework ids and plain data stay. */
    static int shiftId(int id) {
        // The top byte is the package, so adding 0x00010000 raises the type byte: 0x7f020005
        // becomes 0x7f030005, while 0x01xxxxxx ids stay.
        return (id >>> 24) == 0x7f ? id + 0x00010000 : id;
    }

    /** A Res_value at the given offset: references and attribute references are ids. */
    static void shiftValue(ByteBuffer b, int at) {
        // The Res_value layout is a u16 size, a pad byte, the dataType byte at +3 and the 32-bit
        // data at +4.
        int dataType = b.get(at + 3) & 0xff;
        if (dataType == 0x01 || dataType == 0x02 || dataType == 0x07 || dataType == 0x08) {
            b.putInt(at + 4, shiftId(b.getInt(at + 4)));
        }
    }

    static void shiftXml(ByteBuffer b) {
        // The first chunk starts at the file header's size, read at offset 2; each chunk's total
        // size at +4 steps to the next one.
        for (int chunk = b.getShort(2); chunk < b.limit(); chunk += b.getInt(chunk + 4)) {
            int type = b.getShort(chunk) & 0xffff;
            int headerSize = b.getShort(chunk + 2) & 0xffff;
            int size = b.getInt(chunk + 4);
            if (type == RES_XML_RESOURCE_MAP_TYPE) {
                // The resource map is a flat array of 32-bit ids after its header.
                for (int at = chunk + headerSize; at < chunk + size; at += 4) {
                    b.putInt(at, shiftId(b.getInt(at)));
                }
            } else if (type == RES_XML_START_ELEMENT_TYPE) {
                // The start-element extension holds the attribute start at +8, the attribute size
                // at +10 and the count at +12. Each attribute's Res_value sits 12 bytes in, after
                // its namespace, name and raw value.
                int ext = chunk + headerSize;
                int attributeStart = b.getShort(ext + 8) & 0xffff;
                int attributeSize = b.getShort(ext + 10) & 0xffff;
                int attributeCount = b.getShort(ext + 12) & 0xffff;
                for (int i = 0; i < attributeCount; i++) {
                    shiftValue(b, ext + attributeStart + i * attributeSize + 12);
                }
            } else if (type == RES_XML_CDATA_TYPE) {
                // The CDATA extension has a 4-byte string reference and then its Res_value.
                shiftValue(b, chunk + headerSize + 4);
            }
        }
    }

    static byte[] shiftTable(byte[] table) {
        ByteBuffer b = ByteBuffer.wrap(table).order(ByteOrder.LITTLE_ENDIAN);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int tableHeader = b.getShort(2);
        // The table header is copied as is; only its total size at offset 4 is patched once the
        // new length is known.
        out.write(table, 0, tableHeader);
        for (int chunk = tableHeader; chunk < table.length; chunk += b.getInt(chunk + 4)) {
            int size = b.getInt(chunk + 4);
            // Only the package whose id is 0x7f is rewritten; the global string pool and any other
            // package are copied byte for byte.
            if ((b.getShort(chunk) & 0xffff) == RES_TABLE_PACKAGE_TYPE && b.getInt(chunk + 8) == 0x7f) {
                // The slice makes offsets in shiftPackage relative to the package start, as the
                // offsets in the package header are.
                out.writeBytes(shiftPackage(ByteBuffer.wrap(table, chunk, size).slice().order(ByteOrder.LITTLE_ENDIAN)));
            } else {
                out.write(table, chunk, size);
            }
        }
        ByteBuffer result = ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        result.putInt(4, result.limit());
        return result.array();
    }

    static byte[] shiftPackage(ByteBuffer p) {
        // The package header holds an 8-byte chunk header, a 4-byte id and a 256-byte name,
        // followed by the type-pool offset, the last public type and the key-pool offset.
        int typeStrings = p.getInt(8 + 4 + 256);
        int keyStrings = p.getInt(8 + 4 + 256 + 8);

        // Starting at the key pool skips the type pool, which is rebuilt below; the key pool chunk
        // itself matches neither branch.
        for (int chunk = keyStrings; chunk < p.limit(); chunk += p.getInt(chunk + 4)) {
            int type = p.getShort(chunk) & 0xffff;
            int chunkHeader = p.getShort(chunk + 2) & 0xffff;
            if (type == RES_TABLE_TYPE_SPEC_TYPE) {
                // The type id byte sits at +8 in both spec and type chunks, so type 0x02 becomes
                // 0x03.
                p.put(chunk + 8, (byte) (p.get(chunk + 8) + 1));
            } else if (type == RES_TABLE_TYPE_TYPE) {
                p.put(chunk + 8, (byte) (p.get(chunk + 8) + 1));
                int entryCount = p.getInt(chunk + 12);
                // entryCount is at +12 and the entry data offset at +16, relative to the chunk;
                // the offset array follows the chunk header.
                int entriesStart = chunk + p.getInt(chunk + 16);
                for (int i = 0; i < entryCount; i++) {
                    int offset = p.getInt(chunk + chunkHeader + i * 4);
                    // An offset of -1 means this configuration has no entry at that index.
                    if (offset == -1) {
                        continue;
                    }
                    int entry = entriesStart + offset;
                    int entrySize = p.getShort(entry) & 0xffff;
                    // An entry header holds a u16 size and u16 flags, and bit 0 of the flags marks
                    // a map entry. A plain entry's single Res_value follows right after that
                    // header.
                    boolean complex = (p.getShort(entry + 2) & 0x0001) != 0;
                    if (!complex) {
                        shiftValue(p, entry + entrySize);
                        continue;
                    }
                    // The map entry's parent id is at +8 and its item count at +12. Each 12-byte
                    // item is a name id followed by a Res_value, and a parent of 0 stays 0 because
                    // its top byte is not 0x7f.
                    p.putInt(entry + 8, shiftId(p.getInt(entry + 8)));
                    int count = p.getInt(entry + 12);
                    for (int m = 0, map = entry + entrySize; m < count; m++, map += 12) {
                        p.putInt(map, shiftId(p.getInt(map)));
                        shiftValue(p, map + 4);
                    }
                }
            }
        }

        // Type id n is named by pool index n-1, so putting one string in front keeps each name
        // paired with its raised id.
        byte[] pool = typePoolWithEmptyFirst(p.duplicate().position(typeStrings).limit(keyStrings).slice().order(ByteOrder.LITTLE_ENDIAN));
        // delta is how much the pool grew; the key pool and every chunk after it move by that
        // amount.
        int delta = pool.length - (keyStrings - typeStrings);
        ByteBuffer out = ByteBuffer.allocate(p.limit() + delta).order(ByteOrder.LITTLE_ENDIAN);
        out.put(p.duplicate().position(0).limit(typeStrings));
        out.put(pool);
        out.put(p.duplicate().position(keyStrings).limit(p.limit()));
        out.putInt(4, out.limit());
        // The last public type at +264 is also raised by one, and the key-pool offset moves by
        // delta.
        out.putInt(8 + 4 + 256 + 4, p.getInt(8 + 4 + 256 + 4) + 1);
        out.putInt(8 + 4 + 256 + 8, keyStrings + delta);
        return out.array();
    }

    /** The type string pool again, with "<empty>" in front as the name of the unused type id 0x01. */
    static byte[] typePoolWithEmptyFirst(ByteBuffer pool) {
        int headerSize = pool.getShort(2) & 0xffff;
        int count = pool.getInt(8);
        // The string pool header holds the size at 4, the count at 8, the style count at 12, the
        // flags at 16, with bit 8 meaning UTF-8, and the strings start at 20.
        boolean utf8 = (pool.getInt(16) & (1 << 8)) != 0;
        int stringsStart = pool.getInt(20);
        List<String> strings = new ArrayList<>();
        strings.add("<empty>");
        for (int i = 0; i < count; i++) {
            int at = stringsStart + pool.getInt(headerSize + i * 4);
            if (utf8) {
                // A UTF-8 string starts with its UTF-16 length, then its byte length, each one
                // byte or two when the high bit is set. The first is skipped; for 0x81 0x05 the
                // second reads (1<<8)|5 = 261.
                at += (pool.get(at) & 0x80) != 0 ? 2 : 1;
                int length = pool.get(at) & 0xff;
                if ((length & 0x80) != 0) {
                    length = (length & 0x7f) << 8 | (pool.get(at + 1) & 0xff);
                    // at now points at the last length byte, so the bytes start at at+1.
                    at++;
                }
                byte[] bytes = new byte[length];
                pool.get(at + 1, bytes);
                strings.add(new String(bytes, StandardCharsets.UTF_8));
            } else {
                // A UTF-16 length counts u16 units; with the high bit set it spans two u16s and
                // the characters start 2 bytes later.
                int length = pool.getShort(at) & 0xffff;
                if ((length & 0x8000) != 0) {
                    length = (length & 0x7fff) << 16 | (pool.getShort(at + 2) & 0xffff);
                    at += 2;
                }
                byte[] bytes = new byte[length * 2];
                pool.get(at + 2, bytes);
                strings.add(new String(bytes, StandardCharsets.UTF_16LE));
            }
        }

        ByteArrayOutputStream data = new ByteArrayOutputStream();
        ByteBuffer offsets = ByteBuffer.allocate(strings.size() * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (String s : strings) {
            offsets.putInt(data.size());
            if (utf8) {
                byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
                // Written as a one-byte character count, a one-byte byte length, the bytes and a
                // zero terminator.
                data.write(s.length());
                data.write(bytes.length);
                data.writeBytes(bytes);
                data.write(0);
            } else {
                byte[] bytes = s.getBytes(StandardCharsets.UTF_16LE);
                // Written as a u16 length, the UTF-16LE bytes and a two-byte zero terminator.
                data.write(s.length());
                data.write(0);
                data.writeBytes(bytes);
                data.write(0);
                data.write(0);
            }
        }
        // Padding keeps the chunk size a multiple of 4, so the key pool after it stays aligned.
        while (data.size() % 4 != 0) {
            data.write(0);
        }
        ByteBuffer out = ByteBuffer.allocate(headerSize + offsets.capacity() + data.size()).order(ByteOrder.LITTLE_ENDIAN);
        out.put(pool.duplicate().position(0).limit(headerSize));
        out.put(offsets.array());
        out.put(data.toByteArray());
        out.putInt(4, out.limit());
        out.putInt(8, strings.size());
        // The style count and style offset are set to 0, so no styles of the old pool are carried
        // over; stringsStart now points just past the enlarged offset array.
        out.putInt(12, 0);
        out.putInt(20, headerSize + offsets.capacity());
        out.putInt(24, 0);
        return out.array();
    }
}
