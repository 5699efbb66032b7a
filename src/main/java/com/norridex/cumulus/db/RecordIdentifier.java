package com.norridex.cumulus.db;

/**
 * Identifies a record by its catalog ID and record ID.
 */
public interface RecordIdentifier {
  public int getRecordID();
  public int getCatalogID();
}
