/*
 * Stand-in for the Mobile Ads SDK's RewardItem (the game reads nothing from it).
 */
package com.google.android.gms.ads.reward;

/**
 * Has no getType() or getAmount(), which the SDK's RewardItem declares.
 */
public interface RewardItem {
}
