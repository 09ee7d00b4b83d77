package vv.tool.share;

/**
 * Settings the cloud client shares between its request threads: the server URLs, the app key and
 * pass that sign every request, and the P2P server. PpviewClientInterface.SetAppInfo fills them.
 */
public class CShareData {
	private static CShareData instance = null;

	public String webUrl;
	public String boundUrl;
	public String eventUrl;
	public String m_appkey;
	public String m_pass;
	public String str_p2p_svr;
	public int m_p2p_port;
	public String str_p2p_secret;

	private CShareData() {
	}

	public static synchronized CShareData getInstance() {
		if (instance == null)
			instance = new CShareData();
		return instance;
	}
}
