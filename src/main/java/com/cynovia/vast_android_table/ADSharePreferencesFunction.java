/*
 * Wraps Android SharedPreferences so the app can save and read its settings by named key. Each
 * method opens a preference file in private mode (0), then either writes through an Editor and
 * commits at once or reads a key with a default. Access point details and the settings text share
 * the file "APInfo". The control, display and survey texts share "Menu", the picture tool values
 * are ints under Item0 to Item7 in "Tools", and the resolution choice lives in "Status". Each
 * saved access point gets a file of its own, named through ssidFile. Only the Context is kept, so
 * every call reopens its file and sees what earlier commits left there.
 */
package com.cynovia.vast_android_table;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import java.util.Map;

public class ADSharePreferencesFunction
{
	/**
	 * Supplies every getSharedPreferences call; the constructor sets it and nothing resets it, so
	 * all methods need a non-null Context.
	 */
	private Context mContext = null;
	
	public ADSharePreferencesFunction(Context _context)
	{
		mContext = _context;
	}
	
	//save AP PASSWORD
	public void storeAPPassword(String _content)
	{
		// Mode 0 is Context.MODE_PRIVATE; commit() writes synchronously before returning, so a
		// getAPPassword call right after this sees the new value.
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("APInfo", 0);
		Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("Password", _content);
        mEditor.commit();
    }
	
	//save AP CONNECT 
	public void storeConnectAPSSID(String _content)
	{
		// Shares the "APInfo" file with the password and SSID keys; getConnectAPSSID reads it back
		// and returns an empty string until this has run.
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("APInfo", 0);
		Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("ConnectAPSSID", _content);
        mEditor.commit();
    }
	
	public void storePasswordEnable(String _content)
	{
		// Stored as a String rather than a boolean, so it has to be read with getString as
		// getPasswordEnable does; SharedPreferences throws ClassCastException when a key is read
		// as the wrong type.
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("APInfo", 0);
		Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("PasswordEnable", _content);
        mEditor.commit();
    }

	//save AP SSID
	public void storeAPSSID(String _content)
	{
		//strip quotes
		_content=_content.replace("\"", "");
		// Every double quote is removed, not just an outer pair, so "Cam" becomes Cam and a"b
		// becomes ab; a null argument throws NullPointerException at the replace above.
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("APInfo", 0);
		Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("SSID", _content);
        mEditor.commit();
    }
	
	/**
	 * Each SSID gets its own preference file, named by the SSID with '/' escaped (see ssidFile).
	 * Saving the same SSID again overwrites its four keys, and different SSIDs build up as separate
	 * files.
	 */
	public void storeAPConnect(String _ssid,String _password,String _channel,String _encrypt)
	{
		// A null SSID throws NullPointerException inside ssidFile before any file is opened; all
		// four values go in a single commit, so a reader sees them together.
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(ssidFile(_ssid), 0);
		Editor mEditor = mSharedPreferences.edit();
		mEditor.putString("ap_ssid", _ssid);
		mEditor.putString("ap_channel", _channel);
		mEditor.putString("ap_encrypt", _encrypt);
		mEditor.putString("password", _password);
        mEditor.commit();
    }
	
	/**
	 * A file name can't hold a path separator, so '/' in an SSID is escaped, and '%' too, which the
	 * escape uses.
	 */
	private static String ssidFile(String _ssid)
	{
		// Replacing '%' first keeps the escape reversible: "a/b" becomes "a%2Fb", whereas escaping
		// '/' before '%' would turn it into "a%252Fb"; likewise "5%" becomes "5%25".
		return _ssid.replace("%", "%25").replace("/", "%2F");
	}
	
	//save menu list item 
	public void storeMenuControlListSourse(String _content)
	{
		// Control and Display list texts share the "Menu" file with the survey text, and each
		// store replaces only its own key.
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("Menu", 0);
		Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("Control", _content);
        mEditor.commit();
    }
	

	//save menu list item 
	public void storeMenuDisplayListSourse(String _content)
	{
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("Menu", 0);
		Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("Display", _content);
        mEditor.commit();
    }
	
	//save  all setting item 
	public void storeAllSettingSourse(String _content)
	{
		// Kept in "APInfo" rather than "Menu", so removeStored("APInfo") clears it along with the
		// access point keys.
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("APInfo", 0);
		Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("AllSetting", _content);
        mEditor.commit();
    }

