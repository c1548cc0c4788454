/*
 * Exercises the db classes on Robolectric's SQLite. It covers BaseDB insert, read and delete
 * through AssetDB, AssetDB's premium query checked against AssetsUnlock rows, and AppConfigDB's
 * limit lookups. Each test starts from TestSupport.reset() and builds assets with the asset
 * helper.
 */
package com.fenveto.textonphoto;

import com.fenveto.textonphoto.db.AppConfigDB;
import com.fenveto.textonphoto.db.AssetDB;
import com.fenveto.textonphoto.db.AssetsUnlockDB;
import com.fenveto.textonphoto.model.AppConfig;
import com.fenveto.textonphoto.model.Asset;
import com.fenveto.textonphoto.model.AssetsUnlock;
import com.zaldavel.createquetes.lib.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /**
     * Every asset costs 20 coins and has EditMode 3, a value that only the model holds.
     */
    static Asset asset(String id, String name, int type, int status) {
        Asset asset = new Asset();
        asset.setAssetID(id);
        asset.setAsset(name);
        asset.setType(type);
        asset.setCoin(20);
        asset.setStatus(status);
        asset.setEditMode(3);
        return asset;
    }

    @Test
    public void insertReadsBackDeletesAndLeavesOutIgnoredFields() {
        AssetDB db = AssetDB.getInstance();
        db.insert(Arrays.asList(asset("a1", "fonts/One.ttf", 0, 0), asset("a2", "Bubble/1.png", 1, 0)));

        // ORDER BY puts a1 first, so the index checks do not depend on storage order.
        List<Asset> all = db.getAll("SELECT * FROM Asset ORDER BY AssetID");
        assertEquals(2, all.size());
        assertEquals("fonts/One.ttf", all.get(0).getAsset());
        assertEquals(20, all.get(0).getCoin());
        // EditMode is not a column, so the item read back keeps the field default of 0 instead of
        // 3.
        assertEquals(0, all.get(0).getEditMode());

        // Deletes through an item read back from the table, whose ID picks the row.
        db.delete(Arrays.asList(all.get(0)));
        all = db.getAll("SELECT * FROM Asset");
        assertEquals(1, all.size());
        assertEquals("a2", all.get(0).getAssetID());
    }

    @Test
    public void leftPremiumIsNothingOnTheInstallDayAndLeavesOutUnlockedAssetsLater() {
        AssetDB.getInstance().insert(Arrays.asList(asset("a1", "fonts/One.ttf", 0, 0),
                asset("a2", "fonts/Two.ttf", 0, 0), asset("a3", "fonts/Free.ttf", 0, 1),
                asset("a4", "Bubble/1.png", 1, 0)));
        AssetsUnlock unlock = new AssetsUnlock();
        unlock.setAssetsUnlockID("u1");
        // Written in upper case while the asset is stored in lower case. The result below still
        // expects One to count as unlocked.
        unlock.setAsset("FONTS/ONE.TTF");
        unlock.setType(0);
        AssetsUnlockDB.getInstance().insert(Arrays.asList(unlock));

        // Called twice, because a repeated call on the install day must also give null.
        assertNull(AssetDB.getInstance().getLeftPremium(0));
        assertNull(AssetDB.getInstance().getLeftPremium(0));

        // An install day in the past, which leaves the install-day case.
        AppPreferences.getInstance().putString("DAY_INSTALL", "2020-01-01");
        List<Asset> left = AssetDB.getInstance().getLeftPremium(0);
        // Only Two remains: One is unlocked, Free has status 1, and Bubble has type 1.
        assertEquals(1, left.size());
        assertEquals("fonts/Two.ttf", left.get(0).getAsset());
    }

    @Test
    public void appConfigLimitsComeFromTheirRowsOrDefaults() {
        // With no config rows, the defaults are 1 sticker and 2 texts.
        assertEquals(1, AppConfigDB.getInstance().getLimitedAddSticker());
        assertEquals(2, AppConfigDB.getInstance().getLimitedAddText());

        AppConfig sticker = new AppConfig();
        sticker.setAppConfigID("c1");
        sticker.setKey("LimitedAddSticker");
        // Surrounding spaces must not stop the value from reading as 5.
        sticker.setValue(" 5 ");
        AppConfig text = new AppConfig();
        text.setAppConfigID("c2");
        text.setKey("LimitedAddText");
        text.setValue("7");
        AppConfigDB.getInstance().insert(Arrays.asList(sticker, text));

        assertEquals(5, AppConfigDB.getInstance().getLimitedAddSticker());
        assertEquals(7, AppConfigDB.getInstance().getLimitedAddText());
    }
}
