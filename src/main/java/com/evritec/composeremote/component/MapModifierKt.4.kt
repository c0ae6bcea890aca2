package com.evritec.composeremote.component

import androidx.compose.ui.Modifier
import variable.VariableLookup

// Turns a padding map into a chain of padding modifiers, resolving each side's value,
// its "{...}" variable references and its gradient.
@Suppress("UNCHECKED_CAST")
fun Modifier.applyPaddingMap(paddingMap: Map<String, Any>): Modifier {
    val allKey = "all"
    // A lookup that throws is logged with its key and treated like an absent entry. A missing key
    // and a stored null also both end as null here.
    val allPadding = (kotlin.runCatching {
        paddingMap[allKey]
    }.onFailure {
        println("Error: ${it.message} - $allKey")
    }.getOrNull() ?: if (paddingMap.containsKey(allKey)) null else null)
        .let {
            // Only a string wrapped in braces counts as a variable reference. Any other value,
            // including a plain numeric string, goes through the literal conversion below.
            if (it is String && it.startsWith("{") && it.endsWith("}")) {
                // Drops only the outer braces, so "{pad.top}" gives the expression "pad.top".
                val expr = it.substring(1, it.lastIndex)
                (if (expr.contains("#")) {
                    // When the expression contains "#", the "variables" entry must be present. It
                    // is cast to a non-null map, so a missing entry throws instead of giving null.
                    ValueResolver.resolveHashVariable(paddingMap["variables"] as Map<String, Any?>, expr)
                } else {
                    // Without "#", a missing or non-map "variables" entry falls back to an empty
                    // map for the lookup.
                    val vars = paddingMap["variables"] as? Map<String, Any?>
                    VariableLookup.lookup(vars ?: emptyMap<String, Any?>(), expr)
                }).let { resolved ->
                    when (Int::class) {
                        Float::class -> if (resolved is Number) resolved.toFloat() as Int? else resolved as? Int
                        Double::class -> if (resolved is Number) resolved.toDouble() as Int? else resolved as? Int
                        // The subject is Int::class, so this is the branch that applies. Any
                        // Number is truncated by toInt(): 12.7 becomes 12 and -3.9 becomes -3. A
                        // Long keeps only its low 32 bits, so 4294967306 becomes 10. A resolved
                        // value that is not a Number gives null.
                        Int::class -> if (resolved is Number) resolved.toInt() else resolved as? Int
                        Long::class -> if (resolved is Number) resolved.toLong() as Int? else resolved as? Int
                        else -> resolved as? Int
                    }
                } ?: null
            } else {
                when (Int::class) {
                    Float::class -> if (it is Number) it.toFloat() as Int? else it as? Int
                    Double::class -> if (it is Number) it.toDouble() as Int? else it as? Int
                    // Same conversion for a literal value. A string such as "8" is neither a
                    // Number nor an Int, so it gives null rather than 8.
                    Int::class -> if (it is Number) it.toInt() else it as? Int
                    Long::class -> if (it is Number) it.toLong() as Int? else it as? Int
                    else -> it as? Int
                } ?: null
            }
        }
        ?.let {
            // Runs only for a non-null Int. The last argument is false for every side key in this
            // function, since none of them starts with "gradient".
            ValueResolver.resolveGradient(it, paddingMap, allKey.startsWith("gradient"))
        }
    // Same resolution as "all", including the "variables" precondition for "#" expressions.
    val horizontalKey = "horizontal"
    val horizontalPadding = (kotlin.runCatching {
        paddingMap[horizontalKey]
    }.onFailure {
        println("Error: ${it.message} - $horizontalKey")
    }.getOrNull() ?: if (paddingMap.containsKey(horizontalKey)) null else null)
        .let {
            if (it is String && it.startsWith("{") && it.endsWith("}")) {
                val expr = it.substring(1, it.lastIndex)
                (if (expr.contains("#")) {
                    // Throws if "variables" is missing, as for "all".
                    ValueResolver.resolveHashVariable(paddingMap["variables"] as Map<String, Any?>, expr)
                } else {
                    val vars = paddingMap["variables"] as? Map<String, Any?>
                    VariableLookup.lookup(vars ?: emptyMap<String, Any?>(), expr)
                }).let { resolved ->
                    when (Int::class) {
                        Float::class -> if (resolved is Number) resolved.toFloat() as Int? else resolved as? Int
                        Double::class -> if (resolved is Number) resolved.toDouble() as Int? else resolved as? Int
                        Int::class -> if (resolved is Number) resolved.toInt() else resolved as? Int
                        Long::class -> if (resolved is Number) resolved.toLong() as Int? else resolved as? Int
                        else -> resolved as? Int
                    }
                } ?: null
            } else {
                when (Int::class) {
                    Float::class -> if (it is Number) it.toFloat() as Int? else it as? Int
                    Double::class -> if (it is Number) it.toDouble() as Int? else it as? Int
                    Int::class -> if (it is Number) it.toInt() else it as? Int
                    Long::class -> if (it is Number) it.toLong() as Int? else it as? Int
                    else -> it as? Int
                } ?: null
            }
        }
        ?.let {
            ValueResolver.resolveGradient(it, paddingMap, horizontalKey.startsWith("gradient"))
        }
    // Same resolution as "all", for the vertical side.
    val verticalKey = "vertical"
    val verticalPadding = (kotlin.runCatching {
        paddingMap[verticalKey]
    }.onFailure {
        println("Error: ${it.message} - $verticalKey")
    }.getOrNull() ?: if (paddingMap.containsKey(verticalKey)) null else null)
        .let {
            if (it is String && it.startsWith("{") && it.endsWith("}")) {
                val expr = it.substring(1, it.lastIndex)
                (if (expr.contains("#")) {
                    ValueResolver.resolveHashVariable(paddingMap["variables"] as Map<String, Any?>, expr)
                } else {
                    val vars = paddingMap["variables"] as? Map<String, Any?>
                    VariableLookup.lookup(vars ?: emptyMap<String, Any?>(), expr)
                }).let { resolved ->
                    when (Int::class) {
                        Float::class -> if (resolved is Number) resolved.toFloat() as Int? else resolved as? Int
                        Double::class -> if (resolved is Number) resolved.toDouble() as Int? else resolved as? Int
                        Int::class -> if (resolved is Number) resolved.toInt() else resolved as? Int
                        Long::class -> if (resolved is Number) resolved.toLong() as Int? else resolved as? Int
                        else -> resolved as? Int
                    }
                } ?: null
            } else {
                when (Int::class) {
                    Float::class -> if (it is Number) it.toFloat() as Int? else it as? Int
                    Double::class -> if (it is Number) it.toDouble() as Int? else it as? Int
                    Int::class -> if (it is Number) it.toInt() else it as? Int
                    Long::class -> if (it is Number) it.toLong() as Int? else it as? Int
                    else -> it as? Int
                } ?: null
            }
        }
        ?.let {
            ValueResolver.resolveGradient(it, paddingMap, verticalKey.startsWith("gradient"))
        }
    // Same resolution as "all", for the start side.
    val startKey = "start"
    val startPadding = (kotlin.runCatching {
        paddingMap[startKey]
    }.onFailure {
        println("Error: ${it.message} - $startKey")
    }.getOrNull() ?: if (paddingMap.containsKey(startKey)) null else null)
        .let {
            if (it is String && it.startsWith("{") && it.endsWith("}")) {
                val expr = it.substring(1, it.lastIndex)
                (if (expr.contains("#")) {
                    ValueResolver.resolveHashVariable(paddingMap["variables"] as Map<String, Any?>, expr)
                } else {
                    val vars = paddingMap["variables"] as? Map<String, Any?>
                    VariableLookup.lookup(vars ?: emptyMap<String, Any?>(), expr)
                }).let { resolved ->
                    when (Int::class) {
                        Float::class -> if (resolved is Number) resolved.toFloat() as Int? else resolved as? Int
                        Double::class -> if (resolved is Number) resolved.toDouble() as Int? else resolved as? Int
                        Int::class -> if (resolved is Number) resolved.toInt() else resolved as? Int
                        Long::class -> if (resolved is Number) resolved.toLong() as Int? else resolved as? Int
                        else -> resolved as? Int
                    }
                } ?: null
            } else {
                when (Int::class) {
                    Float::class -> if (it is Number) it.toFloat() as Int? else it as? Int
                    Double::class -> if (it is Number) it.toDouble() as Int? else it as? Int
                    Int::class -> if (it is Number) it.toInt() else it as? Int
                    Long::class -> if (it is Number) it.toLong() as Int? else it as? Int
                    else -> it as? Int
                } ?: null
            }
        }
        ?.let {
            ValueResolver.resolveGradient(it, paddingMap, startKey.startsWith("gradient"))
        }
    // Same resolution as "all", for the top side.
    val topKey = "top"
    val topPadding = (kotlin.runCatching {
        paddingMap[topKey]
    }.onFailure {
        println("Error: ${it.message} - $topKey")
    }.getOrNull() ?: if (paddingMap.containsKey(topKey)) null else null)
        .let {
            if (it is String && it.startsWith("{") && it.endsWith("}")) {
                val expr = it.substring(1, it.lastIndex)
                (if (expr.contains("#")) {
                    ValueResolver.resolveHashVariable(paddingMap["variables"] as Map<String, Any?>, expr)
                } else {
                    val vars = paddingMap["variables"] as? Map<String, Any?>
                    VariableLookup.lookup(vars ?: emptyMap<String, Any?>(), expr)
                }).let { resolved ->
                    when (Int::class) {
                        Float::class -> if (resolved is Number) resolved.toFloat() as Int? else resolved as? Int
                        Double::class -> if (resolved is Number) resolved.toDouble() as Int? else resolved as? Int
                        Int::class -> if (resolved is Number) resolved.toInt() else resolved as? Int
                        Long::class -> if (resolved is Number) resolved.toLong() as Int? else resolved as? Int
                        else -> resolved as? Int
                    }
                } ?: null
            } else {
                when (Int::class) {
                    Float::class -> if (it is Number) it.toFloat() as Int? else it as? Int
                    Double::class -> if (it is Number) it.toDouble() as Int? else it as? Int
                    Int::class -> if (it is Number) it.toInt() else it as? Int
                    Long::class -> if (it is Number) it.toLong() as Int? else it as? Int
                    else -> it as? Int
                } ?: null
            }
        }
        ?.let {
            ValueResolver.resolveGradient(it, paddingMap, topKey.startsWith("gradient"))
        }
    // Same resolution as "all", for the end side.
    val endKey = "end"
    val endPadding = (kotlin.runCatching {
        paddingMap[endKey]
    }.onFailure {
        println("Error: ${it.message} - $endKey")
    }.getOrNull() ?: if (paddingMap.containsKey(endKey)) null else null)
        .let {
            if (it is String && it.startsWith("{") && it.endsWith("}")) {
                val expr = it.substring(1, it.lastIndex)
                (if (expr.contains("#")) {
                    ValueResolver.resolveHashVariable(paddingMap["variables"] as Map<String, Any?>, expr)
                } else {
                    val vars = paddingMap["variables"] as? Map<String, Any?>
                    VariableLookup.lookup(vars ?: emptyMap<String, Any?>(), expr)
                }).let { resolved ->
                    when (Int::class) {
                        Float::class -> if (resolved is Number) resolved.toFloat() as Int? else resolved as? Int
                        Double::class -> if (resolved is Number) resolved.toDouble() as Int? else resolved as? Int
                        Int::class -> if (resolved is Number) resolved.toInt() else resolved as? Int
                        Long::class -> if (resolved is Number) resolved.toLong() as Int? else resolved as? Int
                        else -> resolved as? Int
                    }
                } ?: null
            } else {
                when (Int::class) {
                    Float::class -> if (it is Number) it.toFloat() as Int? else it as? Int
                    Double::class -> if (it is Number) it.toDouble() as Int? else it as? Int
                    Int::class -> if (it is Number) it.toInt() else it as? Int
                    Long::class -> if (it is Number) it.toLong() as Int? else it as? Int
                    else -> it as? Int
                } ?: null
            }
        }
        ?.let {
            ValueResolver.resolveGradient(it, paddingMap, endKey.startsWith("gradient"))
        }
    // Same resolution as "all", for the bottom side.
    val bottomKey = "bottom"
    val bottomPadding = (kotlin.runCatching {
        paddingMap[bottomKey]
    }.onFailure {
        println("Error: ${it.message} - $bottomKey")
    }.getOrNull() ?: if (paddingMap.containsKey(bottomKey)) null else null)
        .let {
            if (it is String && it.startsWith("{") && it.endsWith("}")) {
                val expr = it.substring(1, it.lastIndex)
                (if (expr.contains("#")) {
                    ValueResolver.resolveHashVariable(paddingMap["variables"] as Map<String, Any?>, expr)
                } else {
                    val vars = paddingMap["variables"] as? Map<String, Any?>
                    VariableLookup.lookup(vars ?: emptyMap<String, Any?>(), expr)
                }).let { resolved ->
                    when (Int::class) {
                        Float::class -> if (resolved is Number) resolved.toFloat() as Int? else resolved as? Int
                        Double::class -> if (resolved is Number) resolved.toDouble() as Int? else resolved as? Int
                        Int::class -> if (resolved is Number) resolved.toInt() else resolved as? Int
                        Long::class -> if (resolved is Number) resolved.toLong() as Int? else resolved as? Int
                        else -> resolved as? Int
                    }
                } ?: null
            } else {
                when (Int::class) {
                    Float::class -> if (it is Number) it.toFloat() as Int? else it as? Int
                    Double::class -> if (it is Number) it.toDouble() as Int? else it as? Int
                    Int::class -> if (it is Number) it.toInt() else it as? Int
                    Long::class -> if (it is Number) it.toLong() as Int? else it as? Int
                    else -> it as? Int
                } ?: null
            }
        }
        ?.let {
            ValueResolver.resolveGradient(it, paddingMap, bottomKey.startsWith("gradient"))
        }

    // Sides are chained in a fixed order: all, horizontal, vertical, then start, top, end, bottom.
    // Compose modifier chains are order-sensitive, so reordering these calls can change the
    // resulting layout.
    return this
        .applyIfNotNull(allPadding) { modifier, i -> modifier.paddingAll(i) }
        .applyIfNotNull(horizontalPadding) { modifier, i -> modifier.paddingHorizontal(i) }
        .applyIfNotNull(verticalPadding) { modifier, i -> modifier.paddingVertical(i) }
        .applyIfNotNull(startPadding) { modifier, i -> modifier.paddingStart(i) }
        .applyIfNotNull(topPadding) { modifier, i -> modifier.paddingTop(i) }
        .applyIfNotNull(endPadding) { modifier, i -> modifier.paddingEnd(i) }
        .applyIfNotNull(bottomPadding) { modifier, i -> modifier.paddingBottom(i) }
}
