/*
 * OutputStream whose writes, flushing, positioning and size go to a native stream handle kept in
 * m_native; the array write checks its bounds in Java before the native call.
 */
package com.norridex.cumulus;

import java.io.OutputStream;

public class OutputDataStream extends OutputStream
{
	private int m_native = 0;

	private OutputDataStream(int pNativeOutputStream)
	{
		m_native = pNativeOutputStream;
	}

    protected void finalize()
    {
    	finalizeNative();
		try {
	        super.finalize();
		} catch (Throwable ex) {
			
		}
    }
	
	private native void finalizeNative();

	public native CumulusSession getCumulusSession();
	
	public native void write(int pByte);

	public void write(byte[] pBuffer, int pOffset, int pLength)
	{
		if(pBuffer == null)
			throw new NullPointerException();
		// Rejects a negative offset or length, or a range past the end: for a 10-byte buffer,
		// offset 8 with length 3 fails because 8 + 3 > 10.
		if((pOffset < 0 || pOffset > pBuffer.length) || (pLength < 0 || pOffset + pLength > pBuffer.length))
			throw new IndexOutOfBoundsException();
		else {
			this.write2(pBuffer, pOffset, pLength);
		}
	}
	
	private native void write2(byte[] pData, int pOffset, int pLength);

	public native void flush();
	

	public native void close();

	public native long getSize();

	public native long getPos();
	
	public native void setPos(long pPos);

	public native void movePos(long pMove);
}
