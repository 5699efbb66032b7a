package com.norridex.cumulus.prefs.server;

import com.norridex.cumulus.utils.JPack;
import com.norridex.cumulus.utils.RecordPackWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides information about the license being used by a Cumulus server instance.
 */
public class LicenseData extends RecordPackWrapper {

	/** Key of serial number */
	protected static final int SERIAL_NUMBER = JPack.buildKey("SRNB");
	/** Key of internal product id */
	protected static final int PRODUCT_ID_INTERNAL = JPack.buildKey("PRID");
	/** Key of product id */
	protected static final int PRODUCT_ID = JPack.buildKey("PIDS");
	/** Key of hardware id */
	protected static final int HARDWARE_ID = JPack.buildKey("HDID");
	/** Key of product name */
	protected static final int PRODUCT_NAME = JPack.buildKey("PRNM");
	/** Key of current client amount */
	protected static final int CURRENT_CLIENTS = JPack.buildKey("AVCL");
	/** Key of max. client amount */
	protected static final int MAX_CLIENTS = JPack.buildKey("MXCL");
	/** Key of license expiration date */
	protected static final int TIME_LIMIT = JPack.buildKey("TMLT");
	/** Key of license expiration date for display */
	protected static final int TIME_LIMIT_DISPLAY = JPack.buildKey("TMLS");
	/** Key of name that was used while registering the product */
	protected static final int REGISTERED_NAME_WITH_CANTO = JPack.buildKey("UNAM");
	/** Key of company name that was used while registering the product */
	protected static final int REGISTERED_COMPANY_WITH_CANTO = JPack.buildKey("COMP");
	/** key of activation key */
	protected static final int ACTIVATION_KEY = JPack.buildKey("ACKY");
	/** key of available options list. */
	protected static final int OPTIONS_LIST = JPack.buildKey("OPLS");
	/** Key of server license state */
	protected static final int OPTION_STATE = JPack.buildKey("OPST");
	/** Key of assets limit */
  protected static final int RECORDS_LIMIT = JPack.buildKey("SMAR");
  /** Key of databases limit */
  protected static final int DATABASES_LIMIT = JPack.buildKey("SMAD");

	/** Option for server state. This means there is no server license. */
	public static final int OPTION_STATE_SERVER_NO_LICENSE = 0;

	/** Option for server state. There is a full server license. */
	public static final int OPTION_STATE_SERVER_FULL_LICENSE = 1;

	/** Option for server state. This means there is a limited server license. */
	public static final int OPTION_STATE_SERVER_LIMITED_LICENSE = 2;

	/** Option for server state. This means the server runs with a demo license. */
	public static final int OPTION_STATE_SERVER_DEMO_LICENSE = 3;

	/**
	 * Option for server state. This means there is a full server license that is valid only for a
	 * limited period of time.
	 */
	public static final int OPTION_STATE_SERVER_TIME_LIMITED_LICENSE = 4;

	/** Option state: the option's license is inactive. */
	public static final int OPTION_STATE_OPTION_INACTIVE_LICENSE = 0;

	/** Option state: the option's license is active. */
	public static final int OPTION_STATE_OPTION_ACTIVE_LICENSE = 1;

	/** Option state: the option's license has been removed. */
	public static final int OPTION_STATE_OPTION_REMOVED_LICENSE = 2;

	/**
	 * Creates a LicenseData object from the pack supplied.
	 * 
	 * @param coreData
	 *            The pack of data.
	 */
	public LicenseData(JPack coreData) {
		super(coreData);
	}

	/**
	 * Returns a product data object, which contains license info for the base product.
	 * 
	 * @return A ProductData object
	 */
	public ProductData getProductInfo() {
		// The base product reads its keys straight from the top-level license pack. A new wrapper
		// is made on each call.
		return new ProductData(coreData, false);
	}

	/**
	 * Retrieves a list of {@link ProductData} objects, one for each registered option.
	 * 
	 * @return list of registered options
	 */
	public List getOptions() {
		// Raw list holding ProductData objects in the stored order, each flagged as an option.
		List result = new ArrayList();
		// Without an options list the result is empty, never null.
		if (coreData.hasItem(OPTIONS_LIST)) {
			JPack optionsListCore = null;
			try {
				optionsListCore = coreData.getPackage(OPTIONS_LIST);
				int optionsCounter = optionsListCore.countItems();
				for (int i = 0; i < optionsCounter; i++) {
					// If an entry cannot be read, the loop stops and the options read so far are
					// returned.
					result.add(new ProductData(optionsListCore.getPackageAt(i), true));
				}
				return result;
			} catch (JPack.NoSuchElementException e) {
				// ignored
			}
		}
		return result;
	}

