package app.crop;

/** Told whether an undo and a redo are possible now (enables or disables their buttons). */
public interface UndoStateListener {
    void setUndoEnabled(boolean enabled);

    void setRedoEnabled(boolean enabled);
}
