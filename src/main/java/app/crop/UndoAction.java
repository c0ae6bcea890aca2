package app.crop;

/** Steps the edit history back or forward. */
public interface UndoAction {
    void undo();

    void redo();
}
