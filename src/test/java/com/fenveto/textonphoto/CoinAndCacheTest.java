/*
 * Checks two stores under Robolectric: the coin balance kept in preferences, and QuoteCache's kept
 * text styles, favourites and removed templates. Each test starts from TestSupport.reset(), then
 * goes only through the public getters and setters.
 */
package com.fenveto.textonphoto;

import com.fenveto.textonphoto.common.CoinManager;
import com.zaldavel.createquetes.lib.AppPreferences;
import com.zaldavel.createquetes.lib.entities.TextParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class CoinAndCacheTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void coinBalanceIsStoredEncryptedAndSurvivesAReload() {
        CoinManager coins = CoinManager.getInstance();
        // A fresh state starts at 100 coins, so 100 + 50 - 30 gives the 120 checked below.
        assertEquals(100, coins.loadCoins());
        coins.addCoins(50);
        coins.spendCoins(30);

        String stored = AppPreferences.getInstance().getString("KEY_COIN_CACHED");
        // The plain number must not appear in the stored string.
        assertFalse(stored.contains("120"));
        assertEquals(120, coins.loadCoins());
    }

    @Test
    public void unreadableCoinBalanceDefaultsToAHundred() {
        // Text that cannot be decrypted is written under the coin key.
        AppPreferences.getInstance().putString("KEY_COIN_CACHED", "not a cipher text");
        assertEquals(100, CoinManager.getInstance().loadCoins());
    }

    @Test
    public void keptTextStylesAreNewestFirstAndRemovedByTag() {
        QuoteCache cache = QuoteCache.getInstance();
        TextParam first = new TextParam();
        first.setColor(0xFFFF0000);
        TextParam second = new TextParam();
        second.setColor(0xFF00FF00);
        cache.addTempTextParam(first);
        cache.addTempTextParam(second);

        List<TextParam> kept = cache.getTempTextParams();
        assertEquals(2, kept.size());
        // The param added last is listed first.
        assertEquals(0xFF00FF00, kept.get(0).getColor());

        cache.removeTempTextParam(kept.get(0));
        kept = cache.getTempTextParams();
        assertEquals(1, kept.size());
        // Compares tags, because the copy read back is a different object from first.
        assertEquals(first.getTagView(), kept.get(0).getTagView());
    }

    @Test
    public void favouritesAndRemovedTemplatesAreKeptWithoutDuplicates() {
        QuoteCache cache = QuoteCache.getInstance();
        cache.addFavorite("fonts/One.ttf");
        cache.addFavorite("fonts/Two.ttf");
        // Adding the same font again leaves a single entry.
        cache.addFavorite("fonts/One.ttf");
        cache.removeFavorite("fonts/Two.ttf");
        assertEquals(Arrays.asList("fonts/One.ttf"), cache.getFavorites());

        cache.addRemovedTemplate("fonts/vi/Three.ttf");
        // Both paths end in Three.ttf, and only that file name is kept, once.
        cache.addRemovedTemplate("other/Three.ttf");
        assertEquals(Arrays.asList("Three.ttf"), cache.getRemovedTemplates());
    }
}
