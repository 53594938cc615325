package com.kbeanie.imagechooser.api;

/** Stand-in for image-chooser-library (not served): told on a background thread what was chosen. */
public interface ImageChooserListener {
    void onImageChosen(ChosenImage image);

    void onError(String reason);
}