	/**
	 * The wrapper class for the product data.
	 */
	public static class ProductData extends RecordPackWrapper {
		boolean isOption = false;
		/** true if this object represents an option */
		private boolean option;

		/**
		 * Constructor.
		 * 
		 * @param coreData
		 *            pack containing data for this product
		 * @param isOption
		 *            whether this is a base product or an option
		 */
		public ProductData(JPack coreData, boolean isOption) {
			super(coreData);
			// option marks whether the wrapped pack is an entry of the options list rather than
			// the base product.
			option = isOption;
		}

		/**
		 * Returns the product/option name as coming from the license. Empty if not set.
		 * 
		 * @return the product name
		 */
		public String getName() {
			// Missing keys yield the empty-string default; the other string getters follow the
			// same rule.
			return getOption(PRODUCT_NAME, "");
		}

		/**
		 * Returns the product/option serial number as coming from the license. Empty if not set.
		 * 
		 * @return the product serial number
		 */
		public String getSerialNumber() {
			return getOption(SERIAL_NUMBER, "");
		}

		/**
		 * Returns the product/option product ID as coming from the license. Empty if not set.
		 * 
		 * @return the product id name
		 */
		public String getProductID() {
			return getOption(PRODUCT_ID, "");
		}

		/**
		 * Returns the product/option activation key as coming from the license. Empty if not set.
		 * 
		 * @return the activation key
		 */
		public String getActivationKey() {
			return getOption(ACTIVATION_KEY, "");
		}

		/**
		 * Returns the maximum amount of clients for which this option is licensed.
		 * 
		 * @return maximum clients
		 */
		public int getMaxClients() {
			// A missing count reads as 0.
			return getOption(MAX_CLIENTS, 0);
		}

		/**
		 * Returns the available number of clients for which this option is licensed.
		 * 
		 * @return available clients.
		 */
		public int getAvailableClients() {
			// Counts the clients still available, read from CURRENT_CLIENTS; 0 when missing.
			return getOption(CURRENT_CLIENTS, 0);
		}

		/**
		 * Returns the name used for registering the product. Can be empty if not set.
		 * 
		 * @return the name to the product
		 */
		public String getRegisteredName() {
			return getOption(REGISTERED_NAME_WITH_CANTO, "");
		}

		/**
		 * Returns the company used for registering the product. Can be empty if not set.
		 * 
		 * @return the registered company for this product
		 */
		public String getRegisteredCompany() {
			return getOption(REGISTERED_COMPANY_WITH_CANTO, "");
		}

		/**
		 * Returns the hardware ID, can be empty.
		 * 
		 * @return the hardware id.
		 */
		public String getHardwareID() {
			return getOption(HARDWARE_ID, "");
		}

		/**
		 * Returns whether the license for this option is time-limited or not.
		 * 
		 * @return true if the product has a time limited license
		 */
		public boolean isTimeLimited() {
			// Only a positive TIME_LIMIT counts. Missing, zero or negative values mean not
			// time-limited.
			return getOption(TIME_LIMIT, 0) > 0;
		}

		/**
		 * Returns the date on which this license expires, as a display string.
		 * 
		 * @return the date
		 */
		public String getExpirationDate() {
			// Read from a separate display key and returned as stored, without parsing;
			// isTimeLimited does not consult it.
			return getOption(TIME_LIMIT_DISPLAY, "");
		}

		/**
		 * Returns the state of the option.
		 * 
		 * @see LicenseData#OPTION_STATE_SERVER_NO_LICENSE
		 * @see LicenseData#OPTION_STATE_SERVER_FULL_LICENSE
		 * @see LicenseData#OPTION_STATE_SERVER_LIMITED_LICENSE
		 * @see LicenseData#OPTION_STATE_SERVER_DEMO_LICENSE
		 * @see LicenseData#OPTION_STATE_SERVER_TIME_LIMITED_LICENSE
		 * 
		 * @return the state of the option
		 */
		public int getOptionState() {
			// A pack without an OPTION_STATE key reports OPTION_STATE_SERVER_DEMO_LICENSE, value
			// 3.
			return getOption(OPTION_STATE, OPTION_STATE_SERVER_DEMO_LICENSE);
		}

		/**
		 * Returns the max. assets limit.
		 * 
		 * @return assets limit, -1 if not set.
		 */
		public int getRecordsLimit() {
			// -1 marks an unset limit, distinct from a stored limit of 0.
			return getOption(RECORDS_LIMIT, -1);
		}

    /**
     * Returns the max. databases limit.
     * 
     * @return databases limit, -1 if not set.
     */
		public int getDatabasesLimit() {
			// Same convention: -1 when no limit is stored.
			return getOption(DATABASES_LIMIT, -1);
		}
	}
}
