/*
 * Records keyword uses through KeywordManager, then calls init again to show the counts were
 * stored. It checks the order by count, the size limit and filtering by prefix.
 */
package com.orange.linfo.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The search history the search bars offer: most used first, by prefix, kept across restarts. */
@RunWith(RobolectricTestRunner.class)
public class KeywordManagerTest {

	@Test
	public void offersTheMostUsedKeywordsByPrefixAndKeepsThem() {
		KeywordManager.init(RuntimeEnvironment.getApplication());
		assertEquals(0, KeywordManager.getInstance().getKeywordList(null, 5).size());
		// The most frequent keyword is used 3 times and the next 2 times, while the other five are
		// used once. That makes 7 distinct keywords, more than the limit of 5.
		for (String k : "咖啡 火锅 咖啡 咖喱 咖啡 火锅 川菜 面 粥 茶".split(" ")) {
			KeywordManager.getInstance().increaseFrequency(k);
		}

		// Calling init again reads back what was stored, which shows the counts survive a restart.
		KeywordManager.init(RuntimeEnvironment.getApplication());
		assertEquals(Arrays.asList("咖啡", "火锅"), KeywordManager.getInstance().getKeywordList(null, 5).subList(0, 2));
		assertEquals(5, KeywordManager.getInstance().getKeywordList(null, 5).size());
		// Only the two keywords that start with the prefix are returned, the more used first.
		assertEquals(Arrays.asList("咖啡", "咖喱"), KeywordManager.getInstance().getKeywordList("咖", 5));
	}
}
