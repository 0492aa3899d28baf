/*
 * Encodes and decodes a binary frame: a 16-byte big-endian header of total length (4 bytes),
 * header size (2), version (2), operation (4) and sequence (4), followed by the raw data bytes.
 * getByteData writes the public fields in that order, and readByteData fills them back from a
 * received buffer. The static helpers do the byte and int conversions both ways. The message and
 * path fields take no part in either method.
 */
package com.milelia.murdermystery.support.packet;

import java.io.ByteArrayOutputStream;

public class Packet {
    public int op = 1;   //协议号，4个字节
    public int ver = 1;  //协议版本号，2个字节
    private static final int HeaderSize = 2;
    public int headSize;  //协议头长度，2个字节
    private static final int OperationSize = 4;
    private static final int PackSize = 4;
    public int packageSize; //包总长度，4个字节
    private static final int VerSize = 2;
    public int seq = 1;   //序列号，4个字节
    private static final int SeqIdSize = 4;
    public String message;
    public String path;
    public byte[] data;
    /**
     * 4 + 2 + 2 + 4 + 4 = 16 bytes, the fixed offset where data begins.
     */
    private final static int RawHeaderSize = PackSize + HeaderSize + VerSize + OperationSize + SeqIdSize;

    /**
     * For example, 5 data bytes give a 21-byte frame that begins 00 00 00 15, followed by the
     * header size 00 10.
     */
    public byte[] getByteData() {
        byte[] b1 = int2ByteArrays(getLength());
        // Always reset to 16, whatever a previous readByteData stored.
        headSize = RawHeaderSize;

        byte[] b2 = int2TwoByteArray(headSize);

        ByteArrayOutputStream bos = new ByteArrayOutputStream(getLength());
        bos.write(b1, 0, b1.length);
        bos.write(b2, 0, b2.length);
        byte[] b3 = int2TwoByteArray(ver);
        bos.write(b3, 0, b3.length);
        byte[] b4 = int2ByteArrays(op);
        bos.write(b4, 0, b4.length);
        byte[] b5 = int2ByteArrays(seq);
        bos.write(b5, 0, b5.length);

        if (data != null) {
            bos.write(data, 0, data.length);
        }

        byte[] byteArray = bos.toByteArray();
        return byteArray;
    }

    /**
     * Needs at least 4 bytes, or the size copy throws; header fields missing from a shorter buffer
     * stay zero.
     */
    public void readByteData(byte[] bytes) {
        byte[] size = new byte[PackSize];
        byte[] head = new byte[HeaderSize];

        byte[] ver = new byte[VerSize];
        byte[] op = new byte[OperationSize];
        byte[] seq = new byte[SeqIdSize];

        for (int i = 0; i < 4; i++) {
            size[i] = bytes[i];
        }
        packageSize = byteArray2Int(size);

        // The declared size is capped by the buffer: size 21 in a 30-byte buffer gives 5 data
        // bytes. When the result is not positive, data keeps its previous value.
        int dataSize = Math.min(packageSize, bytes.length) - RawHeaderSize;
        if (dataSize > 0) {
            data = new byte[dataSize];
        }

        for (int i = 0; i < bytes.length; i++) {
            if (i < PackSize) {
                continue;
            } else if (i < PackSize + HeaderSize) {
                head[i - PackSize] = bytes[i];
            } else if (i < PackSize + HeaderSize + VerSize) {
                ver[i - PackSize - HeaderSize] = bytes[i];
            } else if (i < PackSize + HeaderSize + VerSize + OperationSize) {
                op[i - PackSize - HeaderSize - VerSize] = bytes[i];
            } else if (i < PackSize + HeaderSize + VerSize + OperationSize
                    + SeqIdSize) {
                seq[i - PackSize - HeaderSize - VerSize - OperationSize] = bytes[i];
            } else if (i < packageSize){
                data[i - PackSize - HeaderSize - VerSize - OperationSize
                        - SeqIdSize] = bytes[i];
            }
        }
        // The received header size is stored but not used; data is always read from offset 16.
        headSize = Packet.twoByteArray2Int(head);
        this.ver = Packet.twoByteArray2Int(ver);
        this.op = Packet.byteArray2Int(op);
        this.seq = Packet.byteArray2Int(seq);
    }

    public int getLength() {
        if(data != null){
        return data.length + RawHeaderSize;
        }
        return RawHeaderSize;
    }

    public static int twoByteArray2Int(byte[] data) {
        int v0 = (data[0] & 0xff) << 8;
        int v1 = (data[1] & 0xff);
        return v0 + v1;
    }

    /**
     * A first byte of 0x80 or more gives a negative int, because it lands in the sign bit.
     */
    public static int byteArray2Int(byte[] data) {
        int v0 = (data[0] & 0xff) << 24;
        int v1 = (data[1] & 0xff) << 16;
        int v2 = (data[2] & 0xff) << 8;
        int v3 = (data[3] & 0xff);
        return v0 + v1 + v2 + v3;
    }

    public static byte[] int2ByteArrays(int a) {
        return new byte[]{(byte) ((a >> 24) & 0xFF), (byte) ((a >> 16) & 0xFF)
                , (byte) ((a >> 8) & 0xFF), (byte) (a & 0xFF)
        };
    }

    /**
     * Keeps only the low 16 bits, so 65536 encodes as 00 00.
     */
    public static byte[] int2TwoByteArray(int a) {
        return new byte[]{(byte) ((a >> 8) & 0xFF), (byte) (a & 0xFF)
        };
    }
}
