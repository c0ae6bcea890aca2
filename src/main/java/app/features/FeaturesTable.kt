/*
 * Turns a loosely typed component map into a feature comparison table inside a ConstraintLayout.
 * The table has a premium column and a basic column at the right edge and one row per feature. The
 * map-taking FeaturesTable reads its settings through componentValue, which resolves "{...}"
 * placeholders against the map's own "variables" and coerces numbers through castValue. It then
 * hands composable slots to the layout overload. Headers and icons are drawn by DynamicComponent
 * from sub-maps, and each row's child components see the row's name, iconUrl and isPro as "params"
 * merged into the current local variables.
 */
package app.features

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.evritec.composeremote.component.DynamicComponent
import com.evritec.composeremote.component.ValueResolver
import com.evritec.composeremote.component.map

import variables.ContentHost
import variables.LocalVariables
import variables.VariableLookup

import androidx.constraintlayout.compose.ConstraintLayout

@Composable
public fun FeaturesTable(componentMap: Map<String, Any>, modifier: Modifier = Modifier) {
  // Entries whose name is blank are dropped, so they produce no row. An absent "featureList"
  // yields an empty list, and the table then shows only its headers.
  val featureList = (componentMap.componentValue<List<*>>("featureList", emptyList<Any>()) as List<Map<String, Any>>).filter {
    (it.componentValue("name", "") as String).isNotBlank()
  }.map {
    FeatureItem(
      name = it.componentValue("name", "") as String,
      isPro = it.componentValue("isPro", false) as Boolean,
      iconUrl = it.componentValue("iconUrl", "") as String,
    )
  }
  // castValue converts numbers through toInt, so a stored 12.5 becomes 12 before it is turned into
  // dp.
  val paddingBetweenHeaderAndFeatures = componentMap.componentValue("paddingBetweenHeaderAndFeatures", 0) as Int
  val paddingBetweenFeatures = componentMap.componentValue("paddingBetweenFeatures", 0) as Int
  val paddingBetweenPremiumBasic = componentMap.componentValue("paddingBetweenPremiumBasic", 0) as Int
  // With a null default, a missing or non-map entry gives null here, and the matching header or
  // icon function then renders nothing.
  val premiumHeaderObj = componentMap.componentValue<Map<*, *>>("premiumHeader", null) as Map<String, Any>?
  val basicHeaderObj = componentMap.componentValue<Map<*, *>>("basicHeader", null) as Map<String, Any>?
  val supportedIconObj = componentMap.componentValue<Map<*, *>>("supportedIcon", null) as Map<String, Any>?
  val unSupportedIconObj = componentMap.componentValue<Map<*, *>>("unSupportedIcon", null) as Map<String, Any>?
  val featureChildren = componentMap.componentValue<List<*>>("featureChildren", emptyList<Any>()) as List<Map<String, Any>>
  FeaturesTable(
    featureList = FeatureList(featureList),
    paddingBetweenHeaderAndFeatures = paddingBetweenHeaderAndFeatures.dp,
    paddingBetweenFeatures = paddingBetweenFeatures.dp,
    paddingBetweenPremiumBasic = paddingBetweenPremiumBasic.dp,
    feature = { variables: FeatureVariables ->
      FeatureRowContent(featureChildren, variables = variables)
    },
    premiumHeader = {
      PremiumHeaderContent(premiumHeaderObj)
    },
    basicHeader = {
      BasicHeaderContent(basicHeaderObj)
    },
    supportedIcon = {
      SupportedIconContent(supportedIconObj)
    },
    unSupportedIcon = {
      UnsupportedIconContent(unSupportedIconObj)
    },
    modifier = modifier.map(componentMap),
  )
}

