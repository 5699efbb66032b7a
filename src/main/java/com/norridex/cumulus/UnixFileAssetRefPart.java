/*
 * Views the binary data of a Unix-file asset reference part as a Pack with three optional items:
 * two strings and a path kept as bytes of pack type local chars. The constructor parses the part's
 * data once. After that, each setter or clear updates the pack and then writes the full serialized
 * pack back into the part, so reads come from the pack.
 */
package com.norridex.cumulus;

import java.security.InvalidParameterException;

public class UnixFileAssetRefPart {
  private AssetReferencePart m_part = null;
  private Pack m_pack = null;
  
  private static final int KEY_SERVER = Pack.buildKey("Srvr");
  private static final int KEY_LOCAL_PATH = Pack.buildKey("Locl");
  private static final int KEY_UNIX_PATH = Pack.buildKey("Unix");

  
  
  /**
   * Throws InvalidParameterException for a part of any other storage kind, before any field is
   * set.
   */
  public UnixFileAssetRefPart(AssetReferencePart p) {
    if (!p.getAssetStorageUID().equals(GUID.UID_AS_UNIX_FILE)) throw new InvalidParameterException();
    m_part = p;
    m_pack = new Pack(p.getBinaryData());
  } // UnixFileAssetRefPart
  
  public boolean hasServer() { return m_pack.hasItem(KEY_SERVER); }
  public String getServer() { try { return m_pack.getString(KEY_SERVER); } catch (CumulusException e) { return null; } }
  public void setServer(String s) { m_pack.putString(KEY_SERVER, s); m_part.setBinaryData(m_pack.getData()); }
  public void clearServer() { try { m_pack.deleteItem(KEY_SERVER); m_part.setBinaryData(m_pack.getData()); } catch (CumulusException e) { } }
  
  public boolean hasLocalPath() { return m_pack.hasItem(KEY_LOCAL_PATH); }
  public String getLocalPath() { try { return m_pack.getString(KEY_LOCAL_PATH); } catch (CumulusException e) { return null; } }
  public void setLocalPath(String s) { m_pack.putString(KEY_LOCAL_PATH, s); m_part.setBinaryData(m_pack.getData()); }
  public void clearLocalPath() { try { m_pack.deleteItem(KEY_LOCAL_PATH); m_part.setBinaryData(m_pack.getData()); } catch (CumulusException e) { } }

  public boolean hasUnixPath() { return m_pack.hasItem(KEY_UNIX_PATH); }
  /**
   * The path comes back as bytes rather than a String, and a failed read yields null.
   */
  public byte[] getUnixPath() { try { return m_pack.getItemData(KEY_UNIX_PATH, Pack.PACK_TYPE_LOCAL_CHARS); } catch (CumulusException e) { return null; } }
  public void setUnixPath(byte[] b) { m_pack.putItemData(KEY_UNIX_PATH, Pack.PACK_TYPE_LOCAL_CHARS, b); m_part.setBinaryData(m_pack.getData()); }
  /**
   * A CumulusException from deleting is swallowed, and the part is then not rewritten.
   */
  public void clearUnixPath() { try { m_pack.deleteItem(KEY_UNIX_PATH); m_part.setBinaryData(m_pack.getData()); } catch (CumulusException e) { } }
}
