/*
 * Connects the mediation framework to the Audience Network SDK. prepareSettings gathers placement
 * ids into a shared set, and initMain then applies the test, privacy and audience flags and starts
 * SDK initialization with those ids. Ids added after initMain are not passed to the SDK. The SDK
 * reports the outcome back through onInitialized. The three init methods each build one agent per
 * ad format from that format's own placement id key.
 */
package com.cleversolutions.adapters.audiencenet

import com.cleversolutions.ads.mediation.MediationAdapter
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.ads.mediation.MediationBannerAgent
import com.cleversolutions.ads.mediation.MediationInfo
import com.facebook.ads.AdSettings
import com.facebook.ads.AudienceNetworkAds

class FacebookAdapter : MediationAdapter("Facebook"), AudienceNetworkAds.InitListener {

    /**
     * A set, so an id shared by several formats, for example the same id for banner and
     * interstitial, reaches the SDK once.
     */
    private val placementIds = HashSet<String>()

    override fun getRequiredVersion(): String {
        return "6.3.0"
    }

    override fun getVersionAndVerify(): String {
        // Reads the static field reflectively, hence the null receiver; Class.forName throws if
        // the SDK class is not on the classpath.
        return Class.forName("com.facebook.ads.BuildConfig")
                .getField("VERSION_NAME")[null] as String
    }

    override fun initBanner(info: MediationInfo): MediationBannerAgent {
        return FacebookBannerAgent(info.getString("banner_PlacementID", "YOUR_PLACEMENT_ID", null))
    }

    override fun initInterstitial(info: MediationInfo): MediationAgent {
        return FacebookInterstitialAgent(info.getString("inter_PlacementID", "YOUR_PLACEMENT_ID", null))
    }

    override fun initRewarded(info: MediationInfo): MediationAgent {
        return FacebookRewardedAgent(info.getString("reward_PlacementID", "YOUR_PLACEMENT_ID", null))
    }

    override fun prepareSettings(info: MediationInfo) {
        info.loadingModeDefault = 2
        if (info.isDemo) {
            // Add Sample placement id for Debug
            placementIds.add("YOUR_PLACEMENT_ID")
        } else {
            val json = info.readSettings()
            // A missing or empty key yields "" and adds nothing, so only configured formats
            // contribute ids.
            json.optString("banner_PlacementID", "").let { if (it.isNotEmpty()) placementIds.add(it) }
            json.optString("inter_PlacementID", "").let { if (it.isNotEmpty()) placementIds.add(it) }
            json.optString("reward_PlacementID", "").let { if (it.isNotEmpty()) placementIds.add(it) }
        }
    }

    override fun initMain() {
        val context = contextService.context
        if (isDemoAdMode()) {
            // Enable Demo Mode for Debug
            AdSettings.setTestMode(true)
            AdSettings.setDebugBuild(true)
            AdSettings.turnOnSDKDebugger(context)
        }

        // Apply CCPA Settings
        when (settings.ccpaStatus) {
            // Status 0 leaves the options untouched, 1 sets "LDU" with both numeric arguments at
            // 0, and any other value clears them with an empty array.
            0 -> Unit
            1 -> AdSettings.setDataProcessingOptions(arrayOf("LDU"), 0, 0)
            else -> AdSettings.setDataProcessingOptions(emptyArray())
        }

        // Only value 1 enables mixed audience; other values leave the SDK setting as it was.
        if (settings.taggedAudience == 1) {
            AdSettings.setMixedAudience(true)
        }

        AudienceNetworkAds.buildInitSettings(contextService.context)
                .withPlacementIds(placementIds.toList())
                .withInitListener(this)
                .initialize()
    }

    override fun onInitialized(result: AudienceNetworkAds.InitResult?) {
        // A null result counts as failure too, and its message falls back to "Internal error".
        if (result != null && result.isSuccess) {
            onInitialized(true, "")
        } else {
            onInitialized(false, result?.message ?: "Internal error")
        }
    }
}