// Reads a component property; a "{...}" value is looked up in the map's "variables", "#" marking an expression.
private inline fun <reified T : Any> Map<String, Any?>.componentValue(key: String, default: T?): Any? {
  // A missing key and a key holding null both end at the default, because a null raw value also
  // fails castValue below.
  val raw = runCatching { this[key] }.onFailure {
    println("Error: ${it.message} - $key")
  }.getOrNull() ?: if (containsKey(key)) null else default
  val value: T? = if (raw is String && raw.startsWith("{") && raw.endsWith("}")) {
    // Only the outer braces are stripped, so "{user.name}" yields "user.name".
    val expression = raw.substring(1, raw.lastIndex)
    val resolved = if (expression.contains("#")) {
      // Like the plain lookup, this branch uses an empty map when "variables" is missing.
      ValueResolver.resolveVariable(this["variables"] as? Map<String, Any?> ?: emptyMap(), expression)
    } else {
      VariableLookup.lookup((this["variables"] as? Map<String, Any?>) ?: emptyMap(), expression)
    }
    castValue<T>(resolved) ?: default
  } else {
    castValue<T>(raw) ?: default
  }
  // Default values also pass through resolveValue, with the flag true only for keys beginning with
  // "gradient". A null value skips the call and is returned as null.
  return value?.let { ValueResolver.resolveValue(it, this, key.startsWith("gradient")) }
}

// Numbers are converted when the requested type is numeric; anything else must already have the requested type.
private inline fun <reified T : Any> castValue(value: Any?): T? = when (T::class) {
  Float::class -> if (value is Number) value.toFloat() as T else value as? T
  Double::class -> if (value is Number) value.toDouble() as T else value as? T
  // A Double 4.7 requested as Int becomes 4. A String "4" is not a Number, so it fails the as?
  // cast and yields null.
  Int::class -> if (value is Number) value.toInt() as T else value as? T
  Long::class -> if (value is Number) value.toLong() as T else value as? T
  else -> value as? T
}

@Composable
internal fun BoxScope.PremiumHeaderContent(map: Map<String, Any>?) {
  // A null map composes nothing, leaving the surrounding Box empty but still constrained.
  if (map != null) {
    DynamicComponent(map)
  }
}

@Composable
internal fun BoxScope.BasicHeaderContent(map: Map<String, Any>?) {
  if (map != null) {
    DynamicComponent(map)
  }
}

@Composable
internal fun BoxScope.SupportedIconContent(map: Map<String, Any>?) {
  if (map != null) {
    DynamicComponent(map)
  }
}

@Composable
internal fun BoxScope.UnsupportedIconContent(map: Map<String, Any>?) {
  if (map != null) {
    DynamicComponent(map)
  }
}

@Composable
internal fun RowScope.FeatureRowContent(maps: List<Map<String, Any>>, variables: FeatureVariables) {
  // Each variable is wrapped in a map with a single "value" key, e.g. "name" to "Sync" becomes
  // "name" to {"value": "Sync"}.
  val params = variables.map.mapValues { (_, value) -> mapOf("value" to value as Any) }
  for (map in maps) {
    // This is read once per child, and the cast requires the current local variables to hold a
    // "variables" entry of map type.
    val localVariables = LocalVariables.current["variables"] as Map<String, Map<String, Any>>
    // Map plus replaces any existing "params" entry, so each child sees this row's values rather
    // than any outer ones.
    ContentHost.Provide(localVariables + ("params" to params)) { FeatureItemContent(map) }
  }
}

@Composable
internal fun FeatureItemContent(map: Map<String, Any>) {
  DynamicComponent(map)
}

