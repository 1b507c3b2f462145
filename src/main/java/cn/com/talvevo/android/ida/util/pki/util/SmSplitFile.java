/*
 * Splits a key blob into three files and joins them back. genAllSm2File cuts the bytes into
 * near-equal parts whose names partPath numbers, and parseSm2SplitFile concatenates parts given in
 * the order 1, 2, 3.
 */
package cn.com.talvevo.android.ida.util.pki.util;

import cn.com.talvevo.ida.util.pki.PKIException;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Key files kept in three parts: "a.jit" is written as a_1.jit, a_2.jit and a_3.jit.
 */
public class SmSplitFile {

    private static String partPath(String path, int n) {
        int dot = path.lastIndexOf('.');
        int sep = path.lastIndexOf('/');
        // The number goes before the extension only when the last dot follows the last '/'. For
        // example, "dir/a.jit" gives "dir/a_2.jit", but "d.x/key" gives "d.x/key_2".
        return dot > sep ? path.substring(0, dot) + "_" + n + path.substring(dot) : path + "_" + n;
    }

    private static void write(String path, byte[] data, int off, int len) {
        try {
            FileOutputStream out = new FileOutputStream(path);
            try {
                out.write(data, off, len);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new PKIException("8170", "写文件失败 " + path, e);
        }
    }

    /** Writes data in three parts beside path. */
    public static void genAllSm2File(byte[] data, String path) {
        // Leftover bytes go to the third part. For example, 10 bytes give starts 0, 3, 6, 10, so
        // the parts are 3, 3 and 4 bytes; fewer than 3 bytes leave the first two parts empty.
        int third = data.length / 3;
        int[] starts = {0, third, 2 * third, data.length};
        for (int i = 0; i < 3; i++) {
            write(partPath(path, i + 1), data, starts[i], starts[i + 1] - starts[i]);
        }
    }

    /** Joins the three parts, in order. */
    public static byte[] parseSm2SplitFile(byte[] part1, byte[] part2, byte[] part3) {
        byte[] all = new byte[part1.length + part2.length + part3.length];
        System.arraycopy(part1, 0, all, 0, part1.length);
        System.arraycopy(part2, 0, all, part1.length, part2.length);
        System.arraycopy(part3, 0, all, part1.length + part2.length, part3.length);
        return all;
    }

    /** Writes data to one file. */
    public static void createsm2File(byte[] data, String path) {
        write(path, data, 0, data.length);
    }
}
