package com.norridex.cumulus.prefs.server;

import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.utils.JPack;
import com.norridex.cumulus.utils.ListPackWrapper;
import com.norridex.cumulus.utils.RecordPackWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Gives access to a Cumulus Server's properties. Examples for properties are the server's port,
 * protocol timeouts and cache sizes.
 */
public class Properties extends RecordPackWrapper {
	/** Key of the default language for the server */
	private static final int KEY_LANGUAGE = JPack.buildKey("LANG");

  /** Key of the default language ID for the server */
  private static final int KEY_LANGUAGE_ID = JPack.buildKey("SLID");

  /** Key of the languages installed by the server */
  private static final int KEY_LANGUAGES_INSTALLED = JPack.buildKey("SLGS");

	/** Key of the admin user */
	private static final int KEY_ADMIN = JPack.buildKey("ADMN");

	/** Key of the guest user */
	private static final int KEY_GUEST = JPack.buildKey("GUST");

	/** Key of the flag whether the user cache size is limited */
	private static final int KEY_USE_USER_CACHE_SIZE = JPack.buildKey("USUC");

  /** Key of the cache size of each user */
  private static final int KEY_USER_CACHE_SIZE = JPack.buildKey("CASZ");

  /** key of the server port */
  private static final int KEY_SERVER_PORT = JPack.buildKey("PORT");

	/** key of the Cumulus server timeout for data being sent to clients */
	private static final int KEY_SERVER_TO_CLIENT_TIMEOUT = JPack.buildKey("DLTC");

  /** key of the Cumulus server timeout for data being received from clients */
  private static final int KEY_SERVER_FROM_CLIENT_TIMEOUT = JPack.buildKey("DLFC");

  /** Key of the Cumulus server timeout when disconnecting an idle client */
  private static final int KEY_SERVER_DISCONNECT_DELAY = JPack.buildKey("DLDC");

  /** Key of the Cumulus server client timeout */
  private static final int KEY_SERVER_CLIENT_TIMEOUT = JPack.buildKey("DLCT");

  /** Key of the Cumulus server shutdown delay setting */
  private static final int KEY_SERVER_SHUTDOWN_DELAY = JPack.buildKey("DLSD");

  /** key of the password expiration in days */
  private static final int KEY_PASSWORD_EXPIRATION = JPack.buildKey("PEXP");

	/** Key of the Cumulus server concurrent thread count */
	private static final int KEY_SERVER_THREADS = JPack.buildKey("SVTH");

  /** key of the Cumulus server send buffer size */
  private static final int KEY_SERVER_SEND_BUFFER_SIZE = JPack.buildKey("SSNB");

  /** key of the Cumulus server receive buffer size */
  private static final int KEY_SERVER_RECEIVE_BUFFER_SIZE = JPack.buildKey("SRCB");

  /** key of the Cumulus server message fragment size */
  private static final int KEY_SERVER_FRAGMENT_SIZE = JPack.buildKey("SFRS");

  /** key of the remote browser favorites list */
  private static final int KEY_REMOTE_BROWSER_FAVORITES = JPack.buildKey("SFAV");

  /**
   * Used only by saveProperties to hand the pack back.
   */
  private ServerPreferences serverPreferences;

	/**
	 * Creates a Properties object from the pack supplied.
	 * 
	 * @param coreData
	 *          the pack containing all properties
	 * @param serverPreferences
	 *          the Preferences instance
	 */
	Properties(JPack coreData, ServerPreferences serverPreferences) {
		super(coreData);
    this.serverPreferences = serverPreferences;
	}

  /**
	 * Saves the properties through the server preferences.
	 * 
	 * @throws IOException
	 *           if saving fails
	 * @throws CumulusException
	 *           if the server preferences refuse the properties
	 */
	public void saveProperties() throws IOException, CumulusException {
	  // The whole pack is handed over at once, together with every change made through the
	  // setters.
	  serverPreferences.setProperties(getPack());
	}

