// Stand-in for the mobile ads SDK's AdMob adapter, used only as a key for network extras.
package com.google.ads.mediation.admob

class AdMobAdapter
