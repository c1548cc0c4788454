/*
 * Keeps the coin balance in memory and stores each change as an AES-encrypted string in
 * AppPreferences, then posts EventUpdateCoin on the default EventBus.
 */
package com.fenveto.textonphoto.common;

import com.fenveto.textonphoto.model.EventUpdateCoin;
import com.zaldavel.createquetes.lib.AppPreferences;
import com.zaldavel.createquetes.crypto.AesCipher;

import org.greenrobot.eventbus.EventBus;

public class CoinManager {
    /**
     * Created eagerly when the class loads, so the balance is read from storage once at that
     * moment.
     */
    private static final CoinManager instance = new CoinManager();
    private int coins;

    private CoinManager() {
        coins = loadCoins();
    }

    public static CoinManager getInstance() {
        return instance;
    }

    /**
     * Saving before posting means a subscriber that calls loadCoins sees the new value.
     */
    public void addCoins(int amount) {
        coins += amount;
        saveCoins(coins);
        EventBus.getDefault().post(new EventUpdateCoin());
    }

    public void spendCoins(int amount) {
        coins -= amount;
        saveCoins(coins);
        EventBus.getDefault().post(new EventUpdateCoin());
    }

    /**
     * Also overwrites the in-memory balance; missing, empty, undecryptable or non-numeric stored
     * data resets it to 100.
     */
    public int loadCoins() {
        try {
            String encrypted = AppPreferences.getInstance().getString("KEY_COIN_CACHED");
            if (encrypted != null && encrypted.length() > 0){
                String decrypted = AesCipher.getInstance().decrypt(encrypted, "COIN_KEY_PLACEHOLDER");
                coins = Integer.parseInt(decrypted);
            } else {
                coins = 100;
            }
        } catch (Exception e) {
            e.printStackTrace();
            coins = 100;
        }
        return coins;
    }

    public void saveCoins(int coins) {
        String data = coins + "";
        String encrypted = AesCipher.getInstance().encrypt(data, "COIN_KEY_PLACEHOLDER");
        AppPreferences.getInstance().putString("KEY_COIN_CACHED", encrypted);
    }
}
