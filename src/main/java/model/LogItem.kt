package model

import java.io.File

/** A log file, named by its path. */
data class LogItem(val path: String) {
    val name: String get() = File(path).name
}
