package com.evritec.composeremote.component

import variables.VariableLookup

object ValueResolver {

    private val placeholder = Regex("\\{([^{}]+)\\}")

    /**
     * Resolves a "#" theme reference such as "theme#logo": the part before "#" names the theme
     * (a variable holding the theme's name, or the theme map itself), the part after it is looked
     * up in that theme.
     */
    @Suppress("UNCHECKED_CAST")
    fun resolveVariable(variables: Map<String, Any?>, key: String): Any? {
        val theme = VariableLookup.lookup(variables, key.substringBefore('#'))
        val themeMap = (if (theme is String) variables[theme] else theme) as? Map<String, Any?> ?: return null
        return VariableLookup.lookup(themeMap, key.substringAfter('#'))
    }

    /**
     * Finishes a value read from [componentMap]: a map, or the maps of a list, get the component's
     * "variables" so that their own "{...}" values resolve; "{...}" placeholders inside a string are
     * filled in. [skipParsing] (keys starting with "gradient") keeps the value as it is.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> resolveValue(value: T, componentMap: Map<String, Any?>, skipParsing: Boolean): T {
        if (skipParsing) return value
        val variables = componentMap["variables"] as? Map<String, Any?> ?: return value
        fun withVariables(map: Map<*, *>) =
            if (map.containsKey("variables")) map else (map as Map<String, Any?>) + ("variables" to variables)
        return when (value) {
            is String -> placeholder.replace(value) { match ->
                val key = match.groupValues[1]
                val resolved = if (key.contains("#")) resolveVariable(variables, key) else VariableLookup.lookup(variables, key)
                if (resolved is String || resolved is Number) resolved.toString() else match.value
            }
            is Map<*, *> -> withVariables(value)
            is List<*> -> value.map { if (it is Map<*, *>) withVariables(it) else it }
            else -> value
        } as T
    }
}