  /**
   * Retrieves the ID of the language of this server.
   *
   * @return the ID of the default language
   */
  public int getLanguage() {
    // Reads the numeric language ID key, which setLanguage sets beside the ISO code key. A missing
    // ID reads as 0.
    return getOption(KEY_LANGUAGE_ID, 0);
  }

  /**
   * Sets the language of this server by its ISO code.
   *
   * @param langISO the ISO code of the default language
   */
  public void setLanguage(String langISO) {
    setOption(KEY_LANGUAGE, langISO);
    ServerLanguages languages = getServerLanguages();
    for (Iterator it = (languages == null ? new ArrayList() : languages.getAvailableLanguageIDs()).iterator(); it.hasNext(); ) {
      int langID = ((Integer) it.next()).intValue();
      if (langISO.equals(languages.getServerLanguage(langID).getISO()))
        setOption(KEY_LANGUAGE_ID, langID);
    }
  }

	/**
	 * Gets the administrator's name of the server.
	 * 
	 * @return administrator's name
	 */
	public String getAdminUser() {
		// Null when no admin name is stored; getGuestUser behaves the same for the guest name.
		return getOption(KEY_ADMIN, (String) null);
	}

	/**
	 * Sets the administrator's name of the server.
	 * 
	 * @param admin
	 *          the administrator's name
	 */
	public void setAdminUser(String admin) {
		setOption(KEY_ADMIN, admin);
	}

	/**
	 * Gets the guest user's name of the server.
	 * 
	 * @return guest's name
	 */
	public String getGuestUser() {
		return getOption(KEY_GUEST, (String) null);
	}

	/**
	 * Sets the guest user's name of the server.
	 * 
	 * @param guest
	 *          the guest user's name
	 */
	public void setGuestUser(String guest) {
		setOption(KEY_GUEST, guest);
	}

	/** 
	 * Gets whether the server is limited to a specific user cache size or not.
	 * 
	 * @return true if a specific user cache size can be found in the properties
	 */
	public boolean useUserCacheSize() {
		// False when the flag is missing. getUserCacheSize returns its stored value either way.
		return getOption(KEY_USE_USER_CACHE_SIZE, false);
	}

	/**
	 * Sets whether the server is limited to a specific user cache size or not.
	 * 
	 * @param useUserCache true if the server is limited to a specific user cache size
	 */
	public void setUseUserCacheSize(boolean useUserCache) {
		setOption(KEY_USE_USER_CACHE_SIZE, useUserCache);
	}

	/**
	 * Gets the maximum cache size for users of the server.
	 * 
	 * @return user cache size
	 */
	public int getUserCacheSize() {
		return getOption(KEY_USER_CACHE_SIZE, 0);
	}

	/**
	 * Sets the maximum cache size for users of the server.
	 * 
	 * @param cacheSize
	 *          user cache size
	 */
	public void setUserCacheSize(int cacheSize) {
		setOption(KEY_USER_CACHE_SIZE, cacheSize);
	}

	/**
	 * Gets the port at which the server will listen to new connections.
	 * 
	 * @return the port
	 */
	public int getServerPort() {
		// Defaults to port 9287 when none is stored.
		return getOption(KEY_SERVER_PORT, 9287);
	}

	/**
	 * Sets the port at which the server will listen to new connections.
	 * 
	 * @param port
	 *          the port
	 */
	public void setServerPort(int port) {
		setOption(KEY_SERVER_PORT, port);
	}

	/**
	 * Gets the number of days before a password expires and a user is asked for a new password
	 * 
	 * @return number of days for the password expiration.
	 */
	public int getPasswordExpiration() {
		return getOption(KEY_PASSWORD_EXPIRATION, 14);
	}

	/**
	 * Sets the number of days before a password expires and a user is asked for a new password
	 *
	 * @param value
	 *          number of days for the password expiration.
	 */
	public void setPasswordExpiration(int value) {
		setOption(KEY_PASSWORD_EXPIRATION, value);
	}

