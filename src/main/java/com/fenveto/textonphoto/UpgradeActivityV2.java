/*
 * Upgrade screen that offers a one-time purchase and a monthly subscription through the Checkout
 * billing library, plus a link to contact support by email. onCreate calls setupCheckout, which
 * starts billing, registers the purchase flow and loads the inventory for both products. The
 * inventory callback either records an existing purchase in preferences and closes the screen, or
 * shows the prices. Tapping an option starts a purchase through the shared flow, and
 * PurchaseListener sets the same preference flags on success and closes the screen.
 * onActivityResult passes billing results on to checkout, and onDestroy stops it.
 */
package com.fenveto.textonphoto;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;
import java.util.List;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.BillingRequests;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.EmptyRequestListener;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.Sku;
import com.zaldavel.createquetes.lib.AppPreferences;

public class UpgradeActivityV2 extends AppCompatActivity
{
    /**
     * Opens a chooser for an ACTION_SEND intent of type message/rfc822, a type that email apps
     * handle. The subject is the EmailFrom string followed by the device brand and name, the
     * Android ID, the OS release and the screen size. address may hold several recipients
     * separated by commas, and only the whole string is trimmed, so "first, second" becomes
     * ["first", " second"]. If either argument is null the method returns at once, and any later
     * exception is swallowed.
     */
    public static void sendEmail(Context context, String address)
    {
        if (address == null || context == null)
            return;

        try
        {
            String androidid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String recipients = address.trim();
            String deviceInformation = Build.BRAND + " " + Build.DEVICE;
            String deviceVersion = Build.VERSION.RELEASE;
            String screen = "";

            try
            {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                // When this lookup throws, screen stays empty and the subject ends in
                // "(release,)".
                screen = Integer.toString(display.getWidth()) + "x" + Integer.toString(display.getHeight());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            String information = " Support Texts on Photo " + deviceInformation + "ac" + androidid + " (" + deviceVersion + "," + screen + ")";
            String subject = context.getResources().getString(R.string.EmailFrom) + information;

            String chooser = "Send mail";
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("message/rfc822");
            send.putExtra(Intent.EXTRA_EMAIL, recipients.split(","));
            send.putExtra(Intent.EXTRA_SUBJECT, subject);
            context.startActivity(Intent.createChooser(send, chooser));
        }
        catch (Exception ignored)
        {
        }
    }

    private ActivityCheckout checkout;
    private Inventory inventory;
    private Sku oneTimeProduct;
    private Sku subsProduct;
    private TextView priceAllText;
    private TextView buyOneTimeText;
    private View inAppView;
    private View subsView;
    /**
     * Only ever set to true in this class, by InventoryListener, when a matching purchase is
     * found.
     */
    private boolean removeAdsPurchased;

    /**
     * Each list holds one product id, and only element 0 is read.
     */
    public static final List<String> IN_APP_SKUS = Arrays.asList("upgrade_pro");
    public static final List<String> SUBS_SKUS = Arrays.asList("sub_monthly");

    private void setupCheckout()
    {
        // Checkout is bound to this activity and started before the purchase flow and the
        // inventory are created from it.
        checkout = Checkout.forActivity(this, App.getInstance().getBilling());
        checkout.start();
        checkout.createPurchaseFlow(new PurchaseListener());

        inventory = checkout.makeInventory();
        // A single request loads all purchases plus the SKU details of the one "inapp" and the one
        // "subs" product. The result goes to InventoryListener.onLoaded.
        inventory.load(Inventory.Request.create().loadAllPurchases().loadSkus("inapp", IN_APP_SKUS.get(0)).loadSkus("subs", SUBS_SKUS.get(0)),
                new InventoryListener());
    }

    /**
     * whenReady defers the call until billing is connected. The BillingRequests parameter is also
     * named checkout and hides the field, so the field is reached through UpgradeActivityV2.this.
     * Passing the purchase flow registered in setupCheckout sends the result to PurchaseListener.
     */
    public void purchaseSubscription()
    {
        checkout.whenReady(new Checkout.EmptyListener()
        {
            @Override
            public void onReady(BillingRequests checkout)
            {
                try
                {
                    checkout.purchase("subs", SUBS_SKUS.get(0), null, UpgradeActivityV2.this.checkout.getPurchaseFlow());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A null Sku leaves that price view showing whatever text it already has.
     */
    public void updatePrices(Sku oneTimeProduct, Sku subsProduct)
    {
        if (oneTimeProduct != null)
        {
            buyOneTimeText.setText(oneTimeProduct.price);
        }

        if (subsProduct != null)
        {
            priceAllText.setText(subsProduct.price);
        }
    }

    public void purchaseInApp()
    {
        checkout.whenReady(new Checkout.EmptyListener()
        {
            @Override
            public void onReady(BillingRequests checkout)
            {
                try
                {
                    checkout.purchase("inapp", IN_APP_SKUS.get(0), null, UpgradeActivityV2.this.checkout.getPurchaseFlow());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Billing results arrive here and are passed to checkout before super, so the purchase flow
     * can finish and call PurchaseListener.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        try
        {
            if (checkout != null)
            {
                checkout.onActivityResult(requestCode, resultCode, data);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_v2);
        setupCheckout();

        buyOneTimeText = findViewById(R.id.tvBuyOneTime);
        priceAllText = findViewById(R.id.tvPriceAll);

        // The close button and the purchase and contact areas below each get their own click
        // handler.
        findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                UpgradeActivityV2.this.finish();
            }
        });

        inAppView = findViewById(R.id.llInApp);
        inAppView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    purchaseInApp();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        subsView = findViewById(R.id.llSubs);
        subsView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    purchaseSubscription();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.llContact).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                UpgradeActivityV2.sendEmail(UpgradeActivityV2.this, "support@app.example");
            }
        });
    }

    /**
     * Stops checkout and ends its billing connection when the screen goes away. The null check
     * covers the case where setupCheckout never set the field.
     */
    @Override
    protected void onDestroy()
    {
        try
        {
            if (checkout != null)
            {
                checkout.stop();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * A purchase counts only if its state is PURCHASED and its SKU matches the configured id,
     * ignoring case. Subscriptions are checked only when no in-app purchase matched. If an
     * exception is thrown, for example because a product type is missing from the result, the flag
     * keeps whatever value it had reached, and the preferences are still written.
     */
    private class InventoryListener implements Inventory.Callback
    {
        @Override
        public void onLoaded(Inventory.Products products)
        {
            Inventory.Product inappProduct = products.get("inapp");
            Inventory.Product subsProduct = products.get("subs");

            try
            {
                oneTimeProduct = inappProduct.getSku(IN_APP_SKUS.get(0));
                UpgradeActivityV2.this.subsProduct = subsProduct.getSku(SUBS_SKUS.get(0));

                for (Purchase purchase : inappProduct.getPurchases())
                {
                    // Purchases in any state other than PURCHASED are skipped.
                    if (purchase.state != Purchase.State.PURCHASED)
                        continue;

                    Sku inappCheckProduct = inappProduct.getSku(purchase.sku);

                    if (inappCheckProduct != null && inappCheckProduct.id.code.equalsIgnoreCase(IN_APP_SKUS.get(0)))
                    {
                        removeAdsPurchased = true;
                    }
                }

                if (!removeAdsPurchased)
                {
                    for (Purchase purchase : subsProduct.getPurchases())
                    {
                        if (purchase.state != Purchase.State.PURCHASED)
                            continue;

                        Sku subsCheckProduct = subsProduct.getSku(purchase.sku);

                        if (subsCheckProduct != null && subsCheckProduct.id.code.equalsIgnoreCase(SUBS_SKUS.get(0)))
                        {
                            removeAdsPurchased = true;
                        }
                    }
                }
            }
            catch (Exception ignored)
            {
                ignored.printStackTrace();
            }

            // Both preference flags are written on every load, to true or to false, so they follow
            // what the store reports at the time.
            if (removeAdsPurchased)
            {
                AppPreferences.getInstance().putBoolean("ISREMOVEAD", true);
                AppPreferences.getInstance().putBoolean("IsBilling1", true);
            }
            else
            {
                AppPreferences.getInstance().putBoolean("ISREMOVEAD", false);
                AppPreferences.getInstance().putBoolean("IsBilling1", false);
            }

            // An owner gets a toast and the screen closes. Anyone else sees the prices that were
            // just loaded.
            if (removeAdsPurchased)
            {
                AppCompatActivity activity = UpgradeActivityV2.this;
                Toast.makeText(activity, R.string.removeads_success, Toast.LENGTH_SHORT).show();
                activity.finish();
            }
            else
            {
                updatePrices(oneTimeProduct, UpgradeActivityV2.this.subsProduct);
            }
        }
    }

    /**
     * onError does nothing, so a failed or cancelled purchase leaves the screen open without any
     * message. onSuccess sets both flags whichever product was bought, so the one-time product and
     * the subscription unlock the same thing.
     */
    private class PurchaseListener extends EmptyRequestListener<Purchase>
    {
        @Override
        public void onError(int response, Exception e)
        {

        }

        @Override
        public void onSuccess(Purchase data)
        {
            AppPreferences.getInstance().putBoolean("ISREMOVEAD", true);
            AppPreferences.getInstance().putBoolean("IsBilling1", true);
            AppCompatActivity activity = UpgradeActivityV2.this;

            Toast.makeText(activity, R.string.removeads_success, Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }

    /**
     * The up arrow behaves the same as the back button.
     */
    @Override
    public boolean onSupportNavigateUp()
    {
        onBackPressed();
        return true;
    }
}