	//save tools menu list item0
	public void storeToolsItem0Bright(int _content)
	{
		// Each Tools setter writes one int key and prints the value to standard output after the
		// commit; the matching getters read it back and return 0 when it was never set.
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("Tools", 0);
		Editor mEditor = mSharedPreferences.edit();
        mEditor.putInt("Item0", _content);
        mEditor.commit();
        System.out.println("_content::"+_content);
    }
	
	//save tools menu list itme1
	public void storeToolsItem1Contrast(int _content)
	{
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("Tools", 0);
		Editor mEditor = mSharedPreferences.edit();
        mEditor.putInt("Item1", _content);
        mEditor.commit();
        System.out.println("_content::"+_content);
    }
	
	//save tools menu list itme2
	public void storeToolsItem2Stauration(int _content)
	{
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("Tools", 0);
		Editor mEditor = mSharedPreferences.edit();
        mEditor.putInt("Item2", _content);
        mEditor.commit();
        System.out.println("_content::"+_content);
    }
	
	//save wbt auto
	public void storeToolsItem3WBTA(int _content)
	{
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("Tools", 0);
		Editor mEditor = mSharedPreferences.edit();
        mEditor.putInt("Item3", _content);
        mEditor.commit();
        System.out.println("_content::"+_content);
    }
	
	
	//save tools menu list itme4
	public void storeToolsItem4HUEAuto(int _content)
	{
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("Tools", 0);
		Editor mEditor = mSharedPreferences.edit();
        mEditor.putInt("Item4", _content);
        mEditor.commit();
        System.out.println("_content::"+_content);
    }
			
	//save bwt value 
	public void storeToolsItem5WBT(int _content)
	{
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("Tools", 0);
		Editor mEditor = mSharedPreferences.edit();
        mEditor.putInt("Item5", _content);
        mEditor.commit();
        System.out.println("已經儲存wbt::"+_content);
    }
	
	//save awb auto value
	public void storeToolsItem6WBTA(int _content)
	{
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("Tools", 0);
		Editor mEditor = mSharedPreferences.edit();
        mEditor.putInt("Item6", _content);
        mEditor.commit();
        System.out.println("已經儲存auto::"+_content);
    }
	
	//save sharpess no auto value
	public void storeToolsItem7Sharpness(int _content)
	{
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("Tools", 0);
		Editor mEditor = mSharedPreferences.edit();
        mEditor.putInt("Item7", _content);
        mEditor.commit();
        System.out.println("_content::"+_content);
    }
	
	//save tools menu default
	public void stroeToolsDefault()
	{
		// Resets six of the eight keys in one commit; Item3 and Item4 keep whatever was stored, so
		// getToolsItem3WBTA and getToolsItem4HUEAuto still return their old values, or 0 if never
		// set.
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("Tools", 0);
		Editor mEditor = mSharedPreferences.edit();
		mEditor.putInt("Item0", 0);
        mEditor.putInt("Item1", 10);
        mEditor.putInt("Item2", 5);
        mEditor.putInt("Item5", 6500);
        mEditor.putInt("Item6", 1);
        mEditor.putInt("Item7", 0);
        mEditor.commit();
    }
	
	public void storeResolutionClick(String _content)
	{
		// The only writer of the "Status" file; getResolutionClick reads the same key back with an
		// empty-string default.
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("Status", 0);
		Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("Resolution", _content);
        mEditor.commit();
    }

	//save surevey 
	public void storeAPSureveySourse(String _content)
	{
		// Stored in "Menu" under the key spelled "Surevey", which getAPSureveySourse matches
		// exactly.
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("Menu", 0);
		Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("Surevey", _content);
        mEditor.commit();
    }
	
	public void checkEmpty(String _name)
	{
		// Reads the app's default preference file, not any of the named files used elsewhere here,
		// and prints false when the key is absent; nothing goes back to the caller.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
		System.out.println(pref.getBoolean(_name, false));
	}
	
	//get AP password enable
	public  String getPasswordEnable()
	{
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences("APInfo", 0);
        // Returns an empty string when nothing was stored, so an unset flag can't be told apart
        // from one stored as empty.
        String value = mSharedPreferences.getString("PasswordEnable", "");
        return value;
    }
	
	
	public  String getConnectAPSSID()
	{
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences("APInfo", 0);
        String value = mSharedPreferences.getString("ConnectAPSSID", "");
        return value;
    }
	
	public  String getAPSureveySourse()
	{
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences("Menu", 0);
        String value = mSharedPreferences.getString("Surevey", "");
        return value;
    }
	
