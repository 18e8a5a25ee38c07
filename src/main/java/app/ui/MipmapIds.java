package app.ui;

/**
 * Mipmap resource ids: the launcher icon.
 */
public abstract class MipmapIds {
    /**
     * Not final, so code that reads it at run time sees any reassignment.
     */
    public static int appIcon = R.mipmap.ic_launcher;
}
