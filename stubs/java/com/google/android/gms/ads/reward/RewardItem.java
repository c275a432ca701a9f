// Stand-in for Play services ads (com.google.android.gms.ads, support-era API; served versions are
// androidx-based): the reward a watched video grants.
package com.google.android.gms.ads.reward;

/**
 * Unlike Play services, it carries no type or amount.
 */
public class RewardItem {
}
