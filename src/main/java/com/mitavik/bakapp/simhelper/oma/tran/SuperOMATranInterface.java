/*
 * Declares a byte-level transport that is set up from a parameter array, exchanges command bytes
 * for response bytes, and is then closed.
 */
package com.mitavik.bakapp.simhelper.oma.tran;

/**
 * ota数据传输抽象.
 */
public interface SuperOMATranInterface {

    public boolean init(byte[] params);

    public byte[] transmit(byte[] command);

    public void close();
}
