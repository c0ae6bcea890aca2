package display

/** Marks a screen that draws edge to edge and handles the system insets itself. */
interface DisplayUtils
