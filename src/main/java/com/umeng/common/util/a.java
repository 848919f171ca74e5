/*
 * Deflate-compresses text with java.util.zip.Deflater. a(String, String) encodes the text in the
 * given charset, drains the deflater in 8192-byte chunks into a byte stream, and returns the
 * compressed bytes. The static field a ends up holding their total size.
 */
package com.umeng.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;

/**
 * @title 数据压缩工具类
 */
public final class a {
    /** 最近一次压缩输出的字节数 */
    public static int a;
    /**
     * 文本压缩
     * 
     * @param sInputText
     *            待压缩文本
     * @param sCharset
     *            编码
     * @return 压缩数据
     * @throws IOException
     */
    public static byte[] a(final String sInputText, final String sCharset) throws IOException {
        if (b.c(sInputText)) {
            return null;
        }

        final Deflater oDeflater = new Deflater();
        final byte[] aBuffer = new byte[8192];
        ByteArrayOutputStream oOutput = null;
        try {
            oDeflater.setInput(sInputText.getBytes(sCharset));
            // finish() marks the input as complete so that finished() eventually turns true;
            // without it deflate() would keep returning 0 and the loop would never end.
            oDeflater.finish();
            int nReadSize = 0;
            // Reset on every call, so the static a only reflects the most recent compression.
            a = 0;
            oOutput = new ByteArrayOutputStream();
            while (!oDeflater.finished()) {
                nReadSize = oDeflater.deflate(aBuffer);
                a += nReadSize;
                oOutput.write(aBuffer, 0, nReadSize);
            }
            // Releases the deflater's native resources once all output has been collected.
            oDeflater.end();
            return oOutput.toByteArray();
        } finally {
            if (null != oOutput) {
                oOutput.close();
            }
        }
    }

}
