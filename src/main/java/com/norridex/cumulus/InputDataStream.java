package com.norridex.cumulus;

import java.io.InputStream;

/**
 * An InputStream backed by a native data stream
 */
public class InputDataStream extends InputStream {
    // Create a new InputDataStream out of an existing native object (private)
    private InputDataStream(int ptr) {
        // Private, so this stream is only created by native code holding the native pointer.
        m_native = ptr;
    }
    // Finalize InputDataStream
    protected void finalize( ) {
        // Releases the native object when the stream is collected, whether or not close was
        // called.
        finalizeNative();
        try {
            super.finalize();
        } catch (Throwable t) {
            /* ignored */
        }
    }
    // Native method
    private native void finalizeNative();

    /**
     * Get corresponding CumulusSession
     *
     * @return com.norridex.cumulus.CumulusSession
     */
    public native CumulusSession getCumulusSession();
    
    /**
     * Reads the next byte of data from the input stream. The value byte is returned as
     * an int in the range 0 to 255. If no byte is available because the end of
     * the stream has been reached, the value -1 is returned.
     * 
     * @return the next byte of data, or -1 if the end of the stream is reached.
     */
    public native int read();

    /**
     * Reads up to len bytes of data from the input stream into the array b,
     * starting at offset off.
     *
     * @param      b     the buffer into which the data is read.
     * @param      off   the start offset in b.
     * @param      len   the maximum number of bytes to read.
     * @return     the total number of bytes read into the buffer, or
     *             <code>-1</code> if there is no more data because the end of
     *             the stream has been reached.
     */
    public int read(byte[] b, int off, int len) {
        // These are the argument checks of the InputStream.read contract. They run in Java, so
        // read2 only receives a non-null buffer with off and len inside it.
        if (b == null) {
            throw new NullPointerException();
        }
        else if (off < 0 || off > b.length || len < 0 ||
            off + len > b.length) {
            throw new IndexOutOfBoundsException();
        }
        
        // The result is passed through unchanged: the count of bytes read, or -1 at the end of the
        // stream.
        return read2(b, off, len);
    }
    // Native method
    private native int read2(byte[] buffer, int offset, int length);

    /**
     * Skips over and discards n bytes of data from this input stream.
     * The actual number of bytes skipped is returned.
     *
     * @param      n   the number of bytes to be skipped.
     * @return     the actual number of bytes skipped.
     */
    public native long skip(long n);

    /**
     * Returns the number of available(!) bytes starting with the current position
     * until the end
     *
     * @return int
     */
    public native int available();

    /**
     * Close the stream.
     */
    public native void close();

    /**
     * Gets the Size of the Data stream
     *
     * @return long
     */
    public native long getSize();

    /**
     * Gets the position of the reading pointer
     *
     * @return long
     */
    public native long getPos();

    /**
     * Sets the position of the reading pointer.
     *
     * @param  pos   long
     */
    public native void setPos(long pos);

    /**
     * Moves the position of the reading pointer.
     * The offset is added to the current position of the reading pointer.
     *
     * @param  offset   long
     */
    public native void movePos(long offset);


    // Reference to native object
    private int m_native = 0;
}
