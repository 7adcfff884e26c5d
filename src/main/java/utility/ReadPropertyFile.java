package utility;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the settings file payroll.properties (shipped in src/main/resources). A Java system
 * property of the same key overrides the file. loadPropertyFile reads another properties file,
 * whose keys getProperty then gives.
 */
public class ReadPropertyFile {
	private static final String SETTINGS_FILE = "/payroll.properties";
	private static Properties propSettings = null;

	private Properties propLoaded = null;

	/**
	 * The value of a setting: the system property, else the value in payroll.properties, else
	 * strDefault when the key is missing or blank.
	 */
	public String getImageFileExtn(String strKey, String strDefault) {
		String strValue = getSetting(strKey);
		if(strValue == null || strValue.trim().length() == 0)
			return strDefault;
		return strValue.trim();
	}

	/**
	 * Loads the properties file at strPath (a file path). A file that cannot be read leaves
	 * nothing loaded, so getProperty gives null.
	 */
	public void loadPropertyFile(String strPath) {
		propLoaded = new Properties();
		try {
			FileInputStream fis = new FileInputStream(strPath);
			try {
				propLoaded.load(fis);
			}
			finally {
				fis.close();
			}
		}
		catch(IOException ioe) {
			ErrorLog.logError("Error reading property file", ioe.toString(), "ReadPropertyFile",
				"loadPropertyFile(" + strPath + ")");
		}
	}

	/** The value of strKey in the file loaded by loadPropertyFile, null when not there. */
	public String getProperty(String strKey) {
		if(propLoaded == null)
			return null;
		return propLoaded.getProperty(strKey);
	}

	/** A setting of payroll.properties, overridden by a system property; null when missing. */
	static String getSetting(String strKey) {
		String strValue = System.getProperty(strKey);
		if(strValue != null)
			return strValue;
		return getSettings().getProperty(strKey);
	}

	private static synchronized Properties getSettings() {
		if(propSettings != null)
			return propSettings;
		Properties prop = new Properties();
		try {
			InputStream is = ReadPropertyFile.class.getResourceAsStream(SETTINGS_FILE);
			if(is != null) {
				try {
					prop.load(is);
				}
				finally {
					is.close();
				}
			}
		}
		catch(IOException ioe) {
			ErrorLog.logError("Error reading settings", ioe.toString(), "ReadPropertyFile", "getSettings()");
		}
		propSettings = prop;
		return propSettings;
	}
}
