package sweet.snap.art.ui.save;
public class SaveAndShareActivity extends android.app.Activity {}