  /**
   * Gets the size of the network send buffers used by the given server in bytes.
   *
   * @return the buffer size
   */
  public int getSendBufferSize() {
    // Send, receive and fragment sizes each default to 16384 bytes when unset.
    return getOption(KEY_SERVER_SEND_BUFFER_SIZE, 16384);
  }

  /**
   * Sets the size of the network send buffers used by the given server in bytes.
   *
   * @param value the send buffer size
   */
  public void setSendBufferSize(int value) {
    setOption(KEY_SERVER_SEND_BUFFER_SIZE, value);
  }

  /**
   * Gets the maximum size of the network packets used by the server to send and receive messages
   * between clients and server.
   *
   * @return the message size
   */
  public int getMessageFragmentSize() {
    return getOption(KEY_SERVER_FRAGMENT_SIZE, 16384);
  }

  /**
   * Sets the maximum size of the network packets used by the server to send and receive messages
   * between clients and server.
   *
   * @param value the maximum message size
   */
  public void setMessageFragmentSize(int value) {
    setOption(KEY_SERVER_FRAGMENT_SIZE, value);
  }

  /**
   * Gets the size of the network receive buffers used by the given server in bytes.
   *
   * @return the buffer size
   */
  public int getReceiveBufferSize() {
    return getOption(KEY_SERVER_RECEIVE_BUFFER_SIZE, 16384);
  }

  /**
   * Sets the size of the network receive buffers used by the given server in bytes.
   *
   * @param value the receive buffer size
   */
  public void setReceiveBufferSize(int value) {
    setOption(KEY_SERVER_RECEIVE_BUFFER_SIZE, value);
  }

	/**
	 * Gets the maximum number of threads available for client connections.
	 * 
	 * @return number of concurrent threads
	 */
	public int getServerThreads() {
		// Defaults to 4 threads when unset.
		return getOption(KEY_SERVER_THREADS, 4);
	}

	/**
	 * Sets the maximum number of threads available for client connections.
	 * 
	 * @param value
	 *          number of concurrent threads
	 */
	public void setServerThreads(int value) {
		setOption(KEY_SERVER_THREADS, value);
	}

  /**
	 * Gets the timeout of the server for data being sent to clients.
	 * 
	 * @return timeout in seconds
	 */
	public int getServerToClientTimeout() {
		return getOption(KEY_SERVER_TO_CLIENT_TIMEOUT, 60);
	}

	/**
	 * Sets the timeout of the server for data being sent to clients.
	 * 
	 * @param timeout
	 *          timeout in seconds
	 */
	public void setServerToClientTimeout(int timeout) {
		setOption(KEY_SERVER_TO_CLIENT_TIMEOUT, timeout);
	}

  /**
   * Gets the time that the server will wait (in hours) after not receiving any data from a client.
   * If no data is being received after this timeout the server will assume the connection has broken
   * down and drop it.
   *
   * @return the timeout value in hours
   */
  public int getServerFromClientTimeout() {
    // stored in seconds
    return getOption(KEY_SERVER_FROM_CLIENT_TIMEOUT, 86400)/3600;
  }

	/**
	 * Sets the time that the server will wait (in hours) after not receiving any data from a client.
	 * If no data is being received after this timeout the server will assume the connection has
	 * broken down and drop it.
	 * 
	 * @param timeoutInHours
	 *          server from client timeout in hours
	 */
	public void setServerFromClientTimeout(int timeoutInHours) {
		// Stored in seconds: 24 hours becomes 86400. The getter divides by 3600 with integer
		// division, so 5400 stored seconds read back as 1 hour. Inputs above 596523 hours overflow
		// int.
		setOption(KEY_SERVER_FROM_CLIENT_TIMEOUT, timeoutInHours * 60 * 60);
	}

	/**
	 * Gets the time the server will wait (in seconds) after telling a client about a pending disconnect.
	 * 
	 * @return delay in seconds
	 */
	public int getServerDisconnectDelay() {
		// The default of 5 seconds stays below the 60-second default shutdown delay, as the
		// shutdown delay rule requires. The setters do not enforce that order.
		return getOption(KEY_SERVER_DISCONNECT_DELAY, 5);
	}

