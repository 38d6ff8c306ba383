/*
 * Stand-in for AdMob's mediation adapter class: ad requests key its network extras by it.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
