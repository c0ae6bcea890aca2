package app.features

data class FeatureItem(val name: String, val isPro: Boolean, val iconUrl: String)

data class FeatureList(val items: List<FeatureItem>)

/** The values one feature row hands to its child components, as "params" variables. */
data class FeatureVariables(val map: Map<String, String>)
