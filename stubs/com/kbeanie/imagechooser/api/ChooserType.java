package com.kbeanie.imagechooser.api;

/** Stand-in for image-chooser-library (not served): the two ways to choose an image (also the request codes). */
public interface ChooserType {
    int REQUEST_PICK_PICTURE = 291;
    int REQUEST_CAPTURE_PICTURE = 294;
}