	public  String getResolutionClick()
	{
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences("Status", 0);
        String value = mSharedPreferences.getString("Resolution", "");
        return value;
    }
	
	/**
	 * The Tools getters all default to 0, so an unset Item1 reads 0 here although
	 * stroeToolsDefault puts 10 there.
	 */
	public  int getToolsItem0Bright()
	{
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences("Tools", 0);
        int value = mSharedPreferences.getInt("Item0", 0);
        return value;
    }
	
	
	public  int getToolsItem1Contrast()
	{
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences("Tools", 0);
        int value = mSharedPreferences.getInt("Item1", 0);
        return value;
    }
	
	public  int getToolsItem2Stauration()
	{
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences("Tools", 0);
        int value = mSharedPreferences.getInt("Item2", 0);
        return value;
    }
	
	public  int getToolsItem3WBTA()
	{
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences("Tools", 0);
        int value = mSharedPreferences.getInt("Item3", 0);
        return value;
    }
	
	public  int getToolsItem4HUEAuto()
	{
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences("Tools", 0);
        int value = mSharedPreferences.getInt("Item4", 0);
        return value;
    }
		
	
	public  int getToolsItem5WBT()
	{
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences("Tools", 0);
        int value = mSharedPreferences.getInt("Item5", 0);
        return value;
    }
	
	public  int getToolsItem6WBTA()
	{
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences("Tools", 0);
        int value = mSharedPreferences.getInt("Item6", 0);
        return value;
    }
	
	public  int getToolsItem7Sharpness()
	{
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences("Tools", 0);
        int value = mSharedPreferences.getInt("Item7", 0);
        return value;
    }
	
	public  String getContorlListSourse()
	{
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences("Menu", 0);
        String value = mSharedPreferences.getString("Control", "");
        return value;
    }
	
	public  String getDisplayListSourse()
	{
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences("Menu", 0);
        String value = mSharedPreferences.getString("Display", "");
        return value;
    }
	
	public  String getAllSettingSourse()
	{
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences("APInfo", 0);
        String value = mSharedPreferences.getString("AllSetting", "");
        return value;
    }
	public int getHistoryType(String _ssid)
	{
		// Opens the same escaped file name as storeAPConnect; 404 comes back when that file holds
		// no "Type" int.
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(ssidFile(_ssid), 0);
		int value = mSharedPreferences.getInt("Type", 404);
        return value;
	}
	
	public String getHistorySSID(String _ssid)
	{
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(ssidFile(_ssid), 0);
		// Reads key "SSID" from the escaped per-SSID file, returning an empty string when that key
		// is missing.
		String value = mSharedPreferences.getString("SSID", "");
        return value;
	}
	
	public Map<String,?> getHistory(String _name)
	{
		// The name is used as the file name exactly as given, without ssidFile, so reaching a file
		// that storeAPConnect wrote for an SSID containing '/' or '%' needs the escaped name. An
		// empty file gives null rather than an empty map, so callers must check for null;
		// SharedPreferences documents that the map from getAll must not be modified.
		SharedPreferences pref = mContext.getSharedPreferences(_name, 0);
		return pref.getAll().isEmpty() ? null :pref.getAll();
	}
	
	//get AP SSID
	public  String getAPSSID()
	{
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences("APInfo", 0);
        String value = mSharedPreferences.getString("SSID", "");
        return value;
    }
		
	
	//get AP PASSWORD
	public  String getAPPassword()
	{
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences("APInfo", 0);
        String value = mSharedPreferences.getString("Password", "");
        return value;
    }
	
	public void removeStored(String kind)
	{
		// clear() removes every key in the named file in one commit; the name is not escaped here
		// either, so a per-SSID file needs its escaped name.
		SharedPreferences pref = mContext.getSharedPreferences(kind,0);
		Editor mEditor = pref.edit();
		mEditor.clear();
		mEditor.commit();
	}
	
	public void doStore(String kind , String name , String content)
	{
		// Generic string store into any file and key; getStoreSimple reads the same pair back,
		// giving an empty string when it is absent.
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(kind, 0);
		Editor mEditor = mSharedPreferences.edit();
		mEditor.putString(name, content);
		mEditor.commit();
	}
	
	public String getStoreSimple(String kind , String name)
	{
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(kind, 0);
		String value = mSharedPreferences.getString(name, "");
		return value;
	}
}
