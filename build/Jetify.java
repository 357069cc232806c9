/*
 * Rewrites compiled class files in place so that names under the mapped android.support prefixes
 * point to their androidx names. main walks each given subfolder, and rewrite copies the file
 * field by field, editing only the Utf8 constant-pool strings. No pool entry is added or removed,
 * so every index in the rest of the file stays valid, and the remainder is copied byte for byte.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;

/**
 * Build step: renames the android.support.* references of the class files under the given folders to
 * their androidx names, by rewriting the Utf8 entries of each class file's constant pool.
 * Usage: java build/Jetify.java CLASSES_DIR SUBFOLDER...
 */
public class Jetify {
    /**
     * Prefix pairs are applied in order with String.replace, so every occurrence in a string
     * changes; e.g. "Landroid/support/annotation/NonNull;" becomes
     * "Landroidx/annotation/NonNull;".
     */
    static final String[][] MAP = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/v4/widget/", "androidx/core/widget/"},
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
    };

    public static void main(String[] args) throws IOException {
        // args[0] is the classes root and each later argument is a subfolder under it; a subfolder
        // that is not a directory is skipped.
        for (int i = 1; i < args.length; i++) {
            Path dir = Paths.get(args[0], args[i]);
            if (!Files.isDirectory(dir)) continue;
            try (java.util.stream.Stream<Path> files = Files.walk(dir)) {
                for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    byte[] in = Files.readAllBytes(p);
                    byte[] out = rewrite(in);
                    // A file whose bytes did not change is not written back.
                    if (!Arrays.equals(in, out)) Files.write(p, out);
                }
            }
        }
    }

    static byte[] rewrite(byte[] b) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(b.length + 256);
        DataOutputStream out = new DataOutputStream(bytes);
        // The magic number, then the minor and major version, are copied unchanged.
        out.writeInt(in.readInt());
        out.writeShort(in.readUnsignedShort());
        out.writeShort(in.readUnsignedShort());
        int count = in.readUnsignedShort();
        out.writeShort(count);
        // Entries are numbered from 1 to count - 1; Long and Double (tags 5 and 6) take two slots,
        // hence the extra i++ below.
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1: {
                    // readUTF and writeUTF use the same two-byte length and modified UTF-8 as a
                    // class-file Utf8 entry; writeUTF throws if a replaced string passes 65535
                    // bytes.
                    String s = in.readUTF();
                    for (String[] m : MAP) s = s.replace(m[0], m[1]);
                    out.writeUTF(s);
                    break;
                }
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18:
                    out.writeInt(in.readInt());
                    break;
                case 5: case 6:
                    out.writeLong(in.readLong());
                    i++;
                    break;
                case 7: case 8: case 16: case 19: case 20:
                    out.writeShort(in.readUnsignedShort());
                    break;
                case 15:
                    out.writeByte(in.readUnsignedByte());
                    out.writeShort(in.readUnsignedShort());
                    break;
                default:
                    throw new IOException("unknown constant pool tag " + tag);
            }
        }
        byte[] rest = in.readAllBytes();
        out.write(rest);
        return bytes.toByteArray();
    }
}
