// Stand-in for Google Mobile Ads' RewardItem: the reward a watched video gives. The app reads
// nothing from it, so it carries nothing.
package com.google.android.gms.ads.reward;

/**
 * The library's RewardItem has getType and getAmount.
 */
public class RewardItem {
}
