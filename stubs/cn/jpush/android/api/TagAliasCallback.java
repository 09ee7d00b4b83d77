package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for the JPush client's tag and alias callback (push service, not served by a
 * registry): told the result of a setTags call.
 */
public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
