package com.norridex.cumulus.db.trigger;

import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.Category;
import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.Record;
import com.norridex.cumulus.Server;
import com.norridex.cumulus.UserContext;

/**
 * The context for <CODE>Trigger</CODE> classes.
 */
public final class Binding {
  private int sourceType;
  private Server server;
  private Catalog catalog;
  private Record record;
  private Category category;
  private CumulusSession cumulusSession;
  private UserContext userContext;


  /**
   * Only the server is set. Catalog, record and category stay null.
   */
  Binding(Server server) {
    this.server = server;
    sourceType = TriggerManager.SOURCE_TYPE_SERVER;
  }

  /**
   * Record-level context (source type 3). The catalog comes from the record's catalog collection.
   * Cached session and user context are carried over, so they are not fetched again.
   */
  Binding clone(Record record) {
    final Binding clone = new Binding(server);
    clone.record = record;
    clone.catalog = record.getCatalogCollection().getCatalog();
    clone.sourceType = TriggerManager.SOURCE_TYPE_RECORD;
    clone.cumulusSession = cumulusSession;
    clone.userContext = userContext;
    return clone;
  }

  /**
   * Category-level context (source type 5). The catalog comes from the category's catalog
   * collection.
   */
  Binding clone(Category category) {
    final Binding clone = new Binding(server);
    clone.category = category;
    clone.catalog = category.getCatalogCollection().getCatalog();
    clone.sourceType = TriggerManager.SOURCE_TYPE_CATEGORY;
    clone.cumulusSession = cumulusSession;
    clone.userContext = userContext;
    return clone;
  }

  /**
   * Catalog-level context (source type 2).
   */
  Binding clone(Catalog catalog) {
    final Binding clone = new Binding(server);
    clone.catalog = catalog;
    clone.sourceType = TriggerManager.SOURCE_TYPE_CATALOG;
    clone.cumulusSession = cumulusSession;
    clone.userContext = userContext;
    return clone;
  }

  /**
   * Catalog context with a source type chosen by the caller, for levels without a dedicated clone.
   */
  Binding clone(Catalog catalog, int sourceType) {
    final Binding clone = new Binding(server);
    clone.catalog = catalog;
    clone.sourceType = sourceType;
    clone.cumulusSession = cumulusSession;
    clone.userContext = userContext;
    return clone;
  }

  /**
   * Gets the binding catalog, <code>null</code> for server level triggers.
   */
  public final Catalog getCatalog() {
    return this.catalog;
  }

  /**
   * Gets the binding category, <code>null</code> if not available.
   */
  public final Category getCategory() {
    return this.category;
  }

  /**
   * Gets the binding record, <code>null</code> for non record level triggers.
   */
  public final Record getRecord() {
    return this.record;
  }

  public final Server getServer() {
    return server;
  }

  /**
   * Gets the trigger level.
   */
  public final int getSourceType() {
    return this.sourceType;
  }

  /**
   * Gets a cumulus session.
   * It is the same as <code>getServer().getCumulusSession()</code>, but used
   * cached values.
   */
  public final CumulusSession getCumulusSession() {
    // Fetched from the server on first use, then reused for the life of this binding and copied
    // into its clones.
    if (this.cumulusSession == null)
      this.cumulusSession = server.getCumulusSession();
    return this.cumulusSession;
  }

  /**
   * Gets information about the current user.
   * It is the same as <code>getServer().getCumulusSession().getUserContext()</code>,
   * but used cached values.
   */
  public final UserContext getUserContext() {
    if (this.userContext == null)
      this.userContext = getCumulusSession().getUserContext();
    return this.userContext;
  }
}