@Composable
fun FeaturesTable(
  featureList: FeatureList,
  paddingBetweenHeaderAndFeatures: Dp,
  paddingBetweenFeatures: Dp,
  paddingBetweenPremiumBasic: Dp,
  feature: @Composable RowScope.(FeatureVariables) -> Unit,
  premiumHeader: @Composable BoxScope.() -> Unit,
  basicHeader: @Composable BoxScope.() -> Unit,
  supportedIcon: @Composable BoxScope.() -> Unit,
  unSupportedIcon: @Composable BoxScope.() -> Unit,
  modifier: Modifier = Modifier,
) {
  ConstraintLayout(modifier = modifier.fillMaxWidth()) {
    // From the right edge, the order is basic header, spacer, premium header. Rows fill the space
    // left of the premium header.
    val (premiumHeaderRef, basicHeaderRef, headerSpacerRef) = createRefs()
    Box(
      modifier = Modifier.constrainAs(premiumHeaderRef) {
        // The premium header takes its top from the basic header, which is the only one pinned to
        // the parent.
        top.linkTo(basicHeaderRef.top)
        end.linkTo(headerSpacerRef.start)
      },
    ) {
      premiumHeader()
    }
    // The spacer only supplies the gap: its width is paddingBetweenPremiumBasic and it ends where
    // the basic header starts.
    Spacer(
      modifier = Modifier.width(paddingBetweenPremiumBasic).constrainAs(headerSpacerRef) {
        top.linkTo(basicHeaderRef.top)
        end.linkTo(basicHeaderRef.start)
      },
    )
    Box(
      modifier = Modifier.constrainAs(basicHeaderRef) {
        top.linkTo(parent.top)
        end.linkTo(parent.end)
      },
    ) {
      basicHeader()
    }

    // Each row hangs below the reference at its index: the premium header for the first row, else the previous row.
    val rowAnchors = MutableList(featureList.items.size) { createRef() }
    // Rows chain from top to bottom. With an empty list, nothing is created below the headers.
    featureList.items.forEachIndexed { index, item ->
      val rowRef = createRef()
      // Every slot of rowAnchors is overwritten before a row reads it: slot 0 here, and slot k
      // during iteration k-1, so the initial refs are never linked.
      if (index == 0) {
        rowAnchors[index] = premiumHeaderRef
      }
      if (index != featureList.items.lastIndex) {
        // Storing the current row in the next slot gives row k+1 its top anchor. The last row has
        // no follower, so it writes nothing.
        rowAnchors[index + 1] = rowRef
      }
      Row(
        modifier = Modifier.constrainAs(rowRef) {
          start.linkTo(parent.start)
          end.linkTo(premiumHeaderRef.start)
          // For example, with paddingBetweenHeaderAndFeatures 16 and paddingBetweenFeatures 8, row
          // 0 starts 16 dp below the premium header and each later row starts 8 dp below the row
          // before it.
          top.linkTo(
            rowAnchors[index].bottom,
            margin = if (index == 0) paddingBetweenHeaderAndFeatures else paddingBetweenFeatures,
          )
        },
        verticalAlignment = Alignment.CenterVertically,
      ) {
        // isPro is passed as the string "true" or "false", so all three row values are strings.
        feature(
          FeatureVariables(
            mapOf(
              "name" to item.name,
              "iconUrl" to item.iconUrl,
              "isPro" to item.isPro.toString()
            )
          )
        )
      }

      val premiumIconRef = createRef()
      Box(
        modifier = Modifier.constrainAs(premiumIconRef) {
          // The icon is centered in the premium header's horizontal span and the row's vertical
          // span, so it lines up under its header.
          start.linkTo(premiumHeaderRef.start)
          end.linkTo(premiumHeaderRef.end)
          top.linkTo(rowRef.top)
          bottom.linkTo(rowRef.bottom)
        },
      ) {
        // The premium column shows the supported icon for every row.
        supportedIcon()
      }

      val basicIconRef = createRef()
      Box(
        modifier = Modifier.constrainAs(basicIconRef) {
          start.linkTo(basicHeaderRef.start)
          end.linkTo(basicHeaderRef.end)
          top.linkTo(rowRef.top)
          bottom.linkTo(rowRef.bottom)
        },
      ) {
        // For example, a row with isPro true shows the supported icon under premium and the
        // unsupported icon under basic. A row with isPro false shows the supported icon in both
        // columns.
        if (item.isPro) {
          unSupportedIcon()
        } else {
          supportedIcon()
        }
      }
    }
  }
}