  /**
   * Sets the time the server will wait (in seconds) after telling a client about a pending disconnect.
   *
   * @param delay in seconds
   */
  public void setServerDisconnectDelay(int delay) {
    setOption(KEY_SERVER_DISCONNECT_DELAY, delay);
  }

  /**
   * Gets the time the server will wait (in seconds) before a client is disconnected which failed to
   * reply to a server keep alive message.
   *
   * @return delay in seconds
   */
  public int getServerClientTimeout() {
    return getOption(KEY_SERVER_CLIENT_TIMEOUT, 60);
  }

  /**
   * Sets the time the server will wait (in seconds) before a client is disconnected which failed to
   * reply to a server keep alive message.
   *
   * @param delay in seconds
   */
  public void setServerClientTimeout(int delay) {
    setOption(KEY_SERVER_CLIENT_TIMEOUT, delay);
  }

  /**
   * Gets the time the server will wait (in seconds) before it enforces all connected clients to
   * disconnect as part of the shutdown operation. Always make sure that the delay (see
   * {@link #getServerDisconnectDelay()}) is less than this value, so that the clients have time to
   * react before the connection is closed.
   *
   * @return delay in seconds
   */
  public int getServerShutdownDelay() {
    return getOption(KEY_SERVER_SHUTDOWN_DELAY, 60);
  }

  /**
   * Sets the time the server will wait (in seconds) before it enforces all connected clients to
   * disconnect as part of the shutdown operation. Always make sure that the delay (see
   * {@link #getServerDisconnectDelay()}) is less than this value, so that the clients have time to
   * react before the connection is closed.
   *
   * @param delay in seconds
   */
  public void setServerShutdownDelay(int delay) {
    setOption(KEY_SERVER_SHUTDOWN_DELAY, delay);
  }

  /**
   * List of remote browser favorites.
   *
   * @return the list of favorites
   */
  public RemoteBrowserFavorites getRemoteBrowserFavorites() {
    // The wrapper is cached per key. On first use it is built from the stored list, or from a new
    // empty list pack when none is stored, and registered so later calls share it.
    RemoteBrowserFavorites remoteBrowserFavorites = (RemoteBrowserFavorites)getPackWrapper(KEY_REMOTE_BROWSER_FAVORITES);
    if (remoteBrowserFavorites == null) {
      JPack core = null;
      try {
        core = coreData.getPackage(KEY_REMOTE_BROWSER_FAVORITES);
      } catch (JPack.NoSuchElementException e) {
        // no favorites stored yet, start with an empty list
        core = JPack.newListPack();
      }
      remoteBrowserFavorites = new RemoteBrowserFavorites(core);
      register(KEY_REMOTE_BROWSER_FAVORITES, remoteBrowserFavorites);

    }
    return remoteBrowserFavorites;
  }

  /**
   * List of favorite packs. Wrappers are registered by name and list position as they are looked
   * up or created.
   */
  public static class RemoteBrowserFavorites extends ListPackWrapper {

    public RemoteBrowserFavorites(JPack coreData) {
      super(coreData);
    }

    /**
     * Deletes a Browser favorite on the server.
     *
     * @param favorite the selected favorite
     *
     */
    public void deleteRemoteBrowserFavorite(RemoteBrowserFavorite favorite) {
      // favorite must not be null; removal goes by its current name.
      super.remove(favorite.getName());
    }

    /**
     * Renames a RemoteBrowserFavorite in the server.
     *
     * @param oldname the favorite to rename
     * @param newname the new name of the favorite
     * @return true if the rename was successful
     *
     */
    public boolean renameRemoteBrowserFavorite(String oldname, String newname) {
      RemoteBrowserFavorite favorite = getRemoteBrowserFavorite(oldname);
      // Both lookups fill the name registry, so getPos below finds oldname. Fails when oldname is
      // missing or newname is taken, which includes oldname equal to newname.
      RemoteBrowserFavorite favoriteNew = getRemoteBrowserFavorite(newname);
      if (favorite != null && favoriteNew == null) {
        // The position is read before remove drops oldname from the registry, then reused for
        // newname.
        int pos = getPos(oldname);
        super.remove(oldname);
        // set the new name before registering it under that name
        favorite.setName(newname);
        insert(favorite.getInternalPack(), pos);
        register(newname, pos, favorite);
        return true;
      } else {
        return false;
      }
    }

