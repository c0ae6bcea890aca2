package model;

import java.util.ArrayList;
import java.util.List;

/** The images of one folder: photos[i] and photoUris[i] are the same image. */
public class Album {

    public List<PhotoItem> photos = new ArrayList<>();
    public List<String> photoUris = new ArrayList<>();
}
