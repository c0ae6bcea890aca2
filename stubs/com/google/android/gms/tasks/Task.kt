// Stand-in for Google Play services' Task (not on Maven Central): a task that is already complete when handed out.
package com.google.android.gms.tasks

class Task<T> internal constructor(private val value: T?, private val error: Exception?) {
    val isSuccessful: Boolean get() = error == null
    val result: T? get() = value
    val exception: Exception? get() = error

    /** The task is complete, so the listener runs at once. */
    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> {
        listener.onComplete(this)
        return this
    }

    companion object {
        fun <T> done(value: T?): Task<T> = Task(value, null)
    }
}

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}
