package app.browser2;

/** The activity's name for the app's string decoder. */
public class StringDecoder extends HexXorDecoder {
}
