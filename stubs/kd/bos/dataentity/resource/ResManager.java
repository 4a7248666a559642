package kd.bos.dataentity.resource;

/**
 * Stands in for the host platform's resource manager: there are no translations, so every
 * string is its default text.
 */
public class ResManager {
    public static String loadKDString(String text, String key, String project, Object... args) {
        return text;
    }
}