    /**
     * Creates a new Browser Favorite pack on the server.
     *
     * @param name the name of the favorite
     * @return the newly created favorite object, or the existing one if that favorite already exists
     */
    public RemoteBrowserFavorite createRemoteBrowserFavorite(String name) {
      // An existing favorite with that name is returned unchanged, not duplicated.
      RemoteBrowserFavorite favorite = getRemoteBrowserFavorite(name);
      if (favorite != null) {
        return favorite;
      } else {
        favorite = new RemoteBrowserFavorite(JPack.newRecordPack());
        favorite.setName(name);
        // register automatically, using the name as key.
        int pos = append(favorite.getInternalPack());
        // append returns the new entry's position, so the registry stays in step without a rescan.
        register(name, pos, favorite);
        return favorite;
      }
    }

    /**
     * Retrieves the Favorite on the server.
     *
     * @param name the name of the browser favorite
     *
     * @return the favorite or null if that favorite does not exist
     */
    public RemoteBrowserFavorite getRemoteBrowserFavorite(String name) {
      // On a miss every unregistered name in the list is registered with its position. A name that
      // does not exist rescans on each call.
      RemoteBrowserFavorite favorite = (RemoteBrowserFavorite)getPackWrapper(name);
      if (favorite == null) {
        int size = coreData.countItems();
        // Build the name registry
        for (int i = 0; i < size; i++) {
          JPack core = null;
          try {
            core = coreData.getPackageAt(i);
          } catch (JPack.NoSuchElementException e) {
            // ignored
          }
          String tempName = RemoteBrowserFavorite.readName(core);
          // The first entry with a given name wins; later duplicates are neither registered nor
          // returned.
          if (!isRegistered(tempName)) {
            RemoteBrowserFavorite remoteBrowserFavoriteTemp = new RemoteBrowserFavorite(core);
            register(tempName, i, remoteBrowserFavoriteTemp);
            // Unnamed entries never match.
            if (tempName != null && tempName.equals(name)) {
              favorite = remoteBrowserFavoriteTemp;
            }
          }
        }
        return favorite;
      } else {
        return favorite;
      }
    }

    /**
     * Retrieves all Browser favorites on the server.
     *
     * @return a list of RemoteBrowserFavorite objects
     *
     */
    public List getRemoteBrowserFavorites() {
      List names = getRemoteBrowserFavoriteNames();
      List result = new ArrayList(names.size());
      for (Iterator iterator = names.iterator(); iterator.hasNext();) {
        String name = (String)iterator.next();
        // Each name resolves through the registry, so duplicate names yield the first favorite
        // each time.
        result.add(getRemoteBrowserFavorite(name));
      }
      return result;
    }

    /**
     * Retrieves only the names of all Browser favorites on the server.
     *
     * @return list of names
     */
    public List getRemoteBrowserFavoriteNames() {
      // Names are read straight from the packs without touching the registry. Unreadable entries
      // are skipped, so the list can be shorter than countItems, and unnamed entries appear as
      // null.
      int size = coreData.countItems();
      List result = new ArrayList(size);
      for (int i = 0; i < size; i++) {
        try {
          JPack core = coreData.getPackageAt(i);
          result.add(RemoteBrowserFavorite.readName(core));
        } catch (JPack.NoSuchElementException e) {
          // ignored
        }
      }
      return result;
    }
  }


