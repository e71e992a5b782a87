package br.com.telvolix.radio93play;

/**
 * Minimal version of the Manifest class, 
 * containing only the constant values present in the project's
 * manifest file.
 */
public final class Manifest
{
    /**
     * Each value must equal a permission name in the manifest; these constants are compiled into
     * callers.
     */
    public static final class permission
    {
        public static final java.lang.String INTERNET="android.permission.INTERNET";
        public static final java.lang.String MEDIA_CONTENT_CONTROL="android.permission.MEDIA_CONTENT_CONTROL";
        public static final java.lang.String WAKE_LOCK="android.permission.WAKE_LOCK";
    }
}
