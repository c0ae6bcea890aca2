package variables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf

/**
 * The variables in force for the components below, under the "variables" key that every
 * component map reads.
 */
val LocalVariables = compositionLocalOf<Map<String, Any?>> { emptyMap() }

interface ContentHost {

    companion object {

        /** Hands [variables] to the components rendered by [content]. */
        @Composable
        fun Provide(variables: Map<String, Any?>, content: @Composable () -> Unit) {
            CompositionLocalProvider(LocalVariables provides mapOf("variables" to variables), content = content)
        }
    }
}

/** Adds a variable in the {"value": ...} form that [VariableLookup] reads. */
fun MutableMap<String, Any>.addVariable(variable: Pair<String, Any>) {
    put(variable.first, mapOf("value" to variable.second))
}