  /**
   * Returns the languages installed on the server.
   *
   * @return the installed languages, or null if none are listed
   */
  public ServerLanguages getServerLanguages() {
    ServerLanguages serverLanguages = (ServerLanguages)getPackWrapper(KEY_LANGUAGES_INSTALLED);
    if (serverLanguages == null) {
      // Unlike the favorites, no empty pack is created: null is returned while the server lists no
      // languages.
      if (coreData.hasItem(KEY_LANGUAGES_INSTALLED)){
        try {
          JPack core = coreData.getPackage(KEY_LANGUAGES_INSTALLED);
          serverLanguages = new ServerLanguages(core);
          register(KEY_LANGUAGES_INSTALLED, serverLanguages);
        } catch (JPack.NoSuchElementException e) {
          // ignored, the wrapper pack will not be installed
        }
      }
    }
    return serverLanguages;
  }

  /**
   * Record pack keyed by language ID, each value a language pack.
   */
  public static class ServerLanguages extends RecordPackWrapper {

    public ServerLanguages(JPack coreData) {
      super(coreData);
    }

    /**
     * Returns a list of ints containing the language IDs installed. The IDs can be passed into calls
     * to {@link #getServerLanguage(int)} to retrieve the language using its ID.
     * @return the list of IDs
     */
    public List getAvailableLanguageIDs() {
      // The pack's keys are the language IDs, and getIndKey(i) yields the i-th key. Unreadable
      // keys are skipped.
      int size = countOptions();
      List result = new ArrayList(size);
      for (int i = 0; i < size; i++) {
        try {
          int langID = coreData.getIndKey(i);
          // Boxed as Integer because the raw List holds objects.
          result.add(new Integer(langID));
        } catch (JPack.NoSuchElementException e) {
          // ignored
        }
      }
      return result;
    }

    public ServerLanguage getServerLanguage(int langID) {
      // Cached per ID; null when the ID is not in the pack.
      ServerLanguage serverLanguage = (ServerLanguage)getPackWrapper(langID);
      if (serverLanguage == null) {
        if (coreData.hasItem(langID)){
          try {
            JPack core = coreData.getPackage(langID);
            serverLanguage = new ServerLanguage(core, langID);
            register(langID, serverLanguage);
          } catch (JPack.NoSuchElementException e) {
            // ignored, the wrapper pack will not be installed
          }
        }
      }
      return serverLanguage;
    }
  }

  public static class ServerLanguage extends RecordPackWrapper {
    private static final int KEY_ISO = JPack.buildKey("SLNA");
    private static final int KEY_DISPLAY_NAME = JPack.buildKey("SLDI");
    private int langID;

    public ServerLanguage(JPack coreData, int langID) {
      super(coreData);
      // The ID is the key this pack is stored under, not a value read from it.
      this.langID = langID;
    }

    public String getDisplayName() {
      return getOption(KEY_DISPLAY_NAME, (String)null);
    }

    public String getISO() {
      return getOption(KEY_ISO, (String)null);
    }

    public int getLanguageID() {
      return langID;
    }
  }

  public static class RemoteBrowserFavorite extends RecordPackWrapper {
    private static final int KEY_NAME = JPack.buildKey("VNam");
    private static final int KEY_PATH = JPack.buildKey("VPat");


    public RemoteBrowserFavorite(JPack coreData) {
      super(coreData);
    }

    public String getName() {
      return getOption(KEY_NAME, (String)null);
    }

    /**
     * Package-private: outside the package, names change only through renameRemoteBrowserFavorite,
     * which also updates the registry.
     */
    void setName(String name) {
      setOption(KEY_NAME, name);
    }

    public String getPath() {
      return getOption(KEY_PATH, (String)null);
    }

    public void setPath(String path) {
      setOption(KEY_PATH, path);
    }

    JPack getInternalPack() {
      // Exposes the wrapped pack so createRemoteBrowserFavorite can append it to the list.
      return getPack();
    }

    static String readName(JPack pack) {
      // Null when the pack has no name or reading it fails.
      if (pack.hasItem(KEY_NAME)) {
        try {
          return pack.getString(KEY_NAME);
        } catch (JPack.NoSuchElementException e) {
          // ignored
        }
      }
      return null;
    }
  }
}
