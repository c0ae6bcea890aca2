package com.evritec.composeremote.component

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import lookup.VariableLookup

/**
 * Builds a Compose Modifier from a JSON-like map. Sizing keys are read from the map under
 * "modifier" when that resolves to a map, otherwise from the top-level map itself.
 */
fun Modifier.buildModifier(map: Map<String, Any?>, screenWidthDp: Int, screenHeightDp: Int): Modifier {
    val innerMap = run {
        val rawModifier = try {
            // A failed read is logged and treated as absent, so one bad key never stops the
            // modifier from being built.
            map["modifier"]
        } catch (e: Throwable) {
            println("Error: ${e.message} - " + "modifier")
            null
        }
        // Check whether the value is a "{...}" variable reference
        val rawString = (rawModifier as? String)
        // Only a whole-string "{...}" is a reference; "{w}" yields the expression "w". Any other
        // value passes through unchanged.
        if (rawString != null && rawString.startsWith("{") && rawString.endsWith("}")) {
            val expr = rawString.substring(1, rawString.lastIndex)
            // Expressions containing "#" go to resolveVariable. All others go to VariableLookup,
            // which gets an empty map when "variables" is missing or not a map.
            if (expr.contains("#")) {
                VariableResolver.resolveVariable(map["variables"] as Map<String, Any?>, expr)
            } else {
                // Temporary lookup to get the Map for further resolution
                VariableLookup.lookup((map["variables"] as? Map<String, Any?>).orEmpty(), expr)
            }
        } else {
            rawModifier
        }
    } as? Map<String, Any?>

    // If innerMap is not null, resolve it against map and read the keys
    // (width, height, etc.) from the result instead.
    val finalResolverSource = innerMap?.let {
        // The third argument is always false here, because "modifier" does not start with
        // "gradient". The same holds for every property key below.
        VariableResolver.resolveValue(it, map, "modifier".startsWith("gradient"))
    } as Map<String, Any?>? ?: map

    return finalResolverSource.run {
        val width = try {
            get("width")
        } catch (e: Throwable) {
            println("Error: ${e.message} - " + "width")
            null
        }.run {
            // A plain string without braces stays a string and is then dropped by the type check
            // that follows. For example, "12" gives no width.
            if (this is String && startsWith("{") && endsWith("}")) {
                val expr = substring(1, lastIndex)
                if (expr.contains("#")) {
                    VariableResolver.resolveVariable(finalResolverSource["variables"] as Map<String, Any?>, expr)
                } else {
                    @Suppress("UNCHECKED_CAST")
                    VariableLookup.lookup((finalResolverSource["variables"] as? Map<String, Any?>).orEmpty(), expr)
                }
            } else this@run
        }.run {
            // Any Number is truncated to Int, so 12.7 becomes 12 dp.
            if (this is Number) {
                this.toInt()
            } else {
                this as? Int
            }
        }?.run {
            VariableResolver.resolveValue(this, finalResolverSource, "width".startsWith("gradient"))
        } as Int?

        val height = try {
            get("height")
        } catch (e: Throwable) {
            println("Error: ${e.message} - " + "height")
            null
        }.run {
            if (this is String && startsWith("{") && endsWith("}")) {
                val expr = substring(1, lastIndex)
                if (expr.contains("#")) {
                    VariableResolver.resolveVariable(finalResolverSource["variables"] as Map<String, Any?>, expr)
                } else {
                    @Suppress("UNCHECKED_CAST")
                    VariableLookup.lookup((finalResolverSource["variables"] as? Map<String, Any?>).orEmpty(), expr)
                }
            } else this@run
        }.run {
            if (this is Number) {
                this.toInt()
            } else {
                this as? Int
            }
        }?.run {
            VariableResolver.resolveValue(this, finalResolverSource, "height".startsWith("gradient"))
        } as Int?

        val size = try {
            get("size")
        } catch (e: Throwable) {
            println("Error: ${e.message} - " + "size")
            null
        }.run {
            if (this is String && startsWith("{") && endsWith("}")) {
                val expr = substring(1, lastIndex)
                if (expr.contains("#")) {
                    VariableResolver.resolveVariable(finalResolverSource["variables"] as Map<String, Any?>, expr)
                } else {
                    @Suppress("UNCHECKED_CAST")
                    VariableLookup.lookup((finalResolverSource["variables"] as? Map<String, Any?>).orEmpty(), expr)
                }
            } else this@run
        }.run {
            if (this is Number) {
                this.toInt()
            } else {
                this as? Int
            }
        }?.run {
            VariableResolver.resolveValue(this, finalResolverSource, "size".startsWith("gradient"))
        } as Int?

        val fillMaxWidth = try {
            get("fillMaxWidth")
        } catch (e: Throwable) {
            println("Error: ${e.message} - " + "fillMaxWidth")
            null
        }.run {
            if (this is String && startsWith("{") && endsWith("}")) {
                val expr = substring(1, lastIndex)
                if (expr.contains("#")) {
                    VariableResolver.resolveVariable(finalResolverSource["variables"] as Map<String, Any?>, expr)
                } else {
                    @Suppress("UNCHECKED_CAST")
                    VariableLookup.lookup((finalResolverSource["variables"] as? Map<String, Any?>).orEmpty(), expr)
                }
            } else this@run
        }.run {
            // Only a real Boolean is kept. The string "true" gives null unless it came from a
            // resolved reference that produced a Boolean.
            this as? Boolean
        }?.run {
            VariableResolver.resolveValue(this, finalResolverSource, "fillMaxWidth".startsWith("gradient"))
        } as Boolean?

        val fillMaxHeight = try {
            get("fillMaxHeight")
        } catch (e: Throwable) {
            println("Error: ${e.message} - " + "fillMaxHeight")
            null
        }.run {
            if (this is String && startsWith("{") && endsWith("}")) {
                val expr = substring(1, lastIndex)
                if (expr.contains("#")) {
                    VariableResolver.resolveVariable(finalResolverSource["variables"] as Map<String, Any?>, expr)
                } else {
                    @Suppress("UNCHECKED_CAST")
                    VariableLookup.lookup((finalResolverSource["variables"] as? Map<String, Any?>).orEmpty(), expr)
                }
            } else this@run
        }.run {
            this as? Boolean
        }?.run {
            VariableResolver.resolveValue(this, finalResolverSource, "fillMaxHeight".startsWith("gradient"))
        } as Boolean?

        val fillMaxSize = try {
            get("fillMaxSize")
        } catch (e: Throwable) {
            println("Error: ${e.message} - " + "fillMaxSize")
            null
        }.run {
            if (this is String && startsWith("{") && endsWith("}")) {
                val expr = substring(1, lastIndex)
                if (expr.contains("#")) {
                    VariableResolver.resolveVariable(finalResolverSource["variables"] as Map<String, Any?>, expr)
                } else {
                    @Suppress("UNCHECKED_CAST")
                    VariableLookup.lookup((finalResolverSource["variables"] as? Map<String, Any?>).orEmpty(), expr)
                }
            } else this@run
        }.run {
            this as? Boolean
        }?.run {
            VariableResolver.resolveValue(this, finalResolverSource, "fillMaxSize".startsWith("gradient"))
        } as Boolean?
        val padding = try {
            get("padding")
        } catch (e: Throwable) {
            println("Error: ${e.message} - " + "padding")
            null
        }.run {
            if (this is String && startsWith("{") && endsWith("}")) {
                val expr = substring(1, lastIndex)
                if (expr.contains("#")) {
                    VariableResolver.resolveVariable(finalResolverSource["variables"] as Map<String, Any?>, expr)
                } else {
                    @Suppress("UNCHECKED_CAST")
                    VariableLookup.lookup((finalResolverSource["variables"] as? Map<String, Any?>).orEmpty(), expr)
                }
            } else this@run
        }.run {
            // Padding must end up as a map. Its keys are interpreted by applyPadding.
            this as? Map<String, Any?>
        }?.run {
            VariableResolver.resolveValue(this, finalResolverSource, "padding".startsWith("gradient"))
        } as Map<String, Any?>?
        val percentPadding = try {
            get("percentPadding")
        } catch (e: Throwable) {
            println("Error: ${e.message} - " + "percentPadding")
            null
        }.run {
            if (this is String && startsWith("{") && endsWith("}")) {
                val expr = substring(1, lastIndex)
                if (expr.contains("#")) {
                    VariableResolver.resolveVariable(finalResolverSource["variables"] as Map<String, Any?>, expr)
                } else {
                    @Suppress("UNCHECKED_CAST")
                    VariableLookup.lookup((finalResolverSource["variables"] as? Map<String, Any?>).orEmpty(), expr)
                }
            } else this@run
        }.run {
            this as? Map<String, Any?>
        }?.run {
            VariableResolver.resolveValue(this, finalResolverSource, "percentPadding".startsWith("gradient"))
        } as Map<String, Any?>?

        this@buildModifier
            .applyIfNotNull(size) {
                this.size(it.dp)
            }
            .applyIfNotNull(fillMaxHeight) {
                // false leaves the modifier unchanged instead of removing an earlier fill.
                if (it) this.fillMaxHeight() else this
            }
            .applyIfNotNull(fillMaxWidth) {
                if (it) this.fillMaxWidth() else this
            }
            .applyIfNotNull(fillMaxSize) {
                if (it) this.fillMaxSize() else this
            }
            .applyIfNotNull(height) {
                this.height(it.dp)
            }
            .applyIfNotNull(width) {
                this.width(it.dp)
            }
            .applyIfNotNull(padding) {
                // Padding comes after all sizing, so it is taken from inside the given size rather
                // than added to it.
                applyPadding(it)
            }
            .applyIfNotNull(percentPadding) {
                // Percent padding needs the screen dimensions in dp to turn percentages into
                // absolute values. It is applied after the regular padding.
                applyPercentPadding(it, screenWidthDp, screenHeightDp)
            }
    }
}
