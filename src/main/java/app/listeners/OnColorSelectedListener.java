/*
 * Receives the list position of the chosen colour entry.
 */
package app.listeners;

public interface OnColorSelectedListener {
    void onColorSelected(int position);
}
