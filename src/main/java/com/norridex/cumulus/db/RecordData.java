/*
 * Exposes a record pack's record ID, catalog ID and field values, where the field values sit in
 * one nested list pack. On first use, the nested list is wrapped in a FieldValues object that is
 * registered and reused by later calls. FieldValues indexes its sub-packs by the string form of
 * each GUID when it is built. Each FieldValue turns its raw value into a Java object on first
 * read, based on its type code, and caches the result.
 */
package com.norridex.cumulus.db;

import com.norridex.cumulus.GUID;
import com.norridex.cumulus.prefs.FallbackProvider;
import com.norridex.cumulus.utils.JPack;
import com.norridex.cumulus.utils.ListPackWrapper;
import com.norridex.cumulus.utils.RecordPackWrapper;

import java.util.Date;
import java.util.Iterator;

/**
 * Represents all field values for a Cumulus record.
 */
public class RecordData extends RecordPackWrapper implements RecordIdentifier {
  private static final int RECORD_ID = JPack.buildKey("RcID");
  private static final int CATALOG_ID = JPack.buildKey("CaID");
  private static final int FIELD_VALUES = JPack.buildKey("List");

  public RecordData(JPack coreData) {
    super(coreData);
  }

  /**
   * Returns -1 when the pack has no record ID item; getCatalogID does the same for the catalog ID.
   */
  public int getRecordID() {
    return getOption(RECORD_ID, -1);
  }
  public int getCatalogID() {
    return getOption(CATALOG_ID, -1);
  }

  /**
   * Get the value of a field, all values are in one pack.
   */
  public Object getFieldValue(GUID field) {
    final FieldValues fieldValues = getFieldValues();
    return fieldValues.getValue(field);
  }

  protected FieldValues getFieldValues() {
    // The wrapper is registered under FIELD_VALUES, so only the first call builds the index and
    // later calls share the same value caches.
    FieldValues fieldValues = (FieldValues) getPackWrapper(FIELD_VALUES);
    if (fieldValues == null) {
      JPack core = getOption(FIELD_VALUES, FallbackProvider.getListPackFallback());
      fieldValues = new FieldValues(core);
      register(FIELD_VALUES, fieldValues);
    }
    return fieldValues;
  }

  /**
   * A wrapper on the list pack of a record class (type <=> ListPack).
   */
  protected static class FieldValues extends ListPackWrapper {

    public FieldValues(JPack coreData) {
      super(coreData);
      initValueCache();
    }

    public Object getValue(GUID field) {
      String key = field.toString();
      // The key is the GUID string, matching initValueCache. An unindexed field and a field
      // without a usable value both give null.
      FieldValue val = (FieldValue) getPackWrapper(key);
      if (val != null) {
        return val.getValue();
      }
      return null;
    }

    private void initValueCache() {
      // The counter advances for every sub-pack, skipped ones included, so the registered index is
      // the pack's position in the list. For example, if pack 0 has no GUID, pack 1 is registered
      // with index 1.
      int i = 0;
      for (Iterator iterator = getSubPackagesIterator(); iterator.hasNext(); i++) {
        JPack pack = (JPack) iterator.next();
        GUID guid = FieldValue.readGUID(pack);
        if (guid != null) {
          String key = guid.toString();
          // When a GUID appears more than once, the first pack with it is kept and later ones are
          // ignored.
          if (isRegistered(key))
            continue;
          FieldValue fieldValue = new FieldValue(pack);
          register(key, i, fieldValue);
        }
      }
    }

    //-----------------------------------------------------------------------
    /**
     * A wrapper on a list pack item (value of one field).
     */
    protected static class FieldValue extends RecordPackWrapper {

      /**
       * Sentinel that caches "no value" so the pack is not read again; null means the value has
       * not been read yet.
       */
      private static final Object NO_VALUE = new Object();
      private static final int FIELD_UID    = JPack.buildKey("GUID");
      private static final int VALUE        = JPack.buildKey("Val ");
      private static final int TYPE         = JPack.buildKey("Type");

      private Object value = null;

      public FieldValue(JPack coreData) {
        super(coreData);
      }

      /**
       * Returns null when the GUID item is missing or unreadable, so initValueCache skips that
       * pack.
       */
      public static GUID readGUID(JPack jpack) {
        if (jpack.hasItem(FIELD_UID)) {
          try {
            return jpack.getGUID(FIELD_UID);
          } catch(JPack.NoSuchElementException e) {
            // Ignore
          }
        }
        return null;
      }

      public GUID getGUID() {
        return getOption(FIELD_UID, (GUID) null);
      }

      public int getType() {
        return getOption(TYPE, -1);
      }

      public Object getValue() {
        if (value == NO_VALUE)
          return null;
        if (value != null)
          return value;

        if (!hasOption(VALUE)) {
          value = NO_VALUE;
          return null;
        }
        switch(getType()) {
          case 0: {
            String o = getOption(VALUE, (String) null);
            // A missing string is cached as NO_VALUE, so later calls return null without another
            // lookup.
            if (o == null)
              value = NO_VALUE;
            else
              value = o;
            return o;
          }
          case 1:
            value = new Boolean(getOption(VALUE, true));
            return value;
          case 2:
          case 7:
            // The categories field keeps its int array, while other fields of these types become
            // an Integer.
            if (GUID.UID_REC_CATEGORIES.equals(getGUID())) {
              value = getOption(VALUE, new int[0]);
              return value;
            }
            value = new Integer(getOption(VALUE, 0));
            return value;
          case 3:
            value = new Double(getOption(VALUE, 0.0));
            return value;
          case 4: {
            int secSince1970 = getOption(VALUE, 0);
            // The value is in seconds, and multiplying by 1000L keeps the arithmetic in long. For
            // example, 3,000,000 seconds gives 3,000,000,000 ms, which would overflow as an int.
            value = new Date(secSince1970 * 1000L);
            return value;
          }
          case 5:
          case 6:
          case 8:
            value = getOption(VALUE, new byte[0]);
            return value;
          default:
            // An unrecognised type code caches NO_VALUE and returns null.
            value = NO_VALUE;
            return null;
        }
      }
    }
  }
}
