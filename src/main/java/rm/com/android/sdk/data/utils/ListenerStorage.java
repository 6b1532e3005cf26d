/*
 * Process-wide singleton that keeps one RmListener per placement id. getListener reads and removes
 * the entry, so a stored listener is handed out once and a second call returns null until it is
 * stored again; storeListener replaces any earlier listener for the same id.
 */
package rm.com.android.sdk.data.utils;

import java.util.HashMap;

import rm.com.android.sdk.RmListener;

public class ListenerStorage
{
	private static ListenerStorage singleton;
	private static HashMap<String, RmListener> mListenerStorageMap;

	private ListenerStorage()
	{
		mListenerStorageMap = new HashMap<String, RmListener>();
	}

	public static ListenerStorage getInstance()
	{
		if (singleton == null)
		{
			synchronized (ListenerStorage.class)
			{
				if (singleton == null)
				{
					singleton = new ListenerStorage();
				}
			}
		}
		return singleton;
	}

	public RmListener getListener(String placementId)
	{
		RmListener listener = mListenerStorageMap.get(placementId);
		mListenerStorageMap.remove(placementId);
		return listener;
	}

	public void storeListener(String placementId, RmListener listener)
	{
		mListenerStorageMap.put(placementId, listener);
	}
}
