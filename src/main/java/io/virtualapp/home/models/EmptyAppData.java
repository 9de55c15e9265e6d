package io.virtualapp.home.models;

/**
 * A free cell of the grid; the next added clone takes its place.
 */
public class EmptyAppData extends AppData {
}
