package com.example.gooanliansdk;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the GooLink P2P tunnel SDK: keeps the ids of the open tunnels; no tunnel is made
 * here, so destroyByUID only forgets one.
 */
public class GooLinkClient {
	private static final Set<String> sTunnels = new HashSet<String>();

	public interface GooLinkCallBack {
		void onCreateCallBack(String uid, int localPort, int netMode);
	}

	public static synchronized void destroyByUID(String uid) {
		sTunnels.remove(uid);
	}
}
