/*
 * Views the binary data of a URL-storage asset reference part as a Pack holding one string item;
 * each setter or clear writes the whole pack back into the part so both stay in step.
 */
package com.norridex.cumulus;

import java.security.InvalidParameterException;

public class URLAssetRefPart {
  private AssetReferencePart m_part = null;
  private Pack m_pack = null;
  
  private static final int KEY_URL = 0x12345678;
  
  public URLAssetRefPart(AssetReferencePart p) {
    if (!p.getAssetStorageUID().equals(GUID.UID_AS_URL)) throw new InvalidParameterException();
    m_part = p;
    m_pack = new Pack(p.getBinaryData());
  } // URLAssetRefPart
  
  public boolean hasURL() { return m_pack.hasItem(KEY_URL); }
  /**
   * A failed read returns null rather than throwing.
   */
  public String getURL() { try { return m_pack.getString(KEY_URL); } catch (CumulusException e) { return null; } }
  public void setURL(String s) { m_pack.putString(KEY_URL, s); m_part.setBinaryData(m_pack.getData()); }
  public void clearURL() { try { m_pack.deleteItem(KEY_URL); m_part.setBinaryData(m_pack.getData()); } catch (CumulusException e) { } }
}
