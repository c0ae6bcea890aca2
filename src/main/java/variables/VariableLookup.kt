package variables

/**
 * Plain lookup of a dotted key, e.g. "assets.logo", in a layout's variables. A variable is stored as
 * {"value": ...}; the lookup returns that value, or the node itself when it has no "value" entry.
 */
object VariableLookup {

    fun lookup(variables: Map<String, Any?>, item: String): Any? {
        var node: Any? = variables
        for (part in item.split('.')) {
            node = (node as? Map<*, *>)?.get(part) ?: return null
        }
        return if (node is Map<*, *> && node.containsKey("value")) node["value"] else node
    }
}
